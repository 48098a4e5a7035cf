/*
 * Contract for charts that create their view, take data and refresh it.
 */
package com.bririlix.ap5.asushealthcare.chart.Interface;

public interface IChart {

    public void updateChart();

    public void createView();

    public void setData();

    public boolean isCreateView();
}
