/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: a thermometer's record, in degrees Celsius, with the time it was measured. A run or a
 * test makes one and stores it in a simulated meter with SimulatedMeters.switchOn.
 */
package com.velveria.pclinklibrary.meter.record;

import java.util.Date;

public class TemperatureRecord extends AbstractRecord {
    private final double mObjectTemperatureValue;
    private final Date mMeasureTime;

    public TemperatureRecord(double objectTemperatureValue, Date measureTime) {
        mObjectTemperatureValue = objectTemperatureValue;
        mMeasureTime = measureTime;
    }

    public double getObjectTemperatureValue() {
        return mObjectTemperatureValue;
    }

    public Date getMeasureTime() {
        return mMeasureTime;
    }
}
