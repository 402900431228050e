package icg.android.external.module.documentAPI;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.webservice.central.client.facades.SalesRemote;

import java.util.UUID;

/**
 * The cloud data the document APIs need besides the document itself: the sales that the lines of
 * a return come from.
 */
public class DocumentAPIService {

	private SalesRemote salesRemote;

	public void setConnectionParams(ICloudAccessParams params) {
		try {
			salesRemote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
					params.getLocalConfigurationId().toString());
		} catch (Exception e) {
			salesRemote = null;
		}
	}

	/**
	 * The sale with its lines: OK with the document, CONNECTION_LOST when the cloud is not
	 * reachable, KO with the error otherwise.
	 */
	public CommandResult getSale(UUID saleId) {
		if (salesRemote == null)
			return new CommandResult(ExecutionResult.CONNECTION_LOST, null, "");
		try {
			Document sale = salesRemote.loadSale(saleId, true, false);
			return new CommandResult(sale != null ? ExecutionResult.OK : ExecutionResult.KO, sale);
		} catch (WsConnectionException e) {
			return new CommandResult(ExecutionResult.CONNECTION_LOST, null, e.getMessage());
		} catch (Exception e) {
			return new CommandResult(ExecutionResult.KO, null, e.getMessage());
		}
	}
}
