/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the connection is not linked to a meter. Unchecked, as the app's callers expect.
 */
package com.velveria.pclinklibrary.exceptions;

public class NotConnectSerialPortException extends RuntimeException {

    public NotConnectSerialPortException() {
        super("The connection is not linked to a meter");
    }
}
