/*
 * Client-side facade for service-type endpoints: it holds a url and terminal id and forwards each
 * call to ServiceTypeResourceClient. Filters and entities are serialized before the request,
 * replies are deserialized with SafeSerializer, and any failure while reading is rethrown as
 * WsClientException with the code "DeserializeServerResponse". Any stream obtained is closed in a
 * finally block.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serviceType.ServiceTypeFilter;
import icg.tpv.entities.serviceType.ServiceTypeList;
import icg.webservice.central.client.resources.ServiceTypeResourceClient;

import java.io.InputStream;
import java.net.URI;

public class ServiceTypeRemote {

	private final URI url;
	private final String tpvId;
	
	public ServiceTypeRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}

	public ServiceTypeList loadServicesType(int onlyActives, int getAll, ServiceTypeFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		// The filter is serialized as part of building the request, so serialization errors
		// surface as ESerializationError before anything is sent.
		ServiceResponseStream stream = ServiceTypeResourceClient.loadServicesType(url, this.tpvId, onlyActives, getAll, filter.serialize(), 30);
		try {
			// A null stream makes this line throw NullPointerException, which the catch reports as
			// WsClientException.
			InputStream iStream = stream.getServiceStream();
			return new SafeSerializer().read(ServiceTypeList.class, iStream);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Returns the ServiceType as the server sends it back, a new object separate from the one
	 * passed in.
	 */
	public ServiceType setServiceType(ServiceType serviceType) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream stream = ServiceTypeResourceClient.setServiceType(url, tpvId, serviceType.serialize(), 15);
		
		try {
			InputStream iStream = stream.getServiceStream();
			return new SafeSerializer().read(ServiceType.class, iStream);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * No reply is read; only the declared exceptions signal failure.
	 */
	public void disableService(int serviceId, int companyId) throws WsServerException, WsConnectionException {
		ServiceTypeResourceClient.disableService(url, tpvId, serviceId, companyId, 15);
	}
}
