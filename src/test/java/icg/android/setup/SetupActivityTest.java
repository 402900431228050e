/*
 * Drives the setup screen under Robolectric against a local licence server whose serve override
 * bumps a shared counter before answering. The server is opened before each test and stopped after
 * it. Each test opens the screen through open, moves through the frames or relies on automatic
 * install, and then polls with waitForAnswer until the message box shows. Results are read from
 * three places: the message box's private message field, read by reflection; the count of
 * initialized LocalConfiguration rows; and the preferences the screen writes under
 * SetupMainActivity.MY_PREF.
 */
package icg.android.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import icg.android.controls.messageBox.MessageBox;
import icg.android.setup.frames.FrameIdentification;
import icg.android.setup.frames.FrameLanguageSelection;
import icg.cloud.messages.MsgCloud;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.localization.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The setup the start opens on a terminal without a licence: the language, then the account; the
 * licence server refuses the account, so the terminal stays unset and the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /** The licence server stand-in, counting what it is asked. */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * JUnit 4 builds a new test instance for each test method, so the requests counter starts at
     * zero in every test.
     */
    private LicenseServer licenseServer;

    @Before
    public void openLicenseServer() throws Exception {
        // The anonymous subclass only counts each request and then delegates to super.serve, so
        // the replies stay those of LicenseServer; the value open() returns is the one
        // stopLicenseServer stops.
        licenseServer = new LicenseServer() {
            @Override
            public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
                requests.incrementAndGet();
                return super.serve(session);
            }
        }.open();
    }

    @After
    public void stopLicenseServer() {
        licenseServer.stop();
    }


    /** The setup as the start opens it (enterSetup). */
    private static SetupActivity open(boolean autoInstall) throws Exception {
        Terminal.application();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class);
        // With autoInstall true, the third test sees requests reach the server with no frame
        // touched, built from the saved preferences; recoveryMode is false in every test.
        intent.putExtra("autoInstall", autoInstall);
        intent.putExtra("recoveryMode", false);
        return Terminal.start(SetupActivity.class, intent).get();
    }

    private static String message(MessageBox messageBox) throws Exception {
        // The text is read from MessageBox's private field named message; renaming that field
        // makes getDeclaredField throw NoSuchFieldException.
        Field message = MessageBox.class.getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(messageBox);
    }

    private static long localConfigurations() {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds; only rows with
        // Initialized = 1 count, so a row left uninitialised by a failed setup still gives zero.
        // The try-with-resources closes the cursor.
        try (Cursor cursor = Terminal.database().query("SELECT COUNT(*) FROM LocalConfiguration WHERE Initialized = 1")) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Idles at most 60 rounds and stops as soon as the box is visible; it never fails on timeout
     * and leaves the isVisible assertion that follows to report it.
     */
    private void waitForAnswer(MessageBox messageBox) {
        for (int i = 0; i < 60 && !messageBox.isVisible(); i++)
            Terminal.idle();
    }

    @Test
    public void refusedAccountLeavesTheTerminalUnset() throws Exception {
        SetupActivity setup = open(false);
        // Frame 1 is the frame shown on opening, the one that holds the language selection used
        // next.
        assertEquals(1, setup.navigator.getVisibleFrame());

        // Calls onItemSelected on the language frame found in the window, with a null sender and
        // index 0, which moves the navigator on to frame 2.
        Shown.view(setup.getWindow().getDecorView(), FrameLanguageSelection.class).onItemSelected(null, 0, Language.ENGLISH);
        assertEquals(2, setup.navigator.getVisibleFrame());

        FrameIdentification account = setup.navigator.getIdentificationFrame();
        account.setTextBoxValue(FrameIdentification.USER_TEXTBOX, "owner@shop.example");
        account.setTextBoxValue(FrameIdentification.PASSWORD_TEXTBOX, "secret");
        // Menu option 4 on frame 2 sends the typed account; the answer comes back asynchronously,
        // hence the wait.
        setup.onMenuSelected(null, 4);
        waitForAnswer(setup.messageBox);

        assertTrue(requests.get() > 0);
        assertTrue(setup.messageBox.isVisible());
        assertFalse(message(setup.messageBox).isEmpty());
        // Although the account was refused, no initialized configuration exists and the screen
        // stays open; the user and the language were still saved, the language as its id in
        // decimal text.
        assertEquals(0, localConfigurations());
        assertFalse(setup.isFinishing());
        SharedPreferences saved = setup.getSharedPreferences(SetupMainActivity.MY_PREF, 0);
        assertEquals("owner@shop.example", saved.getString("USR", ""));
        assertEquals(String.valueOf(Language.ENGLISH.getId()), saved.getString("LNG", ""));
    }

    /** Without user and password nothing is asked of the licence server. */
    @Test
    public void accountNeedsUserAndPassword() throws Exception {
        SetupActivity setup = open(false);
        // Language and frame are set directly, because only the account check matters here.
        setup.setLanguage(Language.ENGLISH);
        setup.showFrame(2);
        setup.navigator.getIdentificationFrame().setTextBoxValue(FrameIdentification.USER_TEXTBOX, "owner@shop.example");
        setup.onMenuSelected(null, 4);
        // A single idle round is enough: the missing password is reported without reaching the
        // server, as the zero count confirms.
        Terminal.idle();
        assertEquals(MsgCloud.getMessage("MustEnterUserAndPassword"), message(setup.messageBox));
        assertEquals(0, requests.get());
    }

    /** Setting the terminal up again with the saved account is refused the same way; closing ends the program. */
    @Test
    public void automaticSetupWithTheSavedAccountIsRefusedToo() throws Exception {
        // Seeds the same preference keys the first test shows the screen writing, plus the
        // password under PWD; commit writes them synchronously before the activity opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(SetupMainActivity.MY_PREF, 0).edit()
                .putString("USR", "owner@shop.example").putString("PWD", "secret")
                .putString("LNG", String.valueOf(Language.ENGLISH.getId())).commit();
        SetupActivity setup = open(true);
        waitForAnswer(setup.messageBox);

        assertTrue(requests.get() > 0);
        assertTrue(setup.messageBox.isVisible());
        assertEquals(0, localConfigurations());
        assertFalse(setup.isFinishing());

        // Back on frame 1, menu option 1 closes the screen, and the result is RESULT_CANCELED
        // because no terminal was set up.
        setup.showFrame(1);
        setup.onMenuSelected(null, 1);
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
    }
}
