/*
 * Shows the product or products just read, above a plate reminder and a cancel button. Both show
 * overloads lead to the list version. That version stores the currency, replaces the stored
 * products with the new ones, shows or hides the plate row, and calls showProducts. showProducts
 * throws away the old product views and builds new ones from the list: one product gets a large
 * centred card, and any other count gets compact rows. refreshLanguage calls showProducts again,
 * so the products and currency from the last show stay in use until show is called again.
 */
package icg.android.selfQuiosk.frames.frame_product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The product (or the products of a scale ticket) just read, waiting to be put on the plate:
 * picture, name, price and promotion, the reminder to put it on the plate, and the button that
 * cancels the reading (429).
 */
public class FrameSQuioskProduct extends FrameSQuioskBase {

	/**
	 * This id is sent to buttonClicked when the customer cancels the reading.
	 */
	public static final int BUTTON_CANCEL_READING = 429;

	/**
	 * This holds the views built by showProducts; it sits inside a scroll view, so a long scale
	 * ticket can be scrolled.
	 */
	private final LinearLayout productsLayout;
	private final LinearLayout plateLayout;
	private final TextView plateLabel;
	private final TextView cancelButton;
	/**
	 * The frame's own list, cleared on every show, so later changes to the caller's list do not
	 * reach the frame.
	 */
	private final List<SelfCheckoutProductInfo> products = new ArrayList<>();
	/**
	 * This currency is used by addPrices to format every price; it is only set in show.
	 */
	private Currency currency;

	public FrameSQuioskProduct(Context context) {
		super(context);
		ScrollView scroll = new ScrollView(context);
		productsLayout = new LinearLayout(context);
		productsLayout.setOrientation(VERTICAL);
		scroll.addView(productsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 lets the scroll view take whatever height the plate row and
		// the cancel button leave free.
		addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		plateLayout = new LinearLayout(context);
		plateLayout.setOrientation(HORIZONTAL);
		plateLayout.setGravity(Gravity.CENTER);
		ImageView plateImage = new ImageView(context);
		plateImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		plateImage.setImageResource(R.drawable.device_scale);
		int imageSize = ScreenHelper.getScaled(70);
		plateLayout.addView(plateImage, new LayoutParams(imageSize, imageSize));
		plateLabel = KioskDialogViews.text(context, "", 26, true);
		LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.leftMargin = ScreenHelper.getScaled(15);
		plateLayout.addView(plateLabel, labelParams);
		addRow(plateLayout, 20);

		cancelButton = KioskDialogViews.button(context, "", false);
		// The cancel button reports 429 without checking whether it is enabled.
		cancelButton.setOnClickListener(view -> buttonClicked(BUTTON_CANCEL_READING));
		LayoutParams buttonParams = new LayoutParams(ScreenHelper.getScaled(320), ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = ScreenHelper.getScaled(20);
		addView(cancelButton, buttonParams);
	}

	@Override
	public void refreshLanguage() {
		plateLabel.setText(MsgCloud.getMessage("PutProductOnPlate"));
		cancelButton.setText(MsgCloud.getMessage("CancelReading"));
		// This rebuilds the product views from the stored list; before the first show the list is
		// empty and nothing is drawn.
		showProducts();
	}

	/** One product read; addFrameEmpty shows the reminder to put it on the plate. */
	public void show(SelfCheckoutProductInfo product, Currency currency, boolean addFrameEmpty) {
		// A null product becomes an empty list, so the frame shows no product, but the plate
		// reminder still follows addFrameEmpty.
		show(product == null ? Collections.emptyList() : Collections.singletonList(product), currency, addFrameEmpty);
	}

	/** The products read together; addFrameEmpty shows the reminder to put them on the plate. */
	public void show(List<SelfCheckoutProductInfo> newProducts, Currency currency, boolean addFrameEmpty) {
		this.currency = currency;
		// The old products are cleared first; a null list then leaves the frame with no products,
		// the same as an empty one.
		products.clear();
		if (newProducts != null)
			products.addAll(newProducts);
		plateLayout.setVisibility(addFrameEmpty ? VISIBLE : GONE);
		showProducts();
	}

	private void showProducts() {
		productsLayout.removeAllViews();
		// Exactly one product gets the large card. Two or more get one row each; for example, a
		// scale ticket with three products gives three rows with 80-pixel images. No products
		// gives no views at all.
		boolean single = products.size() == 1;
		for (SelfCheckoutProductInfo product : products)
			productsLayout.addView(single ? buildLargeProduct(product) : buildProductRow(product),
					new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private LinearLayout buildLargeProduct(SelfCheckoutProductInfo product) {
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		// The single product gets a 220 by 220 scaled picture, with its name and prices centred
		// underneath.
		int imageSize = ScreenHelper.getScaled(220);
		view.addView(buildImage(product), new LayoutParams(imageSize, imageSize));
		TextView name = KioskDialogViews.text(getContext(), product.productName, 32, true);
		view.addView(name, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addPrices(view, product, 30, Gravity.CENTER);
		return view;
	}

	private LinearLayout buildProductRow(SelfCheckoutProductInfo product) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ScreenHelper.getScaled(8);
		row.setPadding(0, padding, 0, padding);
		int imageSize = ScreenHelper.getScaled(80);
		row.addView(buildImage(product), new LayoutParams(imageSize, imageSize));
		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		TextView name = KioskDialogViews.text(getContext(), product.productName, 22, true);
		name.setGravity(Gravity.START);
		texts.addView(name, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addPrices(texts, product, 20, Gravity.START);
		// A width of 0 with weight 1 lets the texts fill the row beside the 80-pixel image, with a
		// 16-pixel scaled gap (twice the padding).
		LayoutParams textsParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		textsParams.leftMargin = padding * 2;
		row.addView(texts, textsParams);
		return row;
	}

	private ImageView buildImage(SelfCheckoutProductInfo product) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// A null or empty image is never decoded. If decodeByteArray cannot read the bytes it
		// returns null, and the generic product drawable is shown instead.
		Bitmap bitmap = product.image == null || product.image.length == 0 ? null : BitmapFactory.decodeByteArray(product.image, 0, product.image.length);
		if (bitmap != null)
			image.setImageBitmap(bitmap);
		else
			image.setImageResource(R.drawable.config_product);
		return image;
	}

	/** The price, the price before a promotion (struck through) and the mix and match promotion. */
	private void addPrices(LinearLayout parent, SelfCheckoutProductInfo product, int size, int gravity) {
		// The struck-through old price needs both the promotion flag and a before price. Its text
		// is six sizes smaller: 24 on the large card (30) and 14 in a row (20).
		if (product.hasPromotion && product.beforePrice != null) {
			TextView before = KioskDialogViews.text(getContext(), format(product.beforePrice, currency), size - 6, false);
			before.setPaintFlags(before.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			before.setGravity(gravity);
			parent.addView(before, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The price is bold and drawn in the primary colour; if the product has no price, no price
		// line is added.
		if (product.price != null) {
			TextView price = KioskDialogViews.text(getContext(), format(product.price, currency), size, true);
			price.setTextColor(ShopTheme.getPrimary());
			price.setGravity(gravity);
			parent.addView(price, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The mix-and-match name is shown only when the flag is set and the name is not null or
		// empty.
		if (product.hasMixAndMatchPromotion && product.mixAndMatchPromotionName != null && !product.mixAndMatchPromotionName.isEmpty()) {
			TextView promotion = KioskDialogViews.text(getContext(), product.mixAndMatchPromotionName, size - 6, false);
			promotion.setGravity(gravity);
			parent.addView(promotion, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
