package icg.android.totalization;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Results of the screens that the totalization processes start with their own request codes.
 * A process registers a listener for its request code before it starts the screen; the result of
 * a request code TotalizationActivity doesn't handle itself is handed to that listener, which is
 * removed before it runs. Results nobody registered for are ignored.
 */
public final class TotalizationActivityResultHandler {

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final Map<Integer, OnActivityResultListener> listeners = new HashMap<>();

    private TotalizationActivityResultHandler() {
    }

    public static synchronized void register(int requestCode, OnActivityResultListener listener) {
        if (listener == null)
            listeners.remove(requestCode);
        else
            listeners.put(requestCode, listener);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener;
        synchronized (TotalizationActivityResultHandler.class) {
            listener = listeners.remove(requestCode);
        }
        if (listener != null)
            listener.onActivityResult(requestCode, resultCode, data);
    }
}
