package icg.android.sale;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.document.DocumentController;
import icg.android.distribution.main.DistributionActivity;
import icg.android.documentList.DocumentListActivity;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.productDepositSelection.ProductDepositSelectionActivity;
import icg.android.room.RoomActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.saleRegister.SaleRegisterActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.statistics.StatisticsActivity;
import icg.android.stockReport.StockReportActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * Starts the screens that the sale screens (DocumentActivity, SaleActivity, RoomActivity) open
 * from their menus, with the extras those screens read. Screens whose result the caller handles
 * are started for result with the request codes below, the same codes DocumentActivity uses when
 * it opens them itself, so both sale screens handle them alike.
 */
public final class ActivityLauncher {

    /** SellerListActivity; result extras sellerId, sellerName, sellerEmpty. */
    public static final int REQUEST_SELLER_SELECTION = 141;
    /** PendingPaymentsActivity for the customer's receivables; result payedSales. */
    public static final int REQUEST_PENDING_PAYMENTS = 200;
    /** SaleOrderListActivity and SaleListActivity opened from the customer alerts. */
    public static final int REQUEST_CUSTOMER_DOCUMENTS = 439;
    /** CashTransactionActivity paying back the advanced payments; result cashTransactionUUID. */
    public static final int REQUEST_ADVANCED_PAYMENT_CASH_OUT = 492;
    /** DocumentListActivity with the sales on hold; result documentId, splitId. */
    public static final int REQUEST_SALES_ON_HOLD = 9106;
    /** DocumentListActivity with the sales on hold to merge into the current one. */
    public static final int REQUEST_ADD_SALES_ON_HOLD = 9165;
    /** StockReportActivity for one product. */
    public static final int REQUEST_STOCK_REPORT = 9130;
    /** ProductDepositSelectionActivity; result the chosen deposit products. */
    public static final int REQUEST_PRODUCT_DEPOSIT_SELECTION = 9139;
    /** StatisticsActivity with the sales of one product (report 12). */
    public static final int REQUEST_PRODUCT_SALES_REPORT = 9153;

    /** Report id of the sales by product report in StatisticsActivity. */
    private static final int PRODUCT_SALES_REPORT_ID = 12;

    private ActivityLauncher() {
    }

    /**
     * Returns to the distribution app's main screen. An instance already in the task is brought
     * back with the screens above it closed; newTask starts it as the root of a new task instead
     * (as the start screen does).
     */
    public static void showDistributionActivity(Activity activity, boolean newTask) {
        // The distribution app is portrait only.
        ScreenHelper.isHorizontal = false;
        Intent intent = new Intent(activity, DistributionActivity.class);
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Brings the portrait / supermarket sale screen to the front, creating it if needed. */
    public static void showSaleActivity(Activity activity) {
        Intent intent = new Intent(activity, SaleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /** Brings the tables screen to the front. */
    public static void showRoomActivity(Activity activity) {
        Intent intent = new Intent(activity, RoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /** The seller list; the chosen seller comes back under REQUEST_SELLER_SELECTION. */
    public static void showSellerListActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SellerListActivity.class), REQUEST_SELLER_SELECTION);
    }

    /** The audit log (sale register) of one sale. */
    public static void showSaleRegisterActivity(Activity activity, UUID documentId) {
        Intent intent = new Intent(activity, SaleRegisterActivity.class);
        if (documentId != null)
            intent.putExtra("documentId", documentId.toString());
        activity.startActivity(intent);
    }

    /**
     * Pays back in cash the advanced payments held on the sale's loyalty card: a cash withdrawal
     * (document kind 7) for the card balance. When it is done the caller gets the cash
     * transaction id under REQUEST_ADVANCED_PAYMENT_CASH_OUT and clears the card balance with
     * DocumentController.clearDepositPayments. Nothing happens without a card or balance.
     */
    public static void showAdvancedPaymentCashOut(Activity activity, DocumentController controller) {
        LoyaltyCard card = controller == null ? null : controller.getLoyaltyCard();
        if (card == null || card.getBalance() == null || card.getBalance().signum() <= 0)
            return;
        Intent intent = new Intent(activity, CashTransactionActivity.class);
        intent.putExtra("documentKind", 7);
        intent.putExtra("fixedAmount", card.getBalance().doubleValue());
        intent.putExtra("concept", MsgCloud.getMessage("AdvancedPayments"));
        intent.putExtra("cardId", card.getLoyaltyCardId());
        intent.putExtra("alias", card.getAlias());
        Document document = controller.getCurrentDocument();
        if (document != null && document.getHeader().customerId != null)
            intent.putExtra("customerId", document.getHeader().customerId.intValue());
        activity.startActivityForResult(intent, REQUEST_ADVANCED_PAYMENT_CASH_OUT);
    }

    /** Stock of one product in every warehouse, for the service type of the sale's lines. */
    public static void showStockReportActivity(Activity activity, int productId, String productName, int lineServiceTypeId) {
        Intent intent = new Intent(activity, StockReportActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
        intent.putExtra("isConfiguration", false);
        intent.putExtra("lineServiceTypeId", lineServiceTypeId);
        activity.startActivityForResult(intent, REQUEST_STOCK_REPORT);
    }

    /** The stock report without a product chosen beforehand. */
    public static void showStocksReportActivity(Activity activity) {
        Intent intent = new Intent(activity, StockReportActivity.class);
        intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
        intent.putExtra("isConfiguration", false);
        activity.startActivity(intent);
    }

    /** The sales by product report, filtered on one product. */
    public static void showProductSalesReportActivity(Activity activity, int productId, String productName) {
        Intent intent = new Intent(activity, StatisticsActivity.class);
        intent.putExtra("reportId", PRODUCT_SALES_REPORT_ID);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        activity.startActivityForResult(intent, REQUEST_PRODUCT_SALES_REPORT);
    }

    /** The movements of a loyalty card. */
    public static void showLoyaltyCardMovementsActivity(Activity activity, int loyaltyCardId) {
        Intent intent = new Intent(activity, LoyaltyCardMovementsActivity.class);
        intent.putExtra("loyaltyCardId", loyaltyCardId);
        activity.startActivity(intent);
    }

    /** Pending payments in card-charging mode: reads a card and loads balance on it. */
    public static void showLoadCardBalanceActivity(Activity activity) {
        Intent intent = new Intent(activity, PendingPaymentsActivity.class);
        intent.putExtra("loadCardBalance", true);
        intent.putExtra("chargingCard", true);
        activity.startActivity(intent);
    }

    /**
     * The sales on hold. With addToCurrent the list leaves out tables and queued orders and the
     * chosen sales are merged into the current one (currentDocumentId), result under
     * REQUEST_ADD_SALES_ON_HOLD; otherwise the chosen sale is opened, result under
     * REQUEST_SALES_ON_HOLD.
     */
    public static void showSalesOnHoldActivity(Activity activity, String currentDocumentId, boolean addToCurrent) {
        Intent intent = new Intent(activity, DocumentListActivity.class);
        intent.putExtra("documentsType", 2);
        if (addToCurrent) {
            intent.putExtra("showSalesOnTables", false);
            intent.putExtra("showQueuedOrders", false);
            if (currentDocumentId != null)
                intent.putExtra("currentDocGuid", currentDocumentId);
            activity.startActivityForResult(intent, REQUEST_ADD_SALES_ON_HOLD);
        } else
            activity.startActivityForResult(intent, REQUEST_SALES_ON_HOLD);
    }

    /** The deposit products (containers) to add to the sale, at the sale's price list. */
    public static void showProductDepositSelectionActivity(SaleActivity activity) {
        Intent intent = new Intent(activity, ProductDepositSelectionActivity.class);
        Document document = activity.controller == null ? null : activity.controller.getCurrentDocument();
        if (document != null)
            intent.putExtra("priceListId", document.getHeader().priceListId);
        activity.startActivityForResult(intent, REQUEST_PRODUCT_DEPOSIT_SELECTION);
    }

    /** The receivables of a customer. */
    public static void showPendingPaymentsActivity(Activity activity, int customerId) {
        Intent intent = new Intent(activity, PendingPaymentsActivity.class);
        intent.putExtra("customerId", customerId);
        activity.startActivityForResult(intent, REQUEST_PENDING_PAYMENTS);
    }

    /** The sale orders of a customer (all of them without a customer). */
    public static void showSaleOrderListActivity(Activity activity, Customer customer) {
        Intent intent = new Intent(activity, SaleOrderListActivity.class);
        if (customer != null) {
            intent.putExtra("customerId", customer.customerId);
            intent.putExtra("customerName", customer.getName());
        }
        intent.putExtra("runsFromTable", true);
        activity.startActivityForResult(intent, REQUEST_CUSTOMER_DOCUMENTS);
    }

    /**
     * The closed sales of the current sale's customer, of the given document types, from
     * startDate on.
     */
    public static void showSaleListActivity(Activity activity, Document currentDocument, ArrayList<Integer> documentTypes, Date startDate) {
        Intent intent = new Intent(activity, SaleListActivity.class);
        if (currentDocument != null && currentDocument.getHeader().customerId != null) {
            intent.putExtra("customerId", currentDocument.getHeader().customerId.intValue());
            Customer customer = currentDocument.getHeader().getCustomer();
            if (customer != null)
                intent.putExtra("customerName", customer.getName());
        }
        if (documentTypes != null)
            intent.putExtra("documentTypes", documentTypes);
        if (startDate != null)
            intent.putExtra("startDate", startDate.getTime());
        activity.startActivityForResult(intent, REQUEST_CUSTOMER_DOCUMENTS);
    }
}
