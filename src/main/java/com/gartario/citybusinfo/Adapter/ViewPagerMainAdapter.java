/*
 * Maps pager positions 0, 1 and 2 to one fragment and one tab title each, and getCount fixes the
 * range at three so the pager only asks for those positions. As a FragmentStatePagerAdapter it
 * builds a new fragment whenever getItem is called, and it may drop far-off pages while keeping
 * only their saved state.
 */
package com.gartario.citybusinfo.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartario.citybusinfo.FragmentDestination;
import com.gartario.citybusinfo.FragmentStops;
import com.gartario.citybusinfo.FragmentTrack;

/**
 * The main screen's three tabs: Timing, Stops and Track.
 */
public class ViewPagerMainAdapter extends FragmentStatePagerAdapter {

    public ViewPagerMainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentDestination();
            case 1:
                return new FragmentStops();
            case 2:
                return new FragmentTrack();
        }
        // Reached only for positions outside 0 to 2.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Timing";
            case 1:
                return "Stops";
            case 2:
                return "Track";
        }
        // Positions outside 0 to 2 fall back to PagerAdapter's default, which is null.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
