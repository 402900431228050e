/*
 * Stand-in for the Epson ePOS2 SDK's printer status: paper 0 ok, 1 near end, 2 empty.
 */
package com.epson.epos2.printer;

public class PrinterStatusInfo {

    private final int paper;

    public PrinterStatusInfo(int paper) {
        this.paper = paper;
    }

    public int getPaper() {
        return paper;
    }
}
