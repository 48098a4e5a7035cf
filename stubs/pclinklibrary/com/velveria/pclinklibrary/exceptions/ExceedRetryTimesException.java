/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: a command got no answer after all its retries. Unchecked, as AbstractConnection throws
 * it from methods that declare nothing.
 */
package com.velveria.pclinklibrary.exceptions;

public class ExceedRetryTimesException extends RuntimeException {

    public ExceedRetryTimesException() {
        super("No answer from the meter after all retries");
    }
}
