/*
 * Runs an embedded HTTPS server on NanoHTTPD that maps request paths of the form
 * {className}/{methodName} onto calls to a NetServerProxy, or onto a DoorControlProxy for
 * data/Acs.aspx. start binds only when there is no configuration or the hub is configured as a net
 * server. Before enabling TLS it loads a keystore that all instances share, under the class lock.
 * serve parses the URI and query string, dispatches by class and method name, and maps results and
 * exceptions to HTTP statuses. Static fields, shared by every instance, hold the recent operation
 * records (newest first, at most 100), a running operation id and the time the last recorded
 * operation finished.
 */
package icg.android.nanohttpd;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.WebServiceParams;
import icg.android.database.models.doorControl.DoorControlHTTPException;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.android.database.models.saleOnHold.NetServerProxy;
import icg.android.database.models.saleOnHold.hubService.OperationRecord;
import icg.android.database.services.strings.StringsController;
import icg.android.nanohttpd.protocols.http.IHTTPSession;
import icg.android.nanohttpd.protocols.http.NanoHTTPD;
import icg.android.nanohttpd.protocols.http.response.Response;
import icg.android.nanohttpd.protocols.http.response.Status;
import icg.common.webservice.WebserviceErrorInfo;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.exceptions.WsServerException;

import java.util.Collections;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

public class LocalServer extends NanoHTTPD {
    public static int currentPort;
    /**
     * The newest record is inserted at index 0 and the last entry is removed whenever the size
     * goes above 100.
     */
    public static List<OperationRecord> operations = Collections.synchronizedList(new ArrayList<>());
    /**
     * Read and incremented under the class lock in serve, so each request gets a distinct id,
     * starting at 1.
     */
    public static int currentOperationId = 1;
    /**
     * Set when a recorded operation finishes; 0 means there has been none yet, which makes the
     * next gapTime 0.
     */
    public static long lastOperationTime;
    public static boolean isWorking;
    /**
     * Built once and reused by every instance. Both setNanoHTTPCert and start create it only while
     * it is still null, and both hold the class lock when they do.
     */
    private static KeyStore CERTIFICATE_KEYSTORE;
    private static InputStream nanoHTTPCert;
    NetServerProxy proxy;
    DoorControlProxy doorControlProxy;
    IConfiguration configuration;
    GlobalAuditManager globalAuditManager;

    /**
     * Stores the certificate stream for start and builds the keystore on a background thread. If
     * start takes the lock first, it builds the keystore itself, and the thread then finds it set
     * and does nothing.
     */
    public static void setNanoHTTPCert(InputStream cert) {
        nanoHTTPCert = cert;
        new Thread(() -> {
            synchronized (LocalServer.class) {
                if (CERTIFICATE_KEYSTORE == null) {
                    String keyStorePassword = StringsController.getString("sslKeystorePwd");
                    CERTIFICATE_KEYSTORE = ResourceClient.initializeSSLCertificates(nanoHTTPCert, keyStorePassword);
                }
            }
        }).start();
    }

    @Inject
    public LocalServer(NetServerProxy proxy, DoorControlProxy doorControlProxy, IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        // 8080 is only the starting port; start replaces it with the configured port when a
        // configuration is present.
        super(8080);
        this.proxy = proxy;
        this.doorControlProxy = doorControlProxy;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Leaves the proxies, configuration and audit manager null. With a null configuration, start
     * skips the net-server check and binds to whatever port was set. testServer relies on this and
     * assigns its own audit manager, because start audits.
     */
    public LocalServer() {
        super(8080);
    }

    @Override
    public void start() throws IOException {
        //Does not start the server if the device is not network service; the test server (no configuration) starts on the port set
        if(configuration == null || configuration.getHubConfig().isNetServer()) {
            try {
                // Example: with a configuration whose net service port is 9000, the server binds
                // 9000. Without a configuration, the port set earlier by setPort is kept, such as
                // the one testServer sets.
                int port = configuration != null ? configuration.getHubConfig().netServiceParams.getPort() : getPort();
                setPort(port);
                // The password is read outside the lock because it is also needed after it, to
                // unlock the key manager.
                String keyStorePassword = StringsController.getString("sslKeystorePwd");
                synchronized (LocalServer.class) {
                    if (CERTIFICATE_KEYSTORE == null) {
                        CERTIFICATE_KEYSTORE = ResourceClient.initializeSSLCertificates(nanoHTTPCert, keyStorePassword);
                    }
                }
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(CERTIFICATE_KEYSTORE, keyStorePassword.toCharArray());
                SSLServerSocketFactory sslFactory = makeSSLSocketFactory(CERTIFICATE_KEYSTORE, keyManagerFactory);
                // Must run before super.start() below so that the socket it opens uses this SSL
                // factory.
                makeSecure(sslFactory, null);
                globalAuditManager.audit("LOCAL SERVER - START", "Server started on port " + port);
            } catch (Exception ex) {
                globalAuditManager.auditException("LOCAL SERVER - START ERROR", ex);
                ex.printStackTrace();
                // Any setup failure is audited and rethrown as IOException, so super.start() is
                // never reached and nothing listens.
                throw new IOException(ex);
            }
            super.start();
        }
    }

   /**
    * Checks whether a port can be served by starting a throwaway, unconfigured server on it. The
    * finally block stops the server on both paths, so the port is released before the result is
    * returned. Returns false only when start throws, for example because the port is taken or the
    * keystore cannot be used.
    */
   public static boolean testServer(WebServiceParams parameters, GlobalAuditManager globalAuditManager){
            LocalServer ls = new LocalServer();
            ls.globalAuditManager = globalAuditManager;
            try{
                ls.setPort(parameters.getPort());
                ls.start();
            }
            catch(Exception e){
                globalAuditManager.audit("LOCAL SERVER - TEST SERVER ERROR", "Port: " + parameters.getPort());
                return false;
            }finally {
                ls.stop();
            }
           return true;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String responseToApp;
        Map<String, String> body = new HashMap<>();

        // The record is filled in stages: id, start time and gap here under the class lock, the
        // name after parsing, and the duration and any error text when it is stored.
        OperationRecord operationRecord = new OperationRecord();
        synchronized (LocalServer.class) {
            operationRecord.operationId = currentOperationId++;
            operationRecord.startTime = System.currentTimeMillis();
            // Example: if the previous recorded operation finished at 1000 ms and this one starts
            // at 1250 ms, gapTime is 250. Before any operation has been recorded it is 0.
            operationRecord.gapTime = lastOperationTime != 0 ? operationRecord.startTime - lastOperationTime : 0;
        }

        String className;
        String methodName;
        HashMap<String, String> urlParams;
        try {
            String[] paths = getUriParams(session.getUri());
            className = paths[0];
            methodName = paths[1];
            operationRecord.operationName = methodName;

            // Fills body from the request, but dispatch below reads only the query parameters and,
            // for door control, session.getParameters().
            session.parseBody(body);
            urlParams = new HashMap<>();

            String paramsString = session.getQueryParameterString();
            // Example: a=1&b=x%20y gives a=1 and b=x y. An empty query string gives one empty
            // item, which is skipped, so urlParams stays empty.
            String[] urlParamsValues = paramsString.split("&");

            Charset charset = StandardCharsets.UTF_8;
            for (String item : urlParamsValues) {
                String[] params = item.split("=");

                // Items that split to a length other than 2 are dropped without notice. That
                // covers items with no equals sign, with more than one such as a=b=c, or with an
                // empty value such as a=.
                if (params.length == 2)
                    urlParams.put(params[0], URLDecoder.decode(params[1], charset.name()));
            }
        } catch (Exception ex) {
            globalAuditManager.auditException("LOCAL SERVER - SERVE EXCEPTION", ex);
            // Failures here happen before the operation is stored, so they are audited but never
            // appear in operations, and lastOperationTime is left unchanged.
            return Response.newServerResponse(Status.INTERNAL_ERROR, "application/xml;charset=UTF-8", ex.getMessage());
        }

        try {
            // Only these three classes require parameters; cashCounts and data go through even
            // with an empty query. The reply is 206 with a plain message, not serialized error
            // info.
            if ((className.equals("salesOnHold") || className.equals("timeClock") || className.equals("consumption")) && urlParams.isEmpty()) {
                operationRecord.operationName += " Error : Parameters empty";
                operationRecord.operationDuration = (System.currentTimeMillis() - operationRecord.startTime) + " ms";
                operations.add(0, operationRecord);
                if(operations.size() > 100)
                    operations.remove(operations.size() - 1);
                lastOperationTime = System.currentTimeMillis();

                return Response.newServerResponse(Status.PARTIAL_CONTENT, "application/xml;charset=UTF-8", methodName + " Parameters not received");
            } else {
                switch (className) {
                    case "salesOnHold":
                        responseToApp = processSalesOnHold(methodName, urlParams);
                        break;
                    case "timeClock":
                        responseToApp = processTimeClock(methodName, urlParams);
                        break;
                    case "consumption":
                        responseToApp = processConsumption(methodName, urlParams);
                        break;
                    case "cashCounts":
                        responseToApp = processCashCounts(methodName, urlParams);
                        break;
                    case "data": {
                        // Door control skips the operation history: its replies, success or
                        // failure, return before the record is stored.
                        if (methodName.equals("Acs.aspx")) {
                            try {
                                String response = processDoorControl(session.getParameters());
                                return Response.newServerResponse(Status.OK, "text/html", response);
                            } catch (DoorControlHTTPException httpException) {
                                globalAuditManager.audit("LOCAL SERVER - DOOR CONTROL ERROR", "httpCode: " + httpException.HTTP_RESPONSE_CODE + ". Message:" + httpException.errorMessage);
                                // Example: a 400 from the proxy maps to BAD_REQUEST and 404 to
                                // NOT_FOUND; any other code, such as 503, maps to INTERNAL_ERROR.
                                Status status = switch (httpException.HTTP_RESPONSE_CODE) {
                                    case HttpURLConnection.HTTP_BAD_REQUEST -> Status.BAD_REQUEST;
                                    case HttpURLConnection.HTTP_NOT_FOUND -> Status.NOT_FOUND;
                                    default -> Status.INTERNAL_ERROR;
                                };
                                return Response.newServerResponse(status, "application/xml;charset=UTF-8", httpException.errorMessage);
                            }
                        }
                        // Any data method other than Acs.aspx ends here with 404.
                        globalAuditManager.audit("LOCAL SERVER - SERVE NOT FOUND", "");
                        return Response.newServerResponse(Status.NOT_FOUND, "text/html", "HTTP 404: Not found");
                    }
                    default:
                        // Unknown class names get 501 without being recorded; the message names
                        // the method, not the class.
                        return Response.newServerResponse(Status.NOT_IMPLEMENTED, "application/xml;charset=UTF-8", "Unknown procedure: " + methodName);
                }

                operationRecord.operationDuration = (System.currentTimeMillis() - operationRecord.startTime) + " ms";
                operations.add(0, operationRecord);
                if(operations.size() > 100)
                    operations.remove(operations.size() - 1);

                lastOperationTime = System.currentTimeMillis();

                // Null comes, among other cases, from notifyServerChange and from any method name
                // the process switches do not recognise. An unknown method under a known class
                // therefore answers 204, not an error.
                if (responseToApp == null) {
                    return Response.newServerResponse(Status.NO_CONTENT, "application/xml;charset=UTF-8", "");
                }

                return Response.newServerResponse(Status.OK, "application/xml;charset=UTF-8", responseToApp);
            }
        } catch (WsServerException ex) {
            operationRecord.operationName += " Error :" + ex.getMessage();
            operationRecord.operationDuration = (System.currentTimeMillis() - operationRecord.startTime) + " ms";
            operations.add(0, operationRecord);
            if(operations.size() > 100)
                operations.remove(operations.size() - 1);
            lastOperationTime = System.currentTimeMillis();

            // Application errors go out as 206 PARTIAL_CONTENT with a serialized
            // WebserviceErrorInfo body built from the exception's ids, params and message. The
            // status alone does not tell success from failure.
            WebserviceErrorInfo errorInfo = new WebserviceErrorInfo(ex.getMessageId(), ex.getAdditionalMessageId(), ex.getParams(), ex.getMessage());
            globalAuditManager.auditException("LOCAL SERVER - SERVE WS EXCEPTION. Method: " + methodName, ex);
            return Response.newServerResponse(Status.PARTIAL_CONTENT, "application/xml;charset=UTF-8", errorInfo.serialize());
        } catch (Exception ex) {
            operationRecord.operationName += " Error: " + ex.getMessage();
            operationRecord.operationDuration = (System.currentTimeMillis() - operationRecord.startTime) + " ms";
            operations.add(0, operationRecord);
            if(operations.size() > 100)
                operations.remove(operations.size() - 1);
            lastOperationTime = System.currentTimeMillis();

            globalAuditManager.auditException("LOCAL SERVER - SERVE UNHANDLED EXCEPTION. Method: " + methodName, ex);
            // Any other exception becomes a 500 with only its message as the body. Both catch
            // paths still record the operation, with an error suffix on its name.
            return Response.newServerResponse(Status.INTERNAL_ERROR, "application/xml;charset=UTF-8", ex.getMessage());
        }
    }

    private String[] getUriParams(String uri) throws IOException {
        // Example: /CloudCentral/salesOnHold/loadSales becomes salesOnHold/loadSales and splits
        // into [salesOnHold, loadSales]. replace removes every CloudCentral/ in the path, not just
        // a leading one. Extra segments are returned, but only the first two are used.
        String path = uri.startsWith("/") ? uri.substring(1) : uri;
        path = path.replace("CloudCentral/", "");
        String[] currentPath = path.split("/");

        //The path variable stores the parameters that came from the http post in this format: {className}/{methodName}
        if (currentPath.length < 2) {
            globalAuditManager.audit("LOCAL SERVER - GET URI PARAMS ERROR", "Wrong URI format: " + path);
            // Thrown as IOException so that serve's first catch turns it into a 500 response.
            throw new IOException("wrong method " + path);
        }
        return currentPath;
    }

    //region SERVICES
    private String processSalesOnHold(String methodName, HashMap<String, String> params) throws WsServerException {
        // Maps the method name onto the proxy and passes the whole decoded query map. Several
        // consumption names here repeat those in processConsumption, so both URL prefixes reach
        // the same proxy calls.
        switch (methodName) {
            case "getSaleHeaders":
                return proxy.getSaleOnHoldHeaders();
            case "setSalesOnHold":
                return proxy.setSalesOnHold(params);
            case "deleteSales":
                return proxy.removeSalesOnHold(params);
            case "setSalesOnHoldLocked":
                return proxy.setSalesOnHoldLocked(params);
            case "setHubSaleSubtotalized":
                return proxy.setSaleSubtotalized(params);
            case "isServiceActive":
            case "areServiceAndSqlActive":
            // These liveness probes return a fixed string without touching the proxy. serve still
            // requires at least one query parameter for salesOnHold, so a call with no query gets
            // 206.
            case "test":
                System.out.println("HIOPOS > IsServiceAnSqlActive ");
                return "HUB Service is running";              
            case "loadSales":
                return proxy.getSalesOnHold(params);
            case "getSaleInfoByAlias":
                return proxy.getSaleInfoByAlias(params);
            case "getSaleInfoByTable":
                return proxy.getSaleInfoByTable(params);
            case "getSaleInfoByGuid":
                return proxy.getSaleInfoByGuid(params);
            case "getNextAlias":
                return proxy.getNextAlias();
            case "cancelSubtotal":
                return proxy.cancelSubtotal(params);
            case "assignCashierIdToTable":
                return proxy.assignCashier(params);
            case "getNextCashCountNumber":
                return proxy.getNextCashCountNumber(params);
            case "existsOpenCashCountFromPreviousDate":
                return proxy.existsOpenCashCountFromPreviousDate(params);
            case "getOpenCashCount":
                return proxy.getOpenCashCount(params);
            case "closeCashCount":
                return proxy.closeCashCount(params);
            case "getShopCurrentCashCounters":
                return proxy.getShopCurrentCashCounters(params);
            case "getShopCashCounters":
                return proxy.getShopCashCounters(params);
            case "accumulateCashCountDocs":
                return proxy.accumulateCashCountDocs(params);
            case "changeCashCountBySellerAmounts":
                return proxy.changeCashCountBySellerAmounts(params);
            case "changeCashCountPaymentMeanAmounts":
                return proxy.changeCashCountPaymentMeanAmounts(params);
            case "changeCashCountPaymentMeanAmounts2":
                return proxy.changeCashCountPaymentMeanAmounts2(params);
            case "changeCashCountPaymentMeanTipAmount":
                return proxy.changeCashCountPaymentMeanTipAmount(params);
            case "loadSaleBySellerId":
                return proxy.getSaleBySellerId(params);
            case "existsSalesOnHold":
                return proxy.existsSalesOnHold(params);
            case "getTableState":
                return proxy.getTableState(params);
            case "getRoomState":
                return proxy.getRoomState(params);
            case "getRoomAndTableFromSubtotal":
                return proxy.getRoomAndTableFromSubtotal(params);
            case "getTableLockInfo":
                return proxy.getTableLockInfo(params);
            case "getDocumentLockInfo":
                return proxy.getDocumentLockInfo(params);
            case "lockTable":
                // The same params map is reused for the lookup below, so it must also carry what
                // getSaleInfoByAlias reads.
                proxy.lockTable(params);
                //After locking, the sale info is returned
                return proxy.getSaleInfoByAlias(params);
            case "unlockTable":
                return proxy.unlockTable(params);
            case "unlockTableSeller":
                return proxy.unlockTableSeller(params);
            case "notifyServerChange":
                proxy.handleServerChange(params);
                // serve turns this null into a 204 reply.
                return null;
            case "getRoomStateVersion":
                return proxy.getMaxRoomChangesVersion();
            case "changeRoomAndTable":
                return proxy.changeRoomAndTable(params);
            case "releaseSales":
                return proxy.releaseSalesOnHold(params);
            case "saveOutstandingConsumption":
                return proxy.saveOutstandingConsumption(params);
            case "saveConsumption":
                return proxy.saveConsumption(params);
            case "loadOutstandingConsumption":
                return proxy.loadOutstandingConsumption(params);
            case "returnConsumptionToOutstanding":
                return proxy.returnConsumptionToOutstanding(params);
            case "closeConsumption":
                return proxy.closeConsumption(params);
            case "deletePosLocks":
                return proxy.deletePosLocks(params);
            case "getSalesCountBySeller":
                return proxy.getSalesCountBySeller();
        }

        return null; //Return null if the method not exists.
    }

    private String processConsumption(String methodName, HashMap<String, String> params) throws WsServerException {
        switch (methodName) {
            case "saveOutstandingConsumption":
                return proxy.saveOutstandingConsumption(params);
            case "saveConsumption":
                return proxy.saveConsumption(params);
            case "loadOutstandingConsumption":
                return proxy.loadOutstandingConsumption(params);
            case "returnConsumptionToOutstanding":
                return proxy.returnConsumptionToOutstanding(params);
            case "closeConsumption":
                return proxy.closeConsumption(params);
        }

        return null; //Return null if the method not exists.
    }

    /**
     * getLoggedSellers takes no parameters, yet serve still rejects a timeClock call with an empty
     * query.
     */
    private String processTimeClock(String methodName, HashMap<String, String> params) throws WsServerException {
        switch (methodName) {
            case "login":
                return proxy.login(params);
            case "logout":
                return proxy.logOut(params);
            case "getLoggedSellers":
                return proxy.getLoggedSellers();
        }

        return null;
    }

    /**
     * cashCounts is exempt from the empty-query check in serve, so this runs even without
     * parameters.
     */
    private String processCashCounts(String methodName, HashMap<String, String> params) throws WsServerException {
        switch (methodName) {
            case "getCashCountRelatedData":
                return proxy.getCashCountRelatedData(params);
        }

        return null;
    }

    public String processDoorControl(Map<String, List<String>> params) throws DoorControlHTTPException {
        // Takes the first value of the method parameter. A missing or empty list gives the empty
        // string, which falls to the default branch.
        String methodName = params.get("method") != null && !params.get("method").isEmpty() ? params.get("method").get(0) : "";
        switch (methodName) {
            case "SearchCardAcs":
                return doorControlProxy.getCardAccess(params);
            case "GetStatus":
                return doorControlProxy.getHeartBeat(params);
            case "AddGateControlSaleRegister":
                return doorControlProxy.addGateControlSaleRegister(params);
            case "RemoveGateControlSaleRegister":
                return doorControlProxy.removeGateControlSaleRegister(params);
            default:
                globalAuditManager.audit("LOCAL SERVER - DOOR CONTROL UNKNOWN METHOD", methodName);
                // serve maps this code to BAD_REQUEST.
                throw new DoorControlHTTPException(HttpURLConnection.HTTP_BAD_REQUEST);
        }
    }
    //endregion
}
