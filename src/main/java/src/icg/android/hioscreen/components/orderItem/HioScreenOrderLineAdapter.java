/*
 * Renders a kitchen-screen order as a RecyclerView list. Rows whose product id is -10 are drawn as
 * order headers. Other rows are product lines showing units, modifiers, seller, a state icon and
 * an elapsed-time pill. The configuration must be supplied through setConfiguration before any row
 * is bound, because binding reads the per-order colours from it. Lines arrive through
 * setOrderLines, which diffs in SUMMARY mode and fully refreshes otherwise, or through
 * notifyOrderLinesChanged. updateTime sends a ticks payload so that only the time pill is redrawn.
 * Each ViewHolder fixes its sizes and margins once, from the font size and mode in force when it
 * is created.
 */
package src.icg.android.hioscreen.components.orderItem;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenModifierItemBinding;
import icg.android.start.databinding.HioscreenOrderItemBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;
import icg.tpv.entities.kds.ScreenOrderConfiguration;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.components.orderSummary.OrderLinesDiffCallback;
import src.icg.android.hioscreen.entities.OrderAlarmColor;

/**
 * One adapter serves every mode. The mode changes colours, icons, gestures and spacing, but every
 * row uses the same inflated layout.
 */
public class HioScreenOrderLineAdapter extends RecyclerView.Adapter<HioScreenOrderLineAdapter.ViewHolder> {

	/**
	 * Alpha applied to the whole row while a finger is down. It is restored to full on up or
	 * cancel.
	 */
	private static final float ALPHA_PRESSED = 0.5f;
	private static final int HEADER_STATE_PADDING_BASE = 4;
	/**
	 * Icon width is derived from the font size. For example, a font of 15 gives a width of (int)
	 * 18.0 = 18.
	 */
	private static final double ICON_FONT_RATIO = 1.2;
	// Constants
	private static final int LAYOUT_PADDING_DEFAULT = 10;
	/**
	 * The negative top margins pull the modifiers and seller rows up under the description.
	 */
	private static final int MARGIN_MODIFIERS_TOP = -9;
	private static final int MARGIN_MODIFIERS_START = 7;
	private static final int MARGIN_SELLER_TOP = -7;
	private static final int MARGIN_UNITS_END = 5;
	private static final int MODIFIER_ICON_MARGIN_TOP = 3;
	private static final int LINE_INFO_PADDING_VERTICAL = 7;
	private static final int MARGIN_VERTICAL_SMALL = 4;
	/**
	 * Payload marker for partial binds. When only this payload is present, a bind refreshes just
	 * the elapsed-time pill of product lines.
	 */
	private static final String PAYLOAD_TICKS = "PAYLOAD_STATE_TICKS";
	private static final int MARGIN_DEFAULT = LAYOUT_PADDING_DEFAULT;
	private static final float ALPHA_PENDING = 0.45f;
	private static final float ALPHA_READY = 0.7f;
	private static final String COLOR_SELECTED_PRODUCT = "#ABB2B9";
	private static final String COLOR_MODIFIER_TEXT = "#99A3A4";
	/**
	 * View type for product lines; every row whose product id is not -10 gets this type.
	 */
	public static final int LINE_VIEW_TYPE = 2;
	/**
	 * View type for order headers, chosen when the product id is -10. It keeps header holders in a
	 * separate recycling pool.
	 */
	public static final int HEADER_VIEW_TYPE = 1;
	private static final float ALPHA_FULL = 1.0f;
	/**
	 * The single row marked selected, matched with equals. It is set by a long press in ZOOM mode
	 * and cleared by clearSelected or by deletion.
	 */
	private Hsc__ScreenOrderLine selectedLine;
	/**
	 * An empty implementation, so callbacks can be fired without null checks before a real
	 * listener is set.
	 */
	private OnHioScreenOrderLineListener listener = new OnHioScreenOrderLineListener() {
	};
	/**
	 * Read only when a holder is created. Holders that already exist keep the size they were built
	 * with.
	 */
	private int fontSize = 15;
	private OrderLineAdapterMode mode = OrderLineAdapterMode.DEFAULT;
	/**
	 * Keys have the form "productId-order", e.g. "12-3". When this is null, no line is
	 * highlighted.
	 */
	private Set<String> selectedFilter;
	private boolean showSellerInLines = false;
	/**
	 * Milliseconds, compared against each line's to-prepare ticks to compute minutes waited.
	 */
	private long currentTime = 0;
	/**
	 * Must be set before binding. onBindViewHolder dereferences it without a null check.
	 */
	private IConfiguration configuration;
	private List<Hsc__ScreenOrderLine> orderLines = new ArrayList<>();
	/**
	 * Stays null until setConfiguration runs, so descriptions bound earlier get no ellipsize mode.
	 */
	private TextUtils.TruncateAt truncateType;

	/**
	 * Copies the caller's list, so later changes to that list are not seen. The mode stays
	 * DEFAULT.
	 */
	public HioScreenOrderLineAdapter(List<Hsc__ScreenOrderLine> orderLines) {
		this.orderLines = new ArrayList<>();
		this.orderLines.addAll(orderLines);
	}

	/**
	 * Starts with an empty list. Lines come later through setOrderLines.
	 */
	public HioScreenOrderLineAdapter(OrderLineAdapterMode mode) {
		this.mode = mode;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// When no configuration is set yet, the holder receives a null PosConfiguration. It then
		// hides the time pill and never updates it.
		return new ViewHolder(
				HioscreenOrderItemBinding.inflate(
						LayoutInflater.from(parent.getContext()), parent, false),
				this.fontSize,
				this.mode,
				this.configuration == null
						? null
						: this.configuration.getPosConfiguration()
		);
	}

	/**
	 * Positions outside the list fall back to the line type instead of throwing.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < orderLines.size()
				&& orderLines.get(position).getProductId() == -10) {
			return HEADER_VIEW_TYPE;
		}
		return LINE_VIEW_TYPE;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {

		// Si no hi ha payloads, actualitza completament la vista
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
			return;
		}

		// Si hi ha payloads, aplica només els canvis especificats amb els missatges.
		for (Object payload : payloads) {
			if (PAYLOAD_TICKS.equals(payload)) {
				Hsc__ScreenOrderLine orderLine = orderLines.get(position);
				if (orderLine.getProductId() != -10) {
					holder.setLineTicks(orderLine, currentTime);
				}
			}
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		Hsc__ScreenOrderLine orderLine = orderLines.get(position);
		// Both sections are hidden first because a recycled holder may last have shown the other
		// kind of row.
		holder.getLayout().lineLayout.setVisibility(GONE);
		holder.getLayout().orderLayout.setVisibility(GONE);

		// Colours come from the configuration of the line's order. If none exists, the row stays
		// blank and the method returns before any listeners are attached.
		ScreenOrderConfiguration orderConf = configuration.getPosConfiguration().orderConfigurations.get(orderLine.getOrder());
		if (orderConf == null) return;


		// HEADER
		if (orderLine.getProductId() == -10) {

			// Headers show their state icon in every mode except SUMMARY.
			holder.setHeaderLine(orderLine, orderConf, !mode.equals(OrderLineAdapterMode.SUMMARY));

			holder.getLayout().headerStateIcon.setOnClickListener(v ->
					listener.onOrderLineClicked(orderLine));

		} else {

			// LINE
			holder.getLayout().lineLayout.setVisibility(VISIBLE);
			holder.getLayout().description.setText(orderLine.getDescription());
			holder.getLayout().description.setEllipsize(truncateType);
			// Only strictly positive units are drawn black outside SUMMARY. Zero or negative
			// (returned) quantities turn the text red.
			holder.getLayout().description.setTextColor(orderLine.getDecimalUnits() > 0 || mode.equals(OrderLineAdapterMode.SUMMARY) ? Color.BLACK : Color.RED);

			holder.setLineTicks(orderLine, currentTime);
			// Passes whether the line is a return, because a returned line in state 3 is struck
			// through as well as any line in state 4.
			holder.setTextFlags(orderLine.getState(), orderLine.getDecimalUnits() < 0);
			// Units
			holder.setUnits(orderLine.getDecimalUnits(), orderConf.getMainColor());

			// Seller i pos
			holder.setSellerAndPos(orderLine, showSellerInLines);

			// Modifiers
			handleModifiers(holder, orderLine);

			// Background precedence: SUMMARY uses the order's secondary colour, returns are
			// transparent, and all other lines are coloured by state.
			if (mode.equals(OrderLineAdapterMode.SUMMARY)) {
				holder.setLineLayoutColor(orderConf.getSecondaryColor());
				holder.getLayout().lineLayout.setAlpha(ALPHA_FULL);
			} else if (orderLine.getDecimalUnits() < 0) {
				holder.setLineLayoutColor(Color.TRANSPARENT);
				holder.getLayout().lineLayout.setAlpha(ALPHA_FULL);
			} else {
				// State cases
				holder.setBackground(orderLine.getState(), orderConf.getSecondaryColor());
			}

			// Returns and summary rows never show a state icon.
			if (mode.equals(OrderLineAdapterMode.SUMMARY) || orderLine.getDecimalUnits() < 0) {
				holder.getLayout().stateIcon.setVisibility(GONE);
			} else {
				holder.setStateIcon(holder.getLayout().stateIcon, orderLine.getState(), orderConf, false);
			}

			// Runs after the background step, so a matching filter overrides it with grey at full
			// alpha. It applies to state-1 lines, or to any line in SUMMARY. For example, product
			// 12 of order 3 matches the key "12-3".
			if (selectedFilter != null &&
					(orderLine.getState() == 1
							|| mode == OrderLineAdapterMode.SUMMARY) &&
					selectedFilter.contains(orderLine.getProductId() + "-" + orderLine.getOrder())) {

				holder.setLineLayoutColor(Color.parseColor(COLOR_SELECTED_PRODUCT));
				holder.getLayout().lineLayout.setAlpha(ALPHA_FULL);
			}

			// The button is only made visible in ZOOM mode, but the callback is attached in every
			// mode.
			holder.getLayout().dashboardButton.setListener(button ->
					listener.onDashboardInfoButtonPressed(orderLine.getProductId()));
		}

		// Header rows also get this flag, though their line section is hidden.
		holder.getLayout().lineLayout.setSelected(orderLine.equals(selectedLine));

		// A new detector is built on every bind, so taps report the line currently bound to this
		// holder.
		GestureDetector gestureDetector = new GestureDetector(holder.itemView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(@NonNull MotionEvent e) {
						listener.onOrderLineClicked(orderLine);
						return true;
					}

					// Long press selects a line only in ZOOM mode and never for headers. The
					// listener is told after the selection has been redrawn.
					@Override
					public void onLongPress(@NonNull MotionEvent e) {
						// El dit ha estat mantingut premut
						if (mode.equals(OrderLineAdapterMode.ZOOM) &&
								orderLine.getProductId() != -10) {
							selectLine(orderLine);
							listener.onOrderLineLongClick(orderLine);
						}
					}
				});

		// Every event is fed to the detector first. Returning true from ACTION_DOWN keeps the rest
		// of the gesture coming, which the detector needs to see tap-up and long-press.
		holder.getLayout().getRoot().setOnTouchListener((v, event) -> {
			gestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.getLayout().getRoot().setAlpha(ALPHA_PRESSED);
					return true;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					holder.getLayout().getRoot().setAlpha(ALPHA_FULL);
					return true;
			}
			return true;
		});
	}

	@Override
	public int getItemCount() {
		return orderLines.size();
	}

	/**
	 * Font size and truncation take effect only for holders and binds that come later. No notify
	 * is issued.
	 */
	public void setConfiguration(IConfiguration configuration) {

		this.fontSize = configuration.getPosConfiguration().hioScreenDishesFontSize;
		this.truncateType = configuration.getPosConfiguration().hioScreenAutoScrollText ?
				TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END;

		// Outside ZOOM, the seller flag keeps its previous value, which starts as false.
		if (OrderLineAdapterMode.ZOOM.equals(mode)) {
			this.showSellerInLines = configuration.getPosConfiguration().hioScreenShowSeller;
		}

		this.configuration = configuration;
	}

	/**
	 * In SUMMARY mode, OrderLinesDiffCallback compares the old and new copies, and DiffUtil
	 * dispatches item-level inserts, moves and changes. Other modes replace the list and redraw
	 * everything. Both paths copy the input list.
	 */
	public void setOrderLines(List<Hsc__ScreenOrderLine> orderLines) {

		if (this.mode == OrderLineAdapterMode.SUMMARY) {

			List<Hsc__ScreenOrderLine> oldList = new ArrayList<>(this.orderLines);
			this.orderLines = new ArrayList<>(orderLines);

			DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OrderLinesDiffCallback(oldList, this.orderLines));
			diffResult.dispatchUpdatesTo(this);

		} else {
			this.orderLines = new ArrayList<>(orderLines);
			notifyDataSetChanged();
		}
	}

	public void setListener(OnHioScreenOrderLineListener listener) {
		this.listener = Objects.requireNonNullElse(listener, new OnHioScreenOrderLineListener() {
		});
	}

	/**
	 * Returns the live internal list. Changes made through it bypass any notify call.
	 */
	public List<Hsc__ScreenOrderLine> getOrderLines() {
		return orderLines;
	}

	/**
	 * Parses a "productId-order" key and redraws every row matching both parts. For example,
	 * "12-3" redraws all lines of product 12 in order 3. A negative id such as "-10-3" splits into
	 * three parts and is ignored. A non-numeric part throws NumberFormatException.
	 */
	public void updateSelectionProductId(String selectedProduct) {

		String[] selectedProductInfo = selectedProduct.split("-");
		if (selectedProductInfo.length == 2) {

			int productId = Integer.parseInt(selectedProductInfo[0]);
			int order = Integer.parseInt(selectedProductInfo[1]);

			for (int cont = 0; cont < orderLines.size(); cont++) {
				if (orderLines.get(cont).getProductId() == productId &&
						orderLines.get(cont).getOrder() == order) {
					notifyItemChanged(cont);
				}
			}
		}
	}

	/**
	 * Rows are found with equals. Modified lines that are not present are ignored, and nothing is
	 * inserted here. The deletion loop runs after the modification loop.
	 */
	public void notifyOrderLinesChanged(OrderEditionResult result) {

		if (result.hasChanges()) {
			for (Hsc__ScreenOrderLine modifiedOrderLine : result.getModifiedOrderLines()) {
				int index = orderLines.indexOf(modifiedOrderLine);
				if (index != -1) {
					// A line flagged new is copied into the existing object with assign. Otherwise
					// the list slot is replaced by the incoming object.
					if (modifiedOrderLine.isNew()) {
						orderLines.get(index).assign(modifiedOrderLine);
						notifyItemChanged(index);
					} else {
						orderLines.set(index, modifiedOrderLine);
						notifyItemChanged(index);
					}
				}
			}

			for (Hsc__ScreenOrderLine deletedOrderLine : result.getDeletedOrderLines()) {
				// Selection is cleared before removal so no stale selected line remains.
				if (deletedOrderLine.equals(selectedLine)) {
					selectedLine = null;
				}
				// Each deleted entry removes one occurrence, the last one found. Duplicates need
				// one entry apiece.
				int index = orderLines.lastIndexOf(deletedOrderLine);
				if (index != -1) {
					orderLines.remove(index);
					notifyItemRemoved(index);
				}
			}
		}
	}

	/**
	 * Existing holders keep the layout built for the old mode. Only new holders and later binds
	 * see the change.
	 */
	public void setMode(OrderLineAdapterMode mode) {
		this.mode = mode;
	}

	/**
	 * Rebinds every row with the ticks payload, so only the time pills are recomputed against the
	 * new time.
	 */
	public void updateTime(long time) {
		this.currentTime = time;
		notifyItemRangeChanged(0, getItemCount(), PAYLOAD_TICKS);
	}

	/**
	 * Redraws both the previously selected row and the newly selected row so their selected flags
	 * swap. Selecting the same line again does nothing.
	 */
	private void selectLine(Hsc__ScreenOrderLine orderLine) {

		if (!Objects.equals(selectedLine, orderLine)) {

			Hsc__ScreenOrderLine prev = selectedLine;
			selectedLine = orderLine;

			if (prev != null) {
				int position = orderLines.indexOf(prev);
				if (position != -1) {
					notifyItemChanged(position);
				}
			}

			if (selectedLine != null) {
				int position = orderLines.indexOf(selectedLine);
				if (position != -1) {
					notifyItemChanged(position);
				}
			}
		}
	}

	/**
	 * The position is found before the field is cleared, so the row can still be redrawn
	 * unselected.
	 */
	public void clearSelected() {

		if (selectedLine != null) {
			int position = orderLines.indexOf(selectedLine);
			selectedLine = null;
			if (position != -1) {
				notifyItemChanged(position);
			}
		}
	}

	/**
	 * Takes effect at the next bind. No notify is issued here.
	 */
	public void setSelectedProductFilter(Set<String> selectedFilter) {
		this.selectedFilter = selectedFilter;
	}

	/**
	 * Reuses the modifier views already in the container, inflates only the extra ones needed, and
	 * hides any surplus.
	 */
	private void handleModifiers(ViewHolder holder, Hsc__ScreenOrderLine orderLine) {

		LinearLayout modifiersContainer = holder.getLayout().modifiersContainer;
		if (orderLine.getModifiers().isEmpty()) {
			modifiersContainer.setVisibility(GONE);
		} else {

			modifiersContainer.setVisibility(VISIBLE);

			// Comment modifiers (type 4) go last
			final List<Hsc__ScreenOrderLineModifier> sortedModifiers = orderLine.getModifiers()
					.stream()
					.sorted(Comparator.comparingInt(mod -> mod.getModifierType() == 4 ? 1 : 0))
					.collect(Collectors.toList());

			// Containers only grow. A recycled holder that once showed more modifiers keeps the
			// extra views hidden.
			int initialModifiersCount = modifiersContainer.getChildCount();
			int finalModifiersCount = sortedModifiers.size();

			if (finalModifiersCount > initialModifiersCount) {

				LayoutInflater inflater = LayoutInflater.from(modifiersContainer.getContext());

				for (int i = initialModifiersCount; i < finalModifiersCount; i++) {

					HioscreenModifierItemBinding modifierBinding =
							HioscreenModifierItemBinding.inflate(inflater, modifiersContainer, false);

					// The icon is sized from the adapter's current font size. For example, a font
					// of 15 gives an icon of 18 by 15.
					ViewUtils.setViewSize(modifierBinding.modifierIcon, (int) (this.fontSize * ICON_FONT_RATIO), this.fontSize);
					ViewUtils.setViewMargins(modifierBinding.modifierIcon, 0, MODIFIER_ICON_MARGIN_TOP, false);
					// The binding is stored as the view's tag so later binds can reach its
					// children without lookups.
					modifierBinding.getRoot().setTag(modifierBinding);
					modifiersContainer.addView(modifierBinding.getRoot());
				}
			}

			// onBindViewHolder has already returned when this configuration is missing, so on that
			// path it is always present.
			ScreenOrderConfiguration orderConf = configuration
					.getPosConfiguration()
					.orderConfigurations
					.get(orderLine.getOrder());
			if (orderConf != null) {

				boolean isReturnProduct = orderLine.getDecimalUnits() < 0;

				for (int i = 0; i < finalModifiersCount; i++) {

					View view = modifiersContainer.getChildAt(i);
					view.setVisibility(VISIBLE);

					HioscreenModifierItemBinding binding = (HioscreenModifierItemBinding) view.getTag();
					Hsc__ScreenOrderLineModifier modifier = sortedModifiers.get(i);

					binding.modifierText.setText(modifier.getDescription());
					binding.modifierText.setTextSize(this.fontSize);

					// Type 4 is a comment: comment icon, order main colour and italic Open Sans.
					// All other types get an arrow icon, grey text and italic default font.
					if (modifier.getModifierType() == 4) {
						binding.modifierIcon.setImageResource(R.drawable.hioscreen_comment);
						binding.modifierText.setTextColor(
								isReturnProduct
										? Color.RED
										: orderConf.getMainColor()
						);
						binding.modifierText.setTypeface(
								Typeface.create(CustomTypeFace.getOpenSansTypeFace(), Typeface.ITALIC)
						);
					} else {
						binding.modifierIcon.setImageResource(R.drawable.hioscreen_modifier_arrow);
						binding.modifierText.setTextColor(isReturnProduct ? Color.RED : Color.parseColor(COLOR_MODIFIER_TEXT));
						binding.modifierText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}

					Drawable drawable = binding.modifierIcon.getDrawable();
					// Icons are tinted with the order colour, or red for returned lines.
					ViewUtils.setDrawableColor(drawable, isReturnProduct ? Color.RED : orderConf.getMainColor());

					// Strike-through here is taken from the description's flags and applies only
					// to state 4, not to returned lines in state 3.
					if (orderLine.getState() == 4) {
						binding.modifierText.setPaintFlags(holder.getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						binding.modifierText.setAlpha(ALPHA_READY);
					} else {
						binding.modifierText.setPaintFlags(holder.getLayout().description.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
						binding.modifierText.setAlpha(ALPHA_FULL);
					}
				}

				// Hides views left over from a previous line that had more modifiers.
				for (int i = finalModifiersCount; i < modifiersContainer.getChildCount(); i++) {
					modifiersContainer.getChildAt(i).setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * Holds the row binding and the PosConfiguration it was built with. All sizing is done once in
	 * the constructor, and the bind methods only change content, colours and visibility.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private final PosConfiguration configuration;
		private final HioscreenOrderItemBinding layout;
		/**
		 * The last minute value drawn in the pill. Starting at -1 forces the first update to draw.
		 */
		private long lastMinute = -1;

		public ViewHolder(HioscreenOrderItemBinding binding,
						  int fontSize,
						  OrderLineAdapterMode mode,
						  PosConfiguration configuration) {

			super(binding.getRoot());

			this.configuration = configuration;
			this.layout = binding;
			// Header icon size adds padding on both sides. For example, a font of 15 gives 18 + 4
			// * 2 = 26.
			int iconSize = (int) (fontSize * ICON_FONT_RATIO);
			int headerStateIconSize = iconSize + (HEADER_STATE_PADDING_BASE * 2);

			// TextViews
			binding.description.setTextSize(fontSize);
			binding.units.setTextSize(fontSize);
			binding.orderDescription.setTextSize(fontSize);
			// The seller line uses a smaller font, e.g. 15 - 4 = 11.
			binding.seller.setTextSize(fontSize - MARGIN_VERTICAL_SMALL);
			binding.stateTimeText.setTextSize(fontSize - 2);
			binding.stateTimeText.setTextColor(Color.BLACK);
			// Background colors
			binding.lineLayout.setBackgroundColor(Color.WHITE);

			// Layout params
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
					binding.orderDescription.getLayoutParams();
			// Centering is removed for ZOOM mode. The else branch adds it back before the params
			// are reapplied.
			layoutParams.removeRule(CENTER_IN_PARENT);

			// ZOOM indents further to make room for the dashboard button: the order padding is 10
			// * 3 + 5 = 35, the modifier margin 10 * 3 + 7 = 37 and the seller margin 40. Other
			// modes use 7 and 10.
			if (mode.equals(OrderLineAdapterMode.ZOOM)) {
				// Botons
				int cornerRadius = 6;
				int buttonPaddingHorizontal = 5;
				// Image size is the font plus 10, scaled by ScreenHelper for the screen.
				int buttonImageSize = ScreenHelper.getScaled(fontSize + 10);

				binding.dashboardButton.setImage(R.drawable.new_more_info_selected_ico,
						buttonImageSize,
						buttonImageSize);
				binding.dashboardButton.setVisibility(VISIBLE);
				// Layouts
				ViewUtils.setViewPaddings(
						binding.orderLayout,
						LAYOUT_PADDING_DEFAULT * 3 + buttonPaddingHorizontal,
						LINE_INFO_PADDING_VERTICAL,
						LAYOUT_PADDING_DEFAULT,
						LINE_INFO_PADDING_VERTICAL
				);
				ViewUtils.setDrawableRadius(binding.orderLayout.getBackground(), cornerRadius);
				ViewUtils.setViewPaddings(binding.lineLayout, 0, 0, MARGIN_DEFAULT, 0);
				ViewUtils.setViewPaddings(binding.lineInfoLayout, 0, 0, MARGIN_DEFAULT, 0);
				ViewUtils.setViewPaddings(binding.dashboardButton,
						buttonPaddingHorizontal,
						LINE_INFO_PADDING_VERTICAL,
						LINE_INFO_PADDING_VERTICAL,
						LINE_INFO_PADDING_VERTICAL
				);
				// Units
				ViewUtils.setViewMargins(binding.units, 0, 0, MARGIN_UNITS_END, 0);
				ViewUtils.setViewMargins(binding.modifiersContainer,
						MARGIN_DEFAULT * 3 + MARGIN_MODIFIERS_START,
						MARGIN_MODIFIERS_TOP,
						0,
						MARGIN_VERTICAL_SMALL
				);
				ViewUtils.setViewMargins(binding.seller,
						MARGIN_DEFAULT * 4,
						MARGIN_SELLER_TOP,
						0,
						MARGIN_VERTICAL_SMALL
				);
			} else {
				binding.dashboardButton.setVisibility(GONE);

				// Layouts
				ViewUtils.setDrawableRadius(binding.orderLayout.getBackground(), 0);
				ViewUtils.setViewPaddings(binding.orderLayout,
						MARGIN_DEFAULT, 0, 0, 0);
				ViewUtils.setViewPaddings(binding.lineInfoLayout,
						MARGIN_DEFAULT,
						LINE_INFO_PADDING_VERTICAL,
						MARGIN_DEFAULT,
						LINE_INFO_PADDING_VERTICAL
				);
				// Units
				ViewUtils.setViewMargins(binding.units, 0, 0, MARGIN_UNITS_END, 0);
				ViewUtils.setViewMargins(binding.modifiersContainer,
						MARGIN_MODIFIERS_START,
						MARGIN_MODIFIERS_TOP,
						0,
						MARGIN_VERTICAL_SMALL
				);
				ViewUtils.setViewMargins(binding.seller,
						MARGIN_DEFAULT,
						MARGIN_SELLER_TOP,
						0,
						MARGIN_VERTICAL_SMALL
				);
				// Corregeix el layoutParams establint el valor original.
				layoutParams.addRule(CENTER_IN_PARENT);
			}

			binding.orderDescription.setLayoutParams(layoutParams);

			// State icon
			ViewUtils.setViewSize(binding.stateIcon, iconSize, iconSize);
			ViewUtils.setViewMargins(binding.stateIcon, 10, 0, 0, 0);
			ViewUtils.setViewSize(binding.headerStateIcon, headerStateIconSize, headerStateIconSize);
			ViewUtils.setViewPaddings(binding.headerStateIcon, HEADER_STATE_PADDING_BASE);
			ViewUtils.setViewMargins(binding.headerStateIcon, 10, 0, 6, 0);

			// Color i temps per linia
			if (configuration != null && configuration.hioScreenTimePerLine) {
				ViewUtils.setViewMargins(binding.stateTimePill, 10, 5, 0, 5);
				ViewUtils.setViewMargins(binding.stateTimeColor, 0, 0, 10, 0);

				// The colour dot is 90% of the icon size. For example, 18 * 0.9 = 16.2, truncated
				// to 16.
				int stateTimeColorSize = (int) (iconSize * 0.9);
				ViewUtils.setViewSize(binding.stateTimeColor, stateTimeColorSize, stateTimeColorSize);

				// SUMMARY never shows the pill.
				int visibilityState = OrderLineAdapterMode.SUMMARY.equals(mode) ? GONE : VISIBLE;

				ViewUtils.setDrawableColor(
						binding.stateTimeColor.getDrawable(),
						Color.parseColor(configuration.hioScreenAlarm1Color)
				);
				binding.stateTimePill.setVisibility(visibilityState);
				binding.stateTimeColor.setVisibility(visibilityState);
			} else {
				// setLineTicks also does nothing in this case, so the pill stays hidden.
				binding.stateTimePill.setVisibility(GONE);
			}

			// Scroll text only
			binding.description.setSelected(true);
		}

		/**
		 * State 0 hides the icon unless forceShow is set. States 3 and 4 show done, state 2 shows
		 * preparing, and any other state shows pending. All icons are tinted with the order main
		 * colour.
		 */
		public void setStateIcon(ImageView imageView, int state, ScreenOrderConfiguration orderConf, boolean forceShow) {

			if (state == 0 && !forceShow) {
				imageView.setVisibility(GONE);
			} else {
				imageView.setVisibility(VISIBLE);
			}

			switch (state) {
				case 3:
				case 4:
					imageView.setImageResource(R.drawable.hs_dish_done);
					break;
				case 2:
					imageView.setImageResource(R.drawable.hs_dish_preparing);
					break;
				default:
					imageView.setImageResource(R.drawable.hs_dish_pending);
			}

			ViewUtils.setDrawableColor(imageView.getDrawable(), orderConf.getMainColor());
		}

		/**
		 * State 0 is dimmed on a transparent background. State 2 is filled with the given colour.
		 * Any other state is transparent at full alpha.
		 */
		public void setBackground(int state, int backgroundColor) {

			switch (state) {
				case 0:

					getLayout().lineLayout.setAlpha(ALPHA_PENDING);
					setLineLayoutColor(Color.TRANSPARENT);
					break;

				case 2:

					getLayout().lineLayout.setAlpha(ALPHA_FULL);
					setLineLayoutColor(backgroundColor);
					break;

				default:
					getLayout().lineLayout.setAlpha(ALPHA_FULL);
					setLineLayoutColor(Color.TRANSPARENT);
			}
		}

		/**
		 * Negative (returned) units are shown as their absolute value in red. For example, -2 is
		 * shown in red with the same format as 2, followed by "x".
		 */
		public void setUnits(double units, int color) {

			getLayout().units.setVisibility(VISIBLE);

			if (units >= 0) {

				getLayout().units.setTextColor(color);
				getLayout().units.setText(StringUtils.getNumberFormatted(units, 3) + "x");

			} else {

				getLayout().units.setTextColor(Color.RED);
				getLayout().units.setText(StringUtils.getNumberFormatted(-1d * units, 3) + "x");
			}
		}

		/**
		 * The units flags are built from the description's flags as just updated, so both views
		 * stay struck through or plain together.
		 */
		public void setTextFlags(int state, boolean isReturn) {

			if (state == 4 || (state == 3 && isReturn)) {

				getLayout().description.setPaintFlags(getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				getLayout().description.setAlpha(ALPHA_READY);

				getLayout().units.setPaintFlags(getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				getLayout().units.setAlpha(ALPHA_READY);

			} else {

				getLayout().description.setPaintFlags(getLayout().description.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				getLayout().description.setAlpha(ALPHA_FULL);

				getLayout().units.setPaintFlags(getLayout().description.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				getLayout().units.setAlpha(ALPHA_FULL);
			}
		}

		/**
		 * Builds "[seller - device]" from whichever parts are non-empty. With both parts empty the
		 * joiner yields "[]" (length 2), which the length > 2 test turns into no text. Hidden
		 * seller rows are collapsed to zero height, not set to GONE.
		 */
		public void setSellerAndPos(Hsc__ScreenOrderLine orderLine, boolean show) {

			if (!show) {
				getLayout().seller.setText("");
				getLayout().seller.getLayoutParams().height = 0;
			} else {

				String seller = orderLine.getSellerName();
				String pos = orderLine.getSellerDevice();
				StringJoiner joiner = new StringJoiner(" - ", "[", "]");
				if (!seller.isEmpty()) {
					joiner.add(seller);
				}
				if (!pos.isEmpty()) {
					joiner.add(pos);
				}
				String text = joiner.length() > 2 ? joiner.toString() : "";

				if (!text.isEmpty()) {
					getLayout().seller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					getLayout().seller.setText(text);
					// Lines in state 3 get a fainter grey than the others.
					getLayout().seller.setTextColor(
							orderLine.getState() == 3 ? 0x99787878 : 0xCC38393A
					);
				} else {
					getLayout().seller.setText("");
					getLayout().seller.getLayoutParams().height = 0;
				}
			}
		}

		/**
		 * The description is cleared so the line text from a recycled holder cannot remain. The
		 * header icon is forced visible even in state 0. The root click listener is cleared, but
		 * touches still go through the touch listener set in onBindViewHolder.
		 */
		public void setHeaderLine(Hsc__ScreenOrderLine orderLine, ScreenOrderConfiguration orderConf, boolean showStateIcon) {

			getLayout().description.setText("");
			getLayout().orderLayout.setVisibility(VISIBLE);
			getLayout().orderDescription.setText(orderLine.getDescription());

			ViewUtils.setDrawableColor(layout.orderLayout.getBackground(), orderConf.getSecondaryColor());
			getLayout().orderDescription.setTextColor(orderConf.getMainColor());

			if (showStateIcon) {
				setStateIcon(getLayout().headerStateIcon, orderLine.getState(), orderConf, true);
			} else {
				getLayout().headerStateIcon.setVisibility(GONE);
			}
			getLayout().getRoot().setOnClickListener(null);
		}

		/**
		 * Only lines in state 1 accrue minutes. When the alarm colour equals 0xFF262626, the
		 * minutes are forced to 0, which hides the pill. Views are touched only when the minute
		 * value differs from the last one drawn by this holder.
		 */
		public void setLineTicks(Hsc__ScreenOrderLine orderLine, long currentTime) {

			if (configuration != null && configuration.hioScreenTimePerLine) {

				long diffInMinutes = getElapsedTimeInMinutes(orderLine, currentTime);
				int alarmColor = OrderAlarmColor.getAlarmColorByMinutes(diffInMinutes, configuration);

				if (alarmColor == 0xFF262626) {
					diffInMinutes = 0;
				}

				if (diffInMinutes != lastMinute) {

					lastMinute = diffInMinutes;
					String txtTime = getString(diffInMinutes);

					if (txtTime.isEmpty()) {
						layout.stateTimePill.setVisibility(GONE);
					} else {
						layout.stateTimePill.setVisibility(VISIBLE);

						ViewUtils.setDrawableColor(layout.stateTimeColor.getDrawable(), alarmColor);
						layout.stateTimeText.setText(txtTime);
					}
				}
			}
		}

		/**
		 * 99 means the capped value and is shown with a "> 99" prefix. Under one minute returns an
		 * empty string, which hides the pill.
		 */
		private static String getString(long minutes) {

			if (minutes == 99) return "> 99 " + MsgCloud.getMessage("MinutesShort");
			else if (minutes < 1) return "";
			else return minutes + " " + MsgCloud.getMessage("MinutesShort");
		}

		/**
		 * Elapsed time counts from the to-prepare ticks and applies only to state 1. It is
		 * converted from milliseconds to whole minutes and capped at 99. For example, a difference
		 * of 150000 ms gives 150 s and then 2 minutes.
		 */
		private static long getElapsedTimeInMinutes(Hsc__ScreenOrderLine orderLine, long currentTime) {

			long targetTime = orderLine.getState() != 1
					? -1L
					: orderLine.getToPrepareTicks();

			return targetTime != -1 ? Math.min(((currentTime - targetTime) / 1000) / 60, 99) : 0;
		}

		public HioscreenOrderItemBinding getLayout() {
			return layout;
		}

		/**
		 * Passes light grey along with the colour to ViewUtils, which builds the row's selectable
		 * background.
		 */
		public void setLineLayoutColor(int backgroundColor) {
			ViewUtils.setSelectableBackground(layout.lineLayout, Color.LTGRAY, backgroundColor);
		}
	}
}
