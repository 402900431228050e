/*
 * Drives the program lock screen as the configuration opens it: the password box is touched, 4, 3,
 * 2, 1 and INTRO are pressed on the number pad, and Accept closes the screen. The passcode is then
 * read back twice, from the Pos row of the terminal database and from the configuration held in
 * memory, so both must hold it.
 */
package icg.android.programLock;

import android.content.Intent;
import android.database.Cursor;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.form.FormPasswordBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program lock of the configuration: the lock passcode typed on the number pad is stored in the terminal, where
 * seller selection and the sale screens ask for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramLockActivityTest {

    @Test
    public void storesTheLockPasscodeTyped() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // The isConfiguration extra opens the screen as the configuration does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramLockActivity.class).putExtra("isConfiguration", true);
        ProgramLockActivity screen = Terminal.start(ProgramLockActivity.class, intent).get();

        Screens.touch(Shown.view(screen, FormPasswordBox.class));
        Screens.pressKeys(Shown.view(screen, NumericKeyboard.class), "4", "3", "2", "1", "INTRO");
        assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
        SaleStart.waitFor(screen::isFinishing);

        // The failure text is the message the screen shows, which tells why Accept left it open.
        assertTrue(Screens.shownMessage(screen), screen.isFinishing());
        assertEquals("4321", lockPassword());
        assertEquals("4321", configuration.getPos().getLockPassword());
    }

    private static String lockPassword() {
        try (Cursor cursor = Terminal.database().query("SELECT LockPassword FROM Pos WHERE PosId = " + Terminal.POS)) {
            // Gives null when the terminal's Pos row is missing, so the equality check then fails
            // rather than throwing.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
