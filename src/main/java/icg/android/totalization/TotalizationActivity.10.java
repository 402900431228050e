package icg.android.totalization;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener,
		OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener,
		OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener,
		OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener,
		OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
		OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener,
		DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
		ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener,
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener,
		HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

	@Inject
	TotalController controller;

	@Inject
	CurrencyChanger currencyChanger;

	@Inject
	ServiceTypeManager serviceTypeManager;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	public TotalizationFrame frame;
	private MainMenuTotalization mainMenu;
	private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
	private FromFunction fromFunction;

	/**
	 * Records which totalize action is waiting for the payment lock. onPaymentMeanLocked resumes
	 * it and then resets the value to NONE.
	 */
	public enum FromFunction {
		NONE,
		TOTALIZE_PRINTING,
		TOTALIZE_WITHOUT_PRINTING,
		ON_PAYMENT_MEAN_SELECTED
	}

	private DocumentViewer documentViewer;
	public MessageBox messageBox;
	private PaymentMeanPopup paymentMeanPopup;
	private SalesService salesService;
	private boolean isShowingTips;
	private FiscalPrinter fiscalPrinter;
	private TaxFree taxFree;

	private boolean paymentMeanChangedAfterDocumentLoaded;
	private boolean isTotalizing;
	private boolean canCancel;
	//payment mean id -> id to look up when the original payment mean is not found
	private final HashMap<Integer, Integer> fixedPaymentMeans;

	/**
	 * Only a positive value is negated, and only on a negative-amount document; zero and negative
	 * values pass unchanged. For example, 10 becomes -10 on a refund document.
	 */
	private void setAmount(BigDecimal value) {
		if (value.compareTo(BigDecimal.ZERO) > 0 && controller.getDocument().isNegativeAmount())
			value = value.negate();
		controller.changeAmount(value);
	}

	private void setTipAmount(BigDecimal value) {
		controller.changeTip(value);
	}

	/**
	 * Ignored while totalizing. A locked line is refunded through its own channel before removal.
	 * A locked line that is not 1000003, not a gateway payment and not 1000001 is left untouched.
	 * An unlocked line is deleted at once.
	 */
	public void deletePaymentMean(final DocumentPaymentMean dpm) {
		if (!isTotalizing) {
			if (dpm.isLocked) {
				PaymentMean paymentMean = controller.getPaymentMean(dpm.paymentMeanId);
				// Fall back to the mapped id only when the original payment mean cannot be found.
				if (paymentMean == null && fixedPaymentMeans.containsKey(dpm.paymentMeanId)) {
					paymentMean = controller.getPaymentMean(fixedPaymentMeans.get(dpm.paymentMeanId).intValue());
				}

				if (dpm.paymentMeanId == 1000003) {
					//do not allow to delete vipTable payment line
					if (paymentMean != null && paymentMean.isVipTablePaymentVoucher) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantDeleteVipTablePayment"));
					} else if (dpm.cardId != 0) {
						// The line is only marked here; this branch does not delete it, the card
						// refund runs instead.
						showProgressDialog(MsgCloud.getMessage("Loading") + "...");
						controller.markPaymentLineToDelete(dpm);
						controller.doVoucherCardRefund(dpm);
					} else if (dpm.advancedPaymentId == 0L) {
						controller.markPaymentLineToDelete(dpm);
						controller.deletePaymentMeanToDelete();
					} else {
						controller.markPaymentLineToDelete(dpm);
						globalAuditManager.audit("REFUND ADVANCED PAYMENT", "AdvancedPaymentId: " + dpm.advancedPaymentId);
						salesService.refundAdvancedPayment(dpm.advancedPaymentId, dpm.getAmount(), controller.getDocument().getHeader().getDocumentId());
					}
				} else if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
					showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
					controller.markPaymentLineToDelete(dpm);
					// The action to retry is stored before the refund starts.
					controller.setLastActionToRetry(3001);
					execEpaymentRefund(paymentMean, dpm);
				} else if (dpm.paymentMeanId == 1000001) {
					controller.markPaymentLineToDelete(dpm);
					doLoyaltyCardPaymentRefund(dpm);
				}
			} else {
				controller.markPaymentLineToDelete(dpm);
				controller.deletePaymentMeanToDelete();

				// Once no lines remain, the selector is reopened so a new payment mean can be
				// picked.
				if (controller.getPaymentMeans().isEmpty()) {
					paymentMeanPopup.show();
				}
			}
		}
	}

	@Override
	public void onPaymentMeanChanged(final DocumentChangeType changeType, final DocumentPaymentMean dpm) {
		controller.getSaleEditor().getPaymentMeanEditor().clearTransactionIfNecessary();

		runOnUiThread(() -> {
			// The activity closes, and none of the refresh, tip or display steps below run.
			if (changeType == DocumentChangeType.PAYMENTMEAN_DELETED_BEFORE_CLOSE) {
				close(0);
				return;
			}

			if (configuration.isGreece() && serviceTypeManager.canGenerateOrderTicket(controller.getDocument())
					&& controller.hasOrderTicketsWithoutControlCode()) {
				//print pending order tickets when a non cash, non credit payment mean is used
				if (dpm.paymentMeanId != 1 && !controller.getPaymentMean(dpm.paymentMeanId).isCredit) {
					fiscalPrinter.printOrderTickets(TotalizationActivity.this, this, controller.getOrderTickets(controller.getDocument().getHeader().getDocumentId()), true, true);
				}
			}

			if (changeType == DocumentChangeType.PAYMENTMEAN_LOYALTY_MODIFIED) {
				if (controller.getCurrentPaymentMean().paymentMeanId == 1000001) {
					doLoyaltyCardPayment(dpm, FromFunction.ON_PAYMENT_MEAN_SELECTED);
				} else if (!controller.isPaymentLocked()) {
					//lock the payment and spend from the loyalty card
					controller.setPaymentLocked(true);
					showProgressDialog();
					controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
				}
			} else {
				controller.checkPaymentMeans();
				frame.refreshDocument();
				documentViewer.refreshPaymentMeans(controller.getDocument().getPaymentMeans());
				// The whole document is only reloaded into the viewer when the line carries a
				// rounded net amount; otherwise only the payment lines are refreshed.
				if (dpm != null && dpm.existsNetAmountRounded()) {
					documentViewer.setDocument(controller.getDocument());
				}

				if (dpm != null) {
					// Returns early, skipping tips, popup, alternative currency and display
					// updates.
					if (customerScreenTotalizationFrame.isPayingWithCashdro
							&& dpm.paymentMeanId == 1000000 && changeType == DocumentChangeType.PAYMENTMEAN_MODIFIED) {
						//paying with cashdro
						onMenuSelected(null, 3);
						return;
					}

					PaymentMean paymentMean = controller.getPaymentMean(dpm.paymentMeanId);
					//the gateway does not allow an extra tip
					if (dpm.getTipAmount().compareTo(BigDecimal.ZERO) != 0 && paymentGatewayUtils.canExecutePaymentGateway(paymentMean)
							&& !gatewayAllowExtraTipOnCreditCard(paymentMean)) {
						//the document tip is set to zero
						setTipAmount(BigDecimal.ZERO);
					} else {
						//show suggested tip
						if (paymentMean != null) {
							if (paymentMeanChangedAfterDocumentLoaded && configuration.getPosTypeConfiguration().useTip
									&& paymentMean.isShowSuggestedTipsOnSelectPaymentMean() && dpm.getAmount().compareTo(BigDecimal.ZERO) > 0) {
								showSuggestedTipsSelector(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen(), dpm, 20008);
							}
						}
					}

					// Reset after the first change, so the suggested tip prompt appears at most
					// once per loaded document.
					paymentMeanChangedAfterDocumentLoaded = false;

					// The selector is reopened only when a line is added or deleted, not on
					// modification.
					switch (changeType) {
						case PAYMENTMEAN_ADDED:
						case PAYMENTMEAN_DELETED:
							showPaymentMeanPopup();
							break;
						default:
							break;
					}


					//set alternative currency amount
					if (controller.getPaymentMeans() != null && !controller.getPaymentMeans().isEmpty() &&
							controller.getDocument().getHeader().getCurrency() != controller.getPaymentMeans().get(0).getCurrency()) {
						BigDecimal alternativeCurrencyAmount = currencyChanger.getAmountWithOtherCurrency(controller.getDocument().getHeader().getNetAmount(), controller.getDocument().getHeader().currencyId, controller.getPaymentMeans().get(0).currencyId)
								.setScale(controller.getPaymentMeans().get(0).getCurrency().decimalCount, RoundingMode.HALF_UP);
						controller.getDocument().getHeader().setAlternativeCurrencyAmount(alternativeCurrencyAmount);
						controller.getDocument().getHeader().setAlternativeCurrency(controller.getPaymentMeans().get(0).getCurrency());
					} else {
						controller.getDocument().getHeader().setAlternativeCurrencyAmount(null);
						controller.getDocument().getHeader().setAlternativeCurrency(null);
					}

					if (mustShowDocumentOnCustomerScreen()) {
						showDocumentOnCustomerScreen(controller.getDocument());
					}

					// Both branches show amounts in the configured default currency.
					Currency documentCurrency = configuration.getDefaultCurrency();
					if (controller.getDocument().getPaymentMeans().getChangeAmount().compareTo(BigDecimal.ZERO) != 0) {
						showTenderedAndChangeInDisplay(controller.getDocument().getPaymentMeans().getTotalTendered(), controller.getDocument().getPaymentMeans().getChangeAmount(), documentCurrency);
					} else {
						showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), documentCurrency);
					}

					// A loyalty payment starts automatically only for a newly added, unlocked line
					// of id 1000001, and only with module 16 active.
					if (changeType == DocumentChangeType.PAYMENTMEAN_ADDED && configuration.getPos().isModuleActive(16)) {
						if (!dpm.isLocked && dpm.paymentMeanId == 1000001) {
							doLoyaltyCardPayment(dpm, FromFunction.ON_PAYMENT_MEAN_SELECTED);
						}
					}
				}
			}
		});
	}

	@Override
	public void onPaymentMeanLocked(boolean locked) {
		runOnUiThread(() -> {
			hideProgressDialog();
			//enable cancel if payment is not locked or allow cancel for vipTables
			mainMenu.initialize((!locked || controller.getHasVipTablePayment()) && canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

			// An associated loyalty card takes precedence; no pending totalize is resumed in that
			// case.
			if (controller.isLoyaltyCardAssociated()) {
				setHioPosLoyaltyCard(controller.getLoyaltyCard());
			} else {
				if (fromFunction == FromFunction.TOTALIZE_PRINTING) {
					totalizePrinting(controller.getCurrentPaymentMean());
				} else if (fromFunction == FromFunction.TOTALIZE_WITHOUT_PRINTING) {
					totalizeWithoutPrinting(controller.getCurrentPaymentMean());
				}
			}

			// Always cleared, so a later lock event never repeats a totalize.
			fromFunction = FromFunction.NONE;
		});
	}

	@Override
	public void onPaymentMeanDeleted(DocumentPaymentMean dpm) {
		// Promotions are recalculated only when the deleted line is not the current one and either
		// line is flagged for recalculation.
		if (dpm != null && !controller.isCurrentPaymentMean(dpm)) {
			//check to recalculate promotions
			if (dpm.arePromotionsRecalculated || controller.getCurrentPaymentMean().arePromotionsRecalculated) {
				recalculatePromotions();
			}
		}
	}

	/**
	 * Positions and possibly shows the payment-mean popup. Room-charge documents and document
	 * types 10, 57 and 11 never get it. A record count of 0 is treated as 1, so the popup sits at
	 * the first row.
	 */
	private void setPaymentMeanPopupPosition() {
		if (!controller.getDocument().getHeader().isRoomCharge &&
				controller.getDocument().getHeader().documentTypeId != 10 &&
				controller.getDocument().getHeader().documentTypeId != 57 &&
				controller.getDocument().getHeader().documentTypeId != 11) {

			int recordCount = getPaymentMeanRecordCount();
			if (recordCount == 0)
				recordCount++;

			if (ScreenHelper.isHorizontal) {
				// Margin grows 51 per row and is capped at 375. For example, 3 rows give 250 +
				// 2*51 = 352 with the arrow shown, and 4 rows give 403, capped to 375 with the
				// arrow hidden.
				int topMargin = Math.min(250 + (recordCount - 1) * 51, 375);
				paymentMeanPopup.showArrowPointer(topMargin < 375);
				paymentMeanPopup.setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(topMargin));
			} else {
				// Portrait grows 66 per row and is capped at 360. For example, 2 rows give 326,
				// and 3 rows give 392, capped to 360.
				int topMargin = Math.min(260 + (recordCount - 1) * 66, 360);
				paymentMeanPopup.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(topMargin));
			}
			if (controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector) {
				paymentMeanPopup.show();
			}
		}
	}

	public void showPaymentMeanPopup() {
		if (!controller.getDocument().getHeader().isRoomCharge &&
				controller.getDocument().getHeader().documentTypeId != 10 &&
				controller.getDocument().getHeader().documentTypeId != 57 &&
				controller.getDocument().getHeader().documentTypeId != 11) {

			// With a fixed payment mean, the selector opens only when the net amount differs from
			// the fixed amount.
			if (controller.getDocument().getHeader().fixedPaymentMeanId > 0) {
				//fixed payment mean: show the selector only if the net amount differs from the fixed amount
				controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = controller.getDocument().getHeader().getNetAmount().compareTo(controller.getDocument().getHeader().fixedPaymentMeanAmount) != 0;
			} else {
				DocumentPaymentMean documentPaymentMean = controller.getCurrentPaymentMean();
				// A missing current line counts as unlocked, so the selector opens.
				controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = documentPaymentMean == null || !documentPaymentMean.isLocked;
			}
			setPaymentMeanPopupPosition();
		}
	}

	public void hidePaymentMeanPopup() {
		paymentMeanPopup.hide();
	}


	public void showSuggestedTipsSelectorForCurrentPaymentMean() {
		DocumentPaymentMean dpm = controller.getCurrentPaymentMean();
		showSuggestedTipsSelector(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen(), dpm, 417);
	}


	public void showSuggestedTipsSelector(boolean showTipSelectorOnCustomerScreen, DocumentPaymentMean dpm, int resultId) {
		// Only one tip selector is launched at a time; this method sets the flag and never clears
		// it.
		if (isShowingTips) {
			return;
		}

		isShowingTips = true;
		double initialNetAmount = dpm.getNetAmount().doubleValue();
		double initialTipAmount = dpm.getTipAmount().doubleValue();

		Intent intent = new Intent(this, TipsSelectorActivity.class);
		//calculate netAmount before taxes if configured
		intent.putExtra("documentNetAmount", configuration.getPosTypeConfiguration().calculateBeforeTaxes ? controller.getDocument().getHeader().getNetAmount().subtract(controller.getDocument().getHeader().getTaxesAmount()).doubleValue() : controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("saleNetAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("saleTaxesAmount", controller.getDocument().getHeader().getTaxesAmount().doubleValue());
		intent.putExtra("netAmount", initialNetAmount);
		intent.putExtra("tipAmount", initialTipAmount);
		intent.putExtra("showTipSelectorOnCustomerScreen", showTipSelectorOnCustomerScreen);
		intent.putExtra("currencyId", dpm.getCurrency().currencyId);

		startActivityForResult(intent, resultId);
	}

	public void doEBTCollect(PaymentMean paymentMean) {
		UUID documentId = controller.getDocument().getHeader().getDocumentId();
		Intent intent = new Intent(this, EBTPaymentActivity.class);
		intent.putExtra("documentId", documentId.toString());

		// The alias is left empty when the payment mean has neither an embedded nor an external
		// gateway, or its configuration is not found.
		String paymentGatewayAlias = "";
		//get gateway name
		if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
			GatewayDevice gatewayDeviceConfiguration = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			if (gatewayDeviceConfiguration != null) {
				paymentGatewayAlias = gatewayDeviceConfiguration.getName();
			}
		} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
			PaymentGateway externalPaymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
			if (externalPaymentGateway != null) {
				paymentGatewayAlias = externalPaymentGateway.getName();
			}
		}

		intent.putExtra("paymentGateway", paymentGatewayAlias);

		startActivityForResult(intent, 306);
	}
}
