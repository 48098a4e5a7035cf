/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: a record from a meter's memory. The app tells the kinds apart with instanceof.
 */
package com.velveria.pclinklibrary.meter.record;

public abstract class AbstractRecord {
}
