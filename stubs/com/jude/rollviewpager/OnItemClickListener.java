/*
 * Stand-in for the RollViewPager library (com.jude.rollviewpager), which no registry here serves:
 * only the members this app calls, written for it.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {

    void onItemClick(int position);
}
