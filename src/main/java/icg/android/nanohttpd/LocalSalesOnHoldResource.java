/*
 * Exposes each sales-on-hold operation as a static method that builds a new
 * LocalSalesOnHoldInfoProvider on every call, passes its arguments on, and returns the provider's
 * string result unchanged. No state is kept between calls, so the methods can be called in any
 * order. Failures go through commonExceptionHandling, which prints the stack trace, writes a
 * message to standard output and turns the exception into a WsServerException whose payload is a
 * serialized LocalWebserviceErrorInfo. areServiceAndSqlActive is the one method that absorbs some
 * errors instead of rethrowing them.
 */
package icg.android.nanohttpd;

import icg.cloud.messages.EDetailedMsg;
import icg.common.webservice.exceptions.EDBConnection;
import icg.common.webservice.exceptions.WsServerException;

public class LocalSalesOnHoldResource {

    /**
     * Returns a fixed liveness string without touching the provider or the database, so it
     * succeeds whenever this class can be called.
     */
    public static String test() {
        return "Local Service CloudHub running OK";
    }

    /**
     * Succeeds when the SQL check passes, or when it fails with an EDBConnection whose message id
     * is anything other than ServerError. Any other exception is converted and thrown, and that
     * includes an EDBConnection whose id is ServerError.
     */
    public static void areServiceAndSqlActive() throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            // Only a thrown exception matters here; any result of isSqlActive is ignored.
            localSalesOnHoldInfoProvider.isSqlActive();
        }catch (Exception ex){
            // Putting the literal on the left means a null message id cannot throw here. A null id
            // does not equal ServerError, so that case is swallowed.
            if(ex instanceof EDBConnection && !"ServerError".equals(((EDBConnection)ex).getMessageId())){
                //Ok, the database is not active, but the service is running.
            }
            else{
                throw commonExceptionHandling(ex);
            }

        }
    }

    public static void isServiceActive() {
        //Dummy method, just to know if the service is active.
    }
    /**
     * Every delegating method below follows the same pattern. A new provider is made per call, so
     * no provider state carries over between requests. Any exception, checked or unchecked, leaves
     * as a WsServerException built by commonExceptionHandling.
     */
    public static String loadSales(String params) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.loadSales(params);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getSaleHeaders() throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getSaleHeaders();
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getSaleGuidsOfPos(int posId) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getSaleGuidsOfPos(posId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static void setSalesOnHold(int posId, String mapOfSales) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            // The provider takes the map first and the POS id second, which is the reverse of this
            // method's own parameter order.
            localSalesOnHoldInfoProvider.setSalesOnHold(mapOfSales, posId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static void deleteSales(String salesGuids, boolean withAttachedData) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            // withAttachedData is passed on as given; the provider decides what it removes beyond
            // the sales themselves.
            localSalesOnHoldInfoProvider.deleteSales(salesGuids, withAttachedData);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getRoomState(int roomId) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getRoomState(roomId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getAllRoomsState() throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getAllRoomsState();
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static  String getTableState(int roomId, int tableId)  throws WsServerException{
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getTableState(roomId, tableId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getSalesCountBySeller() throws WsServerException{
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getSalesCountBySeller();
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static void unlockTable(int roomId, int tableId) throws WsServerException  {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            localSalesOnHoldInfoProvider.unlockTable(roomId, tableId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static void deletePosLocks(int posId) throws WsServerException  {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            localSalesOnHoldInfoProvider.deletePosLocks(posId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getSaleInfoByAlias(String alias) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getSaleInfoByAlias(alias);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getSaleInfoByTable(int roomId, int tableId) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getSaleInfoByTable(roomId, tableId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }
    public static String getSaleInfoByGuid(String guid) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getSaleInfoByGuid(guid);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String assignQRIdToTable(int roomId, int tableId, String qrId) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.assignQRIdToTable(roomId, tableId, qrId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    /**
     * Only the QR id is passed here; unlike assignQRIdToTable, no room or table id is supplied.
     */
    public static String assignQRIdToTableAndGetPricelist(String qrId) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.assignQRIdToTableAndGetPricelist(qrId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getNextAlias() throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getNextAlias();
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static void cancelSubtotal(String saleGuid) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            localSalesOnHoldInfoProvider.cancelSubtotal(saleGuid);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static String getQrIdFromTable(int roomId, int tableId) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            return localSalesOnHoldInfoProvider.getQrIdFromTable(roomId, tableId);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }

    public static void setHubSaleSubtotalized(String saleGuid) throws WsServerException {
        try {
            LocalSalesOnHoldInfoProvider localSalesOnHoldInfoProvider = new LocalSalesOnHoldInfoProvider();
            localSalesOnHoldInfoProvider.setHubSaleSubtotalized(saleGuid);
        } catch (Exception ex) {
            throw commonExceptionHandling(ex);
        }
    }
    
    /**
     * Returns the converted exception instead of throwing it, so callers write throw
     * commonExceptionHandling(ex) and the compiler sees the catch branch end. Example: a
     * non-disregarded EDetailedMsg keeps its message id, additional id, params and message in the
     * payload. A disregarded one, or a plain exception such as a NullPointerException, produces a
     * payload with empty ids, null params and only ex.getMessage().
     */
    public static WsServerException commonExceptionHandling(Exception ex){
        ex.printStackTrace();

        if(ex instanceof EDetailedMsg) {
            EDetailedMsg edetailedMsg = (EDetailedMsg) ex;
            // The detailed text only goes to standard output; the returned payload carries
            // getMessage, not the detailed message.
            System.out.println(edetailedMsg.getDetailedMessage());
            // A disregarded EDetailedMsg skips this block and falls through to the generic
            // conversion below, which drops its ids and params.
            if(!edetailedMsg.isDisregarded()){
                LocalWebserviceErrorInfo errorInfo = new LocalWebserviceErrorInfo(edetailedMsg.getMessageId(), edetailedMsg.getAdditionalMessageId(), edetailedMsg.getParams(), edetailedMsg.getMessage());

                // The serialized error info is the last constructor argument, with an empty string
                // before it and then null.
                return new WsServerException("", null, errorInfo.serialize());
            }
        }
        else{
            System.out.println(ex.getMessage());
        }

       // Reached for exceptions that are not EDetailedMsg and for disregarded ones.
       // ex.getMessage() may be null here and is passed on as is.
       LocalWebserviceErrorInfo errorInfo = new LocalWebserviceErrorInfo("", "", null, ex.getMessage());
       return new WsServerException("", null, errorInfo.serialize());
    }

}
