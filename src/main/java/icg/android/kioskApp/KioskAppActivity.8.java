package icg.android.kioskApp;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.cashdro.CashdroCheckerStatus;
import icg.android.database.models.dataprovider.IDataProviderImageProvider;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.pos.DaoPos;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.consumption.ConsumptionGenerator;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReaderListener;
import icg.android.imageutil.ImageUtil;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_selfCheckout.SelfCheckoutFrame;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.ImageProvider;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.seller.Seller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener,
		OnKioskModifierSelectionListener, OnKioskProductLoaderListener, OnKioskCustomDialogListener,
		OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
		OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback,
		KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener,
		DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener,
		RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener,
		OnRelativeLayoutFormListener, HIDReaderListener {
			
	
	public KioskAppSurface surface;
	public SelfCheckoutStartFrame selfCheckoutStartFrame;
	public SelfCheckoutFrame selfCheckOutFrame;
	public MessageBox messageBox;
	private KioskSideMenu kioskSideMenuSurface;


	public RelativeLayout layout;
	
	@Inject
	public KioskSaleController controller;

	@Inject
	public SelfCheckoutController selfCheckoutController;

	@Inject
	public ProductConfirmationManager productConfirmationManager;

	private KeyboardPopup keyboardPopup;
	private NumericKeyboard keyboard;

	private View exitTouchArea;
	private int currentField;
	public int currentAction;
	
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;
	
	@Inject
	public UserLoader userLoader;
	
	@Inject
	DaoPos daoPos;
	
	@Inject
	EMailService eMailService;

	@Inject
	DocumentApiController documentApiController;

	private LoyaltyCard loyaltyCardToAssign;

	private boolean isGeneratingInvoice = false;
	private boolean isGeneratingDocument = false;

	private boolean isCustomerAskingForTheBill = false;

	private boolean isLoadingDocumentOnHold = false;

	private CashdroChecker cashdroChecker;

	/**
	 * Builds one JPEG image per consumption ticket. A null or empty ticket list gives an empty
	 * list, never null. Names are numbered from 1, so base "doc" with two tickets gives
	 * "doc_1.jpg" and "doc_2.jpg".
	 */
	private List<ImageEntity> generateConsumption(Document document, String baseFileName) {
		IDataProviderImageProvider provider = new ImageProvider();

		List<ImageEntity> result = new ArrayList<>();

		if(document.consumptionTickets == null || document.consumptionTickets.isEmpty()){
			return result;
		}

		int i = 1;
		for (ConsumptionTicket consumptionTicket: document.getConsumptionTickets()) {

			ImageInfo consumptionQr = provider.getImageInfo(provider.generateQr(configuration, consumptionTicket.consumptionId.toString(), false));
			// The logo is drawn only when the ticket carries non-empty logo bytes; otherwise null
			// is passed and the ticket is generated without one.
			ImageInfo logo = consumptionTicket.shopLogo != null && consumptionTicket.shopLogo.length != 0 ? provider.getImageInfo(consumptionTicket.shopLogo) : null;

			ConsumptionGenerator consumptionGenerator = new ConsumptionGenerator();

			Bitmap bitmap = consumptionGenerator.generateConsumption(consumptionTicket, logo, consumptionQr, 512, true);

			ImageEntity imageEntity = new ImageEntity();
			imageEntity.image = ImageUtil.bitmapToByteArray(bitmap);
			imageEntity.fileName = baseFileName + "_" + i + ".jpg";
			result.add(imageEntity);
			i++;
		}

		return result;
	}

	public void selfCheckOutHideMenuOrEnter() {
		// While the side menu is open, this press only closes it.
		if(kioskSideMenuSurface.getVisibility() == View.VISIBLE){
			hideSideMenu();
		}else {
			initializeLanguage(configuration.getDefaultLanguageId());
			showSelfCheckoutFrame();
		}
	}

	public void showSelfCheckoutLoyaltyCard(LoyaltyCard loyaltyCard) {
		runOnUiThread(() -> selfCheckOutFrame.showLoyaltyCard(controller.getCurrentDocument(), loyaltyCard));
	}

	public void selfCheckoutApplyDocumentAPI() {
		if(this.documentApiController != null && this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale))
			this.documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
	}

	@Override
	public void onSelfCheckoutAssistance(Seller seller, boolean isMultipleSeller, boolean isAdministratorUser) {
		runOnUiThread(() -> {
			// While a sale is on screen, staff enter assistance edit mode. From the start frame or
			// out-of-service mode they log in and get the configuration menu instead.
			if(!selfCheckoutStartFrame.isVisible() && !isOutOfServiceMode()) {
				String sellerName = isAdministratorUser ? "SuperUser" : seller.getName();
				selfCheckoutController.enterAssistanceEditMode(sellerName);
			}
			else {
				if(isAdministratorUser){
					userLoader.loadSuperUser();
					this.globalAuditManager.audit("SELF QUIOSK - CONFIGURATION MENU", "Seller : " + "SuperUser");
				}
				else {
					userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
					this.globalAuditManager.audit("SELF QUIOSK - CONFIGURATION MENU", "Seller :" + seller.getName());
				} 
				
				// The configuration menu uses the shop language, while entering a sale uses the
				// default kiosk language.
				initializeLanguage(configuration.getShop().languageId);
				kioskSideMenuSurface.showOptionsPopup(user);
			}
		});
	}
	
	public void selfCheckoutEnterPrice() {
		this.keyboard.show();
		this.keyboardPopup.show(KeyboardPopupType.PRICE);
		this.keyboardPopup.setTitle(MsgCloud.getMessage("ChangePrice"));
		this.layout.requestLayout();
	}

	public void showSelfCheckoutPaymentSelection() {
		globalAuditManager.audit("SELF QUIOSK - SHOW PAYMENT SELECTION", "");
		// The paying flag is set before the frames are swapped.
		selfCheckoutController.isPaying = true;
		selfCheckOutFrame.hide();
		surface.showSelfCheckoutPaying();
		surface.show();
		surface.showPaymentMeanSelector();
	}	

	public void selfCheckoutCancelSale() {
		globalAuditManager.audit("SELF QUIOSK - SALE CANCELED", "Sale discarded");
		showSelfCheckoutStartFrame();
	}
	
	public void selfCheckoutRefreshDocument(Document document) {
		runOnUiThread(() -> selfCheckOutFrame.refreshReceipt(document));
	}
	
	public void updateSelfCheckoutConfiguration() {
		if(configuration.isSelfCheckoutLicense()){
			selfCheckoutStartFrame.setConfiguration(configuration);
			selfCheckoutStartFrame.setLanguages(controller.kioskLanguagesList);
			selfCheckOutFrame.setConfiguration(configuration);
			selfCheckOutFrame.setLanguages(controller.kioskLanguagesList);
		}
	}
	
	private void refreshSelfCheckoutStartFrame() {
		if(configuration.isSelfCheckoutLicense()) {
			// When out of service, leaving that mode replaces showing the start frame.
			if(isOutOfServiceMode())
				cancelOutOfServiceMode();
			else {
				surface.hide();
				selfCheckoutStartFrame.show();
			}
		} else
			surface.showStartFrame();
	}
	
	/**
	 * The cover settings change in memory first. Save failures are swallowed, so memory can keep
	 * the new video while storage does not.
	 */
	public void saveSelfCheckOutDefaultCoverVideo(String url) {
		configuration.getPosConfiguration().coverMode = 100002;
		configuration.getPosConfiguration().coverVideo = url;
		
		try {
			daoPos.saveCoverVideoConfig(configuration.getPos().posId, url);
			controller.saveCoverVideoConfig(configuration.getPos().posId, url);
		}
		catch (Exception ex) {
		}
	}

	@Override
	public void onCashdroStatusChanged(int cashdroId, CashdroCheckerStatus cashdroCheckerStatus) {
		runOnUiThread(() -> {
			if(configuration.isSelfCheckoutLicense()) {
				// Without cash, the kiosk stays in service only if card payment is allowed and at
				// least one payment mean is usable. The warning is not shown in state 99 or in
				// assistance mode.
				if(cashdroCheckerStatus.isCashdroDown()) {
					if(getConfiguration().getPosConfiguration().kioskAllowCreditCard && getPaymentGatewayUtils().getUsablePaymentMeanCount() > 0) {
						if(selfCheckoutController.getCurrentState() != 99 && !selfCheckoutController.isInAssistanceMode)
							selfCheckOutFrame.showQueryWindow(MsgCloud.getMessage("CashPaymentNotAvailableNow") + "\n" + MsgCloud.getMessage("MustPayWithCreditCard"));
					} else {
						enterToOutOfServiceMode(106);
					}
				}

				if(cashdroCheckerStatus.areThereSomethingToNotify()) {
					String emailTarget = configuration.getShop().getEmail();

					// Notifications are marked as sent only after an email goes out. With no shop
					// email they stay pending and are reported again on the next change.
					if(emailTarget != null && !emailTarget.isEmpty()) {
						String subject = "Self Quiosk " + configuration.getPos().getAlias() + " : " + MsgCloud.getMessage("CashdroStatusNotification");
						String body = cashdroChecker.getStatusInfoToNotify();
						eMailService.sendEmail(emailTarget, subject, body);
						cashdroChecker.markAllAsNotified();
					}
				}
			}
		});
	}

	public void showKeyboardInput(int field){
		showKeyboardInput(field,"");
	}

	/**
	 * defaultValue must not be null because isEmpty is called on it. The field code is kept in
	 * currentField for the result with request code 50. Codes not listed open the input with no
	 * caption.
	 */
	public void showKeyboardInput(int field, String defaultValue){
		final Intent input = new Intent(this, keyboardInputActivity.class);

		if (!defaultValue.isEmpty())
			input.putExtra("defaultValue", defaultValue);

		this.currentField = field;

		switch (field) {
			case 5:
				input.putExtra("caption", MsgCloud.getMessage("Email"));
				break;
			case 4:
				String buttonCaption = configuration.getPosConfiguration().kioskInputButtonCaption;
				// A missing configured caption is sent as an empty string.
				if (buttonCaption == null) buttonCaption = "";
				input.putExtra("caption", buttonCaption);
				break;
			case 6:
				input.putExtra("caption", MsgCloud.getMessage("Observation"));
				input.putExtra("maxLength", 100);
				break;
			case 2:
			case 3:
				input.putExtra("caption", MsgCloud.getLocalizedMessage("FiscalId",configuration.getCountryIsoCode()));
				input.putExtra("maxLength", 50);
				// Only for Portugal is the fiscal id limited to numeric input.
				if(configuration.getCountryIsoCode().equals("PRT")) {
					input.putExtra("isNumeric", true);
				}
				input.putExtra("twoInput", true);
				input.putExtra("caption2", MsgCloud.getMessage("Name"));
				input.putExtra("maxLength2", 200);
				break;
		}

		// The inactivity timer is stopped before the input screen opens, so the kiosk does not
		// reset while the customer types.
		enableInactivityTimer(false);
		startActivityForResult(input, 50);
	}

	@Override
	public void onSizeSelectionRequired(ProductLocatorResult productLocatorResult){
		ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, this.productConfirmationManager,
				controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().confirmationMessageIds,
				productLocatorResult, 10005, null);
	}
	
	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double pointsUsed) {
		surface.finishKioskSale(true);
	}
	
	public void showSizes(ProductLocatorResult productLocatorResult) {
		// Drops the size whose productId equals the found product, so the product is not offered
		// as one of its own sizes. This changes the caller's list before the UI thread reads it.
		productLocatorResult.sizesFound.removeIf(sizes -> sizes.productId == productLocatorResult.productFound.productId);

		runOnUiThread(() -> surface.showSizes(productLocatorResult.productFound, productLocatorResult.sizesFound));
	}

	@Override
	public void onProductSelected(int productId, int quantity, BigDecimal price) {
		// Only when the kiosk has a single family and product does a selection go straight to the
		// receipt.
		if(controller.isOneFamilyAndProduct){
			runOnUiThread(() -> surface.onButtonClick(surface.receiptButton));
		}
	}

	/**
	 * Clears the bill-request and on-hold flags and re-enables the start list, so those flows can
	 * be started again after a failure. A null message shows nothing.
	 */
	@Override
	public void onException(Exception ex) {
		hideProgressDialog();
		resetBillCheckerTask();
		isCustomerAskingForTheBill = false;
		isLoadingDocumentOnHold = false;

		surface.getStartFrame().setListBoxEnabled(true);
		hideProgressDialog();

		if(ex.getMessage() != null)
			showErrorMessage(ex.getMessage());
	}

	public void showCashdroDisconnection(String note) {
		runOnUiThread(() -> {
			// Ids 20 and 21 map to cancelling the cash payment and retrying the last cash
			// operation in onMessageBoxResult.
			messageBox.showQuery(MsgCloud.getMessage("Warning"), note, 20, MsgCloud.getMessage("Cancel"), 2, 21, MsgCloud.getMessage("Retry"), 1);
			layout.requestLayout();
		});
	}
	
	@Override
	public void onError(String message) {
		showMessage(-1, MsgCloud.getMessage("Warning"), message);
	}
	
	public void showMessage(int messageId, String title, String text) {
		runOnUiThread(() -> {
			messageBox.show(messageId, title, text, false);
		});
	}

	public void showErrorMessage(String message) {
		runOnUiThread(() -> {
			String shownMessage = message;

			messageBox.hide();

			this.globalAuditManager.audit("KIOSK - EXCEPTION", shownMessage, controller.getCurrentDocument());

			// Messages starting with "error -998", in any case, are replaced by a localized text.
			// Both the raw and the shown message are audited.
			if(shownMessage != null && shownMessage.toLowerCase().startsWith("error -998")) {
				shownMessage = MsgCloud.getMessage("PayCashIsntAvailableChooseAnotherPM");

				this.globalAuditManager.audit("KIOSK - USER SHOWN EXCEPTION", shownMessage, controller.getCurrentDocument());
			}

			messageBox.show(MsgCloud.getMessage("Warning"), shownMessage);
			
			// Raised after the message box is shown, so the exit touch area stays on top of it.
			exitTouchArea.bringToFront();

			surface.enablePaymentMeanSelectorControls();

			layout.requestLayout();
			layout.requestFocus();
		});
	}

	public void showFiscalApiVoidPaymentErrorMessage(String message) {
		runOnUiThread(() -> {
			messageBox.hide();

			this.globalAuditManager.audit("KIOSK - EXCEPTION", message);

			// Id 1006 sends the answer to the gateway refund in onMessageBoxResult.
			messageBox.show(1006, MsgCloud.getMessage("Warning"), message, false);
		});
	}

	/**
	 * The receipt button is re-enabled for every answer. The result flag is not checked, so each
	 * id's action runs whichever button closed the box.
	 */
	@Override
	public void onMessageBoxResult(int messageId, boolean result, int optionalValue) {
		surface.receiptButton.setEnabled(true);

		switch (messageId) {
			case 1000:
				this.loyaltyCardToAssign = null;
				break;
			case 1001:
				// Acts only when a card is pending. Products outside the card's price list are
				// removed before the card is assigned, and the pending card is cleared so a
				// repeated answer does nothing.
				if(loyaltyCardToAssign!=null){
					this.controller.deleteProductsNotInPriceList(loyaltyCardToAssign.getPriceListId());
					assignLoyaltyCardToCurrentDocument(loyaltyCardToAssign);
					loyaltyCardToAssign = null;
				}
				break;
			case 20:
				cancelCashDroPayment();
				layout.requestLayout();
				break;
			case 21:
				surface.getCashdroFrame().retryOldOperation();
				layout.requestLayout();
				break;
			case 1020:
				enterToOutOfServiceMode(100);
				break;
			case 1002:
				enterToOutOfServiceMode(107);
				break;
			case 1003:
				enterToOutOfServiceMode(108);
				break;
			case 1006:
				// Refunds through the gateway of the current document's payment mean. With no
				// gateway the kiosk goes straight out of service. currentAction is set before the
				// refund starts.
				PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(this.controller.getPaymentMeanFromCurrentDocPaymentMean());

				if(paymentGateway != null){
					currentAction = 210;
					executePaymentGatewayRefundTransaction(paymentGateway);
				} else {
					enterToOutOfServiceMode(100);
				}

				break;
			case 1007:
				checkCustomerFieldsForDocumentType(2);
				break;
			case 1008:
				checkCustomerFieldsForDocumentType(1);
				break;
			case 1004:
				showKioskCustomerActivity();
				break;
			case 1005:
				// Runs only for a configured final-consumer customer id above zero. Otherwise the
				// answer is silently ignored. Both flags are set before loading the customer.
				if(configuration.getPosConfiguration().finalConsumerCustomerId > 0) {
					showProgressDialog();
					this.isGeneratingInvoice = true;
					this.isGeneratingDocument = true;
					this.controller.loadCustomer(configuration.getPosConfiguration().finalConsumerCustomerId);
				}
				break;
			case 40:
				if(this.documentApiController != null && this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale))
					this.documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
				break;
			case 400001:
			case 400003:
				surface.finishKioskSale(true);
				break;
			case 400002: {
				double amountToDiscount = controller.calculateAmountToDiscount();

				// A zero or negative amount adds no discount line.
				if (amountToDiscount > 0) {
					controller.addLoyaltyCardDiscountProduct(controller.getCurrentLoyaltyCard().getLoyaltyCardType().getDiscountReasonId(), amountToDiscount);
				}
				break;
			}
			case 400004:
				globalAuditManager.audit("KIOSK - CARD POINTS REDEEM", "");
				try {
					Intent intent = new Intent(this, PointsRedeemSelectionActivity.class);

					// The "loyaltyCard" extra only says whether caching the card returned
					// non-null; the card itself is not put in the intent.
					boolean result2 = LoyaltyCardCacheManager.persistLoyaltyCardCache(this, getCurrentLoyaltyCard()) != null;
					intent.putExtra("loyaltyCard", result2);
					intent.putExtra("serviceLines", controller.getCurrentDocument().getServiceLinesList().serialize());
					startActivityForResult(intent, 400005);

				} catch (Exception e) {
					globalAuditManager.audit("KIOSK - EXCEPTION", "Exception serializing loyalty card" + e.getMessage());
				}
				break;
				
		}
	}

	public void hideMenuQuestionIfVisible() {
		surface.hideMenuQuestionIfVisible();
	}



}
