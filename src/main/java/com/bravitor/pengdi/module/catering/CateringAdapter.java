/*
 * Supplies the meal pages of the catering pager: page count and tab titles come from the title
 * list, and each position maps to a fixed meal fragment.
 */
package com.bravitor.pengdi.module.catering;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravitor.pengdi.module.catering.category.BaseFoodFragment;
import com.bravitor.pengdi.module.catering.category.BreakfastFragment;
import com.bravitor.pengdi.module.catering.category.LaunchFragment;
import com.bravitor.pengdi.module.catering.category.SupperFragment;

import java.util.ArrayList;
import java.util.List;

public class CateringAdapter extends FragmentPagerAdapter {

    private List<String> mTitles = new ArrayList<>();


    public CateringAdapter(List<String> titles, FragmentManager fm) {
        super(fm);
        // Keeps the caller's list object rather than a copy, so later changes to that list change
        // getCount and the page titles.
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFoodFragment fragment;
        // Positions 0, 1 and 2 give the three meal fragments; any other position falls back to a
        // breakfast page, so a title list longer than three still gets a page for each tab.
        switch (position) {
            case 0:
                fragment = new BreakfastFragment();
                break;
            case 1:
                fragment = new LaunchFragment();
                break;
            case 2:
                fragment = new SupperFragment();
                break;
            default:
                fragment = new BreakfastFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
