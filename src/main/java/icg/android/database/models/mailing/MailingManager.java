package icg.android.database.models.mailing;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.webservice.central.client.resources.SalesResourceClient;

import java.net.URI;

import javax.inject.Inject;

/**
 * Asks the cloud to e-mail a document it keeps (the cloud builds the mail from the sale), on a
 * thread of its own, and tells the listener.
 */
public class MailingManager {
    private static final int TIMEOUT_SECONDS = 30;

    private final IConfiguration configuration;
    private OnEMailServiceListener listener;

    @Inject
    public MailingManager(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnEMailServiceListener(OnEMailServiceListener listener) {
        this.listener = listener;
    }

    /**
     * useBasicAuthentication sends it through the route that does not check the sender's
     * licence session.
     */
    public void sendCloudDocumentEmail(String email, String saleGuid, boolean useBasicAuthentication, int languageId) {
        new Thread(() -> {
            try {
                LocalConfiguration local = configuration.getLocalConfiguration();
                URI uri = WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName());
                SalesResourceClient.sendCloudDocumentEmail2(uri, local.getLocalConfigurationId().toString(), email, saleGuid,
                        TIMEOUT_SECONDS, useBasicAuthentication, languageId);
                if (listener != null) listener.onEmailSent(email);
            } catch (Exception e) {
                if (listener != null) listener.onEmailSendFailed(e.getMessage() == null ? e.getClass().getName() : e.getMessage());
            }
        }).start();
    }
}
