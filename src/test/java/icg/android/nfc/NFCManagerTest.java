package icg.android.nfc;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import icg.android.schedule.ScheduleActivity;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A tag held to the terminal is read by the screen's NFC manager on its reader thread and its data handed back
 * on the main thread: the text of an NDEF tag, the UID of a plain NFC-A card; a card taken away gives nothing. The
 * tags come from a stand-in of the phone's NFC controller service (the framework's INfcTag).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NFCManagerTest.ControllerConnection.class)
public class NFCManagerTest {

    /**
     * Robolectric's own shadow makes every tag technology connect without asking the controller; the tags here talk
     * to the stand-in controller through the framework's own code instead.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
    public static class ControllerConnection {
    }

    private NFCManager nfc;
    /** Runs on the reader thread as a tag connects. */
    private static Runnable connecting = () -> { };

    @Before
    public void screen() throws Exception {
        Terminal.configured(LicenseType.REST);
        ScheduleActivity screen = Terminal.start(ScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).get();
        nfc = new NFCManager(screen);
        connecting = () -> { };
    }

    @Test
    public void readsTheTextOfAnNdefTag() {
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, 1);
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "CARD-0042"));
        Tag tag = tag(new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0, message);

        assertEquals("CARD-0042", read(NfcAdapter.ACTION_NDEF_DISCOVERED, tag));
    }

    @Test
    public void readsTheUidOfACardAndNothingOfALostOne() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x20);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        Tag card = tag(new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 0, null);
        assertEquals("04a1b2c3", read(NfcAdapter.ACTION_TECH_DISCOVERED, card).toLowerCase(Locale.ROOT));

        // The controller answers the connection with an error: the card was taken away.
        Tag lost = tag(new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, -1, null);
        assertNull(read(NfcAdapter.ACTION_TAG_DISCOVERED, lost));
    }

    /** The screen closing while a tag is still being read leaves the reader thread to end quietly. */
    @Test
    public void aReadOnTheWayWhenTheScreenClosesEndsQuietly() throws Exception {
        CountDownLatch reading = new CountDownLatch(1), closed = new CountDownLatch(1);
        AtomicReference<Thread> reader = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        connecting = () -> {
            reader.set(Thread.currentThread());
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> failure.set(e));
            reading.countDown();
            try {
                closed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x20);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        Tag card = tag(new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 0, null);
        nfc.handleIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card), data -> { });
        reading.await(5, TimeUnit.SECONDS);

        nfc.dispose();
        closed.countDown();
        reader.get().join(5000);
        assertNull(failure.get());
    }

    /** What the manager hands back for the tag, as the screen's onNewIntent passes it, or null (bounded wait). */
    private String read(String action, Tag tag) {
        AtomicReference<String> data = new AtomicReference<>();
        nfc.handleIntent(new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag), data::set);
        for (int i = 0; i < 10 && data.get() == null; i++)
            Terminal.idle();
        return data.get();
    }

    /** A tag whose controller connects with the given result and holds the given NDEF message. */
    private static Tag tag(int[] technologies, Bundle[] extras, int connectResult, NdefMessage message) {
        INfcTag controller = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "connect":
                            connecting.run();
                            return connectResult;
                        case "isTagUpToDate":
                        case "isPresent":
                            return true;
                        case "isNdef":
                            return message != null;
                        case "ndefRead":
                            return message;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == int.class ? 0 : type == boolean.class ? false : null;
                    }
                });
        return new Tag(new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, technologies, extras, 1, 1L, controller);
    }
}
