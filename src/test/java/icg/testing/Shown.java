package icg.testing;

import java.lang.reflect.Field;

import icg.android.controls.messageBox.MessageBox;

/** What a screen's message box shows: its message while it is visible, else null. */
public final class Shown {

    private Shown() {
    }

    public static String message(MessageBox messageBox) throws Exception {
        if (messageBox == null || !messageBox.isVisible())
            return null;
        Field message = MessageBox.class.getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(messageBox);
    }
}
