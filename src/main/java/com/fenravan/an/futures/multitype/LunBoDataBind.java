/*
 * Binds a LunBoData item to a row holding a RollPagerView image carousel. On each bind it sets a
 * yellow and white dot indicator, a page click listener and a fresh ImagePagerAdapter over the
 * item's image URL list. The adapter builds one full-size, center-cropped ImageView per page and
 * loads its URL with Glide. A tap on a page opens WebActivitys on the server article URL for the
 * id at that page's position.
 */
package com.fenravan.an.futures.multitype;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.multitype.item.LunBoData;
import com.fenravan.an.futures.web.WebActivitys;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class LunBoDataBind extends ItemViewBinder<LunBoData,LunBoDataBind.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
        View view = inflater.inflate(R.layout.home_lunbo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LunBoData item) {

        // stringList supplies the images and the page count; ids must hold each page's article id
        // at the same index, or a tap on that page throws.
        List<String> stringList = item.stringList;

        //设置指示器（选中色、未选中色）
        holder.ultra_viewpager.setHintView(new ColorPointHintView(MyApplication.getContext(), Color.YELLOW, Color.WHITE));
        //设置点击事件
        holder.ultra_viewpager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped page index is used directly as the index into item.ids, so page 1
                // opens ids.get(1).
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(),WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",ApiHost.SERVER + "/index.php?c=Interface&a=news&id="+item.ids.get(position))
                        .putExtra("titleString","资讯文章"));
            }
        });
        // A new adapter on every bind makes a recycled row show the current item's images. The
        // adapter stores the list reference it is given.
        holder.ultra_viewpager.setAdapter(new ImagePagerAdapter(stringList));


    }

    /**
     * Serves carousel pages from a list of image URLs, one page per entry.
     */
    private class ImagePagerAdapter extends StaticPagerAdapter{
        /**
         * Set only by the constructor; a null list makes getCount throw.
         */
        List<String> strings = null;

        public ImagePagerAdapter(List<String> strings) {
            this.strings = strings;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Each call builds a new ImageView from the container's context; no page views are
            // reused here.
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(MyApplication.getContext()).load(strings.get(position)).into(view);
            // Filling the page in both directions, together with CENTER_CROP, makes every image
            // cover the whole page and trims the overflow.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            // The page count equals the URL count, so three URLs give pages 0 to 2 for getView and
            // onItemClick.
            return strings.size();
        }
    }

    /**
     * Keeps the carousel view found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RollPagerView ultra_viewpager;
        public ViewHolder(View view) {
            super(view);
            ultra_viewpager = view.findViewById(R.id.ultra_viewpager);
        }
    }
}
