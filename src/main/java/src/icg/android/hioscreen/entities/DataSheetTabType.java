package src.icg.android.hioscreen.entities;

import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The tabs of a product's technical sheet, in the order they are shown, each with the id of the
 * view that holds it.
 */
public enum DataSheetTabType {
    ELABORATION(R.id.elaborationTab, "Elaboration"),
    PLATING(R.id.platingTab, "Plating"),
    TECHNICAL_SHEET(R.id.tsTab, "TechnicalSheet");

    private final int id;
    private final String messageKey;

    DataSheetTabType(int id, String messageKey) {
        this.id = id;
        this.messageKey = messageKey;
    }

    /**
     * The id of the tab's view in the product data layout.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return MsgCloud.getMessage(messageKey);
    }
}
