package icg.android.erp.Selector;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

/**
 * The GenericSelector a SelectorController opens to choose a customer, seller or provider in the
 * back office's records. Besides the generic extras, its result holds the extras the terminal's
 * own selection screen of that entity returns: customerId and customerName, sellerId and
 * sellerName, or providerId and providerName. The entity comes in the extra "entityType"
 * (SelectorController types).
 */
@AndroidEntryPoint
public class EntitySelector extends Hilt_EntitySelector {

	public static final String ENTITY_TYPE = "entityType";

	@Override
	protected void fillResult(Intent result, List<List<Object>> rows) {
		super.fillResult(result, rows);
		if (rows.isEmpty())
			return;

		int id = getKey(rows.get(0));
		String name = getText(rows.get(0));
		switch (getIntent().getIntExtra(ENTITY_TYPE, 0)) {
			case SelectorController.TYPE_CUSTOMER:
				result.putExtra("customerId", id);
				result.putExtra("customerName", name);
				break;
			case SelectorController.TYPE_SELLER:
				result.putExtra("sellerId", id);
				result.putExtra("sellerName", name);
				break;
			case SelectorController.TYPE_PROVIDER:
				result.putExtra("providerId", id);
				result.putExtra("providerName", name);
				break;
		}
	}
}
