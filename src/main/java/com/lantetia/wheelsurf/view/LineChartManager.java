package com.lantetia.wheelsurf.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.Gson;
import com.lantetia.wheelsurf.fragment.AnalyseFragment;
import com.qiyinruanjian.jieyan.R;

import java.util.List;

/**
 * Draws one line of points on a LineChart whose y axis runs from 0 to maxY.
 */
public class LineChartManager {
    private final LineChart lineChart;

    public LineChartManager(LineChart lineChart, int maxY) {
        this.lineChart = lineChart;
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getAxisLeft().setAxisMaximum(maxY);
    }

    /** A tapped point shows the texts that it carries. */
    public void setMarkerView(Activity activity) {
        lineChart.setMarker(new DataMarkerView(activity));
    }

    /** x is the day the chart is moved to. */
    public void showLineChart(List<Entry> entries, String label, int x, int color) {
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(color);
        lineChart.setData(new LineData(dataSet));
        lineChart.moveViewToX(x);
        lineChart.invalidate();
    }

    /** Shows the three lines of the AnalyseFragment.dataModel JSON carried by the entry. */
    private static class DataMarkerView extends MarkerView {
        private final TextView tvDay, tvMonth, tvAverage;

        DataMarkerView(Context context) {
            super(context, R.layout.layout_marker);
            tvDay = findViewById(R.id.tv_txt1);
            tvMonth = findViewById(R.id.tv_txt2);
            tvAverage = findViewById(R.id.tv_txt3);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            AnalyseFragment.dataModel model = new Gson().fromJson((String) e.getData(), AnalyseFragment.dataModel.class);
            tvDay.setText(model.getDayCount());
            tvMonth.setText(model.getMonthCount());
            tvAverage.setText(model.getAverage());
            super.refreshContent(e, highlight);
        }
    }
}
