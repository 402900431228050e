/*
 * Stand-in for the StarIO SDK's printer status.
 */
package com.starmicronics.stario;

public class StarPrinterStatus {

    public boolean offline;
    public boolean coverOpen;
    public boolean receiptPaperEmpty;
    public int rawLength;
}
