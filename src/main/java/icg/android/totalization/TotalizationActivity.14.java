package icg.android.totalization;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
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
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements
        OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener,
        OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener,
        OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener,
        View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener,
        OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, OnCustomImageFrameEventListener, OnPaymentGatewayBroadcastStatusListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener,
        OnDocumentLoaderServiceListener, OnDocumentImageLoadedListener, CashdroDisplayListener, HIDReaderListener,
        ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, DocumentApiBase.OnDocumentApiListener,
        GiftSelectionManagerListener{
    @Inject TotalController controller;
    private DocumentViewer documentViewer;
    public TotalizationFrame frame;
    private NumericKeyboard keyboard;
    private PaymentMeanPopup paymentMeanPopup;
    private KeyboardPopup keyboardPopup;
    public MessageBox messageBox;
    private TotalOptionsPopup totalOptionsPopup;
    private DiscountReasonsPopup discountReasonsPopup;
    private CurrencySelector currencySelector;
    private DiscountReason discountReason; //alterable discount reason waiting for a value from the keyboard
    private boolean isThereAnException;
    private boolean isPayingWithCashdro;
    public boolean isPayingWithGateway;
    public boolean isMessageDisplayed;
    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
    private enum CurrencyTarget{
        paymentMean,
        change
    }
    private CurrencyTarget currencyTarget;
    public void showCurrencySelectorForChange() {
        // The selector opens only when the document has change to give; otherwise the call does
        // nothing.
        if (controller.getDocument().getPaymentMeans().existsChange()) {
            currencyTarget = CurrencyTarget.change;
            currencySelector.show();
        }
    }
    public void hideCurrencySelector() {
        currencySelector.hide();
    }

    @Override
    public void onCurrencySelected(boolean selectionCanceled, Currency currency) {
        if (!selectionCanceled) {
            // currencyTarget says whether the chosen currency replaces the payment mean's currency
            // or the change's, so it must be set before the selector is shown.
            switch (currencyTarget) {
                case paymentMean:
                    controller.changeCurrency(currency);
                    break;
                case change:
                    controller.changeCurrencyOfChange(currency);
                    break;
            }
            // The frame, the document viewer and, when enabled, the customer screen are all
            // refreshed so each shows the converted amounts.
            frame.refreshDocument();
            documentViewer.refresh();
            if(mustShowDocumentOnCustomerScreen()) {
                showDocumentOnCustomerScreen(controller.getDocument());
            }
        }
    }

    /**
     * Closes every popup this screen can open, including the keyboard popup.
     */
    public void hidePopups() {
        hideKeyboardPopup();
        totalOptionsPopup.hide();
        discountReasonsPopup.hide();
        paymentMeanPopup.hide();
    }

    public void showDiscountReasonSelector() {
        discountReasonsPopup.show();
    }

    @Override
    public void onDiscountReasonSelected(DiscountReason discountReason)
    {
        // A non-alterable reason is applied straight away at its maximum percentage, to every line
        // or to the header. An alterable one is kept in the discountReason field until the
        // keyboard supplies a value.
        if (!discountReason.isAlterable)
        {
            if (discountReason.mustBeAppliedToLines)
                controller.setDiscountToAllLines(discountReason, discountReason.getMaxPercentage().doubleValue(), false);
            else
                controller.setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
        }
        else
        {
            this.discountReason = discountReason;
            keyboard.show();

            keyboardPopup.show(KeyboardPopupType.DISCOUNT, 3);

            String info;

            // The popup comment shows the allowed range, as amounts or as percentages depending on
            // the reason.
            if (discountReason.isDiscountByAmount)
                info = discountReason.getMinAmountAsString() + "  -  " + discountReason.getMaxAmountAsString();
            else
                info = discountReason.getMinPercentageAsString() + "  -  " + discountReason.getMaxPercentageAsString();

            keyboardPopup.setComment(info);
        }
    }

    /**
     * The split screen is not opened here; this activity closes with RESULT_OK and a
     * "targetActivity" extra. A sale that cannot be split is reported through onException.
     */
    public void showSplitActivity() {
        if (controller.canSplitCurrentDocument()) {
            Intent intent = new Intent();
            intent.putExtra("targetActivity", 202);
            close(RESULT_OK, intent);
        } else {
            onException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
        }
    }

    @Override
    public void onException(Exception ex) {
        // This may be called off the UI thread, so all dialog and view work is posted to it.
        runOnUiThread(() -> {
            System.out.println("TOTAL- EXCEPTION " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) + " " + ex.getMessage());
            isThereAnException = true;
            hideProgressDialog();
            messageBox.show(10009, MsgCloud.getMessage("Warning"), ex.getMessage(), false);
            if(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();
            }
            // A failure ends any Cashdro or gateway payment in progress; clearing both flags and
            // unlocking the menu keeps the screen usable afterwards.
            isPayingWithCashdro = false;
            isPayingWithGateway = false;
            lockMenuItemsForTotalization(false); //unlock menu items
        });

    }

    @Override
    public void onToastMessage(String message) {
        // Toasts are posted to the UI thread because this can be called from other threads.
        this.runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onMessage(int id, String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Ids 100 and 101 go to the message box with their id, so its result callback can tell
            // them apart; 104 also keeps its id but is titled "CashDro"; any other id is shown
            // without one. Every branch sets isMessageDisplayed.
            if(id != 100 && id != 101) {
                if(id != 104) {
                    messageBox.show(MsgCloud.getMessage("Warning"), message);
                    isMessageDisplayed = true;
                }
                else {
                    messageBox.show(id, "CashDro", message);
                    isMessageDisplayed = true;
                }
            } else {
                messageBox.show(id, MsgCloud.getMessage("Warning"), message);
                isMessageDisplayed = true;
            }
            // While the customer screen is totalizing, it shows a generic error so the customer
            // isn't left on a stale payment view.
            if(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();
            }
        });
    }

}
