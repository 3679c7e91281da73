/*
 * Stand-in for the MPAndroidChart library, which no registry here serves; no renderer. It keeps
 * only the data and settings the app hands it.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

/**
 * A view shown for a selected entry. It inflates the given layout into itself; subclasses fill
 * it in refreshContent.
 */
public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) {
        this.chartView = chart;
    }

    /**
     * Updates the view's content for the given entry.
     */
    public void refreshContent(Entry e) {
    }
}
