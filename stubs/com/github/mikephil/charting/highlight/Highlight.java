/* Stand-in for the chart library's Highlight: which point of which data set is tapped. */
package com.github.mikephil.charting.highlight;

public class Highlight {
    final float x;
    final float y;
    final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
