/*
 * Declares the one callback that receives the consumable categories as a single
 * ConsumableCategoryList; errors come through the inherited OnServiceErrorListener.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ConsumableCategoryList;

/**
 * Consumable categories loaded by ProductsService. No-op default.
 */
public interface OnConsumableCategoriesListener extends OnServiceErrorListener {

    default void onConsumableCategoriesLoaded(ConsumableCategoryList consumableCategories) {
    }
}
