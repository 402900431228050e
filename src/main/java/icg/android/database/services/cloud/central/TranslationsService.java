/*
 * Saves entity translations through a TranslationsRemote and downloads a translation file directly
 * from a resource endpoint. Saving runs on a new thread and reports through the listener or
 * handleCommonException. Downloading is synchronous on the caller's thread and returns null on any
 * failure. The download posts key/value parameters to the translation/getFile path under the
 * host's services root, then reads the response stream into a TranslationResponse with the Simple
 * XML Persister.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnTranslationsServiceListener;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.translation.EntityTranslation;
import icg.tpv.entities.translation.EntityTranslationList;
import icg.tpv.entities.translation.TranslationResponse;
import icg.webservice.central.client.facades.TranslationsRemote;

import java.util.Objects;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class TranslationsService extends CentralService {

    private OnTranslationsServiceListener listener = new OnTranslationsServiceListener() {};
    private final TranslationsRemote translationsRemote;

    public TranslationsService(ICloudAccessParams params) {
        super(params);
        this.params = params;
        translationsRemote = new TranslationsRemote(super.uri, params.getLocalConfigurationId().toString());
    }

    public void saveTranslations(final int entityId, final int languageId, final List<EntityTranslation> translationList) {
        new Thread(() -> {
            try {
                // Wraps the list with its language and entity ids in one EntityTranslationList, so
                // the whole batch goes in a single request.
                translationsRemote.setTranslations(new EntityTranslationList(languageId, entityId, translationList));
                listener.onTranslationsSaved();

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }



    /**
     * Builds an HTTPS root from the configured IP address alone, without the port or SSL settings,
     * and turns any exception into a null result.
     */
    public TranslationResponse downloadFile(String fileName) {
        try {
            String url = "https://" + params.getIPAddress() + "/ICGCloudServerAgent/services";

            return this.downloadFile(url, fileName);
        } catch (Exception ex) {
            System.out.println("HIOPOS > " + ex.getMessage());
            return null;
        }

    }


    /**
     * Declares Exception so connection and parse failures reach the public overload, which
     * converts them to null.
     */
    private TranslationResponse downloadFile(String serviceHost, String fileName) throws Exception {

        String servicePath = "translation";
        String methodName = "getFile";

        //build service url
        List<String> serviceURLSegments = Arrays.asList(servicePath, methodName);

        //build request post params
        PostParams postParams = new PostParams();
        postParams.addParam("resourceId", String.valueOf(15));
        postParams.addParam("fileName", fileName);

        int timeoutInSeconds = 12;

        //execute request
        URI serviceUri = new URI(serviceHost);
        ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(serviceUri, serviceURLSegments, postParams, timeoutInSeconds);

        try {
            InputStream stream = serviceResponseStream.getServiceStream();

            Persister serializer = new Persister();
            TranslationResponse translationResponse = serializer.read(TranslationResponse.class, stream);

            // Returns null unless the response, its file and its data are all present and the data
            // is non-empty, so a non-null result always carries file data.
            if (translationResponse != null && translationResponse.file != null && translationResponse.file.data != null) {
                if (translationResponse.file.data.isEmpty()) {
                    return null;
                }
            } else {
                return null;
            }

            return translationResponse;

        } finally {
            // Runs on every exit, including the null returns and a parse exception, and closes the
            // stream once parsing is done.
            if (serviceResponseStream != null)
                serviceResponseStream.close();
        }

    }

    /**
     * A small list of string key/value pairs that ResourceClient receives as the POST parameters.
     */
    private static class PostParams extends ArrayList<KeyValuePair<String>> {
        public void addParam(String key, String value) {
            KeyValuePair<String> param = new KeyValuePair<>(key, value);
            add(param);
        }
    }

    public void setOnTranslationsServiceListener(OnTranslationsServiceListener listener){
        this.listener = Objects.requireNonNullElse(listener, new OnTranslationsServiceListener() {});
    }
}
