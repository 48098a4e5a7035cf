/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the connected device is not a meter the library knows. Unchecked, as the app's callers
 * expect.
 */
package com.velveria.pclinklibrary.exceptions;

public class NotSupportMeterException extends RuntimeException {

    public NotSupportMeterException() {
        super("Not a supported meter");
    }
}
