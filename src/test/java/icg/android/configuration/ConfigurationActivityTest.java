/*
 * Exercises the back-office ConfigurationActivity by calling its menu, option and message box
 * callbacks directly. It then checks what they leave behind in LocalConfiguration, the message
 * box, toasts and started intents. The cloud on-line flag and MsgCloud are both process-wide, so
 * offlineInEnglish runs after every test to put them back.
 */
package icg.android.configuration;

import android.content.Intent;
import android.database.Cursor;

import java.lang.reflect.Field;

import icg.android.controls.messageBox.MessageBox;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.localization.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The back-office menu the login opens: language, reset, and the configuration screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {


    /**
     * Runs after each test. The language test switches the messages to Spanish and the online test
     * sets the cloud on line, and either change would otherwise carry into the next test.
     */
    @After
    public void offlineInEnglish() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        MsgCloud.initializeFromFile(Language.ENGLISH.getId(), Language.ENGLISH.getId());
    }

    private static ConfigurationActivity open() {
        return Terminal.start(ConfigurationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class)).get();
    }

    /**
     * Reads the column from the first LocalConfiguration row as a long. The row must exist,
     * because the result of moveToFirst is not checked.
     */
    private static long localConfiguration(String column) {
        try (Cursor cursor = Terminal.database().query("SELECT " + column + " FROM LocalConfiguration")) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * The text a MessageBox shows is kept in a private field named message, so the test reads it
     * through reflection.
     */
    private static String message(MessageBox messageBox) throws Exception {
        Field message = MessageBox.class.getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(messageBox);
    }

    @Test
    public void changingTheLanguageKeepsItAndAsksForARestart() throws Exception {
        Terminal.configured(LicenseType.REST);
        ConfigurationActivity screen = open();
        // The restart text is fetched before the language changes, while the messages are still in
        // English.
        String mustShutdown = MsgCloud.getMessage("MustShutdownApp");

        screen.onMenuSelected(null, 1002);
        // Choosing the language already in use shows no message.
        screen.onOptionSelected(null, Language.ENGLISH.getId(), "English", null);
        MessageBox messageBox = screen.findViewById(R.id.messageBox);
        assertFalse(messageBox.isVisible());

        screen.onOptionSelected(null, Language.SPANISH.getId(), "Español", null);
        assertEquals(Language.SPANISH.getId(), localConfiguration("LanguageId"));
        assertTrue(messageBox.isVisible());
        assertTrue(message(messageBox).endsWith(mustShutdown));
    }

    /** A reset is asked for first; cancelling it leaves no reset pending. */
    @Test
    public void cancelledResetIsNotPending() throws Exception {
        Terminal.configured(LicenseType.REST);
        Terminal.database().execSQL("UPDATE LocalConfiguration SET ResetPending = 1");
        ConfigurationActivity screen = open();
        screen.onMenuSelected(null, 1001);
        MessageBox messageBox = screen.findViewById(R.id.messageBox);
        assertTrue(messageBox.isVisible());
        // Per this test's description, this answer cancels the reset: the pending flag set before
        // opening drops to 0 and the menu stays open.
        screen.onMessageBoxResult(3, true, 0);
        assertEquals(0, localConfiguration("ResetPending"));
        assertFalse(screen.isFinishing());
    }

    /** The configuration screens need the cloud; a second touch while one opens is dropped. */
    @Test
    public void configurationScreensOpenOnlyOnline() throws Exception {
        Terminal.configured(LicenseType.REST);
        ConfigurationActivity screen = open();

        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        // While off line, no screen starts and a toast gives the reason.
        screen.onConfigurationButtonClick(112);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(MsgCloud.getMessage("NotAvailableWithoutInternet"), ShadowToast.getTextOfLatestToast());

        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        screen.onConfigurationButtonClick(112);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CurrencyListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isConfiguration", false));

        // The currency list launched above has not come back yet, so this repeated touch starts
        // nothing.
        screen.onConfigurationButtonClick(112);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // This menu entry closes the back-office menu.
        screen.onMenuSelected(null, 1);
        assertTrue(screen.isFinishing());
    }
}
