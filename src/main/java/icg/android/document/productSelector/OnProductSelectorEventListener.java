package icg.android.document.productSelector;

import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.schedule.ScheduleService;

/**
 * What the product selector tells its screen. A product touched and the errors are for every
 * screen; the rest only matter to the screens that show them.
 */
public interface OnProductSelectorEventListener {

	/** A product was touched; isLongClick when it was held. */
	void onProductSelected(FamilyProduct product, boolean isLongClick);

	void onException(Exception exception);

	/** A page of products was shown. */
	default void onProductPageLoaded(int page) {
	}

	/** The information button of a product. */
	default void onProductInfoQuerySelected(FamilyProduct product) {
	}

	/** A selected product was touched again. */
	default void onProductDeselected(FamilyProduct product) {
	}

	/** A line of one of the customer's last sales, to sell again. */
	default void onCustomerOldDocumentLineSelected(DocumentLine line) {
	}

	/** One of the customer's most bought products. */
	default void onCustomerTopProductSelected(TopProduct topProduct) {
	}

	/** A field of a scheduled service was touched (103 its button, 104 its second button, 105 none). */
	default void onServiceFieldClick(ScheduleService service, int fieldCode) {
	}

	default void onServiceSaved(ScheduleService service) {
	}

	default void onServiceFinalized(ScheduleService service) {
	}

	/** The plan button of a sold bonus. */
	default void onBonusSoldPlanClicked(BonusSold bonusSold) {
	}

	/** The consumptions button of a sold bonus. */
	default void onBonusSoldShowConsumptionsClicked(BonusSold bonusSold) {
	}
}
