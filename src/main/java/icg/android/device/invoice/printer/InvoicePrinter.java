package icg.android.device.invoice.printer;

import android.content.Context;

import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.devices.connections.DeviceException;
import icg.devices.connections.TcpIpConnection;
import icg.tpv.entities.devices.InvoicePrinterDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The A4 printer invoices go to: a network printer that takes PDF documents on its raw port,
 * each sent as a PJL job named after the document.
 */
public class InvoicePrinter {

    private static final String UEL = "\u001B%-12345X";

    private Context context;
    private TcpIpConnection connection;

    public InvoicePrinter(OnPrintManagementListener listener) {
        this.context = listener.getContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sends a PDF of pageCount pages as one job. A printer that is not configured, disabled or
     * unreachable throws CONNECTION_FAILED.
     */
    public void sendRawSequence(String jobName, int pageCount, byte[] pdfData) throws DeviceException {
        InvoicePrinterDevice device = DevicesProvider.getInvoicePrinterDevice();
        if (device == null || !device.isEnabled() || device.getIp() == null || device.getIp().isEmpty())
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);

        String name = jobName == null ? "" : jobName.replace('"', '\'');
        String header = UEL + "@PJL JOB NAME=\"" + name + "\" DISPLAY=\"" + name + " (" + pageCount + ")\"\r\n"
                + "@PJL ENTER LANGUAGE=PDF\r\n";
        String footer = UEL + "@PJL EOJ NAME=\"" + name + "\"\r\n" + UEL;

        ByteArrayOutputStream job = new ByteArrayOutputStream();
        byte[] headerBytes = header.getBytes(StandardCharsets.US_ASCII);
        byte[] footerBytes = footer.getBytes(StandardCharsets.US_ASCII);
        job.write(headerBytes, 0, headerBytes.length);
        job.write(pdfData, 0, pdfData.length);
        job.write(footerBytes, 0, footerBytes.length);

        close();
        connection = new TcpIpConnection(device.getIp(), device.getPort());
        connection.sendByteSequence(job.toByteArray());
    }

    public void close() {
        try {
            if (connection != null)
                connection.close();
        } catch (DeviceException ignored) {
        }
        connection = null;
    }
}
