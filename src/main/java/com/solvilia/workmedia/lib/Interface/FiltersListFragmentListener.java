package com.solvilia.workmedia.lib.Interface;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Told which filter was picked in the list of filter previews.
 */
public interface FiltersListFragmentListener {
    void onFiltersSelected(Filter filter);
}
