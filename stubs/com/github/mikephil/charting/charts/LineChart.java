/*
 * Stand-in for the chart library's LineChart (a renderer, not rebuilt here): a plain View that
 * keeps its data, draws the points of each data set as a line on a y axis from its minimum to its
 * maximum, and shows the marker for the point nearest a tap.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws each data set's points and joining lines, scaled to the data's x range and the left axis
 * range, with no axes, labels or legend; a tap stores the nearest point, and onDraw then draws the
 * marker over it.
 */
public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;

    public LineChart(Context context) {
        super(context);
        paint.setStrokeWidth(4f);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
    }

    public LineData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /** Nothing to do: this stand-in always shows every point. */
    public void moveViewToX(float xValue) {
    }

    private float minX() {
        float min = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) for (Entry e : set.getValues()) min = Math.min(min, e.getX());
        return min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) for (Entry e : set.getValues()) max = Math.max(max, e.getX());
        return max;
    }

    /** The horizontal pixel of x: the smallest x at the left edge, the largest at the right. */
    public float pixelForX(float x) {
        float range = maxX() - minX();
        return range == 0 ? getWidth() / 2f : (x - minX()) / range * getWidth();
    }

    private float pixelForY(float y) {
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return range <= 0 ? getHeight() : getHeight() - (y - axisLeft.getAxisMinimum()) / range * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            Entry last = null;
            for (Entry e : set.getValues()) {
                canvas.drawCircle(pixelForX(e.getX()), pixelForY(e.getY()), 5f, paint);
                if (last != null) {
                    canvas.drawLine(pixelForX(last.getX()), pixelForY(last.getY()), pixelForX(e.getX()), pixelForY(e.getY()), paint);
                }
                last = e;
            }
        }
        if (highlighted != null && marker != null) {
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            float left = Math.min(Math.max(0, pixelForX(highlighted.getX()) - marker.getWidth() / 2f), getWidth() - marker.getWidth());
            float top = Math.max(0, pixelForY(highlighted.getY()) - marker.getHeight());
            canvas.save();
            canvas.translate(left, top);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry nearest = null;
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    if (nearest == null || Math.abs(pixelForX(e.getX()) - event.getX()) < Math.abs(pixelForX(nearest.getX()) - event.getX())) {
                        nearest = e;
                    }
                }
            }
            // Tapping the highlighted point again keeps it highlighted, unlike the library, which
            // clears the highlight.
            highlighted = nearest;
            if (nearest != null && marker != null) {
                // The data set index is always 0 here, whereas the library passes the index of the
                // tapped point's set.
                marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), 0));
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
