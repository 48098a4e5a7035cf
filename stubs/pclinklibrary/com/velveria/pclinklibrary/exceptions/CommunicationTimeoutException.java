/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the meter gave no answer in time. Unchecked, as the app's callers expect.
 */
package com.velveria.pclinklibrary.exceptions;

public class CommunicationTimeoutException extends RuntimeException {

    public CommunicationTimeoutException(String message) {
        super(message);
    }
}
