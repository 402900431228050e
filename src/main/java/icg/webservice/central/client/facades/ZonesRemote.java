/*
 * Reads and writes zones through the central web service for one terminal, forwarding the stored
 * URI and terminal id with each static ZonesResourceClient call. Read methods deserialize the
 * response stream with a new SafeSerializer, turn exceptions raised while reading into a
 * WsClientException tagged "DeserializeServerResponse", and close the stream in finally. The
 * postal code lookup is the only method that treats a missing response or body as an ordinary null
 * result instead of an error.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.zone.Zone;
import icg.tpv.entities.zone.ZoneFilter;
import icg.tpv.entities.zone.ZoneList;
import icg.webservice.central.client.resources.ZonesResourceClient;

import java.io.InputStream;
import java.net.URI;

public class ZonesRemote 
{
	private URI url;
	private String tpvId;
	
	public ZonesRemote(URI url, String tpvId)
	{
		this.url = url;
		this.tpvId = tpvId;
	}

	/**
	 * The filter is serialized before the request, so ESerializationError reaches the caller
	 * unwrapped, and offset and limit are forwarded unchanged.
	 */
	public ZoneList loadZones(int offset, int limit, ZoneFilter zoneFilter) throws WsClientException, ESerializationError, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = ZonesResourceClient.loadZones(url, tpvId, offset, limit, zoneFilter.serialize(), 30);
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            ZoneList zoneList = serializer.read(ZoneList.class, serviceStream);			
			
			return zoneList;		
		}
		catch(Exception ex)
		{		
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}					
	}
	
	public Zone loadZone(int zoneId) throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = ZonesResourceClient.loadZone(url, tpvId, zoneId, 15);
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            Zone zone = serializer.read(Zone.class, serviceStream);			
			return zone;		
		}
		catch(Exception ex)
		{		
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}	
	}
	
	/**
	 * Returns null in two cases, when the resource client gives back no response or when the
	 * response has no body stream; only a failure while reading becomes a WsClientException.
	 */
	public Zone getZoneByPostalCode(String postalCode) throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = ZonesResourceClient.getZoneByPostalCode(url, tpvId, postalCode, 15);
		if (serviceResponseStream != null)
		{
			try 
			{
				InputStream serviceStream = serviceResponseStream.getServiceStream();
				// Returning here still runs the finally block, so the response is closed even when
				// it has no body.
				if (serviceStream == null)
					return null;
				else
				{
					SafeSerializer serializer = new SafeSerializer();			
		            Zone zone = serializer.read(Zone.class, serviceStream);					
					return zone;
				}
			}
			catch(Exception ex)
			{		
				throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
			}
			finally
			{
				if (serviceResponseStream != null)
					serviceResponseStream.close();
			}
		}
		else
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
			return null;
		}
	}
	
	/**
	 * Callers get the zone as read back from the server's response, not the object they passed in.
	 */
	public Zone setZone(Zone zone) throws WsServerException, ESerializationError, WsClientException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = ZonesResourceClient.setZone(url, tpvId, zone.serialize(), 15);
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            Zone newZone = serializer.read(Zone.class, serviceStream);			
			
			return newZone;		
		}
		catch(Exception ex)
		{		
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}
	}
	
	/**
	 * No body is read, so only the resource client's server or connection exceptions can surface.
	 */
	public void deleteZone(int zoneId) throws WsServerException, WsConnectionException
	{
		ZonesResourceClient.deleteZone(url, tpvId, zoneId, 15);
	}
}
