/*
 * Wraps each salesOnHold operation of a remote web service in a static method, and no state is
 * shared between calls. Every method builds the same two-part resource path: the fixed segment
 * "salesOnHold" followed by the operation name. It also builds a list of key-value parameters that
 * always begins with the terminal identifier. Both lists go, with the base URI and a millisecond
 * timeout, to ResourceClient.loadResource, which carries out the request. Methods returning a
 * ServiceResponseStream hand the response back unread for the caller to parse, while the void
 * methods drop it and report trouble only through the declared exceptions.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds only static methods and no fields, and each call builds fresh lists, so concurrent calls
 * share nothing inside this class and no call depends on another having run first.
 */
public class SalesOnHoldResourceClient
{
	/**
	 * Sends the areServiceAndSqlActive request and discards the response, so the caller learns
	 * only whether loadResource returned normally or threw WsServerException or
	 * WsConnectionException; neither exception is caught anywhere in this class.
	 */
	public static void isServiceActive (URI basePath, String terminalID, int timeout_mls) throws WsServerException, WsConnectionException
	{
		// Segments are added in order, service name first and operation second; every method below
		// repeats this two-step path.
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("areServiceAndSqlActive");

		// The terminal identifier is passed as given under the key terminalId and is always the
		// first parameter; the other parameters follow in the order each method adds them.
		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));

		// The value returned by loadResource is not kept, so any body the server sends back is
		// lost.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Passes xmlLockInfo through unchanged as a parameter value; nothing here builds or checks
	 * that XML, so the caller must supply the text in its final form.
	 */
	public static ServiceResponseStream loadSales (URI basePath, String terminalID, String xmlLockInfo, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("loadSales");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("xmlLockInfo", xmlLockInfo));


		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Takes roomId as its first argument, unlike every other method here, whose first argument is
	 * basePath, so call sites must not be rewritten by copying another method's argument order.
	 * The int is sent as decimal text; for example, roomId 12 becomes "12".
	 */
	public static ServiceResponseStream existsOnGoingSaleOnRoom(int roomId, URI basePath, String terminalID, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("existsOnGoingSaleOnRoom");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", Integer.toString(roomId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Integer.toString keeps the sign, so posId -1 is sent as "-1"; no range check is made on any
	 * id in this class.
	 */
	public static ServiceResponseStream getSaleGuidsOfPos (URI basePath, String terminalID, int posId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getSaleGuidsOfPos");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("posId", Integer.toString(posId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the posId together with the XML payload under xmlData; the response is dropped, so
	 * success shows only as the absence of an exception.
	 */
	public static void setSalesOnHold(URI basePath, String terminalID, int posId, String xmlData, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("setSalesOnHold");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("posId", Integer.toString(posId)));
		parameters.add(new KeyValuePair("xmlData", xmlData));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Boolean.toString turns unlockTable into the text "true" or "false", so the server receives a
	 * string rather than a boolean value.
	 */
	public static void deleteSales(URI basePath, String terminalID, String xmlData, boolean unlockTable, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("deleteSales");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("xmlData", xmlData));
		parameters.add(new KeyValuePair("unlockTable", Boolean.toString(unlockTable)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Asks about one room by its id; getAllRoomsState below sends no room id at all.
	 */
	public static ServiceResponseStream getRoomState (URI basePath, String terminalID, int roomId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getRoomState");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", Integer.toString(roomId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Needs no filter, so the terminal id is the whole parameter list.
	 */
	public static ServiceResponseStream getAllRoomsState (URI basePath, String terminalID, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getAllRoomsState");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Identifies a table by the pair roomId then tableId, both as decimal text. The same pair
	 * appears in unlockTable, getSaleInfoByTable, getQrIdFromTable and separateTable.
	 */
	public static ServiceResponseStream getTableState (URI basePath, String terminalID, int roomId, int tableId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getTableState");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", Integer.toString(roomId)));
        parameters.add(new KeyValuePair("tableId", Integer.toString(tableId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Takes no filter beyond the terminal id; the counts come back inside the returned stream.
	 */
	public static ServiceResponseStream getSalesCountBySeller(URI basePath, String terminalID, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getSalesCountBySeller");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the same room and table pair as getTableState but discards whatever the server
	 * returns.
	 */
	public static void unlockTable(URI basePath, String terminalID, int roomId, int tableId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("unlockTable");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", Integer.toString(roomId)));
		parameters.add(new KeyValuePair("tableId", Integer.toString(tableId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * The only method here that sends roomId, tableId and posId together, with posId added last.
	 */
	public static void unlockBarDocuments(URI basePath, String terminalID, int roomId, int tableId, int posId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("unlockBarDocuments");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", Integer.toString(roomId)));
		parameters.add(new KeyValuePair("tableId", Integer.toString(tableId)));
		parameters.add(new KeyValuePair("posId", Integer.toString(posId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * The alias string is passed through as given, without trimming or conversion.
	 */
	public static ServiceResponseStream getSaleInfoByAlias (URI basePath, String terminalID, String alias, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getSaleInfoByAlias");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("alias", alias));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Converts with String.valueOf rather than Integer.toString; for an int both yield the same
	 * decimal text, so switching between them does not change the value passed.
	 */
	public static ServiceResponseStream getSaleInfoByTable (URI basePath, String terminalID,  int roomId, int tableId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getSaleInfoByTable");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("tableId", String.valueOf(tableId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * The sale identifier travels under the key docId, while setHubSaleSubtotalized sends its
	 * identifier under documentId; each method keeps its own key spelling.
	 */
	public static ServiceResponseStream getSaleInfoByGuid (URI basePath, String terminalID,  String docId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getSaleInfoByGuid");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("docId", docId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends only the terminal id and posId, and ignores any response body.
	 */
	public static void deletePosLocks (URI basePath, String terminalID, int posId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("deletePosLocks");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("posId", Integer.toString(posId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the XML payload under xmlData and, unlike setSalesOnHold, returns the server's
	 * response stream to the caller.
	 */
	public static ServiceResponseStream assignQRIdToTableAndGetPricelist(URI basePath, String terminalID, String xmlData, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("assignQRIdToTableAndGetPricelist");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("xmlData", xmlData));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Takes no input besides the terminal id; the alias value itself must be read from the
	 * returned stream.
	 */
	public static ServiceResponseStream getNextAlias(URI basePath, String terminalID, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getNextAlias");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the document id under docId and returns the response stream, unlike the void update
	 * methods in this class.
	 */
	public static ServiceResponseStream cancelSubtotal (URI basePath, String terminalID, String docId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("cancelSubtotal");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("docId", docId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Looks up by the room and table pair, converted with String.valueOf.
	 */
	public static ServiceResponseStream getQrIdFromTable (URI basePath, String terminalID,  int roomId, int tableId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getQrIdFromTable");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("tableId", String.valueOf(tableId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Void call: the identifier goes under documentId, and only an exception signals a problem.
	 */
	public static void setHubSaleSubtotalized(URI basePath, String terminalID,  String documentId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("setHubSaleSubtotalized");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("documentId", documentId));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * String.valueOf on the UUID gives its standard hyphenated text. A null
	 * reservationGuidToExclude is not omitted: String.valueOf(Object) maps null to the four-letter
	 * text "null", which is what gets sent.
	 */
	public static ServiceResponseStream getRoomOccupation2(URI basePath, String terminalID,  int roomId, UUID reservationGuidToExclude, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getRoomOccupation2");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("reservationGuidToExclude", String.valueOf(reservationGuidToExclude)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the same three parameters in the same order as getRoomOccupation2, including the
	 * null-to-"null" conversion of the UUID; only the operation segment differs, and it keeps the
	 * method name's spelling "Ocupation".
	 */
	public static ServiceResponseStream getRoomOcupationAndShift(URI basePath, String terminalID,  int roomId, UUID reservationGuidToExclude, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getRoomOcupationAndShift");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("reservationGuidToExclude", String.valueOf(reservationGuidToExclude)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Addresses a room element by roomId and elementId rather than tableId; the flag becomes
	 * "true" or "false", and the response is dropped.
	 */
	public static void setHioPayLockRoomElement(URI basePath, String terminalID, int roomId, int elementId, boolean isHioPayLocked, int timeout_mls) throws WsConnectionException, WsServerException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("setHioPayLockRoomElement");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("elementId", String.valueOf(elementId)));
		parameters.add(new KeyValuePair("isHioPayLocked", String.valueOf(isHioPayLocked)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the same four parameters in the same order as setHioPayLockRoomElement, but returns
	 * the response stream instead of discarding it.
	 */
	public static ServiceResponseStream setWaiterRequestedRoomElement(URI basePath, String terminalID, int roomId, int elementId, boolean isWaiterRequested, int timeout_mls) throws WsConnectionException, WsServerException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("setWaiterRequestedRoomElement");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("elementId", String.valueOf(elementId)));
		parameters.add(new KeyValuePair("isWaiterRequested",String.valueOf(isWaiterRequested)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Needs only the terminal id; the result is read from the returned stream.
	 */
	public static ServiceResponseStream getSaleForcedShift(URI basePath, String terminalID, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("getSaleForcedShift");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * Sends the room and table pair and ignores any response; merging is done separately by
	 * mergeTables.
	 */
	public static void separateTable(URI basePath, String terminalID,  int roomId, int tableId, int timeout_mls) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("separateTable");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("tableId", String.valueOf(tableId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}

	/**
	 * tableIds.serialize() runs while the parameter list is built, before loadResource. If it
	 * throws ESerializationError, the call ends with no request made, and a null tableIds fails
	 * with NullPointerException at the same point. The parent table id and the serialized list go
	 * as separate parameters, the list under the key tableIdsToMerge.
	 */
	public static void mergeTables(URI basePath, String terminalID,  int roomId, int parentTableId,IntegerList tableIds, int timeout_mls) throws WsServerException, WsConnectionException, ESerializationError
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("salesOnHold");
		resourcesPath.add("mergeTables");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalID));
		parameters.add(new KeyValuePair("roomId", String.valueOf(roomId)));
		parameters.add(new KeyValuePair("parentTableId", String.valueOf(parentTableId)));
		parameters.add(new KeyValuePair("tableIdsToMerge", tableIds.serialize()));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout_mls);
	}
}
