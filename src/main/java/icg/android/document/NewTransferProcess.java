package icg.android.document;

/**
 * Starts a warehouse transfer (mode 7) on the HioStock app, once the toolbar is built: prepares
 * the screen like the document screen's transfer mode, creates the transfer with the shop's
 * transfer price list, fills the toolbar's warehouses and loads the shop's warehouses for the
 * destination choice.
 */
public enum NewTransferProcess {
    INSTANCE;

    public void execute(DocumentActivity activity) {
        HioStockScreenSetup.prepare(activity, 7, 6, true, true);
        activity.documentPopups.getLinesPopup().setTransferOptions();

        activity.controller.getTransferEditor().chekIfTransitWarehouseIsRequired(19);
        activity.controller.newTransfer(0);
        activity.totalToolbar.initializeTransfer(activity.controller.getTransferEditor().getRequiresTransitWarehouse(),
                activity.user.hasPermission(95), activity.controller.getCurrentDocument());

        if (activity.warehouseService != null)
            activity.warehouseService.loadWarehouses();
    }
}
