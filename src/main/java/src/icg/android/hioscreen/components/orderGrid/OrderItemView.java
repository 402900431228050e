/*
 * Shows one order as a rounded card: a header with the order description, cover count and elapsed
 * time, a list of order lines from a HioScreenOrderLineAdapter, a selection overlay, and
 * notification banners. One of the initialize overloads must run before setOrder, setEmpty,
 * setConfiguration or setAdapterMode, because it creates the adapter those methods use. Pending
 * notifications live in the bound header's notification list and are shown one at a time from its
 * head. Tapping a banner removes the head, and the hide animation's end action shows the next one.
 * Header, label and line events are forwarded to a replaceable listener.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenOrderBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import src.icg.android.hioscreen.components.orderItem.HioScreenOrderLineAdapter;
import src.icg.android.hioscreen.components.orderItem.OnHioScreenOrderLineListener;
import src.icg.android.hioscreen.components.orderItem.OrderLineAdapterMode;
import icg.tpv.entities.kds.OrderColor;

public class OrderItemView extends RelativeLayout implements OnHioScreenOrderLineListener {

    /**
     * Starts as a no-op listener and setListener swaps null for a new no-op, so callbacks never
     * need a null check.
     */
    private OnOrderItemViewListener listener = new OnOrderItemViewListener() { };

    private HioscreenOrderBinding layout;
    private HioScreenOrderLineAdapter adapter;
    /**
     * Null means the card is empty; setEmpty sets it, and setOrder sets it before the order info
     * is shown.
     */
    private Hsc__ScreenOrderHeader dataContext;
    /**
     * Stays null until a non-null configuration arrives, and updateElapsedTime skips the alarm
     * colouring while it is null.
     */
    private IConfiguration configuration;

    /**
     * Every method has a default body, so an implementer overrides only the events it needs.
     */
    public interface OnOrderItemViewListener {
        default void onDashboardInfoButtonPressed(Hsc__ScreenOrderLine orderLine) { }
        default void onOrderItemHeaderClicked(OrderItemView view, Hsc__ScreenOrderHeader orderHeader) { }
        default void onOrderItemHeaderLabelClicked(OrderItemView view, Hsc__ScreenOrderHeader orderHeader) { }
        default void onOrderLineClicked(OrderItemView view, Hsc__ScreenOrderLine orderLine) { }
        default void onOrderLineLongClicked(OrderItemView view, Hsc__ScreenOrderLine orderLine) { }
        /**
         * Returning true consumes the touch, so the click listener on the same view does not fire;
         * the default false lets clicks through.
         */
        default boolean onHeaderTouch(View view, MotionEvent event) { return false; }
    }

    public OrderItemView(Context context) {
        super(context);
        create();
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        initializeUI();
    }

    private void initializeUI() {
        // The binding root is inflated with attachToParent true, so it becomes this layout's
        // child.
        layout = HioscreenOrderBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Clipping to the background outline keeps children inside the rounded corners set just
        // below.
        layout.getRoot().setClipToOutline(true);
        layout.getRoot().setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        layout.getRoot().setBackgroundResource(R.drawable.background_rounded);

        ViewUtils.setDrawableRadius(layout.getRoot().getBackground(), 8);
        ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.parseColor("#f4f4f2"));

        ViewUtils.setViewMargins(layout.labelCustomers, 3, 0, 0, 0);
        ViewUtils.setViewMargins(layout.labelTime, 20, 0, 0, 0);

        ViewUtils.setDrawableRadius(layout.headerLayout.getBackground(), 8, 8, 0, 0);
        ViewUtils.setViewPaddings(layout.headerLayout, 8, 5, 8, 5);
        ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.parseColor("#262626"));

        // The listener's return value decides whether the click at the next line still fires.
        layout.headerLayout.setOnTouchListener((v, event) -> listener.onHeaderTouch(v, event));
        // Passes dataContext as it is, which is null while the card is empty.
        layout.headerLayout.setOnClickListener(view -> listener.onOrderItemHeaderClicked(this, dataContext));

        layout.labelOrder.setOnTouchListener((v, event) -> listener.onHeaderTouch(v, event));
        layout.labelOrder.setOnClickListener(view -> listener.onOrderItemHeaderLabelClicked(this, dataContext));

        layout.orderList.setLayoutManager(new LinearLayoutManager(layout.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
        layout.orderList.setHasFixedSize(true);

        // remove existing decorations
        while (layout.orderList.getItemDecorationCount() > 0) {
            // Clears earlier decorations first so no older divider is drawn alongside the
            // separation configured below.
            layout.orderList.removeItemDecorationAt(0);
        }

        CustomRecyclerView.ItemDecoratorConfiguration itemDecorationConfig = new CustomRecyclerView.ItemDecoratorConfiguration();

        itemDecorationConfig.setMarginVertical(1);
        itemDecorationConfig.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.hs_dish_separation, null));
        itemDecorationConfig.setDrawableOffset(10);
        itemDecorationConfig.getViewTypesWithDivider().add(2);
        layout.orderList.setItemSeparation(itemDecorationConfig);

        ViewUtils.setDrawableRadius(layout.orderList.getBackground(), 0, 0, 8, 8);
        ViewUtils.setDrawableColor(layout.orderList.getBackground(), 0xFFFFFFFF);

        // Brought to the front so the selection frame draws over the header and the list.
        layout.selectedOverlay.bringToFront();
        layout.selectionCheck.setImageResource(R.drawable.check_selected);
        ViewUtils.setViewSize(layout.selectionCheck, 25, 25);
        ViewUtils.setViewMargins(layout.selectionCheck, 0, 10, 8, 0);

        ViewUtils.setDrawableRadius(layout.selectedOverlay.getBackground(), 6);
        ViewUtils.setDrawableStroke(layout.selectedOverlay.getBackground(), 3, Color.parseColor("#93BE3E"));

        initializeNotificationsUI();
        initializeTableNotificationsUI();
    }

    private void initializeNotificationsUI() {
        ViewUtils.setDrawableRadius(this.layout.layoutNotify.getRoot().getBackground(), 8);

        ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), Color.WHITE);
        ViewUtils.setViewSize(layout.layoutNotify.icon, 45, 45);
        ViewUtils.setViewMargins(layout.layoutNotify.detail, 0, 10, 0, 0);

        // The z-order is settled by call order: this runs first, and
        // initializeTableNotificationsUI then raises layoutNotify, leaving the general banner
        // above the table banner.
        layout.layoutNotifyTable.getRoot().bringToFront();
    }

    private void initializeTableNotificationsUI() {
        // The table banner always uses TABLE_CHANGED colours, so it is styled once here rather
        // than per notification.
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.getRoot().getBackground(), OrderColor.byType(OrderNotificationType.TABLE_CHANGED).mainColor);
        ViewUtils.setDrawableRadius(layout.layoutNotifyTable.getRoot().getBackground(), 8);

        int secondaryColor = OrderColor.byType(OrderNotificationType.TABLE_CHANGED).secondaryColor;

        layout.layoutNotifyTable.origin.setTextColor(secondaryColor);
        layout.layoutNotifyTable.target.setTextColor(secondaryColor);
        layout.layoutNotifyTable.transitionArrow.getDrawable().setTint(secondaryColor);

        ViewUtils.setDrawableColor(layout.layoutNotifyTable.originIcon.getDrawable(), secondaryColor);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.targetIcon.getDrawable(), secondaryColor);

        ViewUtils.setViewMargins(layout.layoutNotifyTable.transitionArrow, 22, 0, 22, 0);

        ViewUtils.setViewSize(layout.layoutNotifyTable.originIcon, 55, 55);
        ViewUtils.setViewSize(layout.layoutNotifyTable.targetIcon, 55, 55);
        ViewUtils.setViewSize(layout.layoutNotifyTable.transitionArrow, 24, 55);

        layout.layoutNotify.getRoot().bringToFront();
    }

    /**
     * Maps a type to its banner icon; any type not listed returns 0. showNextNotification only
     * calls it for non-table notifications.
     */
    private int getResourceByNotificationType(OrderNotificationType orderNotificationType) {
        switch (orderNotificationType) {
            case ORDER_CHANGED:
                return R.drawable.hs_order_icon;
            case ITEM_ADDED:
                return R.drawable.hs_new_lines_icon;
            case ITEM_REMOVED:
                return R.drawable.hs_remove_lines_icon;
        }

        return 0;
    }
    
    private void showNextNotification(Hsc__ScreenOrderHeader dataContext) {
        // An empty queue re-enables the list that showNotificationLayout disabled and shows
        // nothing.
        if (dataContext.getOrderNotificationList().isEmpty()) {
            layout.orderList.setEnabled(true);
            return;
        }
        
        // Reads the head without removing it; it is removed only when the banner is tapped.
        OrderNotification notification = dataContext.getOrderNotificationList().get(0);
        
        if (notification.getType() == OrderNotificationType.TABLE_CHANGED) {
            // Concatenating with an empty string turns each table value into text.
            layout.layoutNotifyTable.origin.setText(notification.getOriginTable() + "");
            layout.layoutNotifyTable.target.setText(notification.getTargetTable() + "");

            showNotificationLayout(layout.layoutNotifyTable.getRoot());
        }
        else {
            // The general banner is recoloured for each notification, since its colours depend on
            // the notification type.
            ViewUtils.setDrawableColor(layout.layoutNotify.getRoot().getBackground(), OrderColor.byType(notification.getType()).mainColor);
            int secondaryColor = OrderColor.byType(notification.getType()).secondaryColor;

            layout.layoutNotify.detail.setTextColor(secondaryColor);
            layout.layoutNotify.orderNumber.setTextColor(secondaryColor);

            layout.layoutNotify.icon.setImageResource(getResourceByNotificationType(notification.getType()));
            ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), secondaryColor);
            layout.layoutNotify.detail.setText(notification.getDescription());
            // The banner shows the order's own description as its order number.
            layout.layoutNotify.orderNumber.setText(dataContext.getDescription());
            
            showNotificationLayout(layout.layoutNotify.getRoot());            
        }   
    }

    /**
     * The parameter shadows the binding field of the same name and refers to the tapped banner.
     */
    private void processNotificationClick(RelativeLayout layout) {
        try {
            // Disabling the banner ignores repeat taps during the slide-out;
            // showNotificationLayout re-enables it when its slide-in ends.
            layout.setEnabled(false);
            if (!dataContext.getOrderNotificationList().isEmpty()) {
                dataContext.getOrderNotificationList().remove(0);
            }
        } catch (Exception ex) {
            // A failure is only logged; the finally block still hides the banner.
            Log.d("ERROR", "OrderItemView process notification: " + ex.getMessage());
         } finally {
            // The animated hide's end action shows the next queued notification, which chains the
            // queue.
            hideNotificationLayout(layout, true);
        }
    }

    private void hideNotificationLayout(RelativeLayout notifyLayout, boolean animated) {
        // An already hidden banner is left alone, so no animation runs and the queue does not
        // advance.
        if (notifyLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (animated) {
            // Slides the banner down by its own height over 220 ms before hiding it.
            notifyLayout.animate()
                    .translationY(notifyLayout.getHeight())
                    .setDuration(220)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> {
                        notifyLayout.setVisibility(GONE);
                        // The translation is reset so the next slide-in starts from a known
                        // position.
                        notifyLayout.setTranslationY(0);
                        // The card may have been emptied during the animation, in which case there
                        // is no queue to continue.
                        if (dataContext != null) {
                            showNextNotification(dataContext);
                        }
                    })
                    .start();
        } else {
            // The non-animated path only hides the banner and never advances the queue.
            notifyLayout.setVisibility(GONE);
            notifyLayout.setTranslationY(0);
        }
    }

    private void showNotificationLayout(RelativeLayout notifyLayout) {
        // The order list stays disabled while a banner is up; showNextNotification re-enables it
        // once the queue is empty.
        layout.orderList.setEnabled(false);
        notifyLayout.setVisibility(VISIBLE);

        // The height is only known after layout, so the start offset is set just before the first
        // draw.
        notifyLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes this setup run once per show.
                        notifyLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Places the banner above its final spot; a height of 120 px starts it at
                        // -120 and slides it to 0.
                        notifyLayout.setTranslationY(-notifyLayout.getHeight());

                        notifyLayout.animate()
                                .translationY(0)
                                .setDuration(220)
                                .setInterpolator(new DecelerateInterpolator())
                                .withEndAction(() -> notifyLayout.setEnabled(true))
                                .start();

                        // Returning true lets this frame draw.
                        return true;
                    }
                });
    }
    
    private void setOrderInfo(boolean updateOrderLines) {
        // An empty card has nothing to show, so the header is left untouched.
        if (this.dataContext == null) return;
        
        layout.labelOrder.setText(this.dataContext.getDescription());
        layout.labelCustomers.setText(String.valueOf(this.dataContext.getCoverCount()));

        if (updateOrderLines) {
            // When false, the adapter keeps its current lines and only the header, time, selection
            // and banners refresh.
            adapter.setOrderLines(this.dataContext.getLines());
        }

        this.updateElapsedTime();
        // Reapplies the order's own selection flag, which replays the overlay fade.
        this.setOrderSelected(dataContext.isSelected());
        this.setNotifications();

        setEnabled(true);
    }

    private void setNotifications() {
        // hide notifications
        hideNotificationLayout(layout.layoutNotify.getRoot(), false);
        // Both banners are hidden without animation so a rebind starts clean and does not advance
        // the queue.
        hideNotificationLayout(layout.layoutNotifyTable.getRoot(), false);

        // Selected orders show no banner; checkNotifications brings them back later.
        if (!this.dataContext.isSelected()) {
            showNextNotification(this.dataContext);
        }

        // events
        layout.layoutNotify.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotify.getRoot()));
        // Click listeners are reassigned on every bind; each tap removes the queue head and hides
        // the tapped banner.
        layout.layoutNotifyTable.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotifyTable.getRoot()));
    }

    private void updateUI(OrderLineAdapterMode adapterMode) {
        // header paddings by adapter mode
        switch (adapterMode) {
            // DEFAULT restores the 8/5 paddings from initializeUI.
            case DEFAULT: ViewUtils.setViewPaddings(layout.headerLayout, 8, 5, 8, 5); break;
            // ZOOM widens the horizontal header padding to 40; any other mode leaves the padding
            // unchanged.
            case ZOOM: ViewUtils.setViewPaddings(layout.headerLayout, 40, 5, 40, 5); break;
        }
    }

    public void initialize() {

        // Zoom variant with its own view pool.
        this.adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.ZOOM);
        this.adapter.setListener(this);

        layout.orderList.setAdapter(this.adapter);
    }

    public void initialize(RecyclerView.RecycledViewPool recycledViewsPool) {
        // Default variant whose line views come from a pool shared between cards.
        this.adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.DEFAULT);
        this.adapter.setListener(this);

        layout.orderList.setRecycledViewPool(recycledViewsPool);
        layout.orderList.setAdapter(this.adapter);
    }

    public void setConfiguration(IConfiguration configuration) {
        // A null configuration is ignored, and the previous one and its text sizes stay in place.
        if (configuration != null) {
            this.configuration = configuration;
            layout.labelOrder.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize);
            // Secondary labels are 5 smaller than the header size, for example 25 gives 20.
            layout.labelCustomers.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize - 5);
            layout.labelTime.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize - 5);

            // getTextSize returns pixels, so the icon matches the customer label's rendered size
            // but is never below 20.
            int iconSize = Math.max((int)layout.labelCustomers.getTextSize(), 20);
            ViewUtils.setViewSize(layout.customerIcon, iconSize, iconSize);
            adapter.setConfiguration(configuration);
        }
    }

    public void setListener(OnOrderItemViewListener listener) {
        // Null is replaced by a no-op listener so forwarding never fails.
        this.listener = Objects.requireNonNullElse(listener, new OnOrderItemViewListener() { });
    }

    public void setOrder(@Nullable Hsc__ScreenOrderHeader dataContext, boolean delayed) {
        // Stored at once, so getDataContext returns the new order even while the delayed display
        // is pending.
        this.dataContext = dataContext;

        // show the view; setEmpty hides it again when there is no data context
        layout.headerLayout.setVisibility(VISIBLE);
        // Made visible first because setEmpty may have hidden them with INVISIBLE.
        layout.orderList.setVisibility(VISIBLE);

        if (dataContext == null) {
            setEmpty();
            return;
        }

        if (delayed) {
            // A delayed call shows the order info 50 ms later on the UI thread.
            postDelayed(() -> setOrderInfo(true), 50);
        } else {
            setOrderInfo(true);
        }
    }

    public void checkNotifications() {
        // Shows the queue head again without changing the queue, for example after a selection is
        // cleared.
        if (this.dataContext != null && !this.dataContext.isSelected()) {
            showNextNotification(this.dataContext);
        }
    }

    public void notifyOrderLinesChanged(OrderEditionResult orderEditionResult, boolean approxNotify) {
        adapter.notifyOrderLinesChanged(orderEditionResult);
        // approxNotify becomes setOrderInfo's updateOrderLines, so true also replaces all adapter
        // lines after the granular notify.
        refreshUI(approxNotify);
    }

    public void setEmpty() {
        this.dataContext = null;
        // The adapter is cleared so no stale lines remain in the hidden list.
        this.adapter.setOrderLines(new ArrayList<>());
        // INVISIBLE keeps the card's layout space, so neighbouring cards do not shift.
        layout.headerLayout.setVisibility(INVISIBLE);
        layout.orderList.setVisibility(INVISIBLE);
        // Hides both banners at once, with no animation and no change to any queue.
        hideNotifications();
    }

    public Hsc__ScreenOrderHeader getDataContext() { return this.dataContext; }

    public void setOrderSelected(boolean selected) {
        // Selection is stored on the order header, so it survives a rebind through setOrderInfo.
        this.dataContext.setSelected(selected);

        if (selected) {
            // Starts from transparent so the overlay fades in over 120 ms.
            layout.selectedOverlay.setAlpha(0f);
            layout.selectedOverlay.setVisibility(VISIBLE);

            layout.selectedOverlay.animate()
                .alpha(1f)
                .setDuration(120)
                .start();

        } else {
            // Fades out first and only then removes the overlay from layout.
            layout.selectedOverlay.animate()
                .alpha(0f)
                .setDuration(120)
                .withEndAction(() -> {
                    layout.selectedOverlay.setVisibility(GONE);
                })
                .start();
        }
    }

    public void setSelectedProductFilter(Set<String> filteredProducts) {
        adapter.setSelectedProductFilter(filteredProducts);
    }

    public HioScreenOrderLineAdapter getAdapter() {
        return adapter;
    }

    public void refreshUI(boolean approxNotify) {
        setOrderInfo(approxNotify);
    }

    public void setFullScreenWidth() {
        ViewUtils.setViewWidth(this.layout.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void forceHideSelection() {
        this.layout.selectedOverlay.setVisibility(View.GONE);
    }

    public boolean hasDataContext() {
        return dataContext != null;
    }

    public void hideNotifications() {
        layout.layoutNotify.getRoot().setVisibility(View.GONE);
        layout.layoutNotifyTable.getRoot().setVisibility(View.GONE);
    }

    public void updateElapsedTime() {
        if (!hasDataContext())
            return;

        // Elapsed time is measured against the order's tick value in milliseconds.
        long elapsedTime = System.currentTimeMillis() - getDataContext().getOrderTicks();

        // Convert milliseconds to minutes and seconds
        long second = (elapsedTime / 1000) % 60;
        // For 3,725,000 ms, seconds are 3725 % 60 = 5 and minuteTotal is 62, whose remainder 2
        // gives "02:05". Whole hours are dropped from the text, but the alarms compare the full 62
        // minutes.
        long minuteTotal = (elapsedTime / (1000 * 60));
        long minuteRemainder = minuteTotal % 60;

        String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minuteRemainder, second);

        layout.labelTime.setText(formattedTime);

        if (configuration != null) {
            // Checked from the highest threshold down, so the highest alarm reached wins. Below
            // alarm 1, the header returns to its default color. parseColor throws on a malformed
            // color string.
            if (minuteTotal >= configuration.getPosConfiguration().hioScreenAlarm4) {
                ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.parseColor(configuration.getPosConfiguration().hioScreenAlarm4Color));
            }
            else if (minuteTotal >= configuration.getPosConfiguration().hioScreenAlarm3) {
                // With thresholds of 10, 20, 30 and 40 minutes, 25 elapsed minutes fails the
                // checks for 40 and 30 and lands here on alarm 2's colour.
                ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.parseColor(configuration.getPosConfiguration().hioScreenAlarm3Color));
            }
            else if (minuteTotal >= configuration.getPosConfiguration().hioScreenAlarm2) {
                ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.parseColor(configuration.getPosConfiguration().hioScreenAlarm2Color));
            }
            else if (minuteTotal >= configuration.getPosConfiguration().hioScreenAlarm1) {
                ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.parseColor(configuration.getPosConfiguration().hioScreenAlarm1Color));
            }
            else {
                // This is the same dark header colour that initializeUI sets.
                ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.parseColor("#262626"));
            }
        }
    }

    // adapter events
    @Override
    public void onOrderLineClicked(Hsc__ScreenOrderLine orderLine) {
        // Adapter callbacks carry only the line, so this view is added to let the listener know
        // which card it came from.
        listener.onOrderLineClicked(this, orderLine);
    }

    @Override
    public void onOrderLineLongClicked(Hsc__ScreenOrderLine orderLine) {
        listener.onOrderLineLongClicked(this, orderLine);
    }

    @Override
    public void onDashboardInfoButtonPressed(Hsc__ScreenOrderLine orderLine) {
        // This one event is forwarded without the card.
        listener.onDashboardInfoButtonPressed(orderLine);
    }

    public void setAdapterMode(OrderLineAdapterMode adapterMode) {
        this.adapter.setMode(adapterMode);
        // The adapter switches mode first, then the header padding is adjusted to match it.
        updateUI(adapterMode);
    }
}
