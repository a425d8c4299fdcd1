/*
 * Shows one system message row. onCreateViewHolder inflates the message layout, and the ViewHolder
 * finds its single text view once. On every bind, onBindViewHolder writes the item's content
 * string into that view, replacing whatever text a recycled row held.
 */
package com.fenravan.an.futures.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.an.futures.R;
import com.fenravan.an.futures.multitype.item.SystemMsgData;

import me.drakeet.multitype.ItemViewBinder;

public class SystemMsgDataBind extends ItemViewBinder<SystemMsgData,SystemMsgDataBind.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
        View view = inflater.inflate(R.layout.system_messge_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SystemMsgData item) {
        holder.textView.setText(item.getStringContent());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private and assigned only in the constructor, from R.id.text_content.
         */
        TextView textView;
        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_content);
        }
    }
}
