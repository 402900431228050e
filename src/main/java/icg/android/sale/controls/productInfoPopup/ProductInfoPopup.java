/*
 * Fills a BasePopup body with a product's picture, name, price, one row per size and a
 * description. initializeControls builds the views. setDataSource builds them on first use,
 * refills every field and starts loadDescription. loadDescription fetches the description on a
 * background thread and posts it back to the main thread. currentProductId ties each reply to the
 * product on show, so a late reply for an earlier product is dropped.
 */
package icg.android.sale.controls.productInfoPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.sale.basePopup.BasePopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Product sheet of the sale screen: picture, name, price and the prices of every size. The
 * description is asked to the cloud (ProductsService) in the background and added when it arrives.
 */
public class ProductInfoPopup extends BasePopup {

	private ImageView imageView;
	private TextView nameView;
	private TextView priceView;
	private TextView descriptionView;
	private LinearLayout sizesLayout;
	/**
	 * Optional. Without it no description is ever loaded.
	 */
	private ProductsService productsService;
	/**
	 * Id of the product on show, 0 when none. It is read on the main thread to discard description
	 * replies for a product no longer shown.
	 */
	private int currentProductId;
	/**
	 * Bound to the main looper, so the background description load can hand its result back to the
	 * views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ProductInfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the body of the popup; call it once after initialize(width, height, top, left). */
	public void initializeControls() {
		Context context = getContext();
		setTitle(MsgCloud.getMessage("ProductFile"));
		allowMarginsBetweenViews(true);

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The picture box is a fixed square, and FIT_CENTER keeps the image's proportions inside
		// it.
		int imageSize = ScreenHelper.getScaled(220);
		body.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));

		nameView = newText(context, 26, Color.BLACK, true);
		body.addView(nameView, wrap());

		priceView = newText(context, 24, 0xFF3C8DD0, true);
		body.addView(priceView, wrap());

		sizesLayout = new LinearLayout(context);
		sizesLayout.setOrientation(LinearLayout.VERTICAL);
		body.addView(sizesLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		descriptionView = newText(context, 20, 0xFF585858, false);
		descriptionView.setGravity(Gravity.START);
		body.addView(descriptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addScrollableView(body, 1);
	}

	private static LinearLayout.LayoutParams wrap() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gap above each text added with these params.
		params.topMargin = ScreenHelper.getScaled(10);
		return params;
	}

	private static TextView newText(Context context, int size, int color, boolean bold) {
		TextView text = new TextView(context);
		// The size is set in pixels after scaling, so the text follows ScreenHelper's scale and
		// not the system font-size setting.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		text.setTextColor(color);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		if (bold)
			text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		return text;
	}

	public void setProductsService(ProductsService productsService) {
		this.productsService = productsService;
	}

	/**
	 * Fills the popup with the product. sizes may be null (product without sizes); every size shows
	 * its name and price.
	 */
	public void setDataSource(IProduct product, List<ProductSize> sizes, IConfiguration configuration) {
		// nameView stays null until initializeControls has run, so the views are built here on
		// first use.
		if (nameView == null)
			initializeControls();
		Currency currency = configuration != null ? configuration.getDefaultCurrency() : null;
		currentProductId = product == null ? 0 : product.getProductId();

		byte[] image = product == null ? null : product.getImage();
		// A missing or empty image hides the picture. A byte array that BitmapFactory cannot
		// decode also gives null and hides it.
		Bitmap bitmap = image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);

		nameView.setText(product == null ? "" : product.getName());

		String price = "";
		if (product != null) {
			// A non-empty price range text is shown in place of the single price. With neither one
			// the price line stays blank.
			if (product.getPriceRangeAsString() != null && !product.getPriceRangeAsString().isEmpty())
				price = product.getPriceRangeAsString();
			else if (product.getPrice() != null)
				price = format(product.getPrice(), currency);
		}
		priceView.setText(price);

		// The previous product's size rows are removed before the new ones are added.
		sizesLayout.removeAllViews();
		if (sizes != null) {
			for (ProductSize size : sizes) {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				int padding = ScreenHelper.getScaled(6);
				row.setPadding(padding, padding, padding, padding);

				TextView sizeName = newText(getContext(), 20, Color.BLACK, false);
				sizeName.setGravity(Gravity.START);
				sizeName.setText(size.getName());
				// Zero width with weight 1 lets the size name take all the space the price leaves,
				// which pushes the price to the right edge.
				row.addView(sizeName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

				TextView sizePrice = newText(getContext(), 20, Color.BLACK, true);
				sizePrice.setGravity(Gravity.END);
				BigDecimal amount = size.getPriceAmount();
				sizePrice.setText(amount == null ? "" : format(amount, currency));
				row.addView(sizePrice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				sizesLayout.addView(row);
			}
		}

		// Cleared first, so the previous product's description never shows while the new one
		// loads.
		descriptionView.setText("");
		loadDescription(currentProductId);
	}

	private static String format(BigDecimal amount, Currency currency) {
		return currency != null ? DecimalUtils.getAmountAsString(amount, currency) : DecimalUtils.getAmountAsString(amount, 2);
	}

	private void loadDescription(final int productId) {
		// No request is made without a service or without a positive id, as for a null product.
		if (productsService == null || productId <= 0)
			return;
		// The thread uses this local, so a later setProductsService does not affect a request
		// already started.
		final ProductsService service = productsService;
		new Thread(() -> {
			// A blocking call, which is why it runs on its own thread.
			ProductInfo info = service.loadProductInfoSync(productId, 0, 0);
			final String description = info != null && info.product != null ? info.product.description : null;
			handler.post(() -> {
				// Checked on the main thread, where currentProductId is written. If another
				// product was shown meanwhile the reply is dropped, and a null description leaves
				// the field empty.
				if (productId == currentProductId && description != null)
					descriptionView.setText(description);
			});
		}).start();
	}
}
