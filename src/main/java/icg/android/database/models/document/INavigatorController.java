package icg.android.database.models.document;

/**
 * What the receipt needs to move between the documents of a split sale.
 */
public interface INavigatorController {

    /**
     * How many documents the current sale is split into (1 when it is not split).
     */
    int getSplitDocumentCount();

    /**
     * Shows the next document of the split sale, if any.
     */
    void nextSplitDocument();

    /**
     * Shows the previous document of the split sale, if any.
     */
    void previousSplitDocument();
}
