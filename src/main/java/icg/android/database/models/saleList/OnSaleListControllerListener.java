package icg.android.database.models.saleList;

/**
 * Events of the SaleListController. They may arrive on worker threads.
 */
public interface OnSaleListControllerListener {

    /**
     * Whether the catalogue holds the advance payment product an advance payment needs.
     */
    void onAdvancedPaymentProductChecked(boolean exists);

    void onException(Exception ex);
}
