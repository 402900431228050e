/*
 * Renders kitchen-display order lines in a RecyclerView, where each row is either an order header
 * or a product line with units, a state icon, a service-type icon, modifiers, the seller and an
 * elapsed-time badge. The adapter holds the list, configuration, selection, filter and clock. The
 * ViewHolder turns one line into view state according to the adapter mode (SUMMARY, ZOOM or
 * another). setConfiguration has to run before any bind, because onBindViewHolder and
 * handleModifiers read the configuration, and font sizes are fixed when holders are created. Edits
 * arrive as an OrderEditionResult applied in place, and clock ticks arrive through updateTime as a
 * partial-bind payload that refreshes only the minutes badge in ZOOM mode.
 */
package src.icg.android.hioscreen.components.orderItem;

import android.annotation.SuppressLint;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.KdsModifierItemBinding;
import icg.android.start.databinding.KdsOrderItemBinding;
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
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.components.orderSummary.OrderLinesDiffCallback;
import src.icg.android.hioscreen.components.orderZoom.ZoomItemViewMode;
import src.icg.android.hioscreen.entities.OrderAlarmColor;

/**
 * Keeps one flat list in which header rows and product rows are mixed, so an adapter position is
 * simply an index into orderLines.
 */
public class KDSOrderLineAdapter extends RecyclerView.Adapter<KDSOrderLineAdapter.ViewHolder> {

    /**
     * Returned by getItemViewType, but onCreateViewHolder inflates the same layout for both types;
     * binding decides whether the header or the line sub-layout is shown.
     */
    public static final int HEADER_VIEW_TYPE = 1;
    public static final int LINE_VIEW_TYPE = 2;

    /**
     * Null until setConfiguration is called; holders created before then receive a null
     * PosConfiguration.
     */
    private IConfiguration configuration;
    /**
     * Replaced by a copy in setOrderLines but edited in place by notifyOrderLinesChanged;
     * getOrderLines returns this same live list.
     */
    private List<Hsc__ScreenOrderLine> orderLines = new ArrayList<>();
    /**
     * Font size for complementary lines, read from kdsOtherSituationsFontSize; it stays 0 until
     * setConfiguration runs.
     */
    private int complementaryFontSize;
    /**
     * Regular font size, overwritten from kdsDishesFontSize by setConfiguration; each holder keeps
     * the value that was current when it was created.
     */
    private int fontSize = 15;

    private OrderLineAdapterMode mode;
    /**
     * Payload sent by updateTime so the payload-aware onBindViewHolder redraws only the
     * elapsed-time badge instead of the whole row.
     */
    private static final String PAYLOAD_TICKS = "PAYLOAD_STATE_TICKS";
    /**
     * Clock in milliseconds, as getElapsedTimeInMinutes divides the difference from a line's
     * to-prepare ticks by 1000 and by 60.
     */
    private long currentTime = 0L;

    /**
     * Set only in ZOOM mode, from hioScreenShowSeller; when false, setSellerAndPos collapses the
     * seller row.
     */
    private boolean showSellerInLines = false;

    /**
     * Anonymous no-op listener, so the adapter can call the listener without null checks; it
     * compiles with no methods only because the interface supplies defaults.
     */
    private OnKDSOrderLineListener listener = new OnKDSOrderLineListener() {
    };
    /**
     * MARQUEE when hioScreenAutoScrollText is on, otherwise END; marquee scrolling also needs the
     * description view to be selected, which the ViewHolder constructor does.
     */
    private TextUtils.TruncateAt truncateType;

    private static final String COLOR_SELECTED_PRODUCT = "#ABB2B9";
    private static final String COLOR_MODIFIER_TEXT = "#99A3A4";
    /**
     * Alpha levels: READY and PENDING dim struck-through text for states 4 and 6, COMPLEMENTARY
     * dims the whole row, and HIDDEN dims lineLayout for states 0 and 5.
     */
    private static final float ALPHA_PENDING = 0.45f;
    private static final float ALPHA_READY = 0.7f;
    private static final float ALPHA_COMPLEMENTARY = 0.6f;
    private static final float ALPHA_HIDDEN = 0.45f;
    /**
     * Keys in the form "productId-order", matched against each product line on bind; while null,
     * no filter highlight is applied.
     */
    private Set<String> selectedFilter;
    /**
     * Line chosen by a long press; on bind, any row equal to it has its lineLayout marked
     * selected. It is cleared by clearSelected or when the line is deleted.
     */
    private Hsc__ScreenOrderLine selectedLine;
    private ZoomItemViewMode zoomViewMode = ZoomItemViewMode.DEFAULT;
    /**
     * Row alpha while a finger is down; changeAlpha replaces both this value and ALPHA_FULL with
     * ALPHA_COMPLEMENTARY on complementary rows.
     */
    private static final float ALPHA_PRESSED = 0.5f;
    private static final float ALPHA_FULL = 1.0f;
    /**
     * Icon size is derived from font size with this factor, truncated to int: a font size of 15
     * gives (int) 18.0 = 18.
     */
    private static final double ICON_FONT_RATIO = 1.2;

    /**
     * Padding and margin values passed to ViewUtils. The header state icon square is iconSize plus
     * twice this base; with font size 15 that is 18 + 8 = 26.
     */
    private static final int HEADER_STATE_PADDING_BASE = 4;
    private static final int LINE_INFO_PADDING_VERTICAL = 7;
    private static final int LAYOUT_PADDING_DEFAULT = 10;
    private static final int MARGIN_DEFAULT = 10;
    private static final int MARGIN_VERTICAL_SMALL = 4;
    private static final int MARGIN_MODIFIERS_START = 7;
    private static final int MODIFIER_ICON_MARGIN_TOP = 3;
    private static final int MARGIN_UNITS_END = 5;
    /**
     * Negative top margins pull the modifiers and seller rows up under the description.
     */
    private static final int MARGIN_MODIFIERS_TOP = -9;
    private static final int MARGIN_SELLER_TOP = -7;

    /**
     * Configuration and list start empty; setConfiguration and setOrderLines are expected before
     * rows are bound.
     */
    public KDSOrderLineAdapter(OrderLineAdapterMode mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return orderLines.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        KdsOrderItemBinding layout = KdsOrderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ViewHolder(layout, fontSize, mode,
                configuration == null ? null : configuration.getPosConfiguration(),
                listener,
                line -> {
                    selectLine(line);
                    listener.onOrderLineLongClick(line);
                }
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Hsc__ScreenOrderLine orderLine = orderLines.get(position);

        // Holders are recycled between header and product rows, so both sub-layouts are hidden
        // first and each branch shows only its own.
        holder.getLayout().lineLayout.setVisibility(View.GONE);
        holder.getLayout().orderLayout.setVisibility(View.GONE);

        // Colours come from a per-order configuration looked up by the line's order number.
        ScreenOrderConfiguration screenOrderConfiguration = configuration.getPosTypeConfiguration().getScreenOrderConfiguration(orderLine.getOrder());

        if (orderLine.isLineHeader()) {
            // Header rows show a state icon in every mode except SUMMARY.
            holder.setHeaderLine(orderLine, screenOrderConfiguration, !mode.equals(OrderLineAdapterMode.SUMMARY));
            holder.getLayout().headerStateIcon.setOnClickListener(v -> listener.onOrderLineClicked(orderLine));
        } else {
            holder.getLayout().lineLayout.setVisibility(View.VISIBLE);
            // Must come before the text and modifier styling: it sets isComplementaryLine, which
            // handleModifiers, changeAlpha and setLineTicks read, and it may switch the font size.
            holder.shouldShowAsComplementary(mode, orderLine, complementaryFontSize, zoomViewMode);
            holder.getLayout().description.setText(orderLine.getDescription());
            holder.getLayout().description.setEllipsize(truncateType);
            // Outside SUMMARY, lines with zero or negative units get a red description. For
            // example, 2 units shows black, while 0 or -1 units shows red.
            holder.getLayout().description.setTextColor(orderLine.getDecimalUnits() > 0 || mode.equals(OrderLineAdapterMode.SUMMARY) ? Color.BLACK : Color.RED);

            if (OrderLineAdapterMode.ZOOM.equals(mode)) {
                holder.setLineTicks(orderLine, currentTime);
            }

            holder.setTextFlags(orderLine.getState());
            holder.setUnits(orderLine.getDecimalUnits(), screenOrderConfiguration.getMainColor());
            holder.setSellerAndPos(orderLine, showSellerInLines);

            handleModifiers(holder, orderLine);

            // Background rules: SUMMARY uses the secondary colour, negative units use colour 0,
            // both at full alpha. Any other line gets a background from setBackground according to
            // its state.
            if (mode.equals(OrderLineAdapterMode.SUMMARY)) {
                holder.setLineLayoutColor(screenOrderConfiguration.getSecondaryColor());
                holder.getLayout().lineLayout.setAlpha(ALPHA_FULL);
            } else if (orderLine.getDecimalUnits() < 0) {
                holder.setLineLayoutColor(0);
                holder.getLayout().lineLayout.setAlpha(ALPHA_FULL);
            } else {
                holder.setBackground(orderLine.getState(), screenOrderConfiguration.getSecondaryColor());
            }

            // The state and service-type icons are hidden in SUMMARY and for negative-unit lines,
            // and shown otherwise.
            if (mode.equals(OrderLineAdapterMode.SUMMARY) || orderLine.getDecimalUnits() < 0) {
                holder.getLayout().stateIcon.setVisibility(View.GONE);
                holder.getLayout().serviceType.setVisibility(View.GONE);
            } else {
                holder.setStateIcon(holder.getLayout().stateIcon, orderLine.getState(), screenOrderConfiguration, false);
                holder.setServiceType(orderLine.getServiceTypeId(), screenOrderConfiguration.getMainColor());
            }

            // The filter highlight overrides the background chosen above, so it must stay after
            // it. A line is highlighted when its key (for example "12-3") is in selectedFilter and
            // either its state is among the listener's selected states or the mode is SUMMARY.
            if (selectedFilter != null
                    && (listener.getSelectedStatesFilter().contains(orderLine.getState()) || mode == OrderLineAdapterMode.SUMMARY)
                    && selectedFilter.contains(orderLine.getProductId() + "-" + orderLine.getOrder())) {
                holder.setLineLayoutColor(Color.parseColor(COLOR_SELECTED_PRODUCT));
                holder.getLayout().lineLayout.setAlpha(ALPHA_FULL);
            }

            holder.getLayout().dashboardButton.setListener(button -> listener.onDashboardInfoButtonPressed(orderLine.getProductId()));
        }

        // Uses equals, so a line that is a different object but equal to selectedLine is still
        // shown as selected.
        holder.getLayout().lineLayout.setSelected(orderLine.equals(selectedLine));

        // A new detector is built on every bind and captures this position's orderLine, so a
        // recycled holder reports the line it now shows.
        GestureDetector gestureDetector = new GestureDetector(holder.layout.getRoot().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Outside SUMMARY, taps on complementary lines or state-5 lines are swallowed
                // without notifying the listener.
                if (!(OrderLineAdapterMode.SUMMARY.equals(mode)) && (holder.isComplementaryLine || orderLine.getState() == 5)) {
                    return true;
                }
                listener.onOrderLineClicked(orderLine);
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                // Long press selects only in ZOOM mode, and only product lines that are not in
                // state 5 and have non-negative units. Among those, the DEFAULT zoom view accepts
                // only OWN_LINE lines, while the FULL view accepts any line type.
                if (mode.equals(OrderLineAdapterMode.ZOOM)
                        && !orderLine.isLineHeader()
                        && orderLine.getState() != 5
                        && !(orderLine.getDecimalUnits() < 0)
                ) {
                    Hsc__ScreenOrderLine.LineType lineType = orderLine.evaluateSituations(configuration.getPosConfiguration());
                    if ((zoomViewMode == ZoomItemViewMode.DEFAULT && lineType == Hsc__ScreenOrderLine.LineType.OWN_LINE)
                            || zoomViewMode == ZoomItemViewMode.FULL) {
                        selectLine(orderLine);
                        listener.onOrderLineLongClick(orderLine);
                    }
                }
            }
        });

        // Feeds every event to the detector, then dims the row on down and restores it on up or
        // cancel. Returning true consumes all events, so the view's own click listeners do not
        // fire.
        holder.layout.getRoot().setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    holder.changeAlpha(holder.layout.getRoot(), ALPHA_PRESSED);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    holder.changeAlpha(holder.layout.getRoot(), ALPHA_FULL);
                    break;
            }
            return true;
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to LINE_VIEW_TYPE instead of throwing.
        if (position >= 0 && position < orderLines.size()) {
            Hsc__ScreenOrderLine orderLine = orderLines.get(position);
            if (orderLine.isLineHeader()) {
                return HEADER_VIEW_TYPE;
            }
        }
        return LINE_VIEW_TYPE;
    }

    public void setConfiguration(IConfiguration configuration) {
        // Sizes read here affect only holders created afterwards; existing holders keep their
        // size.
        fontSize = configuration.getPosTypeConfiguration().kdsDishesFontSize;
        complementaryFontSize = configuration.getPosTypeConfiguration().kdsOtherSituationsFontSize;

        truncateType = configuration.getPosConfiguration().hioScreenAutoScrollText ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END;

        // In other modes showSellerInLines keeps its previous value, which is false unless it was
        // set earlier.
        if (OrderLineAdapterMode.ZOOM.equals(this.mode)) {
            showSellerInLines = configuration.getPosConfiguration().hioScreenShowSeller;
        }

        // Assigned after the derived fields, but the method already dereferences the argument, so
        // a null configuration throws before this line.
        this.configuration = configuration;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setOrderLines(List<Hsc__ScreenOrderLine> orderLines) {
        if (mode == OrderLineAdapterMode.SUMMARY || mode == OrderLineAdapterMode.ZOOM) {
            List<Hsc__ScreenOrderLine> oldList = new ArrayList<>(this.orderLines);
            this.orderLines = new ArrayList<>(orderLines);

            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OrderLinesDiffCallback(oldList, this.orderLines));
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.orderLines = new ArrayList<>(orderLines);
            this.notifyDataSetChanged();
        }
    }

    public void setListener(OnKDSOrderLineListener listener) {
        // A null listener is replaced with a no-op, keeping the field non-null.
        this.listener = java.util.Objects.requireNonNullElse(listener, new OnKDSOrderLineListener() {
        });
    }

    /**
     * Returns the live list, so callers that mutate it must notify the adapter themselves.
     */
    public List<Hsc__ScreenOrderLine> getOrderLines() {
        return orderLines;
    }

    /**
     * Refreshes every row whose product id and order match a "productId-order" key. For example,
     * "12-3" gives productId 12 and order 3. Keys that do not split into exactly two parts, such
     * as "12" or "12-3-1", are ignored, and non-numeric parts make Integer.parseInt throw
     * NumberFormatException.
     */
    public void updateSelectionProductId(String productOrderId) {
        String[] productDetails = productOrderId.split("-");
        if (productDetails.length == 2) {
            int productId = Integer.parseInt(productDetails[0]);
            int order = Integer.parseInt(productDetails[1]);
            for (int i = 0; i < orderLines.size(); i++) {
                Hsc__ScreenOrderLine line = orderLines.get(i);
                if (line.getProductId() == productId && line.getOrder() == order) {
                    this.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Applies edits in place instead of diffing. Modified lines are located with indexOf, so
     * equals decides the match, and lines not already in the list are skipped, never inserted.
     * Lines flagged new are copied into the existing object with assign; the others replace the
     * entry.
     */
    public void notifyOrderLinesChanged(OrderEditionResult orderEditionResult) {
        if (orderEditionResult.hasChanges()) {
            for (Hsc__ScreenOrderLine orderLine : orderEditionResult.getModifiedOrderLines()) {
                int orderIndex = orderLines.indexOf(orderLine);

                if (orderIndex != -1) {
                    if (orderLine.isNew()) {
                        orderLines.get(orderIndex).assign(orderLine);
                        this.notifyItemChanged(orderIndex);
                    } else {
                        orderLines.set(orderIndex, orderLine);
                        this.notifyItemChanged(orderIndex);
                    }
                }
            }

            for (Hsc__ScreenOrderLine orderLine : orderEditionResult.getDeletedOrderLines()) {
                // Clears the selection before removal so a deleted line is not kept as selected.
                if (orderLine.equals(selectedLine)) selectedLine = null;
                // Removes at most one entry per deleted line, namely the last one that is equal to
                // it.
                int orderIndex = orderLines.lastIndexOf(orderLine);

                if (orderIndex != -1) {
                    orderLines.remove(orderIndex);
                    this.notifyItemRemoved(orderIndex);
                }
            }
        }
    }

    /**
     * Existing holders keep the paddings, margins and dashboard button set up for their original
     * mode.
     */
    public void setMode(OrderLineAdapterMode mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (PAYLOAD_TICKS.equals(payload)) {
                    Hsc__ScreenOrderLine orderLine = orderLines.get(position);
                    if (!orderLine.isLineHeader() && OrderLineAdapterMode.ZOOM.equals(mode)) {
                        holder.setLineTicks(orderLine, currentTime);
                    }
                }
            }
        }
    }

    /**
     * Stores the clock and notifies every position, including headers, which the payload bind then
     * skips.
     */
    public void updateTime(long time) {
        this.currentTime = time;
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_TICKS);
    }

    /**
     * Refreshes both the previously selected row and the new one so only one row appears selected.
     * Selecting the current line again does nothing.
     */
    private void selectLine(@NonNull Hsc__ScreenOrderLine line) {
        if (!java.util.Objects.equals(selectedLine, line)) {
            Hsc__ScreenOrderLine previousSelected = selectedLine;
            selectedLine = line;
            if (previousSelected != null) {
                int index = orderLines.indexOf(previousSelected);
                if (index != -1) {
                    notifyItemChanged(index);
                }
            }
            if (selectedLine != null) {
                int index = orderLines.indexOf(selectedLine);
                if (index != -1) {
                    notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * The index is looked up before the field is cleared, because indexOf needs the old line.
     */
    public void clearSelected() {
        if (selectedLine != null) {
            int index = orderLines.indexOf(selectedLine);
            selectedLine = null;
            if (index != -1) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Reuses the container's child views across binds. It inflates only the children that are
     * missing, fills the first ones and hides the rest; each child keeps its binding in its tag.
     */
    private void handleModifiers(@NonNull ViewHolder holder, @NonNull Hsc__ScreenOrderLine orderLine) {
        LinearLayout modifierContainer = holder.getLayout().modifiersContainer;
        // This local size shadows the field, so complementary lines get the smaller font for their
        // modifiers.
        int fontSize = holder.isComplementaryLine ? complementaryFontSize : KDSOrderLineAdapter.this.fontSize;

        if (orderLine.getModifiers().isEmpty()) {
            modifierContainer.setVisibility(View.GONE);
        } else {
            modifierContainer.setVisibility(View.VISIBLE);

            // Comments (type 4) are listed after the regular modifiers
            List<Hsc__ScreenOrderLineModifier> modifiers = orderLine.getModifiers().stream()
                    .sorted(Comparator.comparingInt(m -> m.getModifierType() == 4 ? 1 : 0))
                    .collect(Collectors.toList());

            // Example: if a previous bind left 3 children and this line has 1 modifier, nothing is
            // inflated, child 0 is filled and children 1 and 2 are hidden. With 5 modifiers, 2
            // more children are inflated.
            int currentChildren = modifierContainer.getChildCount();
            int needed = modifiers.size();

            if (needed > currentChildren) {
                LayoutInflater inflater = LayoutInflater.from(modifierContainer.getContext());
                for (int i = currentChildren; i < needed; i++) {
                    KdsModifierItemBinding itemBinding = KdsModifierItemBinding.inflate(inflater, modifierContainer, false);

                    // The icon is sized only when its child is inflated, so a reused child keeps
                    // the size from the font current at that time.
                    ViewUtils.setViewSize(itemBinding.modifierIcon, (int) (fontSize * ICON_FONT_RATIO), fontSize);
                    ViewUtils.setViewMargins(itemBinding.modifierIcon, 0, MODIFIER_ICON_MARGIN_TOP, false);

                    // The binding is stored as the tag so the filling loop can recover it without
                    // looking up views again.
                    itemBinding.getRoot().setTag(itemBinding);
                    modifierContainer.addView(itemBinding.getRoot());
                }
            }

            ScreenOrderConfiguration screenOrderConfiguration = configuration.getPosTypeConfiguration().getScreenOrderConfiguration(orderLine.getOrder());
            // Children are filled and surplus children hidden only when a configuration exists for
            // the line's order.
            if (screenOrderConfiguration != null) {
                // Negative units turn the modifier text and icon red, matching the red units shown
                // by setUnits.
                boolean isDebt = orderLine.getDecimalUnits() < 0;

                for (int i = 0; i < needed; i++) {
                    View child = modifierContainer.getChildAt(i);
                    child.setVisibility(View.VISIBLE);

                    KdsModifierItemBinding itemBinding = (KdsModifierItemBinding) child.getTag();
                    Hsc__ScreenOrderLineModifier modifier = modifiers.get(i);

                    itemBinding.modifierText.setText(modifier.getDescription());
                    itemBinding.modifierText.setTextSize(fontSize);

                    if (modifier.getModifierType() == 4) {
                        itemBinding.modifierIcon.setImageResource(R.drawable.hioscreen_comment);
                        itemBinding.modifierText.setTextColor(isDebt ? Color.RED : screenOrderConfiguration.getMainColor());
                        itemBinding.modifierText.setTypeface(Typeface.create(CustomTypeFace.getOpenSansTypeFace(), Typeface.ITALIC));
                    } else {
                        itemBinding.modifierIcon.setImageResource(R.drawable.hioscreen_modifier_arrow);
                        itemBinding.modifierText.setTextColor(isDebt ? Color.RED : Color.parseColor(COLOR_MODIFIER_TEXT));
                        itemBinding.modifierText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }

                    Drawable icon = itemBinding.modifierIcon.getDrawable();
                    ViewUtils.setDrawableColor(icon, isDebt ? Color.RED : screenOrderConfiguration.getMainColor());

                    // Strike-through is built from the description's paint flags. States 4 and 6
                    // are struck through and dimmed to 0.7 and 0.45; every other state clears the
                    // flag and uses full alpha.
                    if (orderLine.getState() == 4) {
                        itemBinding.modifierText.setPaintFlags(holder.getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        itemBinding.modifierText.setAlpha(ALPHA_READY);
                    } else if (orderLine.getState() == 6) {
                        itemBinding.modifierText.setPaintFlags(holder.getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        itemBinding.modifierText.setAlpha(ALPHA_PENDING);
                    } else {
                        itemBinding.modifierText.setPaintFlags(holder.getLayout().description.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        itemBinding.modifierText.setAlpha(ALPHA_FULL);
                    }
                }

                for (int i = needed; i < modifierContainer.getChildCount(); i++) {
                    modifierContainer.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the reference without refreshing, so the highlight changes only when rows are next
     * bound.
     */
    public void setSelectedProductFilter(Set<String> selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    /**
     * Like the filter, this takes effect on the next bind; it decides complementary styling and
     * long-press eligibility in ZOOM mode.
     */
    public void setZoomViewMode(ZoomItemViewMode zoomViewMode) {
        this.zoomViewMode = zoomViewMode;
    }

    /**
     * Holds the row binding and per-row state: the complementary flag, the last minute shown, the
     * cached font size and the derived icon size.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * May be null when the holder is created before setConfiguration; checks below guard the
         * font and timer paths.
         */
        private final PosConfiguration configuration;
        private final KdsOrderItemBinding layout;
        private boolean isComplementaryLine;
        /**
         * -1 means nothing has been shown yet, so the first tick always draws; it is reset
         * whenever the row becomes complementary.
         */
        private long lastMinute = -1;
        /**
         * -1 makes the first setFontSize call always apply the sizes.
         */
        private int mLastFontSize = -1;
        private int iconSize = -1;
        /**
         * Regular size restored when a recycled row stops being complementary.
         */
        private final int fontSize;

        public ViewHolder(KdsOrderItemBinding layout, int fontSize,
                          OrderLineAdapterMode mode,
                          PosConfiguration configuration,
                          OnKDSOrderLineListener listener,
                          OnLineLongClickListener onLineLongClick) {
            // setFontSize must run before the sizing below, because it computes iconSize, which is
            // still -1 until then.
            super(layout.getRoot());

            this.configuration = configuration;
            this.layout = layout;
            this.fontSize = fontSize;
            setFontSize(fontSize, mode);
            // Header icon square: with font size 15, iconSize is 18 and the height is 18 + 2 × 4 =
            // 26.
            int wantedHeight = iconSize + (HEADER_STATE_PADDING_BASE * 2);
            layout.stateTimeText.setTextColor(Color.BLACK);
            layout.lineLayout.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams titleLayoutParams = ((RelativeLayout.LayoutParams) layout.orderDescription.getLayoutParams());
            // The centering rule is removed here and added back only outside ZOOM, so ZOOM headers
            // are not centered.
            titleLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            if (mode.equals(OrderLineAdapterMode.ZOOM)) {
                // The dashboard icon follows the font: with size 15 it is
                // ScreenHelper.getScaled(25) on each side.
                int dashboardIconSize = ScreenHelper.getScaled(fontSize + 10);
                layout.dashboardButton.setImage(R.drawable.new_more_info_selected_ico, dashboardIconSize, dashboardIconSize);
                layout.dashboardButton.setVisibility(View.VISIBLE);
                ViewUtils.setViewPaddings(layout.orderLayout, 35, LINE_INFO_PADDING_VERTICAL, LAYOUT_PADDING_DEFAULT, LINE_INFO_PADDING_VERTICAL);
                ViewUtils.setDrawableRadius(layout.orderLayout.getBackground(), 6);
                ViewUtils.setViewPaddings(layout.lineLayout, 0, 0, LAYOUT_PADDING_DEFAULT, 0);
                ViewUtils.setViewPaddings(layout.lineInfoLayout, 0, 0, LAYOUT_PADDING_DEFAULT, 0);
                ViewUtils.setViewPaddings(layout.dashboardButton, 5, LINE_INFO_PADDING_VERTICAL, LINE_INFO_PADDING_VERTICAL, LINE_INFO_PADDING_VERTICAL);
                ViewUtils.setViewMargins(layout.units, 0, 0, MARGIN_UNITS_END, 0);
                ViewUtils.setViewMargins(layout.modifiersContainer, 37, MARGIN_MODIFIERS_TOP, 0, MARGIN_VERTICAL_SMALL);
                ViewUtils.setViewMargins(layout.seller, 40, MARGIN_SELLER_TOP, 0, MARGIN_VERTICAL_SMALL);
            } else {
                layout.dashboardButton.setVisibility(View.GONE);
                ViewUtils.setDrawableRadius(layout.orderLayout.getBackground(), 0);
                ViewUtils.setViewPaddings(layout.orderLayout, LAYOUT_PADDING_DEFAULT, 0, 0, 0);
                ViewUtils.setViewPaddings(layout.lineInfoLayout, LAYOUT_PADDING_DEFAULT, LINE_INFO_PADDING_VERTICAL, LAYOUT_PADDING_DEFAULT, LINE_INFO_PADDING_VERTICAL);
                ViewUtils.setViewMargins(layout.units, 0, 0, MARGIN_UNITS_END, 0);
                ViewUtils.setViewMargins(layout.modifiersContainer, MARGIN_MODIFIERS_START, MARGIN_MODIFIERS_TOP, 0, MARGIN_VERTICAL_SMALL);
                ViewUtils.setViewMargins(layout.seller, MARGIN_DEFAULT, MARGIN_SELLER_TOP, 0, MARGIN_VERTICAL_SMALL);
                titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            // The modified rule set only takes effect once the params are written back to the
            // view.
            layout.orderDescription.setLayoutParams(titleLayoutParams);
            ViewUtils.setViewSize(layout.stateIcon, iconSize, iconSize);
            ViewUtils.setViewMargins(layout.stateIcon, MARGIN_UNITS_END, 0, 0, 0);
            ViewUtils.setViewSize(layout.serviceType, iconSize, iconSize);
            ViewUtils.setViewMargins(layout.serviceType, MARGIN_UNITS_END, 0, 0, 0);
            ViewUtils.setViewSize(layout.headerStateIcon, wantedHeight, wantedHeight);
            ViewUtils.setViewPaddings(layout.headerStateIcon, HEADER_STATE_PADDING_BASE);
            ViewUtils.setViewMargins(layout.headerStateIcon, LAYOUT_PADDING_DEFAULT, 0, 6, 0);

            // When time per line is enabled, the badge dot is 90% of the icon size (18 gives 16),
            // starts in the first alarm colour, and is initially visible only in ZOOM.
            if (configuration != null && configuration.hioScreenTimePerLine) {
                ViewUtils.setViewMargins(layout.stateTimeText, 5, 0, 5, 0);
                ViewUtils.setViewSize(layout.stateTimeColor, (int) (iconSize * 0.9), (int) (iconSize * 0.9));

                int visibility = OrderLineAdapterMode.ZOOM.equals(mode) ? View.VISIBLE : View.GONE;
                ViewUtils.setDrawableColor(layout.stateTimeColor.getDrawable(), Color.parseColor(configuration.hioScreenAlarm1Color));
                stateTimeVisibility(visibility);
            } else {
                stateTimeVisibility(View.GONE);
            }

            // Selecting the description is what lets the MARQUEE ellipsize scroll.
            layout.description.setSelected(true);
        }

        /**
         * Does nothing when the size is unchanged, so sizes and typefaces are reapplied only on a
         * size change. The italic style follows isComplementaryLine as it stands at that moment.
         */
        private void setFontSize(int fontSize, OrderLineAdapterMode mode) {
            if (fontSize != mLastFontSize) {
                mLastFontSize = fontSize;
                iconSize = (int) (fontSize * ICON_FONT_RATIO);
                layout.description.setTextSize(fontSize);
                layout.units.setTextSize(fontSize);
                layout.orderDescription.setTextSize(fontSize);
                // Seller and time texts are two units smaller than the main text.
                layout.seller.setTextSize(fontSize - 2);
                layout.stateTimeText.setTextSize(fontSize - 2);
                int style = isComplementaryLine ? Typeface.ITALIC : Typeface.NORMAL;
                layout.description.setTypeface(Typeface.DEFAULT, style);
                layout.units.setTypeface(Typeface.DEFAULT, style);
                layout.orderDescription.setTypeface(Typeface.DEFAULT, style);
                layout.seller.setTypeface(Typeface.DEFAULT, style);

                if (OrderLineAdapterMode.ZOOM.equals(mode)) {
                    int dashboardIconSize = ScreenHelper.getScaled(fontSize + 10);
                    layout.dashboardButton.setImage(R.drawable.new_more_info_selected_ico, dashboardIconSize, dashboardIconSize);
                }
            }
        }

        /**
         * A line is complementary when its type is COMPLEMENTARY_LINE, or when the ZOOM mode's
         * FULL view shows a line that is not OWN_LINE. Outside SUMMARY, complementary rows get the
         * smaller font, lose the time badge and are dimmed, while other rows return to the regular
         * size and full alpha.
         */
        public void shouldShowAsComplementary(OrderLineAdapterMode mode,
                                              Hsc__ScreenOrderLine orderLine,
                                              int fontSize,
                                              ZoomItemViewMode zoomItemViewMode) {
            Hsc__ScreenOrderLine.LineType lineType = orderLine.evaluateSituations(configuration);

            isComplementaryLine = lineType == Hsc__ScreenOrderLine.LineType.COMPLEMENTARY_LINE ||
                    (
                            OrderLineAdapterMode.ZOOM.equals(mode) && ZoomItemViewMode.FULL.equals(zoomItemViewMode) && !Hsc__ScreenOrderLine.LineType.OWN_LINE.equals(lineType)
                    );

            if (mode != OrderLineAdapterMode.SUMMARY) {
                if (isComplementaryLine) {
                    if (configuration != null) {
                        setFontSize(fontSize, mode);
                    }
                    stateTimeVisibility(View.GONE);
                    // Resetting the cache makes the next tick redraw the badge if the row later
                    // becomes a regular line again.
                    lastMinute = -1;
                    layout.getRoot().setAlpha(ALPHA_COMPLEMENTARY);
                } else {
                    if (configuration != null) {
                        setFontSize(this.fontSize, mode);
                    }
                    layout.getRoot().setAlpha(ALPHA_FULL);
                }
            }
        }

        /**
         * For states 0 and 5 the icon is hidden on product lines but still shown on headers. The
         * image is preparing for state 2, done for states 3, 4 and 6, and pending for any other
         * value, and it is always tinted with the main colour.
         */
        public void setStateIcon(ImageView stateIcon, int state, ScreenOrderConfiguration screenOrderConfiguration, boolean isHeader) {
            if (state == 0 || state == 5) {
                if (isHeader) {
                    stateIcon.setVisibility(View.VISIBLE);
                } else {
                    stateIcon.setVisibility(View.GONE);
                }
            } else {
                stateIcon.setVisibility(View.VISIBLE);
            }

            switch (state) {
                default:
                    stateIcon.setImageResource(R.drawable.hs_dish_pending);
                    break;
                case 2:
                    stateIcon.setImageResource(R.drawable.hs_dish_preparing);
                    break;
                case 3:
                case 4:
                case 6:
                    stateIcon.setImageResource(R.drawable.hs_dish_done);
                    break;
            }
            ViewUtils.setDrawableColor(stateIcon.getDrawable(), screenOrderConfiguration.getMainColor());
        }

        /**
         * States 0 and 5 dim the line and use colour 0, state 2 uses the secondary colour at full
         * alpha, and every other state uses colour 0 at full alpha.
         */
        public void setBackground(int state, int secondaryColor) {
            switch (state) {
                case 0:
                case 5:
                    getLayout().lineLayout.setAlpha(ALPHA_HIDDEN);
                    setLineLayoutColor(0);
                    break;
                case 2:
                    getLayout().lineLayout.setAlpha(ALPHA_FULL);
                    setLineLayoutColor(secondaryColor);
                    break;
                default:
                    getLayout().lineLayout.setAlpha(ALPHA_FULL);
                    setLineLayoutColor(0);
            }
        }

        /**
         * Complementary rows stay at 0.6 whatever alpha is requested, so press feedback never
         * brings them to full opacity.
         */
        private void changeAlpha(View view, float alpha) {
            float adjustedAlpha = isComplementaryLine ? ALPHA_COMPLEMENTARY : alpha;
            view.setAlpha(adjustedAlpha);
        }

        /**
         * Always makes units visible. Values of zero or more use the main colour; negative values
         * are shown as their absolute value in red, so -2 is formatted from 2 with an "x" suffix.
         */
        public void setUnits(double units, int mainColor) {
            getLayout().units.setVisibility(View.VISIBLE);

            if (units >= 0) {
                getLayout().units.setTextColor(mainColor);
                getLayout().units.setText(StringUtils.getNumberFormatted(units, 3) + "x");
            } else {
                getLayout().units.setTextColor(Color.RED);
                getLayout().units.setText(StringUtils.getNumberFormatted(units * -1, 3) + "x");
            }
        }

        /**
         * Each units change is computed from the description's flags after the description itself
         * was updated, so units always mirror the description's strike-through and alpha.
         */
        public void setTextFlags(int state) {
            if (state == 4) {
                getLayout().description.setPaintFlags(getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                getLayout().description.setAlpha(ALPHA_READY);

                getLayout().units.setPaintFlags(getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                getLayout().units.setAlpha(ALPHA_READY);
            } else if (state == 6) {
                getLayout().description.setPaintFlags(getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                getLayout().description.setAlpha(ALPHA_PENDING);

                getLayout().units.setPaintFlags(getLayout().description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                getLayout().units.setAlpha(ALPHA_PENDING);
            } else {
                getLayout().description.setPaintFlags(getLayout().description.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                getLayout().description.setAlpha(ALPHA_FULL);

                getLayout().units.setPaintFlags(getLayout().description.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                getLayout().units.setAlpha(ALPHA_FULL);
            }
        }

        /**
         * Collapses the seller row by setting height 0 when seller display is off or there is
         * nothing to show. Otherwise it restores wrap-content height and shows "[seller -
         * device]", or just the one non-empty part in brackets.
         */
        public void setSellerAndPos(@NonNull Hsc__ScreenOrderLine orderLine, boolean sellerMandatoryInTheLines) {
            if (!sellerMandatoryInTheLines) {
                getLayout().seller.setText("");
                ViewGroup.LayoutParams params = getLayout().seller.getLayoutParams();
                params.height = 0;
                return;
            }

            String sellerName = orderLine.getSellerName();
            String posName = orderLine.getSellerDevice();
            StringJoiner joiner = new StringJoiner(" - ", "[", "]");
            if (!sellerName.isEmpty()) {
                joiner.add(sellerName);
            }
            if (!posName.isEmpty()) {
                joiner.add(posName);
            }
            // The prefix and suffix alone are 2 characters, so a length above 2 means at least one
            // part was added; with both parts empty the joiner yields "[]" and the row collapses.
            String sellerStr = joiner.length() > 2 ? joiner.toString() : "";
            if (sellerStr.isEmpty()) {
                getLayout().seller.setText("");
                ViewGroup.LayoutParams params = getLayout().seller.getLayoutParams();
                params.height = 0;
                return;
            }
            getLayout().seller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getLayout().seller.setText(sellerStr);
            // State 3 uses a different seller text colour from all other states.
            getLayout().seller.setTextColor(orderLine.getState() == 3 ? 0x99787878 : 0xCC38393A);
        }

        /**
         * Fills the header sub-layout: order description, background and text in the order's
         * colours, and a state icon only when showState is true.
         */
        public void setHeaderLine(@NonNull Hsc__ScreenOrderLine orderLine, ScreenOrderConfiguration screenOrderConfiguration, boolean showState) {
            getLayout().description.setText("");
            getLayout().orderLayout.setVisibility(View.VISIBLE);
            getLayout().orderDescription.setText(orderLine.getDescription());

            ViewUtils.setDrawableColor(layout.orderLayout.getBackground(), screenOrderConfiguration.getSecondaryColor());
            getLayout().orderDescription.setTextColor(screenOrderConfiguration.getMainColor());

            if (showState) {
                setStateIcon(getLayout().headerStateIcon, orderLine.getState(), screenOrderConfiguration, true);
            } else {
                getLayout().headerStateIcon.setVisibility(View.GONE);
            }
            getLayout().getRoot().setOnClickListener(null);
        }

        /**
         * Runs only when time per line is enabled, a configuration is present and the row is not
         * complementary. It converts elapsed minutes into an alarm colour and redraws only when
         * the displayed minute changes.
         */
        public void setLineTicks(@NonNull Hsc__ScreenOrderLine orderLine, long time) {
            if (configuration != null && configuration.hioScreenTimePerLine && !isComplementaryLine) {
                long min = getElapsedTimeInMinutes(orderLine, time);
                int colorResource = OrderAlarmColor.getAlarmColorByMinutes(min, configuration);
                // No alarm reached yet: the elapsed time is not shown
                min = colorResource == 0xFF262626 ? 0 : min;
                // Repeated ticks within the same minute, such as several at minute 7, do not touch
                // the views.
                if (min != lastMinute) {
                    this.lastMinute = min;
                    String minutesText = getString(min);
                    if (minutesText.isEmpty()) {
                        stateTimeVisibility(View.GONE);
                    } else {
                        stateTimeVisibility(View.VISIBLE);
                        ViewUtils.setDrawableColor(layout.stateTimeColor.getDrawable(), colorResource);
                        layout.stateTimeText.setText(minutesText);
                    }
                }
            }
        }

        private void stateTimeVisibility(int visibility) {
            layout.stateTimeColor.setVisibility(visibility);
            layout.stateTimeText.setVisibility(visibility);
        }

        /**
         * 99 is the cap from getElapsedTimeInMinutes and shows as "> 99" plus the localized
         * short-minutes word. Values below 1 return an empty string, which hides the badge; any
         * other value shows "n" plus that word.
         */
        private static String getString(long min) {
            if (min == 99) {
                return "> 99 " + MsgCloud.getMessage("MinutesShort");
            }
            return min < 1 ? "" : min + " " + MsgCloud.getMessage("MinutesShort");
        }

        /**
         * Only state-1 lines use their to-prepare ticks; every other state returns 0. Integer
         * division truncates, so a 150000 ms difference gives 2 minutes, and anything of 99
         * minutes or more is capped at 99.
         */
        private static long getElapsedTimeInMinutes(@NonNull Hsc__ScreenOrderLine orderLine, long currentTime) {
            long initialTicks = orderLine.getState() == 1 ? orderLine.getToPrepareTicks() : -1;
            if (initialTicks != -1) {
                long diff = currentTime - initialTicks;
                long minutes = diff / 1000 / 60;
                return Math.min(minutes, 99);
            }
            return 0;
        }

        public KdsOrderItemBinding getLayout() {
            return layout;
        }

        /**
         * Passes Color.LTGRAY and the given colour to ViewUtils.setSelectableBackground; callers
         * pass 0, which is Color.TRANSPARENT, when the line should have no colour.
         */
        public void setLineLayoutColor(int secondaryColor) {
            ViewUtils.setSelectableBackground(layout.lineLayout, Color.LTGRAY, secondaryColor);
        }

        /**
         * Type 4 shows the drive-thru icon, 2 and 6 the takeaway icon, 3 and 7 the delivery icon,
         * and any other value hides the view. The tint is applied in every case, including to a
         * hidden, previously set drawable.
         */
        public void setServiceType(int serviceTypeId, int mainColor) {
            switch (serviceTypeId) {
                case 4:
                    setServiceTypeIcon(R.drawable.ico_service_type_drive_thru);
                    break;
                case 2:
                case 6:
                    setServiceTypeIcon(R.drawable.ico_service_type_takeaway);
                    break;
                case 3:
                case 7:
                    setServiceTypeIcon(R.drawable.ico_service_type_delivery);
                    break;
                default:
                    layout.serviceType.setVisibility(View.GONE);
                    break;
            }

            ViewUtils.setDrawableColor(layout.serviceType.getDrawable(), mainColor);
        }

        private void setServiceTypeIcon(@DrawableRes int resourceId) {
            layout.serviceType.setImageResource(resourceId);
            layout.serviceType.setVisibility(View.VISIBLE);
        }

        /**
         * Callback type for the long-click handler passed into the ViewHolder constructor.
         */
        public interface OnLineLongClickListener {
            void onLineLongClick(Hsc__ScreenOrderLine orderLine);
        }

        public void bindOrderLine(Hsc__ScreenOrderLine orderLine, ZoomItemViewMode zoomViewMode) {
        }
    }
}
