/*
 * Worker thread for the checked Star send. Within the caller's lock it obtains the port, opens a
 * checked block, writes the commands and closes the block, waiting up to the configured time for
 * the printer to finish. It then releases the port and reports the outcome through the callback.
 * Printer status is inspected at both ends of the block, and any problem becomes a
 * StarIOPortException whose error code is passed on with the stage reached.
 */
package icg.android.device.connections;

import android.content.Context;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import icg.cloud.messages.MsgCloud;

class SendCommandThread extends SendBaseCommandThread {

    /**
     * Milliseconds applied to endCheckedBlock; STARCommunication passes 30000.
     */
    private final int mEndCheckedBlockTimeout;

    SendCommandThread(Object lock, byte[] commands, String portName, String portSettings, int timeout, int endCheckedBlockTimeout, Context context, STARCommunication.SendCallback callback) {
        super(lock, commands, portName, portSettings, timeout, context, callback);
        mEndCheckedBlockTimeout = endCheckedBlockTimeout;
    }

    @Override
    public void run(){
        // Starts at ErrorOpenPort and is moved forward before each step, so the reported Result
        // names the step that threw.
        STARCommunication.Result result = STARCommunication.Result.ErrorOpenPort;
        int code = 0;

        synchronized (mLock) {
            try {
                if (mPort == null) {
                    if (mPortName == null) {
                        // A missing port name reports ErrorOpenPort with code -1 without trying to
                        // open anything.
                        resultSendCallback(result, -1, mCallback);
                        return;
                    }
                    mPort = StarIOPort.getPort(mPortName, mPortSettings, mTimeout, mContext);
                }

                if (mPort == null) {
                    resultSendCallback(result, -1, mCallback);
                    return;
                }

                // beginCheckedBlock returns the status before writing. An offline printer aborts
                // here with ErrorBeginCheckedBlock, and nothing is written.
                result = STARCommunication.Result.ErrorBeginCheckedBlock;

                StarPrinterStatus status = mPort.beginCheckedBlock();

                if (status.offline) {
                    throw new StarIOPortException(MsgCloud.getMessage("PrinterIsOffline"));
                }
                result = STARCommunication.Result.ErrorWritePort;
                mPort.writePort(mCommands, 0, mCommands.length);

                result = STARCommunication.Result.ErrorEndCheckedBlock;
                // The timeout is set before endCheckedBlock, which waits for the printer to finish
                // and returns its status afterwards.
                mPort.setEndCheckedBlockTimeoutMillis(mEndCheckedBlockTimeout);
                status = mPort.endCheckedBlock();

                // Only the first matching condition is reported, in the order cover open, paper
                // empty, offline. For example, an open cover with no paper reports the cover
                // message.
                if (status.coverOpen) {
                    throw new StarIOPortException(MsgCloud.getMessage("PrinterCoverIsOpen"));
                } else if (status.receiptPaperEmpty) {
                    throw new StarIOPortException(MsgCloud.getMessage("ReceiptPaperIsEmpty"));
                } else if (status.offline) {
                    throw new StarIOPortException(MsgCloud.getMessage("PrinterIsOffline"));
                }

                result = STARCommunication.Result.Success;
            } catch (StarIOPortException e) {
                code = e.getErrorCode();
            }
            finally {
                // The port is released in finally on every path, including the early returns, so
                // the next send can acquire it; a release error is ignored.
                if (mPort != null && mPortName != null) {
                    try {
                        //noinspection deprecation
                        StarIOPort.releasePort(mPort);
                    } catch (StarIOPortException e) {
                        //nothing here
                    }
                    mPort = null;
                }
            }
            // Reports once per run, after the release, while still holding the lock.
            resultSendCallback(result, code, mCallback);
        }
    }
}
