/*
 * Opens the keyboard screen in password mode with an empty default and types 4, 3, 2, 1 into the
 * frame's edit text as hardware key events. It then compares the stored text with the text that
 * the field's layout draws.
 */
package icg.android.keyboardInput;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The keyboard screen asked for a passcode shows what is typed masked, and hands back the passcode typed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardInputActivityTest {

    @Test
    public void aPasscodeTypedShowsMasked() throws Exception {
        Terminal.configured(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), keyboardInputActivity.class);
        intent.putExtra("caption", "Passcode");
        intent.putExtra("defaultValue", "");
        intent.putExtra("passwordMode", true);
        keyboardInputActivity screen = Terminal.start(keyboardInputActivity.class, intent).get();
        EditText field = Shown.view(Shown.view(screen, KeyboardInputFrame.class), EditText.class);
        // Each key is sent as a press followed by a release, the pair a hardware keyboard
        // produces.
        for (int key : new int[]{KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_1}) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Terminal.idle();

        assertEquals("4321", field.getText().toString());
        // The layout holds the transformed text that is drawn, while getText keeps the digits
        // typed. Checking for 432 does not depend on which mask character is used.
        assertFalse(field.getLayout().getText().toString().contains("432"));
    }
}
