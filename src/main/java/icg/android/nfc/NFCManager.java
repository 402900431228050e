/*
 * Wraps Android foreground dispatch for one activity and sends each discovered tag to a
 * technology-specific reader. enable and disable register and unregister dispatch, so the activity
 * receives tag intents while it is in front. handleIntent takes those intents, reads the tag on a
 * single background thread, and passes a non-null result to the consumer on the activity's UI
 * thread. handleTag chooses the reader from NFCTechnology.fromTag. dispose stops the executor and
 * clears the activity, adapter and pending intent, after which enable and disable do nothing.
 */
package icg.android.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.util.Log;

import icg.guice.GuiceActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class NFCManager {
    /**
     * A single thread makes tag reads run one at a time in arrival order, so two taps never share
     * a tag connection.
     */
    private final ExecutorService readerExecutor = Executors.newSingleThreadExecutor();

    private GuiceActivity activity;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    public NFCManager(GuiceActivity activity) {
        this.activity = activity;
        // This is null on devices without NFC. isAvailable and isEnabled report on it, and every
        // other method checks it first.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        LogManager.initialize(activity.globalAuditManager);

        // SINGLE_TOP sends the tag intent to the running activity instead of a new instance.
        // FLAG_MUTABLE lets the system add the tag extra to the intent.
        pendingIntent = PendingIntent.getActivity(
                activity,
                0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
    }



    public void enable() {
        // Null filters and tech lists make every tag type dispatch to this activity while it is in
        // the foreground.
        if(nfcAdapter != null && pendingIntent != null && activity != null)
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public void disable() {
        if(nfcAdapter != null && activity != null)
            nfcAdapter.disableForegroundDispatch(activity);
    }

    public void handleIntent(Intent intent, Consumer<String> consumer) {
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) ||
                NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {


                readerExecutor.execute(() -> {
                    // Reading does blocking I/O with timeouts and sleeps, which is why it runs on
                    // the executor rather than the UI thread.
                    String data = handleTag(tag);
                    // dispose may have let the screen go while the tag was read: its data is dropped.
                    GuiceActivity owner = activity;
                    if (data != null && owner != null) {
                        owner.runOnUiThread(() -> {
                            consumer.accept(data);
                        });
                    }
                });



            }
        }
    }

    public boolean isAvailable() {
        return nfcAdapter != null;
    }

    public boolean isEnabled() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public void dispose() {
        try {
            // shutdown lets a read that is already queued finish. The null activity check in that
            // task then discards its data.
            readerExecutor.shutdown();
        } catch (Exception e){}
        activity = null;
        nfcAdapter = null;
        pendingIntent = null;
    }



    public static String handleTag(Tag tag) {

        // DEBUG
        for (String tech : tag.getTechList()) {
            Log.i("NFC", "Tech: " + tech);
        }

        // LECTURA ACTUAL
        NFCTechnology tech = NFCTechnology.fromTag(tag);

        // fromTag never returns null. NONE falls to the default case and returns null, which
        // handleIntent never delivers to the consumer.
        switch (tech) {

            case NDEF:
                LogManager.writeLog("→ Usando NDEF");
                return NdefReader.read(tag);

            case MIFARE_ULTRALIGHT:
                LogManager.writeLog("→ Usando Mifare Ultralight");
                String extract = MifareUltraLightReader.read(tag);
                // If the Ultralight read gives null, the same tag is read again as raw NfcA after
                // a 150 ms pause.
                if(extract == null){
                    LogManager.writeLog("→ Fallback a NfcA");
                    sleepSilently();
                    return NFCA_Reader.read(tag);
                } else {
                    return extract;
                }

            case MIFARE_CLASSIC:
                LogManager.writeLog("→ Usando Mifare Classic");
                return MifareReader.read(tag);

            case ISO_DEP:
                LogManager.writeLog("→ Usando IsoDep");
                return IsoDepReader.read(tag);

            case NFC_A:
                LogManager.writeLog("→ Usando NfcA");
                return NFCA_Reader.read(tag);

            case NFC_B:
                LogManager.writeLog("→ Usando NfcB");
                return NFCB_Reader.read(tag);

            default:
                return null;
        }
    }

    /**
     * Sleeps 150 ms; an interrupt only cuts the wait short, and the fallback read still runs.
     */
    private static void sleepSilently() {
        try {
            // Espera de 150 ms antes de reintentar
            Thread.sleep(150);
        } catch (InterruptedException ignored) {}
    }

}
