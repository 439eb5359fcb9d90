/*
 * Builds a horizontal strip of filter previews from a bitmap given in the arguments and passes the
 * chosen filter on to an outer listener. displayThumbnail runs on a new thread. It makes a 100×100
 * thumbnail and fills ThumbnailsManager with a Normal entry followed by one entry per filter from
 * FilterPack. It then processes them and posts the result to the UI thread, where it is added to
 * the list the adapter shows. The adapter reports taps back through onFiltersSelected, and
 * mContext and mActivity are set in onCreate, before onCreateView starts the thread that uses
 * them.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.ThumbnailAdapter;
import com.solvilia.workmedia.lib.Interface.FiltersListFragmentListener;
import com.solvilia.workmedia.lib.utils.BitmapUtils;
import com.solvilia.workmedia.lib.utils.SpacesItemDecoration;
import com.solvilia.workmedia.model.entity.FilterPack;
import com.solvilia.workmedia.model.entity.ThumbnailsManager;
import com.solvilia.workmedia.model.entity.User;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment implements FiltersListFragmentListener {
    private RecyclerView recyclerView;
    private ThumbnailAdapter thumbnailAdapter;
    private List<ThumbnailItem> thumbnailItems;
    private View view;
    private FiltersListFragmentListener listener;
    private Fragment selectFragment;
    private Context mContext;
    private Activity mActivity;
    private User user;

    public FilterFragment() {
    }

    /**
     * Selections are dropped until a listener is set.
     */
    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Both fields hold the host activity; the background runnable uses them for assets,
        // filters and posting back to the UI thread.
        mContext = getActivity();
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_filter, container, false);

        thumbnailItems = new ArrayList<>();
        // thumbnailItems is the adapter's backing list, and it is only changed inside
        // runOnUiThread blocks.
        thumbnailAdapter = new ThumbnailAdapter(thumbnailItems, this, getActivity());

        // define layout manager
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //space between items
        int horizontalSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacesItemDecoration(horizontalSpace));

        recyclerView.setAdapter(thumbnailAdapter);

        Bundle bundle = this.getArguments();
        // A missing originalBitmap entry yields null, which displayThumbnail replaces with a
        // bundled asset.
        Bitmap originalBitmap = bundle.getParcelable("originalBitmap");

        displayThumbnail(originalBitmap);
        return view;
    }

    public void displayThumbnail(final Bitmap bitmap){
        Runnable r = () -> {
            Bitmap thumbImg;
            if (bitmap == null){
                thumbImg = BitmapUtils.getBitmapFromAssets(mContext,"img.jpg", 100, 100);

            } else {
                // Scaled to 100×100 regardless of aspect ratio and without filtering; a 400×200
                // image is shrunk four times in width and twice in height.
                thumbImg = Bitmap.createScaledBitmap(bitmap, 100,100,false);
            }

            // With no source image the list is left empty on the UI thread, and the adapter is notified.
            if(thumbImg == null)
            {
                mActivity.runOnUiThread(() -> {
                    thumbnailItems.clear();
                    thumbnailAdapter.notifyDataSetChanged();
                });
                return;
            }

            // ThumbnailsManager is used statically, so it is cleared first to drop entries from an
            // earlier call. Normal, added first, leads the strip.
            ThumbnailsManager.clearThumbs();

            //add normal bitmap first
            ThumbnailItem thumbnailItem = new ThumbnailItem();
            thumbnailItem.image = thumbImg;
            thumbnailItem.filterName = "Normal";
            ThumbnailsManager.addThumb(thumbnailItem);

            List<Filter> filters = FilterPack.getFilterPack(mContext);

            //create a thumbnail for each filter
            for (Filter filter : filters){
                ThumbnailItem tI = new ThumbnailItem();
                // Every entry shares the same thumbnail bitmap and only the filter differs; the
                // Normal entry sets no filter.
                tI.image = thumbImg;
                tI.filterName = filter.getName();
                tI.filter = filter;
                ThumbnailsManager.addThumb(tI);
            }

            // Copied into a new list so the UI-thread runnable does not read the manager's list.
            final List<ThumbnailItem> processed = new ArrayList<>(ThumbnailsManager.processThumbs(mContext));

            //notify adapter data set changed
            mActivity.runOnUiThread(() -> {
                // Appends to whatever the list already holds.
                thumbnailItems.addAll(processed);
                thumbnailAdapter.notifyDataSetChanged();
            });
        };
        new Thread(r).start();
    }

    @Override
    public void onFiltersSelected(Filter filter) {
        if (listener != null)
            listener.onFiltersSelected(filter);
    }
}
