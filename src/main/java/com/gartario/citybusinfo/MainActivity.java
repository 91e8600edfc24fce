/*
 * Builds the passenger's main screen from main_activity: a toolbar with one menu entry, added in
 * code, that opens InfoActivity, and a ViewPager whose ViewPagerMainAdapter pages are mirrored as
 * tabs.
 */
package com.gartario.citybusinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.gartario.citybusinfo.Adapter.ViewPagerMainAdapter;

/**
 * Passenger main screen: the Timing, Stops and Track tabs, and the About App menu entry.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        // The item is added with no id, and the listener below ignores which item was clicked, so
        // any menu item opens InfoActivity.
        toolbar.getMenu().add("About App");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager_main);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_main);

        ViewPagerMainAdapter viewPagerAdapter = new ViewPagerMainAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // Must follow setAdapter, because the tabs are created from the adapter's page titles and
        // then kept in step with the pager's selection in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }
}
