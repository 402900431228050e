package icg.tpv.entities.print;

import java.util.Date;
import java.util.UUID;

/**
 * A raw print job queued for a kitchen printer: the printer (its id and address), the bytes to
 * send, when it was queued and its state (0 pending).
 */
public class PrintJob {
    public UUID printJobId;
    public int printerId;
    public String printerIp;
    public int state;
    public Date jobTime;
    public byte[] rawData;
}
