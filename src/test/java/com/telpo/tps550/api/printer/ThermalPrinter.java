package com.telpo.tps550.api.printer;

/**
 * The terminal's printer service as ThermalPrinter of the SDK reaches it by reflection: it keeps the text
 * added and printed, and reports no paper when told the roll is out.
 */
public class ThermalPrinter {

    public static final StringBuilder printed = new StringBuilder();
    public static boolean paperOut;
    public static boolean started;

    private final StringBuilder buffer = new StringBuilder();

    public void start() {
        started = true;
    }

    public void addString(String data) {
        buffer.append(data).append('\n');
    }

    public void printString() {
        if (paperOut)
            throw new IllegalStateException("NoPaperException");
        printed.append(buffer);
        buffer.setLength(0);
    }

    public int checkStatus() {
        return paperOut ? 1 : 0;
    }
}
