// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting.charts): the base of the chart views; keeps data, description, legend and listeners, draws the frame and handles touches.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap selects the value under it (or clears the selection) and tells the value listener; every
 * gesture is reported to the gesture listener. Subclasses draw the data inside the content area
 * left by the padding, the extra offsets and the legend.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected Highlight[] highlighted;
    protected float phaseY = 1f;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Description description = new Description();
    private final Legend legend = new Legend();
    /**
     * This default differs from MPAndroidChart's, whose own no-data text is "No chart data
     * available.".
     */
    private String noDataText = "Sem dados para exibir";
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private ValueAnimator animator;
    private MotionEvent currentEvent;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                if (highlightPerTap) {
                    selectAt(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                if (zoomBy(1.4f, 1.4f, e.getX(), e.getY()) && gestureListener != null) {
                    gestureListener.onChartScale(e, 1.4f, 1.4f);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartGesture.FLING;
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaler.isInProgress() || e2.getPointerCount() > 1) {
                    return true;
                }
                ChartGesture gesture = dragBy(-distanceX, -distanceY, e2.getX(), e2.getY());
                if (gesture != ChartGesture.NONE) {
                    lastGesture = gesture;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    if (gesture == ChartGesture.DRAG && gestureListener != null) {
                        gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                    }
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float sx = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
                float sy = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
                if (zoomBy(sx, sy, detector.getFocusX(), detector.getFocusY())) {
                    lastGesture = ChartGesture.PINCH_ZOOM;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (gestureListener != null) {
                        gestureListener.onChartScale(currentEvent, sx, sy);
                    }
                }
                return true;
            }
        });
    }

    private static float ratio(float current, float previous) {
        return previous > 0 && current > 0 ? current / previous : 1f;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Drops the data; the no-data text shows. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Without touch the chart only shows its data. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** A lifted finger stops the chart at once; there is no fling momentum to slow down. */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** In dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /** In dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
        invalidate();
    }

    /** Grows the values from the bottom over durationMillis. */
    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing != null ? easing : (TimeInterpolator) new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // What each kind of chart adds.

    /** Draws the data inside content. */
    abstract void drawData(Canvas canvas, RectF content);

    /** The legend's labels and colours. */
    abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** The value under a touch point, or null. */
    abstract Highlight highlightAt(float x, float y);

    abstract Entry entryFor(Highlight highlight);

    /** Zooms by the factors about the point; false when nothing changed. */
    boolean zoomBy(float scaleX, float scaleY, float x, float y) {
        return false;
    }

    /** Follows a finger moved by dx, dy; NONE when the chart does not move. */
    ChartGesture dragBy(float dx, float dy, float x, float y) {
        return ChartGesture.NONE;
    }

    private void selectAt(float x, float y) {
        Highlight h = highlightAt(x, y);
        boolean same = h != null && highlighted != null && highlighted[0].getDataSetIndex() == h.getDataSetIndex()
                && highlighted[0].getX() == h.getX();
        if (h == null || same) {
            highlighted = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlighted = new Highlight[]{h};
            if (selectionListener != null) {
                selectionListener.onValueSelected(entryFor(h), h);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        currentEvent = event;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
        }
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        if (data == null || data.getDataSetCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                // The no-data text is always grey here, whereas MPAndroidChart draws it in its
                // no-data text colour, an amber by default, which can be changed.
                paint.setColor(Color.GRAY);
                paint.setTextSize(dp(12));
                paint.setTypeface(null);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        drawLegend(canvas, content);
        drawData(canvas, content);
        if (description != null && description.isEnabled() && description.getText() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTypeface(description.getTypeface());
            paint.setTextAlign(Paint.Align.RIGHT);
            // The description is anchored a fixed 5dp in from the right padding and at the bottom
            // padding, so its x offset and any set position are not read here. MPAndroidChart
            // measures from the content offsets and uses the description's x offset and custom
            // position.
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5),
                    getHeight() - getPaddingBottom() - dp(description.getYOffset()), paint);
        }
    }

    /** Draws the legend beside content (or over it when drawn inside) and takes its room from content. */
    private void drawLegend(Canvas canvas, RectF content) {
        if (!legend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return;
        }
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTypeface(legend.getTypeface());
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float line = fm.descent - fm.ascent;
        // The legend form here is always 0.6 of the text line height and the gap after it a fixed
        // 4dp. The legend's own form size and form-to-text space are ignored, although
        // MPAndroidChart sizes and spaces each form with them.
        float form = line * 0.6f, gap = dp(4), xSpace = dp(legend.getXEntrySpace()), ySpace = dp(legend.getYEntrySpace());
        float[] widths = new float[labels.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = form + gap + paint.measureText(labels.get(i));
        }
        // Rows of item indexes: one per item when vertical, wrapped by width when asked.
        List<List<Integer>> rows = new ArrayList<>();
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float rowWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            boolean wrap = !rows.isEmpty() && legend.isWordWrapEnabled() && rowWidth + xSpace + widths[i] > content.width();
            if (rows.isEmpty() || vertical || wrap) {
                rows.add(new ArrayList<>());
                rowWidth = 0;
            } else {
                rowWidth += xSpace;
            }
            rows.get(rows.size() - 1).add(i);
            rowWidth += widths[i];
        }
        float blockHeight = rows.size() * line + (rows.size() - 1) * ySpace;
        float blockWidth = 0;
        for (List<Integer> row : rows) {
            blockWidth = Math.max(blockWidth, rowWidthOf(row, widths, xSpace));
        }
        float yOff = dp(legend.getYOffset());
        float top;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                top = content.top + yOff;
                break;
            case CENTER:
                top = content.centerY() - blockHeight / 2 + yOff;
                break;
            default:
                top = content.bottom - blockHeight - yOff;
                break;
        }
        float left;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                left = content.right - blockWidth;
                break;
            case CENTER:
                left = content.centerX() - blockWidth / 2;
                break;
            default:
                left = content.left;
                break;
        }
        for (int r = 0; r < rows.size(); r++) {
            List<Integer> row = rows.get(r);
            float w = rowWidthOf(row, widths, xSpace);
            float x = vertical ? left : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? content.right - w
                    : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER ? content.centerX() - w / 2 : content.left;
            float y = top + r * (line + ySpace);
            for (int i : row) {
                paint.setColor(colors.get(i));
                float cy = y + line / 2;
                switch (legend.getForm()) {
                    case CIRCLE:
                        canvas.drawCircle(x + form / 2, cy, form / 2, paint);
                        break;
                    case LINE:
                        canvas.drawRect(x, cy - dp(1.5f), x + form, cy + dp(1.5f), paint);
                        break;
                    default:
                        canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
                        break;
                }
                paint.setColor(legend.getTextColor());
                canvas.drawText(labels.get(i), x + form + gap, y - fm.ascent, paint);
                x += widths[i] + xSpace;
            }
        }
        if (legend.isDrawInsideEnabled()) {
            return;
        }
        if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            content.right -= blockWidth + gap;
        } else if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            content.left += blockWidth + gap;
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            content.bottom -= blockHeight + yOff + gap;
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            content.top += blockHeight + yOff + gap;
        }
    }

    private static float rowWidthOf(List<Integer> row, float[] widths, float xSpace) {
        float w = 0;
        for (int i : row) {
            w += widths[i];
        }
        return w + (row.size() - 1) * xSpace;
    }
}
