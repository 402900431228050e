/*
 * Builds a centred, scaled popup with one scrolling column of product rows. show(list) rebuilds
 * the rows on every call and then shows the popup, and a tap on an enabled row hides the popup
 * before calling the listener. The configuration and user are only stored and returned here, not
 * read by this code.
 */
package icg.android.sale.combinableProductPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.sale.basePopup.BasePopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.List;

/**
 * Lists the products that can be combined with the product being sold (the combinable modifiers of
 * its size). Picking one hides the popup and hands it to the listener, which adds both together
 * (SaleActivity, process result 10006).
 */
public class CombinableProductPopup extends BasePopup {

	public interface OnCombinableProductSelectedListener {
		void onCombinableProductSelected(ModifierProduct product);
	}

	private IConfiguration configuration;
	private User user;
	private OnCombinableProductSelectedListener listener;
	private LinearLayout itemsLayout;

	public CombinableProductPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Width 500 and height 600 are scaled, and the two -1 values centre the popup in its
		// parent on both axes.
		initialize(ScreenHelper.getScaled(500), ScreenHelper.getScaled(600), -1, -1);
		setTitle(MsgCloud.getMessage("CombinableProducts"));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// All rows go into this one layout in column 1, so clearing it in show empties the whole
		// list.
		addScrollableView(itemsLayout, 1);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public void setListener(OnCombinableProductSelectedListener listener) {
		this.listener = listener;
	}

	/** Fills the list with the combinable products and shows the popup. */
	public void show(List<ModifierProduct> products) {
		// Rows from an earlier call are dropped, so a second call shows only the new list.
		itemsLayout.removeAllViews();
		if (products != null) {
			for (ModifierProduct product : products) {
				// Null and hidden entries get no row, and a null list just shows an empty popup.
				if (product == null || product.isNotVisible)
					continue;
				TextView item = new TextView(getContext());
				item.setText(product.name);
				// Disabled or unavailable products still appear, in grey, but get no click
				// listener below, so tapping them does nothing.
				item.setTextColor(product.isDisabled || product.isUnavailable ? Color.GRAY : Color.BLACK);
				item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
				item.setGravity(Gravity.CENTER_VERTICAL);
				int padding = ScreenHelper.getScaled(14);
				item.setPadding(padding, padding, padding, padding);
				item.setBackgroundColor(0xFFF2F2F2);
				if (!product.isDisabled && !product.isUnavailable)
					item.setOnClickListener(v -> {
						// The popup is hidden first, so it is already gone when the listener runs.
						hide();
						if (listener != null)
							listener.onCombinableProductSelected(product);
					});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = ScreenHelper.getScaled(4);
				itemsLayout.addView(item, params);
			}
		}
		show();
	}
}
