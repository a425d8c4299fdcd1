/*
 * Places a fixed header row in the list. It inflates the title layout and binds nothing, so the
 * row's look comes entirely from the layout and the TitleData item adds no data to it.
 */
package com.fenravan.an.futures.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.an.futures.R;
import com.fenravan.an.futures.multitype.item.TitleData;

import me.drakeet.multitype.ItemViewBinder;

public class TitleDataBind extends ItemViewBinder<TitleData,TitleDataBind.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
        View view = inflater.inflate(R.layout.home_rec_title_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binding leaves the view untouched, so a recycled header needs no reset.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TitleData titleData) {
    }

    /**
     * Keeps no view references, because no part of the header is updated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);

        }
    }
}
