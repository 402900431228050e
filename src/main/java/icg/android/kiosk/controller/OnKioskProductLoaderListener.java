/*
 * Callback for product-loading results. Every method has an empty default body, so an implementer
 * overrides only the events it needs, and any event it does not override, including onException,
 * is silently dropped.
 */
package icg.android.kiosk.controller;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.CrossSellingList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.math.BigDecimal;
import java.util.List;

public interface OnKioskProductLoaderListener {

    default void onException(Exception exception) {}

    default void onCrossSellingLoaded(CrossSellingList crossSellingList) {}

    default void onFamiliesLoaded(List<Family> families) {}

    default void onProductsLoaded(List<FamilyProduct> products) {}

    default void onReplaceProductWithMenuQuery(DocumentLine line, ModifierProduct modifierProduct, BigDecimal quantity) {}
}
