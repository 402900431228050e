/*
 * Rebuilds every row view from the menu on each refresh, so every change to the menu, the open
 * orders or the selection ends in a call to refresh. Orders appear sorted by position. Each order
 * that is not collapsed is followed by its products, sorted by position, and then by a row that
 * adds a product. Two pieces of view state survive refreshes: the collapsed orders and the
 * selected products, both matched by the entities' equals. Touches either change that state or are
 * passed to the OnMenuGridListener.
 */
package icg.android.menu.menuGrid;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.menu.MenuFrame;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The orders of a menu with their products, one row each, in the columns of MenuGridColumn. An
 * order row opens or closes its products (arrow), edits the order (name) or deletes it; each open
 * order ends with a row that adds a product. A product row is selected by touching its name, and
 * its price increment, days of the week and delete button are touched on their own.
 */
public class MenuGrid extends ScrollView {

	/**
	 * Unscaled row height; each row gets ScreenHelper.getScaled of it.
	 */
	private static final int ROW_HEIGHT = 55;
	private static final int SELECTED_COLOR = 0xffd9ecd5;
	private static final int ORDER_COLOR = 0xfff0f0f0;
	private static final int TEXT_COLOR = 0xff555555;
	private static final int GREEN = 0xff70a965;

	/**
	 * A ScrollView hosts a single child, so every row goes into this vertical container instead of
	 * into the grid itself.
	 */
	private final LinearLayout rows;
	/**
	 * Orders whose products are hidden. An order not in the set is open, so orders start open.
	 */
	private final Set<MenuOrder> collapsedOrders = new HashSet<>();
	/**
	 * A list rather than a set, so getSelectedProducts returns products in the order they were
	 * touched until reloadDatasource puts them in menu order.
	 */
	private final List<MenuOrderProduct> selectedProducts = new ArrayList<>();

	private Product menu;
	private Currency currency;
	private MenuGridHeader header;
	private MenuFrame frame;
	private OnMenuGridListener listener;

	public MenuGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setHeader(MenuGridHeader header) {
		this.header = header;
	}

	public void setFrame(MenuFrame frame) {
		this.frame = frame;
	}

	public void setOnMenuGridListener(OnMenuGridListener listener) {
		this.listener = listener;
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Does nothing while the view has no layout params yet.
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/**
	 * Shows a new menu: every order open and nothing selected.
	 */
	public void setDatasource(Product menu, Currency currency) {
		this.menu = menu;
		this.currency = currency;
		// Both kinds of state are cleared, so no order or product of the previous menu stays
		// collapsed or selected.
		collapsedOrders.clear();
		selectedProducts.clear();
		refresh();
	}

	/**
	 * Shows the menu again after it changed, keeping the open orders and the selected products
	 * still in it.
	 */
	public void reloadDatasource(Product menu) {
		this.menu = menu;
		// Keeps only the selected products still found in some order of the new menu, now in menu
		// order, so a removed product drops out of the selection. collapsedOrders is left
		// untouched.
		List<MenuOrderProduct> stillThere = new ArrayList<>();
		for (MenuOrder order : menu.getMenuOrders())
			for (MenuOrderProduct product : order.getMenuOrderProducts())
				if (selectedProducts.contains(product))
					stillThere.add(product);
		selectedProducts.clear();
		selectedProducts.addAll(stillThere);
		refresh();
	}

	public void refresh() {
		// All rows are discarded and built again; no row view is reused between refreshes.
		rows.removeAllViews();
		if (menu != null) {
			// Sorting a copy leaves the menu's own list untouched. List.sort is stable, so orders
			// with equal positions keep their list order.
			List<MenuOrder> orders = new ArrayList<>(menu.getMenuOrders());
			orders.sort(Comparator.comparingInt(order -> order.position));
			for (MenuOrder order : orders) {
				rows.addView(createOrderRow(order));
				if (!collapsedOrders.contains(order)) {
					List<MenuOrderProduct> products = new ArrayList<>(order.getMenuOrderProducts());
					products.sort(Comparator.comparingInt(product -> product.position));
					for (MenuOrderProduct product : products)
						rows.addView(createProductRow(order, product));
					rows.addView(createNewProductRow(order));
				}
			}
		}
		// The header draws from the same MenuGridColumn widths, so it is redrawn along with the
		// rows.
		if (header != null)
			header.invalidate();
	}

	public void collapseAll() {
		if (menu != null)
			collapsedOrders.addAll(menu.getMenuOrders());
		refresh();
	}

	public List<MenuOrderProduct> getSelectedProducts() {
		// Returns a copy, so callers cannot change the selection through it.
		return new ArrayList<>(selectedProducts);
	}

	public void unselectAllRows() {
		selectedProducts.clear();
		refresh();
	}

	/**
	 * The selected product has moved up in its order (its position is already changed).
	 */
	public void moveUpSelectedRow() {
		// Only redraws: the sort by position in refresh puts the row at its new place.
		refresh();
	}

	/**
	 * The selected product has moved down in its order (its position is already changed).
	 */
	public void moveDownSelectedRow() {
		refresh();
	}

	private LinearLayout createRow(int backgroundColor) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(backgroundColor);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(ROW_HEIGHT)));
		return row;
	}

	private TextView addText(LinearLayout row, String text, int width, int gravity, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
		view.setTextColor(color);
		// The caller's horizontal gravity is combined with vertical centering.
		view.setGravity(gravity | Gravity.CENTER_VERTICAL);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
		// The width is used in pixels exactly as passed; callers pass MenuGridColumn widths or
		// scaled values.
		row.addView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	private View createOrderRow(MenuOrder order) {
		LinearLayout row = createRow(ORDER_COLOR);
		boolean collapsed = collapsedOrders.contains(order);

		// Shows + while collapsed and - while open. A touch toggles the order in collapsedOrders
		// and rebuilds.
		TextView arrow = addText(row, collapsed ? "+" : "-", ScreenHelper.getScaled(40), Gravity.CENTER, GREEN);
		arrow.setOnClickListener(v -> {
			if (collapsedOrders.contains(order))
				collapsedOrders.remove(order);
			else
				collapsedOrders.add(order);
			refresh();
		});

		// Spans the name and price columns, less the 40 scaled pixels of the arrow, so the order
		// row lines up with the product rows. With the default widths at scale 1 this is 350 + 160
		// - 40 = 470.
		TextView name = addText(row, order.getName(), MenuGridColumn.NAME_WIDTH + MenuGridColumn.PRICE_WIDTH - ScreenHelper.getScaled(40), Gravity.START, TEXT_COLOR);
		name.setOnClickListener(v -> {
			hideFrameKeyboard();
			if (listener != null)
				listener.onOrderNameClick(order);
		});

		// A zero-width spacer with weight 1 takes the remaining width and pushes the delete button
		// to the right edge.
		row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
		row.addView(createDeleteButton(v -> {
			if (listener != null)
				listener.onDeleteMenuOrder(order);
		}));
		return row;
	}

	private View createProductRow(MenuOrder order, MenuOrderProduct product) {
		// The selection is read when the row is built, so the row's color changes only on the next
		// refresh.
		boolean selected = selectedProducts.contains(product);
		LinearLayout row = createRow(selected ? SELECTED_COLOR : Color.WHITE);

		TextView name = addText(row, product.productName, MenuGridColumn.NAME_WIDTH, Gravity.START, TEXT_COLOR);
		// A touch toggles the product in the selection, rebuilds, and then tells the listener
		// which order the product belongs to. Products from several orders can be selected at
		// once.
		name.setOnClickListener(v -> {
			hideFrameKeyboard();
			if (selectedProducts.contains(product))
				selectedProducts.remove(product);
			else
				selectedProducts.add(product);
			refresh();
			if (listener != null)
				listener.onProductSelected(order);
		});

		BigDecimal price = product.getPrice();
		// A null price leaves the cell empty; without a currency, the amount is shown with 2
		// decimals.
		String priceText = price == null ? "" : DecimalUtils.getAmountAsString(price, currency == null ? 2 : currency.decimalCount);
		TextView priceView = addText(row, priceText, MenuGridColumn.PRICE_WIDTH, Gravity.END, TEXT_COLOR);
		priceView.setOnClickListener(v -> {
			if (listener != null)
				listener.onPriceIncrementClick(order, product);
		});

		boolean[] daysOfWeek = product.getDaysOfWeek();
		for (int day = 0; day < MenuGridColumn.DAYS_OF_WEEK; day++) {
			final int dayIndex = day;
			// Days are indexed 0 to 6. A null array, or a shorter one, reads the missing days as
			// unchecked; for example, a 5-entry array shows days 5 and 6 unchecked.
			boolean checked = daysOfWeek != null && day < daysOfWeek.length && daysOfWeek[day];
			TextView dayView = addText(row, checked ? "\u2713" : "\u00b7", MenuGridColumn.DAY_WIDTH, Gravity.CENTER, checked ? GREEN : Color.LTGRAY);
			// The listener receives the value the day should take, which is !checked as captured
			// when the row was built. The grid never changes the array itself.
			dayView.setOnClickListener(v -> {
				if (listener != null)
					listener.onDayOfWeekClick(order, product, dayIndex, !checked);
			});
		}

		row.addView(createDeleteButton(v -> {
			if (listener != null)
				listener.onDeleteProductClick(order, product);
		}));
		return row;
	}

	private View createNewProductRow(MenuOrder order) {
		LinearLayout row = createRow(Color.WHITE);
		TextView add = addText(row, "+ " + MsgCloud.getMessage("AddProduct"), MenuGridColumn.NAME_WIDTH, Gravity.START, GREEN);
		add.setOnClickListener(v -> {
			hideFrameKeyboard();
			if (listener != null)
				listener.onNewProductClick(order);
		});
		return row;
	}

	private View createDeleteButton(OnClickListener onClick) {
		ImageView delete = new ImageView(getContext());
		delete.setImageResource(R.drawable.ico_delete2);
		delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		delete.setOnClickListener(onClick);
		// A DELETE_WIDTH of 0 or less falls back to 60 scaled pixels.
		int width = MenuGridColumn.DELETE_WIDTH > 0 ? MenuGridColumn.DELETE_WIDTH : ScreenHelper.getScaled(60);
		delete.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		return delete;
	}

	private void hideFrameKeyboard() {
		// With no frame set, nothing is hidden.
		if (frame != null)
			frame.hideKeyboard();
	}
}
