/*
 * Passes requests to load and save a serie's resolution numbers to a ResolutionNumbersService and
 * relays the service's answers to one listener. The constructor registers the editor as the
 * service's listener, so the service's loaded, saved and error callbacks arrive in the overrides
 * below. Each override passes its answer on only when a listener is set. Saving keeps the range
 * being saved, so the saved callback, which carries only a serie id, can hand that same object
 * back.
 */
package icg.android.database.models.resolutionNumbers;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ResolutionNumbersService;
import icg.android.database.services.cloud.central.events.OnResolutionNumbersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumbersList;

import java.util.List;

import javax.inject.Inject;

/**
 * Edits the resolution numbers of the documents: the ranges of numbers granted to a serie, read
 * from and saved to the cloud. The results arrive on the service's threads.
 */
public class ResolutionNumbersEditor implements OnResolutionNumbersServiceListener {

    public interface OnResolutionNumbersEditorListener {
        void onResolutionNumbersLoaded(List<ResolutionNumber> resolutionNumbers);

        void onResolutionNumberSaved(ResolutionNumber resolutionNumber);

        void onException(String message);
    }

    private final ResolutionNumbersService service;
    private OnResolutionNumbersEditorListener listener;
    private ResolutionNumber savingResolutionNumber;

    @Inject
    public ResolutionNumbersEditor(IConfiguration configuration) {
        service = new ResolutionNumbersService(configuration.getLocalConfiguration());
        // Ties the service's answers to the three overrides below.
        service.setOnResolutionNumbersServiceListener(this);
    }

    public void setOnResolutionNumbersEditorListener(OnResolutionNumbersEditorListener listener) {
        this.listener = listener;
    }

    public void loadResolutionNumbers(int serieId) {
        service.loadResolutionNumbersBySerie(serieId);
    }

    /** Saves a new range, or the changes of one the serie had, for the serie of serieId. */
    public void saveResolutionNumber(ResolutionNumber resolutionNumber) {
        // Kept because the saved callback receives only a serie id; only the range passed to the
        // latest call is kept.
        savingResolutionNumber = resolutionNumber;
        service.saveResolutionNumber(resolutionNumber);
    }

    @Override
    public void onResolutionNumbersLoaded(ResolutionNumbersList resolutionNumbers) {
        if (listener != null)
            listener.onResolutionNumbersLoaded(resolutionNumbers.getList());
    }

    @Override
    public void onResolutionNumberSaved(int serieId) {
        // Both flags are cleared before the listener sees the range, so the listener receives it
        // marked as neither new nor modified.
        savingResolutionNumber.setNew(false);
        savingResolutionNumber.setModified(false);
        if (listener != null)
            listener.onResolutionNumberSaved(savingResolutionNumber);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Only the message reaches the listener; the stack trace, error type and method name are
        // dropped here.
        if (listener != null)
            listener.onException(message);
    }
}
