// Stand-in for MPAndroidChart 2.2.x: the chart legend (the plain stand-in chart draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
