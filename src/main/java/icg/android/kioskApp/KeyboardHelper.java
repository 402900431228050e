package icg.android.kioskApp;

import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Gathers the characters a keyboard-wedge device (barcode scanner, card reader, QR reader) types
 * one by one. A line feed or carriage return ends a reading: the characters gathered so far are
 * handed to the OnKeyboardListener as raw key codes and as a string, and the buffer starts again.
 */
public class KeyboardHelper {

    /** Receives each complete reading. */
    public interface OnKeyboardListener {
        void OnKeyboardReaded(byte[] keyCodes, String data);
    }

    /**
     * Receives the key-down events that carry no character (arrows, function keys...). An
     * Activity answers it with its own onKeyDown.
     */
    public interface OnKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    private static final char LINE_FEED = 10;
    private static final char CARRIAGE_RETURN = 13;

    private final ByteArrayOutputStream keyCodes = new ByteArrayOutputStream();
    private final StringBuilder buffer = new StringBuilder();
    private String lastReadedString = null;

    private OnKeyboardListener onKeyboardListener;
    private OnKeyListener onKeyListener;

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.onKeyboardListener = listener;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.onKeyListener = listener;
    }

    /** The last complete reading, or null while nothing was read yet. */
    public String getLastReadedString() {
        return lastReadedString;
    }

    /**
     * Adds one typed character. A line feed or carriage return ends the reading; keys without a
     * character (0) are ignored.
     */
    public synchronized void addChar(char c) {
        if (c == LINE_FEED || c == CARRIAGE_RETURN) {
            // A scanner may send both; the second one finds the buffer empty and does nothing.
            if (buffer.length() > 0)
                sendReading();
        } else if (c != 0) {
            buffer.append(c);
            byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            keyCodes.write(bytes, 0, bytes.length);
        }
    }

    /**
     * Handles a key event for an Activity's dispatchKeyEvent. Characters are gathered as addChar
     * does, a multiple-key event (a whole string at once) is a reading of its own, and key-downs
     * without a character go to the OnKeyListener. Returns whether the event was consumed.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                char c = (char) event.getUnicodeChar();
                if (c != 0) {
                    addChar(c);
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    addChar(CARRIAGE_RETURN);
                    return true;
                }
                return onKeyListener != null && onKeyListener.onKeyDown(event.getKeyCode(), event);

            case KeyEvent.ACTION_MULTIPLE:
                String characters = event.getCharacters();
                if (characters != null && !characters.isEmpty()) {
                    lastReadedString = characters;
                    if (onKeyboardListener != null)
                        onKeyboardListener.OnKeyboardReaded(characters.getBytes(StandardCharsets.UTF_8), characters);
                    return true;
                }
                return false;

            default:
                // Key-ups of the characters gathered above are consumed with them.
                return event.getUnicodeChar() != 0;
        }
    }

    private void sendReading() {
        String data = buffer.toString();
        byte[] codes = keyCodes.toByteArray();
        buffer.setLength(0);
        keyCodes.reset();
        lastReadedString = data;
        if (onKeyboardListener != null)
            onKeyboardListener.OnKeyboardReaded(codes, data);
    }
}
