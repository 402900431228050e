package icg.android.database.models.document.documentBlender;

/**
 * Events of the DocumentBlender. The answer arrives on a thread of its own.
 */
public interface OnDocumentBlenderListener {

    /**
     * The lines were moved into the target sale and it was put on hold; otherwise success is
     * false and errorMessage tells why.
     */
    void onDocumentBlendFinished(boolean success, String errorMessage);
}
