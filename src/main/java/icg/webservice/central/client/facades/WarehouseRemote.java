/*
 * Loads warehouse, location and contact data from the central web service for one terminal,
 * passing the stored URI and terminal id with each static WarehouseResourceClient call. Every
 * method reads the response stream with a new SafeSerializer, converts any exception raised while
 * reading into a WsClientException tagged "DeserializeServerResponse", and closes the stream in
 * finally. Request errors raised by the resource client happen before the try and reach the caller
 * unwrapped. Two methods unwrap the list entity to a plain List, while the others return the
 * entity itself.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.LocationList;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.entities.warehouse.WarehouseFilter;
import icg.tpv.entities.warehouse.WarehouseList;
import icg.webservice.central.client.resources.WarehouseResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class WarehouseRemote 
{
	/**
	 * Both fields are final, so one instance serves a single endpoint and terminal for its whole
	 * life.
	 */
	private final URI url;
	private final String tpvId;
	
	public WarehouseRemote(URI url, String tpvId)
	{
		this.url = url;
		this.tpvId = tpvId;
	}

	/**
	 * Unlike the paged overload below, this takes no offset, limit or filter, and it returns only
	 * the inner list.
	 */
	public List<Warehouse> loadWarehouses() throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = WarehouseResourceClient.loadWarehouses(url, tpvId, 30);
		try 
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();						
			SafeSerializer serializer = new SafeSerializer();						
			WarehouseList warehouseList = serializer.read(WarehouseList.class, serviceStream);							
			// If the serializer yields null, the getList call throws here inside the try and is
			// reported as a WsClientException.
			return warehouseList.getList();  //the return isn't a Input Stream		
		}
		catch(Exception ex)
		{			
			// This message adds the cause's class name to its text, which the filter and POS
			// loaders below leave out.
			throw new WsClientException("DeserializeServerResponse", null, ex.getClass() + " " + ex.getMessage());
		}
		finally
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}		
	}
	
	/**
	 * Locations are fetched per warehouse id and unwrapped to a plain list in the same way as
	 * loadWarehouses.
	 */
	public List<Location> loadLocations(int warehouseId) throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = WarehouseResourceClient.loadLocations(url, tpvId, warehouseId, 30);
		try 
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();			
			SafeSerializer serializer = new SafeSerializer();						
			LocationList locationList = serializer.read(LocationList.class, serviceStream);							
			return locationList.getList();  //the return isn't a Input Stream		
		}
		catch(Exception ex)
		{			
			throw new WsClientException("DeserializeServerResponse", null, ex.getClass() + " " + ex.getMessage());
		}
		finally
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}		
	}
	
	/**
	 * Returns the WarehouseList entity itself rather than its inner list, and forwards offset and
	 * limit unchanged.
	 */
	public WarehouseList loadShopWarehouses(int offset, int limit) throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = WarehouseResourceClient.loadShopWarehouses(url, tpvId, offset, limit, 30);
		try
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();			
			SafeSerializer serializer = new SafeSerializer();						
			WarehouseList warehouseList = serializer.read(WarehouseList.class, serviceStream);							
			return warehouseList;
		}
		catch(Exception ex)
		{			
			throw new WsClientException("DeserializeServerResponse", null, ex.getClass() + " " + ex.getMessage());
		}
		finally
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}				
	}
	
	/**
	 * This overload serializes the filter before the request and outside the try, so its
	 * ESerializationError propagates directly instead of being wrapped.
	 */
	public WarehouseList loadWarehouses(int offset, int limit, WarehouseFilter warehouseFilter) throws WsClientException, WsServerException, WsConnectionException, ESerializationError
	{
		ServiceResponseStream serviceResponseStream = WarehouseResourceClient.loadWarehouses(url, tpvId, offset, limit, warehouseFilter.serialize(), 30);
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			
			SafeSerializer serializer = new SafeSerializer();									
			WarehouseList warehouseList = serializer.read(WarehouseList.class, serviceStream);			
			
			return warehouseList;		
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
	 * Takes only the stored endpoint and terminal id and returns the full WarehouseList entity.
	 */
	public WarehouseList loadPosWarehouses() throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = WarehouseResourceClient.loadPosWarehouses(url, tpvId, 30);
		try 
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();				
			SafeSerializer serializer = new SafeSerializer();						
			WarehouseList warehouseList = serializer.read(WarehouseList.class, serviceStream);							
			return warehouseList;		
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
	 * Reads a single Contact for the given warehouse id rather than a list.
	 */
	public Contact loadContactWarehouse(int warehouseId) throws WsServerException, WsClientException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = WarehouseResourceClient.loadContactWarehouse(url, tpvId, warehouseId, 15);
		try 
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            Contact contact = serializer.read(Contact.class, serviceStream);						
			
			return contact;		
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

}
