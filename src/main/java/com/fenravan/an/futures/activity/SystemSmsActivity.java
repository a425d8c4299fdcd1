/*
 * Shows a system-message list. A RecyclerView with a one-column grid and vertical dividers is
 * backed by a MultiTypeAdapter that binds SystemMsgData items through SystemMsgDataBind. init
 * fills the list once with a single built-in message and loads nothing else.
 */
package com.fenravan.an.futures.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.multitype.SystemMsgDataBind;
import com.fenravan.an.futures.multitype.item.SystemMsgData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SystemSmsActivity extends AppCompatActivity {

    private RecyclerView recyclerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_sms);
        MyApplication.getMYAPP().addActivity(this);

        init();

        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(){
        TextView toobar_name = findViewById(R.id.text_toobar_name);
        toobar_name.setText("系统消息");
        recyclerView = findViewById(R.id.rec_messge);
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // MultiTypeAdapter picks a binder by the item's class, so each item type must be
        // registered before items of that type are shown.
        adapter.register(SystemMsgData.class, new SystemMsgDataBind());
        recyclerView.setAdapter(adapter);

        Items items = new Items();
        items.add(new SystemMsgData("尊贵的用户：您好，根据纽约商业交易所（NYMEX）的合约交易规则，美原油CL1809合约到期将不再交易，交易合约更换为CL1810，请投资者注意合约价格差异。敬请知悉！"));
        adapter.setItems(items);
        // setItems only replaces the adapter's list, so notifyDataSetChanged is needed for the
        // RecyclerView to draw the new item.
        adapter.notifyDataSetChanged();
    }
}
