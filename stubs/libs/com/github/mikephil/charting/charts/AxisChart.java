// Stand-in for MPAndroidChart's bar-line chart base: x and y axes, pinch and drag zoom, and the plain drawing of line and bar sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;

import java.util.List;

/**
 * The y range covers every visible value (and 0 when there are bars) with a tenth of room above
 * and below; the x range covers the entries (half a bar more for bars). Zoom shows a part of
 * those ranges: pinch or double tap zooms in, drag moves the part shown, zoomOut() steps back.
 */
abstract class AxisChart<T extends ChartData<?>> extends Chart<T> {

    /**
     * Caps the zoom at twenty times on each axis. The library's viewport sets no such limit by
     * default.
     */
    private static final float MAX_ZOOM = 20f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;
    private boolean drawGridBackground;
    boolean barShadow;
    boolean barsBelowLines = true;

    private float zoomX = 1f, zoomY = 1f, panX, panY;
    private float xMin, xRange = 1, yMin, yRange = 1;
    private final RectF area = new RectF();

    AxisChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract LineData lineData();

    abstract BarData barData();

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** true: a pinch zooms both axes alike; false: each axis by the fingers' spread along it. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public boolean isFullyZoomedOut() {
        return zoomX <= 1f && zoomY <= 1f;
    }

    /** One step out about the centre; reaches exactly the whole range. */
    public void zoomOut() {
        zoomBy(1 / 1.4f, 1 / 1.4f, area.centerX(), area.centerY());
        invalidate();
    }

    @Override
    boolean zoomBy(float scaleX, float scaleY, float x, float y) {
        if (pinchZoom) {
            scaleX = scaleY = Math.max(scaleX, scaleY) > 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        }
        float newZoomX = clampZoom(zoomX * scaleX), newZoomY = clampZoom(zoomY * scaleY);
        if (newZoomX == zoomX && newZoomY == zoomY || area.width() <= 0 || area.height() <= 0) {
            return false;
        }
        // The value under the point stays under it.
        float fx = (x - area.left) / area.width(), fy = (area.bottom - y) / area.height();
        float valueX = panX + fx / zoomX, valueY = panY + fy / zoomY;
        zoomX = newZoomX;
        zoomY = newZoomY;
        panX = clampPan(valueX - fx / zoomX, zoomX);
        panY = clampPan(valueY - fy / zoomY, zoomY);
        invalidate();
        return true;
    }

    @Override
    ChartGesture dragBy(float dx, float dy, float x, float y) {
        if (isFullyZoomedOut() || area.width() <= 0 || area.height() <= 0) {
            return ChartGesture.NONE;
        }
        panX = clampPan(panX - dx / area.width() / zoomX, zoomX);
        panY = clampPan(panY + dy / area.height() / zoomY, zoomY);
        return ChartGesture.DRAG;
    }

    private static float clampZoom(float zoom) {
        return zoom < 1.0001f ? 1f : Math.min(MAX_ZOOM, zoom);
    }

    private static float clampPan(float pan, float zoom) {
        return Math.max(0f, Math.min(1f - 1f / zoom, pan));
    }

    // Value to pixel, through the part of the ranges shown.
    private float px(float x) {
        return area.left + ((x - xMin) / xRange - panX) * zoomX * area.width();
    }

    private float py(float y) {
        return area.bottom - ((y - yMin) / yRange - panY) * zoomY * area.height();
    }

    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            if (set.isVisible() && set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
    }

    @Override
    void drawData(Canvas canvas, RectF content) {
        computeRanges();
        area.set(content);
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTypeface(xAxis.getTypeface());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float step = xStep();
        // Room for the labels around the plot.
        if (xAxis.isEnabled()) {
            float widest = 0;
            for (float x = firstLabel(xMin, step); x <= xMin + xRange + step / 1000; x += step) {
                widest = Math.max(widest, paint.measureText(xLabel(x)));
            }
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            float height = (float) (Math.abs(Math.sin(angle)) * widest + Math.abs(Math.cos(angle)) * (fm.descent - fm.ascent)) + dp(xAxis.getYOffset());
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                area.bottom -= height;
            } else {
                area.top += height;
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isEnabled()) {
                paint.setTextSize(dp(axis.getTextSize()));
                paint.setTypeface(axis.getTypeface());
                float widest = Math.max(paint.measureText(yLabel(axis, yMin)), paint.measureText(yLabel(axis, yMin + yRange))) + dp(6);
                if (axis == axisLeft) {
                    area.left += widest;
                } else {
                    area.right -= widest;
                }
            }
        }
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        drawAxes(canvas, step);

        canvas.save();
        canvas.clipRect(area);
        if (barsBelowLines) {
            drawBars(canvas);
            drawLines(canvas);
        } else {
            drawLines(canvas);
            drawBars(canvas);
        }
        drawHighlights(canvas);
        canvas.restore();
        drawValues(canvas);
    }

    private void computeRanges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        BarData bars = barData();
        float half = bars == null ? 0 : bars.getBarWidth() / 2;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }
            // Always widens the x range by half a bar width on both sides. The library does so
            // only after setFitBars(true).
            float extra = set instanceof BarDataSet ? half : 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                minX = Math.min(minX, e.getX() - extra);
                maxX = Math.max(maxX, e.getX() + extra);
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        if (bars != null) {
            minY = Math.min(minY, 0);
            maxY = Math.max(maxY, 0);
        }
        minX -= xAxis.getSpaceMin();
        if (minX == maxX) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        xAxis.setComputedRange(minX, maxX);
        float span = maxY - minY == 0 ? Math.max(1f, Math.abs(maxY)) : maxY - minY;
        float bottom = bars != null && minY >= 0 ? minY : minY - span * 0.1f;
        float top = bars != null && maxY <= 0 ? maxY : maxY + span * 0.1f;
        axisLeft.setComputedRange(bottom, top);
        axisRight.setComputedRange(bottom, top);
        xMin = xAxis.getAxisMinimum();
        xRange = Math.max(0.0001f, xAxis.getAxisMaximum() - xMin);
        yMin = axisLeft.getAxisMinimum();
        yRange = Math.max(0.0001f, axisLeft.getAxisMaximum() - yMin);
    }

    /** Label step on x: about labelCount labels over the part shown, never below the granularity. */
    private float xStep() {
        float step = niceStep(xRange / zoomX / xAxis.getLabelCount());
        if (xAxis.getGranularity() > 0) {
            step = Math.max(step, xAxis.getGranularity());
        }
        if (xAxis.getValueFormatter() instanceof IndexAxisValueFormatter) {
            step = Math.max(1f, Math.round(step));
        }
        return step;
    }

    private static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private static float firstLabel(float from, float step) {
        return (float) (Math.ceil(from / step) * step);
    }

    private String xLabel(float x) {
        ValueFormatter f = xAxis.getValueFormatter();
        return f != null ? f.getFormattedValue(x) : new DefaultValueFormatter(decimals(xStep())).getFormattedValue(x);
    }

    private String yLabel(AxisBase axis, float y) {
        ValueFormatter f = axis.getValueFormatter();
        return f != null ? f.getFormattedValue(y) : new DefaultValueFormatter(decimals(niceStep(yRange / 5))).getFormattedValue(y);
    }

    private static int decimals(float step) {
        return step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    private void drawAxes(Canvas canvas, float step) {
        Paint.FontMetrics fm;
        float visibleMinX = xMin + panX * xRange, visibleMaxX = visibleMinX + xRange / zoomX;
        paint.setStrokeWidth(dp(0.7f));
        if (xAxis.isEnabled() || xAxis.isDrawGridLinesEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTypeface(xAxis.getTypeface());
            fm = paint.getFontMetrics();
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? area.bottom + dp(xAxis.getYOffset()) - fm.ascent : area.top - dp(xAxis.getYOffset()) - fm.descent;
            for (float x = firstLabel(visibleMinX, step); x <= visibleMaxX + step / 1000; x += step) {
                float p = px(x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    // Grid colour and stroke width are fixed here. The library takes them from the
                    // axis through setGridColor and setGridLineWidth.
                    paint.setColor(Color.argb(70, 128, 128, 128));
                    canvas.drawLine(p, area.top, p, area.bottom, paint);
                }
                if (xAxis.isEnabled()) {
                    String label = xLabel(x);
                    float w = paint.measureText(label);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(xAxis.getTextColor());
                    if (xAxis.getLabelRotationAngle() != 0) {
                        canvas.save();
                        canvas.rotate(xAxis.getLabelRotationAngle(), p, labelY + fm.ascent / 2);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(label, p, labelY, paint);
                        canvas.restore();
                    } else {
                        float left = p - w / 2;
                        if (xAxis.isAvoidFirstLastClippingEnabled()) {
                            left = Math.max(0, Math.min(getWidth() - w, left));
                        }
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(label, left, labelY, paint);
                    }
                }
            }
            if (xAxis.isEnabled()) {
                paint.setColor(Color.GRAY);
                float lineY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? area.bottom : area.top;
                canvas.drawLine(area.left, lineY, area.right, lineY, paint);
            }
        }
        // Aims at about five y steps, whatever label count the axis has. The library spaces y
        // labels by the axis's setLabelCount.
        float yStep = niceStep(yRange / zoomY / 5);
        float visibleMinY = yMin + panY * yRange, visibleMaxY = visibleMinY + yRange / zoomY;
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            // Only the left axis draws grid lines (see the check below). In the library the right
            // axis draws its own grid lines wherever they are enabled.
            if (!axis.isEnabled() && !(axis == axisLeft && axis.isDrawGridLinesEnabled())) {
                continue;
            }
            paint.setTextSize(dp(axis.getTextSize()));
            paint.setTypeface(axis.getTypeface());
            fm = paint.getFontMetrics();
            boolean left = axis == axisLeft;
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float y = firstLabel(visibleMinY, yStep); y <= visibleMaxY + yStep / 1000; y += yStep) {
                float p = py(y);
                if (left && axis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.argb(70, 128, 128, 128));
                    canvas.drawLine(area.left, p, area.right, p, paint);
                }
                if (axis.isEnabled()) {
                    paint.setColor(axis.getTextColor());
                    canvas.drawText(yLabel(axis, y), left ? area.left - dp(3) : area.right + dp(3), p - (fm.ascent + fm.descent) / 2, paint);
                }
            }
            if (axis.isEnabled()) {
                paint.setColor(Color.GRAY);
                float x = left ? area.left : area.right;
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
        }
    }

    /** y grown from the bottom of the range while animating. */
    private float animated(float y, float base) {
        return base + (y - base) * phaseY;
    }

    private void drawLines(Canvas canvas) {
        LineData lines = lineData();
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) lines.getDataSetByIndex(i);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            float prevX = 0, prevY = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                // While animating, lines grow from the bottom of the y range through animated. The
                // library multiplies each y value by the phase, so its lines grow from zero.
                float x = px(e.getX()), y = py(animated(e.getY(), yMin));
                if (j == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float mid = (prevX + x) / 2;
                    // Puts both control points at the horizontal midpoint and ignores the set's
                    // cubic intensity, which the library's curve uses.
                    path.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, (LineDataProvider) this)
                        : Math.max(yMin, Math.min(yMin + yRange, 0));
                Path fill = new Path(path);
                fill.lineTo(prevX, py(fillY));
                fill.lineTo(px(set.getEntryForIndex(0).getX()), py(fillY));
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getFillColor());
                    paint.setAlpha(85);
                    canvas.drawPath(fill, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    paint.setColor(set.getColor(j));
                    canvas.drawCircle(px(e.getX()), py(animated(e.getY(), yMin)), dp(3.5f), paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private float barBase() {
        return Math.max(yMin, Math.min(yMin + yRange, 0));
    }

    private void drawBars(Canvas canvas) {
        BarData bars = barData();
        if (bars == null) {
            return;
        }
        float half = bars.getBarWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < bars.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) bars.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float left = px(e.getX() - half), right = px(e.getX() + half);
                if (barShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, area.top, right, area.bottom, paint);
                }
                paint.setColor(set.getColor(j));
                float top = py(animated(e.getY(), barBase())), base = py(barBase());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSetCount()) {
                continue;
            }
            DataSet<?> set = data.getDataSetByIndex(h.getDataSetIndex());
            // A highlighted bar gets only a vertical line in translucent black. The library
            // instead shades the highlighted bar itself.
            paint.setColor(set instanceof LineDataSet ? ((LineDataSet) set).getHighLightColor() : Color.argb(120, 0, 0, 0));
            float x = px(h.getX());
            canvas.drawLine(x, area.top, x, area.bottom, paint);
            if (set instanceof LineDataSet && ((LineDataSet) set).isHorizontalHighlightIndicatorEnabled()) {
                float y = py(h.getY());
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawValues(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter fallback = new DefaultValueFormatter(decimals(niceStep(yRange / 5)));
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            boolean bar = set instanceof BarDataSet;
            ValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : fallback;
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTypeface(set.getValueTypeface());
            paint.setColor(set.getValueTextColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = px(e.getX());
                if (x < area.left - 1 || x > area.right + 1) {
                    continue;
                }
                String text = f.getFormattedValue(e.getY(), e, i, viewPortHandler);
                if (text == null) {
                    continue;
                }
                float y = py(animated(e.getY(), bar ? barBase() : yMin));
                canvas.drawText(text, x, e.getY() >= 0 || !bar ? y - dp(5) : y + paint.getTextSize(), paint);
            }
        }
    }

    /** The entry nearest the touch among the visible sets, by distance on screen. */
    @Override
    Highlight highlightAt(float x, float y) {
        if (!area.contains(x, y)) {
            return null;
        }
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = Math.abs(px(e.getX()) - x) * 4 + Math.abs(py(e.getY()) - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    Entry entryFor(Highlight h) {
        DataSet<?> set = data.getDataSetByIndex(h.getDataSetIndex());
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }
}
