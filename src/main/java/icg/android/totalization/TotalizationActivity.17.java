package icg.android.totalization;
import android.content.Intent;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.utils.Utils;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.giftSelection.GiftSelectionPopup;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.Map;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity
        implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
                    OnCurrencySelectorListener, OnTotalControllerListener,OnKeyboardPopupEventListener,
                    OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener,
                    OnDisplayListener, OnCashDrawerListener,
                    OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener,
                    ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener,
                    KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
                    OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
                    CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
                    MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener,
                    PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener,
                    OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener,
									OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

	@Inject
	TotalController controller;
	@Inject
	MixAndMatch mixAndMatch;
	@Inject
	PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

	public LoyaltyModule loyaltyModule;
	private MainMenuTotalization mainMenu;
    public TotalizationFrame frame;
    public MessageBox messageBox;

	/**
	 * Also decides whether a zero-amount loyalty payment disables menu items 1 to 3.
	 */
	private FromFunction fromFunction; // in order to know which function this activity was called from
    private boolean closeActivity;
    private boolean isThereAnException;
    private int activityResultCode;
    private Intent activityResult;

	private boolean isReadingLoyaltyCard;
	private boolean isReadingBonus;
	private LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
	private CardInputWaitDialog waitForLoyaltyCardDialog;
	private BigDecimal loyaltyAmountToSpend;
	/**
	 * Set when a refund spend starts. While it is true, doLoyaltyCardPayment starts no new spend.
	 */
	private boolean isRemovingLoyaltyPaymentMean;
	private boolean amountOverLoyaltyBalance;
	private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
	private DocumentViewer documentViewer;

	private KitchenErrorPopup kitchenPrintErrorPopup;
	private KeyboardHelper keyboardHelper;
	private HIDReader hidReader;
	private boolean isTotalizingFromRoomActivity = false;
	private RelativeLayout layout;

	/**
	 * The enabled state of menu items 1, 2 and 3 before a zero-amount loyalty payment disabled
	 * them.
	 */
	private boolean reactivarCancel;
	private boolean reactivarNoPrint;
	private boolean reactivarPrint;

	private GiftSelectionPopup giftSelector;

	public enum FromFunction
	{
		NONE, TOTALIZE_PRINTING, TOTALIZE_WITHOUT_PRINTING, ON_PAYMENT_MEAN_SELECTED
	}

	public void startVoucherPaymentProcess() {

		// Returns without opening any dialog when there is no current payment mean.
		if (controller.getCurrentPaymentMean() == null) return;

		LoyaltyCard card = controller.getLoyaltyCard();
		// A loaded card with balance or credit is spent directly, with no card read.
		if (card != null && (card.thereIsBalanceToConsume() || card.thereIsCreditToConsume())) {
			controller.doVoucherCardSpend(card.getAlias());
			return;
		}

		activateReadVoucherMode();
	}

	private void activateReadVoucherMode() {
		controller.getVoucherManager().isReadingVoucher = true;

		// A negative payment mean amount is treated as a free amount.
		boolean isFreeAmount = controller.getCurrentPaymentMean().getAmount().compareTo(BigDecimal.ZERO) < 0;

		// Portrait mode uses the EAN-13 input dialog and landscape mode uses the wait dialog.
		if (!ScreenHelper.isHorizontal) {
			loyaltyCardInputDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), BarcodeType.EAN_13, true, isFreeAmount);
		} else {
			waitForLoyaltyCardDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), isFreeAmount, 3);
		}

		// The HID reader is started only if the card manager app is installed and a reader exists.
		if (canRead_HDI_NFC_Cards() && hidReader != null) {
			hidReader.start(this);
		}
	}

	public void showResolutionNumbersActivity(int resolutionId, String titleText) {
		Intent intent = new Intent(this, ResolutionNumbersActivity.class);
		intent.putExtra("serieId", resolutionId);
		intent.putExtra("title", titleText);
		// The selected numbers come back as an activity result with request code 467.
		startActivityForResult(intent, 467);
	}

	public void activateReadLoyaltyCardMode() {
		isReadingLoyaltyCard = true;
		waitForLoyaltyCardDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), 3);

		if (canRead_HDI_NFC_Cards() && hidReader != null) {
			hidReader.start(this);
		}
	}

	private boolean canRead_HDI_NFC_Cards() {
		// The installed-app check runs again on every call.
		PackageManagerQuery packageManagerQuery = new PackageManagerQuery();
		return (packageManagerQuery.isCardManagerAppInstalled(this));
	}

	public void doLoyaltyCardPayment(DocumentPaymentMean mean, FromFunction fromFunction) {
		this.fromFunction = fromFunction;
		// Only for a call from payment mean selection, on a sale whose net amount is zero, when
		// the previous spend amount was zero. The enabled state of menu items 1, 2 and 3 is saved
		// in the reactivar fields before they are disabled, so the same state can be restored
		// later.
		if (this.fromFunction == FromFunction.ON_PAYMENT_MEAN_SELECTED && loyaltyAmountToSpend.compareTo(BigDecimal.ZERO) == 0 && controller != null && controller.getDocument() != null && controller.getDocument().getHeader() != null && controller.getDocument().getHeader().getNetAmount() != null && controller.getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
			System.out.println("HIOPOS > TotalizationActivity.doLoyaltyCardPayment. Amount: 0.00");
			reactivarCancel = mainMenu.isItemEnabled(1);
			reactivarNoPrint = mainMenu.isItemEnabled(2);
			reactivarPrint = mainMenu.isItemEnabled(3);
			mainMenu.setItemEnabled(1, false);
			mainMenu.setItemEnabled(2, false);
			mainMenu.setItemEnabled(3, false);
		}

		Document document = controller.getDocument();
		LoyaltyCard loyaltyCard = controller.getLoyaltyCard();

		// An absent, invalid or expired card resets the payment mean to the default and unlocks
		// the menu.
		if (loyaltyCard != null && loyaltyCard.isValid() && !loyaltyCard.isExpired())
		{
			if (!loyaltyCard.useBalance())
			{
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereIsntEnoughBalance"));
				setPaymentMeanToDefault(mean);
				lockMenuItemsForTotalization(false);
			}
			else if (!isRemovingLoyaltyPaymentMean)
			{
				showProgressDialog(MsgCloud.getMessage("Loading") + "...");

				//we have to take into account three cases:
				//1. mean.getAmount() > loyaltyCard.getBalance()
				//2. mean.getAmount() < loyaltyCard.getBalance()
				//3. mean.getAmount() == loyaltyCard.getBalance()

				BigDecimal paymentMeanAmount = mean.getAmount();
				// The spend is capped at the card balance, and the comparison runs on doubles.
				// Example: a 30.00 payment mean with a 12.50 balance spends 12.50 and sets
				// amountOverLoyaltyBalance; a 10.00 mean with the same balance spends 10.00 and
				// leaves it false.
				loyaltyAmountToSpend = BigDecimal.valueOf(Math.min(paymentMeanAmount.doubleValue(), loyaltyCard.getBalance().doubleValue()));
				amountOverLoyaltyBalance = paymentMeanAmount.doubleValue() > loyaltyCard.getBalance().doubleValue();

				globalAuditManager.audit("LOYALTY - SPEND REQUEST", "Loyalty card: " + loyaltyCard.getAlias() + "  Amount: " + DecimalUtils.getAmountAsString(loyaltyAmountToSpend, 2));
				loyaltyModule.spendCardBalance(this, this, document.getHeader().getDocumentId(), controller.getLoyaltyCardAlias(),
											document.getHeader().customerId, loyaltyAmountToSpend.doubleValue(), false, document);
			}
		}
		else
		{
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            setPaymentMeanToDefault(mean);
            lockMenuItemsForTotalization(false);
        }
    }

	private void doLoyaltyCardPaymentRefund(DocumentPaymentMean mean) {
		Document document = controller.getDocument();
		LoyaltyCard loyaltyCard = controller.getLoyaltyCard();

		if (loyaltyCard != null && loyaltyCard.isValid() && !loyaltyCard.isExpired())
		{
			showProgressDialog(MsgCloud.getMessage("Loading") + "...");

			// The refund passes the mean's amount with its sign flipped, so an 8.00 mean is sent
			// to spendCardBalance as -8.00.
			loyaltyAmountToSpend = mean.getAmount().negate();
			// While this flag is set, doLoyaltyCardPayment shows no dialog and starts no spend for
			// a valid card with balance.
			isRemovingLoyaltyPaymentMean = true;

			globalAuditManager.audit("LOYALTY - EXECUTING SPEND CARD BALANCE", "Amount: " + DecimalUtils.getAmountAsString(loyaltyAmountToSpend, 2));
			loyaltyModule.spendCardBalance(this, this, document.getHeader().getDocumentId(), controller.getLoyaltyCardAlias(),
											document.getHeader().customerId, loyaltyAmountToSpend.doubleValue(), false, document);
		}
		else
		{
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            setPaymentMeanToDefault(mean);
            lockMenuItemsForTotalization(false);
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// While the catering customer fields dialog is visible, keys take the normal path.
		// Otherwise every key-down is fed to the keyboard helper as a character, and all key
		// events are consumed so no view receives them.
		if (cateringCustomerFieldsDialog != null && cateringCustomerFieldsDialog.getVisibility() == View.VISIBLE) return super.dispatchKeyEvent(e);
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			keyboardHelper.addChar((char) e.getUnicodeChar());
		}
		return true;
	}

	/**
	 * A read is handled by the first mode that is active, in this order: loyalty card, bonus,
	 * voucher, then offer coupon. Only one of them consumes it.
	 */
	@Override
	public void OnKeyboardReaded(byte[] cardNumber, String trackData) {
		if (isReadingLoyaltyCard) {
			cancelReadLoyaltyCardMode();

            // With module 16 active the card is validated through the loyalty module; otherwise
            // the controller loads it itself.
            if (configuration.getPos().isModuleActive(16)) {
				globalAuditManager.audit("LOYALTY - VALIDATE CARD", trackData);
				loyaltyModule.getCardData(this, this, trackData, true, MsgCloud.getLanguageId());
            }
            else {
				showProgressDialog(MsgCloud.getMessage("Loading") + "...");
				controller.loadLoyaltyCard(trackData);
            }

			return;
		}
		else if (isReadingBonus)
		{
			cancelReadLoyaltyCardMode();

			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
			controller.applyBonus(trackData);

			return;
		}

		if (controller.getVoucherManager().isReadingVoucher) {
			controller.getVoucherManager().isReadingVoucher = false;
			waitForLoyaltyCardDialog.hide();
			loyaltyCardInputDialog.hide();

			// Empty or null track data ends voucher mode and closes both dialogs, but applies no
			// voucher.
			if(trackData != null && !trackData.isEmpty()) {
				onVoucherReaded(trackData);
			}

			return;
		}

		if (controller.existsOfferCoupon(trackData)) {
			controller.addOfferCoupon(trackData);
			// Offers are recalculated before the payment means are checked and the views
			// refreshed, because the coupon can change the totals they show.
			mixAndMatch.recalculateOffers(controller.getDocument());
			globalAuditManager.audit("TOTAL - RECALCULATE OFFERS", "Offers recalculated", controller.getDocument());
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + trackData, Toast.LENGTH_SHORT).show();
			controller.checkPaymentMeans();
			frame.setDocument(controller.getDocument());
			frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
			documentViewer.setDocument(controller.getDocument());
		}
			
	}

  public boolean isLoyaltyCardAssociated() {
	  return controller.isLoyaltyCardAssociated();
  }

  public void removeLoyaltyCard() {

      DocumentPaymentMean paymentMean = null;
      for (DocumentPaymentMean pm: this.controller.getDocument().getPaymentMeans()) {
          // The matching mean must be found before controller.removeLoyaltyCard() runs, because
          // the card's id is read from the controller. If several means match, the last one is
          // deleted.
          if (pm.cardId == this.controller.getLoyaltyCard().getLoyaltyCardId()) {
              paymentMean = pm;
          }
      }

      controller.removeLoyaltyCard();

      if (paymentMean != null) {
          deletePaymentMean(paymentMean);
      }
  }

  public void cancelReadLoyaltyCardMode() {
		isReadingLoyaltyCard = false;
		isReadingBonus = false;

		waitForLoyaltyCardDialog.hide();
		waitForLoyaltyCardDialog.showKeyboardInputButton();
		loyaltyCardInputDialog.hide();

		// The reader is stopped only if its service is connected.
		if (canRead_HDI_NFC_Cards() && hidReader != null && hidReader.isServiceConnected()) {
			hidReader.stop();
		}
	}

	private void cancelPaymentGateway() {
		// The failed receipt is printed before the payment mean is reset.
		if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
			printReceiptFailed();
		}
		setPaymentMeanToDefault();
	}

	/**
	 * Built once, added to the layout hidden, and reused on later calls.
	 */
	public GiftSelectionPopup getGiftSelectorPopup() {
		if (giftSelector == null) {
			giftSelector = new GiftSelectionPopup(this, null);
			giftSelector.setId(Utils.generateViewId());
			giftSelector.setTitle(MsgCloud.getMessage("SelectGiftProducts"));
			layout.addView(giftSelector);

			if (ScreenHelper.isHorizontal)
				giftSelector.centerInScreen();
			else {
				// In portrait the popup is centred horizontally and placed at 10% of the screen
				// height. Example: a 1080 px width and an 800 px window give x = 140; a 1920 px
				// height gives y = 192.
				float x = ScreenHelper.screenWidth / 2f - giftSelector.WINDOW_WIDTH / 2f;
				float y = (int)(ScreenHelper.screenHeight * 0.10);
				giftSelector.setMargins(x, y);
			}

			giftSelector.hide();
		}
		return giftSelector;
	}

	@Override
	public void onKitchenPrinterException(Map<Integer, KitchenTaskError> errors) {
		// The popup is shown on the UI thread because this callback may arrive on another thread.
		runOnUiThread(() -> showKitchenErrorPopup(errors, false));
	}

	@Override
	public void onKitchenScreenException(Map<Integer, KitchenTaskError> errors) {
		runOnUiThread(() -> showKitchenErrorPopup(errors, true));
	}

	private void showKitchenErrorPopup(Map<Integer, KitchenTaskError> errors, boolean isKitchenScreenError) {
		if (isKitchenScreenError) {
			globalAuditManager.audit("KITCHEN SCREENS - SEND FAIL", "");
		}
		kitchenPrintErrorPopup.setDataSource(errors, isKitchenScreenError);
		kitchenPrintErrorPopup.show();
	}

	@Override
	public void onKitchenErrorResult(Map<Integer, Boolean> keyValueMap, boolean retry, boolean isKitchenScreenError) {
		if (!isKitchenScreenError) {
			if (retry) {
				controller.retryKitchenPrint(keyValueMap);
				return;
			}
			controller.deleteAllKitchenPrintDocuments();
			return;
		}
		if (retry) {
			globalAuditManager.audit("KITCHEN SCREENS - RETRY","User confirmed retry");
			controller.retryShipToKitchenScreens();
			return;
		}
		globalAuditManager.audit("KITCHEN SCREENS - JOB DELETED","User confirmed not to send");
		controller.deleteAllKitchenScreenDocuments();
	}

	/**
	 * Showing the bar shrinks both views by the toolbar height and pushes them down by the same
	 * amount; hiding reverses it. Shows and hides must alternate, or the offsets add up. Example:
	 * with a 60 px bar, height 700 at top 0 becomes 640 at top 60.
	 */
	private void cashdroToolbarDisplayVisibilityChanged(boolean visible) {
		runOnUiThread(() -> {
			// Does nothing if the views or their layout params do not exist yet.
			if(documentViewer == null || frame == null) return;
			RelativeLayout.LayoutParams documentViewerParams = (RelativeLayout.LayoutParams) documentViewer.getLayoutParams();
			RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			if(documentViewerParams == null || frameParams == null) return;
			if(visible) {
				documentViewerParams.height -= CashDroDisplayBar.getDisplayToolbarHeight();
				documentViewerParams.topMargin += CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.height -= CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.topMargin += CashDroDisplayBar.getDisplayToolbarHeight();
			}
			else {
				documentViewerParams.height += CashDroDisplayBar.getDisplayToolbarHeight();
				documentViewerParams.topMargin -= CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.height += CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.topMargin -= CashDroDisplayBar.getDisplayToolbarHeight();
			}
			frame.requestLayout();
			documentViewer.requestLayout();
		});
	}

	@Override
	public void onCashdroDisplayVisibilityChanged(boolean visible) {
		cashdroToolbarDisplayVisibilityChanged(visible);
	}

	/**
	 * While an exception is pending, closing is deferred: only the flag and the result code are
	 * stored.
	 */
	public void close(int resultCode) {
		if(!isThereAnException) {
			Intent intent = new Intent();
			boolean hasExtras = false;
			if (controller.getDocument().getHeader().getCustomer() != null) {
				hasExtras = true;
				intent.putExtra("customerId", controller.getDocument().getHeader().getCustomer().customerId);
			}
			if (!controller.getDocument().getPaymentMeans().isEmpty()) {
				hasExtras = true;
				intent.putExtra("paymentMeans", controller.getDocument().getPaymentMeans());
			}
			if (resultCode == RESULT_CANCELED && isTotalizingFromRoomActivity) {
				intent.putExtra("roomId", controller.getDocument().getHeader().roomId);
				intent.putExtra("tableId", controller.getDocument().getHeader().tableId);
				setResult(resultCode, intent);
				finish();
			} else if (resultCode == RESULT_CANCELED && controller.isLoyaltyCardAssociated() && controller.getLoyaltyCard() != null && (!configuration.getPosTypeConfiguration().unlinkCustomerWhenCancel || configuration.usePremiumHairDresserFeatures())) {
				try {
					// The extra records only whether persisting the card cache returned non-null.
					// If persisting throws, the extra is left out.
					intent.putExtra("loyaltyCardInstance", LoyaltyCardCacheManager.persistLoyaltyCardCache(this, controller.getLoyaltyCard()) != null);
				} catch (Exception ignored) { }

				hasExtras = true;
			}
			else
			{
				intent.putExtra("roomId", controller.getDocument().getHeader().roomId);
				intent.putExtra("tableId", controller.getDocument().getHeader().tableId);
			}

			// Return RESULT_OK when the document has been closed.
			if (resultCode == RESULT_CANCELED && controller.isDocumentClosed()) {
				resultCode = RESULT_OK;
			}

			// A subtotalized sale is to be put on hold when sales are locked after subtotalizing
			if(controller.getDocument().getHeader().isSubTotalized && configuration.getPosTypeConfiguration().lockSubtotalizedSales) {
				intent.putExtra("setOnHold", true);
				hasExtras = true;
			}

			// Without any extras, no intent is returned with the result.
			if(hasExtras)
				setResult(resultCode, intent);
			else
				setResult(resultCode);

            finish();
		}
        else {
            closeActivity = true;
            this.activityResultCode = resultCode;
        }
	}

    /**
     * Same deferral as close(int), but it puts extras into the caller's intent, which is kept for
     * the deferred close.
     */
    private void close(int resultCode, Intent data) {
        if(!isThereAnException) {
            if (controller.getDocument().getHeader().getCustomer() != null) {
                data.putExtra("customerId", controller.getDocument().getHeader().getCustomer().customerId);
            }

			// Return RESULT_OK when the document has been closed.
			if (resultCode == RESULT_CANCELED && controller.isDocumentClosed()) {
				resultCode = RESULT_OK;
			}

            setResult(resultCode, data);
            finish();
        }
        else {
            closeActivity = true;
            this.activityResultCode = resultCode;
            this.activityResult = data;
        }
    }

}
