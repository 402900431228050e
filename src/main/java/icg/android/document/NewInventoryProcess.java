package icg.android.document;

/**
 * Starts an inventory (mode 3) or a stock adjustment (mode 11) on the HioStock app, once the
 * toolbar is built: prepares the screen like the document screen's inventory mode, creates the
 * document and shows its warehouse and counters on the toolbar.
 */
public enum NewInventoryProcess {
    INSTANCE;

    public void execute(DocumentActivity activity, int mode) {
        HioStockScreenSetup.prepare(activity, mode, 3, false, false);
        activity.documentPopups.getLinesPopup().setInventoryOptions();

        if (mode == 11)
            activity.controller.newStockAdjustment();
        else
            activity.controller.newInventory();
        activity.totalToolbar.initializeInventory(activity.controller.getCurrentDocument(), activity.isInGridMode());
    }
}
