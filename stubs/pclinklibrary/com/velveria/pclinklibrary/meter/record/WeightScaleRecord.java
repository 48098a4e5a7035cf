/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: a weight scale's record, in kg. A run or a test makes one and stores it in a simulated
 * meter with SimulatedMeters.switchOn.
 */
package com.velveria.pclinklibrary.meter.record;

public class WeightScaleRecord extends AbstractRecord {
    private final double mWeight;

    public WeightScaleRecord(double weight) {
        mWeight = weight;
    }

    public double getWeight() {
        return mWeight;
    }
}
