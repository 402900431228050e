/*
 * Worker thread for the unchecked Star send. Inside the caller's lock it obtains the port,
 * confirms the printer answers a status request, writes the commands once and releases the port.
 * It then reports the stage reached and any error code. Unlike SendCommandThread, it uses no
 * checked block and ignores the cover, paper and offline flags.
 */
package icg.android.device.connections;

import android.content.Context;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import icg.cloud.messages.MsgCloud;

class SendCommandDoNotCheckConditionThread extends SendBaseCommandThread{

    SendCommandDoNotCheckConditionThread(Object lock, byte[] commands, String portName, String portSettings, int timeout, Context context, STARCommunication.SendCallback callback) {
        super(lock, commands, portName, portSettings, timeout, context, callback);
    }

    @Override
    public void run(){
        // result holds the stage in progress and is advanced just before each step, so a
        // StarIOPortException leaves the failing stage in place. code stays 0 unless such an
        // exception supplies one.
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

                result = STARCommunication.Result.ErrorWritePort;

                StarPrinterStatus status = mPort.retreiveStatus();
                // An empty raw status means the printer did not answer, so the write is skipped
                // and ErrorWritePort is reported.
                if (status.rawLength == 0) {
                    throw new StarIOPortException( MsgCloud.getMessage("UnableToCommunicateWithPrinter"));
                }

                mPort.writePort(mCommands, 0, mCommands.length);

                result = STARCommunication.Result.Success;
            } catch (StarIOPortException e) {
                code = e.getErrorCode();
            }
            finally {
                // Releasing in finally frees the port after success or failure, before the
                // callback runs; a release error is ignored.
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
            // The callback runs while the lock is still held.
            resultSendCallback(result, code, mCallback);
        }
    }
}
