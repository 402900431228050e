/*
 * Runs the sale totalization. It refuses re-entry and an in-progress loyalty load, then checks on
 * a background thread that the sale can be totalized. It queues the needed pre-total steps in a
 * SaleProcessStack, and on the stack's result either exports the order, opens
 * TotalizationActivity, or rolls the document back. The activity's result comes back through a
 * one-shot SaleActivityResultHandler.listener, which finishes the sale or restores and reloads it.
 * The shared INSTANCE keeps the isTotalizing guard and the mix-and-match flag across these
 * asynchronous steps; finishProcess and cancelProcess clear the guard and hide the modal
 * background on the UI thread.
 */
package icg.android.sale.process.total;

import android.app.Activity;
import android.content.Intent;

import icg.android.cashdroPayment.CashdroPayment;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.model.serviceTypeModel.ServiceTypeModel;
import icg.android.sale.process.RedeemCardPointsProcess;
import icg.android.sale.process.ReloadSaleProcess;
import icg.android.sale.process.TimeBillingProcess;
import icg.android.sale.process.cashcount.DepositCheckProcess;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.ProcessType;
import icg.android.sale.process.common.SaleProcessStack;
import icg.android.sale.process.delivery.DeliveryCheckProcess;
import icg.android.sale.process.document.SelectDocumentTypeProcess;
import icg.android.sale.process.document.ServiceTypeProcess;
import icg.android.sale.process.document.SetDocumentTypeProcess;
import icg.android.sale.process.documentAPI.DocAPIBeforeTotalProcess;
import icg.android.sale.process.product.SearchProductProcess;
import icg.android.sale.process.promotions.PromotionsProcess;
import icg.android.sale.process.workflow.AvailableStockProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.sale.process.workflow.PrintOrderTicketsProcess;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.ArrayList;
import java.util.List;

public class TotalProcess extends BaseSaleProcess {

    /**
     * Single shared instance; its fields are state that the calling thread, the worker thread, the
     * stack callback and the result listener all read and write.
     */
    public static TotalProcess INSTANCE = new TotalProcess();
    /**
     * Re-entry guard: raised in execute and lowered by finishProcess, cancelProcess and the result
     * listener, so a second total click while one is running is discarded and audited.
     */
    public boolean isTotalizing = false;
    /**
     * Set only when PromotionsProcess is queued because of the TotalizeSaleAfterMixAndMatch
     * behavior, and passed to TotalizationActivity as the isMixAndMatchApplied extra.
     */
    private boolean isMixAndMatchApplied = false;

    @Override
    public void execute(SaleActivity activity) {
        // Type 0 forces no document type, so the document type step falls back to the
        // selectDocTypeOnTotalize setting.
        execute(activity, 0);
    }

    public void execute(SaleActivity activity, int documentType) {
        if(this.isTotalizing || isExecutingBlockingProcess(activity)) {
            activity.globalAuditManager.audit("SALE - EVENT DISCARDED", "Already totalizing. Click on total discarded", activity.controller.getCurrentDocument());
            return;
        }
        // The guard is raised on the calling thread before the worker starts, so a rapid second
        // call is rejected even before any check has run; the mix-and-match flag is reset so a
        // previous total cannot carry it over.
        isTotalizing = true;
        isMixAndMatchApplied = false;
        super.execute(activity);

        // The modal background blocks the sale screen until finishProcess or cancelProcess hides
        // it.
        activity.runOnUiThread(() -> activity.getFrame().showModalBackground());
        activity.globalAuditManager.audit("SALE - TOTAL", "", activity.controller.getCurrentDocument());


        // Checks and stack building run off the UI thread; each failed precondition calls
        // cancelProcess, which clears the guard and hides the modal.
        new Thread(() -> {
            // A pending Cashdro payment must be completed before another total can start.
            if(CashdroPayment.INSTANCE.isInPayment()){
                activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
                cancelProcess();
                return;
            }

            // A null document or one without lines has nothing to totalize.
            if(activity.controller.getCurrentDocument() == null || activity.controller.getCurrentDocument().getLines().isEmpty()) {
                activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines"));
                cancelProcess();
                return;
            }

            if(SearchProductProcess.INSTANCE.isSearching){
                activity.showToast(MsgCloud.getMessage("WaitPlease"));
                cancelProcess();
                return;
            }

            // For external returns limited to cash, the external payment means are filtered by
            // hideCashPaymentMeanIfNecessary; if none remain, the sale cannot be paid and the
            // total is cancelled.
            boolean isExternalReturnOnlyCash = activity.controller.isExternalReturnOnlyCash();
            if(isExternalReturnOnlyCash) {
                List<PaymentMean> externalPaymentMeans = activity.paymentMeanPicker.getPaymentMeans(false, false, false, true);
                activity.paymentMeanPicker.hideCashPaymentMeanIfNecessary(externalPaymentMeans);

                if (externalPaymentMeans.isEmpty()) {
                    activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashPaymentNotAvailable"));
                    cancelProcess();
                    return;
                }
            }

            // Steps are added in this order, and the stack reports its outcome to
            // onProcessStackFinished on this process.
            SaleProcessStack stack = new SaleProcessStack(activity, this);
            if(activity.controller.existsPendingLinesAreBilledByTime()) {
                stack.addProcess(TimeBillingProcess.INSTANCE, true);
            }

            if(activity.controller.getLoyaltyCard() != null && activity.controller.getLoyaltyCard().isLoyaltyCardTypeAvailablePoints()) {
                stack.addProcess(RedeemCardPointsProcess.INSTANCE, false);
            }

            // True only when delivery data exists and isPhoneOrderForOtherShop returns true for
            // this shop id; it then skips the stock, deposit, service type, delivery and order
            // ticket steps, and onProcessStackFinished exports the order instead of totalizing.
            boolean hasDeliveryInfoAndBelongsToMyShop = activity.controller.getDeliveryData() != null && this.activity.serviceTypeManager.isPhoneOrderForOtherShop(activity.configuration.getShop().shopId,
                    activity.controller.getCurrentDocument());

            if (activity.controller.stockChecker.isActive && !hasDeliveryInfoAndBelongsToMyShop) {
                stack.addProcess(AvailableStockProcess.INSTANCE, true);
            }

            if(activity.depositEntryEditor.getMustCheckDeposit() && !hasDeliveryInfoAndBelongsToMyShop){
                stack.addProcess(DepositCheckProcess.INSTANCE, true);
            }

            // An explicit type is stored on the shared SetDocumentTypeProcess instance before it
            // is queued. Otherwise the user picks a type only if configuration asks for it; for
            // example, execute(activity, 0) with selectDocTypeOnTotalize false queues neither
            // step.
            if(documentType > 0) {
                SetDocumentTypeProcess.INSTANCE.targetDocumentType = documentType;
                stack.addProcess(SetDocumentTypeProcess.INSTANCE, true);
            }
            else if(activity.configuration.getPosTypeConfiguration().selectDocTypeOnTotalize)
                stack.addProcess(SelectDocumentTypeProcess.INSTANCE, true);

            // Asks for a service type only when configuration requires one before total and the
            // document has none assigned yet.
            if(ServiceTypeModel.mustSelectServiceTypeBeforeTotal(activity.configuration) &&
                    !this.activity.serviceTypeManager.hasAssignedServiceType(activity.controller.getCurrentDocument()) &&
                    !hasDeliveryInfoAndBelongsToMyShop)
                stack.addProcess(ServiceTypeProcess.INSTANCE, true);

            if(!hasDeliveryInfoAndBelongsToMyShop){
                stack.addProcess(DeliveryCheckProcess.INSTANCE, true);
            }

            // Document API steps are queued only when the BeforeTotalizeSale behavior is active.
            if (activity.isDocumentAPIEnabled && activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale)) {
                Document document = activity.controller.getCurrentDocument();

                // Room-charge documents get no backup step.
                if(!document.getHeader().isRoomCharge)
                    stack.addProcess(DocumentBackupProcess.INSTANCE, true);

                if(activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch)){
                    stack.addProcess(PromotionsProcess.INSTANCE, true);
                    isMixAndMatchApplied = true;
                }

                boolean continueActionAfterCancel = activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel);
                // The second argument is the negation of the CanContinueActionAfterCancel
                // behavior.
                stack.addProcess(DocAPIBeforeTotalProcess.INSTANCE, !continueActionAfterCancel);
            }

            // Order tickets are queued only for the Greece configuration when the service type
            // manager allows one for this document.
            if((activity.configuration.isGreece() && activity.serviceTypeManager.canGenerateOrderTicket(activity.controller.getCurrentDocument()))
                    && !hasDeliveryInfoAndBelongsToMyShop)
            {
                stack.addProcess(PrintOrderTicketsProcess.INSTANCE, true);
            }

            stack.execute();
        }).start();
    }

    /**
     * Only a loyalty card load in progress blocks totalizing.
     */
    private boolean isExecutingBlockingProcess(SaleActivity activity) {
        //si se está cargando los datos de la tarjeta no se puede totalizar
        if(activity.currentProcess == ProcessType.LOAD_LOYALTY) {
            return true;
        }
        return false;
    }

    @Override
    public void onProcessStackFinished(boolean isSuccess) {
        if(isSuccess) {
            // Same condition as hasDeliveryInfoAndBelongsToMyShop in execute, evaluated again once
            // the stack has run.
            boolean hasDeliveryInfoAndBelongsToOtherShop = activity.controller.getDeliveryData() != null && activity.serviceTypeManager.isPhoneOrderForOtherShop(activity.configuration.getShop().shopId,
                    activity.controller.getCurrentDocument());

            if (hasDeliveryInfoAndBelongsToOtherShop) {
                activity.exportPhoneOrdersForOtherShop();
            } else {
                // For a local sale, the kitchen flag is cleared before the totalization screen
                // opens.
                activity.controller.setSaleToKitchen(false);
                showTotalizationActivity();
            }
        } else {
            activity.globalAuditManager.audit("DELIVERY ORDER FOR ANOTHER SHOP - ERROR PROCESSING DELIVERY", "",  activity.controller.getCurrentDocument());
            // Rollback after a failed stack: card points are restored first, then the document is
            // restored from its copy, the copy discarded and the screen reloaded from the restored
            // document, and cancelProcess releases the guard.
            RedeemCardPointsProcess.INSTANCE.restoreCardPoints(activity);

            activity.controller.restoreDocument();
            activity.controller.getSaleEditor().clearDocumentCopy();
            activity.onDocumentLoaded(activity.controller.getCurrentDocument());
            cancelProcess();
        }
    }

    private void showTotalizationActivity() {
        // The listener is stored in a static field before the activity starts so the result can
        // reach it; it clears itself on first use, making it one-shot.
        SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {


            isTotalizing = false;

            SaleActivityResultHandler.listener = null;
            // OK. Caso de éxito. El documento se ha totalizado OK
            if (resultCode == Activity.RESULT_OK) {
                // The copy is kept until success because the cancel branch and the stack failure
                // path restore the document from it.
                activity.controller.getSaleEditor().clearDocumentCopy(); //limpiamos la copia del documento

                DocumentPaymentMeans paymentMeans = null;

                // Payment means come back as a serializable ArrayList and are wrapped for
                // FinishSaleProcess; without the extra, null is passed.
                if (data != null && data.hasExtra("paymentMeans")) {
                    ArrayList paymentMeansArr = (ArrayList) data.getSerializableExtra("paymentMeans");
                    paymentMeans = new DocumentPaymentMeans(paymentMeansArr);
                }

                // Missing data or extra leaves -1, which stays DEFAULT; only 202 selects SPLIT.
                int targetActivityId = -1;
                if (data != null) {
                    targetActivityId = data.getIntExtra("targetActivity", -1);
                }
                FinishSaleProcess.TargetProcess nextActivity = FinishSaleProcess.TargetProcess.DEFAULT;

                if (targetActivityId == 202)
                    nextActivity = FinishSaleProcess.TargetProcess.SPLIT;

                FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL, nextActivity, paymentMeans);
            } else {

                activity.globalAuditManager.audit("SALE - TOTAL CANCELED ", "Totalization failed or canceled", activity.controller.getCurrentDocument());

                // Si se cancela el proceso de la activity de totalización, se restaura el documento
                if(activity.controller.getCurrentDocument().getHeader().getAlias().isEmpty())
                    activity.controller.deleteKitchenPrintDocument();

                // When restoreCardPoints returns true the document is restored directly and
                // audited; otherwise DocumentRestoreProcess performs the restore.
                if(RedeemCardPointsProcess.INSTANCE.restoreCardPoints(activity)){
                    activity.globalAuditManager.audit("SALE - RESTORE SALE BACKUP", "Restored sale because redeem card points", activity.controller.getCurrentDocument());
                    activity.controller.restoreDocument();
                } else {
                    DocumentRestoreProcess.INSTANCE.execute(activity);
                }

                LoyaltyCard loyaltyCardFromCache = null;
                // The card is read back from cache only when TotalizationActivity reports that it
                // was cached before launch.
                if (data != null && data.getBooleanExtra("loyaltyCardInstance", false)) {
                    //si la tarjeta tenia caché, se carga
                    loyaltyCardFromCache = LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(activity);
                }

                ReloadSaleProcess.INSTANCE.execute(activity, loyaltyCardFromCache);
            }

            // Both branches end here, lowering the guard and hiding the modal.
            finishProcess();
        }; // end SaleActivityResultHandler.listener


        activity.runOnUiThread(() -> {
            // A sale with both a room and a table above 0 is locked on hold while totalizing.
            if (activity.controller.getCurrentDocument().getHeader().roomId > 0 && activity.controller.getCurrentDocument().getHeader().tableId > 0) {
                activity.controller.setOnHoldLocked();  // Bloquear la venta;
            }

            Document document = activity.controller.getCurrentDocument();
            Intent intent = new Intent(activity, TotalizationActivity.class);
            // The document is handed over through LargeIntentData rather than as an intent extra.
            LargeIntentData.setLargeData(document);
            boolean hasLoyaltyCardInstance = false;
            intent.putExtra("isBrokenSale", false);

            // The document's current type id becomes a force flag only when
            // selectDocTypeOnTotalize is on; 0 or an id outside the listed ones adds no flag.
            // Example: id 10 adds forzeDeliveryNote=true.
            int mustSetDocType = 0;
            if(activity.configuration.getPosTypeConfiguration().selectDocTypeOnTotalize)
                mustSetDocType = document.getHeader().documentTypeId;

            if(mustSetDocType > 0) { // Forzaremos posibles tipos de documento desde la primera selección
                if(mustSetDocType == 2)
                    intent.putExtra("forzeInvoice", true);
                else if(mustSetDocType == 1)
                    intent.putExtra("forzeTicket", true);
                else if(mustSetDocType == 10)
                    intent.putExtra("forzeDeliveryNote", true);
                else if(mustSetDocType == 11)
                    intent.putExtra("forzeSaleOrder", true);
                else if(mustSetDocType == 26)
                    intent.putExtra("forzeElectronicInvoice", true);
                else if(mustSetDocType == 27)
                    intent.putExtra("forzeContingencyInvoice", true);
                else if(mustSetDocType == 49)
                    intent.putExtra("forzeServicesAndGoodsTicket", true);
                else if(mustSetDocType == 50)
                    intent.putExtra("forzeSelfDeliveryTicket", true);
            }

            intent.putExtra("isOnlyCash", activity.controller.isExternalReturnOnlyCash());

            if (activity.controller.isLoyaltyCardAssociated() && activity.controller.getLoyaltyCard() != null) {
                // The flag becomes true only when caching returns a card, and the result listener
                // uses it to reload that card on cancel.
                LoyaltyCard loyaltyCard = LoyaltyCardCacheManager.persistLoyaltyCardCache(activity,  activity.controller.getLoyaltyCard());
                if (loyaltyCard != null) {
                    hasLoyaltyCardInstance = true;
                }
            }

            intent.putExtra("loyaltyCardInstance", hasLoyaltyCardInstance);
            intent.putExtra("isMixAndMatchApplied", isMixAndMatchApplied);
            // The result arrives through the SaleActivityResultHandler.listener set above.
            activity.startActivityForResult(intent, 201);
        });
    }

    @Override
    public void finishProcess() {
        // The guard is lowered at once on the caller's thread, while the UI work and base finish
        // are posted to the UI thread.
        isTotalizing = false;
        activity.runOnUiThread(() -> {
            activity.getFrame().hideModalBackground();
            super.finishProcess();
        });
    }

    @Override
    public void cancelProcess() {
        // Same as finishProcess but ends through the base cancel, so early exits from the worker
        // thread also hide the modal.
        isTotalizing = false;
        activity.runOnUiThread(() -> {
            activity.getFrame().hideModalBackground();
            super.cancelProcess();
        });
    }
}
