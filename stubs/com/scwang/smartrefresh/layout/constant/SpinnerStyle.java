/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry here
 * serves: only the members this app calls, written for it.
 */
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer shows: Scale grows its drawing with its height. */
public enum SpinnerStyle {
    Scale
}
