/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: a pulse oximeter's record, SpO2 in % and pulse in bpm. A run or a test makes one and
 * stores it in a simulated meter with SimulatedMeters.switchOn.
 */
package com.velveria.pclinklibrary.meter.record;

public class SpO2Record extends AbstractRecord {
    private final int mSpO2;
    private final int mPulse;

    public SpO2Record(int spO2, int pulse) {
        mSpO2 = spO2;
        mPulse = pulse;
    }

    public int getSpO2() {
        return mSpO2;
    }

    public int getPulse() {
        return mPulse;
    }
}
