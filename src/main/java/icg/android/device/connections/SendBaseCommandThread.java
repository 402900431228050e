/*
 * Holds the inputs shared by the two Star worker threads, along with two helpers. startThread runs
 * the worker and blocks the caller until it ends. resultSendCallback packs a Result and a code for
 * the callback.
 */
package icg.android.device.connections;

import android.content.Context;

import com.starmicronics.stario.StarIOPort;

class SendBaseCommandThread extends Thread {

    protected final byte[] mCommands;
    protected String mPortName;
    protected final STARCommunication.SendCallback mCallback;
    protected final Object mLock;
    protected String mPortSettings;
    protected int mTimeout;
    protected Context mContext;
    /**
     * Acquired and released inside run; it starts null for every new thread.
     */
    protected StarIOPort mPort;

    SendBaseCommandThread(final Object lock, byte[] commands, String portName, String portSettings, int timeout, Context context, final STARCommunication.SendCallback callback) {
        mCommands = commands;
        mPortName = portName;
        mPortSettings = portSettings;
        mTimeout = timeout;
        mContext = context;
        mCallback = callback;
        mLock = lock;
    }

    /**
     * Joining makes the send synchronous for the caller. If the caller is interrupted, the join
     * ends early and startThread returns while the worker may still be running.
     */
    protected void startThread() {
        this.start();
        try {
            this.join();
        } catch (InterruptedException e) {
            //nothing here
        }
    }

    /**
     * A null callback means the report is dropped.
     */
    protected static void resultSendCallback(STARCommunication.Result result, int code, STARCommunication.SendCallback callback) {
        if (callback != null) {
            STARCommunication.CommunicationResult communicationResult = new STARCommunication.CommunicationResult(result, code);
            callback.onStatus(communicationResult);
        }
    }

}
