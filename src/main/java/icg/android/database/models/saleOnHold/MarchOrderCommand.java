package icg.android.database.models.saleOnHold;

import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.entities.document.Document;

/**
 * Marches (fires) a kitchen order of a sale: the kitchen printers print the order's lines as
 * marched and the kitchen screens are told to start it.
 */
public class MarchOrderCommand {

    private final KitchenScreenManager kitchenScreenManager;
    private final KitchenPrintManager kitchenPrintManager;

    public MarchOrderCommand(KitchenScreenManager kitchenScreenManager, KitchenPrintManager kitchenPrintManager) {
        this.kitchenScreenManager = kitchenScreenManager;
        this.kitchenPrintManager = kitchenPrintManager;
    }

    public void execute(Document document, int kitchenOrder) {
        kitchenPrintManager.marchOrder(document, kitchenOrder);
        if (kitchenScreenManager.isActive())
            kitchenScreenManager.sendOrder(document.getHeader().numericId, kitchenOrder, document.getHeader().getDocumentId().toString());
    }
}
