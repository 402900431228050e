package icg.android.documentReturn.ICGDocumentReturn;

import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.ShopConfiguration;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads, to be returned here, a sale made in another ICG program of the shop: the external return
 * service of the shop parameters (externalReturnUrl) is asked for the sale by its serie and
 * number, or by a serie that already holds the number (a barcode read), and answers the document.
 * The answer goes to the listener, off the main thread. Once the return is totalized the service
 * is told the units are returned (confirmReturn), and told to undo it when the totalization is
 * undone (disconfirmReturn); both wait for the answer.
 */
public class ICGDocumentReturnManager implements IICGDocumentReturnManager {

	private static final int TIMEOUT = 30000;

	private final IConfiguration configuration;
	private final ICGDocumentBuilder documentBuilder;
	private OnICGDocumentReturnListener listener;

	@Inject
	public ICGDocumentReturnManager(IConfiguration configuration, ICGDocumentBuilder documentBuilder) {
		this.configuration = configuration;
		this.documentBuilder = documentBuilder;
	}

	public void setListener(OnICGDocumentReturnListener listener) {
		this.listener = listener;
	}

	public void getSaleReturn(String serie, int number, boolean ignoreRetentionDevice) {
		load(serie, String.valueOf(number), ignoreRetentionDevice);
	}

	/** The serie read from a barcode already carries the number. */
	public void getSaleReturn(String serieAndNumber, boolean ignoreRetentionDevice) {
		load(serieAndNumber, null, ignoreRetentionDevice);
	}

	private void load(String serie, String number, boolean ignoreRetentionDevice) {
		new Thread(() -> {
			try {
				ShopConfiguration shopConfiguration = documentBuilder.getConfiguration().getShopConfiguration();
				if (shopConfiguration == null || !shopConfiguration.allowExternalReturn
						|| shopConfiguration.externalReturnUrl == null || shopConfiguration.externalReturnUrl.isEmpty())
					throw new Exception(MsgCloud.getMessage("ExternalReturnNotConfigured"));

				List<KeyValuePair> parameters = new ArrayList<>();
				parameters.add(new KeyValuePair<>("shopId", String.valueOf(configuration.getShop().shopId)));
				parameters.add(new KeyValuePair<>("posId", String.valueOf(configuration.getPos().posId)));
				parameters.add(new KeyValuePair<>("serie", serie));
				if (number != null)
					parameters.add(new KeyValuePair<>("number", number));
				parameters.add(new KeyValuePair<>("ignoreRetentionDevice", String.valueOf(ignoreRetentionDevice)));

				ServiceResponseStream response = ResourceClient.loadResource(new URI(shopConfiguration.externalReturnUrl),
						Collections.singletonList("getSaleReturn"), parameters, TIMEOUT);
				try {
					Document document = WebserviceUtils.deserializeClass(Document.class, response);
					if (document == null)
						throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
					if (listener != null)
						listener.onDocumentLoaded(document);
				} finally {
					response.close();
				}
			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);
			}
		}).start();
	}

	@Override
	public Result confirmReturn(Document document) {
		return send("confirmReturn", document);
	}

	@Override
	public Result disconfirmReturn(Document document) {
		return send("disconfirmReturn", document);
	}

	/** Sends the return document to the service; errorCode 0 when the service took it. */
	private Result send(String resource, Document document) {
		try {
			ShopConfiguration shopConfiguration = documentBuilder.getConfiguration().getShopConfiguration();
			if (shopConfiguration == null || !shopConfiguration.allowExternalReturn
					|| shopConfiguration.externalReturnUrl == null || shopConfiguration.externalReturnUrl.isEmpty())
				return new Result(1, MsgCloud.getMessage("ExternalReturnNotConfigured"));

			List<KeyValuePair> parameters = new ArrayList<>();
			parameters.add(new KeyValuePair<>("shopId", String.valueOf(configuration.getShop().shopId)));
			parameters.add(new KeyValuePair<>("posId", String.valueOf(configuration.getPos().posId)));
			parameters.add(new KeyValuePair<>("documentId", String.valueOf(document.getHeader().getDocumentId())));
			parameters.add(new KeyValuePair<>("document", document.serialize()));
			ServiceResponseStream response = ResourceClient.loadResource(new URI(shopConfiguration.externalReturnUrl),
					Collections.singletonList(resource), parameters, TIMEOUT);
			response.close();
			return new Result(0, "");
		} catch (Exception e) {
			return new Result(1, e.getMessage());
		}
	}
}
