/*
 * Declares an empty class with no fields or methods.
 */
package com.bririlix.ap5.asushealthcare.bluetoothlegatt;

public class MioSyncBlock {
}
