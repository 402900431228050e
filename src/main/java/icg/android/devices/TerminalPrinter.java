package icg.android.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Format.ErrorCodes;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.printers.IPrinter;

import java.util.ArrayList;
import java.util.List;

import terminal.printer.TerminalPrinterService;

/**
 * The built-in printer of an integrated payment terminal, which prints only images through the
 * terminal maker's printer service. What a PrinterManager sends is drawn row by row on a receipt
 * image the width of the paper (images as they come, text in a monospaced font that fits the
 * columns); the image goes to the service at each paper cut and when the printer is closed.
 */
public class TerminalPrinter implements IPrinter {

    private final Context context;
    private final String maker;
    private final Locale locale;
    private final int horizontalDots;
    private final int numCols;
    private final List<Bitmap> rows = new ArrayList<>();
    private final StringBuilder line = new StringBuilder();
    private boolean bold;
    private boolean bigSize;
    private boolean centered;
    private static android.media.ToneGenerator tone;

    public TerminalPrinter(Context context, String maker, Locale locale, int horizontalDots, int numCols) {
        this.context = context;
        this.maker = maker;
        this.locale = locale;
        this.horizontalDots = horizontalDots > 0 ? horizontalDots : 380;
        this.numCols = numCols > 0 ? numCols : 30;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    /**
     * The terminal's printer is not reached through a byte connection.
     */
    @Override
    public IConnection getConnection() {
        return null;
    }

    /**
     * Every code the buffer uses has a meaning here except the paper status, which the terminals
     * do not report.
     */
    @Override
    public byte[] getCode(FormatCodes code) {
        return code == FormatCodes.PAPER_STATUS ? new byte[0] : new byte[]{(byte) code.ordinal()};
    }

    /**
     * The terminals report no paper state: no status byte takes these values.
     */
    @Override
    public byte getErrorCode(ErrorCodes code) {
        return (byte) (0x80 | code.ordinal());
    }

    @Override
    public void sendCode(FormatCodes code) throws DeviceException {
        switch (code) {
            case INIT_PRINTER:
            case NORMAL:
                bold = false;
                bigSize = false;
                centered = false;
                break;
            case BOLD:
                bold = true;
                break;
            case BIG_SIZE:
            case DOUBLE_WIDTH:
            case BIG_SIZE_DOUBLE_WIDTH:
            case EXTRA_BIG_SIZE:
                bigSize = true;
                break;
            case ALIGN_CENTER:
                centered = true;
                break;
            case ALIGN_LEFT:
                centered = false;
                break;
            case LF:
                rows.add(drawText(line.toString()));
                line.setLength(0);
                break;
            case CUT_PAPER:
                flush();
                break;
            default:
                break;
        }
    }

    @Override
    public void sendCode(FormatCodes[] codes) throws DeviceException {
        for (FormatCodes code : codes)
            sendCode(code);
    }

    @Override
    public byte recieveStatusCode() {
        return 0;
    }

    @Override
    public void sendTextLine(String text) {
        line.append(text);
    }

    @Override
    public void sendImage(int[] pixels, int width, int height) {
        Bitmap image = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                image.setPixel(x, y, index < pixels.length && pixels[index] != 0 ? Color.BLACK : Color.WHITE);
            }
        }
        rows.add(image);
    }

    @Override
    public void sendLargeImage(int[] pixels, int width, int height) {
        sendImage(pixels, width, height);
    }

    /**
     * The terminals print no QR codes from data: the text is printed instead.
     */
    @Override
    public void sendQrData(String data) {
        rows.add(drawText(data));
    }

    @Override
    public void playSound(byte soundIndex) {
        if (tone == null)
            tone = new android.media.ToneGenerator(android.media.AudioManager.STREAM_NOTIFICATION, 100);
        tone.startTone(android.media.ToneGenerator.TONE_PROP_BEEP, 200 * Math.max(1, soundIndex));
    }

    /**
     * A raw document for these printers is an encoded image (PNG or JPEG).
     */
    @Override
    public void printRawDocument(byte[] data) throws DeviceException {
        Bitmap image = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        if (image == null)
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        rows.add(image);
        flush();
    }

    @Override
    public void sendRawSequenceToPrinter(byte[] data) throws DeviceException {
        printRawDocument(data);
    }

    @Override
    public void close() throws DeviceException {
        if (line.length() > 0) {
            rows.add(drawText(line.toString()));
            line.setLength(0);
        }
        flush();
    }

    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, bold ? Typeface.BOLD : Typeface.NORMAL));
        float textSize = horizontalDots / (numCols * 0.6f);
        paint.setTextSize(bigSize ? textSize * 2 : textSize);
        int height = (int) Math.ceil(paint.getFontSpacing());
        Bitmap row = Bitmap.createBitmap(horizontalDots, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(row);
        canvas.drawColor(Color.WHITE);
        float x = centered ? Math.max(0, (horizontalDots - paint.measureText(text.trim())) / 2) : 0;
        canvas.drawText(centered ? text.trim() : text, x, -paint.ascent(), paint);
        return row;
    }

    private void flush() throws DeviceException {
        if (rows.isEmpty())
            return;
        int height = 0;
        for (Bitmap row : rows)
            height += row.getHeight();
        Bitmap receipt = Bitmap.createBitmap(horizontalDots, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(receipt);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap row : rows) {
            canvas.drawBitmap(row, 0, top, null);
            top += row.getHeight();
        }
        rows.clear();
        if (!printReceipt(receipt))
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
    }

    /**
     * Hands a composed receipt image to the printer; false when it was not printed.
     */
    protected boolean printReceipt(Bitmap receipt) {
        return TerminalPrinterService.print(context, maker, receipt);
    }

    protected Context getContext() {
        return context;
    }
}
