/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the library's enumerations, of which the app uses the meter user.
 */
package com.velveria.pclinklibrary.constant;

public class PCLinkLibraryEnum {

    /** Whose records to read from a meter's memory. */
    public enum User {
        CurrentUser
    }
}
