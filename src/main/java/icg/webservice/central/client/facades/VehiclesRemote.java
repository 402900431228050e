/*
 * Wraps the vehicle calls of the central web service for one terminal. Each method passes the
 * stored URI and terminal id, plus its own arguments, to a static VehiclesResourceClient call,
 * then reads the response stream into an entity with a new SafeSerializer. Errors from the request
 * itself reach the caller unchanged, while any exception raised while reading becomes a
 * WsClientException tagged "DeserializeServerResponse" that carries only the original message.
 * Every read path closes the response stream in a finally block, and instances hold no other
 * state, so the methods can be called in any order.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleFilter;
import icg.tpv.entities.vehicle.VehicleList;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerList;
import icg.webservice.central.client.resources.VehiclesResourceClient;

import java.io.InputStream;
import java.net.URI;

public class VehiclesRemote 
{
	/**
	 * The endpoint and terminal id are set at construction and sent with every request this class
	 * makes.
	 */
	private URI url;
	private String tpvId;
	
	public VehiclesRemote(URI url, String tpvId)
	{
		this.url = url;
		this.tpvId = tpvId;
	}

	/**
	 * The filter is serialized before the request and outside the try, so a serialization failure
	 * surfaces as ESerializationError rather than being rewrapped; offset and limit go to the
	 * server unchanged.
	 */
	public VehicleList loadVehicles(int offset, int limit, VehicleFilter vehicleFilter) throws WsClientException, ESerializationError, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = VehiclesResourceClient.loadVehicles(url, tpvId, offset, limit, vehicleFilter.serialize(), 30);
		try 
		{	
			// If the resource client returned null, this dereference throws inside the try and is
			// reported as a WsClientException rather than a NullPointerException.
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            VehicleList vehicleList = serializer.read(VehicleList.class, serviceStream);			
			
			return vehicleList;		
		}
		catch(Exception ex)
		{		
			// The cause's type and stack trace are dropped; only its message travels in the new
			// exception.
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			// This runs on both return and failure, after read has returned, so the returned
			// entity does not depend on the stream staying open.
			if (serviceResponseStream != null)
				serviceResponseStream.close();
		}					
	}
	
	public Vehicle loadVehicle(int vehicleId) throws WsClientException, WsServerException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = VehiclesResourceClient.loadVehicle(url, tpvId, vehicleId, 15);
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            Vehicle vehicle = serializer.read(Vehicle.class, serviceStream);			
			
			return vehicle;		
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
	 * Returns the vehicle as read back from the server's response, not the argument, so callers
	 * should keep the returned object.
	 */
	public Vehicle setVehicle(Vehicle vehicle) throws WsServerException, ESerializationError, WsClientException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = VehiclesResourceClient.setVehicle(url, tpvId, vehicle.serialize(), 15);
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            Vehicle newVehicle = serializer.read(Vehicle.class, serviceStream);			
			
			return newVehicle;		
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
	 * Sends the delete and reads no response body, so only the resource client's server or
	 * connection exceptions can reach the caller.
	 */
	public void deleteVehicle(int vehicleId) throws WsServerException, WsConnectionException
	{
		VehiclesResourceClient.deleteVehicle(url, tpvId, vehicleId, 15);
	}
	
	/**
	 * Fetches the vehicles for one person id, using the same read, wrap and close sequence as
	 * loadVehicles but without a filter.
	 */
	public VehicleList getVehicles(int personId) throws WsServerException, WsClientException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = VehiclesResourceClient.getVehicles(url, tpvId, personId, 15);
		try 
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            VehicleList vehicleList = serializer.read(VehicleList.class, serviceStream);							
			return vehicleList;		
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
	 * Needs nothing beyond the stored endpoint and terminal id and returns the whole
	 * vehicle-to-seller list.
	 */
	public VehicleSellerList getVehiclesAssignments() throws WsServerException, WsClientException, WsConnectionException
	{
		ServiceResponseStream serviceResponseStream = VehiclesResourceClient.getVehiclesAssignments(url, tpvId, 15);
		try 
		{
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
            VehicleSellerList vehicleSellerList = serializer.read(VehicleSellerList.class, serviceStream);							
			return vehicleSellerList;		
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

	public VehicleSeller getVehicleSeller(int vehicleId) throws WsClientException, WsServerException, WsConnectionException
	{
		// Unlike the other loaders, a null response here is not an error: the method returns null,
		// so callers must check for it.
		ServiceResponseStream serviceResponseStream = VehiclesResourceClient.getVehicleSeller(url, tpvId, vehicleId, 30);
		if (serviceResponseStream == null)
		{
			if (serviceResponseStream != null)
				serviceResponseStream.close();
			return null;
		}
			
		try 
		{	
			InputStream serviceStream = serviceResponseStream.getServiceStream();
			SafeSerializer serializer = new SafeSerializer();			
			VehicleSeller vehicleSeller = serializer.read(VehicleSeller.class, serviceStream);			
			
			return vehicleSeller;		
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
