/*
 * Callbacks that an implementer must all provide: lines that are ready for a sale, an inventory or
 * a transfer, changes to the line being edited, requests for modifiers, a price or a weight,
 * hiding the scale, and exceptions.
 */
package icg.android.database.models.document.lineBuilder;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.product.Product;
import java.math.BigDecimal;

/**
 * Events of the LineBuilder.
 */
public interface OnLineBuilderListener {

    void onInventoryLineReady(DocumentLine line);

    void onException(java.lang.Exception ex);

    void onTransferLineReady(DocumentLine line);

    void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal serviceTypeId, double quantity);

    void onLineReady(DocumentLine line);

    void onEditingLineChanged(DocumentLine line);

    void onPriceEnterRequired(InputPriceTarget target, Product product);

    void onWeightCaptureRequired(DocumentLine line);

    void onHideScaleIfVisible();
}
