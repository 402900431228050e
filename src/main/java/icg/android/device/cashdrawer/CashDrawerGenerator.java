/*
 * Gives a drawer that opens by sending a byte sequence through the receipt printer. The
 * constructor decides once whether the drawer is usable and parses its open sequence. openDrawer
 * then gets a printer from DevicesProvider, sends the sequence, reports any failure to the
 * listener and closes the printer in every case.
 */
package icg.android.device.cashdrawer;

import android.content.Context;

import icg.android.device.DevicesProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.CashDrawerDevice;

import java.io.ByteArrayOutputStream;

/**
 * Builds the drawer of a configuration. The drawers the program drives itself hang on the drawer
 * port of the receipt printer (connection 6) or of the terminal's built-in printer (connection
 * 7): they open with the configuration's open sequence (decimal byte values separated by commas),
 * or with the ESC/POS drawer kick when it has none. Any other configuration gives a drawer that
 * is not initialized.
 */
public class CashDrawerGenerator {

    /**
     * ESC p on drawer pin 0 with on and off times 25 and 250; ESC/POS counts these in 2 ms steps,
     * so 50 ms and 500 ms.
     */
    private static final byte[] DEFAULT_OPEN_SEQUENCE = {0x1B, 'p', 0, 25, (byte) 250};

    public static ICashDrawer generateCashDrawer(Locale locale, Context context, CashDrawerDevice cashDrawerDevice) {
        return new PrinterPortCashDrawer(context, cashDrawerDevice);
    }

    private static class PrinterPortCashDrawer implements ICashDrawer {

        private final Context context;
        private final byte[] openSequence;
        private final boolean initialized;
        private String errorMessage = "";
        private OnCashDrawerListener listener;

        PrinterPortCashDrawer(Context context, CashDrawerDevice cashDrawerDevice) {
            this.context = context;
            // Usable only for connection 6 or 7, and only if a printer device was configured when
            // the drawer was built; otherwise the error message is set.
            this.initialized = cashDrawerDevice != null && (cashDrawerDevice.connection == 6 || cashDrawerDevice.connection == 7)
                    && DevicesProvider.getPrinterDevice() != null;
            // A null configuration falls back to the default kick.
            this.openSequence = cashDrawerDevice != null ? parseSequence(cashDrawerDevice.getOpenSequence()) : DEFAULT_OPEN_SEQUENCE;
            if (!initialized)
                errorMessage = MsgCloud.getMessage("PrinterNotConfigured");
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void setOnCashDrawerListener(OnCashDrawerListener listener) {
            this.listener = listener;
        }

        @Override
        public void openDrawer() {
            // A printer is fetched for each opening and closed right after, so the drawer holds no
            // printer between openings.
            PrinterManager printer = DevicesProvider.getPrinter(context);
            try {
                // A missing or uninitialized printer takes the same path as a failed send, so the
                // listener sees one message for both.
                if (printer == null || !printer.isInitialized)
                    throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
                printer.sendRawSequenceToPrinter(openSequence);
            } catch (DeviceException e) {
                errorMessage = MsgCloud.getMessage("ErrorConnectingPrinter");
                if (listener != null)
                    listener.onException(errorMessage);
            } finally {
                try {
                    // A failure to close is ignored, so it cannot replace the error already
                    // reported.
                    if (printer != null)
                        printer.close();
                } catch (DeviceException ignored) {
                }
            }
        }

        @Override
        public void close() {
            listener = null;
        }

        private static byte[] parseSequence(String sequence) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Splits on commas, semicolons and whitespace: "27, 112,0;25 250" gives 27, 112, 0,
            // 25, 250. Tokens that are not numbers are skipped, and & 0xFF keeps the low byte, so
            // 256 becomes 0 and -1 becomes 255.
            for (String value : sequence.split("[,;\\s]+")) {
                try {
                    if (!value.isEmpty())
                        bytes.write(Integer.parseInt(value.trim()) & 0xFF);
                } catch (NumberFormatException ignored) {
                }
            }
            // If nothing parsed, e.g. "" or "abc", the default kick is used.
            return bytes.size() > 0 ? bytes.toByteArray() : DEFAULT_OPEN_SEQUENCE;
        }
    }
}
