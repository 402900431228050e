package icg.android.genericDocEditor.model;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.erp.ErpFieldList;

import java.util.List;

/**
 * Client for the generic documents of the back office. The caller opens a remote document session
 * (openSession) before the calls and closes it after them (closeSession); every call posts
 * terminalId from getPosGuid. Failures reach the caller as exceptions.
 */
public class GenericDocService extends ServiceWeb {

	public void openSession() throws Exception {
		List<String> segments = buildSegments("remoteDoc", "openSession");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", this.getPosGuid());
		close(ResourceClient.loadResource(this.getUri(), segments, postParams, 30));
	}

	public void closeSession() throws Exception {
		List<String> segments = buildSegments("remoteDoc", "closeSession");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", this.getPosGuid());
		close(ResourceClient.loadResource(this.getUri(), segments, postParams, 30));
	}

	/** Nullifies the document the field list identifies (field 1651 holds its cloud id). */
	public void nullifyDocument(ErpFieldList document) throws Exception {
		List<String> segments = buildSegments("genericDoc", "nullifyDocument");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", this.getPosGuid());
		postParams.addParam("fieldList", document.serialize());
		close(ResourceClient.loadResource(this.getUri(), segments, postParams, 30));
	}

	private static void close(ServiceResponseStream stream) {
		if (stream != null)
			stream.close();
	}
}
