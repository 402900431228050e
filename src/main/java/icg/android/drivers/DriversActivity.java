/*
 * Runs the delivery-drivers screen: a paged list of delivery documents with filters, a document
 * preview, an embedded map, a vehicles frame, and actions that assign, unassign, deliver or print
 * the selected orders. loadHeaders clears the view and asks the drivers controller for a page.
 * setDocuments takes a loaded page with its index and the total, and feeds the page viewer, the
 * state counters, the preview and the map markers. The shared documents list and the controller's
 * selection list tie the pieces together, so paging, selection, the options popup and the map all
 * read from them. Two timers run every five seconds between onResume and onPause, one polling
 * driver coordinates and one redrawing the list, and results from child screens come back through
 * onActivityResult by request code.
 */
package icg.android.drivers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.timePicker.OnTimePickerDialogListener;
import icg.android.controls.timePicker.TimePickerDialog;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.OrdersToDeliverService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnVehicleSellerSellersListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.cloud.setup.SetupService;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.drivers.controls.DeliveryPageViewer;
import icg.android.drivers.controls.DeliveryStateFrame;
import icg.android.drivers.controls.DriverSelectionPopup;
import icg.android.drivers.controls.DriversFiltersFrame;
import icg.android.drivers.controls.OrderOptionsPopup;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.labelbarcode.LabelsBarcodeGenerator;
import icg.android.maps.MapsService;
import icg.android.maps.OnMapsServiceListener;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.print.PrintManagement;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerHistorical;
import icg.tpv.entities.vehicle.VehicleSellerList;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Serves as the listener for most of its collaborators, so callbacks from the maps service, cloud
 * services, controllers, popups, the page viewer and external modules all land in this one object,
 * and many of them post their work to the UI thread with runOnUiThread.
 */
public class DriversActivity extends Hilt_DriversActivity implements OnMenuSelectedListener, OnMapsServiceListener, OnVehicleSellerSellersListener, VehiclesController.OnVehiclesControllerListener, OnDeliverManagementControllerListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, ConnectionStatusListener, OnCachedPageViewerEventListener, OnPageSelectedListener, OnSelectorListener, OnDocumentViewerListener, DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnLocalDocumentLoaderListener, OnPrintManagementListener, OnTimePickerDialogListener {

    private MapsService mapsService;
    private VehicleDriversFrame vehiclesFrame;

    @Inject
    public VehiclesController vehiclesController;

    private OrdersToDeliverService service;
    private WebView webView;
    private MainMenuDrivers mainMenu;
    private DriversFiltersFrame filtersFrame;
    private LayoutHelperDrivers layoutHelper;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private DeliveryPageViewer pageViewer;
    private Pager pager;
    private DeliveryStateFrame deliveryStateFrame;
    private MessageBox messageBox;
    private DocumentViewer documentViewer;
    private List<Document> documents;
    private int totalDocuments;
    private OrderOptionsPopup popup;
    private DriverSelectionPopup driverSelectionPopup;
    private SelectorController selectorController;
    private ConfigService configService;
    private SalesService salesService;
    private Timer driverTimer;
    private Timer minutesTimer;
    /**
     * Request codes for the keyboard input screen; onActivityResult uses these values to send the
     * returned text to the series filter or the postal-code filter.
     */
    private final int INPUT_SERIE = 105;
    private final int INPUT_POSTALCODE = 106;

    private SetupService setupService = null;
    /**
     * Holds the documents the options popup acts on. showOptionsPopup replaces it with the list it
     * is given, which, when called from onItemSelected, is the controller's own selection list.
     */
    private List<Document> selectedDocuments = new ArrayList<Document>();
    /**
     * Maps a seller id to that seller's vehicle-seller guid and is rebuilt on each vehicle-seller
     * load; the driver popup's option id is the key used to look it up.
     */
    private final SparseArray<UUID> sellerVehicleSeller = new SparseArray<UUID>();
    private boolean isMapLoaded;
    /**
     * Caches vehicles by vehicle id. The full vehicle-seller load fills it, so the coordinate
     * updates can have their vehicle attached again.
     */
    private final HashMap<Integer, Vehicle> vehicles = new HashMap<Integer, Vehicle>();
    /**
     * Copy of the last loaded vehicle sellers, including each driver's undelivered sales, which
     * the assign and remove helpers read and change.
     */
    private final List<VehicleSeller> vehicleSellers = new ArrayList<VehicleSeller>();
    /**
     * Holds the vehicle seller chosen in the vehicles frame until the seller list screen returns
     * under request code 141.
     */
    private VehicleSeller editingVehicleSeller;
    private boolean isUsingFiscalPrinter = false;
    private FiscalPrinter fiscalPrinter = null;
    /**
     * The target of printing and of shouldPrint; it is set to the first selected document each
     * time the options popup is shown.
     */
    private Document documentToPrint = null;
    private TimePickerDialog timePickerDialog;
    /**
     * Records which time field the picker edits, as set by setCurrentField. filterByTime treats 7
     * as the start time and 8 as the end time, so the default -1 changes neither.
     */
    private int currentField = -1;
    /**
     * Set by deliverDocument and read later by deliverAllProducts when it loads the order.
     */
    Document documentToDeliver = null;

    @Inject
    public DeliverManagementController deliveryController;

    @Inject
    ServiceTypeManager serviceTypeManager;
    @Inject
    PrintAuditManager printAuditManager;
    @Inject
    public DriversController driversController;
    @Inject
    DaoDynamicFields daoDynamicFields;
    @Inject
    DocumentCloudEditor documentCloudEditor;
    @Inject
    DocumentApiController documentApiController;
    @Inject
    CashCountBuilder cashCountBuilder;

    /**
     * Creates the services before the layout so their listeners are wired before any request goes
     * out. It then binds the views and calls configureLayout before initializeFilters, because
     * refreshing the filters frame needs the frame in place. The seller restriction for users
     * without permission 99 is applied after initializeFilters, which resets the seller id to -1
     * and would otherwise undo it. The first page is requested last, once every listener is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapsService = new MapsService(configuration, serviceTypeManager);
        mapsService.getService().setOnMapsServiceListener(this);
        service = new OrdersToDeliverService(configuration.getLocalConfiguration());
        service.setOnVehicleSellerSellersListener(this);
        salesService = new SalesService(configuration.getLocalConfiguration());

        vehiclesController.setOnVehiclesControllerListener(this);
        deliveryController.setOnDeliverManagementControllerListener(this);

        setContentView(R.layout.drivers);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // A tap anywhere on the background layout closes the keyboard popup, the driver popup and
        // the options popup.
        layout.setOnClickListener(v -> hidePopups());

        mainMenu = (MainMenuDrivers) findViewById(R.id.mainMenu);
        mainMenu.isConnectionIconVisible = true;
        mainMenu.setOnMenuSelectedListener(this);
        driverSelectionPopup = (DriverSelectionPopup) findViewById(R.id.driverSelectionPopup);

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        documentViewer = (DocumentViewer) findViewById(R.id.documentViewer);
        // In portrait the preview starts hidden, and toggleMap shows it again only in landscape.
        if (!ScreenHelper.isHorizontal)
            documentViewer.hide();

        popup = (OrderOptionsPopup) findViewById(R.id.optionsPopup);

        webView = (WebView) findViewById(R.id.webView);
        // A certificate error in the map page cancels the load rather than continuing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        vehiclesFrame = (VehicleDriversFrame) findViewById(R.id.vehicleframe);
        vehiclesFrame.setActivity(this);
        vehiclesFrame.hide();
        filtersFrame = (DriversFiltersFrame) findViewById(R.id.filtersframe);
        filtersFrame.setActivity(this);

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        deliveryStateFrame = (DeliveryStateFrame) findViewById(R.id.deliveryStateFrame);
        deliveryStateFrame.setActivity(this);
        pageViewer = (DeliveryPageViewer) findViewById(R.id.pageViewer);
        pageViewer.setOnCachedPageViewerEventListener(this);
        pageViewer.setSelectionMode(PageViewer.SelectionMode.MULTIPLE);
        pager = (Pager) findViewById(R.id.pager);
        pager.setOnPageSelectedListener(this);

        layoutHelper = new LayoutHelperDrivers(this);
        documentApiController.setListener(this);

        configureLayout();
        initializeFilters();
        configService = new ConfigService(configuration.getLocalConfiguration());

        driversController.setActivity(this);

        // Vehicle sellers are requested only when the cloud server is reachable. Offline, the
        // driver popup and the driver markers stay empty until option 100 is used while online.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            service.getVehicleSellers();

        selectorController = SelectorController.generateSelector(this, configuration, user, 142, this, documentApiController);

        // The map starts hidden; the first toggleMap call shows it and loads it.
        webView.setVisibility(View.INVISIBLE);
        // Users without permission 99 cannot choose a seller: the seller filter is hidden and
        // fixed to their own seller id.
        if (!user.hasPermission(99)) {
            filtersFrame.showSellerFilter(false);
            driversController.getFilter().setSellerId(user.getSellerId());
        }

        // Registers this activity for exceptions from the print audit manager, the audit manager
        // and the cloud editor, so they reach onException and appear in the message box.
        printAuditManager.setOnExceptionListener(this);
        localDocumentLoader.setOnDocumentLoaderListener(this);
        auditManager.setOnExceptionListener(this);
        documentCloudEditor.setOnExceptionListener(this);

        timePickerDialog = new TimePickerDialog();
        timePickerDialog.setOnTimePickerDialogListener(this);
        loadHeaders(0);
    }

    /**
     * Starts with no customer and no seller restriction, using -1, the same value the clear
     * methods set. It also applies the default visible states and a date 24 hours before now, then
     * pushes the filter into the frame so the displayed values match it.
     */
    private void initializeFilters() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -24);
        driversController.getFilter().setContactId(-1);
        driversController.getFilter().setSellerId(-1);
        driversController.getFilter().setDefaultStatesVisible();
        driversController.getFilter().setDate(calendar.getTime());
        filtersFrame.refreshFilters(driversController.getFilter());
    }

    /**
     * Registers for connection changes and refreshes the connection icon, since the status may
     * have changed while the screen was paused. The fiscal printer is looked up only when external
     * module 1001 is active; otherwise fiscalPrinter keeps whatever value it already had. Both
     * timers are started again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConnectionStatus.INSTANCE.setListener(this);
        if (mainMenu != null)
            mainMenu.refreshConnectionDisplay();
        isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
        if (isUsingFiscalPrinter)
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();

        startDriversRealTimeRefresh();
        startMinutesTimeRefresh();
    }

    /**
     * Stops both timers so no poll or redraw runs while the screen is in the background. The stop
     * methods set the timers to null, which lets onResume create new ones.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopDriversRealTimeRefresh();
        stopMinutesTimeRefresh();
    }

    /**
     * Hands every view to the layout helper and builds the document design used by the preview.
     * The footer part is added only for Colombia, Paraguay or Honduras, and the country code is
     * set before the service-number, block and gateway parts are added.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setWebView(webView, mapsService);
        layoutHelper.setFiltersFrame(filtersFrame);
        layoutHelper.setFrame(vehiclesFrame);

        mainMenu.initialize();
        deliveryStateFrame.initialize();
        popup.initialize();
        popup.setOnMenuSelectedListener(this);
        driverSelectionPopup.initialize();
        driverSelectionPopup.setOnMenuSelectedListener(this);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setDeliveryStateFrame(deliveryStateFrame);
        layoutHelper.setPageViewer(pageViewer);
        layoutHelper.setPager(pager);

        DocumentDesign documentDesign = new DocumentDesign();
        documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.OBSERVATIONS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DELIVERY, 0, "");
        documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        documentDesign.addPart(DocumentDesignPartType.OFFERS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PROMOTIONS, 0, "");
        if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras())
            documentDesign.addPart(DocumentDesignPartType.FOOTER, 0, "");
        documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        documentDesign.addPart(DocumentDesignPartType.SERVICE_NUMBER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");
        documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(documentDesign);
        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.setTouchIconVisible(false);
        documentViewer.setOnDocumentViewerListener(this);
        if (configuration.isColombia() || configuration.isParaguay())
            documentViewer.setDocumentName(configuration.getPosTypeConfiguration().getDocumentName());

        layoutHelper.setDocumentViewer(documentViewer);

        // The maps service needs the web view before any HTML or marker call reaches it. The maps
        // service object is then exposed to scripts in the page under the name Android.
        mapsService.getService().setWebView(webView);
        webView.addJavascriptInterface(mapsService.getService(), "Android");
    }

    /**
     * Handles the main menu, the options popup and the driver popup. For the driver popup the
     * option id is a seller id. An id of -1 or less falls through to the switch below, where no
     * case matches it.
     */
    @Override
    public void onMenuSelected(Object source, int optionId) {

        if (source instanceof DriverSelectionPopup && optionId > -1){
            // For each selected document, the counter move has to come before
            // changeDeliveryStateAndUpload: switchValue reads the old state from the header, and
            // that call overwrites it with 3. The driver assignment records a history entry and
            // adds the sale to the driver's undelivered list. When the document has a reference,
            // it also names the driver on the order to deliver.
            for (Document doc : selectedDocuments){
                deliveryStateFrame.switchValue(doc.getHeader().deliveryStateId, 3);
                deliveryStateFrame.invalidate();
                pageViewer.clearSelection();
                // sellerVehicleSeller.get returns null for a seller id that was not in the last
                // load, and that null then goes into the history entry as the vehicle-seller guid.
                addDocumentToDriver(doc.getHeader().getDocumentId(), sellerVehicleSeller.get(optionId), optionId);
                assignDriverToOrderToDeliver(doc.getHeader().referenceDoc, doc.getHeader().getDocumentId().toString(), optionId);
                changeDeliveryStateAndUpload(3, doc);
                doc.getHeader().deliveryStateId = 3;

                // The viewer's driver mark for the document is updated locally, so the row shows
                // the driver without a reload.
                pageViewer.addDocumentVehicleSeller(String.valueOf(doc.getHeader().getDocumentId()), optionId);
                pageViewer.refresh();

                if (webView.getVisibility() == View.VISIBLE)
                    refreshMap();
            }
            // The list is cleared after the loop, not inside it. selectedDocuments is normally
            // this same list object, and clearing it during the iteration would disturb the loop.
            driversController.getSelectedDocuments().clear();
            return;
        }

        switch (optionId) {

            // Option 1 closes the vehicles frame if it is open; otherwise it leaves the screen.
            case 1:
                if (vehiclesFrame.getVisibility() == View.VISIBLE) {
                    closeVehicleFrame();
                } else {
                    finish();
                }
                break;

            case 6:
                documentViewer.hide();
                mainMenu.modeOrders();
                break;

            case 104:
                // The vehicles frame, the map and driver assignment all need the cloud server, so
                // when offline they only show a toast.
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                } else {
                    showVehiclesFrame();
                }
                break;

            case 102:
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                } else {
                    toggleMap();
                }
                break;

            case 201:
            case 103:
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                } else {
                    driverSelectionPopup.show();
                }
                break;

            // Prints documentToPrint, which is the first document of the most recent options
            // popup.
            case 205:
                printLastSelectedDocument();
                break;

            case 202:
                // Unassigning moves one count from state 3 to state 2 for each document, whatever
                // its current state. Each document is set to 2 locally and remotely, loses its
                // driver on the order to deliver, and gets a removal history entry if a driver's
                // undelivered sales contain its id.
                for (Document doc : selectedDocuments){
                    deliveryStateFrame.switchValue(3, 2);
                    changeDeliveryStateAndUpload(2, doc);
                    unassignDriverToOrderToDeliver(doc.getHeader().referenceDoc);
                    removeDocumentToDriver(doc.getHeader().getDocumentId());
                    doc.getHeader().deliveryStateId = 2;

                    pageViewer.removeDocumentVehicleSeller(String.valueOf(doc.getHeader().getDocumentId()));
                }
                deliveryStateFrame.invalidate();
                pageViewer.clearSelection();
                driversController.getSelectedDocuments().clear();
                pageViewer.invalidate();
                pageViewer.refresh();

                if (webView.getVisibility() == View.VISIBLE)
                    refreshMap();
                break;

            // Refreshes the drivers when online, then reloads the list from the first page.
            case 100:
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                    service.getVehicleSellers();
                loadHeaders(0);
                break;

            case 204:
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                } else {
                    // Delivery acts only when exactly one document is selected; with none or
                    // several selected, nothing happens.
                    if (driversController.getSelectedDocuments().size() == 1) {
                        deliverDocument(driversController.getSelectedDocuments().get(0));
                    }
                }
                break;

            case 206:
                mainMenu.modeBack();
                documentViewer.show();
                break;
        }
    }

    /**
     * Runs on a new thread. showMarkersInMap posts the marker update to the UI thread itself, and
     * any exception raised while slicing the list is dropped.
     */
    public void refreshMap() {
        new Thread(() -> {
            try {
                showMarkersInMap(pageViewer.getCurrentPageIndex());
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Showing the map hides every panel it covers. Hiding it restores them, showing the preview
     * only in landscape, as onCreate does. The map page loads only on the first show, and markers
     * for the current page are set 2.5 seconds later from a background thread.
     */
    public void toggleMap() {
        if (webView.getVisibility() == View.VISIBLE) {
            filtersFrame.show();
            if (ScreenHelper.isHorizontal)
                documentViewer.show();
            keyboard.show();
            webView.setVisibility(View.INVISIBLE);
        } else {
            filtersFrame.hide();
            documentViewer.hide();
            keyboard.hide();
            keyboardPopup.hide();
            webView.setVisibility(View.VISIBLE);

            if (!isMapLoaded) {
                showMapForFirstTime();
                isMapLoaded = true;
            }
            new Thread(() -> {
                try {
                    Thread.sleep(2500);
                    showMarkersInMap(pageViewer.getCurrentPageIndex());
                } catch (Exception ignored) {
                }
            }).start();
        }
    }

    /**
     * For map type 0 it reloads the generated orders page on the UI thread; any other map type
     * gets a blank page.
     */
    public void clearData() {
        if (configuration.getShop().getMapTypeId() == 0) {
            runOnUiThread(() -> webView.loadDataWithBaseURL("https://www.pos-vendor.example", mapsService.getService().generateOrdersHTMLWithMarkers(), "text/html; charset=utf-8", "UTF-8", null));
        } else {
            runOnUiThread(() -> webView.loadUrl("about:blank"));
        }
    }

    /**
     * Starts loading the vehicles before showing the frame; the result arrives in
     * onVehiclesLoaded. While the frame is visible, menu option 1 closes the frame instead of
     * finishing the activity.
     */
    private void showVehiclesFrame() {
        hidePopups();
        vehiclesController.loadVehicles();
        mainMenu.modeClose();
        vehiclesFrame.show();
        vehiclesFrame.bringToFront();
    }

    private void closeVehicleFrame() {
        vehiclesFrame.hide();
        mainMenu.modeOrders();
    }

    /**
     * The frame's data source is set on the UI thread.
     */
    @Override
    public void onVehiclesLoaded(final VehicleSellerList vehicleSellers) {
        runOnUiThread(() -> vehiclesFrame.setDatasource(vehicleSellers));
    }

    @Override
    public void onVehiclesChanges() {
        runOnUiThread(() -> vehiclesFrame.refreshDataSource());
    }

    /**
     * Expects a non-empty list: items.get(0) becomes the print target, and an empty list would
     * throw. The popup is told whether that document may be printed.
     */
    public void showOptionsPopup(List<Document> items) {
        selectedDocuments = items;
        documentToPrint = items.get(0);
        popup.showDialog(items, shouldPrint());
    }

    /**
     * Only Swedish configurations limit printing. For document types 1, 2, 3, 4 and 7, printing is
     * allowed while printCount is below 2, so a count of 1 allows it and a count of 2 does not.
     * Every other case returns true. The method reads documentToPrint, so showOptionsPopup must
     * set that field first.
     */
    public boolean shouldPrint() {
        if (configuration.isSweden()) {
            if ((documentToPrint.getHeader().documentTypeId == 1) ||
                    (documentToPrint.getHeader().documentTypeId == 3) ||
                    (documentToPrint.getHeader().documentTypeId == 7) ||
                    (documentToPrint.getHeader().documentTypeId == 2) ||
                    (documentToPrint.getHeader().documentTypeId == 4))
                return (documentToPrint.getHeader().printCount < 2);
        }
        return true;
    }

    public void hideOptionsPopup() {
        popup.hide();
    }

    /**
     * Creates the setup service on first use. If building it throws, the method returns null, and
     * the next call tries again.
     */
    private SetupService getSetupService() {
        try {
            if (setupService == null)
                setupService = new SetupService(Configuration.getCloudSetupAccessParams());

            return setupService;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stores the coordinates in three places: the in-memory shop, the cloud setup service when one
     * can be built, and the local configuration. getSetupService also fills the field, so
     * setupService is non-null once the check passes.
     */
    private void updateShopAddress(double latitude, double longitude) {
        configuration.getShop().latitude = latitude;
        configuration.getShop().longitude = longitude;

        if (getSetupService() != null)
            setupService.updateShopCoordinates(configuration.getLocalConfiguration().getLocalConfigurationId(),
                    configuration.getShop().shopId, latitude, longitude);

        configService.updateShopCoordinates(configuration.getShop().shopId, latitude, longitude);
    }

    /**
     * Handles the reply to the geocoding request started in showMapForFirstTime. Offline, the
     * coordinates are dropped and the map is not loaded. Online, they are stored and the orders
     * page is loaded on the UI thread. The request type and page index are not used.
     */
    @Override
    public void onLatLongFromAddressResponse(int requestType, double latitude, double longitude, int pageIndex) {

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            updateShopAddress(latitude, longitude);
            runOnUiThread(() -> webView.loadDataWithBaseURL("https://www.pos-vendor.example", mapsService.getService().generateOrdersHTMLWithMarkers(), "text/html; charset=utf-8", "UTF-8", null));
        }
    }

    @Override
    public void onDriverMarkerClicked(String driverInfo) {
        runOnUiThread(() -> Toast.makeText(DriversActivity.this, driverInfo, Toast.LENGTH_LONG).show());
    }

    /**
     * Shows a long toast with two lines. Each line pairs a localized label with a name, followed
     * in parentheses by an address or a phone number.
     */
    @Override
    public void onRouteClicked(String driverName, String driverPhone, String customerName, String customerAddress) {

        String route = MsgCloud.getMessage("NextDelivery") + ":" + "\t\t\t";
        route += customerName + " (" + customerAddress + ")" + "\n";
        route += MsgCloud.getMessage("BackToShop") + ":" + "\t\t\t";
        route += driverName + " (" + driverPhone + ")";

        Toast.makeText(DriversActivity.this, route, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts polling immediately and repeats every 5 seconds, but only asks for coordinates when
     * online and the vehicles frame is hidden. The reply arrives in
     * onVehicleSellerSellersCoordsLoaded. Exceptions inside the task are caught, because an
     * uncaught exception in a java.util.Timer task stops that timer for good.
     */
    private void startDriversRealTimeRefresh() {
        if (driverTimer == null)
            driverTimer = new Timer();

        driverTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        if (isMapsVisible())
                            service.getVehicleSellerCoords();
                } catch (Exception e) {
                }
            }
        }, 0, 5000);
    }

    /**
     * Redraws the page viewer on the UI thread every 5 seconds without reloading any data.
     */
    private void startMinutesTimeRefresh() {
        if (minutesTimer == null) {
            minutesTimer = new Timer();
        }

        minutesTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> pageViewer.refresh());
            }
        }, 0, 5000);
    }

    /**
     * Returns true whenever the vehicles frame is hidden, whether or not the map web view is
     * shown.
     */
    private boolean isMapsVisible() {
        return !vehiclesFrame.isVisible();
    }

    /**
     * Both stop methods assume the timer exists, which onResume ensures before onPause runs. A
     * cancelled java.util.Timer cannot schedule tasks again, so the field is set to null and the
     * start method creates a new timer.
     */
    public void stopDriversRealTimeRefresh() {
        driverTimer.cancel();
        driverTimer.purge();
        driverTimer = null;
    }

    public void stopMinutesTimeRefresh() {
        minutesTimer.cancel();
        minutesTimer.purge();
        minutesTimer = null;
    }

    /**
     * Page 0 replaces the cached documents, the state counters and the total; later pages are
     * appended. documents stays aligned with the page offsets used by showMarkersInMap only if
     * pages are appended in order.
     */
    public void setDocuments(final DocumentList documentList, final int pageIndex, final int totalRecords) {

        runOnUiThread(() -> {
            if (pageIndex == 0) {
                deliveryStateFrame.setValuesFromDocumentList(documentList);
                DriversActivity.this.totalDocuments = totalRecords;
                documents = documentList.list;
                // The preview shows the first document of the new list unless the map is covering
                // it.
                if (!documents.isEmpty()) {
                    if (webView.getVisibility() != View.VISIBLE)
                        documentViewer.setDocument(documents.get(0));
                }
            } else {
                documents.addAll(documentList.list);
            }
            hideProgressDialog();

            List<DocumentHeader> headers = new ArrayList<>();
            for (Document doc : documentList.list)
                headers.add(doc.getHeader());
            // The viewer receives only this page's headers, together with the overall total used
            // for paging.
            pageViewer.setDataSource(pageIndex, totalDocuments, headers);

            if (webView.getVisibility() == View.VISIBLE) {

                // Worked case: with 10 items per page, page 2 and a list of 10 documents, offset
                // is 20 and lastPosition is min(10, 30) = 10. Because the offset is past the end,
                // the branch below shows indices 0 to 10 of this list. For page 0 with 7
                // documents, the slice is 0 to 7.
                int offset = Math.max(pageIndex * pageViewer.getItemsPerPage(), 0);
                int lastPosition = Math.min(documentList.list.size(), offset + pageViewer.getItemsPerPage());

                // The slice bounds are computed now, and the markers are set half a second later
                // on the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {

                            int firstPosition = offset;
                            if (offset >= lastPosition) {
                                // offset beyond the loaded items => show the last page of them
                                firstPosition = Math.max(0, lastPosition - pageViewer.getItemsPerPage());
                            }

                            mapsService.getService().setMarkers(documentList.list.subList(firstPosition, lastPosition), null);
                        });
                    }
                }, 500);
            }
        });
    }

    /**
     * Uses the first cached vehicle seller with this seller id. Its undelivered sales gain the
     * reference document, or the document id when there is no reference. The order to deliver is
     * updated only when a seller was found and a reference exists, so a document without a
     * reference changes only the local list.
     */
    private void assignDriverToOrderToDeliver(String referenceDoc, String docId, int vehicleSellerId) {
        String sellerName = null;

        for (VehicleSeller vehicleSeller: vehicleSellers) {
            if (vehicleSeller.getSellerId() == vehicleSellerId) {
                sellerName = vehicleSeller.getSellerName();
                List<String> undeliveredSales = vehicleSeller.getUndeliveredSales();
                if (referenceDoc != null)
                    undeliveredSales.add(referenceDoc);
                else
                    undeliveredSales.add(docId);
                vehicleSeller.setUndeliveredSales(undeliveredSales);
                break;
            }
        }

        if (sellerName != null)
            if (referenceDoc != null)
                service.setDriverToOrderToDeliver(referenceDoc, sellerName);
    }

    /**
     * Sets the driver name on the order to deliver to null.
     */
    private void unassignDriverToOrderToDeliver(String referenceDoc) {
        service.setDriverToOrderToDeliver(referenceDoc, null);
    }

    private void addDocumentToDriver(UUID documentId, UUID vehicleSellerGuid, int sellerId) {
        saveHistorical(documentId, vehicleSellerGuid, false, sellerId);
    }

    /**
     * Compares the document id string with each driver's undelivered sales and records one removal
     * for the first match. When nothing matches, nothing is recorded.
     */
    private void removeDocumentToDriver(UUID documentId) {
        for (VehicleSeller vehicleSeller : vehicleSellers) {
            for (String undeliveredSale : vehicleSeller.getUndeliveredSales()){
                if (undeliveredSale.equals(documentId.toString())){
                    saveHistorical(documentId, vehicleSeller.getVehicleSellerGuid(), true, vehicleSeller.getSellerId());
                    return;
                }
            }
        }
    }

    /**
     * Action type 2 marks a removal and 1 marks an assignment. The entry is stamped with the
     * current time and sent to the service.
     */
    private void saveHistorical(UUID saleId, UUID vehicleSellerGuid, boolean isDeleting, int sellerId) {
        VehicleSellerHistorical vehicleSellerHistorical = new VehicleSellerHistorical();

        if (isDeleting)
            vehicleSellerHistorical.setDeliveryActionTypeId(2);
        else
            vehicleSellerHistorical.setDeliveryActionTypeId(1);

        vehicleSellerHistorical.setDate(new Date());
        vehicleSellerHistorical.setSellerId(sellerId);
        vehicleSellerHistorical.setSaleGuid(saleId);
        vehicleSellerHistorical.setVehicleSellerGuid(vehicleSellerGuid);

        service.registerVehicleSellerHistorical(vehicleSellerHistorical);
    }

    /**
     * Marks the document as modified before passing it to the sales service, which receives the
     * new delivery state.
     */
    private void changeDeliveryStateAndUpload(int deliveryState, Document doc) {
        doc.getHeader().deliveryStateId = deliveryState;

        doc.setModified(true);

        salesService.setDocumentDeliveryState(doc);
    }

    /**
     * Without permission 99, the list is reduced to the user's own seller. The loop walks
     * backwards so each removal does not shift the indices still to be visited, and the incoming
     * list is changed in place. The seller-to-guid map is cleared and rebuilt, while the vehicle
     * cache is only added to. The popup, the driver markers and the viewer then receive the
     * filtered list.
     */
    @Override
    public void onVehicleSellerSellersLoaded(List<VehicleSeller> vehicleSellers) {

        runOnUiThread(() -> {

            sellerVehicleSeller.clear();

            //filter collection
            if (!user.hasPermission(99))
                for (int i = vehicleSellers.size() - 1; i >= 0; i--) {
                    if (vehicleSellers.get(i).getSellerId() != user.getSellerId())
                        vehicleSellers.remove(i);
                }

            for (VehicleSeller vs : vehicleSellers) {
                sellerVehicleSeller.put(vs.getSellerId(), vs.getVehicleSellerGuid());
                vehicles.put(vs.getVehicleId(), vs.getVehicle());
            }

            driverSelectionPopup.setSellers(vehicleSellers);
            mapsService.getService().setDriverMarkers(vehicleSellers, true);

            pageViewer.setDocumentVehicleSeller(vehicleSellers);

            // Replaced on every load. The assignment lookups take the first entry with a matching
            // seller id.
            DriversActivity.this.vehicleSellers.clear();
            DriversActivity.this.vehicleSellers.addAll(vehicleSellers);
        });
    }

    /**
     * The vehicle join and the marker update are both posted to the UI thread. false here,
     * where the full load passes true.
     */
    @Override
    public void onVehicleSellerSellersCoordsLoaded(List<VehicleSeller> vehicles) {

        runOnUiThread(() -> {
            // Each vehicle seller gets its vehicle from the cache filled by the full load; a
            // vehicle id not seen there gets null.
            for (VehicleSeller v : vehicles)
                v.setVehicle(DriversActivity.this.vehicles.get(v.getVehicleId()));

            mapsService.getService().setDriverMarkers(vehicles, false);
        });
    }

    /**
     * There are three outcomes. A pending document opens the pending payments screen for its
     * customer, and result 430 then reloads page 0. An undelivered document has its order loaded
     * so every line can be marked delivered. An already delivered document that is not pending
     * only has its state set to delivered, and the current page is reloaded. mustDeliverProducts
     * tells the payments screen whether products are still undelivered.
     */
    private void deliverDocument(Document document) {

        this.documentToDeliver = document;
        boolean productsAreNotDelivered = !document.getHeader().isDelivered;
        boolean mustDeliverProducts = productsAreNotDelivered;
        boolean isDocumentPending = document.getHeader().isDocumentPending;

        if (isDocumentPending) {
            Customer cust = document.getHeader().getCustomer();

            Intent intent = new Intent(this, PendingPaymentsActivity.class);
            intent.putExtra("customerId", cust.customerId);
            intent.putExtra("customerName", cust.getName());
            intent.putExtra("fiscalId", cust.getFiscalId());
            intent.putExtra("address", cust.getAddress());
            intent.putExtra("roadNumber", cust.getRoadNumber());
            intent.putExtra("block", cust.getBlock());
            intent.putExtra("stairCase", cust.getStairCase());
            intent.putExtra("floor", cust.getFloor());
            intent.putExtra("door", cust.getDoor());
            intent.putExtra("city", cust.getCity());
            intent.putExtra("postalCode", cust.getPostalCode());
            intent.putExtra("phone", cust.getPhone());
            intent.putExtra("observations", cust.getObservations());
            intent.putExtra("email", cust.getEmail());
            intent.putExtra("sendDocumentByEmail", cust.sendDocumentsByEmail);
            intent.putExtra("sendServiceConfirmation", cust.sendServiceConfirmation);
            intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
            intent.putExtra("mustDeliverProducts", mustDeliverProducts);

            startActivityForResult(intent, 430);
        } else if (productsAreNotDelivered) {
            deliverAllProducts();
        } else {
            driversController.setDocumentDeliveryStateToDelivered(this.documentToDeliver);
            loadHeaders(pageViewer.getCurrentPageIndex());
        }
    }

    /**
     * Opens the seller list. The choice comes back under request 141 and, while the vehicles frame
     * is visible, is assigned to this vehicle seller.
     */
    public void selectSellerToAssign(VehicleSeller vehicleSeller) {
        editingVehicleSeller = vehicleSeller;
        Intent i = new Intent(this, SellerListActivity.class);

        startActivityForResult(i, 141);

    }

    /**
     * After the removal, the current page is reloaded rather than page 0, so the paging position
     * is kept.
     */
    public void removeSellerFromVehicle(VehicleSeller vehicleSeller) {
        vehiclesController.removeSellerFromVehicle(vehicleSeller);
        loadHeaders(pageViewer.getCurrentPageIndex());
    }

    /**
     * When module 20 is active, the document API controller sees the result first, and if it
     * handles it the switch is skipped. Request 141 serves two screens: with the vehicles frame
     * open it assigns a seller to the vehicle being edited; otherwise it sets the seller filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        boolean processed = false;

        if (configuration.getPos().isModuleActive(20) && documentApiController != null)
            processed = documentApiController.checkResult(requestCode, resultCode, intent, this);

        if (!processed) {

            switch (requestCode) {
                case 141:
                    if (resultCode == RESULT_OK) {

                        Seller assignedSeller = new Seller();
                        assignedSeller.sellerId = intent.getIntExtra("sellerId", -1);
                        assignedSeller.setName(intent.getStringExtra("sellerName"));
                        boolean isEmptyVehicle = intent.getBooleanExtra("sellerEmpty", false);

                        if (vehiclesFrame.isVisible()) {
                            vehiclesController.assignSellerToVehicle(editingVehicleSeller, assignedSeller);
                        } else {

                            // Choosing an empty vehicle sets the filter's empty id instead of a
                            // seller id; the name is stored either way so the frame can display
                            // it.
                            if (isEmptyVehicle) {
                                driversController.getFilter().setEmptyId();
                            } else {
                                driversController.getFilter().setSellerId(assignedSeller.sellerId);
                            }

                            driversController.getFilter().sellerName = assignedSeller.getName();
                            filtersFrame.refreshFilters(driversController.getFilter());
                            loadHeaders(0);
                        }
                    }
                    break;

                case 430:
                    loadHeaders(0);
                    break;

                case 142:
                    if (resultCode == RESULT_OK) {
                        // customerId defaults to 0 when the extra is missing.
                        int customerId = intent.getIntExtra("customerId", 0);
                        String customerName = intent.getStringExtra("customerName");

                        driversController.getFilter().setContactId(customerId);
                        driversController.getFilter().contactName = customerName;
                        filtersFrame.refreshFilters(driversController.getFilter());
                        loadHeaders(0);
                    }
                    break;

                case INPUT_SERIE:
                    if (resultCode == RESULT_OK) {
                        String serie = intent.getStringExtra("value");
                        filterBySerie(serie);
                    }
                    break;

                case INPUT_POSTALCODE:
                    if (resultCode == RESULT_OK) {
                        String postalCodeStr = intent.getStringExtra("value");
                        filterByPostalCode(postalCodeStr);
                    }
                    break;

                case 305:
                    if (resultCode == RESULT_OK) {

                        // A missing date extra defaults to 0, which is the epoch.
                        long startDateLong = intent.getLongExtra("startDate", 0);
                        long endDateLong = intent.getLongExtra("endDate", 0);

                        filterByDate(new Date(startDateLong), new Date(endDateLong));
                    }
                    break;

                // Results from the fiscal printer screens are passed back to the printer, with
                // this activity as the callback.
                case 1010:
                case 1020:
                    if (fiscalPrinter != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, intent, this);
                    break;
            }
        }
    }

    /**
     * Starts a chain of callbacks: onOrderToDeliverLoaded marks all lines delivered and confirms,
     * then onOrderDelivered reloads page 0 and shows a message.
     */
    private void deliverAllProducts() {
        deliveryController.loadOrder(this.documentToDeliver.getHeader().getDocumentId());
    }

    @Override
    public void onOrderToDeliverLoaded(OrderToDeliver order) {
        // Lines are marked before confirming, so the confirmation includes every line.
        deliveryController.markAllLinesAsDelivered();
        deliveryController.confirmOrderDelivering();
    }

    @Override
    public void onOrderDelivered() {
        runOnUiThread(() -> {
            loadHeaders(0);
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AllProductsDelivered"));
        });
    }

    /**
     * Errors from functions whose names end in getVehicleSellerCoords or getVehicleSellers are not
     * shown; every other error opens the message box.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String functionName) {
        if(!functionName.endsWith("getVehicleSellerCoords") && !functionName.endsWith("getVehicleSellers")){
            showException(message);
        }
    }

    @Override
    public void onException(Exception ex) {
        showException(ex.getMessage());
    }

    /**
     * Hides the progress dialog and posts the message box to the UI thread, so this method and
     * showMessage can be called from worker threads such as the print thread.
     */
    public void showException(String exceptionMessage) {
        hideProgressDialog();
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exceptionMessage));
    }

    @Override
    public void showMessage(String title, String message) {
        hideProgressDialog();
        runOnUiThread(() -> messageBox.show(title, message));
    }

    //------------ FILTERS LOGIC -------------------

    public void clearCustomerFilter() {

        // Every filter method below follows the same order: change the controller's filter,
        // refresh the frame so it shows the change, then reload from page 0, because the old page
        // offsets no longer apply.
        driversController.getFilter().setContactId(-1);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    /**
     * Works only online. Three routes share request 142: the selector, when it handles the
     * selection, with a progress dialog shown meanwhile; the document API customer selection, when
     * its module requires it; or the customer selection screen.
     */
    public void showCustomerSelectionForFilter() {

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {

            selectorController.setType(1);
            selectorController.setActivityResultId(142);

            if (selectorController.handleSelection())
                showProgressDialog(MsgCloud.getMessage("Loading"));
            else if (documentApiController != null && documentApiController.isModuleActive()
                    && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection))
                documentApiController.processCustomerSelection(null, 142, this);
            else {
                Intent intent = new Intent(this, CustomerSelectionActivity.class);
                startActivityForResult(intent, 142);
            }
        } else {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    public void clearSellerFilter() {
        driversController.getFilter().setSellerId(-1);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    /**
     * The selector is tried first, even when offline; only the fallback seller list screen needs
     * the cloud server, and it is passed isDriversActivity set to true.
     */
    public void showSellerSelection() {

        selectorController.setType(2);
        selectorController.setActivityResultId(141);

        if (selectorController.handleSelection())
            showProgressDialog(MsgCloud.getMessage("Loading"));
        else if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            Intent intent = new Intent(this, SellerListActivity.class);
            intent.putExtra("isDriversActivity", true);
            startActivityForResult(intent, 141);
        } else {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the keyboard, driver and options popups. It runs before reloads, before opening the
     * vehicles frame and on background taps.
     */
    public void hidePopups() {
        keyboardPopup.hide();
        driverSelectionPopup.hide();
        popup.hide();
    }

    /**
     * The first key press opens the document number popup and is then forwarded to it, so that key
     * is not lost.
     */
    @Override
    public void onSoftKeyClicked(String value) {

        if (!keyboardPopup.isVisible()) {
            hidePopups();
            keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
        }
        keyboardPopup.handleSoftKey(value);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult value, KeyboardPopupResult extraValue, boolean accept) {
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            // The entered number arrives as a double and is truncated, so 12.0 becomes 12; zero or
            // negative values do nothing.
            int number = (int) value.doubleValue;
            if (number > 0)
                loadHeadersByNumber(number);
        }
    }

    public void showNumericKeyboard() {

        if (!keyboardPopup.isVisible()) {
            hidePopups();
            keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
        }
    }

    private void loadHeadersByNumber(int number) {

        driversController.getFilter().setDocumentNumber(number);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void clearFilterByNumber() {

        // -1 removes the number restriction, following the same -1 convention as the customer and
        // seller filters.
        driversController.getFilter().setDocumentNumber(-1);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void showKeyboardForSerieInput() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Series"));
        startActivityForResult(intent, INPUT_SERIE);
    }

    public void clearFilterBySerie() {
        // Setting the series to null removes the series restriction; a null postal code below
        // works the same way.
        driversController.getFilter().setSerie(null);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void filterBySerie(String serie) {
        driversController.getFilter().setSerie(serie);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void showKeyboardForPostalCodeInput() {

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("PostalCode"));
        startActivityForResult(intent, INPUT_POSTALCODE);
    }

    public void clearFilterByPostalCode() {

        driversController.getFilter().setPostalCode(null);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void filterByPostalCode(String postalCodeStr) {

        driversController.getFilter().setPostalCode(postalCodeStr);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void clearFilterByDate() {

        driversController.getFilter().setDefaultDate();
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    /**
     * When both dates fall on the same day, rupture time is in use and the end time is earlier
     * than the start time, the end date moves to the next day. For example, a start time of 22:00
     * and an end time of 02:00 on one day push the end date forward by one day. Otherwise the
     * second date is used as given.
     */
    public void filterByDate(Date firstDate, Date secondDate) {

        DriversFilter filter = driversController.getFilter();
        filter.setStartDate(firstDate);

        if (DateUtils.isSameDay(firstDate, secondDate) && filter.isUseRuptureTime() && filter.getEndTime().before(filter.getStartTime()))
            filter.setEndDate(DateUtils.getNextDate(secondDate));
        else
            filter.setEndDate(secondDate);

        filtersFrame.refreshFilters(filter);
        loadHeaders(0);
    }

    /**
     * Field 8 sets the end time and field 7 the start time; any other value changes nothing but
     * still triggers a reload.
     */
    public void filterByTime(Time selectedTime, int currentField){
        if (currentField == 8)
            driversController.getFilter().setEndTime(selectedTime);
        else if (currentField == 7)
            driversController.getFilter().setStartTime(selectedTime);

        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    public void clearFilterByTime(int type) {

        // setDefaultTime(false) resets the end time and setDefaultTime(true) resets the start
        // time.
        if (type == 8)
            driversController.getFilter().setDefaultTime(false);
        else if (type == 7)
            driversController.getFilter().setDefaultTime(true);
        filtersFrame.refreshFilters(driversController.getFilter());
        loadHeaders(0);
    }

    /**
     * The pager counts pages from 1 and the viewer from 0, hence pageNumber - 1, and changing page
     * drops the selection. The preview shows the page's first document if it is loaded and the map
     * is hidden. With 10 per page, page 3 needs more than 20 loaded documents and shows index 20.
     */
    @Override
    public void onPageSelected(Object sender, int pageNumber) {
        hidePopups();
        pageViewer.clearSelection();
        driversController.getSelectedDocuments().clear();
        pageViewer.moveToPageIndex(pageNumber - 1);
        showMarkersInMap(pageNumber - 1);

        if (documents.size() > (pageViewer.getItemsPerPage() * (pageNumber - 1)))
            if (webView.getVisibility() != View.VISIBLE)
                documentViewer.setDocument(documents.get(pageViewer.getItemsPerPage() * (pageNumber - 1)));
    }

    /**
     * Loads the requested page by index. itemsPerPage is not used here, because loadHeaders asks
     * the viewer for getItemsToLoadPerPage.
     */
    @Override
    public void onPageRequested(CachedPageViewer pageViewer, int pageIndex, int itemsPerPage) {
        loadHeaders(pageIndex);
    }

    /**
     * Keeps the pager's page count in step with the viewer; a null data source also empties the
     * preview.
     */
    @Override
    public void onDataSourceAssigned(CachedPageViewer pageViewer, int totalPages, Object dataSource) {
        pager.setPages(totalPages);
        //clear and reset layout
        if (dataSource == null) {
            documentViewer.clear();
        }
    }

    /**
     * When the viewer changes page, the pager is updated only if the two disagree, and only then
     * is the selection dropped. Markers and the preview follow the new page in the same way as
     * onPageSelected.
     */
    @Override
    public void onPageChanged(CachedPageViewer pageViewer, int pageIndex) {
        if (pageIndex + 1 != pager.getCurrentPageIndex()) {
            hidePopups();
            this.pageViewer.clearSelection();
            driversController.getSelectedDocuments().clear();
            pager.setCurrentPage(pageIndex + 1);
        }
        showMarkersInMap(pageIndex);

        if (documents.size() > (this.pageViewer.getItemsPerPage() * pageIndex))
            if (webView.getVisibility() != View.VISIBLE)
                documentViewer.setDocument(documents.get(this.pageViewer.getItemsPerPage() * pageIndex));
    }

    /**
     * Does nothing while the map is hidden. The page's slice is copied into a new list before
     * posting, so the posted update does not read documents later. With 10 per page, page 1 and 15
     * documents, the slice is 10 to 15; a page past the end gives an empty list.
     */
    private void showMarkersInMap(int pageIndex) {

        if (webView.getVisibility() == View.VISIBLE) {

            int offset = pageIndex * pageViewer.getItemsPerPage();
            int lastPosition = offset + pageViewer.getItemsPerPage();

            List<Document> items = new ArrayList<>();

            if (offset < documents.size()) {
                if (lastPosition < documents.size()) {
                    items.addAll(documents.subList(offset, lastPosition));
                } else
                    items.addAll(documents.subList(offset, documents.size()));
            }

            runOnUiThread(() -> {
                mapsService.getService().setMarkers(items, null);
            });
        }
    }

    /**
     * A tap toggles the document in the controller's selection. Deselecting moves the popup to the
     * last remaining selected row on the page, and selecting places it at the tapped row; both
     * happen only in landscape and only when a row was hit (row 0 or above). The preview shows the
     * tapped document, or, with the map visible, the map centres on its delivery address. The
     * popup closes when nothing is left selected. A header not found in documents leaves the
     * selection unchanged.
     */
    @Override
    public void onItemSelected(CachedPageViewer pageViewer, Object sender, int index) {

        DocumentHeader documentHeader = (DocumentHeader) sender;

        if (documentHeader != null) {
            Document document = getDocumentFromId(documentHeader.getDocumentId().toString());

            if (document != null) {
                if (driversController.getSelectedDocuments().contains(document)) {
                    driversController.getSelectedDocuments().remove(document);

                    if (pageViewer.getLastItemClicked().row >= 0) {
                        if (ScreenHelper.isHorizontal) {
                            int cellHeight = pageViewer.getLastItemClicked().getBounds().height();
                            findFirstPositionToShowPopUp(cellHeight);
                        }
                    }
                } else {
                    driversController.getSelectedDocuments().add(document);
                    if (pageViewer.getLastItemClicked().row >= 0) {
                        if (ScreenHelper.isHorizontal)
                            popup.setNewPosition(pageViewer.getLastItemClicked().getPosition().y, pageViewer.getLastItemClicked().row);
                    }
                }

                if (webView.getVisibility() != View.VISIBLE)
                    documentViewer.setDocument(document);
                else
                    mapsService.getService().centerToMarker(serviceTypeManager.getDeliveryAddress(document).latitude, serviceTypeManager.getDeliveryAddress(document).longitude);
            }

            if (driversController.getSelectedDocuments().isEmpty())
                hideOptionsPopup();
            else
                showOptionsPopup(driversController.getSelectedDocuments());
        }
    }

    /**
     * Looks for the last selected document within the current page and places the popup at its
     * row. With a cell height of 80 and the match at row 3 of the page, the y offset is 240. If
     * that document is not on this page, the popup keeps its position.
     */
    private void findFirstPositionToShowPopUp(int cellHeight) {

        int offset = pageViewer.getCurrentPageIndex() * pageViewer.getItemsPerPage();
        int lastPosition = Math.min(offset + pageViewer.getItemsPerPage(), documents.size());

        if (!selectedDocuments.isEmpty()) {
            for (int i = offset; i < lastPosition; i++) {
                if (documents.get(i).getHeader().getDocumentId().toString().equals(selectedDocuments.get(selectedDocuments.size() - 1).getHeader().getDocumentId().toString())) {
                    popup.setNewPosition(cellHeight * (i - offset), i - offset);
                    break;
                }
            }
        }
    }

    /**
     * Searches the loaded pages linearly by id string and returns null when the document has not
     * been loaded.
     */
    private Document getDocumentFromId(String documentId) {

        for (Document document : documents)
            if (document.getHeader().getDocumentId().toString().equals(documentId))
                return document;

        return null;
    }

    /**
     * Copies only the state visibility from newFilter into the controller's filter, then updates
     * the filters frame and the state counters' selection before reloading.
     */
    public void setDeliveryStateFilters(DriversFilter newFilter) {
        driversController.getFilter().assignStatesVisibility(newFilter);
        filtersFrame.refreshFilters(driversController.getFilter());
        deliveryStateFrame.setSelectedStates(driversController.getFilter().getStatesFilter());
        loadHeaders(0);
    }

    /**
     * Page 0 clears the viewer because the list restarts, while later pages keep the pages already
     * cached. The preview and the selection are cleared in every case.
     */
    public void loadHeaders(int pageIndex) {
        hidePopups();
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        if (pageIndex == 0)
            pageViewer.clear();

        documentViewer.clear();
        driversController.getSelectedDocuments().clear();

        driversController.loadDocuments(pageIndex, pageViewer.getItemsToLoadPerPage());
    }

    /**
     * A shop at latitude 0 and longitude 0 is treated as having no position. Its address, city,
     * postal code and state are sent for geocoding with request type -1, and the map then loads in
     * onLatLongFromAddressResponse. Otherwise the orders page loads immediately.
     */
    private void showMapForFirstTime() {
        if ((configuration.getShop().latitude == 0) && (configuration.getShop().longitude == 0)) {
            String address = configuration.getShop().getAddress();
            String city = configuration.getShop().getCity();
            String postalCode = configuration.getShop().getPostalCode();
            String state = configuration.getShop().getState();

            List<String> shopAddress = Arrays.asList(address, city, postalCode, state);

            mapsService.getService().getLatLongByDirection(-1, shopAddress, -1, LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId));

        } else {
            webView.loadDataWithBaseURL("https://www.pos-vendor.example", mapsService.getService().generateOrdersHTMLWithMarkers(), "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    /**
     * The fiscal route is taken only when the fiscal module is in use, its printer can register
     * copies and a document is set. The audit is numbered printCount + 1, for the copy about to be
     * made, and the printer's reply is handled in onExternalModuleResult under action 1010.
     * Otherwise the document prints directly.
     */
    private void printLastSelectedDocument(){

        if (isUsingFiscalPrinter && fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCopy && documentToPrint != null) {
            PrintAudit printAudit = printAuditManager.getNewPrintAudit(documentToPrint.getHeader().getDocumentId(), documentToPrint.getHeader().printCount + 1);
            fiscalPrinter.printCopy(this, this, documentToPrint, user.getSellerId(), printAudit, false);
        } else
            doPrintingOfDocument(documentToPrint);
    }

    private void doPrintingOfDocument(Document document) {

        if (configuration.isUsingFiscalPrinter())
            daoDynamicFields.loadAllDynamicFields(documentToPrint, configuration.getLocalConfiguration().customerId, configuration.getShop());

        // Printing runs on a new thread. Copies are numbered from 1 in copyToPrint, and once a
        // copy fails the later ones are skipped: with 3 copies and copy 2 failing, copy 3 is not
        // sent. A copy count of 0 or less still prints once. A header that already holds a raw
        // ticket is sent as it is instead of being rendered.
        new Thread(() -> {
            int numberOfCopies = configuration.getNumberOfCopies(document.getHeader());
            PrintResult printResult = null;

            if (numberOfCopies > 0) {
                for (int i = 1; i <= numberOfCopies; i++) {

                    if (printResult == null || printResult.isPrintJobOK()) {
                        document.copyToPrint = i;
                        if (!document.getHeader().hasTicketToPrint())
                            printResult = PrintManagement.printDocument(this, document, configuration, true, true, true);
                        else
                            printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
                    }
                }
            } else {
                if (document.getHeader().hasTicketToPrint())
                    printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
                else
                    printResult = PrintManagement.printDocument(this, document, configuration, true, true, true);
            }

            //print labels
            if (configuration.getDefaultLabelsPrinter() != null && configuration.getDefaultLabelsPrinter().printOnTotalize) {
                // Labels need product references loaded before they are built. A failed label
                // shows its own warning but does not stop the remaining labels or the print count
                // update.
                localDocumentLoader.loadProductReferences(document);
                List<Bitmap> labels = LabelsBarcodeGenerator.buildLabels(document);

                for (Bitmap label : labels) {
                    PrintResult labelPrintResult = PrintManagement.printImageLabel(this, label);

                    if (!labelPrintResult.isPrintJobOK())
                        showMessage(MsgCloud.getMessage("Warning"), labelPrintResult.getErrorMessage());
                }
            }

            // A failed print is audited with the fiscal printer when the printer supports audits,
            // then reported, and the print count stays unchanged.
            if (printResult != null && !printResult.isPrintJobOK()) {
                if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                    // register an action audit with the fiscal printer
                    ActionAudit dummyAction = auditManager.getNewActionAudit(150);
                    fiscalPrinter.audit(this, this, dummyAction, false);
                }

                showMessage(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                return;
            }

            // Only a print that produced a result raises the print count and runs the cash count
            // builder.
            if (printResult != null){
                updatePrintCount(document);
                cashCountBuilder.execute();
            }
        }).start();
    }

    /**
     * The local count goes up by one before the cloud update. The POS id sent is the cash-count
     * POS when it is non-zero, and the POS itself otherwise.
     */
    private void updatePrintCount(Document document) {
        document.getHeader().printCount = document.getHeader().printCount + 1;
        Pos pos = configuration.getPos();
        int posDocumentId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
        documentCloudEditor.updatePrintCount(document.getHeader(), posDocumentId, true, false);
    }

    /**
     * A touch or drag on the document viewer clears the list selection and closes the popups.
     */
    @Override
    public void onClick(Object item) {
        pageViewer.clearSelection();
        driversController.getSelectedDocuments().clear();
        hidePopups();
    }

    @Override
    public void onDrag(Object item) {
        pageViewer.clearSelection();
        driversController.getSelectedDocuments().clear();
        hidePopups();
    }

    @Override
    public void onConnectionStatusChanged(boolean onlineServer, boolean onlineCloudServer) {
        runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
    }

    /**
     * A successful document API result is passed through onActivityResult with the original
     * request id, so it is handled like a normal screen result; a failure shows the message.
     */
    @Override
    public void onDocumentApiCustomerProcessed(boolean success, Intent data, String message, int activityResultId) {
        runOnUiThread(() -> {
            if (success)
                onActivityResult(activityResultId, RESULT_OK, data);
            else
                showMessage(MsgCloud.getMessage("Warning"), message);
        });
    }

    /**
     * Handles only fiscal printer module results (type 1001). Action 1010 stores what the printer
     * returned for the copy: the control code, the block to print and the raw ticket, with the
     * last two also saved to the cloud, plus the print audit signature. If the printer cannot
     * print copies itself, the document then prints locally using any ticket just stored. Action
     * 1020 saves the action audit with the returned signature.
     */
    @Override
    public void onExternalModuleResult(ExternalModule module, int actionId, int behaviorId, boolean success, Object data, String message, GuiceActivity activity) {


        if (module.moduleType == 1001) {
            switch (actionId) {
                case 1010:
                    if (success) {
                        FiscalPrinterPrintCopyResult result = (FiscalPrinterPrintCopyResult) data;
                        if (result != null) {
                            UUID documentId = documentToPrint.getHeader().getDocumentId();
                            String block = result.blockToPrint;
                            String controlCode = result.controlCode;

                            if (controlCode != null)
                                documentToPrint.getHeader().controlCode = controlCode;

                            if (block != null) {
                                documentToPrint.getHeader().setBlockToPrint(block);
                                documentCloudEditor.updateBlockToPrint(documentId, block);
                            }

                            byte[] ticket = result.ticketToPrint;
                            if (ticket != null) {
                                documentToPrint.getHeader().ticketToPrint = ticket;
                                documentCloudEditor.updateTicketToPrint(documentId, ticket);
                            }

                            String printSignature = result.signature;
                            if (printSignature != null)
                                printAuditManager.savePrintAudit(fiscalPrinter.currentPrintAudit, printSignature);
                        }
                        // Runs after any successful call, even when the result object was null.
                        if (!fiscalPrinter.behavior.canPrintCopy)
                            doPrintingOfDocument(documentToPrint);

                    } else {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
                    }
                    break;

                case 1020:
                    if (success) {
                        ActionAudit action = fiscalPrinter.currentActionAudit;
                        String printSign = (String) data;
                        auditManager.saveActionAudit(action, printSign);
                    } else {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
                    }
                    break;
            }
        }
    }

    /**
     * Small portrait screens use the date range screen instead of the single-date screen; the
     * result from either is read under request 305.
     */
    public void showDateSelection() {

        Intent intent;

        if (ScreenHelper.isSmallVertical(configuration)) {
            intent = new Intent(this, DateRangeSelectionActivity.class);
        } else {
            intent = new Intent(this, DateSelectionActivity.class);
        }

        startActivityForResult(intent, 305);
    }

    /**
     * Ignored while the picker is already open. The picker starts at initialTime, or at the
     * current time when initialTime is null, and the chosen time goes to the field last set by
     * setCurrentField.
     */
    public void showTimeInput(Time initialTime){
        if(timePickerDialog.isAlreadyShowing()){
            return;
        }

        Calendar initialValue = Calendar.getInstance();

        if(initialTime != null){
            initialValue.setTime(initialTime);
        }

        timePickerDialog.setCurrentTime(initialValue);
        timePickerDialog.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Sets year, month, day and the other fields to 0 before applying the hours and minutes, so
     * the Time carries only the picked hour and minute, with zero seconds and milliseconds.
     */
    @Override
    public void onTimePickedUp(int hours, int min) {
        Calendar cal = Calendar.getInstance();
        cal.set(0, 0, 0, 0, 0, 0);
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.MILLISECOND, 0);
        Time parsedTime = new Time(cal.getTime().getTime());

        filterByTime(parsedTime, currentField);
    }

    public void setCurrentField(int selectedField){
        currentField = selectedField;
    }

    /**
     * Detaches this activity from the document loader before the base teardown.
     */
    @Override
    protected void onDestroy() {
        localDocumentLoader.setOnDocumentLoaderListener(null);
        super.onDestroy();
    }

    /**
     * Returns the activity itself to the callback interfaces that ask for a context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
