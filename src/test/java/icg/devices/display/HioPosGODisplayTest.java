package icg.devices.display;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.tpv.entities.devices.DisplayDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sale on the HioPOS GO pole display, as bytes on its USB serial bridge. The cursor and clear
 * codes are blanked in the source, so words follow each other without them.
 */
@RunWith(RobolectricTestRunner.class)
public class HioPosGODisplayTest {

    /** The display's USB serial bridge: keeps what is sent and the line speed set. */
    static class Bridge implements IConnection {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        int baudRate;

        @Override public void open() { }
        @Override public byte recieveStatusResponse() { return 0; }
        @Override public byte[] recieveByteSequence() { return new byte[0]; }
        @Override public byte[] recieveByteSequence(byte start) { return new byte[0]; }
        @Override public void sendByteSequence(byte[] bytes) { sent.write(bytes, 0, bytes.length); }
        @Override public void close() { }
        @Override public int getDeviceConnection() { return 3; }
        @Override public void initializeInputStream() { }
        @Override public boolean hasPermission() { return true; }
        @Override public void setBaudRate(int baudRate) { this.baudRate = baudRate; }

        String take() {
            String text = new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
            sent.reset();
            return text;
        }
    }

    private static String bytes(int... values) {
        StringBuilder text = new StringBuilder();
        for (int value : values)
            text.append((char) value);
        return text.toString();
    }

    @Test
    public void saleTotalAndQrReachTheDisplay() throws Exception {
        Bridge bridge = new Bridge();
        DisplayDevice device = new DisplayDevice();
        device.colorTheme = 0x12E;
        HioPosGODisplay display = new HioPosGODisplay(bridge, Locale.getISOCodeFromString("ESP"), device);

        String init = bridge.take();
        assertEquals(9600, bridge.baudRate);
        assertTrue(init.startsWith(bytes(0x02, 0x43, 0x07)));
        assertTrue(init.contains(bytes(0xA5, 0x5A, 0x98, 0x0D)));
        // The light theme writes in black.
        assertTrue(init.contains(bytes(0x1F, 0x72, 0x00)));

        // Trimmed, in the display's code page (the euro sign is 0x80); the buffer keeps room for the
        // blanked codes, which leaves NULs at its end.
        display.setText("  TOTAL 3,00 €  ", null);
        assertEquals("TOTAL3,00\u0080", bridge.take().replace("\0", ""));

        // Twenty columns at most.
        display.setText("Coffee with milk and sugar", null);
        assertEquals("Coffeewithmilkand", bridge.take().replace("\0", ""));

        // A single word, such as the amount row, and an empty row.
        display.setText("3,00", null);
        assertEquals("3,00", bridge.take().replace("\0", ""));
        display.setText("", null);
        assertEquals("", bridge.take().replace("\0", ""));

        display.showQR("https://shop.example/t/7");
        assertEquals(bytes(0x02, 0x33, 0x42) + "https://shop.example/t/7" + bytes(0x03) + bytes(0xA5, 0x5A, 0x97, 0x0D), bridge.take());
        display.clearDisplay();
        assertEquals(bytes(0xA5, 0x5A, 0x96, 0x0D), bridge.take());
    }

    @Test
    public void darkThemeWritesWhite() throws Exception {
        Bridge bridge = new Bridge();
        new HioPosGODisplay(bridge, Locale.getISOCodeFromString("ESP"), new DisplayDevice());
        assertTrue(bridge.take().contains(bytes(0x1F, 0x72, 0x01)));
    }

    /** A display marked not initialized, as after a failure, says so. */
    @Test
    public void displayMarkedNotInitializedSaysSo() throws Exception {
        HioPosGODisplay display = new HioPosGODisplay(new Bridge(), Locale.getISOCodeFromString("ESP"), new DisplayDevice());
        display.setIsInitialized(true);
        display.setIsInitialized(false);
        assertFalse(display.isInitialized());
    }
}
