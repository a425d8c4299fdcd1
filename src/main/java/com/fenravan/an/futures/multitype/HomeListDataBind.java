/*
 * Binds a HomeListData news item into one list row. onCreateViewHolder inflates the row layout,
 * and the ViewHolder looks up its title, time, image and container views once. onBindViewHolder
 * then copies the item's title and times into the text views and has Glide load item.images into
 * the image view. It also puts a click listener on the row container that opens WebActivitys on a
 * server URL built from ApiHost.SERVER and the item's id.
 */
package com.fenravan.an.futures.multitype;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.multitype.item.HomeListData;
import com.fenravan.an.futures.web.WebActivitys;

import me.drakeet.multitype.ItemViewBinder;

public class HomeListDataBind extends ItemViewBinder<HomeListData,HomeListDataBind.ViewHolder> {


    /**
     * The row is inflated with attachToRoot false because the RecyclerView attaches the returned
     * holder's view itself.
     */
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
        View view = inflater.inflate(R.layout.hone_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeListData item) {
        holder.title.setText(item.title);
        holder.times.setText(item.times);
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than any one activity's.
        Glide.with( MyApplication.getContext() ).load(item.images).into(holder.images);
        // The listener is replaced on every bind, so a recycled row always opens the item it shows
        // now. For example, id 42 gives a URL ending in "&id=42".
        holder.lines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                // required here; without it startActivity throws.
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(),WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",ApiHost.SERVER + "/index.php?c=Interface&a=news&id="+item.id)
                .putExtra("titleString","资讯文章"));
            }
        });

    }

    /**
     * Holds the four views found once per inflated row, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView times;
        private ImageView images;
        private LinearLayout lines;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_title);
            times = view.findViewById(R.id.text_times);
            images = view.findViewById(R.id.image_title);
            lines = view.findViewById(R.id.lines);

        }
    }
}
