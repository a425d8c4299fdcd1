/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry here
 * serves: only the members this app calls, written for it.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** What a pull down shows above the content. */
public interface RefreshHeader {

    View getView();
}
