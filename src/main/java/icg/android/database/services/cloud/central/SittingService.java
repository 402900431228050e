/*
 * Saves a point-of-sale sitting configuration together with its resource files, and downloads
 * single resource files. Each call runs on a new thread whose outcome goes to the registered
 * listener. The remote client is built from the inherited uri and the webservice name taken from
 * the access parameters.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnSittingServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.sitting.SittingConfigurationChangedData;
import icg.webservice.central.client.facades.SittingRemote;

import java.util.Objects;

import java.io.File;

public class SittingService extends CentralService {
    private final SittingRemote sittingRemote;
    private OnSittingServiceListener listener;

    public SittingService(ICloudAccessParams params){
        super(params);
        this.listener = new OnSittingServiceListener() {
        };
        sittingRemote = new SittingRemote(uri, params.getWebserviceName());
    }

    public void setOnSittingServiceListener(OnSittingServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnSittingServiceListener(){});
    }

    public void saveSittingConfiguration(int customerId, int shopId, int posId, SittingConfiguration sittingConfiguration) {
        new Thread(() -> {
            try {
                // The configuration is saved before any file upload, so a failing upload leaves
                // the configuration stored while onSittingConfigurationSaved is not fired and the
                // error goes to the handler instead.
                SittingConfigurationChangedData sittingConfigurationChangedData = sittingRemote.saveSittingConfiguration(posId, sittingConfiguration);

                // Files upload one at a time in list order; the first exception stops the loop and
                // skips the remaining files.
                for (File file : sittingConfiguration.resourcesToUpload)
                    sittingRemote.uploadCustomerScreenResourceFile(customerId, shopId, posId, file);

                listener.onSittingConfigurationSaved(sittingConfigurationChangedData);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void downloadResource(int customerId, int shopId, int posId, String webResourceFolder, String resourceName) {
        new Thread() {

            @Override
            public void run() {
                try {
                    // The callback receives the File the remote client returns for the given
                    // folder and resource name, still on this worker thread.
                    File resource = sittingRemote.downloadSittingResourceFile(customerId, shopId, posId, webResourceFolder, resourceName);
                    listener.onSittingResourceDownloaded(resource);
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }

        }.start();
    }
}
