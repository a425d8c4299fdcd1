/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry here
 * serves: only the members this app calls, written for it.
 */
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners see it. */
public interface RefreshLayout {

    /** hides the header after a pull down */
    void finishRefresh();

    /** hides the footer after a pull up */
    void finishLoadmore();
}
