/*
 * Stand-in for the StarIO extension SDK (a vendor library, not served by the package
 * registries). Its builder writes the document in the Star raster command set: raster mode on
 * (ESC * r A), each image row as "b n1 n2 data", raster mode off (ESC * r B), then the cut
 * (ESC d 3) and the drawer kick (BEL) when asked for; the document ends with a line feed.
 */
package com.starmicronics.starioextension;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class StarIoExt {

    public enum Emulation {StarLine, StarGraphic}

    public static ICommandBuilder createCommandBuilder(Emulation emulation) {
        return new RasterCommandBuilder();
    }

    private static class RasterCommandBuilder implements ICommandBuilder {

        private final ByteArrayOutputStream commands = new ByteArrayOutputStream();

        @Override
        public void beginDocument() {
            commands.reset();
        }

        @Override
        public void appendBitmap(Bitmap bitmap, boolean diffusion) {
            write(0x1B, '*', 'r', 'A');
            int width = bitmap.getWidth();
            int bytesPerRow = (width + 7) / 8;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                byte[] row = new byte[bytesPerRow];
                for (int x = 0; x < width; x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    if (Color.alpha(pixel) > 127 && luminance < 128)
                        row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
                write('b', bytesPerRow % 256, bytesPerRow / 256);
                commands.write(row, 0, row.length);
            }
            write(0x1B, '*', 'r', 'B');
        }

        @Override
        public void appendCutPaper(CutPaperAction action) {
            write(0x1B, 'd', 3);
        }

        @Override
        public void appendPeripheral(PeripheralChannel channel) {
            write(0x07);
        }

        @Override
        public void endDocument() {
            write(0x0A);
        }

        @Override
        public byte[] getCommands() {
            return commands.toByteArray();
        }

        private void write(int... bytes) {
            for (int b : bytes)
                commands.write(b);
        }
    }
}
