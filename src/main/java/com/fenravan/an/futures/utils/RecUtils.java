package com.fenravan.an.futures.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecUtils {

    /** scrolls so that row n comes to the top; an n out of range moves nothing */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        if (recyclerView.getAdapter() == null || n < 0 || n >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        manager.scrollToPositionWithOffset(n, 0);
    }
}
