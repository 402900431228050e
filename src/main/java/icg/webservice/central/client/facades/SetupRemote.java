/*
 * Client-side facade for setup endpoints keyed by company rather than terminal: it holds only a
 * url and forwards each call to SetupResourceClient. restorePos deserializes a PosConfigInfo,
 * isCompanyConfigured reads a boolean reply, and the remaining calls send data without reading a
 * reply. Streams are closed in finally blocks once obtained.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.StringList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.SetupResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class SetupRemote {

	private final URI url;

	public SetupRemote(URI url) {
		this.url = url;
	}

	/**
	 * Reply read failures, including a null stream, become WsClientException with code
	 * "DeserializeServerResponse".
	 */
	public PosConfigInfo restorePos(long companyId, int posNumber, String pcCode) throws WsServerException, WsClientException, WsConnectionException {
		
		ServiceResponseStream stream = SetupResourceClient.restorePos(url, companyId, posNumber, pcCode, 15);
		
		try {		
			InputStream iStream = stream.getServiceStream();
			return new SafeSerializer().read(PosConfigInfo.class, iStream);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();	
		}
	}

	public void changePosState(long companyId, int posNumber, boolean active) throws WsServerException, WsConnectionException {
		SetupResourceClient.changePosState(url, companyId, posNumber, active, 15);
	}

	/**
	 * Every failure, from connection errors to an unreadable body, makes this method return true,
	 * so callers cannot tell an error from a configured company; the stream is assigned inside the
	 * try so the finally closes it only if it was obtained.
	 */
	public boolean isCompanyConfigured(long companyId) throws WsClientException {
		ServiceResponseStream stream = null;
		try {
			stream = SetupResourceClient.isCompanyConfigured(url, companyId, 15);
			String data = StringUtils.getString(stream.getServiceStream());	
			// Only a body of "true" in any letter case gives true on success; any other body gives
			// false.
			return Boolean.parseBoolean(data);
		}
		catch(Exception exception) {
			return true; //default in case of exception
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}
	
	public void removeIpContainerFromCache(int companyId) throws WsServerException, WsConnectionException {
		SetupResourceClient.removeIpContainerFromCache(url, companyId, 30);
	}
	
	/**
	 * The VAT strings are wrapped in a StringList and serialized into one payload before the call.
	 */
	public void removeCustomerFromCache(long companyId, List<String> customerVatList) throws WsServerException, WsConnectionException, ESerializationError {
		SetupResourceClient.removeCustomerFromCache(url, companyId, new StringList(customerVatList).serialize(), 30);
	}
}
