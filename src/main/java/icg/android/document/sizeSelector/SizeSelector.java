/*
 * Lets the user pick one size of a product from paged tiles and reports the choice to a listener.
 * initialize keeps the visible sizes, and showSizesPage cuts them into pages for the size viewer
 * and the pager. Touches come back through onItemSelected, which reports a plain size, or asks the
 * listener for the combinable products of a combinable size. The caller then passes those products
 * to selectCombinableProduct, which swaps in the second viewer until one is touched.
 * isCombinableMode decides which viewer the pager drives, while page loads go to whichever viewer
 * asks; set the listener before initialize so it gets the first page count.
 */
package icg.android.document.sizeSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel where one size (format, dose) of a product is chosen: the sizes of the product in pages of
 * tiles, with their price when prices are shown, a pager and a close button. When combinable sizes
 * are handled, touching one asks the listener for its combinable products, which then replace the
 * sizes until one is chosen.
 */
public class SizeSelector extends RelativeLayout implements OnPageViewerEventListener, OnPageSelectedListener {

	/** The pager of the pages of sizes; the screens place it. */
	public final Pager pager;

	private final TextView label;
	private final TextView closeButton;
	/**
	 * Only one of the two viewers is visible at a time: sizes normally, combinable products after
	 * selectCombinableProduct.
	 */
	private final SizeViewer sizeViewer;
	private final CombinableViewer combinableViewer;

	private OnSizeSelectorListener listener;
	private IConfiguration configuration;
	private Product product;
	/**
	 * Holds only the sizes not marked as not visible, so page counts and indexes never include
	 * hidden sizes.
	 */
	private List<ProductSize> sizes = new ArrayList<>();
	/**
	 * Kept while the combinable products are shown, so the chosen combinable product is reported
	 * together with the size it belongs to.
	 */
	private ProductSize selectedSize;
	private boolean showPrices = true;
	private boolean handleCombinables = false;
	/**
	 * Routes the pager's page selection to the combinable viewer when true and to the size viewer
	 * when false.
	 */
	private boolean isCombinableMode = false;
	/**
	 * Values below 1 are treated as 1 wherever pages are cut.
	 */
	private int recordsPerPage = 20;
	private String priceMask = "0.00", currencyInitials = "";
	private boolean initialsBefore = false;
	/**
	 * Kept in pixels, already scaled; it also sets the height reserved for the price in each tile.
	 */
	private int priceTextSize = ScreenHelper.getScaled(18);

	private final int LABEL_HEIGHT = ScreenHelper.getScaled(56);

	/**
	 * Builds the label, close button, both viewers and pager; the panel starts invisible until
	 * show is called.
	 */
	public SizeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFFF2F2F2);
		setBackground(background);
		setClickable(true);

		label = new TextView(context);
		label.setId(View.generateViewId());
		label.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		label.setTextColor(0xFF555555);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setPadding(ScreenHelper.getScaled(20), 0, 0, 0);
		addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LABEL_HEIGHT));

		closeButton = new TextView(context);
		closeButton.setText(MsgCloud.getMessage("Cancel"));
		closeButton.setTypeface(CustomTypeFace.getSegoeTypeface());
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		closeButton.setTextColor(Color.WHITE);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setBackgroundColor(0xFFB54B4B);
		closeButton.setOnClickListener(v -> cancel());
		LayoutParams closeParams = new LayoutParams(ScreenHelper.getScaled(140), LABEL_HEIGHT - ScreenHelper.getScaled(12));
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, ScreenHelper.getScaled(6), ScreenHelper.getScaled(20), 0);
		addView(closeButton, closeParams);

		sizeViewer = new SizeViewer(context);
		sizeViewer.setOnPageViewerEventListener(this);
		LayoutParams viewerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewerParams.setMargins(ScreenHelper.getScaled(20), LABEL_HEIGHT + ScreenHelper.getScaled(20), 0, 0);
		addView(sizeViewer, viewerParams);

		combinableViewer = new CombinableViewer(context, null);
		combinableViewer.setOnPageViewerEventListener(this);
		// The combinable viewer gets a copy of the size viewer's params, so both sit at the same
		// place with the same margins.
		addView(combinableViewer, new LayoutParams(viewerParams));
		combinableViewer.setVisibility(INVISIBLE);

		pager = new Pager(context, null);
		pager.setOnPageSelectedListener(this);
		// Added with no position rules; the screens place the pager through the public field.
		addView(pager, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setVisibility(INVISIBLE);
	}

	public void setOnSizeSelectorListener(OnSizeSelectorListener listener) {
		this.listener = listener;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * showPrices: each size shows its price; handleCombinables: touching a combinable size opens
	 * the choice of its combinable products.
	 */
	public void configureSizeSelector(boolean showPrices, boolean handleCombinables) {
		this.showPrices = showPrices;
		this.handleCombinables = handleCombinables;
		// Redraws the tiles so a change of showPrices takes effect at once; the price area of each
		// tile depends on it.
		sizeViewer.invalidate();
	}

	public void setPriceFormat(String mask, String initials, boolean initialsBefore) {
		this.priceMask = mask;
		// A null currency sign is stored as empty text.
		this.currencyInitials = initials == null ? "" : initials;
		this.initialsBefore = initialsBefore;
	}

	/** The label over the sizes: a dose for products sold by dosage, a format in hospitality. */
	public void setSelectionLabelText(IConfiguration configuration, boolean isSoldByDosage) {
		// A null argument falls back to the stored configuration; with neither, the text is the
		// dose or the plain size prompt, never the format one.
		if (configuration == null)
			configuration = this.configuration;
		String key;
		if (isSoldByDosage)
			key = "SelectDose";
		else if (configuration != null && configuration.isHospitalityLicense())
			key = "SelectFormat";
		else
			key = "SelectSize";
		label.setText(MsgCloud.getMessage(key));
	}

	/** Tile size in reference units. */
	public void setItemSize(int width, int height) {
		sizeViewer.setItemSizeScaled(width, height);
	}

	/** Tile size of the combinable products, in reference units. */
	public void setCombinableItemSize(int width, int height) {
		combinableViewer.setItemSizeScaled(width, height);
	}

	public void setFontSize(int fontSize) {
		sizeViewer.setFontSizeScaled(fontSize);
	}

	public void setPriceTextSize(int size) {
		priceTextSize = ScreenHelper.getScaled(size);
	}

	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	/** Size of the tiles' area in reference units. */
	public void setViewerSizeScaled(int width, int height) {
		// Both viewers get the same pixel size, so switching to combinable products keeps the
		// tiles in place.
		sizeViewer.setSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
		combinableViewer.setSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
	}

	/** Size of the panel in pixels. */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before the panel has layout params, for example before it is added to a parent, nothing
		// changes.
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** Position in pixels inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		// Margins are set only when the parent is a RelativeLayout; other parents leave the
		// position as it is.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// Brings the panel over its siblings so the tiles are not covered.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	/** Shows the visible sizes of the product, from the first page. */
	public void initialize(Product product, List<ProductSize> sizes) {
		this.product = product;
		// Clears the previous choice, so getSelectedProductSize returns null until a size is
		// touched.
		this.selectedSize = null;
		this.sizes = new ArrayList<>();
		if (sizes != null) {
			for (ProductSize size : sizes) {
				if (!size.isNotVisible)
					this.sizes.add(size);
			}
		}
		// Goes back to showing sizes, even if the last use ended among combinable products; the
		// label set by selectCombinableProduct stays until setSelectionLabelText is called again.
		isCombinableMode = false;
		combinableViewer.setVisibility(INVISIBLE);
		sizeViewer.setVisibility(VISIBLE);
		int totalPages = showSizesPage(0, true);
		// The listener gets the number of visible sizes and of pages, for example 45 sizes at 20
		// per page give 45 and 3.
		if (listener != null)
			listener.onSizesPageLoaded(this.sizes.size(), totalPages);
	}

	/**
	 * Returns the page count: with 45 sizes and 20 per page, totalPages is (45+19)/20 = 3, and
	 * page 2 covers sizes 40 to 44. An empty list still gives one empty page, and an index past
	 * the end gives an empty page because from is capped at the list size.
	 */
	private int showSizesPage(int pageIndex, boolean first) {
		int perPage = Math.max(1, recordsPerPage);
		int totalPages = Math.max(1, (sizes.size() + perPage - 1) / perPage);
		int from = Math.min(pageIndex * perPage, sizes.size());
		// The sublist is copied so the viewer does not hold a view that depends on the sizes list.
		List<ProductSize> page = new ArrayList<>(sizes.subList(from, Math.min(from + perPage, sizes.size())));
		// The first load sets the whole source and the pager's page count, and hides the pager for
		// one page; later loads only replace the asked page.
		if (first) {
			sizeViewer.setItemsSource(page, totalPages);
			pager.setPages(totalPages);
			pager.setVisible(totalPages > 1);
		} else
			sizeViewer.setPageSource(page, pageIndex);
		pager.setCurrentPage(pageIndex);
		return totalPages;
	}

	/** The combinable products of the chosen size replace the sizes until one is touched. */
	public void selectCombinableProduct(List<ModifierProduct> modifiers) {
		// Until initialize runs again, the pager's selections go to the combinable viewer.
		isCombinableMode = true;
		label.setText(MsgCloud.getMessage("Select"));
		sizeViewer.setVisibility(INVISIBLE);
		combinableViewer.setVisibility(VISIBLE);
		// A null list is shown as an empty one.
		combinableViewer.setDataSource(modifiers == null ? new ArrayList<ModifierProduct>() : modifiers, Math.max(1, recordsPerPage));
		pager.setVisible(false);
	}

	public Product getSelectedProduct() {
		return product;
	}

	public ProductSize getSelectedProductSize() {
		return selectedSize;
	}

	private int getProductId() {
		// Reported as 0 when no product was given.
		return product == null ? 0 : product.productId;
	}

	/**
	 * Hides the panel, then reports a cancel with the product id, no size and 0.
	 */
	private void cancel() {
		hide();
		if (listener != null)
			listener.onSizeSelected(true, getProductId(), null, 0);
	}

	@Override
	public void onItemSelected(PageViewer sender, Object item, int areaClickId) {
		// Null items, the empty slots of a page, are ignored, and without a listener the touch
		// changes nothing, not even the selected size.
		if (item == null || listener == null)
			return;
		// The viewer that sent the touch tells whether the item is a combinable product or a size.
		if (sender == combinableViewer) {
			ModifierProduct modifierProduct = (ModifierProduct) item;
			// Unavailable or disabled products are ignored, and the panel stays on the combinable
			// products.
			if (!modifierProduct.isUnavailable && !modifierProduct.isDisabled)
				listener.onCombinableSizeSelected(product, selectedSize, modifierProduct);
			return;
		}
		ProductSize size = (ProductSize) item;
		// Touching an unavailable size keeps the previous choice.
		if (size.isUnavailable)
			return;
		// Set before the listener is called, so getSelectedProductSize already returns it inside
		// the callback and later for the combinable product.
		selectedSize = size;
		// With combinable handling off, combinable sizes are reported like any other size.
		if (handleCombinables && size.isCombinable)
			listener.onCombinableSelectionRequired(size);
		else
			listener.onSizeSelected(false, getProductId(), size, 0);
	}

	@Override
	public void onPageSelected(Object sender, int pageIndex) {
		if (isCombinableMode)
			combinableViewer.setPage(pageIndex);
		else
			sizeViewer.moveToPageIndex(pageIndex - 1);
	}

	@Override
	public void onPageChanged(PageViewer sender, int pageIndex) {
		// Keeps the pager in step when the viewer changes page by itself.
		pager.setCurrentPage(pageIndex);
	}

	@Override
	public void onPageLoadRequested(PageViewer sender, int pageIndex) {
		// Pages of sizes are cut here from the sizes list; the combinable viewer pages its own
		// data source.
		if (sender == sizeViewer)
			showSizesPage(pageIndex, false);
		else
			combinableViewer.setPage(pageIndex);
	}

	/** The tiles of the sizes: the name and, when prices are shown, the price under it. */
	private class SizeViewer extends PageViewer {
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect textBounds = new Rect();

		SizeViewer(Context context) {
			super(context, null);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		}

		@Override
		protected int getItemWidth() {
			// A width of 0 means none was set and gives a default of 160 reference units; the
			// height does the same with 110.
			return itemWidth == 0 ? ScreenHelper.getScaled(160) : itemWidth;
		}

		@Override
		protected int getItemHeight() {
			return itemHeight == 0 ? ScreenHelper.getScaled(110) : itemHeight;
		}

		@Override
		protected int getMargin() {
			return ScreenHelper.getScaled(4);
		}

		@Override
		protected void drawItem(Canvas canvas, PVPItem item) {
			if (item == null)
				return;
			Rect bounds = item.getBounds();
			int gap = ScreenHelper.getScaled(2);
			// Slots without a size are drawn as a grey outline only and cannot be chosen.
			if (!item.hasDataContex()) {
				backPaint.setStyle(Paint.Style.STROKE);
				backPaint.setColor(0xFFCCCCCC);
				canvas.drawRect(bounds.left + gap, bounds.top + gap, bounds.right - gap, bounds.bottom - gap, backPaint);
				return;
			}
			ProductSize size = (ProductSize) item.getDataContext();
			backPaint.setStyle(Paint.Style.FILL);
			// Pressed tiles are drawn light green, whether or not the size is unavailable;
			// otherwise unavailable ones are grey and the rest green.
			backPaint.setColor(item.isPressed ? 0xFF9CC693 : (size.isUnavailable ? 0xFFDDDDDD : 0xFF70A965));
			canvas.drawRect(bounds.left + gap, bounds.top + gap, bounds.right - gap, bounds.bottom - gap, backPaint);

			// Reserves a band at the bottom of the tile for the price: for a price size of 18
			// units, 18+12 = 30 units. With prices hidden it is 0 and the name uses the whole
			// tile.
			int priceHeight = showPrices ? priceTextSize + ScreenHelper.getScaled(12) : 0;
			textPaint.setColor(Color.WHITE);
			// A font size of 0 or less falls back to 22 reference units.
			textPaint.setTextSize(fontSize > 0 ? fontSize : ScreenHelper.getScaled(22));
			textBounds.set(bounds.left + ScreenHelper.getScaled(8), bounds.top + ScreenHelper.getScaled(6), bounds.right - ScreenHelper.getScaled(8), bounds.bottom - priceHeight);
			drawText(canvas, size.getName(), textPaint, textBounds, Layout.Alignment.ALIGN_CENTER);

			if (showPrices) {
				BigDecimal price = size.getPriceAmount();
				// With no price amount nothing is drawn there, but the band stays reserved when
				// prices are shown.
				if (price != null) {
					textPaint.setTextSize(priceTextSize);
					String text = DecimalUtils.getAmountAsString(price, priceMask, currencyInitials, initialsBefore);
					textBounds.set(bounds.left, bounds.bottom - priceHeight, bounds.right, bounds.bottom - ScreenHelper.getScaled(4));
					drawText(canvas, text, textPaint, textBounds, Layout.Alignment.ALIGN_CENTER);
				}
			}
		}
	}
}
