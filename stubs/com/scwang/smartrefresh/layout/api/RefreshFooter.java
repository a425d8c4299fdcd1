/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry here
 * serves: only the members this app calls, written for it.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** What a pull up shows below the content. */
public interface RefreshFooter {

    View getView();
}
