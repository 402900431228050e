package icg.android.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.documentReturn.OnReturnFactoryListener;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.documentReturn.ReturnFactory;
import icg.android.database.models.paymentGatewayBroadcast.PaymentGatewayBroadcastReturnInfo;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Takes the return actions payment gateways broadcast: a payment refunded on the terminal of the
 * gateway. The broadcast reaches the screen in front through the PaymentGatewayBroadcastStatus;
 * that screen hands it back here, and the sale of the payment is read from the cloud and returned
 * as a whole, with its own payment means. The screen hears when the action is done, and is shown
 * what went wrong.
 */
public class PaymentGatewayBroadcastProcessor implements OnCloudDocumentLoaderListener, OnReturnFactoryListener {

    public static final String RETURN_ACTION = "icg.actions.paymentGateway.RETURN_ACTION";

    public interface OnPaymentGatewayBroadcastProcessorListener {

        /**
         * The action is done (or given up): another broadcast may be processed.
         */
        default void onPaymentGatewayBroadcastProcessed() {
            Configuration.getPaymentGatewayBroadcastStatus().setProcessingPaymentGatewayBroadcast(false);
        }

        void showMessage(String title, String message);
    }

    private static BroadcastReceiver returnActionReceiver;

    private final ReturnFactory returnFactory;
    private final GlobalAuditManager globalAuditManager;
    private final CloudDocumentLoader cloudDocumentLoader;
    private final IConfiguration configuration;
    private final CashCountBuilder cashCountBuilder;

    private OnPaymentGatewayBroadcastProcessorListener listener;
    private Activity activity;
    private PaymentGatewayBroadcastReturnInfo currentInfo;

    @Inject
    public PaymentGatewayBroadcastProcessor(ReturnFactory returnFactory, GlobalAuditManager globalAuditManager, CloudDocumentLoader cloudDocumentLoader,
                                            IConfiguration configuration, ReturnEditor returnEditor, CashCountBuilder cashCountBuilder) {
        this.returnFactory = returnFactory;
        this.globalAuditManager = globalAuditManager;
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.configuration = configuration;
        this.cashCountBuilder = cashCountBuilder;
    }

    public void setListener(OnPaymentGatewayBroadcastProcessorListener listener) {
        this.listener = listener;
    }

    /**
     * The screen the processor works for. The first one also starts listening to the gateways'
     * broadcasts, for the whole application.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        registerReturnActionReceiver(activity.getApplicationContext());
    }

    private static synchronized void registerReturnActionReceiver(Context context) {
        if (returnActionReceiver != null)
            return;
        returnActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PaymentGatewayBroadcastReturnInfo info = getReturnInfo(intent);
                if (info != null)
                    Configuration.getPaymentGatewayBroadcastStatus().onReturnActionReceived(info);
            }
        };
        IntentFilter filter = new IntentFilter(RETURN_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(returnActionReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(returnActionReceiver, filter);
    }

    /**
     * The extras of the broadcast: SaleId, PaymentMeanId, IsApproved, TransactionData and
     * ErrorMessage. Null without a valid sale id.
     */
    private static PaymentGatewayBroadcastReturnInfo getReturnInfo(Intent intent) {
        String saleId = intent.getStringExtra("SaleId");
        if (saleId == null)
            return null;
        PaymentGatewayBroadcastReturnInfo info = new PaymentGatewayBroadcastReturnInfo();
        try {
            info.saleId = UUID.fromString(saleId.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        info.paymentMeanId = intent.getIntExtra("PaymentMeanId", 0);
        info.isApproved = intent.getBooleanExtra("IsApproved", false);
        String transactionData = intent.getStringExtra("TransactionData");
        info.transactionData = transactionData == null ? "" : transactionData;
        String errorMessage = intent.getStringExtra("ErrorMessage");
        info.errorMessage = errorMessage == null ? "" : errorMessage;
        return info;
    }

    /**
     * A refused action is only told; an approved one returns the sale.
     */
    public void processReturnActions(PaymentGatewayBroadcastReturnInfo info) {
        currentInfo = info;
        if (!info.isApproved) {
            globalAuditManager.audit("PAYMENT GATEWAY BROADCAST - RETURN REFUSED", info.errorMessage);
            finish(info.errorMessage);
            return;
        }
        globalAuditManager.audit("PAYMENT GATEWAY BROADCAST - RETURN", "Sale " + info.saleId + ", payment mean " + info.paymentMeanId + ". " + info.transactionData);
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
        cloudDocumentLoader.loadSale(info.saleId);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (document == null) {
            finish(MsgCloud.getMessage("DocumentNotFound"));
            return;
        }
        returnFactory.setOnReturnFactoryListener(this);
        try {
            // Nothing left to return (a sale already returned) ends the action.
            if (!returnFactory.generateReturn(document, false, true, true))
                finish(null);
        } catch (Exception e) {
            onException(e, document.getHeader().getDocumentId());
        }
    }

    @Override
    public void onReturnDocumentGenerated(Document returnDocument) {
        // the return is generated to be saved: its saving ends the action
    }

    @Override
    public void onReturnDocumentSaved(Document returnDocument) {
        globalAuditManager.audit("PAYMENT GATEWAY BROADCAST - RETURN SAVED", "Return of sale " + currentInfo.saleId, returnDocument);
        if (configuration.getPos() != null)
            cashCountBuilder.execute();
        finish(null);
    }

    @Override
    public void onException(Exception exception) {
        onException(exception, currentInfo == null ? null : currentInfo.saleId);
    }

    @Override
    public void onException(Exception exception, UUID documentId) {
        globalAuditManager.auditException("PAYMENT GATEWAY BROADCAST - EXCEPTION", exception);
        finish(exception.getMessage());
    }

    private void finish(String errorMessage) {
        if (listener == null)
            return;
        Runnable done = () -> {
            if (errorMessage != null && !errorMessage.isEmpty())
                listener.showMessage(MsgCloud.getMessage("Warning"), errorMessage);
            listener.onPaymentGatewayBroadcastProcessed();
        };
        if (activity != null)
            activity.runOnUiThread(done);
        else
            done.run();
    }
}
