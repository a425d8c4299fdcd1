/*
 * Hosts the login and register fragments in a ViewPager and lets other components switch between
 * them by broadcast. onCreate reads the starting page from the "vpPages" extra. init registers the
 * receiver before it builds the pager, and onDestroy unregisters it. The actions "Register" and
 * "GOLogin" move to page 0, and "GO_Register" moves to page 1.
 */
package com.fenravan.an.futures.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.fragment.LoginFm;
import com.fenravan.an.futures.fragment.RegisterFm;

import java.util.ArrayList;
import java.util.List;

public class Login_RegisterActivity extends AppCompatActivity {

    private ViewPager viewPager = null;
    private int pagesID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__register);
        MyApplication.getMYAPP().addActivity(this);
        // Page index 0 is LoginFm and 1 is RegisterFm, matching the order in which init adds them;
        // the default of 0 opens on login.
        pagesID = getIntent().getIntExtra("vpPages",0);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBR in init; without it the receiver would stay registered after the
        // activity is gone.
        unregisterReceiver(broadcastReceiver);
    }

    private void init() {
        registerBR();
        viewPager = findViewById(R.id.r_l_vp);
        List<Fragment> list = new ArrayList<>();
        list.add(LoginFm.newInstance());
        list.add(RegisterFm.newInstance());
        PagesAdapter adapter = new PagesAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // Passing false skips the slide animation, so the screen opens directly on the requested
        // page.
        viewPager.setCurrentItem(pagesID,false);
    }

    /**
     * Serves fragments from the fixed list by position; FragmentPagerAdapter keeps fragments it
     * has created in the FragmentManager, so getItem is asked only when a page has no fragment
     * yet.
     */
    public class PagesAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public PagesAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private void registerBR(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenravan.an.futures.Register");
        intentFilter.addAction("com.fenravan.an.futures.GOLogin");
        intentFilter.addAction("com.fenravan.an.futures.GO_Register");
        registerReceiver(broadcastReceiver,intentFilter);
    }

    /**
     * Initialized as a field, so it exists before onCreate calls registerBR and before onDestroy
     * unregisters it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with a null or empty action are ignored; actions other than the three cases
            // fall through the switch with no effect.
            if (TextUtils.isEmpty(action)){
                return;
            }
            switch (action){
                // "Register" goes to page 0, the login page, the same as "GOLogin"; for example, a
                // "GO_Register" broadcast moves the pager to page 1 without animation.
                case "com.fenravan.an.futures.Register":
                    viewPager.setCurrentItem(0,false);
                    break;
                case "com.fenravan.an.futures.GOLogin":
                    viewPager.setCurrentItem(0,false);
                    break;
                case "com.fenravan.an.futures.GO_Register":
                    viewPager.setCurrentItem(1,false);
                    break;
            }
        }
    };

}
