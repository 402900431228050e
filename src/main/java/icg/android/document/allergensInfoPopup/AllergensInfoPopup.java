/*
 * Centred white panel that shows the name, the description and the allergens of a product or of a
 * modifier. setDataSource fills the title, the description and one row per allergen. setSize fixes
 * the panel's size and centres it on the screen, and show and hide toggle it. The panel starts
 * hidden, and its close button only hides it, with no listener told.
 */
package icg.android.document.allergensInfoPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;

import java.util.Set;

/**
 * The allergens and description of a product or of a modifier, with a button to close it.
 */
public class AllergensInfoPopup extends LinearLayout {

	private final TextView titleView, descriptionView;
	private final LinearLayout allergensLayout;

	public AllergensInfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(15);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(2)), 0xFFCCCCCC);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// Clickable, so taps on the panel don't fall through to the screen beneath.
		setClickable(true);

		titleView = createText(26, 0xFF444444);
		addView(titleView);
		descriptionView = createText(18, 0xFF777777);
		addView(descriptionView);
		// An empty text view ten scaled pixels high, used only as a gap before the list.
		addView(createText(20, 0xFF70A965), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(10)));

		ScrollView scrollView = new ScrollView(context);
		allergensLayout = new LinearLayout(context);
		allergensLayout.setOrientation(VERTICAL);
		scrollView.addView(allergensLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the allergen list take the height left over and scroll.
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView closeButton = createText(22, Color.WHITE);
		closeButton.setText(MsgCloud.getMessage("Close"));
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setBackgroundColor(0xFF70A965);
		closeButton.setOnClickListener(v -> hide());
		addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60)));
		setVisibility(INVISIBLE);
	}

	private TextView createText(int size, int color) {
		TextView view = new TextView(getContext());
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		return view;
	}

	/** The product or, when it is null, the modifier whose allergens are shown. */
	public void setDataSource(FamilyProduct product, ModifierProduct modifier) {
		Set<Allergen> allergens;
		String description = "";
		// The product wins when both are given; its description line is then emptied, since only a
		// modifier's product description is shown.
		if (product != null) {
			titleView.setText(product.getName());
			allergens = product.getAllergens();
		} else if (modifier != null) {
			titleView.setText(modifier.name);
			Product modifierProduct = modifier.getProduct();
			// A modifier's allergens are decoded from the coded allergen field of its product.
			allergens = AllergensHelper.getAllergens(modifierProduct.codedAllergens);
			description = modifierProduct.description == null ? "" : modifierProduct.description;
		} else
			return;
		descriptionView.setText(description);
		allergensLayout.removeAllViews();
		// An empty set shows the no-allergens message, and the loop below then adds nothing.
		if (allergens.isEmpty()) {
			TextView none = createText(20, 0xFF777777);
			none.setText(MsgCloud.getMessage("NoAllergens"));
			allergensLayout.addView(none);
		}
		for (Allergen allergen : allergens) {
			TextView row = createText(22, 0xFF444444);
			row.setText(allergen.getName());
			row.setPadding(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
			allergensLayout.addView(row);
		}
	}

	/** Size in pixels, centred on the screen. */
	public void setSize(int width, int height) {
		// Under a parent other than a RelativeLayout, nothing is changed.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = width;
			params.height = height;
			// A 1280x800 screen with a 600x500 size gives margins of 340 left and 150 top; a size
			// wider or taller than the screen clamps that margin to 0.
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2), 0, 0);
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// Brought to front so it draws over its siblings.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}
