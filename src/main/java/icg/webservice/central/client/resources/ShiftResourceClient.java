/*
 * Covers shift, shift-exception, seller-schedule, employee-planning and scheduled-service
 * operations as static calls that hold no state between calls. Each call lists "shifts" and the
 * operation name as path segments, then the terminal id and its own parameters in a fixed order.
 * Ints and longs become decimal text and XML payloads and filters are passed as given. The request
 * goes through ResourceClient.loadResource with the caller's timeout. Loads and most saves return
 * the reply stream open for the caller to read and close, while deletes, updates and the mail send
 * close it themselves, so those operations give the caller no reply data.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless set of calls to the "shifts" resource. Every method builds the path from two segments,
 * "shifts" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class ShiftResourceClient
{
	/**
	 * The filter XML is passed unchanged; building it is the caller's job, and the matching shifts
	 * come back in the returned stream.
	 */
	public static ServiceResponseStream loadShifts(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadShifts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		// The returned stream stays open until the caller closes it.
		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The shift travels as one XML text; the reply stream is returned open.
	 */
	public static ServiceResponseStream setShift(URI basePath, String terminalId, String xmlShift, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("setShift");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlShift", xmlShift));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The shift id goes as decimal text and the reply is closed unread; errors surface only as the
	 * declared exceptions.
	 */
	public static void deleteShift(URI basePath, String terminalId, int shiftId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("deleteShift");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("shiftId", Integer.toString(shiftId)));

		// Closing immediately frees the response, since this delete returns nothing.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Same filter-only shape as loadShifts, sent to the loadShiftExceptions operation.
	 */
	public static ServiceResponseStream loadShiftExceptions(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadShiftExceptions");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The exception entity travels as one XML text; the caller reads and closes the reply.
	 */
	public static ServiceResponseStream setShiftException(URI basePath, String terminalId, String xmlShiftException, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("setShiftException");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlShiftException", xmlShiftException));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Deletes by numeric id sent as decimal text, closing the reply without reading it.
	 */
	public static void deleteShiftException(URI basePath, String terminalId, int shiftExceptionId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("deleteShiftException");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("shiftExceptionId", Integer.toString(shiftExceptionId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Sends only the terminal id, so no seller or date range is named in the request.
	 */
	public static ServiceResponseStream loadSellerSchedule(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadSellerSchedule");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The schedule travels as one XML text, and the reply stream is returned open.
	 */
	public static ServiceResponseStream setSellerSchedule(URI basePath, String terminalId, String xmlSellerSchedule, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("setSellerSchedule");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSellerSchedule", xmlSellerSchedule));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The schedule id goes as decimal text, and the reply is closed at once.
	 */
	public static void deleteSellerSchedule(URI basePath, String terminalId, int sellerScheduleId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("deleteSellerSchedule");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerScheduleId", Integer.toString(sellerScheduleId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Uses a filter XML like the other planning loads; the result is in the returned stream.
	 */
	public static ServiceResponseStream loadEmployeePlanning(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadEmployeePlanning");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Saved and deleted schedule exceptions go as two XML texts in one request, saved ones first,
	 * so both changes reach the server together.
	 */
	public static ServiceResponseStream saveEmployeePlanning(URI basePath, String terminalId, String xmlSellerScheduleExceptions, String xmlDeletedExceptions, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("saveEmployeePlanning");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSellerScheduleExceptions", xmlSellerScheduleExceptions));
		parameters.add(new KeyValuePair("xmlDeletedExceptions", xmlDeletedExceptions));

		// Unlike the delete calls here, this save returns the reply, which the caller has to
		// close.
		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Terminal id only, like loadSellerSchedule.
	 */
	public static ServiceResponseStream loadSellerScheduleExceptions(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadSellerScheduleExceptions");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Saves one schedule exception sent as XML; the reply stream is returned open.
	 */
	public static ServiceResponseStream setSellerScheduleException(URI basePath, String terminalId, String xmlSellerScheduleException, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("setSellerScheduleException");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSellerScheduleException", xmlSellerScheduleException));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Deletes one schedule exception by its id, sent as decimal text, and closes the reply.
	 */
	public static void deleteSellerScheduleException(URI basePath, String terminalId, int sellerScheduleExceptionId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("deleteSellerScheduleException");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerScheduleExceptionId", Integer.toString(sellerScheduleExceptionId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Deletes by filter XML rather than by id, so the filter alone decides what the request
	 * covers; the reply is closed unread.
	 */
	public static void deleteEmployeePlanning(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("deleteEmployeePlanning");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Sends no parameter besides the terminal id.
	 */
	public static ServiceResponseStream loadAbsenceReasons(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadAbsenceReasons");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Filter-only load, same shape as loadServiceList, loadServices and getService, which differ
	 * only in the operation segment.
	 */
	public static ServiceResponseStream loadScheduleServices(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadScheduleServices");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Shares its parameters with loadScheduleServices; only the path segment picks the operation.
	 */
	public static ServiceResponseStream loadServiceList(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadServiceList");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same filter-only request, sent to the loadServices operation.
	 */
	public static ServiceResponseStream loadServices(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadServices");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Although it reads a single service, it takes a filter XML rather than an id, and the result
	 * is in the returned stream.
	 */
	public static ServiceResponseStream getService(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("getService");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The service travels as XML, and the reply is closed, so the caller learns of failure only
	 * through the declared exceptions.
	 */
	public static void updateService(URI basePath, String terminalId, String xmlScheduleService, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("updateService");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlScheduleService", xmlScheduleService));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Sends the same xmlScheduleService parameter as updateService, but to the
	 * updateServiceDocument operation.
	 */
	public static void updateServiceDocument(URI basePath, String terminalId, String xmlScheduleService, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("updateServiceDocument");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlScheduleService", xmlScheduleService));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The service to delete is named by its full XML rather than by an id; the reply is closed
	 * unread.
	 */
	public static void deleteService(URI basePath, String terminalId, String xmlScheduleService, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("deleteService");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlScheduleService", xmlScheduleService));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Paging values go as decimal text after the service id; for example fromRecord 40 with
	 * pageSize 20 sends "40" and "20", with no range check on either.
	 */
	public static ServiceResponseStream loadHistoryProducts(URI basePath, String terminalId, int primaryServiceId, int fromRecord, int pageSize, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadHistoryProducts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("primaryServiceId", Integer.toString(primaryServiceId)));
		parameters.add(new KeyValuePair("fromRecord", Integer.toString(fromRecord)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The service and shop ids are sent as decimal text in that order; the seller data comes back
	 * in the returned stream.
	 */
	public static ServiceResponseStream loadLastSellerFromService(URI basePath, String terminalId, int serviceId, int shopId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("loadLastSellerFromService");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("serviceId", Integer.toString(serviceId)));
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The deleted lines travel as one XML text, and the reply is closed unread.
	 */
	public static void updateServicesWithDeletedLines(URI basePath, String terminalId, String xmlLines, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("updateServicesWithDeletedLines");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlLines", xmlLines));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The services filter is sent as one XML text, and the reply is closed without being read.
	 */
	public static void updateExpiredServices(URI basePath, String terminalId, String xmlServicesFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("updateExpiredServices");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlServicesFilter", xmlServicesFilter));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * lastServiceSyncId is a long sent through Long.toString, so values past the int range keep
	 * every digit; the changes come back in the returned stream.
	 */
	public static ServiceResponseStream synchronizeServices(URI basePath, String terminalId, long lastServiceSyncId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("synchronizeServices");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("lastServiceSyncId", Long.toString(lastServiceSyncId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the client email and the service XML as given, then insertType as decimal text, in
	 * that order.
	 */
	public static void sendCloudServiceEmailWithInsert(URI basePath, String terminalId, String clientEmail, String xmlScheduleService, int insertType, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("sendCloudServiceEmailWithInsert");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("clientEmail", clientEmail));
		parameters.add(new KeyValuePair("xmlScheduleService", xmlScheduleService));
		parameters.add(new KeyValuePair("insertType", Integer.toString(insertType)));

		// No reply is read; closing right away frees the response after the request completes.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Terminal id only; the POS list comes back in the returned stream, which the caller must
	 * close.
	 */
	public static ServiceResponseStream getValidPosListForShift(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shifts");
		resourcesPath.add("getValidPosListForShift");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
