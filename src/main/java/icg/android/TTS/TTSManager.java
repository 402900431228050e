package icg.android.TTS;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Voice assistance through the system text-to-speech engine. One engine serves the whole
 * application: initialize starts it with a language (an ISO code), and speak is a no-op until the
 * engine reports it is ready and the language is supported (isAvailable).
 */
public class TTSManager {

    /** Told when an utterance has been spoken (or failed), so the next one can be queued. */
    public interface Listener {
        void onSpeechFinished();
    }

    private static TextToSpeech textToSpeech;
    private static boolean isReady = false;
    private static String languageIsoCode;
    private static Listener listener;
    private static int utteranceCounter = 0;

    public static void initialize(Context context, String isoCode) {
        initialize(context, isoCode, null);
    }

    public static synchronized void initialize(Context context, String isoCode, Listener speechListener) {
        listener = speechListener;
        languageIsoCode = isoCode;
        if (textToSpeech != null) {
            if (isReady)
                applyLanguage();
            return;
        }
        isReady = false;
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            synchronized (TTSManager.class) {
                isReady = status == TextToSpeech.SUCCESS;
                if (isReady)
                    applyLanguage();
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Only the end of an utterance matters here.
            }

            @Override
            public void onDone(String utteranceId) {
                notifyFinished();
            }

            @Override
            public void onError(String utteranceId) {
                notifyFinished();
            }
        });
    }

    /** Whether the engine is ready and speaks the current language. */
    public static synchronized boolean isAvailable() {
        return textToSpeech != null && isReady;
    }

    /** Changes the language of the next utterances. */
    public static synchronized void setLanguage(String isoCode) {
        languageIsoCode = isoCode;
        if (isAvailable())
            applyLanguage();
    }

    /** Speaks after whatever is being spoken. */
    public static void speak(String text) {
        speak(text, false);
    }

    /** Speaks the text; with interrupt, what is being spoken is cut off first. */
    public static synchronized void speak(String text, boolean interrupt) {
        if (!isAvailable() || text == null || text.isEmpty()) {
            notifyFinished();
            return;
        }
        String utteranceId = "tts" + (++utteranceCounter);
        int result = textToSpeech.speak(text, interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, utteranceId);
        if (result != TextToSpeech.SUCCESS)
            notifyFinished();
    }

    private static void applyLanguage() {
        if (languageIsoCode == null || languageIsoCode.isEmpty())
            return;
        int result = textToSpeech.setLanguage(new Locale(languageIsoCode));
        // Without the voice data of the language the engine keeps speaking its default one.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
            textToSpeech.setLanguage(Locale.getDefault());
    }

    private static void notifyFinished() {
        Listener current = listener;
        if (current != null)
            current.onSpeechFinished();
    }
}
