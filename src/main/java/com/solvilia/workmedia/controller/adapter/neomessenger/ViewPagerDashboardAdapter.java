/*
 * Supplies fragments to a ViewPager2 from a list filled by addFragment, with a parallel list of
 * titles at matching indexes. createFragment and getItem return the stored instance at a position
 * instead of building a new one. getItemCount is the list size, so all fragments have to be added
 * before the pager asks for them.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerDashboardAdapter extends FragmentStateAdapter {

    public List<Fragment> fragmentList = new ArrayList<>();
    private List<String> fragmentTitleList = new ArrayList<>();
    private Bundle fragmentBundle;

    public ViewPagerDashboardAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public ViewPagerDashboardAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public ViewPagerDashboardAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Arguments are attached before the fragment enters the list, and the title lands at the same
     * index as its fragment, which getPageTitle relies on.
     */
    public void addFragment(Fragment fragment,  String title, Bundle bundle){
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    public CharSequence getPageTitle(int position) {
        // Returns the title added together with the fragment at this position; an index past the
        // end throws IndexOutOfBoundsException.
        return fragmentTitleList.get(position);
    }

    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
