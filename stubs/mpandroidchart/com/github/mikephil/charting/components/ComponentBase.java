// Stand-in for MPAndroidChart 2.2.x: the settings every chart component has. The plain stand-in
// chart ignores them: it draws no texts and hides nothing.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
    }
}
