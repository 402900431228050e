package icg.android.document;

import android.content.Intent;

/**
 * One-shot slot through which a process running on the document screen receives the result of
 * the screen it started. The process sets {@link #listener} just before startActivityForResult;
 * while it is set DocumentActivity hands it every result the external modules don't claim,
 * instead of its own request-code switch. The listener is cleared before it runs, so a later
 * result goes back to the switch unless the listener sets itself again.
 */
public final class DocActivityResultHandler {

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static OnActivityResultListener listener;

    private DocActivityResultHandler() {
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener current = listener;
        listener = null;
        if (current != null)
            current.onActivityResult(requestCode, resultCode, data);
    }
}
