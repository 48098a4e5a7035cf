/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: a blood pressure meter's record. A run or a test makes one and stores it in a simulated
 * meter with SimulatedMeters.switchOn.
 */
package com.velveria.pclinklibrary.meter.record;

public class BloodPressureRecord extends AbstractRecord {
    private final int mSystolicValue;
    private final int mDiastolicValue;
    private final int mPulseValue;

    public BloodPressureRecord(int systolicValue, int diastolicValue, int pulseValue) {
        mSystolicValue = systolicValue;
        mDiastolicValue = diastolicValue;
        mPulseValue = pulseValue;
    }

    public int getSystolicValue() {
        return mSystolicValue;
    }

    public int getDiastolicValue() {
        return mDiastolicValue;
    }

    public int getPulseValue() {
        return mPulseValue;
    }
}
