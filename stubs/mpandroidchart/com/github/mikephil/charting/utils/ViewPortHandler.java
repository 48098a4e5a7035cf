// Stand-in for MPAndroidChart 2.2.x: the chart's drawing area, handed to the formatters. The plain
// stand-in chart neither zooms nor scrolls, so there is nothing in it for a formatter to read.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
