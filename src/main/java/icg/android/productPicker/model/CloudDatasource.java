package icg.android.productPicker.model;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picker datasources that read from the cloud: they get the address of the cloud
 * from the local configuration before their first load. Until then, or when the address cannot
 * be formed, their loads find nothing.
 */
abstract class CloudDatasource {

    protected URI uri;
    protected String tpvId;

    public void setConnectionParams(ICloudAccessParams params) {
        try {
            uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
            tpvId = params.getLocalConfigurationId().toString();
        } catch (Exception e) {
            uri = null;
            tpvId = null;
        }
    }

    protected boolean isConnected() {
        return uri != null && tpvId != null;
    }

    /**
     * Name filters match any part of the name, ignoring case; an empty filter keeps everything.
     */
    protected static boolean matches(String name, String filter) {
        if (filter == null || filter.trim().isEmpty())
            return true;
        return name != null && name.toLowerCase().contains(filter.trim().toLowerCase());
    }

    protected static <T> int count(List<T> found) {
        return found == null ? 0 : found.size();
    }

    protected static <T> T first(List<T> found) {
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    protected static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
