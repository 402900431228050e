/*
 * Shared entry points for sending Star printer commands. Each send creates a worker thread, starts
 * it and blocks until it finishes. The worker reports a Result and a numeric code through the
 * SendCallback. The two static helpers turn that report into a DeviceException error code and a
 * localized message for callers.
 */
package icg.android.device.connections;

import android.content.Context;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;

public class STARCommunication {

    /**
     * Names the stage at which a send stopped. The worker threads advance it before each step, so
     * a failure keeps the stage it had reached.
     */
    public enum Result
    {
        Success,
        ErrorUnknown,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorWritePort,
        ErrorReadPort,
    }

    public static class CommunicationResult
    {
        private final Result mResult;
        private final int mCode;

        public CommunicationResult(Result result, int code)
        {
            mResult = result;
            mCode = code;
        }

        public Result getResult()
        {
            return mResult;
        }

        public int getCode()
        {
            return mCode;
        }
    }

    public interface SendCallback
    {
        void onStatus(CommunicationResult communicationResult);
    }

    /**
     * Checked send: the worker wraps the write in a checked block and inspects printer status
     * before and after it, allowing 30000 ms for the closing check. Port settings are always an
     * empty string.
     */
    public static void sendCommands(
            final Object lock,
            byte[] commands,
            String portName,
            int timeout,
            Context context,
            final SendCallback callback
    )
    {
        final String portSettings = "";
        final int endCheckedBlockTimeoutMillis = 30000;

        SendCommandThread sendCommandThread = new SendCommandThread(lock, commands, portName, portSettings, timeout, endCheckedBlockTimeoutMillis, context, callback);
        sendCommandThread.startThread();
    }

    /**
     * Unchecked send: status is read once before writing, and no checked block is used.
     */
    public static void sendCommandsDoNotCheckCondition(
            final Object lock,
            byte[] commands,
            String portName,
            int timeout,
            Context context,
            final SendCallback callback
    )
    {
        final String portSettings = "";

        SendCommandDoNotCheckConditionThread sendCommandDoNotCheckConditionThread = new SendCommandDoNotCheckConditionThread(lock, commands, portName, portSettings, timeout, context, callback);
        sendCommandDoNotCheckConditionThread.startThread();
    }

    /**
     * Only -3 becomes NO_PAPER_DETECTED. Every other code, including 0, maps to CONNECTION_FAILED,
     * so callers test the code for non-zero first.
     */
    public static DeviceException.ErrorCode getCommunicationResultCode(int code) {
        DeviceException.ErrorCode errorCode = DeviceException.ErrorCode.CONNECTION_FAILED;
        if (code == -3) {
            errorCode = DeviceException.ErrorCode.NO_PAPER_DETECTED;
        }
        return errorCode;
    }

    /**
     * Success and ErrorUnknown fall through to the UnknownError text, and both checked-block
     * failures share the offline message.
     */
    public static String getCommunicationResultMessage(Result result) {
        String errorMessage = MsgCloud.getMessage("UnknownError");
        switch (result) {
            case ErrorOpenPort:
                errorMessage = MsgCloud.getMessage("FailOpenPort");
                break;
            case ErrorBeginCheckedBlock:
            case ErrorEndCheckedBlock:
                errorMessage = MsgCloud.getMessage("PrinterIsOffline");
                break;
            case ErrorWritePort:
                errorMessage = MsgCloud.getMessage("WritePortError");
                break;
            case ErrorReadPort:
                errorMessage = MsgCloud.getMessage("ReadPortError");
                break;
        }
        return errorMessage;
    }
}
