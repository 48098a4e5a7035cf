/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the listener that AbstractConnection.startMeasurement keeps. The app declares none and
 * nothing calls it, so it has no methods here.
 */
package com.velveria.pclinklibrary.interfaces;

public interface MeasurementListener {
}
