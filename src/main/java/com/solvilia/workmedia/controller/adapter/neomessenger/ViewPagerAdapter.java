package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over ready-made fragments and their tab titles, kept aligned by index. The
 * ViewPager-based twin of ViewPagerDashboardAdapter, for TabLayout.setupWithViewPager.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * The arguments are set on the fragment before the pager shows it.
     */
    public void addFragment(Fragment fragment, String title, Bundle args) {
        fragment.setArguments(args);
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    public Fragment getFragmentItem(int position) {
        return fragmentList.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitleList.get(position);
    }
}
