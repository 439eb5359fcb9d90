// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): draws the slices in the set's colours, with an optional hole and centre text; a tap selects a slice, a drag turns the pie.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;

import java.util.List;

/** Angles are in degrees, clockwise from three o'clock; radii of the hole and ring are percent of the pie's. */
public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;

    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Percent of the pie's radius; the ring between it and the hole is drawn see-through. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    /** 0 to 255. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Values reach the formatter as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    private PieDataSet set() {
        return data == null ? null : data.getDataSet();
    }

    private float total() {
        float total = 0;
        for (int i = 0; i < set().getEntryCount(); i++) {
            total += Math.max(0, set().getEntryForIndex(i).getY());
        }
        return total;
    }

    private boolean isSelected(int index) {
        // Only the first highlight is checked here, so at most one slice is shifted out.
        // MPAndroidChart shifts every slice named in the highlight array.
        return highlighted != null && (int) highlighted[0].getX() == index;
    }

    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = set();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && !label.isEmpty()) {
                labels.add(label);
                colors.add(set.getColor(i));
            }
        }
    }

    @Override
    void drawData(Canvas canvas, RectF content) {
        PieDataSet set = set();
        float total = total();
        float shift = dp(set.getSelectionShift());
        centerX = content.centerX();
        centerY = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2 - shift;
        if (radius <= 0 || total <= 0) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100 : 0;
        int count = set.getEntryCount();
        float gap = count > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;
        float start = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            float sweep = Math.max(0, set.getEntryForIndex(i).getY()) / total * 360f * phaseY;
            if (sweep - gap > 0) {
                float mid = (float) Math.toRadians(start + sweep / 2);
                float off = isSelected(i) ? shift : 0;
                float cx = centerX + (float) Math.cos(mid) * off, cy = centerY + (float) Math.sin(mid) * off;
                Path slice = new Path();
                slice.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), start + gap / 2, sweep - gap);
                if (inner > 0) {
                    slice.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), start + sweep - gap / 2, -(sweep - gap));
                } else {
                    slice.lineTo(cx, cy);
                }
                slice.close();
                paint.setColor(set.getColor(i));
                canvas.drawPath(slice, paint);
            }
            start += sweep;
        }
        if (drawHole) {
            float ring = radius * transparentCircleRadius / 100;
            if (ring > inner) {
                Path band = new Path();
                band.setFillType(Path.FillType.EVEN_ODD);
                band.addCircle(centerX, centerY, ring, Path.Direction.CW);
                band.addCircle(centerX, centerY, inner, Path.Direction.CW);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(Math.max(0, Math.min(255, transparentCircleAlpha)));
                canvas.drawPath(band, paint);
            }
            if (Color.alpha(holeColor) > 0) {
                paint.setColor(holeColor);
                canvas.drawCircle(centerX, centerY, inner, paint);
            }
        }
        drawTexts(canvas, set, total, inner);
    }

    private void drawTexts(Canvas canvas, PieDataSet set, float total, float inner) {
        paint.setTextAlign(Paint.Align.CENTER);
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            paint.setTypeface(centerTextTypeface);
            String[] lines = centerText.toString().split("\n");
            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            float y = centerY - lines.length * lineHeight / 2 - fm.ascent;
            for (String line : lines) {
                canvas.drawText(line, centerX, y, paint);
                y += lineHeight;
            }
        }
        ValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : new DefaultValueFormatter(1);
        // Values and labels always sit at one radius inside the slices here. The set's x and y
        // value positions are not read, so unlike MPAndroidChart they cannot be placed outside the
        // pie with leader lines.
        float textRadius = inner > 0 ? (inner + radius) / 2 : radius * 0.7f;
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.max(0, e.getY()) / total * 360f * phaseY;
            float mid = (float) Math.toRadians(start + sweep / 2);
            float off = isSelected(i) ? dp(set.getSelectionShift()) : 0;
            float x = centerX + (float) Math.cos(mid) * (textRadius + off);
            float y = centerY + (float) Math.sin(mid) * (textRadius + off);
            start += sweep;
            if (sweep <= 0) {
                continue;
            }
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getY() / total * 100f : e.getY();
                String text = f.getFormattedValue(value, e, 0, viewPortHandler);
                if (text != null) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTypeface(set.getValueTypeface());
                    canvas.drawText(text, x, y, paint);
                    y += paint.getTextSize();
                }
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                paint.setTypeface(entryLabelTypeface);
                canvas.drawText(e.getLabel(), x, y, paint);
            }
        }
    }

    /** The slice under the point: x is its index, y its value. */
    @Override
    Highlight highlightAt(float x, float y) {
        PieDataSet set = set();
        float total = total();
        double distance = Math.hypot(x - centerX, y - centerY);
        if (set == null || total <= 0 || distance > radius) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.max(0, set.getEntryForIndex(i).getY()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    Entry entryFor(Highlight highlight) {
        return set().getEntryForIndex((int) highlight.getX());
    }

    @Override
    ChartGesture dragBy(float dx, float dy, float x, float y) {
        if (!rotationEnabled || radius <= 0) {
            return ChartGesture.NONE;
        }
        double now = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        double before = Math.toDegrees(Math.atan2(y - dy - centerY, x - dx - centerX));
        rotationAngle = (float) (((rotationAngle + now - before) % 360 + 360) % 360);
        return ChartGesture.ROTATE;
    }
}
