package icg.android.bakery.delivery.batchFrame;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;

/**
 * The batch list of the delivery: products and the order lines under them.
 */
public class BatchGrid extends GridViewer {

    public BatchGrid(Context context) {
        super(context);
        setTemplate(new BatchGridTemplate());
    }
}
