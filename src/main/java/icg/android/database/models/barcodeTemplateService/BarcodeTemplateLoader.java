package icg.android.database.models.barcodeTemplateService;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.barcodeTemplate.BarcodeTemplateList;
import icg.tpv.entities.cloud.LocalConfiguration;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads from the cloud the templates of the scale barcodes a label can print (prefix, type and
 * decimals of each).
 */
public class BarcodeTemplateLoader {

    private static final int TIMEOUT = 30;

    private final IConfiguration configuration;

    public BarcodeTemplateLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The templates of the account, read on the calling thread; a failure of the cloud is thrown.
     */
    public BarcodeTemplateList loadBarcodeTemplateList() throws Exception {
        LocalConfiguration local = configuration.getLocalConfiguration();
        URI uri = WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName());
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair<>("terminalId", local.getLocalConfigurationId().toString()));
        BarcodeTemplateList list = WebserviceUtils.deserializeClass(BarcodeTemplateList.class,
                ResourceClient.loadResource(uri, Arrays.asList("labels", "loadBarcodeTemplates"), parameters, TIMEOUT));
        return list == null ? new BarcodeTemplateList() : list;
    }
}
