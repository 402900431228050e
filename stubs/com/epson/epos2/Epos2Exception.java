/*
 * Stand-in for the Epson ePOS2 SDK (a vendor library for Epson printers, not served by the package
 * registries). Only the pieces the program's Epson connections use.
 */
package com.epson.epos2;

public class Epos2Exception extends Exception {

    public static final int ERR_CONNECT = 2;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("Epos2 error " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
