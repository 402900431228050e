/*
 * Client-side facade that turns typed calls for shifts, shift exceptions, seller schedules,
 * employee planning, absence reasons, scheduled services and POS lists into requests through
 * ShiftResourceClient, always passing the url and tpvId fixed at construction. Entity, list and
 * filter arguments are serialized to strings before each request is made. Load calls read the
 * response stream into an entity with SafeSerializer, set calls parse the whole body as an
 * integer, and delete calls read nothing. Any failure while reading a response is rethrown as a
 * WsClientException with code DeserializeServerResponse, and every response stream that is opened
 * is closed in a finally block after it has been read.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.schedule.AbsenceReasonList;
import icg.tpv.entities.schedule.EmployeePlanningFilter;
import icg.tpv.entities.schedule.HistoryProductList;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ScheduleServiceList;
import icg.tpv.entities.schedule.ScheduleServiceSyncInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.SellerScheduleExceptionList;
import icg.tpv.entities.schedule.SellerScheduleList;
import icg.tpv.entities.schedule.ServicesFilter;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.schedule.ShiftExceptionList;
import icg.tpv.entities.schedule.ShiftFilter;
import icg.tpv.entities.schedule.ShiftList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.ShiftResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class ShiftRemote  {
	
	/**
	 * Base address of the central service, passed unchanged as the first argument of every
	 * ShiftResourceClient call; being final, one instance always talks to one server.
	 */
	private final URI url;
	/**
	 * Terminal identifier sent alongside url with every request made by this class.
	 */
	private final String tpvId;
	
	/**
	 * No validation happens here; a null url or tpvId is simply handed on to ShiftResourceClient
	 * on each later call.
	 */
	public ShiftRemote(URI url, String tpvId) {
		
		this.url = url;
		this.tpvId = tpvId;		
	}
	
	/**
	 * filter.serialize() runs before the try, so an ESerializationError from it reaches the caller
	 * unwrapped, and a null filter fails before any request is sent; only failures while reading
	 * the response are wrapped.
	 */
	public ShiftList loadShifts(ShiftFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		// Most loads in this class pass 30 as the final argument, single-record set and delete
		// calls pass 15, and synchronizeServices and getValidPosListForShift pass 20.
		ServiceResponseStream responseStream = ShiftResourceClient.loadShifts(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			// The whole ShiftList is built here, before the finally block closes the stream it is
			// read from.
			return new SafeSerializer().read(ShiftList.class, inputStream);
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			// If ShiftResourceClient returned null, getServiceStream would throw inside try and be
			// wrapped, and this guard keeps finally from throwing a second time.
			if (responseStream != null)
				responseStream.close();
		}		
	}
	
	/**
	 * Returns the integer the server writes as the whole body: a body of "42" yields 42, while a
	 * non-numeric body such as "abc" makes parseInt throw NumberFormatException, which the catch
	 * turns into WsClientException.
	 */
	public int setShift(ScheduleShift shift) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.setShift(url, tpvId, shift.serialize(), 15);
		try {
			
			return Integer.parseInt(StringUtils.getString(responseStream.getServiceStream()));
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
	 * No response body is read here, so there is no stream to close and no wrapping; failures
	 * surface as WsServerException, WsConnectionException or unchecked exceptions.
	 */
	public void deleteShift(int shiftId) throws WsServerException, WsConnectionException {
		
		ShiftResourceClient.deleteShift(url, tpvId, shiftId, 15);
	}
	
	/**
	 * Takes the same ShiftFilter type as loadShifts but reads the answer as a ShiftExceptionList.
	 */
	public ShiftExceptionList loadShiftExceptions(ShiftFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {	
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadShiftExceptions(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ShiftExceptionList.class, inputStream);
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
	 * Same integer-body handling as setShift, with the serialized ShiftException as payload.
	 */
	public int setShiftException(ShiftException shiftException) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.setShiftException(url, tpvId, shiftException.serialize(), 15);
		try {
			
			return Integer.parseInt(StringUtils.getString(responseStream.getServiceStream()));
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			if (responseStream != null)
				responseStream.close();
		}
	}
	
	public void deleteShiftException(int shiftExceptionId) throws WsServerException, WsConnectionException {
		
		ShiftResourceClient.deleteShiftException(url, tpvId, shiftExceptionId, 15);
	}
	
	/**
	 * No filter is taken, so nothing is serialized before the request and ESerializationError is
	 * not declared.
	 */
	public SellerScheduleList loadSellerSchedule() throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadSellerSchedule(url, tpvId, 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(SellerScheduleList.class, inputStream);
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
	 * Same integer-body handling as setShift; a serialization failure of sellerSchedule stops the
	 * call before any request.
	 */
	public int setSellerSchedule(SellerSchedule sellerSchedule) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.setSellerSchedule(url, tpvId, sellerSchedule.serialize(), 15);
		try {
			
			return Integer.parseInt(StringUtils.getString(responseStream.getServiceStream()));
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			if (responseStream != null)
				responseStream.close();
		}
	}
	
	public void deleteSellerSchedule(int sellerScheduleId) throws WsServerException, WsConnectionException {
		
		ShiftResourceClient.deleteSellerSchedule(url, tpvId, sellerScheduleId, 15);
	}
	
	/**
	 * Reads the same SellerScheduleExceptionList type as loadSellerScheduleExceptions, but the
	 * rows are selected by the serialized EmployeePlanningFilter.
	 */
	public SellerScheduleExceptionList loadEmployeePlanning(EmployeePlanningFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {	
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadEmployeePlanning(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(SellerScheduleExceptionList.class, inputStream);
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
	 * Both lists are serialized while the arguments are evaluated, saved list first and deleted
	 * list second, so a null list or an ESerializationError from either stops the call before any
	 * request. The answer is an IdentifierList rather than a single parsed integer.
	 */
	public IdentifierList saveEmployeePlanning(SellerScheduleExceptionList sellerScheduleExceptions, SellerScheduleExceptionList deletedExceptions) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {	
		
		ServiceResponseStream responseStream = ShiftResourceClient.saveEmployeePlanning(url, tpvId, sellerScheduleExceptions.serialize(), deletedExceptions.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(IdentifierList.class, inputStream);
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
	 * No filter is sent; only url and tpvId select what the server returns.
	 */
	public SellerScheduleExceptionList loadSellerScheduleExceptions() throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadSellerScheduleExceptions(url, tpvId, 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(SellerScheduleExceptionList.class, inputStream);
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
	 * Same integer-body handling as setShift, with the serialized SellerScheduleException as
	 * payload.
	 */
	public int setSellerScheduleException(SellerScheduleException sellerScheduleException) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.setSellerScheduleException(url, tpvId, sellerScheduleException.serialize(), 15);
		try {
			
			return Integer.parseInt(StringUtils.getString(responseStream.getServiceStream()));
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			if (responseStream != null)
				responseStream.close();
		}
	}
	
	public void deleteSellerScheduleException(int sellerScheduleExceptionId) throws WsServerException, WsConnectionException {
		
		ShiftResourceClient.deleteSellerScheduleException(url, tpvId, sellerScheduleExceptionId, 15);
	}
	
	/**
	 * Unlike the id-based deletes, this sends a serialized filter, so an ESerializationError is
	 * possible before any request is made.
	 */
	public void deleteEmployeePlanning(EmployeePlanningFilter filter) throws WsServerException, WsConnectionException, ESerializationError {
		
		ShiftResourceClient.deleteEmployeePlanning(url, tpvId, filter.serialize(), 30);
	}
	
	/**
	 * Takes no arguments beyond the stored url and tpvId and reads an AbsenceReasonList.
	 */
	public AbsenceReasonList loadAbsenceReasons() throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadAbsenceReasons(url, tpvId, 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(AbsenceReasonList.class, inputStream);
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
	 * loadScheduleServices, loadServiceList and loadServices all send a ScheduleServiceFilter and
	 * read a ScheduleServiceList; they differ only in which ShiftResourceClient method carries the
	 * request.
	 */
	public ScheduleServiceList loadScheduleServices(ScheduleServiceFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadScheduleServices(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ScheduleServiceList.class, inputStream);
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			if (responseStream != null)
				responseStream.close();
		}				
	}
	
	public ScheduleServiceList loadServiceList(ScheduleServiceFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadServiceList(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ScheduleServiceList.class, inputStream);
		} 
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			responseStream.close();
		}				
	}
	
	public ScheduleServiceList loadServices(ScheduleServiceFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadServices(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ScheduleServiceList.class, inputStream);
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
	 * Same filter type as the list loads, but the body is read as one ScheduleService.
	 */
	public ScheduleService getService(ScheduleServiceFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.getService(url, tpvId, filter.serialize(), 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ScheduleService.class, inputStream);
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
	 * Sends the serialized service and reads no response body; updateServiceDocument and
	 * deleteService below follow the same shape with their own ShiftResourceClient methods.
	 */
	public void updateService(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ShiftResourceClient.updateService(url, tpvId, scheduleService.serialize(), 15);
	}
	
	public void updateServiceDocument(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ShiftResourceClient.updateServiceDocument(url, tpvId, scheduleService.serialize(), 15);
	}
	
	public void deleteService(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ShiftResourceClient.deleteService(url, tpvId, scheduleService.serialize(), 15);
	}
	
	/**
	 * fromRecord and pageSize are passed straight through with no range check, so fromRecord 40
	 * with pageSize 20 is sent exactly as given.
	 */
	public HistoryProductList loadHistoryProducts(int primaryServiceId, int fromRecord, int pageSize) throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadHistoryProducts(url, tpvId, primaryServiceId, fromRecord, pageSize, 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(HistoryProductList.class, inputStream);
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
	 * serviceId and shopId are sent as given and the body is read as one Seller.
	 */
	public Seller loadLastSellerFromService(int serviceId, int shopId) throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadLastSellerFromService(url, tpvId, serviceId, shopId, 30);
		try {
			
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(Seller.class, inputStream);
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
	 * Wraps the plain List in a DocumentLineList so the lines can be serialized as a single
	 * payload.
	 */
	public void updateServicesWithDeletedLines(List<DocumentLine> deletedLines) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		DocumentLineList lines = new DocumentLineList(deletedLines);
		ShiftResourceClient.updateServicesWithDeletedLines(url, tpvId, lines.serialize(), 15);
	}
	
	/**
	 * Sends the serialized ServicesFilter and reads no response; an ESerializationError stops the
	 * call before the request.
	 */
	public void updateExpiredServices(ServicesFilter servicesFilter) throws WsServerException, WsConnectionException, ESerializationError {
		
		ShiftResourceClient.updateExpiredServices(url, tpvId, servicesFilter.serialize(), 30);
	}
	
	/**
	 * lastServiceSyncId is passed through as a long and the body is read as a
	 * ScheduleServiceSyncInfo, wrapped on failure like the other loads.
	 */
	public ScheduleServiceSyncInfo synchronizeServices(long lastServiceSyncId) throws WsClientException, WsServerException, WsConnectionException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.synchronizeServices(url, tpvId, lastServiceSyncId, 20);
		try	{
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(ScheduleServiceSyncInfo.class, inputStream);
		}
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			responseStream.close();
		}
	}	
	
	/**
	 * clientEmail and insertType go through unchecked; only scheduleService is serialized, and
	 * that happens before the request.
	 */
	public void sendCloudServiceEmailWithInsert(String clientEmail, ScheduleService scheduleService, int insertType) throws WsServerException, WsConnectionException, ESerializationError {
		
		ShiftResourceClient.sendCloudServiceEmailWithInsert(url, tpvId, clientEmail, scheduleService.serialize(), insertType, 20);
	}

	/**
	 * Needs no argument beyond the stored url and tpvId and reads the answer as a PosList.
	 */
	public PosList getValidPosListForShift() throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream responseStream = ShiftResourceClient.getValidPosListForShift(url, tpvId, 20);
		try	{
			InputStream inputStream = responseStream.getServiceStream();
			return new SafeSerializer().read(PosList.class, inputStream);
		}
		catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
		finally {
			responseStream.close();
		}
	}
}
