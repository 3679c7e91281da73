/*
 * Stand-in for the MPAndroidChart library, which no registry here serves; no renderer. It keeps
 * only the data and settings the app hands it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A line data set as LineData and the chart's users see it.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();

    void setValueTextColor(int color);

    void setValueTextSize(float size);
}
