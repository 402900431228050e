/*
 * Shows a cash payment while the cash machine manager runs it, and turns the manager's events into
 * screen updates and kiosk calls. initialize must come first: it stores the kiosk, the manager and
 * the currency and registers the frame as the manager's listener, and the event handlers use the
 * kiosk directly. startPayment resets the shown values and starts the operation, and state events
 * then refresh paid and change on the UI thread. A change document the machine could not pay out
 * is held until the finished event hands it to the kiosk with the payment summary, while cancel,
 * loss, busy and permission events go to the kiosk and retryOldOperation resumes after a loss.
 */
package icg.android.kioskApp.frame_kioskCashdro;

import android.content.Context;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.cashdro.OnCashdroPaymentManagerEventListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Paying in cash at the kiosk's cash machine: the amount to pay, what was put in and the change,
 * while the machine runs the operation. The customer may cancel while the machine allows it.
 * The outcome goes to the kiosk: a finished payment to finalizeCashdroPayment, a cancelled one
 * back to the previous screen, a lost machine to the disconnection question (which may retry).
 */
public class KioskCashdroFrame extends SceneItemsControl implements OnSceneButtonClickListener, OnCashdroPaymentManagerEventListener {

    private KioskAppActivity activity;
    private CashdroPaymentManager paymentManager;
    private Currency currency;

    private final SceneLabel instructionLabel, amountLabel, paidLabel, changeLabel;
    private final SceneButton cancelButton;

    /**
     * The amount to pay; the amount label always shows this value, and retryOldOperation restarts
     * or continues the operation with it.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * A change document the manager asked to print because change could not be given; kept until
     * onPaymentFinalized and cleared by each startPayment.
     */
    private Document notAvailableChangeDocument;

    public KioskCashdroFrame(Context context) {
        int width = ScreenHelper.screenWidth;
        int margin = ScreenHelper.getScaled(40);
        SceneTextFont instructionFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(32), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont amountFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(52), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont valueFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(30), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);

        // The four labels span the full width less a 40-scaled margin on each side and stack
        // downward at scaled tops 170, 290, 400 and 460; their texts come later from showValues
        // and refreshLanguage.
        instructionLabel = addLabel("", margin, ScreenHelper.getScaled(170), width - 2 * margin, ScreenHelper.getScaled(100), instructionFont);
        amountLabel = addLabel("", margin, ScreenHelper.getScaled(290), width - 2 * margin, ScreenHelper.getScaled(80), amountFont);
        paidLabel = addLabel("", margin, ScreenHelper.getScaled(400), width - 2 * margin, ScreenHelper.getScaled(50), valueFont);
        changeLabel = addLabel("", margin, ScreenHelper.getScaled(460), width - 2 * margin, ScreenHelper.getScaled(50), valueFont);

        KioskAppButtons buttons = new KioskAppButtons(context);
        cancelButton = buttons.buildButton(MsgCloud.getMessage("Cancel"), KioskAppButtons.BIG_BUTTON_WIDTH, KioskAppButtons.CANCEL_STYLE);
        cancelButton.setOnSceneButtonClickListener(this);
        // Centred horizontally: left is half the width the button leaves free.
        addItem((width - cancelButton.getWidth()) / 2, ScreenHelper.getScaled(600), cancelButton);
    }

    /** The kiosk and the cash machine manager the frame works with. */
    public void initialize(KioskAppActivity activity, CashdroPaymentManager paymentManager, Currency currency) {
        this.activity = activity;
        this.paymentManager = paymentManager;
        this.currency = currency;
        // From here on the manager's events arrive at this frame's handlers.
        paymentManager.setOnCashdroPaymentManagerListener(this);
    }

    public void startPayment(BigDecimal amount) {
        // A null amount is taken as zero, so neither the formatting nor the manager is given null.
        this.amount = amount == null ? BigDecimal.ZERO : amount;
        // Cleared so that a change document from an earlier sale is not attached to this one.
        this.notAvailableChangeDocument = null;
        showValues(BigDecimal.ZERO, BigDecimal.ZERO);
        cancelButton.setEnabled(true);
        // Without initialize the screen still shows the values, but no operation starts.
        if (paymentManager != null)
            paymentManager.startPayment(this.amount);
    }

    /** After a lost connection: the last operation goes on if the machine still has it, otherwise it starts again. */
    public void retryOldOperation() {
        if (paymentManager == null)
            return;
        // An id of zero or less means there is no operation to look for, and the && keeps
        // checkOldOperation from being called in that case.
        long operationId = paymentManager.getLastOperationId();
        if (operationId > 0 && paymentManager.checkOldOperation(operationId))
            paymentManager.continueOldOperation(amount, operationId);
        else
            paymentManager.startPayment(amount);
    }

    public void refreshLanguage() {
        instructionLabel.setText(MsgCloud.getMessage("InsertCashInCashdro"));
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        // Paid and change go back to zero, shown with the new language's captions.
        showValues(BigDecimal.ZERO, BigDecimal.ZERO);
    }

    /**
     * The amount comes from the field; paid and change come from the caller, for example the
     * machine's totals in onPaymentCurrentState.
     */
    private void showValues(BigDecimal paid, BigDecimal change) {
        amountLabel.setText(format(amount));
        paidLabel.setText(MsgCloud.getMessage("Paid") + ": " + format(paid));
        changeLabel.setText(MsgCloud.getMessage("Change") + ": " + format(change));
        invalidate();
    }

    private String format(BigDecimal value) {
        // Without a currency the value is shown with two decimals and no currency initials.
        return currency == null ? DecimalUtils.getAmountAsString(value, 2)
                : DecimalUtils.getAmountAsString(value, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    @Override
    public void onButtonClick(Object sender) {
        if (sender == cancelButton && paymentManager != null) {
            // The button is disabled while the cancel is asked for. If the manager refuses, the
            // button comes back; if it accepts, the outcome arrives later as onPaymentCancelled.
            cancelButton.setEnabled(false);
            if (!paymentManager.cancel())
                cancelButton.setEnabled(true);
        }
    }

    // ------------------------------------------------------------------ OnCashdroPaymentManagerEventListener

    @Override
    public void onPaymentStarted(long operationId) {
        activity.globalAuditManager.audit("CASHDRO - OPERATION STARTED", "OperationId: " + operationId + " Amount: " + amount);
    }

    @Override
    public void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut,
                                      ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean canCancel, boolean canContinue) {
        // Posted to the UI thread so the labels and the button change there, whichever thread the
        // manager reports from. canCancel from the machine decides whether the customer may still
        // cancel.
        activity.runOnUiThread(() -> {
            cancelButton.setEnabled(canCancel);
            // Null totals show as zero, and the change is shown without its sign through abs, so a
            // totalOut of -1.50 reads as 1.50.
            showValues(totalIn == null ? BigDecimal.ZERO : totalIn, totalOut == null ? BigDecimal.ZERO : totalOut.abs());
        });
    }

    @Override
    public void onPaymentCancelled(long operationId, String reason) {
        activity.globalAuditManager.audit("CASHDRO - OPERATION CANCELED", "OperationId: " + operationId + " " + reason);
        // The audit is written where the event arrives; only the closing of the payment frame is
        // posted to the UI thread.
        activity.runOnUiThread(() -> activity.surface.closePaymentFrame());
    }

    @Override
    public void onPaymentFinalized(long operationId, BigDecimal changeAmount, List<CashdroPaymentSummary> paymentMeans, Document document) {
        CashdroPaymentResponse response = new CashdroPaymentResponse();
        // The device id is 0 when the manager has no cash machine.
        response.cashdroId = paymentManager.getCashdro() != null ? paymentManager.getCashdro().deviceId : 0;
        response.setPaymentSummaryList(paymentMeans);
        // The document sent with the finished event is used first; otherwise the one saved by
        // onMustPrintNotAvailableChange is used. Either may be null.
        Document changeDocument = document != null ? document : notAvailableChangeDocument;
        // The response and the document are held in locals before posting, so the UI-thread call
        // sees them as they were here even if startPayment resets the field meanwhile.
        activity.runOnUiThread(() -> activity.finalizeCashdroPayment(response, changeDocument));
    }

    @Override
    public void onMustPrintNotAvailableChange(Document document) {
        notAvailableChangeDocument = document;
    }

    @Override
    public void onCashdroOutOfService() {
        // Out of service, lost connection, busy and missing permission all end in the same kiosk
        // disconnection question and differ only in the text shown.
        activity.showCashdroDisconnection(MsgCloud.getMessage("CashdroOutOfService"));
    }

    @Override
    public void onCashdroConnectionLost(String message) {
        activity.showCashdroDisconnection(message);
    }

    @Override
    public void onCashdroBusy() {
        activity.showCashdroDisconnection(MsgCloud.getMessage("OperationNotEnqueued") + "\n" + MsgCloud.getMessage("OnQueue") + " ...");
    }

    @Override
    public void onAlertsLoaded(CashDroAlertWarnings warnings) {
        // A null warning list is audited with empty details.
        activity.globalAuditManager.audit("CASHDRO - ALERTS", warnings == null ? "" : warnings.toString());
    }

    @Override
    public void onPosOperationsFinished() {
        activity.globalAuditManager.audit("CASHDRO - POS OPERATIONS FINISHED", "");
    }

    @Override
    public void onNoPermissionsException(String errorCode) {
        activity.showCashdroDisconnection(MsgCloud.getMessage("NoHavePermission") + " " + errorCode);
    }

    @Override
    public void onException(Exception exception) {
        // Errors from the manager go to the kiosk's own exception handling.
        activity.onException(exception);
    }
}
