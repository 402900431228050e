/*
 * Fetches the print templates of one document type through PrintTemplatesRemote on a background
 * thread and hands them to the listener. Any exception goes to handleCommonException with that
 * listener. The listener is installed through setOnResolutionNumbersServiceListener, which takes
 * an OnPrintTemplatesServiceListener; null restores an empty implementation.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.PrintTemplatesRemote;

import java.util.Objects;

public class PrintTemplatesService extends CentralService {

    private final PrintTemplatesRemote printTemplatesRemote;
    private OnPrintTemplatesServiceListener listener = new OnPrintTemplatesServiceListener() {
    };

    public PrintTemplatesService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        printTemplatesRemote = new PrintTemplatesRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void loadPrintTemplatesByDocTypeId(int docTypeId) {
        new Thread(() -> {
            try {
                // The remote result goes directly to onPrintTemplatesLoaded; an exception thrown
                // by the callback itself is also caught and routed to handleCommonException.
                listener.onPrintTemplatesLoaded(printTemplatesRemote.loadPrintTemplatesByDocTypeId(docTypeId));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void setOnResolutionNumbersServiceListener(OnPrintTemplatesServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnPrintTemplatesServiceListener(){});
    }
}
