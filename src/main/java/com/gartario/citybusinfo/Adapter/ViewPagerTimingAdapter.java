/*
 * Supplies two pages for a ViewPager. Position 0 is a FragmentMonday titled "Monday to Saturday",
 * and position 1 is a FragmentSunday titled "Sunday".
 */
package com.gartario.citybusinfo.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartario.citybusinfo.FragmentMonday;
import com.gartario.citybusinfo.FragmentSunday;

public class ViewPagerTimingAdapter extends FragmentStatePagerAdapter{

    public ViewPagerTimingAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call. FragmentStatePagerAdapter calls this only when a
        // page must be created and saves state for pages it destroys.
        switch (position){
            case 0:
                return new FragmentMonday();

            case 1:
                return new FragmentSunday();

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "Monday to Saturday";
            case 1:
                return "Sunday";
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        // A fixed count of 2 means only positions 0 and 1 are asked for. Adding a page needs a new
        // case in both switches as well as a higher count.
        return 2;
    }
}
