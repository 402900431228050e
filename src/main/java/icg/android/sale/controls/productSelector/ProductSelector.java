/*
 * Lays out a product list as tiles in a vertical scroll of horizontal rows, skipping products
 * whose allergens the seller has deselected, and turns tile commands into listener calls. Setting
 * products or allergens, clearing either, and a change of width all rebuild every row through
 * buildItems. buildItems shows nothing until a configuration is set, because the column count
 * comes from the shop's product dimension. setConfiguration does not rebuild by itself, so it has
 * to come before the products are set. Availability updates change the product objects in place
 * and only redraw the existing tiles. The tile images sit in static fields, loaded once and shared
 * by every selector.
 */
package icg.android.sale.controls.productSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.shop.ShopConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the family chosen, as tiles in a scrolling grid. Touching a tile adds its
 * product to the sale; its info button shows the product's information. Products with an
 * allergen the seller filtered out are not shown, and the availability of each product (when the
 * shop controls it) is drawn on its tile.
 */
public class ProductSelector extends RelativeLayout implements IDockable, CommandListener {

	/**
	 * Only onCommand calls it, and only when a listener is set and the command's data is a
	 * FamilyProduct.
	 */
	public interface ProductSelectorListener {
		void onProductSelected(FamilyProduct product);

		void onProductInfoSelected(FamilyProduct product);
	}

	/** Command of a tile touched, and of its info button. */
	private static final int PRODUCT_SELECTED = 3;
	private static final int PRODUCT_INFO = 101;

	/**
	 * Public and static, filled by loadImages when the first selector is constructed and kept for
	 * every later one.
	 */
	public static Bitmap infoImage;
	public static Bitmap infoPressedImage;
	public static Bitmap frameRoundedImage;
	public static Bitmap previousFolderImage;
	public static Bitmap familyBackgroundImage;
	public static Bitmap allergensImage;

	/** Portrait layout: fewer, taller columns. */
	public boolean isVerticalMode = !ScreenHelper.isHorizontal;

	private final ScrollView scrollView;
	private final LinearLayout rows;
	/**
	 * The selector's own list: setProducts copies the caller's entries into it, so later changes
	 * to the caller's list object do not alter the grid.
	 */
	private final List<FamilyProduct> products = new ArrayList<>();
	/**
	 * The tiles currently in the grid, in the order they were added; refresh redraws only these,
	 * and buildItems replaces them.
	 */
	private final List<ProductSelectorItem> items = new ArrayList<>();
	/**
	 * Kept as the caller's list object, unlike products, so entries changed later by the caller
	 * take effect at the next rebuild.
	 */
	private List<ProductAllergen> allergens = new ArrayList<>();
	private IConfiguration configuration;
	private User user;
	private ProductSelectorListener listener;
	private boolean isVisible = true;

	public ProductSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImages(context);
		setBackgroundColor(Color.WHITE);
		scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rows, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static void loadImages(Context context) {
		// infoImage serves as the guard for all six images; once it is set, the later ones are
		// assumed loaded too.
		if (infoImage != null)
			return;
		infoImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.total_info);
		infoPressedImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_more_info_selected_ico);
		frameRoundedImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.background_rounded);
		previousFolderImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.imageselection_previous_folder);
		familyBackgroundImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.folder);
		allergensImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico40_alergens);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setListener(ProductSelectorListener listener) {
		this.listener = listener;
	}

	/** The products shown; the allergen filter applies to them. */
	public void setProducts(List<FamilyProduct> products) {
		this.products.clear();
		// A null list empties the grid, just as clear does.
		if (products != null)
			this.products.addAll(products);
		buildItems();
	}

	public void clear() {
		products.clear();
		buildItems();
	}

	/** Allergens marked false hide the products that contain them. */
	public void setAllergens(List<ProductAllergen> allergens) {
		this.allergens = allergens == null ? new ArrayList<>() : allergens;
		buildItems();
	}

	public void clearAllergens() {
		allergens = new ArrayList<>();
		buildItems();
	}

	/** The units each product has left; the tiles show them. */
	public void setProductAvailability(List<? extends IProduct> records) {
		// Each record is compared with every product, so the work grows as records times products.
		// A product with no matching record keeps its availability, and if two records match one
		// product the later one wins. Filtered-out products are updated too, because the search
		// runs over products, not tiles.
		for (IProduct record : records)
			for (FamilyProduct product : products)
				if (product.getProductId() == record.getProductId())
					product.setAvailability(record.getAvailability());
		// Only the existing tiles are redrawn, with no rebuild, so a change in availability never
		// changes which products are shown.
		refresh();
	}

	public void refresh() {
		for (ProductSelectorItem item : items)
			item.invalidate();
	}

	private boolean isFilteredOut(FamilyProduct product) {
		for (ProductAllergen allergen : allergens) {
			Allergen value = allergen.allergen;
			// A product is hidden when any entry is deselected, has an allergen and that allergen
			// is in the product's list; an empty allergen list hides nothing.
			if (!allergen.isSelected && value != null && product.getAllergens().contains(value))
				return true;
		}
		return false;
	}

	/** The columns of the shop's product dimension (rows x columns), fewer in portrait. */
	private int getColumnCount() {
		// Needs configuration to be non-null; buildItems checks it before calling. Example: dim5x6
		// gives 6 columns in landscape and 3 in portrait, and a null or unlisted dimension gives 4
		// (3 in portrait).
		ShopConfiguration.ProductDimension dimension = configuration.getShopConfiguration().productDimension;
		int columns = 4;
		if (dimension != null) {
			switch (dimension) {
				case dim4x5: columns = 5; break;
				case dim3x3: columns = 3; break;
				case dim5x6: columns = 6; break;
				default: columns = 4;
			}
		}
		return isVerticalMode ? Math.min(columns, 3) : columns;
	}

	private void buildItems() {
		// The old rows and tiles are removed before the configuration check, so without a
		// configuration the grid ends up empty rather than stale.
		rows.removeAllViews();
		items.clear();
		if (configuration == null)
			return;
		int columns = getColumnCount();
		// Before the first layout getWidth is 0, so the screen width is used. The division
		// truncates: 1000 px over 6 columns gives 166 px tiles, 149 px tall, and 4 px are left
		// unused.
		int width = (getWidth() > 0 ? getWidth() : ScreenHelper.screenWidth) / columns;
		int height = (int) (width * 0.9f);
		LinearLayout row = null;
		int column = 0;
		for (FamilyProduct product : products) {
			if (isFilteredOut(product))
				continue;
			// A new row starts at the first shown product and after every full row; filtered
			// products take no cell, so the grid has no gaps.
			if (row == null || column == columns) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				column = 0;
			}
			ProductSelectorItem item = new ProductSelectorItem(getContext(), null, configuration);
			item.setItemsize(width, height, ScreenHelper.scale(6, 6), configuration);
			item.setDataContext(product, columns, configuration, user);
			// Tile commands come back to onCommand, which passes them on to the listener.
			item.setCommandListener(this);
			row.addView(item, new LinearLayout.LayoutParams(width, height));
			items.add(item);
			column++;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a change of width rebuilds, since the tile size depends only on width. The rebuild
		// is posted so that it runs after the size change has been handled, not in the middle of
		// it.
		if (w != oldw)
			post(this::buildItems);
	}

	@Override
	public void onCommand(int commandId, Object data) {
		// Any other command id, or data that is not a FamilyProduct, is ignored.
		if (listener == null || !(data instanceof FamilyProduct))
			return;
		if (commandId == PRODUCT_SELECTED)
			listener.onProductSelected((FamilyProduct) data);
		else if (commandId == PRODUCT_INFO)
			listener.onProductInfoSelected((FamilyProduct) data);
	}

	@Override
	public int getDockHeight() {
		return ScreenHelper.screenHeight / 2;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		// The flag is kept separately from the view's visibility; GONE also gives up the
		// selector's space in its parent.
		this.isVisible = isVisible;
		setVisibility(isVisible ? VISIBLE : GONE);
	}
}
