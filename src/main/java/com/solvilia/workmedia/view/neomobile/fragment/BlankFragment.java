/*
 * Shows the activity_menu layout as a fragment's content, with no state or logic of its own.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvilia.workmedia.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends Fragment {


    public BlankFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to container
       // itself.
       return inflater.inflate(R.layout.activity_menu, container, false);
    }
}
