/*
 * Stand-in for the MPAndroidChart library, which no registry here serves; no renderer. It keeps
 * only the data and settings the app hands it.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels sit; only the position the app uses. */
    public enum XAxisPosition {
        TOP_INSIDE
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
