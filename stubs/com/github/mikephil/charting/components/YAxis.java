/* Stand-in for the chart library's YAxis: the range the points are drawn in. */
package com.github.mikephil.charting.components;

public class YAxis {
    private float axisMinimum = 0f;
    private float axisMaximum = 100f;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }
}
