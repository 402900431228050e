package icg.android.database.models.document;

import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.document.DocumentCountList;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Counts the sales on hold each seller has in the hub of the shop, for the seller selection
 * screen. A hub that cannot answer gives no count, so the screen keeps the ones it shows.
 */
public class DocumentsCounter {

    private final HubProxy hubProxy;

    private OnDocumentsCounterListener listener;

    @Inject
    public DocumentsCounter(HubProxy hubProxy) {
        this.hubProxy = hubProxy;
    }

    public void setOnDocumentsCounterListener(OnDocumentsCounterListener listener) {
        this.listener = listener;
    }

    /** Makes the next counts go to the hub the settings name now. */
    public void updateHubConfig() {
        hubProxy.updateConfig();
    }

    public void getSalesOnHoldBySeller() {
        new Thread(() -> {
            CommandResult result = hubProxy.getSalesCountBySeller();
            if (result.executionResult != ExecutionResult.OK || listener == null)
                return;

            DocumentCountList counts = result.resultData instanceof DocumentCountList ? (DocumentCountList) result.resultData : null;
            listener.onCountAvailable(counts != null ? counts.list : new ArrayList<>());
        }).start();
    }
}
