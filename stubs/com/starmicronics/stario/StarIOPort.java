/*
 * Stand-in for the StarIO SDK's port. The SDK is a vendor library that cannot be had here. This
 * stand-in opens "TCP:<address>" ports as a raw socket on port 9100 and writes the commands to
 * it; the printer's automatic status is not read, so a connected printer reports itself online
 * with paper and a closed cover. Other port types need the SDK's drivers and fail to open.
 */
package com.starmicronics.stario;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class StarIOPort {

    private final Socket socket;
    private int endCheckedBlockTimeout;

    private StarIOPort(Socket socket) {
        this.socket = socket;
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeout, Context context) throws StarIOPortException {
        if (portName == null || !portName.startsWith("TCP:"))
            throw new StarIOPortException("Unsupported port " + portName);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(portName.substring(4), 9100), timeout);
        } catch (IOException | IllegalArgumentException e) {
            throw new StarIOPortException("Failed to open port " + portName);
        }
        return new StarIOPort(socket);
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
        try {
            port.socket.close();
        } catch (IOException e) {
            throw new StarIOPortException("Failed to close port");
        }
    }

    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        return retreiveStatus();
    }

    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        return retreiveStatus();
    }

    public void setEndCheckedBlockTimeoutMillis(int timeout) {
        this.endCheckedBlockTimeout = timeout;
    }

    public void writePort(byte[] data, int offset, int length) throws StarIOPortException {
        try {
            socket.getOutputStream().write(data, offset, length);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new StarIOPortException("Failed to write port");
        }
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        StarPrinterStatus status = new StarPrinterStatus();
        status.offline = !socket.isConnected() || socket.isClosed();
        status.rawLength = status.offline ? 0 : 1;
        return status;
    }
}
