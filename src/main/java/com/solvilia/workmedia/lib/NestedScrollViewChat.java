/*
 * Provides a scroll container for a chat list that tells a listener, on every scroll change,
 * whether the last laid-out row is fully on screen. setLinearLayoutManager must be called before
 * isVisible can return true, and setRecyclerViewandAdapter supplies the RecyclerView that the
 * per-row pass in onScrollChanged walks. That pass only writes log lines, and the listener's value
 * comes solely from isVisible.
 */
package com.solvilia.workmedia.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.controller.adapter.neomessenger.MessageBubbleViewAdapter;

public class NestedScrollViewChat extends NestedScrollView {
    private RecyclerView recyclerView;
    private MessageBubbleViewAdapter adapter;
    private String TAG = "MyNestedScroll";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Height of the display in pixels, read once at construction and compared against window
     * coordinates in isVisible.
     */
    int SCREEN_HEIGHT;

    public NestedScrollViewChat(Context context) {
        super(context);
        init();
    }

    public NestedScrollViewChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollViewChat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //Get the screen's height in pixels
        SCREEN_HEIGHT = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public interface IsBottomOfList {
        public void isBottomOfList(boolean bottom);
    }

    private IsBottomOfList isBottomOfList;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        Rect r = new Rect();

        if(recyclerView != null) {

            // Guards against a missing adapter or an empty list before walking positions.
            if((recyclerView != null && recyclerView.getAdapter() != null) && recyclerView.getAdapter().getItemCount() > 0) {
                for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                    // Positions without a bound view holder are skipped
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    View childAt = holder != null ? holder.itemView : null;
                    if (childAt != null) {
                        // The visibility branches below only log and change no state.
                        if (childAt.getLocalVisibleRect(r)) {
                            //ViewHolder fully visible in width
                            if( childAt.getLocalVisibleRect(r)  && r.width() >= childAt.getWidth() ){
                                Log.d(TAG, "onScrollChanged: ");
                            }else{
                                Log.d(TAG, "onScrollChanged: ");
                            }
                        } else {
                            // ViewHolder not visible
                            Log.d(TAG, "onScrollChanged:");
                        }
                    }
                }
            }
        }
        if(isBottomOfList != null) {
            // Fires on every scroll change, so the listener can receive the same value many times
            // in a row.
            isBottomOfList.isBottomOfList(isVisible());
        }
    }

    public boolean isVisible() {
        View view = null;
        if(linearLayoutManager != null) {
            // The child count covers only attached rows, so the last child is the bottom row
            // currently laid out, not necessarily the last adapter item.
            int lastItem = linearLayoutManager.getChildCount();
            view = linearLayoutManager.getChildAt(lastItem -1);
        } else {
            Log.v(TAG, "linearLayoutManager == null");
        }

        if (view == null) {
            Log.v(TAG, "view == null");
            return false;
        }
        if (!view.isShown()) {
            Log.v(TAG, "!view.isShown()");
            return false;
        }
        final Rect borders = new Rect();
        // Global coordinates make the bottom edge comparable with the screen height.
        view.getGlobalVisibleRect(borders);

        int fullHeight = view.getHeight();
        int heightNow = borders.bottom - borders.top;

        // Requires the row to be unclipped and above the screen's bottom edge: with a 1920 px
        // screen, a 200 px row spanning 1600 to 1800 returns true, while a 300 px row clipped to
        // 250 px visible returns false.
        if(borders.bottom < SCREEN_HEIGHT && fullHeight == heightNow) {
            return true;
        }
        return false;
    }

    public void setIsBottomOfList(IsBottomOfList isBottomOfList) {
        this.isBottomOfList = isBottomOfList;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
        Log.v(TAG, this.linearLayoutManager == null ? "LM == NULL" : "LM != NULL");
    }

    /**
     * The adapter is only stored here, and the loop in onScrollChanged reads the RecyclerView's
     * own adapter.
     */
    public void setRecyclerViewandAdapter(RecyclerView recyclerView, MessageBubbleViewAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        Log.v(TAG, this.linearLayoutManager == null ? "LM == NULL" : "LM != NULL");
    }


}
