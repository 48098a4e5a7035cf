/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: builds the command frames sent to a meter.
 */
package com.velveria.pclinklibrary.meter.service;

public class MeterCmdService {
    private static final int FRAME_START = 0x51;
    private static final int FRAME_STOP = 0xA3;

    /** Command 0x43 with its four data bytes, framed as start, command, data, stop, checksum. */
    public static int[] createTx43Cmd(int data0, int data1, int data2, int data3) {
        int[] frame = {FRAME_START, 0x43, data0 & 0xFF, data1 & 0xFF, data2 & 0xFF, data3 & 0xFF, FRAME_STOP, 0};
        int checksum = 0;
        for (int i = 0; i < frame.length - 1; i++)
            checksum += frame[i];
        frame[frame.length - 1] = checksum & 0xFF;
        return frame;
    }
}
