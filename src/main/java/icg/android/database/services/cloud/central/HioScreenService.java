/*
 * Client for the central server's hioscreen web operations. Each request is built from the path
 * segments "hioscreen" plus an operation name and a list of key/value parameters, nearly always
 * led by terminalId, and is sent through ResourceClient.loadResource with a timeout argument of
 * 30. Most public methods start a new thread per call and report back either through one of five
 * listener fields or through Consumer callbacks supplied by the caller, so results arrive on that
 * worker thread; a few run on the caller's thread and throw instead. Replies that carry data are
 * parsed from the response stream into the matching entity class with Simple XML's Persister.
 * Order import builds its own root from params or, when enabled, from the hub settings stored by
 * configureHSNetServer; every other request uses the inherited uri.
 */
package icg.android.database.services.cloud.central;

import android.os.Looper;

import icg.android.database.services.cloud.central.events.OnConfigurationLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenConfigServiceListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenOrderImportedListener;
import icg.android.database.services.cloud.central.events.OnHioScreensLoadedListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.hioscreen.HioScreen;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.hioscreen.HioScreenSituation;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeaders;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLines;
import icg.tpv.entities.hioscreen.OrderStateConfiguration;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.hioscreen.ScreenSlideImageList;
import icg.tpv.entities.kds.KDSProductData;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosList;
import icg.webservice.central.client.facades.ConfigRemote;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.simpleframework.xml.core.Persister;

/**
 * Extends CentralService, from which it takes params (address, port, SSL flag, webservice name and
 * local configuration id) and uri, the root that every request here uses except the import path in
 * importOrders(Orders).
 */
public class HioScreenService extends CentralService {

    /**
     * An anonymous class with an empty body compiles only when the interface has no abstract
     * methods, so an unset listener falls back to the interface's default methods. The setters
     * below keep that guarantee by replacing null with a fresh empty instance. This one is shared
     * by order import and sendHioScreenOrder.
     */
    private OnHioScreenOrderImportedListener listener = new OnHioScreenOrderImportedListener() { };
    private OnConfigurationLoadedListener configListener = new OnConfigurationLoadedListener() { };
    private OnHioScreenConfigServiceListener hioscreenListener = new OnHioScreenConfigServiceListener() { };
    private OnHioScreenLineStateCheckedListener hioscreenLineStateListener =  new OnHioScreenLineStateCheckedListener() { };
    private OnHioScreensLoadedListener hioscreensLoadedListener = new OnHioScreensLoadedListener() { };
    /**
     * Hub routing state, written only by configureHSNetServer and read only by
     * importOrders(Orders). When the hub is off, the empty ip and port 0 are what is stored.
     */
    private boolean useHShub = false;
    private String netServerIp = "";
    private int netServerPort = 0;
    /**
     * Sent by getOrders as the maxDate parameter, so the history window requested is this many
     * hours.
     */
    private static final int MAX_HISTORY_HOURS = 12;

    /**
     * When the hub is disabled, the passed ip and port are discarded and the stored values are
     * reset. Re-enabling the hub therefore requires passing the address again. The setting takes
     * effect on the next importHioScreenOrders call.
     */
    public void configureHSNetServer(boolean useHSNetServer, String ip, int port) {
        this.useHShub = useHSNetServer;
        if (useHSNetServer) {
            this.netServerIp = ip;
            this.netServerPort = port;
        } else {
            this.netServerIp = "";
            this.netServerPort = 0;
        }
    }

    public HioScreenService(ICloudAccessParams params) {
        super(params);
    }

    /**
     * requireNonNullElse stores an empty listener instead of null, so later calls on listener
     * cannot throw NullPointerException because no listener was set.
     */
    public void setOnHioScreenOrderImportedListener(OnHioScreenOrderImportedListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenOrderImportedListener() {});
    }

    public void setOnHioScreenConfigServiceListener (OnHioScreenConfigServiceListener listener) {
        this.hioscreenListener = Objects.requireNonNullElse(listener, new OnHioScreenConfigServiceListener() {});
    }

    public void setOnConfigurationLoadedListener(OnConfigurationLoadedListener listener){
        this.configListener =  Objects.requireNonNullElse(listener, new OnConfigurationLoadedListener() {});
    }

    public void setOnHioscreenLineStateListener(OnHioScreenLineStateCheckedListener listener){
        this.hioscreenLineStateListener = Objects.requireNonNullElse(listener, new OnHioScreenLineStateCheckedListener() {});
    }

    public void setOnHioScreensLoadedListener(OnHioScreensLoadedListener listener){
        this.hioscreensLoadedListener = Objects.requireNonNullElse(listener, new OnHioScreensLoadedListener() {});
    }

    /**
     * Runs on the caller's thread, so it blocks for the whole request and must not be called from
     * the main thread. Any failure is reported through onError, and onOrdersImported is then not
     * called.
     */
    public void importHioScreenOrders(Orders orders, KitchenScreenDocument kitchenScreenDocument){
        try {
            // importOrders may make two requests, one to the hub and then one to the cloud.
            // onOrdersImported is reached only after one of them returns without throwing.
            importOrders(orders);
            listener.onOrdersImported(kitchenScreenDocument);
        } catch (Exception e) {
            // Only e.getMessage() is forwarded, which may be null for some exception types. The
            // last argument names the originating operation so the listener can tell this error
            // apart from sendHioScreenOrder errors on the same listener.
            listener.onError(e.getMessage(), null, ServiceErrorType.undefined, "importHioScreenOrders");
        }
    }

    /**
     * Performs the importOrders request against whatever root the caller chose. orders.serialize()
     * runs before the request, so an ESerializationError aborts the call without any network
     * traffic.
     */
    private void importOrders(URI rootUri, String locConfig, Orders orders) throws WsServerException, ESerializationError, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("importOrders");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", locConfig));
        parameters.add(new KeyValuePair("orders", orders.serialize()));
        // The response body is not needed, so it is closed at once. Success is simply the absence
        // of a thrown WsServerException or WsConnectionException.
        ResourceClient.loadResource(rootUri, segments, parameters, 30).close();
    }

    /**
     * Fire and forget on a new thread, with no success callback. On any failure, onError receives
     * the caller's errorMessage rather than the exception text. The request always goes to uri,
     * without hub routing.
     */
    public void sendHioScreenOrder(String saleId, String order, String errorMessage) {
        new Thread(() -> {
            try {
                sendOrder(saleId, order);
            } catch (Exception error) {
                listener.onError(errorMessage, null, ServiceErrorType.undefined, "sendHioScreenOrder");
            }
        }).start();
    }

    /**
     * Picks the target of the first attempt. By default it uses params' address, port and SSL
     * flag. With the hub enabled, it uses the stored hub ip and port over a plain connection.
     */
    private void importOrders(Orders orders) throws Exception {
        String ip = params.getIPAddress();
        int port = params.getPort();
        boolean useSSL = params.useSSL();

        if (useHShub) { ip = netServerIp; port = netServerPort; useSSL = false; }
        try{
            // getRootURI sits inside the try, so with the hub on, even a malformed hub address
            // leads to the fallback below rather than an immediate failure.
            URI rootUri = WebserviceUtils.getRootURI(ip, port, useSSL, params.getWebserviceName());
            importOrders(rootUri, params.getLocalConfigurationId().toString(), orders);
        } catch(Exception e){
            // Without the hub, the first attempt already used params' own address, so its error
            // goes straight to the caller. With the hub, at most two requests are made, and only
            // the fallback's error propagates.
            if (!useHShub) throw e;
            // The hub could not be reached: fall back to the cloud service
            importOrders(uri, params.getLocalConfigurationId().toString(), orders);
        }
    }

    /**
     * Unlike order import, sending an order ignores the hub settings and always targets uri.
     */
    private void sendOrder(String saleId, String order) throws WsServerException, WsConnectionException{
        sendOrder(uri, params.getLocalConfigurationId().toString(), saleId, order);
    }

    private void sendOrder(URI rootUri, String locConfig, String saleId, String order) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("sendOrder");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", locConfig));
        parameters.add(new KeyValuePair("saleId", saleId));
        parameters.add(new KeyValuePair("order", order));
        ResourceClient.loadResource(rootUri, segments, parameters, 30).close();
    }

    /**
     * Errors are swallowed inside the thread, so the caller gets no signal of success or failure.
     * The int is turned into its decimal string before sending; for example, 4 becomes "4".
     */
    public void sendHioScreenCoverNumber(String saleId, int coverNumber) {
        new Thread(() -> {            
            try {
                sendHioScreenCoverNumber(saleId, String.valueOf(coverNumber));
            } catch (Exception error) { }
        }).start();
    }

    private void sendHioScreenCoverNumber(String saleId, String coverNumber) throws WsServerException, WsConnectionException {
        sendHioScreenCoverNumber(uri, params.getLocalConfigurationId().toString(), saleId, coverNumber);
    }

    /**
     * Sends the cover number as the coverNumber parameter next to terminalId and saleId. The
     * response is closed immediately because nothing is read from it.
     */
    private void sendHioScreenCoverNumber(URI rootUri, String locConfig, String saleId, String coverNumber) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("sendCoverNumber");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", locConfig));
        parameters.add(new KeyValuePair("saleId", saleId));
        parameters.add(new KeyValuePair("coverNumber", coverNumber));
        ResourceClient.loadResource(rootUri, segments, parameters, 30).close();
    }

    /**
     * Runs on a worker thread. It loads the screen config, fills in defaults the server left
     * empty, then loads the order-state config and delivers both in one HioScreenConfiguration.
     * The defaults are applied before the listener sees the object. The second request is keyed by
     * the screenId read from the first reply, so the two requests cannot be reordered. Any
     * exception from either request, including wrapped parse errors, is reported as
     * getHioScreenConfig.
     */
    public void getConfiguration(UUID centralPosId, int centralScreenId) {
        new Thread(() -> {
            try {
                HioScreenConfiguration hioScreenConfiguration = new HioScreenConfiguration();

                hioScreenConfiguration.hioScreenConfig = getConfiguration(centralPosId.toString(), centralScreenId);

                // A missing visibleScreens value is replaced with a fixed default string. A value
                // the server did send, even an empty one, is kept.
                if(hioScreenConfiguration.hioScreenConfig.visibleScreens == null) {
                    hioScreenConfiguration.hioScreenConfig.visibleScreens = "1110000000";
                }

                // Only a completely empty send-order list is filled with the nine defaults. A list
                // with some entries is left untouched.
                if(hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().isEmpty()) {
                    initializeMarchOrderConfig(hioScreenConfiguration, centralScreenId);
                }

                // The result is at least 1, see getCallScreenMaxSituation.
                int callScreenMaxNumberSituation = getCallScreenMaxSituation(hioScreenConfiguration);

                // Situations are topped up only while the highest call screen situation is below
                // 20. For example, a maximum of 12 triggers filling up to 20, while a maximum of
                // 20 or 25 adds nothing.
                if(callScreenMaxNumberSituation < 20) {
                    initializeCallScreenSituationsConfig(hioScreenConfiguration, callScreenMaxNumberSituation);
                }

                // Uses hioScreenConfig.screenId from the server reply, not the centralScreenId
                // argument, as the key for the order-state request.
                hioScreenConfiguration.orderStateConfiguration = getOrderStateConfiguration(centralPosId.toString(),  hioScreenConfiguration.hioScreenConfig.screenId);

                if(this.configListener != null)
                    configListener.onConfigurationLoaded(hioScreenConfiguration);
            } catch (Exception e) {
                if(this.configListener != null)
                    configListener.onError(e.getMessage(), null, ServiceErrorType.undefined, "getHioScreenConfig");
            }
        }).start();
    }

    /**
     * Appends nine entries with order 1 to 9 for the given screen, each with 0 seconds. The type
     * is stored as the enum's ordinal, so reordering the constants of SendOrderType would change
     * the value saved later through saveHioScreenConfiguration.
     */
    private void initializeMarchOrderConfig(HioScreenConfiguration hioScreenConfiguration, int centralScreenId) {
        for(int i = 1; i <= 9; i++) {
            HioScreenSendOrder hioScreenSendOrder = new HioScreenSendOrder();
            hioScreenSendOrder.screenId = centralScreenId;
            hioScreenSendOrder.order = i;
            hioScreenSendOrder.type = HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_PREVIOUS_ORDER.ordinal();
            hioScreenSendOrder.seconds = 0;
            hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().add(hioScreenSendOrder);
        }
    }

    /**
     * Returns the highest situationNumber among situations in column -3, starting from 1. An empty
     * list or one with no column -3 entries yields 1. For example, column -3 situations 2, 7 and 4
     * plus a column 0 situation 30 give 7.
     */
    private int getCallScreenMaxSituation(HioScreenConfiguration hioScreenConfiguration) {
        int maxNumberSituation = 1;
        for(HioScreenSituation situation : hioScreenConfiguration.hioScreenConfig.getHioScreenSituations()) {
            // Column -3 holds the call screen situations
            if(situation.colNumber == -3) {
                if(situation.situationNumber > maxNumberSituation) {
                    maxNumberSituation = situation.situationNumber;
                }
            }
        }
        return maxNumberSituation;
    }

    /**
     * Appends visible column -3 situations numbered from maxNumberSituation through 20 inclusive.
     * For example, with the minimum of 1 it adds situations 1 to 20, which is twenty entries.
     */
    private void initializeCallScreenSituationsConfig(HioScreenConfiguration hioScreenConfiguration, int maxNumberSituation) {
        for(int i = maxNumberSituation; i <= 20; i++) {
            HioScreenSituation situation = new HioScreenSituation();

            situation.situationNumber = i;
            situation.colNumber = -3;
            situation.visible = true;

            hioScreenConfiguration.hioScreenConfig.getHioScreenSituations().add(situation);
        }
    }

    /**
     * Errors from the request itself propagate as WsServerException or WsConnectionException. Any
     * failure while reading or parsing the stream becomes a WsClientException with code
     * DeserializeServerResponse and the original message. The finally block closes the response
     * whether or not parsing succeeded.
     */
    private HioScreen getConfiguration(String centralPosId, int centralScreenId) throws WsServerException, WsClientException, WsConnectionException{
        ServiceResponseStream response = getConfiguration(uri, centralPosId, centralScreenId);
        try {
            InputStream is = response.getServiceStream();
            return new Persister().read(HioScreen.class, is);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            response.close();
        }
    }

    /**
     * The screen id travels under the parameter name posId for this operation.
     */
    private ServiceResponseStream getConfiguration(URI rootUri, String centralPosId, int centralScreenId) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("getHioScreenConfigById");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("posId", String.valueOf(centralScreenId)));
        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Follows the same parse, wrap and close pattern as getConfiguration. The difference is that a
     * null response is treated as no stored configuration: it returns an empty
     * OrderStateConfiguration stamped with the requested screenId, so getConfiguration can still
     * complete.
     */
    private OrderStateConfiguration getOrderStateConfiguration(String centralPosId, int screenId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream response = getOrderStateConfiguration(uri, centralPosId, screenId);
        if (response == null) {
            OrderStateConfiguration noConfig = new OrderStateConfiguration();
            noConfig.screenId = screenId;
            return noConfig;
        }
        try {
            InputStream is = response.getServiceStream();
            return new Persister().read(OrderStateConfiguration.class, is);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            response.close();
        }
    }

    /**
     * Keyed by a screenId parameter, unlike getHioScreenConfigById, which takes posId. The
     * isHioScreen flag is always sent as the string false.
     */
    private ServiceResponseStream getOrderStateConfiguration(URI rootUri, String centralPosId, int screenId) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("getOrderStateConfiguration");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("screenId", String.valueOf(screenId)));
        parameters.add(new KeyValuePair("isHioScreen", "false"));
        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Delivers the parsed template through onTemplateDetailLoaded on the worker thread. Any
     * failure goes to configListener.onError, tagged getTemplateDetail.
     */
    public void getTemplateDetail(UUID centralPosId, int templateId) {
        new Thread(() -> {
            try {
                configListener.onTemplateDetailLoaded(getTemplateDetail(centralPosId.toString(), templateId));
            } catch (Exception e) {
                configListener.onError(e.getMessage(), null, ServiceErrorType.undefined, "getTemplateDetail");
            }
        }).start();
    }

    /**
     * The template reply is parsed as an OrderStateConfiguration. Otherwise the method follows the
     * same read, wrap and close sequence as getOrderStateConfiguration, but without the null case.
     */
    private OrderStateConfiguration getTemplateDetail(String centralPosId, int templateId) throws WsServerException, WsClientException, WsConnectionException{
        ServiceResponseStream response = getTemplateDetail(uri, centralPosId, templateId);
        try {
            InputStream is = response.getServiceStream();
            return new Persister().read(OrderStateConfiguration.class, is);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            response.close();
        }
    }

    private ServiceResponseStream getTemplateDetail(URI rootUri, String centralPosId, int templateId) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("getTemplateDetail");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("templateId", String.valueOf(templateId)));
        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * On success, the listener receives the same object that was passed in, not a copy returned by
     * the server. The caller's object is read on the worker thread while the save runs.
     */
    public void saveHioScreenConfiguration(UUID centralPosId, int screenId, HioScreenConfiguration hioScreenConfiguration) {
        new Thread(() -> {
            try {
                saveConfiguration(centralPosId.toString(), screenId, hioScreenConfiguration);
                configListener.onHioScreenConfigurationSaved(hioScreenConfiguration);
            } catch (Exception e) {
                configListener.onError(e.getMessage(), null, ServiceErrorType.undefined, "saveHioScreenConfig");
            }
        }).start();
    }

    /**
     * Sends up to three requests in order. The screen config is always sent. The order-state
     * config is sent only when isModified() is true. The slide images are sent only when
     * isModified() and isSlideImageSequenceChanged are both true. If one request throws, the later
     * ones are not attempted, so the screen config can end up saved while the call screen parts
     * are not.
     */
    private void saveConfiguration(String centralPosId, int screenId, HioScreenConfiguration hioScreenConfiguration) throws WsClientException{
        try {
            saveConfiguration(uri, centralPosId, hioScreenConfiguration.hioScreenConfig.serialize());
            if (hioScreenConfiguration.orderStateConfiguration.isModified()) {
                saveCallScreenConfiguration(uri, centralPosId, hioScreenConfiguration.orderStateConfiguration.serialize());
                if (hioScreenConfiguration.isSlideImageSequenceChanged) {
                    // The slide list is taken from the order-state configuration and wrapped so it
                    // can be serialized as one payload for setSlideImages.
                    ScreenSlideImageList list = new ScreenSlideImageList(hioScreenConfiguration.orderStateConfiguration.getSlides());
                    saveCallScreenSlideImages(uri, centralPosId, screenId, list.serialize());
                }
            }
        }catch (Exception e){
            // Every failure, whether a network, server or serialization error, leaves this method
            // as a WsClientException with code DeserializeServerResponse.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }

    private void saveConfiguration(URI rootUri, String centralPosId, String xmlData) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("saveHioScreenConfig");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("xmlData", xmlData));
        ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    private void saveCallScreenConfiguration(URI rootUri, String centralPosId, String xmlData) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("saveOrderStateConfiguration");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("xmlData", xmlData));
        ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Unlike the other save operations, setSlideImages also needs the screenId, because the slide
     * payload does not go through the order-state serialization.
     */
    private void saveCallScreenSlideImages(URI rootUri, String centralPosId, int screenId, String slideImageListStr) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("setSlideImages");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("screenId", String.valueOf(screenId)));
        parameters.add(new KeyValuePair("xmlData", slideImageListStr));
        ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Delegates to ConfigRemote, built from uri and the local configuration id. Exceptions are
     * discarded, so when loading fails hioscreenListener receives no call at all.
     */
    public void getHioScreenSituations(int hioScreenId) {
        new Thread(() -> {
            try{
                ConfigRemote configRemote = new ConfigRemote(uri, params.getLocalConfigurationId().toString());
                hioscreenListener.onHioScreenSituationsLoaded(configRemote.getHioScreenSituations(hioScreenId));
            } catch (Exception ignored) {}
        }).start();
    }

    /**
     * Reports a boolean to hioscreenLineStateListener from a worker thread. The result is true
     * only when the first byte of the response is the character '1'. An empty stream (read returns
     * -1), any other byte, an IOException while reading, or a failed request all yield false.
     */
    public void isLineSendedToKitchen(UUID centralPosId, String saleLineGuid) {
        new Thread(() -> {
            boolean ret = false;
            try{
                ServiceResponseStream response = isLineSendedToKitchen(uri, centralPosId.toString(), saleLineGuid);
                try {
                    // The server answers '1' when the line has already been sent
                    ret = (response.getServiceStream().read() == '1');
                } catch (IOException error){
                    ret = false;
                } finally {
                    // The response is closed before the listener is notified, so the callback
                    // never holds an open stream.
                    response.close();
                }
                hioscreenLineStateListener.onHioScreenLineStateCheckedListener(ret);
            } catch (Exception error){
                hioscreenLineStateListener.onHioScreenLineStateCheckedListener(false);
            }
        }).start();
    }

    private ServiceResponseStream isLineSendedToKitchen(URI rootUri, String centralPosId, String saleLineGuid) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("isLineSendedToKitchen");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("saleLineGuid", saleLineGuid));
        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Runs on the caller's thread and throws. A failure in ks.serialize() raises
     * ESerializationError before any request is made.
     */
    public void uploadChangeTableToInternet(KitchenScreenChangeTable ks) throws WsServerException, ESerializationError, WsConnectionException {
        uploadChangeTableToInternet(uri, params.getLocalConfigurationId().toString(), ks.serialize());
    }

    private void uploadChangeTableToInternet(URI rootUri, String centralPosId, String xmlData) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("changeTable");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("xmlData", xmlData));
        ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Fire and forget on a new thread. Serialization and network errors are both ignored, and no
     * listener is notified.
     */
    public void returnHioscreenLinesOfDocument(Document document) {
        new Thread(() -> {
            try{
                returnHioscreenLinesOfDocument(uri, params.getLocalConfigurationId().toString(), document.serialize());
            } catch (Exception ignored){ }
        }).start();
    }

    private void returnHioscreenLinesOfDocument(URI rootUri, String centralPosId, String xmlData) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("returnHioscreenLinesOfDocument");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("xmlData", xmlData));
        ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Parsing sits in the inner try so the response is closed even when Persister fails. That
     * failure then reaches onError through the outer catch. onHioScreensLoaded runs only after the
     * stream has been closed.
     */
    public void getHioScreensList(){
        new Thread(() -> {
            try {
                ServiceResponseStream response = getHioScreensList(uri, params.getLocalConfigurationId().toString());
                PosList hioScreens;
                try {
                    hioScreens = new Persister().read(PosList.class, response.getServiceStream());
                } finally {
                    response.close();
                }
                if(hioscreensLoadedListener != null) hioscreensLoadedListener.onHioScreensLoaded(hioScreens);
            } catch(Exception e) {
                if (hioscreensLoadedListener != null) hioscreensLoadedListener.onError(e.getMessage(), null, ServiceErrorType.undefined, "getHioScreensList");
            }
        }).start();
    }

    private ServiceResponseStream getHioScreensList(URI rootUri, String centralPosId) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("getHioScreensList");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));

        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Always runs on a new thread and ignores errors. It posts the whole serialized Orders to
     * updateMinOrdersState and closes the response unread.
     */
    public void updateMinOrdersState(Orders orders){
        new Thread(() -> {
            try{
                updateMinOrdersState(uri, params.getLocalConfigurationId().toString(), orders.serialize()).close();
            } catch (Exception e){ }
        }).start();
    }

    /**
     * Serves the Orders overload. The per-sale overload below uses the separate
     * updateMinOrdersState2 operation with individual parameters.
     */
    private ServiceResponseStream updateMinOrdersState (URI rootUri, String centralPosId, String xmlData) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("updateMinOrdersState");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("xmlData", xmlData));
        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Unlike the Orders overload, this one runs inline when it is already off the main thread.
     * Callers on a worker thread therefore block until the request finishes, and calls made one
     * after another from the same worker reach the server in that order. Errors are ignored in
     * both cases.
     */
    public void updateMinOrdersState(String saleId, int orderState, boolean orderFinished){
        Runnable runnable = () -> {
            try{
                updateMinOrdersState(uri, params.getLocalConfigurationId().toString(), saleId, orderState, orderFinished).close();
            } catch (Exception e){ }
        };
        // Network calls are not allowed on the main thread
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * orderState is sent as minState and orderFinished as allFinished, both through
     * String.valueOf. For example, 3 and true become "3" and "true".
     */
    private ServiceResponseStream updateMinOrdersState(URI rootUri, String centralPosId, String saleId, int orderState, boolean orderFinished) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("updateMinOrdersState2");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("saleId", saleId));
        parameters.add(new KeyValuePair("minState", String.valueOf(orderState)));
        parameters.add(new KeyValuePair("allFinished", String.valueOf(orderFinished)));
        return ResourceClient.loadResource(rootUri, segments, parameters, 30);
    }

    /**
     * Runs on the caller's thread and throws. It uses the caller-supplied centralPosId as
     * terminalId instead of the local configuration id, and the port goes as its decimal string.
     */
    public void sendIPPort(String centralPosId, String localIp, int port) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("setHioScreenIpPort");

        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", centralPosId));
        parameters.add(new KeyValuePair("ip", localIp));
        parameters.add(new KeyValuePair("port", String.valueOf(port)));

        ResourceClient.loadResource(uri, segments, parameters, 30);
    }

    /**
     * Works in two phases on a worker thread. First both lists are serialized; a failure there
     * reports to onError and ends the thread without any request. Then the request is made and the
     * reply is parsed into Hsc__ScreenOrderLines for afterResponse. Either callback may be null
     * and is then skipped.
     */
    public void postUnsyncOrdersLines(List<Hsc__ScreenOrderHeader> unsyncOrders,
                                      List<Hsc__ScreenOrderLine> modifiedLines,
                                      Consumer<List<Hsc__ScreenOrderLine>> afterResponse,
                                      Consumer<Exception> onError) {
        new Thread(() -> {
            String xmlUnsyncOrders;
            String xmlModifiedLines;
            try {
                xmlUnsyncOrders = new Hsc__ScreenOrderHeaders(unsyncOrders).serialize();
                xmlModifiedLines = new Hsc__ScreenOrderLines(modifiedLines).serialize();
            } catch (Exception e) {
                if (onError != null) {
                    onError.accept(e);
                }
                return;
            }
            // Try-with-resources closes the input stream only after afterResponse returns. An
            // exception thrown inside afterResponse is caught below and handed to onError like a
            // request failure.
            try (InputStream is = postUnsyncOrdersLines(xmlUnsyncOrders, xmlModifiedLines).getServiceStream()) {
                Hsc__ScreenOrderLines orderLines = new Persister().read(Hsc__ScreenOrderLines.class, is);
                if (afterResponse != null) {
                    afterResponse.accept(orderLines.getLineList());
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.accept(e);
                }
            }
        }).start();
    }

    /**
     * Always targets uri, with terminalId taken from the local configuration id. Headers and lines
     * travel as two separate serialized parameters.
     */
    private ServiceResponseStream postUnsyncOrdersLines(String xmlUnsyncOrders, String xmlModifiedLines) throws WsServerException, WsConnectionException{
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("updateUnsyncOrders");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        parameters.add(new KeyValuePair("xmlDataHeaders", xmlUnsyncOrders));
        parameters.add(new KeyValuePair("xmlDataLines", xmlModifiedLines));
        return ResourceClient.loadResource(uri, segments, parameters, 30);
    }

    /**
     * Fetches orders on a worker thread, making at most retryIntents + 1 attempts back to back
     * with no delay, and stops at the first success. onError is called only when the last attempt
     * fails. For example, with retryIntents = 3 there are up to four attempts (0 to 3), and only a
     * failure of attempt 3 reaches onError. With retryIntents = 0 there is one attempt, and its
     * failure reaches onError. When every attempt fails,
     * afterResponse is never called either.
     */
    public void getOrders(int shopId,
                          Consumer<List<Hsc__ScreenOrderHeader>> afterResponse,
                          Consumer<Exception> onError,
                          int retryIntents) {
        new Thread(() -> {
            int attempt = 0;
            while (attempt <= retryIntents) {
                // Each attempt requests order states 0 to 3 over a window of MAX_HISTORY_HOURS,
                // and the stream is closed whether the attempt succeeds or not.
                try (InputStream is = getOrders(shopId, MAX_HISTORY_HOURS, 0, 1, 2, 3).getServiceStream()){
                    Hsc__ScreenOrderHeaders orders = new Persister().read(Hsc__ScreenOrderHeaders.class, is);
                    if (afterResponse != null) {
                        afterResponse.accept(orders.getAsList());
                    }
                    // Leaving the loop here is what stops further attempts once afterResponse has
                    // received a list.
                    break;
                } catch (Exception e) {
                    // An exception thrown by afterResponse is also caught here and counts as a
                    // failed attempt, so it can lead to another fetch.
                    if (onError != null && attempt == retryIntents) {
                        onError.accept(e);
                    }
                }
                attempt++;
            }
        }).start();
    }

    /**
     * The varargs states become repeated states parameters. For example, shopId 5, hours 12 and
     * states 0, 1, 2, 3 produce terminalId, shopId=5, maxDate=12, then states=0, states=1,
     * states=2 and states=3. With no states given, no states parameter is sent.
     */
    private ServiceResponseStream getOrders(int shopId, int hours, int... orderStates) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("getOrders");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        parameters.add(new KeyValuePair("shopId", String.valueOf(shopId)));
        parameters.add(new KeyValuePair("maxDate", String.valueOf(hours)));
        for (int state : orderStates) {
            parameters.add(new KeyValuePair("states", String.valueOf(state)));
        }
        return ResourceClient.loadResource(uri, segments, parameters, 30);
    }

    /**
     * Runs the blocking overload on a worker thread and hands the parsed list field to
     * afterResponse unchanged. Request, parse and callback failures all go to onError; either
     * callback may be null.
     */
    public void searchOpenTables(int shopId,
                                 Consumer<List<DocumentHeader>> afterResponse,
                                 Consumer<Exception> onError,
                                 String sessionGuid) {
        new Thread(() -> {
            try (InputStream is = searchOpenTables(shopId, sessionGuid).getServiceStream()) {
                DocumentHeaderList headerList = new Persister().read(DocumentHeaderList.class, is);
                if (afterResponse != null) {
                    afterResponse.accept(headerList.list);
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.accept(e);
                }
            }
        }).start();
    }

    /**
     * Blocking. sessionGuid is sent as the searchValue parameter. The caller takes ownership of
     * the returned response and its stream.
     */
    public ServiceResponseStream searchOpenTables(int shopId, String sessionGuid) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("searchOpenTables");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        parameters.add(new KeyValuePair("shopId", String.valueOf(shopId)));
        parameters.add(new KeyValuePair("searchValue", sessionGuid));
        return ResourceClient.loadResource(uri, segments, parameters, 30);
    }

    /**
     * Worker-thread wrapper around the blocking getProductData(int). It parses one KDSProductData
     * and reports either it or the failure through the supplied callbacks.
     */
    public void getProductData(Consumer<KDSProductData> afterResponse,
                               Consumer<Exception> onError,
                               int productSizeId) {
        new Thread(() -> {
            try (InputStream is = getProductData(productSizeId).getServiceStream()) {
                KDSProductData productData = new Persister().read(KDSProductData.class, is);
                if (afterResponse != null) {
                    afterResponse.accept(productData);
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.accept(e);
                }
            }
        }).start();
    }

    /**
     * The only request here that sends languageId, taken from MsgCloud at call time and placed
     * before terminalId.
     */
    public ServiceResponseStream getProductData(int productSizeId) throws WsServerException, WsConnectionException {
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("getProductData");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("languageId", String.valueOf(MsgCloud.getLanguageId())));
        parameters.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        parameters.add(new KeyValuePair("productSizeId", String.valueOf(productSizeId)));
        return ResourceClient.loadResource(uri, segments, parameters, 30);
    }

    /**
     * Runs on the caller's thread and throws. It converts the kitchen screen document into a
     * single header, wraps it in a one-element list, and posts the serialized list as the
     * HscOrders parameter of saveHscOrders.
     */
    public void updateOrder(int shopId, int posId, KitchenScreenDocument orderDocument) throws WsServerException, WsConnectionException, ESerializationError {
        Hsc__ScreenOrderHeader header = Hsc__ScreenOrderHeader.fromKitchenScreenDocument(shopId, posId, orderDocument);
        String xmlOrderHeader = new Hsc__ScreenOrderHeaders(List.of(header)).serialize();
        List<String> segments = new ArrayList<>();
        segments.add("hioscreen");
        segments.add("saveHscOrders");
        List<KeyValuePair> parameters = new ArrayList<>();
        parameters.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        parameters.add(new KeyValuePair("HscOrders", xmlOrderHeader));
        ResourceClient.loadResource(uri, segments, parameters, 30);
    }
}
