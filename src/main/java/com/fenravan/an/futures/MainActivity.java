/*
 * Shows the app's four sections as pages of one ViewPager and keeps a row of tab views in step
 * with it. Tab ids and fragments are paired by index. A tab click moves the pager without
 * animation, and every page change, whether by click or by swipe, recolours the tabs through
 * selectTab.
 */
package com.fenravan.an.futures;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenravan.an.futures.fragment.FindFragment;
import com.fenravan.an.futures.fragment.HomeFragment;
import com.fenravan.an.futures.fragment.QuotationFragment;
import com.fenravan.an.futures.fragment.SettingFragment;

/**
 * 主界面: four tabs (首页, 行情, 发现, 我的) over a pager of their fragments
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created once per activity, and getItem hands back these same instances, so index i here must
     * be the page for tabIds[i].
     */
    private final Fragment[] fragments = {HomeFragment.newInstance(), QuotationFragment.newInstance(),
            FindFragment.newInstance(), SettingFragment.newInstance()};
    private final int[] tabIds = {R.id.tab_home, R.id.tab_quotation, R.id.tab_find, R.id.tab_mine};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getMYAPP().addActivity(this);
        viewPager = findViewById(R.id.main_vp);
        // every tab keeps its view, so each loads its data once
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabIds.length; i++) {
            // Each pass gets its own final copy for the listener to capture, so tab 2, say, always
            // moves the pager to page 2.
            final int position = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        // The pager opens on page 0 without calling onPageSelected, so the first tab is coloured
        // here.
        selectTab(0);
    }

    /**
     * Turns the tab at position on and all the others off; the cast means each tab id must name a
     * TextView.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources()
                    .getColor(i == position ? R.color.color_tab_on : R.color.color_tab_off));
        }
    }
}
