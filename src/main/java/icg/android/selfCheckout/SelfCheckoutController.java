/*
 * Runs one self-checkout sale as a state machine held in an integer, driven by scanned barcodes
 * (handleBarCode) and scale readings (the ScaleManager callbacks). ProductSearch turns a barcode
 * into a product and calls back onProductLoaded. ProductWeightChecker then compares the weight
 * expected for confirmed and pending products with the weight on the plate. From that it decides
 * whether to add document lines to the SaleEditor or move to missing-weight, excess-weight or
 * assistance states. Most transitions go through changeState, which audits them, repaints the
 * kiosk frame on the UI thread when a KioskAppActivity is set, and notifies the listener; without
 * an activity, results go through listener callbacks instead. Payment means, families and
 * languages load on background threads and report back through the listener, and setSaleEditor
 * must be called before any barcode, loyalty or pricing call because those dereference saleEditor.
 */
package icg.android.selfCheckout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import icg.android.controls.ScreenHelper;
import icg.android.controls.languageSelectorDialog.LanguageSelectorCompleteItem;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.SelfCheckoutDeviceManager;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.shop.DaoShop;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.languageActivity.KioskLanguageHelper;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.android.selfCheckout.ledDisplay.LedDisplayManager;
import icg.android.selfCheckout.scale.ScaleManager;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductWeight;
import icg.tpv.entities.seller.Seller;

import java.util.stream.Collectors;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class SelfCheckoutController implements ScaleManager.ScaleManagerListener, SelfCheckoutLoyalty.SelfCheckoutLoyaltyListener, ProductSearch.ProductSearchListener, ConnectionStatusListener, IExternalLineImporter {
	public final static int BEFORE_START = 2000;

	/**
	 * Snapshot of the document lines taken by applyPromotionsAndApis before offers are computed;
	 * cancelOffers puts it back. It is null when no offer was applied.
	 */
	private DocumentLines linesBeforePromotions;

    /**
     * Target line for the next changePrice call; changePrice and reset both clear it, so each
     * price change needs a fresh setLineToChangePrice.
     */
    private DocumentLine lineToChangePrice;

	private Activity context;
    
    private final GlobalAuditManager globalAuditManager;
    private final ProductSearch productSearch;
    private final ProductWeightChecker productChecker;
    private SaleEditor saleEditor;
    
    private LoyaltyCard currentLoyaltyCard;
    
    private LoyaltyModule externalLoyaltyModule = null;
    private SelfCheckoutLoyalty internalLoyaltyModule = null;
    
    private final SellerAuthentication sellerAuthentication;
    private final IConfiguration configuration;

    private final ScaleManager scaleManager;
    private final LedDisplayManager ledDisplayManager;
    private final SelfCheckoutDeviceManager deviceManager;
    private KioskAppActivity kioskAppActivity;
    /**
     * Starts as an empty anonymous implementation, which compiles only because every listener
     * method has a default body, so callbacks are safe before setListener; the null checks
     * elsewhere matter only if setListener(null) is called.
     */
    private SelfCheckoutControllerListener listener = new SelfCheckoutControllerListener() { };

	/**
	 * Integer state code. The sound and message tables below map 0 to scanning, 1 to placing the
	 * product, 2 to returning a product, 3 to removing a product, 4 to paying and 99 to waiting
	 * for assistance. Handlers here also use -1 after initialize, 5 for loyalty-card reads, 10 for
	 * secondary-scale weighing, and 11, 12 and 14.
	 */
	private int currentState; 
	/**
	 * Set as a side effect of changeState(4) and cleared only by reset and cancelOffers; while it
	 * is set, setInitialState and getCurrentAssistanceState keep reporting state 4.
	 */
	private boolean isWaitingForPayment = false;
	public boolean isPaying = false;
	public boolean isInAssistanceMode = false;
	public boolean isWaitingForAssistance = false;
	
	/**
	 * Latest primary-scale reading, or null before the first one; handleWeight, setInitialState,
	 * refreshCurrentState and the assistance panel all compare it with the checker's expected
	 * total.
	 */
	private BigDecimal lastWeightReceived = null;
	/**
	 * Product waiting to be weighed on the secondary scale; checkManualWeight submits it once and
	 * clears it when the reading stabilizes.
	 */
	private ProductSize currentWeightProductSize;
	private BigDecimal lastSecondaryWeightReceived = null;
	/**
	 * Re-entry guard for handleWeight so a reading that arrives while one is still being processed
	 * is dropped rather than interleaved.
	 */
	private boolean isHandlingWeight = false;
	/**
	 * Timestamps of when the current primary and secondary readings first appeared; a reading
	 * counts as stable once it has stayed unchanged for more than 650 ms after them.
	 */
	private long startTimeOfLastWeight = 0;
	private long startSecondaryTimeOfLastWeight = 0;
	/**
	 * Shared by the primary path in handleWeight and the secondary path in checkManualWeight, so
	 * one path can reset the other's stability.
	 */
	private boolean isStabilized = false;
	/**
	 * Last barcode sent to ProductSearch; the not-found branch of onProductLoaded reads it again,
	 * and the assistance panel shows it.
	 */
	private String currentBarCode;
	
	private final MixAndMatch mixAndMatch;
	private final KioskCashTransactionController cashInController;
	public boolean isAcceptedToPayWithCreditCard = false;
	
	/**
	 * Makes the assistance panel report BarCodeNotFound with currentBarCode until either exit
	 * method clears it.
	 */
	private boolean lastBarCodeNotRecognized = false;
	/**
	 * Start of assistance edit mode; handleWeight leaves the mode once more than 90 000 ms have
	 * passed.
	 */
	private long startTimeOfAssistance = 0;

	/**
	 * One-shot flag: getCurrentAssistanceState consumes it the first time it sees a weight
	 * mismatch.
	 */
	public boolean customerIsWaitingToDeleteProduct = false;
	/**
	 * Lines awaiting staff approval for deletion; while it is non-empty the assistance panel
	 * reports state 7. Cancel and accept clear it in place, so it must be a mutable list.
	 */
	public List<DocumentLine> linesToDelete = new ArrayList<>();
	
	private final DaoFamily daoFamily;
	private final DaoPaymentMean daoPaymentMean;
	private final PaymentGatewayUtils paymentGatewayUtils;
	private final ProductLocator productLocator;

	/**
	 * Payment means keyed by id while a load is in progress; loadPaymentMeans rebuilds it from
	 * scratch inside a lock on this map.
	 */
	private final Map<Integer, PaymentMean> paymentMeans = new HashMap<Integer, PaymentMean>();
	/**
	 * Finished result of the last successful load, replaced as a whole so readers on other threads
	 * see either the old list or the new one.
	 */
	private volatile List<PaymentMean> loadedPaymentMeans = new ArrayList<>();

	private final DaoProduct daoProduct;
	private List<Family> families = new ArrayList<>();
	private List<LanguageSelectorCompleteItem> languageList;
	private final DaoShop daoShop;
	private final boolean isDocumentAPIActive;
	private final boolean isExternalLoyaltyActive;
	private boolean validatingManualWeight = false;

	/**
	 * Registers itself as the listener of ProductSearch, ScaleManager, ConnectionStatus and, when
	 * used, the internal loyalty module. The external loyalty module wins whenever its module is
	 * active; the internal module is kept only when both loyalty configuration flags are on,
	 * otherwise internalLoyaltyModule stays null.
	 */
	@Inject
	public SelfCheckoutController(ProductSearch productSearch, ProductWeightChecker productChecker, ScaleManager scaleManager,
								  LedDisplayManager ledDisplayManager, SellerAuthentication sellerAuthentication,
								  GlobalAuditManager globalAuditManager, ExternalModuleProvider externalModuleProvider,
								  SelfCheckoutLoyalty internalLoyaltyModule, IConfiguration configuration,
								  MixAndMatch mixAndMatch, SelfCheckoutDeviceManager deviceManager,
								  KioskCashTransactionController cashInController, DaoPaymentMean daoPaymentMean,
								  DaoFamily daoFamily, PaymentGatewayUtils paymentGatewayUtils,
								  ProductLocator productLocator, DaoProduct daoProduct, DaoShop daoShop) {

		this.globalAuditManager = globalAuditManager;
        this.productSearch = productSearch;
        productSearch.setListener(this);
        this.productChecker = productChecker;
        productChecker.setGlobalAuditManager(this.globalAuditManager);
        this.sellerAuthentication = sellerAuthentication;
        this.configuration = configuration;

	    currentState = 0;
        this.scaleManager = scaleManager;
        this.scaleManager.setListener(this);
        this.ledDisplayManager = ledDisplayManager;
        this.deviceManager = deviceManager;
        this.mixAndMatch = mixAndMatch;
		this.cashInController = cashInController;

		this.daoPaymentMean = daoPaymentMean;
		this.daoFamily = daoFamily;
		this.paymentGatewayUtils = paymentGatewayUtils;
		this.productLocator = productLocator;
		this.daoProduct = daoProduct;
		this.daoShop = daoShop;
		this.isDocumentAPIActive = externalModuleProvider.isModuleActive(1200);
		this.isExternalLoyaltyActive = externalModuleProvider.isModuleActive(1002);

		if (externalModuleProvider.isModuleActive(1002))
			this.externalLoyaltyModule = externalModuleProvider.getLoyaltyModule();
		else {
			if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
				this.internalLoyaltyModule = internalLoyaltyModule;
				this.internalLoyaltyModule.setListener(this);
			}
		}

        ConnectionStatus.INSTANCE.setListener(this);
	}

	public void setSaleEditor(SaleEditor saleEditor) {
		this.saleEditor = saleEditor;
	}
	
	/**
	 * Both this setter and setContext repoint the scale manager's context, so whichever is called
	 * last decides it.
	 */
	public void setKioskAppActivity(KioskAppActivity kioskAppActivity){
		this.kioskAppActivity = kioskAppActivity;
		scaleManager.setContext(kioskAppActivity);
	}

	public void setContext(Activity context) {
		this.context = context;
		scaleManager.setContext(context);
	}

	public void setListener(SelfCheckoutControllerListener callbackInterface) {
		listener = callbackInterface;
	}
	
	/**
	 * Callback from ProductSearch. A null productInfo means the scanned code did not resolve to a
	 * product, and the code is then tried as a scale QR, an assistance password and a loyalty
	 * card, in that order. Synchronized so two loads finishing together cannot both drive the
	 * state machine.
	 */
	@Override
	public synchronized void onProductLoaded(SelfCheckoutProductInfo productInfo) {
		// In portrait with a scale and nothing confirmed yet, a plate that already weighs more
		// than MIN_WEIGHT_INTERVAL, with no manual weighing pending, means something unscanned is
		// on it. The scanned product is dropped and state 3 asks the customer to clear the plate.
		if(!ScreenHelper.isHorizontal && useScale() && productInfo != null && productChecker.isEmpty()) {
			if (lastWeightReceived != null && lastWeightReceived.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) > 0 && currentWeightProductSize == null) {
				if(kioskAppActivity != null)
					kioskAppActivity.showSelfCheckoutFrame();
				changeState(3);
				return;
			}
		}
					
		if (productInfo != null) {
			// On hardware that cannot run the full self-checkout, resolved products are ignored
			// here.
			if(kioskAppActivity != null && !kioskAppActivity.isSelfQuioskFullSupportedHardware())
				return;

			// Scale-barcode products sold by weight that must still be weighed get a default
			// tolerance: 0 becomes 5, meaning 5 percent.
			if(productInfo.isScaleBarCodeByWeight && !productInfo.skipWeight && productInfo.getWeightTolerancePercentage().equals(BigDecimal.ZERO))
				productInfo.setWeightTolerancePercentage(BigDecimal.valueOf(5));
						
			productChecker.setProduct(productInfo);
			if(kioskAppActivity != null)
				kioskAppActivity.showSelfCheckoutFrame();

			// Order of checks: a pending product that needs staff help goes first to state 14 and
			// waits for assistance; a pack-sold product, in state 10 or without weight validation,
			// goes to 12; no scale or a skipped weighing is accepted at once; anything else waits
			// in state 1 for the plate.
			if (productChecker.existsNotConfirmedProduct() && productChecker.getCurrentProduct().needAssistance) {
				changeState(14);
				enterWaitForAssistantMode(false);
			}
			else if ((getCurrentState() == 10 || configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation) && productInfo.packSoldProduct) {
				changeState(12);
			}
			else if(!useScale() || productInfo.skipWeighingProcess)
				acceptProductWithoutWeightValidation();
			else {				
				changeState(1);
			}
		}
		else {
			// Any exception from the QR parser is treated as "not a QR" so the remaining checks
			// still run; a non-empty result is handed whole to the listener instead of going
			// through weight validation.
			try {
				List<DocumentCodeLineInfo> lines = DocumentCodesParser.getDocumentLinesInfoFromHioScaleQR(productLocator, currentBarCode, globalAuditManager, getCurrentDocument(), 1);
				if(lines != null && !lines.isEmpty()) {
					listener.onQRLines(lines);
					return;
				}
			}
			catch (Exception ex) {
				// this isn't QR
			}
			
			// A matching assistance password takes priority. Otherwise the code is tried as a
			// loyalty card only when a loyalty module exists and the document has no card number
			// yet, and in every other case the customer is sent to wait for assistance.
			if(!checkAssistanceBarCode(currentBarCode)) {
				//Check if there is a possible loyalty card
				if(existsLoyaltyInstalled() && getCurrentDocument().getHeader().getLoyaltyCardNumber().isEmpty())
					checkLoyaltyCard(currentBarCode);
				else
					handleBarCodeNotFound();
			}
		}
	}

	@Override
	public void onCloudConnectionLost() {
		if (kioskAppActivity != null) {
			kioskAppActivity.selfCheckOutFrame.showDisconnectionImage(true);
			kioskAppActivity.selfCheckoutStartFrame.showDisconnectionImage(true);
		}
		// The return value is ignored; a match only triggers the listener's assistance callback.
		if (currentBarCode != null)
			checkAssistanceBarCode(currentBarCode);
	}
	
	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		if(loyaltyCard != null)
			applyLoyaltyCard(loyaltyCard);
		else
			handleBarCodeNotFound();
	}

	/**
	 * Primary readings are ignored while the scale restarts and in state 10, where only the
	 * secondary scale counts.
	 */
	@Override
	public void onWeightReceived(Object source, BigDecimal weight) {
		if (!restartingScale && currentState != 10) { //The secondary scale is only manual
			handleWeight(weight);
		}
	}

	/**
	 * Secondary readings are used only in state 10. They are echoed to the listener for display
	 * and checked for a stable manual weight.
	 */
	@Override
	public void onSecondaryWeightReceived(Object source, BigDecimal weight) {
		if(!restartingScale && currentState == 10) {
			listener.onWeightReceived(weight);
			checkManualWeight(weight);
		}
	}
	
	/**
	 * Only forwards the live reading for display in state 10; no validation happens here.
	 */
	@Override
	public void onCurrentWeightReceived(BigDecimal weight) {
		if (currentState == 10) {
			listener.onWeightReceived(weight);
		}
	}

	@Override
	public void onConnectionStatusChanged(boolean connected, boolean previousConnected) {
		if (kioskAppActivity != null) {
			kioskAppActivity.selfCheckOutFrame.showDisconnectionImage(!connected);
			kioskAppActivity.selfCheckoutStartFrame.showDisconnectionImage(!connected);
		}
	}

	@Override
	public void onException(final Exception ex) {
	}
	 
	@Override
	public void onProductWeightLoaded(final ProductWeight productWeight) {
	}
	
	private void checkLoyaltyCard(String cardNumber) {
		// Without a kiosk activity the lookup is delegated to the listener, except in states 4 and
		// 8, where the read is ignored.
		if(kioskAppActivity == null) {
			if(getCurrentState() == 4 || getCurrentState() == 8)
				return;

			listener.loadLoyaltyCard(cardNumber);
		}
		else if (kioskAppActivity.isSelfQuioskFullSupportedHardware()){
			if(externalLoyaltyModule != null) {
				externalLoyaltyModule.getCardData(kioskAppActivity, kioskAppActivity, cardNumber, kioskAppActivity.selfCheckoutStartFrame.isVisible(), MsgCloud.getLanguageId(), true, true);
			}
			else if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
				if(kioskAppActivity.selfCheckoutStartFrame.isVisible())
					kioskAppActivity.loadLoyaltyCard(cardNumber);
				else if(internalLoyaltyModule != null)
					internalLoyaltyModule.loadLoyaltyCard(cardNumber);
			}
		}
	}
	
	/**
	 * Dereferences kioskAppActivity, so callers must check it for null first, as handleWeight
	 * does.
	 */
	private boolean isInSellingFrame() {
		return kioskAppActivity.selfCheckOutFrame.isVisible();
	}
	
	/**
	 * Prints every call but audits only real changes. "Problem solved" is logged only when leaving
	 * a weight problem (2 or 3) for 0, 1 or 11.
	 */
	private void auditStateChanges(int oldState, int newState){
		System.out.println("HIOPOS > STATE: " + SelfCheckoutState.getDescription(newState));
		if(newState != oldState) {
			switch (newState) {
			case 0:
			case 1:
			case 11:
				if(oldState == 2 || oldState == 3)
					globalAuditManager.audit("SELF QUIOSK - PROBLEM SOLVED", "");
				break;
				
			case 2:
				globalAuditManager.audit("SELF QUIOSK - PROBLEM > MISSING WEIGHT", "Probably a confirmed product has been taken from plate");
				break;
			
			case 3:
				globalAuditManager.audit("SELF QUIOSK - PROBLEM > EXCESIVE WEIGHT", "Probably a not readed product has been added to the plate");
				break;
				
			case 99:
				globalAuditManager.audit("SELF QUIOSK - ASSISTANCE REQUIRED", "Customer is waiting for assistance");
				break;
			}
		}
	}
	
	/**
	 * Matches the current plate weight against what is pending. A single pending product is
	 * checked by scale barcode or by weight, and a pending list (mix) is checked as a group. When
	 * nothing matches, state 3 is raised only for a stable reading outside assistance mode, so an
	 * unstable reading simply waits for the next one.
	 */
	private void validateProductWeight(BigDecimal currentWeigth, boolean isStabilized) {
        SelfCheckoutProductInfo currentProduct = productChecker.getCurrentProduct();
        List<SelfCheckoutProductInfo> currentProducts = productChecker.getCurrentProductList();
        
        /* only one product expected */
        if(currentProduct != null) {
        	/* check if isFixedWeight */
        	if (currentProduct.isScaleBarCodeByAmount || currentProduct.isScaleBarCodeByWeight) {       		
				// Scale-barcode products are matched with getProductByScaleBarCode, not
				// getProductsByWeight.
				SelfCheckoutProductInfo okProduct = productChecker.getProductByScaleBarCode(currentWeigth);
				if (okProduct != null)
					addNewProduct(okProduct);
				else if(!isInAssistanceMode && isStabilized)
					changeState(3);
        	}
        	else {
				SelfCheckoutProductInfo okProduct = productChecker.getProductsByWeight(currentWeigth, isStabilized);

				if (okProduct != null) { //new product or new units of the current one
					// A match that carries a groupUUID is the parent built by addNewScaleLines; it
					// adds no line, it only clears the pending product and returns to state 0.
					if (okProduct.groupUUID == null)
						addNewProduct(okProduct);
					else {
						clearCurrentProduct(); //This is an extra code of one of the expected products, show "Ok" message by now
						changeState(0);
					}
				}
				else if(!isInAssistanceMode && isStabilized)
					changeState(3);
        	}
        }       
        else { //mix and match
        	/* check if adding product but with drawn weighing base */
			if (currentProducts == null || currentProducts.isEmpty()) {
				if (!isInAssistanceMode && isStabilized)
					changeState(3);
			}
			else { // mixed products
				// For a pending list, every matched product becomes a line through addNewProducts.
				// When there is no match, state 3 is set whether or not the reading is stable.
				List<SelfCheckoutProductInfo> newProductList = productChecker.getProductsList(currentWeigth, isStabilized);
				if (newProductList != null && !newProductList.isEmpty()) {
					addNewProducts(newProductList);
				}
				else {
					//same weight or not stable or weight lost
					changeState(3);
				}
			}
        }
	}

	/**
	 * True only while restart stops and starts the scale, so weight callbacks fired during the
	 * swap are ignored.
	 */
	private boolean restartingScale = false;
	/**
	 * Re-entry guarded by validatingManualWeight, which the finally block always releases. Needs a
	 * pending manual product and a reading above MIN_WEIGHT_INTERVAL. Example: equal readings at 0
	 * ms, 400 ms and 700 ms become stable on the third, since 700 is more than 650, and the
	 * product is then submitted with that weight.
	 */
	private void checkManualWeight(BigDecimal secondaryWeight) {
		if(!validatingManualWeight) {
			validatingManualWeight = true;
			try {
				if (currentWeightProductSize != null && secondaryWeight.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) > 0) {
					// Copied before the field is cleared below, so the size passed to
					// ProductSearch is independent of later setCurrentWeightProductSize calls.
					ProductSize p = new ProductSize(currentWeightProductSize);

					// A reading that differs by more than MIN_WEIGHT_INTERVAL restarts the
					// stability timer.
					if (lastSecondaryWeightReceived == null || WeightUtils.isWeightDifferent(lastSecondaryWeightReceived, secondaryWeight, WeightUtils.MIN_WEIGHT_INTERVAL)) {
						lastSecondaryWeightReceived = secondaryWeight;
						isStabilized = false;
						startSecondaryTimeOfLastWeight = System.currentTimeMillis();
					} else if (!isStabilized) {
						long diff = System.currentTimeMillis() - startSecondaryTimeOfLastWeight;
						isStabilized = diff > 650;
					}

					// Clearing the pending size and last reading first makes sure the same product
					// is not submitted again by the next stable reading.
					if (isStabilized) {
						setCurrentWeightProductSize(null);
						lastSecondaryWeightReceived = null;
						productSearch.setProduct(p, saleEditor.getPriceListId(), secondaryWeight);
					}
				}
			} finally {
				validatingManualWeight = false;
			}
		}
		else
			return;
	}

	/**
	 * Screen updates are posted to the UI thread because weight and search callbacks can arrive on
	 * other threads.
	 */
	private void updateStateInScreen(final int newState, final SelfCheckoutProductInfo productInfo) {
		if(kioskAppActivity != null)
			kioskAppActivity.runOnUiThread(() -> kioskAppActivity.selfCheckOutFrame.changeState(newState, productInfo));
	}
	
	/**
	 * Converts a validated product into a line. Without a kiosk activity the line is only handed
	 * to listener.onNewLine and is not added to the sale here. Any exception is audited and
	 * reported as an error without changing state, and nothing happens when saleEditor is unset.
	 */
	private void addNewProduct(final SelfCheckoutProductInfo newProduct) {
		if(saleEditor != null) {
			try {
				DocumentLine newLine = createDocumentLineFromProduct(newProduct);
				
				// The checker's pending product is cleared before the line is handed on, so later
				// readings are no longer matched against it.
				productChecker.clearCurrentProduct();
				
				if(kioskAppActivity == null) {
					listener.onNewLine(newLine);
					return;
				}
				
				saleEditor.addNewLine(newLine, false);
				
				String details = newLine.getUnits() + " x " + newProduct.productName + " Expected weight: " + newProduct.defaultWeight + " Actual Weight: " + newProduct.currentWeight;
				globalAuditManager.audit("SELF QUIOSK - PRODUCT ADDED ", details);
				addLineToScreen(newLine);
				changeState(0);
			} catch (Exception ex) {
				globalAuditManager.audit("SELF QUIOSK - EXCEPTION", "Exception adding product: " + ex.getMessage());
				listener.onSelfQuioskError(ex.getMessage());
			}
		}
	}

	/**
	 * Lines built for a matched product list are delivered only through listener.onNewLines.
	 * Unlike addNewProduct, they are not added to the sale editor or the screen here and the state
	 * is not changed.
	 */
	private void addNewProducts(final List<SelfCheckoutProductInfo> newProductList) {
		if (saleEditor != null) {
			try {
				List<DocumentLine> linesToAdd = new ArrayList<>();
				for (SelfCheckoutProductInfo product : newProductList) {
					linesToAdd.add(createDocumentLineFromProduct(product));
				}

				productChecker.clearCurrentProduct();

				if (listener != null) {
					listener.onNewLines(linesToAdd);
					return;
				}
			} catch (Exception e) {
				globalAuditManager.audit("SELF QUIOSK - EXCEPTION", "Exception adding product: " + e.getMessage());
			}
		}
	}

	/**
	 * Builds a sale line from product info. Scale barcodes use the units encoded in the barcode
	 * and mark the line by weight; other products use currentUnits. A fullPrice, when present,
	 * supplies both price and default price, and the line is priced against the editor's current
	 * price list.
	 */
	private DocumentLine createDocumentLineFromProduct(SelfCheckoutProductInfo newProduct) {

		DocumentLine newLine = new DocumentLine();
		newLine.productId = newProduct.productId;
		newLine.productSizeId = newProduct.productSizeId;
		newLine.setProductName(newProduct.productName);
		newLine.setTaxes(newProduct.taxes);
		if (newProduct.isScaleBarCodeByWeight || newProduct.isScaleBarCodeByAmount) {
			newLine.setUnits(newProduct.scaleBarCodeUnits.doubleValue());
			newLine.isProductByWeight = true;
		} else {
			newLine.setUnits(newProduct.currentUnits);
		}
		ProductSize productSize = productSearch.getFormatProductSize(newProduct.productSizeId);
		if (productSize != null) {
			newLine.measuringUnitId = productSize.measuringUnitId;
			newLine.measuringFormatId = productSize.measuringFormatId;
			newLine.measure = productSize.getFormatMeasure();
		}
		newLine.fullPrice = newProduct.fullPrice;
		newLine.priceListId = saleEditor.getPriceListId();
		if (newProduct.fullPrice != null) {
			newLine.setPrice(newProduct.fullPrice.getPrice());
			newLine.setDefaultPrice(newProduct.fullPrice.getPrice());
		} else {
			newLine.setPrice(newProduct.price);
			newLine.setDefaultPrice(newProduct.price);
		}
		
		newLine.hasOffer = newProduct.hasPromotion;
		if (newProduct.hasPromotion) {
			if (newProduct.beforePrice != null) {
				newLine.beforeOfferPrice = newProduct.beforePrice;
				// Pre-offer total is units times the old price, for example 2 × 1.99 = 3.98.
				newLine.beforeOfferAmount = BigDecimal.valueOf(newLine.getUnits()).multiply(newProduct.beforePrice);
			}
			// A non-zero percentage discount wins over an amount discount. Both fields must be
			// non-null when hasPromotion is set.
			if (newProduct.percentageDiscount.compareTo(BigDecimal.ZERO) != 0) {
				newLine.isDiscountByAmount = false;
				newLine.discount = newProduct.percentageDiscount.doubleValue();
			} else if (newProduct.amountDiscount.compareTo(BigDecimal.ZERO) != 0) {
				newLine.isDiscountByAmount = true;
				// The per-unit amount discount is scaled to the line, for example 0.50 × 3 units =
				// 1.50, and stored both with and without taxes.
				BigDecimal amountDiscount = newProduct.amountDiscount.multiply(BigDecimal.valueOf(newLine.getUnits()));
				newLine.setDiscountAmount(amountDiscount);
				newLine.setDiscountAmountWithTaxes(amountDiscount);
			}
		}
		
		newLine.hasMixAndMatchPromotion = newProduct.hasMixAndMatchPromotion;
		// The promotion name is forced to an empty string when the line has no mix-and-match flag.
		newLine.mixAndMatchPromotionName = newLine.hasMixAndMatchPromotion ? newProduct.mixAndMatchPromotionName : "";
		newLine.productBarcode = newProduct.barCode;
		newLine.image = newProduct.image;

		return newLine;
	}
	
	/**
	 * With an activity, the self-checkout frame is shown first if hidden, then the message appears
	 * as a window (important) or inline; otherwise it goes to listener.onMessage.
	 */
	private void showMessage(final String message, final boolean isImportant) {
		if(kioskAppActivity != null)
			kioskAppActivity.runOnUiThread(() -> {
				if(!kioskAppActivity.selfCheckOutFrame.isVisible())
					kioskAppActivity.showSelfCheckoutFrame();

				if(isImportant)
					kioskAppActivity.selfCheckOutFrame.showMessageWindow(message);
				else
					kioskAppActivity.selfCheckOutFrame.showMessage(message);
			});
		else if(listener != null)
			listener.onMessage(message);
	}

	/**
	 * True as soon as any line carries a mix-and-match flag; only then is the offer calculation
	 * run.
	 */
	private boolean hasPossibleMixAndMatchPromotions() {
		for(DocumentLine line: saleEditor.getDocument().getLines()) {
			if (line.hasMixAndMatchPromotion)
				return true;
		}

		return false;
	}
	
	/**
	 * Runs the mix-and-match calculation on the live document. It returns true only if offers
	 * result, in which case the screen is refreshed and state 4 is entered, which also sets
	 * isWaitingForPayment. Requires a kiosk activity.
	 */
	private boolean applyMixAndMatchPromotions() {
		if(hasPossibleMixAndMatchPromotions()){
			Document document = saleEditor.getDocument();
			mixAndMatch.calculateAndApplyOffers(document);
			
			if(document.offers == null || document.offers.isEmpty())
				return false;

			globalAuditManager.audit("SELF QUIOSK - PROMOTIONS APPLIED", "");
			kioskAppActivity.selfCheckoutRefreshDocument(document);
			changeState(4);
			return true;
		}
		else 
			return false;
	}
	
	/**
	 * Only starts the document API on the activity and moves to state 4; the resulting document
	 * arrives later through onDocumentAPIApplied. Returns true whenever the module is active,
	 * whatever that call produces.
	 */
	private boolean applyDocumentAPI() {
		if(isDocumentAPIActive) {
			kioskAppActivity.selfCheckoutApplyDocumentAPI();
			changeState(4);
		}

		return isDocumentAPIActive;
	}
	
	/**
	 * Three decimals and a "kg" suffix, using the default locale's separator; for example 1.5
	 * becomes 1.500 kg. Null gives an empty string.
	 */
	private String formatWeight(BigDecimal weight) {
		if(weight != null) {
			DecimalFormat f = new DecimalFormat("0.000");
			return f.format(weight) + " kg";
		}
		
		return "";
	}

	/**
	 * Does nothing unless the scale is in use or the secondary scale is requested.
	 */
	public void start(boolean secondary) {
		if (useScale() || secondary) {
			globalAuditManager.audit("SELF QUIOSK - START READING SCALE", "Start reading scale device");
			restart(secondary);
		}
	}

	/**
	 * Stops the scale even when it will not be started again. restartingScale mutes weight
	 * callbacks during the swap, and the finally block clears it even if start throws.
	 */
	public void restart(boolean secondary) {
		restartingScale = true;
		try {
			scaleManager.stop();
			if (useScale() || secondary) {
				globalAuditManager.audit("SELF QUIOSK - RESTART READING SCALE", "Scale device controller restart (swap device)");
				scaleManager.start(secondary);
			}
		}
		finally {
			restartingScale = false;
		}
	}

	public void stop() {
		if (useScale() || isSecondaryScale()) {
			globalAuditManager.audit("SELF QUIOSK - STOP READING SCALE", "Stop reading scale device");
			scaleManager.stop();
		}
	}

	public void updateConfiguration() {
		mixAndMatch.updateConfiguration(configuration);
	}

	/**
	 * A sale is still starting while nothing is confirmed and no product or product list is
	 * pending; getCurrentProductList must never return null here.
	 */
	public boolean isStartingSale() {
		return productChecker.isEmpty() && productChecker.getCurrentProduct() == null && productChecker.getCurrentProductList().isEmpty();
	}
	
	public int getCurrentState() {
		return currentState;
	}
	
	/**
	 * Begins a new sale: clears the payment flags and loyalty card, reinitializes the checker and
	 * enters state -1, the state in which setInitialState can flag a loaded plate.
	 */
	public void initialize() {
    	reset();
		
		currentLoyaltyCard = null;
		productChecker.initialize(true);
		changeState(-1);
	}
	
	/**
	 * Clears only the payment flags and the pending price change; the state and the checker are
	 * untouched.
	 */
	public void reset() {
		isPaying = false;
		isAcceptedToPayWithCreditCard = false;
		isWaitingForPayment = false;
        lineToChangePrice = null;
	}
	
	public void checkDevices() {
		deviceManager.checkDevices();
	}
	
	/**
	 * Entry point for scanned codes. Empty codes are ignored. While waiting for assistance or
	 * paying, a scan can only be an assistance password. Otherwise what happens depends on the
	 * state, and states without a case below, such as 10, 12 and 14, ignore the scan.
	 */
	public void handleBarCode(String barCode) {
	    if(barCode.isEmpty()) return;

	    // Scanning the stored inactivity barcode again clears it.
	    if(barCode.equals(getInactivityBarcodeScanned())){
	    	//The inactivity barcode has been read again, so it is cleared
            setInactivityBarcodeScanned("");
        }
	    
		if(isWaitingForAssistance || isPaying) {
			checkAssistanceBarCode(barCode);
			return;
		}
		
		switch(currentState) {
		case -1:
		case 0:
		case 11:
			// Before loading a product with nothing confirmed, a negative reading, or a non-zero
			// reading under MIN_WEIGHT_INTERVAL, is zeroed by taring so drift is not mistaken for
			// the product.
			if(productChecker.isEmpty() && lastWeightReceived != null && (lastWeightReceived.compareTo(BigDecimal.ZERO) < 0 || lastWeightReceived.compareTo(BigDecimal.ZERO) != 0 && lastWeightReceived.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) < 0)) {
				tare();
			}
			
			// Stored before the search because the not-found path of onProductLoaded reads it
			// back.
			currentBarCode = barCode;
			productSearch.loadProduct(barCode, saleEditor.getPriceListId());
		    break;
			
		// In states 1, 2 and 3 a product scan is refused with a hint, but an assistance password
		// is still honoured first.
		case 1:
			if(!checkAssistanceBarCode(barCode)) //This is only to avoid don´t ignore the scan
				showMessage(MsgCloud.getMessage("MustPlaceProductBeforeReadOther"), false);
			break;
			
		case 2:
			if(!checkAssistanceBarCode(barCode)) //This is only to avoid don´t ignore the scan
				showMessage(MsgCloud.getMessage("MustReturnProductBeforeReadOther"), false);
			break;
			
		case 3:
			if(!checkAssistanceBarCode(barCode)) { //This is only to avoid don´t ignore the scan
				if(kioskAppActivity != null)
					kioskAppActivity.showSelfCheckoutFrame();
				showMessage(MsgCloud.getMessage("MustTakeProductBeforeReadOther"), false);
			}
			break;
			
		// State 99 falls through to 4: in both only assistance passwords are accepted.
		case 99:
			
		case 4:
			checkAssistanceBarCode(barCode);
			break;
			
		// In state 5 every scan is treated as a loyalty card.
		case 5:
			checkLoyaltyCard(barCode);
			break;
		}
	}
	/**
	 * Registers the line with the weight checker only; the sale document is not touched.
	 */
	public void addDocumentLine(DocumentLine newLine){
		productChecker.addDocumentLine(newLine);
	}

	public void setProductSize(ProductSize productSize){
		productSearch.setProduct(productSize, saleEditor.getPriceListId());
	}

	/**
	 * Sets the flag read by the assistance panel, then waits for assistance with cancelling
	 * allowed.
	 */
	public void handleBarCodeNotFound() {
		lastBarCodeNotRecognized = true;
		enterWaitForAssistantMode(true);
	}
	
	public boolean existsLoyaltyInstalled() {
		return isExternalLoyaltyActive || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());
	}
	
	/**
	 * Compares at most the first 15 characters, so a 20-character scan matches a password equal to
	 * its first 15. A seller password is tried before the shop's assistance password, which only
	 * counts when non-empty. It only notifies the listener and leaves the state unchanged.
	 */
	public boolean checkAssistanceBarCode(String assistanceCode) {
		if(assistanceCode.length() > 15)
			assistanceCode = assistanceCode.substring(0, 15);
		
		Seller seller = sellerAuthentication.getSellerbyPassword(assistanceCode);
		
		if(seller != null) {
			if(listener != null)
				listener.onSelfCheckoutAssistance(seller, isWaitingForPayment, false);

			return true;
		}
		else if(!configuration.getShopConfiguration().getAssistancePasswordSQ().isEmpty() && assistanceCode.equals(configuration.getShopConfiguration().getAssistancePasswordSQ())) {
			if(listener != null)
				listener.onSelfCheckoutAssistance(null, isWaitingForPayment, true);

			return true;
		}
		
		return false;
	}
	
	public LoyaltyCard getCurrentLoyaltyCard() {
		return currentLoyaltyCard;
	}
	
	/**
	 * Ignores null. The price list in force is captured before setLoyaltyCardData, and when the
	 * card names a different non-zero list every existing line is repriced with it. Ends with
	 * setInitialState so the state reflects the current plate.
	 */
	public void applyLoyaltyCard(LoyaltyCard card) {
		if(card == null) return;
		globalAuditManager.audit("SELF QUIOSK - LOYALTY CARD ASSIGNED", "ID: " + card.getAlias());
		currentLoyaltyCard = card;
		
		if(kioskAppActivity != null)
			kioskAppActivity.selfCheckOutFrame.hideLoyaltyRemainderPanel();

		int currentPriceListId = saleEditor.getPriceListId();
		saleEditor.setLoyaltyCardData(card, true);
		if(card.getPriceListId() != 0 && (currentPriceListId != card.getPriceListId())) {
			globalAuditManager.audit("SELF QUIOSK - PRICE LIST CHANGED", "Loyalty card have changed price list. " + " ID: " + card.getPriceListId());
			for (DocumentLine line : saleEditor.getDocument().getLines()) {
				productSearch.updatePriceFields(card.getPriceListId(), line);
			}
		}
		if(kioskAppActivity != null) {
			kioskAppActivity.showSelfCheckoutFrame();
			kioskAppActivity.showSelfCheckoutLoyaltyCard(card);
		}
		
		setInitialState();
	}
	
	/**
	 * Unlike applyLoyaltyCard this only stores the card and writes it into the document: no
	 * repricing, screen update or state change.
	 */
	public void setCurrentLoyaltyCard(LoyaltyCard card) {
		if(card != null) {
			currentLoyaltyCard = card;
			saleEditor.setLoyaltyCardData(card, true);
		}
	}
	
	/**
	 * Stores the card only; the document is not changed.
	 */
	public void assignCurrentLoyaltyCard(LoyaltyCard card) {
		currentLoyaltyCard = card;
	}
	
	public void removeCurrentLoyaltyCard() {
		if(currentLoyaltyCard != null) {
			currentLoyaltyCard = null;
			saleEditor.removeLoyaltyCard();
		}
	}
	
	/**
	 * Any non-null card number counts, including an empty string.
	 */
	public boolean hasLoyaltyCardAssigned() {
		return saleEditor.getDocument().getHeader().loyaltyCardNumber != null;
	}
	
	public boolean hasConfirmedProducts() {
		return !productChecker.isEmpty();
	}
	
	/**
	 * Requires a kiosk activity. When no mix-and-match or document API offer applies, payment
	 * selection opens directly.
	 */
	public void cancelLoyaltyRemainder() {
		kioskAppActivity.selfCheckOutFrame.hideLoyaltyRemainderPanel();
		
		if(!kioskAppActivity.selfCheckoutController.applyPromotionsAndApis())
			kioskAppActivity.showSelfCheckoutPaymentSelection();
	}
	
	/**
	 * False without a card or document. With a credit limit the limit plus the balance must cover
	 * the net total: limit 50, balance 10, total 55 gives 5, which is enough. Otherwise the
	 * balance alone must be at least the total.
	 */
	public boolean hasCurrentLoyaltyCardEnoughBalance() {
		if(currentLoyaltyCard != null && saleEditor.getDocument() != null) {
			BigDecimal balance = currentLoyaltyCard.getBalance();
			BigDecimal totalAmount = saleEditor.getDocument().getHeader().getNetAmount();
			
			if(currentLoyaltyCard.getLoyaltyCardType() != null && currentLoyaltyCard.getLoyaltyCardType().hasCreditLimitAmount())
				return currentLoyaltyCard.getLoyaltyCardType().getCreditLimitAmount().add(balance).subtract(totalAmount).compareTo(BigDecimal.ZERO) >= 0;
			else
				return balance.compareTo(totalAmount) >= 0;
		}
			
		return false;
	}

    public void handleWeight(BigDecimal currentWeigth) {
    	// The 90-second assistance timeout is checked on every reading before anything else, and a
    	// timeout ends assistance mode without processing that reading.
    	if(isInAssistanceMode && (System.currentTimeMillis() - startTimeOfAssistance) > 90000) { //Exit Assistance Edit Mode if it has been more than 1:30 minutes
    		globalAuditManager.audit("SELF QUIOSK - ASSISTANCE MODE TIMEOUT", "");
    		exitAssistanceEditMode();
    		return;
    	}
    	else if(isHandlingWeight || isPaying)
    		return;

		try {
			isHandlingWeight = true;

			// A reading that differs from the previous one, by any amount, restarts the stability
			// timer.
			boolean newWeight = lastWeightReceived == null || currentWeigth.compareTo(lastWeightReceived) != 0;
			// The plate is correct when it matches the expected total within MIN_WEIGHT_INTERVAL.
			boolean isCorrectWeighing = !WeightUtils.isWeightDifferent(productChecker.getTotalWeight(), currentWeigth, WeightUtils.MIN_WEIGHT_INTERVAL);

			// A negative reading with nothing expected also counts as correct, so tare drift below
			// zero does not raise a problem.
			if (productChecker.getTotalWeight().compareTo(BigDecimal.ZERO) == 0 && currentWeigth.compareTo(BigDecimal.ZERO) < 0) {
				isCorrectWeighing = true;
			}

			// A new reading resets stability. An unchanged reading held for more than 650 ms
			// becomes stable and is processed once more as new, then ignored until it changes.
			if (newWeight) {
				lastWeightReceived = currentWeigth;

				/* get current weight of product */
				isStabilized = false;
				startTimeOfLastWeight = System.currentTimeMillis();
			}
			else if(!isStabilized) {
				long diff = System.currentTimeMillis() - startTimeOfLastWeight;
				if (diff > 650) {
					isStabilized = true;
					newWeight = true;
				}
			}
			
			// In assistance mode new or freshly stable readings only refresh the panel.
			if(isInAssistanceMode && newWeight) {
				updateAssistancePanelState();
				return;
			}
			
			switch (currentState) {
				case 0:
				case 11:
					// In 0 and 11 a mismatch is acted on only when there is no activity or the
					// selling frame is visible. Expected 1.000 and reading 0.600 gives state 2;
					// reading 1.400 gives state 3.
					if (!newWeight)
						return;
					else if (isCorrectWeighing)
						setInitialState();
					else if (currentWeigth.compareTo(BigDecimal.ZERO) < 0)
						return;
					else if (kioskAppActivity == null || isInSellingFrame()) {
						if (productChecker.getTotalWeight().compareTo(currentWeigth) > 0)
							changeState(2);
						else
							changeState(3);
					}
					break;

				case 1:
					// While a product is expected, only a new reading that differs from the
					// confirmed total is validated, and never while the secondary scale is active.
					if (newWeight && !isCorrectWeighing && !scaleManager.isSecondary())//Prevents the weighing system being used up by increasing or decreasing the secondary weight.
						validateProductWeight(currentWeigth, isStabilized);
					break;

				case 2:
					if (isCorrectWeighing)
						setInitialState();
					break;

				// When the plate is correct again, state 3 is left only if no single product is
				// still pending; otherwise the reading is revalidated, unless the pending product
				// is waiting for help.
				case 3:
					if (isCorrectWeighing) {
						/* Change from excessive to confirmation of current weight */
						/* current product has not yet been confirmed */
						if (productChecker.getCurrentProduct() == null)
							setInitialState();
					}
					else if (!productChecker.currentProductNeedsAssistance()) //This is to don´t show a product that is not expected when it is waiting for help
						validateProductWeight(currentWeigth, isStabilized);
					break;

				// In portrait, a weight change while paying moves to 2 or 3, but
				// isWaitingForPayment stays set. In landscape such changes are ignored.
				case 4:
				case 5:
					if (ScreenHelper.isHorizontal)
						return;

					if (newWeight && !isCorrectWeighing) {
						
						if (productChecker.getTotalWeight().compareTo(currentWeigth) > 0) {
							changeState(2);
						}
						else {
							changeState(3);
						}
					}
					break;

				// Other states, such as 10, 14 and 99, ignore primary weight.
				default:
					return;
            }
        }
		finally {
			isHandlingWeight = false;
		}
    }
    
    /**
     * With an activity this shows the frame, stores whether cancelling is allowed and enters state
     * 99. Without one it sets isWaitingForAssistance and notifies the listener. The LED turns red
     * either way.
     */
    public void enterWaitForAssistantMode(boolean allowCancel) {
    	if(kioskAppActivity != null) {
			kioskAppActivity.showSelfCheckoutFrame();
    		kioskAppActivity.selfCheckOutFrame.canCancelAssistance = allowCancel;
			if(currentState != 99)
				changeState(99);
	    }
	    else {
	    	isWaitingForAssistance = true;
	    	listener.onWaitForAssistanceMode(allowCancel);
	    }

		ledDisplayManager.turnOnRed();
    }
    
    /**
     * Drops a pending product that needed help, returns state 5 to 0, and with an activity
     * recomputes the state from the plate weight before turning the LED off.
     */
    public void exitWaitForAssistanceMode() {
		isWaitingForAssistance = false;
		lastBarCodeNotRecognized = false;

		if(productChecker.existsNotConfirmedProduct() && productChecker.getCurrentProduct().needAssistance)
			productChecker.clearCurrentProduct();

		if(currentState == 5)
			changeState(0);

		if (kioskAppActivity != null) {
			refreshCurrentState();
        }

		ledDisplayManager.turnOff();
    }
    
    /**
     * Offers are cancelled first when payment was pending, so staff edit the lines as they were
     * before the offers. The start time feeds the 90-second timeout in handleWeight.
     */
    public void enterAssistanceEditMode(String sellerName) {
    	if(isWaitingForPayment || currentState == 4)
    		cancelOffers();

    	isInAssistanceMode = true;
    	startTimeOfAssistance = System.currentTimeMillis();
    	if(kioskAppActivity != null)
			kioskAppActivity.selfCheckOutFrame.setAssistanceEditMode(true);
    	else if(listener != null)
			listener.onAssistanceModeSet(true);

    	updateAssistancePanelState();
    	globalAuditManager.audit("SELF QUIOSK - ENTER ASSISTANCE MODE", "Seller : " + sellerName);
		ledDisplayManager.turnOnRed();
    }

	/**
	 * Like entering assistance mode, this first undoes offers when leaving payment, then returns
	 * to scanning in state 0.
	 */
	public void enterBarCodeReadMode() {
		if (isWaitingForPayment || currentState == 4)
			cancelOffers();

		if (kioskAppActivity != null) {
			kioskAppActivity.selfCheckOutFrame.setBarCodeReadMode();
		}

		globalAuditManager.audit("SELF QUIOSK - ENTER BARCODE READ MODE", "Back from payment");
		changeState(0);
	}

	/**
	 * Does nothing unless assistance mode is on.
	 */
	public void exitAssistanceEditMode() {
		if(isInAssistanceMode) {
			isInAssistanceMode = false;
			lastBarCodeNotRecognized = false;
			
			// In state 14 the pending product is kept so the action that follows can still use it;
			// otherwise it is discarded.
			if(getCurrentState() != 14)
				productChecker.clearCurrentProduct();

			if(kioskAppActivity != null) {
				kioskAppActivity.runOnUiThread(() -> kioskAppActivity.selfCheckOutFrame.setAssistanceEditMode(false));

				refreshCurrentState();
			}
	    	else if(listener != null)
	    		listener.onAssistanceModeSet(false);

			globalAuditManager.audit("SELF QUIOSK - EXIT ASSISTANCE MODE", "");
			ledDisplayManager.turnOff();
		}
	}
	
	/**
	 * Recomputes the panel from the current state. When a weight problem (2 or 3) has turned into
	 * 0 or 11 and no product is waiting for help, assistance mode ends by itself.
	 */
	public void updateAssistancePanelState() {
		if(kioskAppActivity != null)
			kioskAppActivity.updateLastActivityTime();

		final AssistancePanelState state = getCurrentAssistanceState();

		auditStateChanges(currentState, state.stateId);

		boolean isCurrentProductWithPossibleAssistance = productChecker.getCurrentProduct() != null && productChecker.getCurrentProduct().needAssistance;
		if((currentState == 2 || currentState == 3) &&
				(state.stateId == 0 || state.stateId == 11) &&
				!isCurrentProductWithPossibleAssistance) {

			exitAssistanceEditMode();
			return;
		}

		// With an activity, currentState is written directly rather than through changeState, so
		// there is no listener notification and the frame's state view is not redrawn, only the
		// panel. Without an activity the state is left as it is.
		if(kioskAppActivity != null) {
			currentState = state.stateId;
			kioskAppActivity.runOnUiThread(() -> kioskAppActivity.selfCheckOutFrame.updateAssistancePanelState(state));
		}
	}
	
	/**
	 * Snapshot shown on the assistance panel; the getters turn null text into empty strings.
	 */
	public static class AssistancePanelState {
		public String productName;
		byte[] productImage;
		String problemDescription;
		String actualWeight;
		String expectedWeight;
		public int stateId;
		/**
		 * Indicates if the product needs attention
		 */
		public boolean existsProductToConfirm = false;

		/**
		 * Indicates if the current weight is already the product
		 */
		public boolean areWeightOfProduct = false;

		public String getProblemDescription() {
			return problemDescription == null ? "" : problemDescription;
		}

		public String getProductName() {
			return productName == null ? "" : productName;
		}

		public String getExpectedWeight() {
			return expectedWeight == null ? "" : expectedWeight;
		}

		public String getActualWeight() {
			return actualWeight == null ? "" : actualWeight;
		}
	}
	
	/**
	 * Joins each line as units, " x ", then the product name, separated by commas.
	 */
	private String getLinesDescriptions(List<DocumentLine> lines) {
		return lines.stream().map(p -> p.getUnits() + " x " + p.getProductName()).filter(name -> !name.isEmpty()).collect(Collectors.joining(", "));
	}

	/**
	 * Priority: pending payment (4, no details), then pending deletions (7), then an unrecognized
	 * barcode (0, showing the code), then state 14, then the weight comparison. Side effect: the
	 * one-shot customerIsWaitingToDeleteProduct flag is cleared when used.
	 */
	public AssistancePanelState getCurrentAssistanceState() {
		AssistancePanelState state = new AssistancePanelState();

		state.stateId = currentState;

		if (isWaitingForPayment) {
			state.stateId = 4;
		}
		else if (!linesToDelete.isEmpty()) {
			state.problemDescription = MsgCloud.getMessage("DeleteLineRequired");
			state.productName = getLinesDescriptions(linesToDelete);
			state.stateId = 7;
		}
		else if(lastBarCodeNotRecognized) {
			state.problemDescription = MsgCloud.getMessage("BarCodeNotFound");
			state.productName = currentBarCode;
			state.stateId = 0;
		}
		else if (currentState == 14) {
			if(productChecker.getCurrentProduct() != null) {
				if(productChecker.getCurrentProduct().needAssistance) {
					state.problemDescription = MsgCloud.getMessage("NeedHelp");
					state.stateId = 14;
				}

		        state.productName = productChecker.getCurrentProduct().productName;
		        state.productImage = productChecker.getCurrentProduct().image;
			}
		}
		else {
			BigDecimal expectedWeight = productChecker.getTotalWeight();
			
			// With no reading yet, the result depends only on whether a product is pending.
			if (lastWeightReceived == null) {
				if(productChecker.existsNotConfirmedProduct()) {
					state.problemDescription = MsgCloud.getMessage(useScale() ? "MustAddProductToScale" : "ProductNeedHelp");
					state.productName = productChecker.getCurrentProduct().productName;
					state.productImage = productChecker.getCurrentProduct().image;
					state.stateId = 1;
				}
				else {
					state.problemDescription = MsgCloud.getMessage("AllIsOk");
		            state.stateId = 0;
				}
			}
		    else if (WeightUtils.isWeightDifferent(expectedWeight, lastWeightReceived, WeightUtils.MIN_WEIGHT_INTERVAL)) {
		    	if(customerIsWaitingToDeleteProduct) {
					customerIsWaitingToDeleteProduct = false;
					state.problemDescription = MsgCloud.getMessage("CustomerSolicitDeleteOneProduct");
					state.stateId = 3;
		    	}
		    	else if (lastWeightReceived != null && expectedWeight.compareTo(lastWeightReceived) > 0) {
			    	state.problemDescription = MsgCloud.getMessage("MustReturnMissingProduct");
		    		state.expectedWeight = MsgCloud.getMessage("ExpectedWeight") + ": " + formatWeight(expectedWeight);
			    	state.actualWeight = MsgCloud.getMessage("CurrentWeight") + ": " + formatWeight(lastWeightReceived);
			    	state.stateId = 2;
			    	return state;
		    	}
		    	else {
		    		state.areWeightOfProduct = false;
		    	}

		    	// Too heavy with nothing pending means an unscanned item is on the plate.
		    	if (!productChecker.existsNotConfirmedProduct() && (productChecker.getCurrentProductList() == null || productChecker.getCurrentProductList().isEmpty())) {
					state.problemDescription = MsgCloud.getMessage("MustRemoveNotExpectedProduct");
					state.existsProductToConfirm = false;
					state.expectedWeight = MsgCloud.getMessage("ExpectedWeight") + ": " + formatWeight(expectedWeight);
					state.actualWeight = MsgCloud.getMessage("CurrentWeight") + ": " + formatWeight(lastWeightReceived);
				}
				else {
					state.existsProductToConfirm = true;
					SelfCheckoutProductInfo currentProduct = productChecker.getCurrentProduct();
					// The extra weight is attributed to the pending product: expected 2.000 and
					// reading 2.350 give 0.350.
					BigDecimal realWeightOfProduct = lastWeightReceived.subtract(expectedWeight);

					if(currentProduct != null) {
						state.productName = currentProduct.productName;
						state.productImage = currentProduct.image;

						// For a product needing help, the extra weight is compared with its
						// default weight within its tolerance. The weight details are shown only
						// when they disagree.
						if (currentProduct.needAssistance) {
							state.areWeightOfProduct = WeightUtils.isSameWeight(currentProduct.defaultWeight, realWeightOfProduct, currentProduct.getWeightTolerancePercentage());

							if (state.areWeightOfProduct) {
								state.problemDescription = MsgCloud.getMessage("ProductNeedHelp");
							}
							else {
								state.problemDescription = MsgCloud.getMessage("WeightProductNotExpected") + "\n" + MsgCloud.getMessage("ProductNeedHelp");
								state.actualWeight = MsgCloud.getMessage("CurrentWeight") + ": " + formatWeight(realWeightOfProduct);
								// Zero units count as one, so the expected weight shown is the
								// default weight times one.
								BigDecimal realCurrentUnits = (currentProduct.currentUnits == 0 ? BigDecimal.ONE : BigDecimal.valueOf(currentProduct.currentUnits));
								state.expectedWeight = MsgCloud.getMessage("ExpectedWeight") + ": " + formatWeight(currentProduct.defaultWeight.multiply(realCurrentUnits));
							}
						}
						else {
							state.problemDescription = MsgCloud.getMessage("WeightProductNotExpected");
							state.actualWeight = MsgCloud.getMessage("CurrentWeight") + ": " + formatWeight(realWeightOfProduct);
							BigDecimal realCurrentUnits = (currentProduct.currentUnits == 0 ? BigDecimal.ONE : BigDecimal.valueOf(currentProduct.currentUnits));
							state.expectedWeight = MsgCloud.getMessage("ExpectedWeight") + ": " + formatWeight(currentProduct.defaultWeight.multiply(realCurrentUnits));
						}
					}
					else if(productChecker.getCurrentProductList() != null && !productChecker.getCurrentProductList().isEmpty()) {
						state.problemDescription = MsgCloud.getMessage("WeightProductNotExpected");
						state.actualWeight = MsgCloud.getMessage("CurrentWeight") + ": " + formatWeight(realWeightOfProduct);
						state.expectedWeight = MsgCloud.getMessage("ExpectedWeight") + ": " + formatWeight(productChecker.getProductListWeight());
					}
				}

	            state.stateId = 3;
		    }
		    else if(!productChecker.existsNotConfirmedProduct()) {
				state.problemDescription = MsgCloud.getMessage("AllIsOk");
				state.stateId = 0;
			}
			else {
		    	state.problemDescription = MsgCloud.getMessage("MustAddProductToScale");
		    	state.stateId = 1;
		        
		        if (productChecker.getCurrentProduct() != null) {
		        	if(productChecker.getCurrentProduct().needAssistance) {
		        		state.problemDescription = MsgCloud.getMessage("NeedHelp");
				    	state.stateId = 14;
		        	}
		        	
			        state.productName = productChecker.getCurrentProduct().productName;
			        state.productImage = productChecker.getCurrentProduct().image;
		        }
			}
		}
		
		return state;
	}
	
	/**
	 * Discards the pending product. In states 1, 10, 3 and 14 it also leaves assistance mode and
	 * returns to scanning; otherwise it only refreshes the panel.
	 */
	public void cancelLastRead() {
		globalAuditManager.audit("SELF QUIOSK - ASSISTANCE ACTION", "Canceled last Scanner Read");
		productChecker.clearCurrentProduct();
		
		if(currentState == 1 || currentState == 10 || currentState == 3 || currentState == 14) {
			exitAssistanceEditMode();
			changeState(0);
		}
		else
			updateAssistancePanelState();
	}
	
	public void clearCurrentProduct() {
		productChecker.clearCurrentProduct();
	}
	
	/**
	 * The product is read before exitAssistanceEditMode, which can change the state. It then
	 * follows the same routing as onProductLoaded: pack-sold to 12, scale to 1, otherwise accepted
	 * at once.
	 */
	public void approveCurrentProduct() {
		globalAuditManager.audit("SELF QUIOSK - ASSISTANCE ACTION", "Current product assistance require accepted");
		SelfCheckoutProductInfo product = productChecker.getCurrentProduct();
		exitAssistanceEditMode();
		if ((getCurrentState() == 10 || configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation) && product.packSoldProduct) {
			changeState(12);
		}
		else if(useScale())
			changeState(1);
		else
			acceptProductWithoutWeightValidation();
	}
	
	public void acceptWeightOfCurrentProduct() {
		globalAuditManager.audit("SELF QUIOSK - ASSISTANCE ACTION", "Weight of current product accepted");
		productChecker.acceptWeightOfCurrentProduct();
		// Revalidates against the last reading with stability false, so a failed match cannot fall
		// back to state 3 in the single-product branches.
		validateProductWeight(lastWeightReceived, false);
		exitAssistanceEditMode();
	}

	/**
	 * Second bussiness logic methods without weighing control 
	 */
	public void acceptProductWithoutWeightValidation() {
		SelfCheckoutProductInfo product = productChecker.getCurrentProduct();
		if(product != null) {
			globalAuditManager.audit("SELF QUIOSK - ASSISTANCE ACTION", "Current product accepted without weight validation");
                        // A product with zero units is accepted as one unit and marked to skip
                        // weighing.
                        if (product.currentUnits == 0){
                            product.currentUnits = 1;
                            product.skipWeight = true;
                        }
			addNewProduct(product);
			exitAssistanceEditMode();
		}
	}
	
	public void tare() {
        if(useScale())
        	scaleManager.tare();
    }
	
	public void refreshCurrentState() {
		// Recomputes the state from the last reading: within MIN_WEIGHT_INTERVAL goes to the
		// initial state, lighter goes to 2, heavier goes to 3, and no reading goes to the initial
		// state.
		if(isWaitingForPayment)
			changeState(4);

		BigDecimal totalWeight = productChecker.getTotalWeight();
		if(lastWeightReceived != null) {
			if(!WeightUtils.isWeightDifferent(totalWeight, lastWeightReceived, WeightUtils.MIN_WEIGHT_INTERVAL)) {
				setInitialState();
			}
			else if(totalWeight.compareTo(lastWeightReceived) > 0) {
				changeState(2);
			}
			else {
				changeState(3);
			}
		}
		else
			setInitialState();
	}

	/**
	 * While payment is pending this always lands on 4. Otherwise a pending product leads to 1, and
	 * a plate loaded before the first scan (from state -1) leads to 3. States 11 and 9 are left as
	 * they are; everything else returns to 0.
	 */
	public void setInitialState() {
		if(!isWaitingForPayment && currentState != 4) {
			if (productChecker.existsNotConfirmedProduct() || !productChecker.getCurrentProductList().isEmpty())
				changeState(1);
			else {
				if (currentState == -1 && productChecker.isEmpty() && lastWeightReceived != null && lastWeightReceived.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) > 0) {
					changeState(3);
					return;
				}
				
				if(currentState != 11 && currentState != 9)
					changeState(0);
			}
		}
		else
			changeState(4); 
	}
	
	public void changeState(int newState) {
		changeState(newState, false);
	}
	
	/**
	 * Refreshes the activity's last-activity time even when nothing changes. The audit, screen
	 * update and listener notification happen only on a real change, or when isReadingSetup forces
	 * them.
	 */
	public void changeState(int newState, boolean isReadingSetup) {
		if(kioskAppActivity != null)
			kioskAppActivity.updateLastActivityTime();

		if(newState != currentState || isReadingSetup) {
			 auditStateChanges(currentState, newState);
		     currentState = newState;

			SelfCheckoutProductInfo currentProduct = null;
			// Only state 1 passes the pending product to the screen. Entering 4 sets
			// isWaitingForPayment, which only reset and cancelOffers clear.
			if(newState == 1)
		    	currentProduct = productChecker.getCurrentProduct();
			else if(newState == 4)
				isWaitingForPayment = true;

			updateStateInScreen(newState, currentProduct);

			if(listener != null)
				listener.onStateChanged();
		}
	}
	
	public void addLineToScreen(final DocumentLine newLine) {
		if(kioskAppActivity != null)
			kioskAppActivity.runOnUiThread(() -> kioskAppActivity.selfCheckOutFrame.addDocumentLine(getCurrentDocument(), newLine));
	}
	
	/**
	 * Removes the line from both the sale and the checker so the expected total drops. From
	 * assistance edit mode it then forces state 3 after the panel refresh.
	 */
	public void deleteLine(DocumentLine line, boolean isFromAssistanceEditMode ){
		saleEditor.deleteLine(line);
		productChecker.deleteLine(line);

		updateAssistancePanelState();
		if(isFromAssistanceEditMode)
			changeState(3);
		String details = line.getUnits() + " x " + line.getProductName();
    	globalAuditManager.audit("SELF QUIOSK - LINE DELETED", details);
	}
	
	/**
	 * Wrapped in an ArrayList because Collections.singletonList is immutable, and the later
	 * clear() would throw UnsupportedOperationException.
	 */
	public void askForLineDeletion(DocumentLine line) {
		askForLinesDeletion(new ArrayList<>(Collections.singletonList(line)));
	}

	/**
	 * The caller's list is stored by reference, so cancelling or accepting clears that same list.
	 */
	public void askForLinesDeletion(List<DocumentLine> lines) {
		linesToDelete = lines;
		enterWaitForAssistantMode(true);
	}
	
	public void cancelLineDeletion() {
		linesToDelete.clear();
		exitAssistanceEditMode();
	}

	/**
	 * Only the first pending line is deleted, through the frame. Without an activity nothing is
	 * deleted, but the list is still cleared.
	 */
	public void acceptLineDeletion() {
		if (kioskAppActivity != null && !linesToDelete.isEmpty()) {
			kioskAppActivity.selfCheckOutFrame.deleteLine(getCurrentDocument(), linesToDelete.get(0), true);
		}

		linesToDelete.clear();
		exitAssistanceEditMode();
	}
	
	public boolean applyPromotionsAndApis() {
		// The clone is taken before either calculation so cancelOffers can restore the lines
		// exactly. Mix-and-match runs before the document API, and the clone is kept only if one
		// of them applied.
		linesBeforePromotions = saleEditor.getDocument().getLines().cloneLines(); //Save lines before promotion to allow to cancel them
		
		boolean appliedMixAndMatch = applyMixAndMatchPromotions();
		boolean appliedDocumentAPI = applyDocumentAPI();
		
		boolean areOffersApplied = appliedMixAndMatch || appliedDocumentAPI;
		if(!areOffersApplied)
			linesBeforePromotions = null;

		return areOffersApplied;	
	}
	
	public void onDocumentAPIApplied(Document document) {
		globalAuditManager.audit("SELF QUIOSK - DOCUMENT API APPLIED", "");
		kioskAppActivity.selfCheckoutRefreshDocument(document);
	}
	
	/**
	 * Does nothing when no snapshot exists. Otherwise it restores the lines, drops the offers,
	 * recalculates, marks the document modified and clears the payment flag. The state is set
	 * straight to 0 without changeState, so no audit or listener call happens. The snapshot is
	 * kept, so a second call restores it again.
	 */
	public void cancelOffers() {
		Document document = saleEditor.getDocument();
		
		if(linesBeforePromotions != null) {
			document.setLines(linesBeforePromotions);
			document.offers = null;
			
			saleEditor.recalculate();
			document.getHeader().setModified(true);
			document.setModified(true);
			isWaitingForPayment = false;

			if(kioskAppActivity != null)
				kioskAppActivity.selfCheckoutRefreshDocument(document);
			
			currentState = 0;
			globalAuditManager.audit("SELF QUIOSK - PROMOTIONS CANCELED", "Promotions are canceled because of an intervention");
		}
	}
	
	/**
	 * Refreshes the state only if the flag was actually set.
	 */
	public void disableIsPayingFlag() {
		if(isPaying) { 
			isPaying = false;
			refreshCurrentState();
		}
	}
	
	@Override
	public Document getCurrentDocument() {
		return saleEditor.getDocument();
	}
	
	public String getCurrentEmail(){
		if (getCurrentDocument() != null && getCurrentDocument().getHeader().getCustomer() != null)
			return getCurrentDocument().getHeader().getCustomer().getEmail();

		return null;
	}
	
	public void setLineToChangePrice(DocumentLine lineToChange) {
		lineToChangePrice = lineToChange;
	}
	
    /**
     * Ignores a null or zero price and calls without a target line. Requires a kiosk activity for
     * the refresh.
     */
    public void changePrice(BigDecimal price) {
        if (price != null && price.compareTo(BigDecimal.ZERO) != 0 && lineToChangePrice != null) {

            String details = lineToChangePrice.getProductName() + " > " + price;
            globalAuditManager.audit("SELF QUIOSK - CHANGE PRICE", details);

            // The line is marked selected because the editor applies the price to selected lines.
            lineToChangePrice.isSelected = true;
            
            saleEditor.setPriceToSelectedLines(null, price);
            kioskAppActivity.selfCheckoutRefreshDocument(getCurrentDocument());
            lineToChangePrice = null;
        }
	}

	public void refreshProductDescriptions() {
		saleEditor.refreshProductDescriptions();
    }
	
	/**
	 * True for a self-checkout license on hardware that cannot run the full kiosk; dereferences
	 * kioskAppActivity.
	 */
	public boolean isSelfCheckoutInConfigurationMode() {
		return configuration != null && 
			   configuration.isSelfCheckoutLicense() &&
			   !kioskAppActivity.isSelfQuioskFullSupportedHardware(); //If the hardware is not valid for a full supported self quiosk then return true
	}


	public boolean useScale() {
		return !configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation;
	}

	/**
	 * Works on a copy, so callers cannot change the published list. Null entries are dropped,
	 * since a lookup by id can return null, and the rest are sorted by id in descending order, for
	 * example 1000001, 1000000, 5.
	 */
	public List<PaymentMean> getPaymentMeans() {
		final List<PaymentMean> pms = new ArrayList<>(loadedPaymentMeans);

		pms.removeIf(pm -> pm == null);
		pms.sort((pm1, pm2) -> pm2.paymentMeanId - pm1.paymentMeanId);
		return pms;
	}

	/**
	 * Builds the raw resource name "<base>_<screenSize>", for example state 2 with size 7 gives
	 * return_product_7. Returns -1 without a context, and whatever getIdentifier returns
	 * otherwise, which is 0 when no resource matches. States missing from the table give a bare
	 * "_<size>" name.
	 */
	public int getSoundResource(int state, int screenSize) {
		if (context == null)
			return -1;

		String commonResource = "";
		switch (state) {
			case 0:
				commonResource = "read_product";
				break;
			case 1:
				commonResource = "put_product";
				break;
			case 2:
				commonResource = "return_product";
				break;
			case 3:
				commonResource = "remove_product";
				break;
			case 4:
				commonResource = "press_pay";
				break;
			case 6:
				commonResource = "thank_you";
				break;
			case 99:
				commonResource = "wait_assistance";
				break;
		}

		String fileName = commonResource + "_" + screenSize;
		int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
		return resId;
	}

	/**
	 * States without a message return an empty string.
	 */
	public String getStateMessage() {
		switch (getCurrentState()) {
			case 0:
				return MsgCloud.getMessage("ScanAProduct2");
			case 1:
				return MsgCloud.getMessage("PutProductOnPlate2");
			case 2:
				return MsgCloud.getMessage("PleaseReturnProductsToPlate2") + ". " + MsgCloud.getMessage("AskForHelpRemove");
			case 3:
				return MsgCloud.getMessage("UnknownProduct") + ". " + MsgCloud.getMessage("PleaseRemoveProductFromPlate2");
			case 4:
				return MsgCloud.getMessage("SelectAPaymentMeanForFinishing");
		}

		return "";
	}

	public SelfCheckoutProductInfo getLastProductInfo() {
		if(productChecker != null)
			return productChecker.getCurrentProduct();
		else
			return null;
	}

	public List<SelfCheckoutProductInfo> getLastProductsList() {
		if(productChecker != null)
			return productChecker.getCurrentProductList();
		else
			return null;
	}

	public void setCurrentWeightProductSize(ProductSize currentWeightProductSize) {
		this.currentWeightProductSize = currentWeightProductSize;
	}

	public boolean isSecondaryScale() {
		if(scaleManager != null)
			return scaleManager.isSecondary();

		return false;
	}

	/**
	 * Runs on its own thread and calls the listener from it. On a connection error the previous
	 * families stay and the listener still gets the completion callback after the error.
	 */
	public void loadFamilies(final int languageId, final int priceListId, final int eventId) {
		new Thread(() -> {
            try {
                List<Family> configuredFamilies = daoFamily.getKioskConfigFamilies(languageId, priceListId, eventId);
                families = configuredFamilies;
            } catch (ConnectionException ex) {
				listener.onSelfQuioskError(ex.getMessage());
            }
            listener.onFamiliesAndSubFamiliesLoaded(families);
        }).start();
	}

    public List<Family> getFamilies() {
        return families;
    }

	/**
	 * Lines from an external importer skip weight validation: they go straight into the sale and
	 * onto the screen, and the state returns to 0.
	 */
	@Override
	public void addExternalLine(DocumentLine line) {
		productChecker.clearCurrentProduct();
		saleEditor.addNewLine(line, false);
		addLineToScreen(line);
		changeState(0);
	}

	@Override
	public void sendException(Exception ex) {
		if(listener != null)
			listener.onSelfQuioskError(ex.getMessage());
	}

    public void turnLEDGreen() {
        ledDisplayManager.turnOnGreen();
    }

    public void turnLEDRed() {
        ledDisplayManager.turnOnRed();
    }

    public void turnLEDOff() {
        ledDisplayManager.turnOff();
    }

	/**
	 * Families reload asynchronously, but line names are refreshed right away. A lookup failure is
	 * rethrown unchecked and stops the loop at that line.
	 */
	public void reloadLanguage() {
		loadFamilies(MsgCloud.getLanguageId(), configuration.getDefaultPriceList().priceListId, 10);
		if (getCurrentDocument() != null) {
			for(DocumentLine line: getCurrentDocument().getLines()) {
				try {
					line.setProductName(daoProduct.getProductName(line.productId));
				} catch (ConnectionException e) {

					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Builds the language selector off the UI thread. The local language always comes first; for
	 * example shop [3,4], default 5 and local 4 give [4,5,3]. With one language or fewer the list
	 * stays empty, and onLanguagesLoaded fires even after an error.
	 */
	public void loadLanguages() {
		Thread thread = new Thread(() -> {
			try {
				languageList = new ArrayList<>();
				List<Integer> workingLanguages = daoShop.getShopLanguages(configuration.getShop().shopId);

				// The default kiosk language is added only if it is positive and missing from the
				// shop list.
				if (configuration.getPosConfiguration().defaultKioskLanguageId > 0 && !workingLanguages.contains(configuration.getPosConfiguration().defaultKioskLanguageId))
					workingLanguages.add(0, configuration.getPosConfiguration().defaultKioskLanguageId);

				// Removal by Integer.valueOf removes the value, not the index, before the local
				// language is reinserted at the front.
				workingLanguages.remove(Integer.valueOf(configuration.getLocalConfiguration().languageId));
				workingLanguages.add(0, configuration.getLocalConfiguration().languageId);

				if (workingLanguages.size() > 1) {
					int dimension = ScreenHelper.getScaled(60);

					for (int id : workingLanguages) {
						Bitmap languageBitmap = KioskLanguageHelper.getLanguageBitmap(context, id, configuration.getShop().getCountryIsoCode());

						if (languageBitmap != null)
							languageBitmap = Bitmap.createScaledBitmap(languageBitmap, dimension, dimension, true);

						languageList.add(new LanguageSelectorCompleteItem(languageBitmap, LanguageUtils.getLanguageName(id), LanguageUtils.getLanguageIsoCode(id), id));
					}
				}

				listener.onLanguagesLoaded();
			} catch (ConnectionException e) {
				listener.onSelfQuioskError(e.getMessage());
				listener.onLanguagesLoaded();
			}
		});
		thread.start();
	}

	public List<LanguageSelectorCompleteItem> getLanguageList() {
		if (languageList == null)
			languageList = new ArrayList<>();

		return languageList;
	}

	//region PAYMENT_GATEWAY_SUPPORT
	public void loadPaymentMeans(boolean hasLoyalty) {
		// Filter 0 keeps every payment mean; see the two-argument overload.
		loadPaymentMeans(hasLoyalty, 0);
	}

	/**
	 * Removed first so the loyalty payment mean, kept under id 1000001, is present only when
	 * hasLoyalty is true.
	 */
	private void addLoyaltyPaymentMean(boolean hasLoyalty) throws ConnectionException {
		paymentMeans.remove(1000001);

		if (hasLoyalty) {
			paymentMeans.put(1000001, daoPaymentMean.getPaymentMeanById(1000001));
		}
	}

	/**
	 * Keeps the kiosk's configured ids in their configured order, taking the matching entries from
	 * the language-specific configurable list; ids with no match are dropped.
	 */
	private List<PaymentMean> getConfiguredPaymentMeans() {
		int languageId = MsgCloud.getLanguageId();

		List<Integer> configuredPaymentMeanIds = configuration.getPosConfiguration().getKioskPaymentMeanIds();
		List<PaymentMean> paymentMeansToFill = new ArrayList<>(configuredPaymentMeanIds.size());
		List<PaymentMean> tQuioskConfigurablePaymentMeans = configuration.getTQuioskConfigurablePaymentMeans(languageId);
		for (Integer paymentMeanId : configuredPaymentMeanIds) {
			for (PaymentMean pm : tQuioskConfigurablePaymentMeans) {
				if (pm.paymentMeanId == paymentMeanId)
					paymentMeansToFill.add(pm);
			}
		}
		return paymentMeansToFill;
	}

	/**
	 * Rebuilds the map on a new thread under its lock. Cash (1000000) is added if allowed, then
	 * loyalty, then the gateway means; after that the kiosk ids are added. Filter 1 keeps cash
	 * plus gateway-capable means, and filter 2 keeps only gateway-capable ones. Errors only reach
	 * the listener and leave the last published list unchanged.
	 */
	public void loadPaymentMeans(boolean hasLoyalty, int filterDepositOfCash) {
		new Thread(() -> {
			synchronized (paymentMeans) {
			int gatewaysCount = paymentGatewayUtils.getUsablePaymentMeanCount();

			paymentMeans.clear();

			try {
				if (configuration.getPosConfiguration().kioskAllowCash) {
					paymentMeans.put(1000000, daoPaymentMean.getPaymentMeanById(1000000));
				}

				addLoyaltyPaymentMean(hasLoyalty);

				// With exactly one usable gateway, only that embedded or external gateway's mean
				// is added; otherwise every gateway that has an associated payment mean
				// contributes its mean.
				if (configuration.getPosConfiguration().kioskAllowCreditCard && paymentGatewayUtils.getUsablePaymentMeanCount() > 0) {
					if (gatewaysCount == 1) {
						if (paymentGatewayUtils.getEmbeddedPaymentGatewayCount() == 1) { //if there is only one paymentGateway that paymentMean is at index 0
							String gatewayName = paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames().get(0);
							PaymentMean mean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
							if (mean != null)
								paymentMeans.put(mean.paymentMeanId, mean);
						} else if (paymentGatewayUtils.getExternalPaymentGatewayCount() == 1) {
							String gatewayName = paymentGatewayUtils.getAllExternalPaymentGatewayNames().get(0);
							PaymentMean mean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
							paymentMeans.put(mean.paymentMeanId, mean);
						}
					} else {//get pms from embedded and external payment gateways
						for (String gatewayName : paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames()) {
							if (!paymentGatewayUtils.isPaymentGatewayAssociatedToPaymentMean(gatewayName))
								continue;

							PaymentMean mean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
							paymentMeans.put(mean.paymentMeanId, mean);
						}

						for (String gatewayName : paymentGatewayUtils.getAllExternalPaymentGatewayNames()) {
							if (!paymentGatewayUtils.isPaymentGatewayAssociatedToPaymentMean(gatewayName))
								continue;

							PaymentMean mean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
							paymentMeans.put(mean.paymentMeanId, mean);
						}
					}
				} else {
					// When card payment is not offered, id 1 is removed.
					paymentMeans.remove(1);
				}

				List<PaymentMean> configuredPaymentMeans = getConfiguredPaymentMeans();
				List<Integer> permittedPaymentMeans = new ArrayList<>(configuration.getPosConfiguration().getKioskPaymentMeanIds());
				if (!permittedPaymentMeans.isEmpty()) {
					// While a cash-in document is active, configured means flagged as credit are
					// left out of the permitted ids.
					if (cashInController.getCurrentDocument() != null){
						List<Integer> ids = new ArrayList<>();
						for (PaymentMean pm : configuredPaymentMeans) {
							for (int id : permittedPaymentMeans) {
								if (pm.paymentMeanId == id && pm.isCredit) {
									ids.add(id);
								}
							}
						}
						if (!ids.isEmpty())
							permittedPaymentMeans.removeAll(ids);
					}

					for (int pmId : permittedPaymentMeans) {
						paymentMeans.put(pmId, daoPaymentMean.getPaymentMeanById(pmId));
					}
				}

				// The filters run after all inserts, so they also remove means added by the
				// configured kiosk ids.
				if (filterDepositOfCash == 1) {
					paymentMeans.entrySet().removeIf(entry ->
							isNonCashEntryUnusable(entry));
				}

				if (filterDepositOfCash == 2) {
					// keep only payment means that can execute a payment gateway
					paymentMeans.entrySet().removeIf(entry ->
							isEntryUnusable(entry));
				}

				// Published as a fresh list only after the map is complete.
				loadedPaymentMeans = new ArrayList<>(paymentMeans.values());
				if (listener != null) {
					listener.onPaymentMeansLoaded();
				}
			} catch (Exception ex) {
				listener.onSelfQuioskError(ex.getMessage());
			}
			}
		}).start();
	}

	/**
	 * Cash (1000000) is always kept; any other mean is unusable when it cannot run a payment
	 * gateway.
	 */
	private boolean isNonCashEntryUnusable(Map.Entry entry) {
		return ((Integer) entry.getKey()).intValue() != 1000000 && !canPaymentMeanExecutePaymentGateway((PaymentMean) entry.getValue());
	}

	/**
	 * No exception for cash here, unlike the filter-1 check above.
	 */
	private boolean isEntryUnusable(Map.Entry entry) {
		return !canPaymentMeanExecutePaymentGateway((PaymentMean) entry.getValue());
	}

	public boolean hasPaymentGateways() {
		return configuration.getPosConfiguration().kioskAllowCreditCard && paymentGatewayUtils.getUsablePaymentMeanCount() > 0;
	}

	public boolean canPaymentMeanExecutePaymentGateway(PaymentMean pm) {
		return paymentGatewayUtils.canExecutePaymentGateway(pm);
	}
	//endregion

	//region INACTIVITY_HANDLING
	/*
	The barcode scanned for avoiding inactivity handling, if this barcode is readed, and is the same as currently stored then clear inactive barcode variable
	 */
	private String inactivityBarcodeScanned = "";

	public String getInactivityBarcodeScanned() {
		return inactivityBarcodeScanned;
	}

	public void setInactivityBarcodeScanned(String inactivityBarcodeScanned) {
		this.inactivityBarcodeScanned = inactivityBarcodeScanned;
	}
	//endregion

	@Override
	public void onConnectionConfigChanged() {

	}

	/**
	 * Converts each document line to a result line and registers them as one scale group.
	 */
	public void addNewScaleLinesFromDocument(Document document) {
		List<DocumentResultLine> lines = new ArrayList<>();
		for (DocumentLine documentLine : document.getLines()) {
			lines.add(DocumentResultLine.createFromDocumentLine(documentLine));
		}
		addNewScaleLines(lines);
	}

	/**
	 * Sets a parent pseudo-product as the checker's pending product and each line as a child in
	 * the pending list. All of them skip weighing. Empty or null input does nothing. For lines A,
	 * B and C the parent's name is "A, B, C".
	 */
	public void addNewScaleLines(List<DocumentResultLine> newProducts) {
		if (newProducts == null || newProducts.isEmpty())
			return;

		// The first line's id becomes the group id that validateProductWeight recognizes, and the
		// other lines point to it through parentLineUUID.
		UUID groupUUID = newProducts.get(0).lineId;
		SelfCheckoutProductInfo parentProduct = new SelfCheckoutProductInfo();
		parentProduct.skipWeight = true;
		parentProduct.skipWeighingProcess = true;
		parentProduct.groupUUID = groupUUID;
		parentProduct.productSizeId = newProducts.get(0).productSizeId;

		String groupListProductName = newProducts.stream()
				.map(SelfCheckoutController::describeScaleLine)
				.filter(name -> !name.isEmpty())
				.collect(Collectors.joining(", "));
		parentProduct.productName = groupListProductName;

		productChecker.setProduct(parentProduct);
		for (DocumentResultLine docLine: newProducts) {
			SelfCheckoutProductInfo product = new SelfCheckoutProductInfo();
			product.scaleBarCodeUnits = BigDecimal.valueOf(docLine.units.doubleValue());
			product.barCode = docLine.barcode;
			product.productName = docLine.description;
			product.price = BigDecimal.valueOf(docLine.price.doubleValue());
			product.productSizeId = docLine.productSizeId;
			product.skipWeight = true;
			product.skipWeighingProcess = true;
			if(docLine != newProducts.get(0))
				product.parentLineUUID = newProducts.get(0).lineId;
			// A failed image lookup is only logged; the product is still added without an image.
			try {
				product.image = daoProduct.getProductImage(product.productSizeId);
			} catch (ConnectionException e) {
				Log.d("addNewScaleLines", "Couldn't load product image");
			}
			productChecker.getCurrentProductList().add(product);
		}
	}
	/**
	 * Returns the description unchanged; used to build the group's combined name.
	 */
	static String describeScaleLine(DocumentResultLine prod) {
		return prod.description;
	}
}
