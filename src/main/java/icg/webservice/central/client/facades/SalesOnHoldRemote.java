/*
 * A client facade for a remote sales-on-hold service: each method forwards its arguments, together
 * with the URI and terminal identifier fixed at construction, to a static call on
 * SalesOnHoldResourceClient. Methods that expect data read the returned stream with SafeSerializer
 * into an entity, and they close the response in a finally block whatever the outcome. Write-only
 * methods send serialized payloads and return nothing, so exceptions from the client call
 * propagate unchanged. Failure handling differs between readers. Most wrap any read failure in
 * WsClientException, while getNextAlias, getQrIdFromTable, getRoomOccupation2,
 * getRoomOcupationAndShift and getSaleForcedShift return an empty string or null instead. The
 * instance holds only final fields, so no call order is required between methods.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.HeadersAndShift;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.webservice.central.client.resources.SalesOnHoldResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.UUID;

public class SalesOnHoldRemote {
	
	/**
	 * Base address handed to every SalesOnHoldResourceClient call; it is never changed after
	 * construction.
	 */
	private final URI url;
	/**
	 * Caller identity sent with every request; it is a String and is distinct from the int tpvId
	 * parameters of deletePosLocks and isServiceActive.
	 */
	private final String tpvId;

    public SalesOnHoldRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}
	
	/**
	 * lockInfo is serialized before the request is made, so an ESerializationError (or a
	 * NullPointerException for a null lockInfo) surfaces without any network traffic.
	 */
	public LoadSalesResponse loadSales(LockInfo lockInfo) throws ESerializationError, WsServerException, WsClientException, WsConnectionException {

        ServiceResponseStream response = SalesOnHoldResourceClient.loadSales(url, tpvId, lockInfo.serialize(), 15);

        // The try covers getServiceStream as well as the read, so a failure in either becomes the
        // same WsClientException.
        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(LoadSalesResponse.class, is);
        }
        catch (Exception e) {
            // Only the original message is carried over into the new exception, not the exception
            // object itself.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            // Runs after both the return and the throw, so the response is closed on every path
            // once the request succeeded.
            response.close();
        }
    }           
        
    public BooleanData existsOnGoingSaleOnRoom(int roomId) throws WsServerException, WsClientException, WsConnectionException {

        // Unlike the other calls, roomId comes before url in this argument list.
        ServiceResponseStream response = SalesOnHoldResourceClient.existsOnGoingSaleOnRoom(roomId, url, tpvId, 15);

        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(BooleanData.class, is);
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    }           
        
    public List<DocumentGuid> getSaleGuidsOfPos(int terminalId) throws WsServerException, WsClientException, WsConnectionException {

        ServiceResponseStream response = SalesOnHoldResourceClient.getSaleGuidsOfPos(url, tpvId, terminalId, 15);

        try {
            InputStream is = response.getServiceStream();
            DocumentGuidList list = new SafeSerializer().read(DocumentGuidList.class, is);
            // Returns the wrapper's inner list directly, so the caller receives whatever the
            // server sent, including null if the list field is absent.
            return list.list;
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    }           
        
    /**
     * The documents are wrapped in a DocumentList and serialized; no response body is read, so
     * there is nothing to close and WsClientException is not declared.
     */
    public void setSalesOnHold(int posId, List<Document> documents) throws WsServerException, ESerializationError, WsConnectionException {    
        
        SalesOnHoldResourceClient.setSalesOnHold(url, tpvId, posId, new DocumentList(documents).serialize(), 15);
    }
    
    public void deleteSales(List<DocumentHeader> headers, boolean ignoreDeletionError) throws WsServerException, ESerializationError, WsConnectionException {
        
        // Headers are wrapped in a DocumentHeaderList whose three leading int arguments are all
        // zero, and ignoreDeletionError is forwarded unchanged.
        SalesOnHoldResourceClient.deleteSales(url, tpvId, (new DocumentHeaderList(0, 0, 0, headers)).serialize(), ignoreDeletionError, 15);
    }           
           
    /**
     * Reads the same RoomElementStateList shape as getAllRoomsState but restricted by locationId.
     */
    public List<RoomElementState> getRoomState(int locationId) throws WsServerException, WsClientException, WsConnectionException {

        ServiceResponseStream response = SalesOnHoldResourceClient.getRoomState(url, tpvId, locationId, 15);

        try {
            InputStream is = response.getServiceStream();
            RoomElementStateList list = new SafeSerializer().read(RoomElementStateList.class, is);
            return list.list;
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    } 
    
    /**
     * Same parsing as getRoomState; the only difference is that no location argument is sent.
     */
    public List<RoomElementState> getAllRoomsState() throws WsServerException, WsClientException, WsConnectionException {

        ServiceResponseStream response = SalesOnHoldResourceClient.getAllRoomsState(url, tpvId, 15);

        try {
            InputStream is = response.getServiceStream();
            RoomElementStateList list = new SafeSerializer().read(RoomElementStateList.class, is);
            return list.list;
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    }
    
    public TableState getTableState(int locationId, int tableId) throws WsServerException, WsClientException, WsConnectionException {
        
        ServiceResponseStream response = SalesOnHoldResourceClient.getTableState(url, tpvId, locationId, tableId, 15);

        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(TableState.class, is);
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    }
    
    /**
     * Returns null, not an empty object, when the server's SaleOnHoldInfo has a null saleId. For
     * example, an unknown alias that yields an info with saleId null gives the caller null.
     */
    public SaleOnHoldInfo getSaleInfoByAlias(String alias) throws WsServerException, WsConnectionException, WsClientException {
        SaleOnHoldInfo saleInfo = null;
        
        ServiceResponseStream response = SalesOnHoldResourceClient.getSaleInfoByAlias(url, tpvId, alias, 15);

        try {
            InputStream is = response.getServiceStream();
            SaleOnHoldInfo info = new SafeSerializer().read(SaleOnHoldInfo.class, is);
            // If read ever returned null, this dereference would throw, and the catch would report
            // it as a WsClientException like any other read failure.
            if(info.saleId != null){
                saleInfo = info;
            }
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
        return saleInfo;
    }
    
    /**
     * Same null-on-missing-saleId rule as getSaleInfoByAlias, keyed by location and table instead
     * of alias.
     */
    public SaleOnHoldInfo getSaleInfoByTable(int locationId, int tableId) throws WsServerException, WsConnectionException, WsClientException {
        SaleOnHoldInfo saleInfo = null;
        
        ServiceResponseStream response = SalesOnHoldResourceClient.getSaleInfoByTable(url, tpvId, locationId, tableId, 15);

        try {
            InputStream is = response.getServiceStream();
            SaleOnHoldInfo info = new SafeSerializer().read(SaleOnHoldInfo.class, is);
            if(info.saleId != null){
                saleInfo = info;
            }
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
        return saleInfo;
    }
    
    /**
     * Same null-on-missing-saleId rule as getSaleInfoByAlias, keyed by the guid string.
     */
    public SaleOnHoldInfo getSaleInfoByGuid(String guid) throws WsServerException, WsConnectionException, WsClientException {
        SaleOnHoldInfo saleInfo = null;
        
        ServiceResponseStream response = SalesOnHoldResourceClient.getSaleInfoByGuid(url, tpvId, guid, 15);

        try {
            InputStream is = response.getServiceStream();
            SaleOnHoldInfo info = new SafeSerializer().read(SaleOnHoldInfo.class, is);
            if(info.saleId != null){
                saleInfo = info;
            }
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
        return saleInfo;
    }
    
    public List<DocumentCount> getSalesCountBySeller() throws WsClientException, WsServerException, WsConnectionException {

        ServiceResponseStream response = SalesOnHoldResourceClient.getSalesCountBySeller(url, tpvId, 15);

        try {
            InputStream is = response.getServiceStream();
            DocumentCountList list = new SafeSerializer().read(DocumentCountList.class, is);
            // Unwraps the inner list of the DocumentCountList, as getSaleGuidsOfPos does.
            return list.list;
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    }           
    
    /**
     * qrData is serialized before sending. The result is a separately deserialized QrData, not the
     * argument updated in place.
     */
    public QrData assignQRIdToTableAndGetPricelist(QrData qrData) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {
        ServiceResponseStream response = SalesOnHoldResourceClient.assignQRIdToTableAndGetPricelist(url, tpvId, qrData.serialize(), 15);

        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(QrData.class, is);
        }
        catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            response.close();
        }
    }           
    
    /**
     * Connection and server exceptions from the request still propagate because they are thrown
     * before the try.
     */
    public String getNextAlias() throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = SalesOnHoldResourceClient.getNextAlias(url, tpvId, 15);

        try {
            InputStream is = response.getServiceStream();
            return StringUtils.getString(is);
        }
        catch (Exception e) {
            // Any read failure yields an empty string, which callers cannot tell apart from a
            // genuinely empty alias.
            return "";
        }
        finally {
            response.close();
        }
    }
    
    public void unlockTable(int roomId, int tableId) throws WsServerException, WsConnectionException {
        
        SalesOnHoldResourceClient.unlockTable(url, tpvId, roomId, tableId, 15);
    }
    
    /**
     * The int parameter shadows the field: this.tpvId is the usual caller identity, and the int is
     * forwarded as an extra argument.
     */
    public void deletePosLocks(int tpvId) throws WsServerException, WsConnectionException {
        
        SalesOnHoldResourceClient.deletePosLocks(url, this.tpvId, tpvId, 15);
    }

    /**
     * Returns nothing, so the caller learns only whether an exception was thrown. Unlike the other
     * calls, no trailing numeric argument is passed.
     */
    public void isServiceActive(int tpvId) throws WsServerException, WsConnectionException {

        SalesOnHoldResourceClient.isServiceActive(url, this.tpvId, tpvId);
    }
    
    public void cancelSubtotal(String saleId) throws WsServerException, WsConnectionException {
        
        SalesOnHoldResourceClient.cancelSubtotal(url, tpvId, saleId, 15);
    }
    
    /**
     * Reads a DocumentGuid and returns its documentId as a string. A null documentId or any read
     * failure returns "", so an empty result covers both "no QR id" and "could not read".
     */
    public String getQrIdFromTable(int roomId, int tableId) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = SalesOnHoldResourceClient.getQrIdFromTable(url, tpvId, roomId, tableId, 15);

        try {
            InputStream is = response.getServiceStream();
            DocumentGuid data = new SafeSerializer().read(DocumentGuid.class, is);
            // Checked before toString, which would otherwise throw on a null id.
            if (data.getDocumentId() != null) {
                return data.getDocumentId().toString();
            } else {
                return "";
            }
        }
        catch (Exception e) {
            return "";
        }
        finally {
            response.close();
        }
    }
    
    public void setHubSaleSubtotalized(String sessionId) throws WsServerException, WsConnectionException {
        
        SalesOnHoldResourceClient.setHubSaleSubtotalized(url, tpvId, sessionId, 15);
    }

    /**
     * Returns null on any read failure, so callers must null-check the result rather than rely on
     * an exception.
     */
    public DocumentHeaderList getRoomOccupation2(int roomId, UUID place) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = SalesOnHoldResourceClient.getRoomOccupation2(url, tpvId, roomId, place, 15);

        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(DocumentHeaderList.class, is);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            response.close();
        }
    }
    /**
     * Same null-on-failure contract as getRoomOccupation2, but the response also carries shift
     * data in a HeadersAndShift.
     */
    public HeadersAndShift getRoomOcupationAndShift(int roomId, UUID place) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = SalesOnHoldResourceClient.getRoomOcupationAndShift(url, tpvId, roomId, place, 15);

        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(HeadersAndShift.class, is);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            response.close();
        }
    }
    
    /**
     * The lock flag is forwarded as given; both true and false go through the same call.
     */
    public void setHioPayLockRoomElement(int roomId, int elementId, boolean lock) throws WsConnectionException, WsServerException {     
         
        SalesOnHoldResourceClient.setHioPayLockRoomElement(url, tpvId, roomId, elementId, lock, 15);
    }

    /**
     * Same forwarding pattern as setHioPayLockRoomElement, with waiterRequested in place of the
     * lock flag.
     */
    public void setWaiterRequestedRoomElement(int roomId, int elementId, boolean waiterRequested) throws WsConnectionException, WsServerException {     
         
        SalesOnHoldResourceClient.setWaiterRequestedRoomElement(url, tpvId, roomId, elementId, waiterRequested, 15);
    }
    
    /**
     * Null on any read failure, matching the room occupation readers rather than the
     * WsClientException readers.
     */
    public ScheduleShift getSaleForcedShift() throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = SalesOnHoldResourceClient.getSaleForcedShift(url, tpvId, 15);

        try {
            InputStream is = response.getServiceStream();
            return new SafeSerializer().read(ScheduleShift.class, is);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            response.close();
        }
    }
    
    /**
     * No response is read; only exceptions from the client call report failure.
     */
    public void separateTable(int roomId, int tableId) throws WsServerException, WsConnectionException {              
         
        SalesOnHoldResourceClient.separateTable(url, tpvId, roomId, tableId, 15);
    }
    
    /**
     * Declares the broad Exception, so callers must handle any checked exception. childTableIds is
     * passed as an IntegerList object rather than serialized here.
     */
    public void mergeTables(int roomId, int fatherTableId, IntegerList childTableIds) throws Exception {              
         
        SalesOnHoldResourceClient.mergeTables(url, tpvId, roomId, fatherTableId, childTableIds, 15);
    }
    
}
