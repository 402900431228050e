/*
 * Runs the delivery driver's route screen: it binds the driver (seller) to a vehicle, loads the
 * orders that driver must deliver, shows them in a list and on a web-based map, and reports
 * position, state changes and actions to cloud services. Startup asks for fine location
 * permission; once granted, the vehicle-seller record is read locally or from the cloud, a vehicle
 * is assigned, and the route begins. Results mostly arrive through asynchronous listener
 * callbacks, often off the UI thread, so view updates are posted with runOnUiThread. Two one-shot
 * 15-second timers, re-armed by the service callbacks, drive the polling of driver coordinates and
 * of the route's sales. The shared fields vehicleSeller, selectedDocument and the frame's document
 * list tie these flows together.
 */
package icg.android.deliveryDriver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoMessageSnackbar.InfoMessageSnackBar;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.vehicle.OnVehicleLoaderListener;
import icg.android.database.models.vehicle.VehicleLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.OrdersToDeliverLocalService;
import icg.android.database.services.cloud.central.OrdersToDeliverService;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnOrdersToDeliverServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.cloud.central.events.OnSalesToDeliverListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.sale.DaoSale;
import icg.android.deliveryDriver.controls.DeliveryOptionsPopup;
import icg.android.deliveryDriver.controls.OrdersToDeliverFrame;
import icg.android.deliveryDriver.controls.VehiclesPopup;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.DocumentViewerButtonBar;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.issueList.IssueListActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.maps.MapsService;
import icg.android.maps.OnMapsServiceListener;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleList;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerCoordinate;
import icg.tpv.entities.vehicle.VehicleSellerHistorical;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class DeliveryMenActivity extends Hilt_DeliveryMenActivity implements OnMenuSelectedListener, OnOrdersToDeliverServiceListener, OnSalesToDeliverListener,
	OnMessageBoxEventListener, OnDocumentLoaderServiceListener, OnVehicleLoaderListener, OnCustomersServiceListener, OnEMailServiceListener, OnDocumentViewerListener, OnPendingPaymentsServiceListener,
	OnDeliverManagementControllerListener, OnMapsServiceListener {

	/**
	 * Request code for the totalization screen; its result is handled in the ACTIVITY_TOTAL case
	 * of onActivityResult.
	 */
	private final int ACTIVITY_TOTAL = 107;
	private static final int CALL_PHONE_PERMISSION = 100;
	private static final int ACCESS_FINE_LOCATION_PERMISSION = 101;
	/**
	 * Message box id for the "no permission" warning shown after location permission is denied;
	 * closing that box ends the activity.
	 */
	private static final int MESSAGE_BOX_LOCATION_PERMISSION = 102;

	private OrdersToDeliverService service;
	@Inject
	public VehicleLoader vehicleLoader;
	private CustomersService customerService;

	@Inject
	public OrdersToDeliverLocalService localService;

	private SalesService salesService;
	/**
	 * Current route record for this seller. It is null before initialization and after a route
	 * finishes, and saveHistory, saveCoordinates and webViewDocumentsChanged dereference it
	 * without a check.
	 */
	private VehicleSeller vehicleSeller;
	private WebView webView;

	private OrdersToDeliverFrame frame;
	private MessageBox messageBox;
	private MainMenuDeliveryMen mainMenu;

	private DeliveryOptionsPopup popup;
	private VehiclesPopup vehiclesPopup;
	private DocumentViewer documentViewer;

	private LayoutHelperDeliveryMen layoutHelper;

	/**
	 * Response codes passed to the replace-vehicle query and matched in onMessageBoxResult.
	 */
	private final int MSGBOX_CANCEL = 10;
	private final int MSGBOX_REPLACE = 11;
	private PendingPaymentsService pendingPaymentsService;
	private InfoMessageSnackBar infoMessage;
	/**
	 * True while the snackbar shows a connection error, so the next successful sales load hides it
	 * once.
	 */
	private boolean showErrorConnection = false;
	/**
	 * True while the snackbar shows a location error, so the next registered coordinate hides it
	 * once.
	 */
	private boolean showErrorLocation = false;
	/**
	 * Last coordinate sent to the service; it is passed to the map HTML so the driver marker
	 * survives a page reload.
	 */
	private VehicleSellerCoordinate lastCoordinates;

	@Inject
	public DaoSale daoSale;

	@Inject
	public DeliverManagementController deliveryController;

	private LocationListener locationListener;
	private LocationManager locationManager;

	/**
	 * Vehicles of the shop as last loaded; the vehicle popup's option ids are matched against
	 * their vehicleId.
	 */
	private List<Vehicle> vehicles = new ArrayList<>();
	/**
	 * Occupied vehicle the driver picked, held between the replace query and the driver's answer.
	 */
	private Vehicle replacingVehicle = null;
	/**
	 * Together with documentToAdd, carries a scanned order across a route restart: the old route
	 * is finished, a new one is created with this vehicle, and the order is then loaded.
	 */
	private Vehicle previousVehicle;
	/**
	 * Allows the vehicle popup to open automatically once the vehicle list arrives; it is cleared
	 * when a vehicle is already known or the popup has been shown.
	 */
	private boolean showVehiclesPopup = true;
	public MapsService mapsService;
	/**
	 * Order the options popup or ticket viewer acts on; set by showPopup and
	 * selectDocumentAndShowTicket before any menu option or button that uses it.
	 */
	private Document selectedDocument;
	/**
	 * Each timer holds at most one pending one-shot task: re-arming cancels the previous timer
	 * before scheduling a new one.
	 */
	private Timer coordsTimer;
	private Timer salesTimer;
	@Inject
	public ServiceTypeManager serviceTypeManager;
	/**
	 * Scanned order id waiting for a new route; the empty string means none is pending.
	 */
	private String documentToAdd = "";
	@Inject
	public DocumentDataProvider dataProvider;
	@Inject
	public EMailService eMailService;
	/**
	 * Document and customer held while the driver types a missing email; onCustomerSaved sends the
	 * email and clears both.
	 */
	private Document documentToSend;
	private Customer customerWithoutEmail;
	@Inject
	public MailingManager cloudLicenseMailingManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Services are built before setContentView; only the views looked up after it can be used,
		// and every listener is registered before any request is made.
		pendingPaymentsService = new PendingPaymentsService(configuration.getLocalConfiguration());
		pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

		setContentView(R.layout.delivery_men);
		customerService = new CustomersService(configuration.getLocalConfiguration());
		customerService.setOnCustomersServiceListener(this);
		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);
		mainMenu = findViewById(R.id.mainMenu);
		popup = findViewById(R.id.optionsPopup);
		vehiclesPopup = findViewById(R.id.vehiclesPopup);
		mainMenu.setDoubleMenuMode(true);
		mainMenu.setOnMenuSelectedListener(this);
		documentViewer = findViewById(R.id.documentViewer);
		infoMessage = findViewById(R.id.infomessage);
		mainMenu.initialize();
		webView = findViewById(R.id.webView);
		// A page with a certificate error is cancelled instead of loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});

		frame = findViewById(R.id.frame);
		frame.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
		layoutHelper = new LayoutHelperDeliveryMen(this, serviceTypeManager);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Every location update stores a coordinate when a route exists and re-arms the coordinate
		// timer. The listener stays registered until onDestroy removes it.
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (vehicleSeller != null)
					saveCoordinates(location);
				saveVehicleSellerCoords(true);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}
		};

		service = new OrdersToDeliverService(configuration.getLocalConfiguration());
		service.setOnOrdersToDeliverServiceListener(this);
		salesService = new SalesService(configuration.getLocalConfiguration());
		salesService.setOnSalesToDeliverListener(this);
		salesService.setOnSalesServiceListener(this);

		// Starts the coordinate loop early; it keeps re-arming itself until a route with a vehicle
		// exists.
		saveVehicleSellerCoords(true);
		configureLayout();

		deliveryController.setOnDeliverManagementControllerListener(this);
		// Route setup waits for this permission: onPermissionGranted calls initializeVehicleSeller
		// on success, and a refusal ends the activity through the message box.
		super.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_PERMISSION);
	}

	/**
	 * Prefers the locally cached route record. Only when none exists is the cloud asked, and the
	 * answer comes back through onVehicleSellerLoadedFromCloud, which also calls
	 * onVehicleSellerInitialized.
	 */
	private void initializeVehicleSeller() {
		vehicleSeller = localService.getVehicleSeller(user.getSellerId());
		if (vehicleSeller == null) {
			vehicleLoader.getVehicleSeller(user.getSellerId());
		} else {
			onVehicleSellerInitialized();
		}
	}

	/**
	 * Common continuation once the route record is known. A null record, for example one the cloud
	 * could not find, becomes a new record; a record with a vehicle id resolves its vehicle and
	 * suppresses the automatic popup. Then the shop's vehicles and the seller's sales are
	 * requested, and a record still without a vehicle goes through setVehicleSellerVehicle.
	 */
	private void onVehicleSellerInitialized() {
		if (vehicleSeller == null) {
			createVehicleSeller();
		} else if (vehicleSeller.getVehicleId() > 0) {
			showVehiclesPopup = false;
			vehicleSeller.setVehicle(vehicleLoader.getVehicle(vehicleSeller.getVehicleId()));
		}

		vehicleLoader.getVehicles(configuration.getShop().shopId);
		salesService.loadSellerVehicleSales(user.getSellerId());

		if (vehicleSeller.getVehicle() == null) {
			setVehicleSellerVehicle();
		} else {
			mainMenu.setInRouteMenu();
		}
	}

	/**
	 * Builds a fresh local route record with a new random GUID. It is not sent to the service
	 * until a vehicle is assigned.
	 */
	private void createVehicleSeller() {
		vehicleSeller = new VehicleSeller();
		vehicleSeller.setVehicleSellerGuid(UUID.randomUUID());
		vehicleSeller.setSellerId(user.getSellerId());
	}

	/**
	 * Wires the map service to the web view and exposes it to page scripts under the name
	 * "Android", so the generated map HTML can call back into it. It also builds the ticket design
	 * shown in the document viewer; the footer part is added only for the three countries tested.
	 */
	private void configureLayout() {
		mapsService = new MapsService(configuration, serviceTypeManager);

		mapsService.getService().setOnMapsServiceListener(this);

		mapsService.getService().setWebView(webView);

		webView.addJavascriptInterface(mapsService.getService(), "Android");


		layoutHelper.setWebView(webView, mapsService, configuration.getShop());

		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setInfoMessagePopup(infoMessage);
		layoutHelper.setFrame(frame, this, webView);
		popup.initialize();
		popup.setOnMenuSelectedListener(this);
		vehicleLoader.setOnVehicleLoaderListener(this);

		DocumentDesign design = new DocumentDesign();
		design.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
		design.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
		design.addPart(DocumentDesignPartType.OBSERVATIONS, 0, "");
		design.addPart(DocumentDesignPartType.PAYMENT_BUTTON, 0, "");
		design.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
		design.addPart(DocumentDesignPartType.LINES, 0, "");
		design.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
		design.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
		if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras()) {
			design.addPart(DocumentDesignPartType.FOOTER, 0, "");
		}

		design.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
		design.addPart(DocumentDesignPartType.SERVICE_NUMBER, 0, "");
		design.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");
		design.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");

		documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
		documentViewer.setDocumentDesign(design);
		documentViewer.setShopInfo(configuration.getShop());
		documentViewer.setTouchIconVisible(true);
		documentViewer.setOnDocumentViewerListener(this);

		if (configuration.isColombia()) {
			documentViewer.setDocumentName(configuration.getPosTypeConfiguration().getDocumentName());
		}
		layoutHelper.setDocumentViewer(documentViewer);
	}

	public static final int QR = 1;
	public static final int INCIDENT = 2;
	public static final int CUSTOMER_EMAIL = 3;

	@Override
	public void onMenuSelected(Object sender, int option) {
		// A vehicle chosen from the popup: a free vehicle is assigned at once, and an occupied one
		// asks the driver to confirm replacing it first. The return keeps the option id from also
		// being read as a main-menu option.
		if (sender == vehiclesPopup) {
			for (Vehicle vehicle : vehicles) {
				if (vehicle.vehicleId == option) {
					if (vehicle.isOccupied) {
						replacingVehicle = vehicle;
						messageBox.showQuery("", MsgCloud.getMessage("ReplaceVehicle"), MSGBOX_CANCEL, MsgCloud.getMessage("Cancel"), 1, MSGBOX_REPLACE, MsgCloud.getMessage("Replace"), 2, false);
					} else {
						assignVehicle(vehicle);
					}
					return;
				}
			}
		} else if (option == 100) {
			shutDownApplication();
		} else if (option == 104) {
			Intent intent = new Intent(this, ConfigurationActivity.class);
			startActivityForResult(intent, 313);
		} else if (option == 103) {
			// Finishing the route disables option 103 until the next vehicle list arrives in
			// onVehiclesLoaded, so it cannot be triggered twice.
			mainMenu.setItemEnabled(103, false);
			finishVehicleSeller();
			showVehiclesPopup = true;
		} else if (option == 102) {
			layoutHelper.hideDocumentViewer();
			mainMenu.hideTicketMenu();
			frame.refreshList();
		} else if (option == 200) {
			documentViewer.setDocument(selectedDocument);
			layoutHelper.showDocumentViewer();
			mainMenu.showTicketMenu();
		} else if (option == 201) {
			addIncident();
		} else if (option == 202) {
			// Only an order in state 3 can be returned: it leaves the list, goes back to state 2
			// on the server, is deleted from the local sales table, the map is redrawn and history
			// action 2 is logged. Other states only show a warning.
			if (selectedDocument.getHeader().deliveryStateId == 3) {
				frame.deleteDocument(selectedDocument);
				changeDeliveryStateAndUpload(2, selectedDocument);
				daoSale.deleteSale(selectedDocument.getHeader().getDocumentId());
				webViewDocumentsChanged(frame.getDocuments());
				saveHistory(2, selectedDocument.getHeader().getDocumentId(), null);
			} else {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentAlreadyTotalized"));
			}
		} else if (option == 203) {
			callCustomerOrRequestPermission();

		} else if (option == 204) {
			openGoogleMaps(selectedDocument);
		}
	}

	/**
	 * Dials straight away when permission is held; otherwise onPermissionGranted dials after the
	 * grant.
	 */
	private void callCustomerOrRequestPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			super.requestPermissions(Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION);
		} else {
			callCustomer();
		}
	}

	/**
	 * Opens the dialer with the customer's number (the call is not placed automatically) and logs
	 * history action 8 with that number.
	 */
	private void callCustomer() {
		String customerPhoneNumber = selectedDocument.getHeader().getCustomer().getPhone();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerPhoneNumber, null)));
		saveHistory(8, null, customerPhoneNumber);
	}

	@Override
	public void onPermissionGranted(int requestCode, boolean granted) {
		if (granted) {
			switch (requestCode) {
				case ACCESS_FINE_LOCATION_PERMISSION:
					initializeVehicleSeller();
					break;
				case CALL_PHONE_PERMISSION:
					callCustomer();
					break;
			}
		} else {
			// Any other refused permission shows the same warning with id -1, which
			// onMessageBoxResult does not treat as fatal.
			int code = -1;
			if (requestCode == ACCESS_FINE_LOCATION_PERMISSION) {
				code = MESSAGE_BOX_LOCATION_PERMISSION;
			}
			messageBox.show(code, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"), false);
		}
	}

	/**
	 * Sends the route record to the service with its vehicle and start time;
	 * onVehicleSellerCreated finishes the flow once the service confirms.
	 */
	private void assignVehicle(Vehicle vehicle) {
		vehicleSeller.setVehicle(vehicle);
		vehicleSeller.setVehicleId(vehicle.vehicleId);
		vehicleSeller.setStartDate(new Date());
		service.createVehicleSeller(vehicleSeller);
	}

	/**
	 * Closes the route with an end time and the ids of orders still in state 3, which are listed
	 * as undelivered. The map is redrawn only when the list had orders; onVehicleSellerFinished
	 * does the local cleanup.
	 */
	private void finishVehicleSeller() {
		vehicleSeller.setEndDate(new Date());
		vehicleSeller.getUndeliveredSales().clear();
		for (Document document : frame.getDocuments()) {
			if (document.getHeader().deliveryStateId == 3) {
				vehicleSeller.getUndeliveredSales().add(document.getHeader().getDocumentId().toString());
			}
		}
		service.finishVehicleSeller(vehicleSeller);
		if (!frame.getDocuments().isEmpty())
			webViewDocumentsChanged(null);
	}

	private void addIncident() {
		Intent intent = new Intent(this, IssueListActivity.class);
		intent.putExtra("isConfiguration", false);
		startActivityForResult(intent, INCIDENT);
	}

	private void setCustomerEmail() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Email"));
		intent.putExtra("defaultValue", "");
		startActivityForResult(intent, CUSTOMER_EMAIL);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case QR:
				if (resultCode == RESULT_OK) {
					// A scanned id already in the list is ignored. If no listed order is in states
					// 1, 2, 3 or 6, the current route is finished and restarted with the same
					// vehicle before the scanned order is loaded. With an empty list
					// allOrdersDelivered returns true, so the route restarts in that case as well.
					String uuid = data.getStringExtra("SCAN_DATA_RESULT");
					if (frame.getDocumentByGuid(uuid) == null) {
						if (allOrdersDelivered()) {
							previousVehicle = vehicleSeller.getVehicle();
							documentToAdd = uuid;
							finishVehicleSeller();
						} else {
							loadOrderFromSaleUUID(uuid);
						}
					}
				}
				break;
			case INCIDENT:
				if (resultCode == RESULT_OK) {
					int issueId = data.getIntExtra("issueId", -1);
					// An issue id of -1 means none was chosen and is logged as null, alongside the
					// typed comments, as history action 7.
					saveHistory(7, issueId == -1 ? null : issueId, data.getStringExtra("comments"), null, null);
				}
				break;
			case CUSTOMER_EMAIL:
				if (resultCode == RESULT_OK && customerWithoutEmail != null) {
					customerWithoutEmail.setEmail(data.getStringExtra("value"));
					customerService.saveCustomer(customerWithoutEmail, this);
				}
				break;
			case ACTIVITY_TOTAL:
				// The viewer closes whatever the result. Only the first paid sale id is used to
				// mark an order delivered.
				layoutHelper.hideDocumentViewer();
				mainMenu.hideTicketMenu();
				if (resultCode == RESULT_OK && data.hasExtra("payedSales")) {
					ArrayList<String> salesId = data.getStringArrayListExtra("payedSales");
					if (salesId != null && !salesId.isEmpty()) {
						String uuid = salesId.get(0);
						setDocumentAsDelivered(frame.getDocumentByGuid(uuid));
					}
				}
				break;
		}
	}

	/**
	 * Marks the order state 4 on the server, moves it to the end of the list (remove, then add),
	 * logs history action 4 and sends the ticket by email. When the customer has no email, the
	 * driver types one first, and the customer is saved before the email goes out.
	 */
	private void setDocumentAsDelivered(Document document) {
		if (document != null) {
			changeDeliveryStateAndUpload(4, document);
			frame.getDocuments().remove(document);
			frame.getDocuments().add(document);
			saveHistory(4, document.getHeader().getDocumentId(), null);
			if (document.getHeader().getCustomer().getEmail().isEmpty()) {
				customerWithoutEmail = document.getHeader().getCustomer();
				documentToSend = document;
				setCustomerEmail();
			} else {
				sendEmail(document, document.getHeader().getCustomer());
			}
			frame.refreshList();
			frame.getLetters().remove(document.getHeader().getDocumentId());
			webViewDocumentsChanged(frame.getDocuments());
		}
	}

	/**
	 * Returns false as soon as any listed order is in state 1, 2, 3 or 6. For example, states [4,
	 * 3] give false, while [4, 4] or an empty list give true.
	 */
	private boolean allOrdersDelivered() {
		for (Document document : frame.getDocuments()) {
			if (document.getHeader().deliveryStateId == 6
				|| document.getHeader().deliveryStateId == 1
				|| document.getHeader().deliveryStateId == 2
				|| document.getHeader().deliveryStateId == 3) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		frame.refreshList();
	}

	@Override
	public void onDestroy() {
		// Cancelling both timers and removing the listener stops background callbacks from
		// touching the activity after it is destroyed.
		if (coordsTimer != null)
			coordsTimer.cancel();
		if (salesTimer != null)
			salesTimer.cancel();
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	private void saveHistory(int actionType, UUID documentId, String phone) {
		saveHistory(actionType, null, null, documentId, phone);
	}

	/**
	 * History entries for action 3 take the route's start date and those for action 6 its end
	 * date; every other action uses the current time. The route record must be non-null.
	 */
	private void saveHistory(int actionType, Integer issueId, String comments, UUID documentId, String phone) {
		VehicleSellerHistorical historical = new VehicleSellerHistorical();
		historical.setDeliveryActionTypeId(actionType);

		switch (actionType) {
			case 3:
				historical.setDate(vehicleSeller.getStartDate());
				break;
			case 6:
				historical.setDate(vehicleSeller.getEndDate());
				break;
			default:
				historical.setDate(new Date());
				break;
		}
		historical.setIssueId(issueId);
		historical.setObservations(comments);
		historical.setSellerId(vehicleSeller.getSellerId());
		historical.setSaleGuid(documentId);
		historical.setPhone(phone);
		historical.setVehicleSellerGuid(vehicleSeller.getVehicleSellerGuid());
		service.registerVehicleSellerHistorical(historical);
	}

	public void openGoogleMaps() {
		openGoogleMaps(frame.getFirstItem());
	}

	/**
	 * Builds a navigation request for the order's delivery address, with a mode suffix chosen from
	 * the vehicle type. For example, type 2 gives "&mode=b", types 4 to 6 give "&mode=d", an
	 * unlisted type gives an empty mode, and no vehicle gives "&mode=w". Address and postal code
	 * with city are joined by a comma and URI-encoded.
	 */
	public void openGoogleMaps(Document document) {
		if (document != null) {
			Address address = serviceTypeManager.getDeliveryAddress(document);
			if (address != null) {
				String vehicleType;
				if (vehicleSeller.getVehicle() != null) {
					switch (vehicleSeller.getVehicle().vehicleTypeId) {
						case 1:
						case 3:
							vehicleType = "&mode=l";
							break;
						case 2:
							vehicleType = "&mode=b";
							break;
						case 4:
						case 5:
						case 6:
							vehicleType = "&mode=d";
							break;
						default:
							vehicleType = "&mode=";
							break;
					}
				} else {
					vehicleType = "&mode=w";
				}
				try {
					Uri navigationIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address.getAddress() + "," + address.getPostalCodeAndCity()) + vehicleType);
					Intent intent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
					// The intent is limited to the maps app package, so starting it throws when
					// that app is absent; the catch turns the failure into a warning.
					intent.setPackage("com.google.android.apps.maps");
					startActivity(intent);
				} catch (Exception ex) {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("GoogleMapsNotInstalled"));
				}
			}
		}
	}

	public void showPopup(Document document) {
		this.selectedDocument = document;
		popup.show();
	}

	@Override
	public void onVehicleSellerCreated() {
		// The route is cached locally before the history entry, and the entry uses the start date
		// set in assignVehicle. A pending scanned order is loaded only after the new route exists,
		// and documentToAdd is then reset.
		localService.saveVehicleSeller(vehicleSeller);
		saveHistory(3, null, null);
		runOnUiThread(() -> {
			mainMenu.setInRouteMenu();
			vehiclesPopup.hide();

			if (!documentToAdd.equalsIgnoreCase("")) {
				loadOrderFromSaleUUID(documentToAdd);
				documentToAdd = "";
			}
		});
	}

	@Override
	public void onVehicleSellerFinished() {
		// Local sales of every listed order are removed with the route. saveHistory runs before
		// vehicleSeller is set to null because it reads the route's GUID and end date.
		localService.deleteVehicleSeller(vehicleSeller.getVehicleSellerGuid());

		for (Document document : frame.getDocuments()) {
			daoSale.deleteSale(document.getHeader().getDocumentId());
		}
		saveHistory(6, null, null);
		frame.clearDocuments();
		vehicleSeller = null;

		runOnUiThread(() -> {
			frame.setDocuments(new ArrayList<>());
			mainMenu.initialize();

			// After a scan-triggered finish, a new route starts at once with the previous vehicle.
			// Otherwise setup starts over from initializeVehicleSeller.
			if (!documentToAdd.equalsIgnoreCase("") && previousVehicle != null) {
				createVehicleSeller();
				assignVehicle(previousVehicle);
				previousVehicle = null;
				mainMenu.setItemEnabled(103, true);
			} else {
				initializeVehicleSeller();
			}
		});
	}

	@Override
	public void onVehicleSellerLoadedFromCloud(VehicleSeller vehicleSeller) {
		this.vehicleSeller = vehicleSeller;
		localService.saveVehicleSeller(vehicleSeller);
		onVehicleSellerInitialized();

	}

	@Override
	public void onError(String message, StackTraceElement[] ste, ServiceErrorType exceptionType, String errorCode) {
		runOnUiThread(() -> {
			messageBox.show(MsgCloud.getMessage("Warning"), message);
			hideProgressDialog();
		});
	}

	@Override
	public void onSalesToDeliverLoaded(DocumentList documentList, int typeId, int documentTypeId) {
		// Reaching this callback means the connection works again, so a shown connection error is
		// hidden, and the next poll is scheduled before the list is processed.
		if (showErrorConnection) {
			hideErrorInfoPopup();
			showErrorConnection = false;
		}
		List<Document> documents = documentList.list;
		loadSellerVehicleSales(true);
		// Delivered orders (state 4) are dropped. Iterating backwards keeps removals from shifting
		// the indices still to be visited.
		for (int i = documents.size() - 1; i >= 0; i--) {
			if (documents.get(i).getHeader().deliveryStateId == 4) {
				documents.remove(documents.get(i));
			}
		}
		runOnUiThread(() -> {
			List<Document> currentDocuments = frame.getDocuments();
			boolean refresh = false;
			// The list and map are replaced only on change. For example, current [A:3, B:3] and
			// loaded [A:3, C:3] differ because B is missing, while [A:3, B:3] and [A:3, B:2]
			// differ in B's state; equal ids and states leave the views untouched.
			if (documents.size() == currentDocuments.size()) {
				for (Document currentDocument : currentDocuments) {
					boolean contains = false;
					for (Document document : documents) {
						if (document.getHeader().getDocumentId().equals(currentDocument.getHeader().getDocumentId())) {
							refresh = document.getHeader().deliveryStateId != currentDocument.getHeader().deliveryStateId;
							contains = true;
							break;
						}
					}
					if (!contains)
						refresh = true;

					if (refresh)
						break;
				}
			} else {
				refresh = true;
			}
			if (refresh) {
				frame.setDocuments(documents);
				webViewDocumentsChanged(documents);
			}
		});
	}

	/**
	 * The flag is set at once, before the UI post, so a load finishing meanwhile still sees it and
	 * hides the popup.
	 */
	private void showErrorConnectionInfoPopup(String message) {
		showErrorConnection = true;
		runOnUiThread(() -> {
			infoMessage.prependIcon(getDrawable(R.drawable.ic_baseline_signal_wifi_off_24));
			infoMessage.show(message);
		});
	}

	private void showErrorLocationInfoPopup(String message) {
		showErrorLocation = true;
		runOnUiThread(() -> {
			infoMessage.prependIcon(getDrawable(R.drawable.ic_baseline_location_off_24));
			infoMessage.show(message);
		});
	}

	private void hideErrorInfoPopup() {
		runOnUiThread(() -> infoMessage.hide());
	}

	@Override
	public void onSalesToDeliverFailedToLoad() {
		showErrorConnectionInfoPopup(MsgCloud.getMessage("ConnectionLostRetry"));
		// A failed load re-arms the poll, so retries continue every 15 seconds.
		loadSellerVehicleSales(true);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		// The payment check answers asynchronously in onIsDocumentPending.
		pendingPaymentsService.isDocumentPending(document.getHeader().getDocumentId().toString());
		runOnUiThread(() -> {
			// Only an order in state 1, 2 or 6 with a delivery service type joins the route. It is
			// logged as action 1, moved to state 3 and uploaded, then stored locally as accounted;
			// a local ConnectionException is ignored, so the order stays in the list even if it
			// was not stored.
			if ((document.getHeader().deliveryStateId == 2 ||
				document.getHeader().deliveryStateId == 6 ||
				document.getHeader().deliveryStateId == 1) &&
				serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)) {
				document.getHeader().isSynchronized = true;
				saveHistory(1, document.getHeader().getDocumentId(), null);
				frame.addDocument(document);
				changeDeliveryStateAndUpload(3, document);
				try {
					daoSale.insertSale(document);
					daoSale.setSaleAccounted(document.getHeader().getDocumentId());
				} catch (ConnectionException ignored) {
				}
				webViewDocumentsChanged(frame.getDocuments());
			} else
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotFound"));
			hideProgressDialog();
		});
	}

	@Override
	public void onVehiclesLoaded(VehicleList vehicleList) {
		// Each load rebuilds the popup from the new list. It opens automatically at most once per
		// showVehiclesPopup setting, and only while a route record exists.
		vehicles = vehicleList.list;
		runOnUiThread(() -> {
			vehiclesPopup.clear();
			vehiclesPopup.initialize(vehicles);
			vehiclesPopup.setOnMenuSelectedListener(this);
			if (showVehiclesPopup && vehicleSeller != null) {
				showVehiclesPopup = false;
				vehiclesPopup.show();
			}
			mainMenu.setItemEnabled(103, true);
		});
	}

	@Override
	public void onMessageBoxResult(int id, boolean optionTap, int msgBoxResponse) {
		// Closing the location-permission warning ends the activity whatever the answer.
		if (id == MESSAGE_BOX_LOCATION_PERMISSION)
			finish();
		else {
			switch (msgBoxResponse) {
				case MSGBOX_CANCEL:
					replacingVehicle = null;
					runOnUiThread(() -> vehiclesPopup.show());
					break;
				case MSGBOX_REPLACE:
					// The replacement is written to the audit log with both seller ids before the
					// occupied vehicle is assigned to this driver.
					globalAuditManager.audit("DELIVERY - Vehicle replaced ", "Seller " + user.getSellerId() + " replaced vehicle " + replacingVehicle.vehicleId + " from seller " + replacingVehicle.sellerId);
					assignVehicle(replacingVehicle);
					replacingVehicle = null;
					break;
			}
		}
	}

	@Override
	public void onCustomerSaved(HeaderLinesIdentifierList resultList, Activity activity) {
		// Called after the typed email was stored on the customer held in customerWithoutEmail, so
		// the email goes to that new address.
		sendEmail(documentToSend, customerWithoutEmail);
		customerWithoutEmail = null;
		documentToSend = null;
	}

	@Override
	public void onClick(Object sender) {
		DocumentViewerButtonBar buttonsBar;
		// The button bar's mode selects the action: mode 2 opens totalization without delivering
		// products, mode 3 with delivering them, and mode 1 marks every line delivered through the
		// delivery controller.
		if (sender instanceof DocumentViewerButtonBar) {
			buttonsBar = ((DocumentViewerButtonBar) sender);
			switch (buttonsBar.getMode()) {
				case 2:
					showTotalizationActivity(selectedDocument, false);
					break;
				case 3:
					showTotalizationActivity(selectedDocument, true);
					break;
				case 1:
					if (selectedDocument != null) {
						deliverAllProducts(selectedDocument.getHeader().getDocumentId());
					}
					break;
			}
		}
	}

	public void selectDocumentAndShowTicket(Document document) {
		selectedDocument = document;
		documentViewer.setDocument(selectedDocument);
		layoutHelper.showDocumentViewer();
		mainMenu.showTicketMenu();
	}

	@Override
	public void onIsDocumentPending(String documentId, boolean pending) {
		// Only the document the viewer shows takes the answer.
		runOnUiThread(() -> {
			Document shown = documentViewer.getDocument();
			if (shown != null && shown.getHeader().getDocumentId().toString().equals(documentId))
				documentViewer.setDocumentAsPaid(!pending, true);
		});
	}

	/**
	 * Uses the seller's default vehicle when there is one, the same way assignVehicle does.
	 * Without one, the popup is flagged to open; it opens now only if vehicles are already loaded,
	 * and otherwise onVehiclesLoaded opens it.
	 */
	public void setVehicleSellerVehicle() {
		Vehicle vehicle = vehicleLoader.getSellerDefaultVehicle(user.getSellerId());
		if (vehicle != null) {
			vehicleSeller.setVehicle(vehicle);
			vehicleSeller.setVehicleId(vehicle.vehicleId);
			vehicleSeller.setStartDate(new Date());
			service.createVehicleSeller(vehicleSeller);
			showVehiclesPopup = false;
		} else {
			showVehiclesPopup = true;
			if (!vehicles.isEmpty())
				vehiclesPopup.show();
		}
	}

	private void loadOrderFromSaleUUID(String uuidString) {
		try {
			// An unparsable code gives a null id and an "invalid read" warning. A thrown exception
			// goes through onError, which also hides the progress dialog.
			UUID uuid = UuidUtils.parseICGUUID(uuidString);
			if (uuid != null) {
				// The progress dialog stays up until onDocumentLoaded or onError hides it.
				showProgressDialog();
				salesService.loadSale(uuid);
			} else {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
			}
		} catch (Exception ex) {
			onError(ex.getMessage(), null, null, null);
		}
	}

	/**
	 * Copies the customer's fields and the order id into extras for the payment screen.
	 * mustDeliverProducts carries the full-totalization choice, and the result returns under
	 * ACTIVITY_TOTAL.
	 */
	private void showTotalizationActivity(Document document, boolean fullTotalization) {
		Customer customer = document.getHeader().getCustomer();
		Intent intent = new Intent(this, PendingPaymentsActivity.class);
		intent.putExtra("customerId", customer.customerId);
		intent.putExtra("customerName", customer.getName());
		intent.putExtra("fiscalId", customer.getFiscalId());
		intent.putExtra("address", customer.getAddress());
		intent.putExtra("roadNumber", customer.getRoadNumber());
		intent.putExtra("block", customer.getBlock());
		intent.putExtra("stairCase", customer.getStairCase());
		intent.putExtra("floor", customer.getFloor());
		intent.putExtra("door", customer.getDoor());
		intent.putExtra("city", customer.getCity());
		intent.putExtra("postalCode", customer.getPostalCode());
		intent.putExtra("phone", customer.getPhone());
		intent.putExtra("observations", customer.getObservations());
		intent.putExtra("email", customer.getEmail());
		intent.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
		intent.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		intent.putExtra("mustDeliverProducts", fullTotalization);
		startActivityForResult(intent, ACTIVITY_TOTAL);
	}

	/**
	 * Regenerates the whole map page from the given orders, the frame's letters, the last
	 * coordinate and the route's vehicle, then reloads the web view with it.
	 */
	private void webViewDocumentsChanged(List<Document> documents) {
		String html = mapsService.getService().generateTracingHTML(documents, false, frame.getLetters(), lastCoordinates, vehicleSeller.getVehicle());
		webView.loadDataWithBaseURL("https://www.tracking.example", html, "text/html; charset=utf-8", "UTF-8", null);
	}

	/**
	 * A true argument only schedules a run 15 seconds later. The run sends a coordinate when the
	 * route has a vehicle and otherwise re-arms; the send's success or failure callback re-arms as
	 * well, so the loop continues. Without a last known location, network updates are requested
	 * instead, and each update re-arms through the location listener.
	 */
	private void saveVehicleSellerCoords(boolean isFirstCall) {
		if (isFirstCall) {
			if (coordsTimer != null)
				coordsTimer.cancel();
			coordsTimer = new Timer();
			coordsTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					saveVehicleSellerCoords(false);
				}
			}, 15 * 1000);
		} else {
			if (vehicleSeller != null && vehicleSeller.getVehicleId() != 0) {
				Location location = getLastBestLocation();
				if (location == null) {
					askLocation();
				} else {
					saveCoordinates(location);
				}
			} else
				saveVehicleSellerCoords(true);
		}
	}

	/**
	 * A null location still sends a coordinate with only date and GUID. The timer thread may call
	 * this method, so the map marker update is posted to the UI thread.
	 */
	private void saveCoordinates(Location location) {
		VehicleSellerCoordinate coords = new VehicleSellerCoordinate();
		coords.setDate(new Date());
		if (location != null) {
			coords.setLatitude(location.getLatitude());
			coords.setLongitude(location.getLongitude());
		}
		coords.setVehicleSellerGuid(vehicleSeller.getVehicleSellerGuid());
		service.registerVehicleSellerCoords(coords);
		lastCoordinates = coords;
		if (mapsService.getService() != null)
			runOnUiThread(() -> {
				mapsService.getService().setDriverMarker(coords, vehicleSeller);
			});
	}

	/**
	 * Same one-shot pattern as the coordinate loop. While no route exists it keeps re-arming;
	 * otherwise it requests the sales, and both load callbacks schedule the next run.
	 */
	private void loadSellerVehicleSales(boolean isFirstCall) {
		if (isFirstCall) {
			if (salesTimer != null)
				salesTimer.cancel();
			salesTimer = new Timer();
			salesTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadSellerVehicleSales(false);
				}
			}, 15 * 1000);
		} else {
			if (vehicleSeller == null)
				loadSellerVehicleSales(true);
			else {
				salesService.loadSellerVehicleSales(user.getSellerId());
			}
		}
	}

	/**
	 * GPS is preferred; the network provider's last fix is used only when GPS has none. An
	 * IllegalArgumentException from the location manager gives null, and without permission the
	 * method returns null.
	 */
	private Location getLastBestLocation() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Location GPSLocation = null;
			Location NetLocation = null;
			try {
				GPSLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (GPSLocation != null)
					return GPSLocation;
				NetLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (IllegalArgumentException ex) {
				return null;
			}
			return NetLocation;
		}
		return null;
	}

	private void askLocation() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Registration is posted to the UI thread because this method runs from the timer
			// thread.
			runOnUiThread(() -> {
				try {
					// Zero minimum time and distance deliver every network update. A missing
					// provider throws IllegalArgumentException, which re-arms the coordinate timer.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener);
				} catch (IllegalArgumentException e) {
					saveVehicleSellerCoords(true);
				}
			});
		}
	}

	/**
	 * Only state 4 stamps a delivery date. The document is flagged modified before it is uploaded.
	 */
	private void changeDeliveryStateAndUpload(int state, Document document) {
		if (state == 4) {
			document.getHeader().setDeliveryDate(new Date());
		}
		document.getHeader().deliveryStateId = state;
		document.setModified(true);
		salesService.setDocumentDeliveryState(document);
	}

	public void openGoogleMapsAPK() {
		// Both actions are ignored while the vehicle popup is open, so the driver picks a vehicle
		// first.
		if (vehiclesPopup.isShown()) {
			return;
		} else {
			openGoogleMaps();
		}
	}

	public void openQRActivity() {
		if (vehiclesPopup.isShown()) {
			return;
		} else {
			Intent intent = new Intent(this, BarcodeScanActivity.class);
			startActivityForResult(intent, DeliveryMenActivity.QR);
		}
	}

	private void sendEmail(Document document, Customer customer) {
		// With the mail service active, the cloud sends the document by its id in the data
		// provider's document language. Otherwise a ticket image is generated and mailed here,
		// named after the series and number. For example, series "A" and number 15 give "A-15"
		// (with a space instead of the hyphen in Colombia), and a null series gives "15".
		if (configuration.getLocalConfiguration().isMailServiceActive) {
			cloudLicenseMailingManager.sendCloudDocumentEmail(customer.getEmail(), document.getHeader().getDocumentId().toString(),
				false, dataProvider.getDocumentLanguageId()
			);
		} else {
			String separator;
			separator = configuration != null && configuration.isColombia() ? " " : "-";
			String serialNumber = (document.getHeader().getSerie() == null ? "" : document.getHeader().getSerie() + separator) + document.getHeader().number;
			dataProvider.extractDataFromDocument(document);
			DocumentGenerator documentGenerator = new DocumentGenerator(this);
			eMailService.sendEmail(customer.getEmail(), MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + serialNumber, serialNumber + ".jpg",
				documentGenerator.generateDocument4Email(dataProvider));
		}
	}

	@Override
	public void onEmailSent(String response) {
		runOnUiThread(() -> hideProgressDialog());
	}

	@Override
	public void onEmailSendFailed(String errorMessage) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), errorMessage + "\n" + MsgCloud.getMessage("DocumentWillPrint"));
		});
	}

	@Override
	public void onException(String errorMessage) {
		onEmailSendFailed(errorMessage);
	}

	private void deliverAllProducts(UUID documentId) {
		deliveryController.loadOrder(documentId);
	}

	@Override
	public void onOrderToDeliverLoaded(OrderToDeliver orderToDeliver) {
		deliveryController.markAllLinesAsDelivered();
		deliveryController.confirmOrderDelivering();
	}

	@Override
	public void onOrderDelivered() {
		runOnUiThread(() -> {
			layoutHelper.hideDocumentViewer();
			mainMenu.hideTicketMenu();
			// Acts on selectedDocument, so it must still be the order whose lines were delivered.
			setDocumentAsDelivered(selectedDocument);
		});
	}

	public void showMessage(String caption, String message) {
		runOnUiThread(() -> messageBox.show(caption, message));
	}

	@Override
	public void onVehicleSellerCoordsRegistered() {
		if (showErrorLocation) {
			hideErrorInfoPopup();
			showErrorLocation = false;
		}
		saveVehicleSellerCoords(true);
	}

	@Override
	public void onVehicleSellerCoordsFailedToRegister() {
		// A failed registration shows the error and still re-arms, so retries continue every 15
		// seconds.
		showErrorLocationInfoPopup(MsgCloud.getMessage("LocationLostRetry"));
		saveVehicleSellerCoords(true);
	}
}
