package icg.android.database.models.connection;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A call of a model to a resource of the cloud the terminal is configured against: the terminal's
 * id goes as terminalId, then the given names and values; the reply is read as an entity of the
 * given class (null when it has no body). Failures are thrown as the web service exceptions.
 */
public class CloudRequest {

    private static final int TIMEOUT = 30;

    private CloudRequest() {
    }

    public static <T> T load(ICloudAccessParams params, Class<T> resultClass, String resource, String operation, Object... namesAndValues) throws Exception {
        URI uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair<>("terminalId", params.getLocalConfigurationId() == null ? null : String.valueOf(params.getLocalConfigurationId())));
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            parameters.add(new KeyValuePair<>(String.valueOf(namesAndValues[i]), value == null ? null : String.valueOf(value)));
        }
        return WebserviceUtils.deserializeClass(resultClass, ResourceClient.loadResource(uri, Arrays.asList(resource, operation), parameters, TIMEOUT));
    }
}
