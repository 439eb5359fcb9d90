package com.solvilia.workmedia.controller.adapter.workmedia;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerAdapter;

/**
 * Tabs of the image editor. The same pager adapter as ViewPagerAdapter, except that a page keeps
 * the arguments it was given before being added.
 */
public class ViewPagerEditAdapter extends ViewPagerAdapter {

    public ViewPagerEditAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment, title, fragment.getArguments());
    }
}
