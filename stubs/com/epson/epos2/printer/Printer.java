/*
 * Stand-in for the Epson ePOS2 SDK's printer. The SDK is a vendor library that cannot be had here.
 * This stand-in speaks to "TCP:<address>" targets over the raw ESC/POS port 9100 (commands are
 * buffered by addCommand and sent by sendData, which then reports the job to the listener); USB
 * and Bluetooth targets need the SDK's drivers and fail to connect. Images are sent as ESC/POS
 * raster images. The paper state is not queried and reads as present.
 */
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.epos2.Epos2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Printer {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Socket socket;
    private ReceiveListener listener;

    public Printer(int series, int lang, Context context) {
    }

    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || !target.startsWith("TCP:"))
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(target.substring(4), 9100), timeout > 0 ? timeout : 10000);
        } catch (IOException | IllegalArgumentException e) {
            socket = null;
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    public void addCommand(byte[] data) throws Epos2Exception {
        buffer.write(data, 0, data.length);
    }

    public void addImage(Bitmap image, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress)
            throws Epos2Exception {
        int bytesPerRow = (width + 7) / 8;
        byte[] raster = new byte[8 + bytesPerRow * height];
        raster[0] = 0x1D;
        raster[1] = 'v';
        raster[2] = '0';
        raster[4] = (byte) (bytesPerRow & 0xFF);
        raster[5] = (byte) (bytesPerRow >> 8);
        raster[6] = (byte) (height & 0xFF);
        raster[7] = (byte) (height >> 8);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = image.getPixel(x + col, y + row);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128)
                    raster[8 + row * bytesPerRow + col / 8] |= (byte) (0x80 >> (col % 8));
            }
        }
        buffer.write(raster, 0, raster.length);
    }

    public PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo(0);
    }

    public void sendData(int timeout) throws Epos2Exception {
        if (socket == null)
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        try {
            OutputStream output = socket.getOutputStream();
            output.write(buffer.toByteArray());
            output.flush();
        } catch (IOException e) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        if (listener != null)
            listener.onPtrReceive(this, 0, getStatus(), "");
    }

    public void disconnect() throws Epos2Exception {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        } finally {
            socket = null;
        }
    }

    public void clearCommandBuffer() {
        buffer.reset();
    }
}
