package icg.android.database.models.genericReport;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.GenericReportRemote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the generic reports from the cloud, on the calling thread.
 */
public class GenericReportLoader {

    private final IConfiguration configuration;

    @Inject
    public GenericReportLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The reports there are: the name of each with its id.
     */
    public List<KeyValuePair<Integer>> getReportNames() throws WsClientException, WsServerException, WsConnectionException {
        List<KeyValuePair<Integer>> names = new ArrayList<>();
        for (GenericReportRemote.GenericReportHeader report : getRemote().loadReports())
            names.add(new KeyValuePair<>(report.name == null ? "" : report.name, report.reportId));
        return names;
    }

    /**
     * The report over the days from and to: the first row holds the column titles.
     */
    public List<List<String>> loadReport(int reportId, Date from, Date to) throws WsClientException, WsServerException, WsConnectionException {
        return getRemote().loadReport(reportId, from, to);
    }

    private GenericReportRemote getRemote() {
        ICloudAccessParams params = configuration.getLocalConfiguration();
        return new GenericReportRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }
}
