// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout): a row whose main child slides left to reveal the other child at its right edge.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children side by side: the main child fills the row and the revealed one (the
 * narrower, or the second when both are as wide) waits past its right edge. Dragging left past
 * half the revealed width, or open(), scrolls it into view; dragging back, or close(), hides it.
 */
public class SwipeRevealLayout extends ViewGroup {

    interface OnStateChange {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX, downY;
    private int downScroll;
    private OnStateChange stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setStateListener(OnStateChange listener) {
        this.stateListener = listener;
    }

    /**
     * isOpened, open and close are package-private here, while the library makes them public.
     */
    boolean isOpened() {
        return opened;
    }

    void open(boolean animate) {
        moveTo(true, animate);
    }

    void close(boolean animate) {
        moveTo(false, animate);
    }

    /**
     * Picks the wider child as the main view, and the second child when both are equally wide. The
     * library does not compare widths: it takes the second child as the main view and the first as
     * the one revealed.
     */
    private View mainChild() {
        if (getChildCount() < 2) {
            return getChildCount() == 0 ? null : getChildAt(0);
        }
        View first = getChildAt(0), second = getChildAt(1);
        return second.getMeasuredWidth() > first.getMeasuredWidth() ? second : first;
    }

    private View revealedChild() {
        if (getChildCount() < 2) {
            return null;
        }
        return mainChild() == getChildAt(0) ? getChildAt(1) : getChildAt(0);
    }

    private int revealWidth() {
        View revealed = revealedChild();
        return revealed == null ? 0 : revealed.getMeasuredWidth();
    }

    private void moveTo(boolean open, boolean animate) {
        boolean changed = opened != open;
        opened = open;
        int target = open ? revealWidth() : 0;
        if (animate && isLaidOut()) {
            android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(getScrollX(), target);
            anim.setDuration(200);
            anim.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
            anim.start();
        } else {
            scrollTo(target, 0);
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            View main = mainChild();
            width = main == null ? 0 : main.getMeasuredWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Both children take the row's height.
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        View main = mainChild();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child == main ? width : Math.min(child.getMeasuredWidth(), width);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), exactHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View main = mainChild();
        View revealed = revealedChild();
        if (main != null) {
            main.layout(0, 0, width, b - t);
        }
        if (revealed != null) {
            // The revealed child always sits past the right edge. The library lets setDragEdge
            // choose the side it is revealed from.
            revealed.layout(width, 0, width + revealed.getMeasuredWidth(), b - t);
        }
        scrollTo(opened ? revealWidth() : 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (downScroll + downX - ev.getX());
                scrollTo(Math.max(0, Math.min(revealWidth(), scroll)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Settles only by whether more than half of the revealed width shows. The library
                // also opens or closes on a fast fling.
                moveTo(getScrollX() > revealWidth() / 2, true);
                return true;
            default:
                return true;
        }
    }
}
