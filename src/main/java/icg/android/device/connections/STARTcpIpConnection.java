/*
 * Prints a single bitmap or opens the cash drawer on a Star printer over TCP, using the StarIoExt
 * command builder. Nothing is contacted when the object is created or opened; addImage and
 * setOpenDrawer only record what to do. close builds the commands and sends them through
 * STARCommunication, which blocks until the worker thread has finished. The callback stores the
 * worker's result in a field, and close turns a non-zero code into a DeviceException. The raw byte
 * methods do nothing.
 */
package icg.android.device.connections;

import android.content.Context;
import android.graphics.Bitmap;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

public class STARTcpIpConnection implements IConnection {

    private final Context activity;
    private boolean isConnected;
    private final String portName;
    private Bitmap image;
    /**
     * Written by mCallback on the worker thread. The join in the send path makes the write visible
     * to close before close reads it.
     */
    private STARCommunication.CommunicationResult communicationResult;
    private final StarIoExt.Emulation emulation;
    private boolean openDrawer;
    private final static int TIMEOUT = 10000;

    /**
     * Keeps only the latest result; the field is not reset between sends.
     */
    private final STARCommunication.SendCallback mCallback = new STARCommunication.SendCallback() {
        @Override
        public void onStatus(STARCommunication.CommunicationResult mCommunicationResult){
            communicationResult = mCommunicationResult;
        }
    };


    /**
     * A failure here, such as a null printerBrand reaching contains, is reported as
     * CONNECTION_FAILED.
     */
    public STARTcpIpConnection(Context context, String address, String printerBrand) throws DeviceException {
        try {
            activity = context;
            portName = "TCP:" + address;
            emulation = getEmulation(printerBrand);
            isConnected = true;
        }
        catch (Exception e){
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void open() throws DeviceException {
    }

    /**
     * Brand strings containing TSP650II select StarLine emulation; any other value gets
     * StarGraphic.
     */
    private StarIoExt.Emulation getEmulation(String printerName) {

        StarIoExt.Emulation starEmulation;
        if (printerName.contains("TSP650II")) {
            starEmulation =  StarIoExt.Emulation.StarLine;
        }
        else {
            starEmulation =  StarIoExt.Emulation.StarGraphic;
        }
        return starEmulation;
    }

    public void addImage(Bitmap image) {
        this.image = image;
    }

    public void setOpenDrawer() {
        openDrawer = true;
    }

    @Override
    public byte recieveStatusResponse() {
        return 0;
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
        return;
    }

    @Override
    public void close() throws DeviceException {
        try {
            if (isConnected) {
                // An image takes priority: when both an image and a drawer request are set, only
                // the print is sent.
                if (image != null){
                    printImage();
                }
                else if (openDrawer){
                    openDrawer();
                }
                // Cleared after the first close, so later calls send nothing.
                isConnected = false;
            }
        }
        catch (Exception ex
        )
        {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }

        // Checked outside the try so the mapped code and message reach the caller instead of a
        // plain CONNECTION_FAILED. Example: a report with code -3 and ErrorEndCheckedBlock throws
        // NO_PAPER_DETECTED with the offline message.
        if (communicationResult != null && communicationResult.getCode() != 0) {
            DeviceException.ErrorCode errorCode = STARCommunication.getCommunicationResultCode(communicationResult.getCode());
            String errorMessage = STARCommunication.getCommunicationResultMessage(communicationResult.getResult());
            throw new DeviceException(errorCode, errorMessage);
        }
    }

    /**
     * Builds one document holding the bitmap plus a partial cut with feed, and sends it with
     * status checks. This object is passed as the lock, so the workers for one connection run one
     * at a time.
     */
    private void printImage() {
        final ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        builder.appendBitmap(image, false);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        STARCommunication.sendCommands(this, builder.getCommands(), portName, TIMEOUT, activity, mCallback);
    }

    /**
     * Drives peripheral channel 1 through the unchecked send path, which reads status once but
     * uses no checked block.
     */
    private void openDrawer() {
        final ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        builder.appendPeripheral(ICommandBuilder.PeripheralChannel.No1);
        builder.endDocument();
        STARCommunication.sendCommandsDoNotCheckCondition(this, builder.getCommands(), portName, TIMEOUT, activity, mCallback);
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
