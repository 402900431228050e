/*
 * Drives an Epson printer at a TCP address through the Epos2 Printer object. The constructor
 * connects right away. sendByteSequence and addImage only queue commands in the printer's buffer.
 * close sends the whole buffer, waits for the printer's receive callback and then disconnects. The
 * same object acts as the receive listener, so close and onPtrReceive meet on its monitor. Both
 * raw read methods return empty arrays, and status is derived from the printer's paper state.
 */
package icg.android.device.connections;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

public class EPSONTcpIpConnection implements IConnection, ReceiveListener {

    /**
     * Milliseconds, used both as the sendData timeout and as the upper bound on waiting for
     * onPtrReceive in close.
     */
    private final static int TIMEOUT = 15000;
    private boolean isConnected;
    private final Printer mPrinter;

    public EPSONTcpIpConnection(Context context, String address) throws DeviceException {

        try
        {
            mPrinter =  new Printer(8, 0, context);
            final String communicationChannelAddress = "TCP:" + address;
            // The address gets a TCP: prefix to form the Epos2 target. Any failure in these steps
            // is reported only as CONNECTION_FAILED.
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

    @Override
    public void open() throws DeviceException {
    }

    /**
     * Queues the whole bitmap, from its origin to its full width and height, onto the command
     * buffer; nothing is sent until close.
     */
    public void addImage(Bitmap image) throws Epos2Exception {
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
                // The buffer is cleared after disconnecting so no queued commands stay on the
                // Printer object. isConnected turns false, so a second close sends nothing.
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
            // Wakes the thread waiting in close. The code and status passed in are not examined,
            // so success and failure both end the wait.
            notify();
        }
    }

    @Override
    public int getDeviceConnection() {
        return 1;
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
