/*
 * Shows departure timings for one destination in swipeable tabs. onCreate titles the toolbar from
 * the "Departure" extra, stores the "Destination_ID" extra in the static childId, then attaches a
 * ViewPagerTimingAdapter to the ViewPager and links the TabLayout to it so each page gets a tab.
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
import android.view.View;

import com.gartario.citybusinfo.Adapter.ViewPagerTimingAdapter;

public class TimingActivity extends AppCompatActivity {

    /**
     * Public and static, so it can be read without an instance; each onCreate overwrites it.
     */
    public static String childId;
    ViewPager viewPager;
    TabLayout tabLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_timing_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar_tab_time);
        // Throws if the intent has no extras, so the caller must supply them.
        String destination = getIntent().getExtras().getString("Departure");
        toolbar.setTitle("Departure: " + destination);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow returns to the MainActivity below, clearing this screen off the stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(TimingActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        childId = getIntent().getExtras().getString("Destination_ID");

        viewPager = (ViewPager) findViewById(R.id.viewpager_fragment);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_main);

        // Uses the support fragment manager, which holds the pages the adapter supplies.
        ViewPagerTimingAdapter viewPagerAdapter = new ViewPagerTimingAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
