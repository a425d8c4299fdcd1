/*
 * Binds a row of five shortcut buttons. onCreateViewHolder inflates the row, and the ViewHolder
 * finds the five LinearLayout targets once. On every bind, onBindViewHolder gives each target a
 * click listener that opens WebActivitys with a fixed external URL as "baseUrl" and a fixed page
 * title as "titleString". The TitleData2 item is never read, so every bind installs the same
 * behavior.
 */
package com.fenravan.an.futures.multitype;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.multitype.item.TitleData2;
import com.fenravan.an.futures.web.WebActivitys;

import me.drakeet.multitype.ItemViewBinder;

public class TitleDataBind2 extends ItemViewBinder<TitleData2,TitleDataBind2.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
        View view = inflater.inflate(R.layout.home_rec_huojia_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TitleData2 titleData) {
        // Each of the five listeners follows the same pattern: a local URL string, then a new-task
        // intent to WebActivitys from the application context.
        holder.tx_quanqiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qianzhan = "https://cms.partner-news.example/html/app/huanqiuqianzhan/?flag=partner&app=app&ac=&platform=android";
                // The new-task flag is set because the application context, not an activity,
                // starts the screen.
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",qianzhan).putExtra("titleString","环球前瞻"));
            }
        });
        holder.tx_zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zhibo = "http://www.live-partner.example/Home/index/news/device/app.html";
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",zhibo).putExtra("titleString","精彩直播"));
            }
        });
        holder.tx_xueyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xueyuan = "https://cms.partner-news.example/html/app/jiaoyixunlianying/?flag=partner&app=app&ac=&platform=android";
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",xueyuan).putExtra("titleString","交易训练营"));
            }
        });
        holder.tx_jinnang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jinnang = "https://cms.partner-news.example/html/app/jiaoyijinnan/waihui/";
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",jinnang).putExtra("titleString","交易锦囊"));
            }
        });
        // The calendar shortcut uses the same WebActivitys launch as the others, with only the URL
        // and title changed.
        holder.tx_rili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rili = "https://m.calendar-partner.example/calendar?from=app";
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",rili).putExtra("titleString","财经日历"));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The five tap targets, each looked up in the constructor from an id ending in "1".
         */
        LinearLayout tx_quanqiu,tx_jinnang,tx_xueyuan,tx_zhibo,tx_rili;
        public ViewHolder(View view) {
            super(view);
            tx_quanqiu = view.findViewById(R.id.tx_quanqiu1);
            tx_jinnang = view.findViewById(R.id.tx_jinnang1);
            tx_xueyuan = view.findViewById(R.id.tx_xueyuan1);
            tx_zhibo = view.findViewById(R.id.tx_zhibo1);
            tx_rili = view.findViewById(R.id.tx_rili1);

        }
    }
}
