/*
 * Client facade that forwards shrinkage reason load, save and delete calls through
 * ShrinkageReasonsResourceClient, using the url and tpvId fixed at construction. Each call decodes
 * the response body with SafeSerializer or as a plain-text integer or boolean, rewraps any
 * decoding failure as WsClientException with code DeserializeServerResponse, and closes the
 * response stream in finally.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonFilter;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonList;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.ShrinkageReasonsResourceClient;

import java.io.InputStream;
import java.net.URI;

public class ShrinkageReasonsRemote  {

	/**
	 * Base address passed as the first argument of every ShrinkageReasonsResourceClient call.
	 */
	private final URI url;
	/**
	 * Terminal identifier sent with every request alongside url.
	 */
	private final String tpvId;

	public ShrinkageReasonsRemote(URI url, String tpvId) {		
		this.url = url;
		this.tpvId = tpvId;		
	}
	
	public ShrinkageReason loadShrinkageReason(int shrinkageReasonId) throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.loadShrinkageReason(url, tpvId, shrinkageReasonId, 15);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ShrinkageReason.class, inputStream);
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			if (responseStream != null)
				responseStream.close();
		}
	}
	
	/**
	 * fromRecord and pageSize are passed through unchecked, and filter is serialized before the
	 * request, so a null filter or an ESerializationError stops the call before anything is sent.
	 */
	public ShrinkageReasonList loadShrinkageReasons(int fromRecord, int pageSize, ShrinkageReasonFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.loadShrinkageReasons(url, tpvId, fromRecord, pageSize, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ShrinkageReasonList.class, inputStream);
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally	{
			if (responseStream != null)
				responseStream.close();
		}
	}
	
	/**
	 * The body must be a decimal integer: "7" yields 7, while "abc" makes parseInt throw and is
	 * rethrown as WsClientException.
	 */
	public int setShrinkageReason(ShrinkageReason shrinkageReason) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.setShrinkageReason(url, tpvId, shrinkageReason.serialize(), 15);
		try {
			
			return Integer.parseInt(StringUtils.getString(responseStream.getServiceStream()));
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally	{
			if (responseStream != null)
				responseStream.close();
		}	
	}
	
	/**
	 * Unlike the void deletes in ShiftRemote, this one reads a body. Boolean.parseBoolean returns
	 * true only for "true" in any letter case, so a body such as "1" or "yes" yields false rather
	 * than an error.
	 */
	public boolean deleteShrinkageReason(int shrinkageReasonId) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.deleteShrinkageReason(url, tpvId, shrinkageReasonId, 15);
		try {
			
			return Boolean.parseBoolean(StringUtils.getString(responseStream.getServiceStream()));
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally	{
			if (responseStream != null)
				responseStream.close();
		}	
	}
}
