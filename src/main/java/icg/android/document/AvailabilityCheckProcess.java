package icg.android.document;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import icg.android.database.models.document.DocumentController;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.interfaces.IProduct;

/**
 * Checks, before a fast total or before parking the sale, that the shop still has the units the
 * sale takes of the products whose availability it controls. The sale's changes are registered in
 * the cloud (DocumentController.stockChecker), which answers with the units left of each product.
 * <p>
 * When some product would go below zero the caller's action is not resumed: the products are
 * listed in a warning so the user can change the sale. Otherwise availabilityCheckAlreadyExecuted
 * is raised and the action (fastTotal or setDocumentOnHold) runs again, which this time skips the
 * check. The modal background the caller raised is lowered in both cases.
 */
public enum AvailabilityCheckProcess {
    INSTANCE;

    public enum ActionType {
        FAST_TOTAL,
        SET_ON_HOLD
    }

    public void execute(final DocumentActivity activity, final ActionType action) {
        final DocumentController controller = activity.controller;
        final Document document = controller.getCurrentDocument();
        new Thread(() -> {
            List<String> unavailable = new ArrayList<>();
            try {
                List<IProduct> products = controller.stockChecker.registerStockDifferences(document);
                Set<Integer> shortIds = new LinkedHashSet<>();
                for (IProduct product : products)
                    if (product.getAvailability() < 0)
                        shortIds.add(product.getProductId());
                if (!shortIds.isEmpty() && document != null)
                    for (DocumentLine line : document.getLines())
                        if (shortIds.remove(line.productId))
                            unavailable.add(line.getProductName());
            } catch (Exception ignored) {
                // Without an answer the sale goes on: the differences are told next time.
            }

            activity.runOnUiThread(() -> {
                activity.showModalBackground(false);
                if (!unavailable.isEmpty()) {
                    activity.availabilityCheckAlreadyExecuted = false;
                    StringBuilder text = new StringBuilder(MsgCloud.getMessage("ProductsNotAvailable")).append(":");
                    for (String name : unavailable)
                        text.append("\n").append(name);
                    activity.showMessage(MsgCloud.getMessage("Warning"), text.toString());
                    return;
                }
                activity.availabilityCheckAlreadyExecuted = true;
                if (action == ActionType.FAST_TOTAL)
                    activity.fastTotal();
                else
                    activity.setDocumentOnHold();
            });
        }).start();
    }
}
