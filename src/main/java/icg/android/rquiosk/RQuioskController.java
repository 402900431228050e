package icg.android.rquiosk;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.controls.ScreenHelper;
import icg.android.controls.assistance_banner.KioskAssistanceBanner;
import icg.android.controls.languageSelectorDialog.LanguageSelectorCompleteItem;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.shop.DaoShop;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.languageActivity.KioskLanguageHelper;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.rfid.RFIDTag;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Drives the RFID kiosk around its sale: the RFID reader and the tags it sees, the state the
 * screen shows, the codes read (assistants, loyalty cards), the waiting-for-assistance and
 * assistance modes, the payment means the sale may be paid with and the kiosk languages.
 * currentState is a plain int; the screen gives it these meanings: -1 start screen, 100 the sale,
 * 101 promotions, 102 payment means, 104 electronic payment, 105 ticket types, 106 final frame,
 * 107 payment succeeded, 108 payment failed, 109 printing, 110 ticket by email.
 * The listener may be called on background threads.
 */
public class RQuioskController implements RFIDManagerListener {

	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	private final SellerAuthentication sellerAuthentication;
	private final DaoShop daoShop;
	private final PaymentGatewayUtils paymentGatewayUtils;
	private final DaoPaymentMean daoPaymentMean;
	private final KioskCashTransactionController cashInController;
	private final boolean isExternalLoyaltyActive;

	private OnRQuioskControllerListener listener;
	private Context context;

	private int currentState = -1;
	private boolean isInAssistanceMode = false;
	private boolean isWaitingForAssistance = false;
	private boolean isWaitingForLoyalty = false;
	private DocumentLine lineToDelete;
	private PaymentMean selectedPaymentMean;

	private final Map<Integer, PaymentMean> paymentMeans = new HashMap<>();
	private List<LanguageSelectorCompleteItem> languageList;

	/**
	 * The code read on the start screen that started the sale; the sale replays it once it exists.
	 * Reading it again clears it.
	 */
	private String inactivityBarcodeScanned = "";

	private RFIDManager rfidManager;
	private Thread rfidThread;
	private String rfidReaderIp = "";
	/** The tags in the reader's field, by their ids. */
	private final List<RFIDTag> currentTags = new ArrayList<>();

	@Inject
	public RQuioskController(IConfiguration configuration, GlobalAuditManager globalAuditManager, SellerAuthentication sellerAuthentication,
							 ExternalModuleProvider externalModuleProvider, DaoShop daoShop, PaymentGatewayUtils paymentGatewayUtils,
							 DaoPaymentMean daoPaymentMean, KioskCashTransactionController cashInController) {
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
		this.sellerAuthentication = sellerAuthentication;
		this.daoShop = daoShop;
		this.paymentGatewayUtils = paymentGatewayUtils;
		this.daoPaymentMean = daoPaymentMean;
		this.cashInController = cashInController;
		this.isExternalLoyaltyActive = externalModuleProvider.isModuleActive(1002);
	}

	/** Sets the listener and starts reading the RFID reader of the configuration. */
	public void initialize(OnRQuioskControllerListener listener) {
		this.listener = listener;
		restartRfidManager(configuration.getPosConfiguration().rfidReaderIp);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	//region STATE
	public int getCurrentState() {
		return currentState;
	}

	public void changeState(int newState) {
		changeState(newState, false);
	}

	/** force tells the listener even when the state does not change. */
	public void changeState(int newState, boolean force) {
		if (newState != currentState || force) {
			if (newState != currentState)
				globalAuditManager.audit("R QUIOSK - STATE CHANGED", currentState + " > " + newState);
			currentState = newState;
			if (listener != null)
				listener.onStateChanged(newState);
		}
	}
	//endregion

	//region RFID
	/**
	 * Starts reading the reader at the given address, stopping the one in use. A reader that runs
	 * with the same address and configuration is left as it is; no address stops reading.
	 */
	public synchronized void restartRfidManager(String rfidReaderIp) {
		String ip = rfidReaderIp == null ? "" : rfidReaderIp;
		PosConfiguration posConfiguration = configuration.getPosConfiguration();
		boolean isRunning = rfidThread != null && rfidThread.isAlive();
		if (isRunning && rfidManager != null && ip.equals(this.rfidReaderIp) && !rfidManager.configurationHasChanged(posConfiguration))
			return;

		stopRfidManager();
		synchronized (currentTags) {
			currentTags.clear();
		}
		if (ip.isEmpty())
			return;

		this.rfidReaderIp = ip;
		rfidManager = new RFIDManager();
		rfidManager.setIp(ip);
		rfidManager.setConfiguration(posConfiguration);
		rfidManager.setListener(this);
		final RFIDManager manager = rfidManager;
		rfidThread = new Thread(manager::start);
		rfidThread.start();
	}

	/** Stops reading; a round in progress reports nothing more. */
	public synchronized void stopRfidManager() {
		if (rfidManager != null) {
			rfidManager.setListener(null);
			rfidManager.stop();
			rfidManager = null;
		}
		rfidThread = null;
	}

	/** Forgets the tags read: those still in the field are reported again as new. */
	public synchronized void clearRFID() {
		synchronized (currentTags) {
			currentTags.clear();
		}
		if (rfidManager != null)
			rfidManager.deleteAllTags();
	}

	/** Releases the tags of a line taken out of the sale. */
	public synchronized void removeRFIDTags(DocumentLine line) {
		if (line == null)
			return;
		for (DocumentLineTag tag : line.getTags()) {
			if (rfidManager != null)
				rfidManager.deleteTag(tag.tag);
			synchronized (currentTags) {
				currentTags.removeIf(t -> t.id.equals(tag.tag));
			}
		}
	}

	@Override
	public void onRFIDConnectionFailed() {
		globalAuditManager.audit("R QUIOSK - RFID READER", "Connection failed");
		if (listener != null)
			listener.onRQuioskError(MsgCloud.getMessage("RFIDNotConnected"));
	}

	@Override
	public void onRFIDTagsChanged(List<RFIDTag> presentTags, List<RFIDTag> missingTags, boolean isNewTagArrival) {
		List<RFIDTag> newTags = new ArrayList<>();
		List<RFIDTag> allTags;
		synchronized (currentTags) {
			if (isNewTagArrival) {
				for (RFIDTag tag : presentTags) {
					if (currentTags.stream().noneMatch(t -> t.id.equals(tag.id))) {
						currentTags.add(tag);
						newTags.add(tag);
					}
				}
			} else {
				for (RFIDTag tag : missingTags)
					currentTags.removeIf(t -> t.id.equals(tag.id));
			}
			allTags = new ArrayList<>(currentTags);
		}
		// A sale goes on (or begins) while tags are in the field; once the last one left, it
		// does not.
		if (listener != null)
			listener.onRFIDTagsLoaded(newTags, allTags, !allTags.isEmpty());
	}
	//endregion

	//region CODES READ
	public String getInactivityBarcodeScanned() {
		return inactivityBarcodeScanned;
	}

	public void setInactivityBarcodeScanned(String inactivityBarcodeScanned) {
		this.inactivityBarcodeScanned = inactivityBarcodeScanned == null ? "" : inactivityBarcodeScanned;
	}

	public void setWaitingForLoyalty(boolean waitingForLoyalty) {
		this.isWaitingForLoyalty = waitingForLoyalty;
	}

	/**
	 * A code read during the sale. While the customer identifies himself it is his loyalty card;
	 * otherwise it may be an assistant's code, or a loyalty card when a loyalty module is
	 * installed. An unknown code calls an assistant.
	 */
	public void handleBarCode(String barCode) {
		if (barCode == null || barCode.isEmpty())
			return;

		// Reading the stored start-screen code again clears it, so it is replayed only once.
		if (barCode.equals(inactivityBarcodeScanned))
			inactivityBarcodeScanned = "";

		if (isWaitingForLoyalty) {
			if (listener != null)
				listener.loadLoyaltyCard(barCode);
			return;
		}

		if (checkAssistanceBarCode(barCode))
			return;

		// While waiting for an assistant only assistance codes count.
		if (isWaitingForAssistance)
			return;

		if (existsLoyaltyInstalled()) {
			if (listener != null)
				listener.loadLoyaltyCard(barCode);
		} else {
			globalAuditManager.audit("R QUIOSK - CODE NOT RECOGNIZED", barCode);
			enterWaitForAssistanceMode(true);
		}
	}

	private boolean existsLoyaltyInstalled() {
		return isExternalLoyaltyActive || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());
	}

	/**
	 * True when the code is a seller's password or the kiosk's assistance password (only its
	 * first 15 characters count); the listener hears of the assistant.
	 */
	public boolean checkAssistanceBarCode(String assistanceCode) {
		if (assistanceCode == null || assistanceCode.isEmpty())
			return false;
		if (assistanceCode.length() > 15)
			assistanceCode = assistanceCode.substring(0, 15);

		Seller seller = sellerAuthentication.getSellerbyPassword(assistanceCode);
		if (seller != null) {
			if (listener != null)
				listener.onRQuioskAssistance(seller, false);
			return true;
		}

		String assistancePassword = configuration.getShopConfiguration().getAssistancePasswordSQ();
		if (assistancePassword != null && !assistancePassword.isEmpty() && assistanceCode.equals(assistancePassword)) {
			if (listener != null)
				listener.onRQuioskAssistance(null, true);
			return true;
		}
		return false;
	}
	//endregion

	//region ASSISTANCE
	public boolean isInAssistanceMode() {
		return isInAssistanceMode;
	}

	public boolean isWaitingForAssistance() {
		return isWaitingForAssistance;
	}

	public void setWaitingForAssistance(boolean waitingForAssistance) {
		this.isWaitingForAssistance = waitingForAssistance;
	}

	/** The customer asks for (or needs) an assistant; showCancelButton lets him stop waiting. */
	public void enterWaitForAssistanceMode(boolean showCancelButton) {
		isWaitingForAssistance = true;
		globalAuditManager.audit("R QUIOSK - ASSISTANCE REQUIRED", "Customer is waiting for assistance");
		if (listener != null)
			listener.onWaitForAssistanceMode(showCancelButton);
	}

	/** The customer stopped waiting: a line he wanted removed stays in the sale. */
	public void exitWaitForAssistanceMode() {
		isWaitingForAssistance = false;
		lineToDelete = null;
		globalAuditManager.audit("R QUIOSK - ASSISTANCE CANCELED", "Customer is no longer waiting for assistance");
	}

	public void enterAssistanceEditMode(String sellerName) {
		isInAssistanceMode = true;
		globalAuditManager.audit("R QUIOSK - ENTER ASSISTANCE MODE", "Seller : " + sellerName);
		if (listener != null)
			listener.onAssistanceModeSet(true);
	}

	public void exitAssistanceEditMode() {
		if (isInAssistanceMode) {
			isInAssistanceMode = false;
			globalAuditManager.audit("R QUIOSK - EXIT ASSISTANCE MODE", "");
			if (listener != null)
				listener.onAssistanceModeSet(false);
		}
	}

	/**
	 * What the assistance banner shows: the line the customer wants removed, with the buttons to
	 * remove it (3) or keep it (4); nothing more when there is none.
	 */
	public KioskAssistanceBanner.BannerConfig getAssistanceInfo() {
		if (lineToDelete != null) {
			String message = String.format(MsgCloud.getMessage("DeleteLineRequiredProduct"), lineToDelete.getProductSizeName());
			return new KioskAssistanceBanner.BannerConfig(message, MsgCloud.getMessage("Accept"), 3, MsgCloud.getMessage("Cancel"), 4);
		}
		return new KioskAssistanceBanner.BannerConfig("", null, -1, null, -1);
	}

	public DocumentLine getLineToDelete() {
		return lineToDelete;
	}

	public void setLineToDelete(DocumentLine lineToDelete) {
		this.lineToDelete = lineToDelete;
	}
	//endregion

	//region LANGUAGES
	/**
	 * Reads the shop's languages on a background thread, with the local language first and the
	 * kiosk's default language after it. A single language gives an empty list.
	 */
	public void loadLanguages() {
		new Thread(() -> {
			try {
				List<LanguageSelectorCompleteItem> languages = new ArrayList<>();
				List<Integer> workingLanguages = daoShop.getShopLanguages(configuration.getShop().shopId);

				int defaultKioskLanguageId = configuration.getPosConfiguration().defaultKioskLanguageId;
				if (defaultKioskLanguageId > 0 && !workingLanguages.contains(defaultKioskLanguageId))
					workingLanguages.add(0, defaultKioskLanguageId);

				int localLanguageId = configuration.getLocalConfiguration().languageId;
				workingLanguages.remove(Integer.valueOf(localLanguageId));
				workingLanguages.add(0, localLanguageId);

				if (workingLanguages.size() > 1) {
					int dimension = ScreenHelper.getScaled(60);
					for (int id : workingLanguages) {
						Bitmap languageBitmap = KioskLanguageHelper.getLanguageBitmap(context, id, configuration.getShop().getCountryIsoCode());
						if (languageBitmap != null)
							languageBitmap = Bitmap.createScaledBitmap(languageBitmap, dimension, dimension, true);
						languages.add(new LanguageSelectorCompleteItem(languageBitmap, LanguageUtils.getLanguageName(id), LanguageUtils.getLanguageIsoCode(id), id));
					}
				}
				languageList = languages;

				if (listener != null)
					listener.onLanguagesLoaded();
			} catch (ConnectionException e) {
				if (listener != null)
					listener.onRQuioskError(e.getMessage());
			}
		}).start();
	}

	public List<LanguageSelectorCompleteItem> getLanguageList() {
		if (languageList == null)
			languageList = new ArrayList<>();
		return languageList;
	}
	//endregion

	//region PAYMENT MEANS
	public PaymentMean getSelectedPaymentMean() {
		return selectedPaymentMean;
	}

	public void setSelectedPaymentMean(PaymentMean selectedPaymentMean) {
		this.selectedPaymentMean = selectedPaymentMean;
	}

	/** The payment means loaded, by id in descending order. */
	public List<PaymentMean> getPaymentMeans() {
		List<PaymentMean> pms;
		synchronized (paymentMeans) {
			pms = new ArrayList<>(paymentMeans.values());
		}
		pms.removeIf(pm -> pm == null);
		pms.sort((pm1, pm2) -> pm2.paymentMeanId - pm1.paymentMeanId);
		return pms;
	}

	public void loadPaymentMeans(boolean hasLoyalty) {
		loadPaymentMeans(hasLoyalty, 0);
	}

	/**
	 * Reads on a background thread the payment means the kiosk offers: cash (the cash machine),
	 * the loyalty card when hasLoyalty, those of the payment gateways and those configured for the
	 * kiosk. Payment mode 1 (balance loaded on a loyalty card) keeps cash and the gateway ones,
	 * mode 2 (balance taken from it) only the gateway ones.
	 */
	public void loadPaymentMeans(boolean hasLoyalty, int paymentMode) {
		new Thread(() -> {
			try {
				Map<Integer, PaymentMean> loaded = new HashMap<>();
				PosConfiguration posConfiguration = configuration.getPosConfiguration();

				if (posConfiguration.kioskAllowCash)
					loaded.put(1000000, daoPaymentMean.getPaymentMeanById(1000000));

				if (hasLoyalty)
					loaded.put(1000001, daoPaymentMean.getPaymentMeanById(1000001));

				if (hasPaymentGateways()) {
					List<String> gatewayNames = new ArrayList<>(paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames());
					gatewayNames.addAll(paymentGatewayUtils.getAllExternalPaymentGatewayNames());
					for (String gatewayName : gatewayNames) {
						if (gatewayNames.size() > 1 && !paymentGatewayUtils.isPaymentGatewayAssociatedToPaymentMean(gatewayName))
							continue;
						PaymentMean mean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
						if (mean != null)
							loaded.put(mean.paymentMeanId, mean);
					}
				}

				List<Integer> permittedPaymentMeans = new ArrayList<>(posConfiguration.getKioskPaymentMeanIds());
				// While a loyalty balance operation is running, credit means are not offered.
				if (cashInController.getCurrentDocument() != null) {
					for (PaymentMean pm : configuration.getTQuioskConfigurablePaymentMeans(MsgCloud.getLanguageId())) {
						if (pm.isCredit)
							permittedPaymentMeans.remove(Integer.valueOf(pm.paymentMeanId));
					}
				}
				for (int pmId : permittedPaymentMeans)
					loaded.put(pmId, daoPaymentMean.getPaymentMeanById(pmId));

				if (paymentMode == 1)
					loaded.entrySet().removeIf(entry -> entry.getKey() != 1000000 && !canExecutePaymentGateway(entry.getValue()));
				else if (paymentMode == 2)
					loaded.entrySet().removeIf(entry -> !canExecutePaymentGateway(entry.getValue()));

				synchronized (paymentMeans) {
					paymentMeans.clear();
					paymentMeans.putAll(loaded);
				}

				if (listener != null)
					listener.onPaymentMeansLoaded();
			} catch (Exception ex) {
				if (listener != null)
					listener.onRQuioskError(ex.getMessage());
			}
		}).start();
	}

	private boolean canExecutePaymentGateway(PaymentMean paymentMean) {
		return paymentMean != null && paymentGatewayUtils.canExecutePaymentGateway(paymentMean);
	}

	/** Whether card payments are allowed and some payment gateway can take them. */
	public boolean hasPaymentGateways() {
		return configuration.getPosConfiguration().kioskAllowCreditCard && paymentGatewayUtils.getUsablePaymentMeanCount() > 0;
	}
	//endregion
}
