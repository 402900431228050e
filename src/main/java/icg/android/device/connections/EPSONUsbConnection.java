/*
 * Drives an Epson printer attached by USB through the Epos2 Printer object. The constructor finds
 * the attached device whose vendor and product ids match, builds its USB channel from that
 * device's file descriptor and connects. Commands and images are only queued in the printer's
 * buffer until close sends them. close waits on this object's monitor until onPtrReceive fires or
 * the timeout passes, then disconnects. Both raw read methods return empty arrays, and status is
 * derived from the paper state.
 */
package icg.android.device.connections;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.device.filters.USBDeviceFilter;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.util.List;

public class EPSONUsbConnection implements IConnection, ReceiveListener {

    /**
     * Milliseconds, used both as the sendData timeout and as the upper bound on waiting for
     * onPtrReceive in close.
     */
    private final static int TIMEOUT = 15000;
    private boolean isConnected;
    private final Printer mPrinter;

    public EPSONUsbConnection(Context context, String vendorId, String productId) throws DeviceException {

        try
        {
            mPrinter =  new Printer(8, 0, context);
            // Resolves the USB channel from the attached devices; if nothing matches, connect
            // receives an empty string. Any failure here is reported only as CONNECTION_FAILED.
            final String communicationChannelAddress = getCommunicationChannel(vendorId, productId, context);
            mPrinter.connect(communicationChannelAddress, -2);
            // Registering this object as the listener is what lets onPtrReceive release the wait
            // in close.
            mPrinter.setReceiveEventListener(this);
            isConnected = true;
        }
        catch (Exception ex) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    /**
     * Compares each listed device's vendor and product ids with the parsed strings and stops at
     * the first match. It returns USB: followed by that device's file descriptor, for example
     * USB:12. With no match the result stays an empty string.
     */
    private String getCommunicationChannel(String vendorId, String productId, Context context) {

        String result = "";
        List<USBDeviceEnvelope> usbDevicesList = USBDeviceFilter.getDevicesNamesList(context, 7);
        for (USBDeviceEnvelope item : usbDevicesList) {
            if (item.vendorId == getIntValue(vendorId) && item.productId == getIntValue(productId)){
                result = "USB:" + item.usbFileDescriptor;
                break;
            }
        }
        return result;
    }

    /**
     * Parses a decimal id and returns 0 for null, empty or non-numeric input, so a missing id only
     * matches a listed device whose id is also 0.
     */
    private int getIntValue(String value) {
        int result = 0;
        if (value != null && !value.isEmpty()) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception ex) {
                result = 0;
            }
        }
        return result;
    }

    @Override
    public void open() throws DeviceException {
    }

    public void addImage(Bitmap image) throws Epos2Exception {
        // Queues the whole bitmap, from its origin to its full width and height, onto the command
        // buffer; nothing is sent until close.
        mPrinter.addImage(image,0, 0, image.getWidth(), image.getHeight(), -2, -2, -2, 3.0, -2);
    }

    @Override
    public byte recieveStatusResponse() {

        // Maps the paper state to a single byte: 0 gives 0x00, 1 gives 0x1E and any other value
        // gives 0x7E.
        PrinterStatusInfo status = this.mPrinter.getStatus();
        switch (status.getPaper()) {
            case 0:
                return (byte) 0x00;
            case 1:
                return (byte) 0x1E;
            default:
                return (byte) 0x7E;
        }
    }

    @Override
    public byte[] recieveByteSequence() throws DeviceException {
        return new byte[0];
    }

    @Override
    public byte[] recieveByteSequence(byte start) throws DeviceException {
        return new byte[0];
    }

    @Override
    public void sendByteSequence(byte[] bytes) throws DeviceException {
        try {
            // Only appends to the Epos2 command buffer; the bytes reach the printer when close
            // calls sendData.
            this.mPrinter.addCommand(bytes);
        } catch (Exception ex) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void close() throws DeviceException {
        try
        {
            if (isConnected)
            {
                try {
                    // released by onPtrReceive once the printer has processed the data
                    synchronized (this) {
                        // The monitor is held across sendData so that a listener running on
                        // another thread cannot notify before wait starts. wait releases the
                        // monitor and returns on notify or after TIMEOUT, whichever comes first.
                        this.mPrinter.sendData(TIMEOUT);
                        wait(TIMEOUT);
                    }
                } finally {
                    // Runs even if sendData or wait throws, so the printer is disconnected on
                    // every path once isConnected was true.
                    disconnectPrinter();
                }
            }
        }
        catch (Exception ex) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    private void disconnectPrinter() throws DeviceException {
        try {
            if (this.mPrinter != null) {
                this.mPrinter.disconnect();
                // The buffer is cleared after disconnecting, and isConnected turns false so a
                // second close sends nothing.
                this.mPrinter.clearCommandBuffer();
                isConnected = false;
            }
        } catch (Exception ex) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void onPtrReceive(
            Printer printer,
            int code,
            PrinterStatusInfo status,
            String printJobId
    )
    {
        synchronized (this) {
            // Wakes the thread waiting in close. The callback's code and status are not examined,
            // so any outcome ends the wait.
            notify();
        }
    }

    @Override
    public int getDeviceConnection() {
        return 3;
    }

    @Override
    public void initializeInputStream() {
        //irrelevant
    }

    @Override
    public boolean hasPermission() {
        //irrelevant
        return false;
    }

}
