package icg.devices.printersabstractionlayer;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.printers.ESCPOSPrinterImpl;
import icg.tpv.entities.Alignment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The lines of a document laid out in columns, as the bytes an ESC/POS receipt printer gets. */
@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {

    /** The printer's line: keeps what is sent. */
    static class Line implements IConnection {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        @Override public void open() { }
        @Override public byte recieveStatusResponse() { return 0; }
        @Override public byte[] recieveByteSequence() { return new byte[0]; }
        @Override public byte[] recieveByteSequence(byte start) { return new byte[0]; }
        @Override public void sendByteSequence(byte[] bytes) { sent.write(bytes, 0, bytes.length); }
        @Override public void close() { }
        @Override public int getDeviceConnection() { return 1; }
        @Override public void initializeInputStream() { }
        @Override public boolean hasPermission() { return true; }
    }

    /** Two items that each take the rest of a line print on two lines; the second does not replace the first. */
    @Test
    public void twoItemsTakingTheRestOfALinePrintBoth() throws Exception {
        Line line = new Line();
        PrinterManager printer = new PrinterManager(10, new ESCPOSPrinterImpl(line, Locale.USA));
        printer.add("Total", Alignment.LEFT, FormatCodes.NORMAL);
        printer.add("Tip", Alignment.LEFT, FormatCodes.NORMAL);
        printer.sendBufferToPrinter(true);

        String text = new String(line.sent.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("Total     "));
        assertTrue(text, text.contains("Tip       "));
    }
}
