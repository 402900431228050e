/*
 * Callbacks from the size and color grid frame: progress of a multi-selection, its result, and
 * requests for units. Every method defaults to a no-op.
 */
package icg.android.document.sizeAndColorGrid;

import icg.tpv.entities.product.ProductSelectionInfo;

import java.util.List;

public interface sizeAndColorGridFrameListener {
    default void onMultipleSizesSelected(List<ProductSelectionInfo> productsSizesSelection) {
    }

    default void onMustEnterUnitsForSizeAndColor(double units, int productSizeId) {
    }

    default void onProcessingColorAndSizesMultiSelectionStarted() {
    }

    default void onProcessingColorAndSizesMultiSelectionFinished() {
    }
}
