/*
 * Renders one order card with a header, a zoomed header, a list of order lines, a selection
 * overlay and two sliding notification banners. A caller first runs one of the initialize methods
 * to create the line adapter, then setConfiguration, setMode and setOrder; the stored header
 * (dataContext) drives labels, the line list, elapsed-time colouring, selection and notifications.
 * Notifications are a queue on the order header: the head is shown, a tap removes it and slides
 * the banner out, and the end of that animation shows the next one. Line events from the adapter
 * come back through the OnHioScreenOrderLineListener methods and are forwarded to the
 * OnOrderItemViewListener or the long-click consumer.
 */
package src.icg.android.hioscreen.components.orderItem;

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

import icg.android.controls.ScreenHelper;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenOrderBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.kds.OrderColor;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import src.icg.android.hioscreen.entities.HioScreenOrdersMode;
import src.icg.android.hioscreen.entities.OrderAlarmColor;

/**
 * The adapter calls back into this view through OnHioScreenOrderLineListener, which is registered
 * in both initialize methods.
 */
public class OrderItemView extends RelativeLayout implements OnHioScreenOrderLineListener {
    private HioscreenOrderBinding layout;
    private IConfiguration configuration;
    private HioScreenOrderLineAdapter adapter;
    private Hsc__ScreenOrderHeader dataContext;
    /**
     * Latest clock value passed to updateElapsedTime, kept so setOrderInfo can redraw the time for
     * a newly assigned order without waiting for the next tick.
     */
    private long currentTime;

    /**
     * Starts as a no-op implementation so every callback site can call it without a null check;
     * setListener keeps that guarantee.
     */
    private OnOrderItemViewListener listener = new OnOrderItemViewListener() {
    };


    /**
     * Chooses which header is live: ZOOM uses zoomedHeader, DEFAULT and SUMMARY use headerLayout;
     * it also decides which header gets the alarm colour.
     */
    private OrderLineAdapterMode mode = OrderLineAdapterMode.DEFAULT;

    /**
     * Receives line long presses; it is only called from onOrderLineLongClick and is not replaced
     * by a default.
     */
    private Consumer<Hsc__ScreenOrderLine> longClickLineListener;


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
        // Inflates the binding and attaches it to this view, so every other method reaches child
        // views through layout.
        layout = HioscreenOrderBinding.inflate(LayoutInflater.from(getContext()), this, true);

        /* base */
        layout.getRoot().setClipToOutline(true);
        // With the background as outline and clipping on, children are cut to the rounded corners
        // of the background.
        layout.getRoot().setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        layout.getRoot().setBackgroundResource(R.drawable.background_rounded);

        ViewUtils.setDrawableRadius(layout.getRoot().getBackground(), 8);
        ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.parseColor("#f4f4f2"));
        /* header */
        ViewUtils.setViewMargins(layout.labelCustomers, 3, 0, 0, 0);
        ViewUtils.setViewMargins(layout.labelTime, 20, 0, 0, 0);

        ViewUtils.setDrawableRadius(layout.headerLayout.getBackground(), 8, 8, 0, 0);
        ViewUtils.setViewPaddings(layout.headerLayout, 8, 5, 8, 5);
        ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), 0xFF262626);

        // The touch result comes from the listener; the default returns false, so the touch is not
        // consumed and the click listener below still fires.
        layout.headerLayout.setOnTouchListener((view, motionEvent) -> listener.onHeaderTouch(view, motionEvent));

        // Passes dataContext as it is at click time, which may be null after setEmpty.
        layout.headerLayout.setOnClickListener(view -> listener.onOrderItemHeaderClicked(this, dataContext));
        layout.zoomButton.setListener(icgImageButton -> listener.onZoomButtonPressed(dataContext));

        /* order list */
        layout.orderList.setLayoutManager(new LinearLayoutManager(layout.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
        layout.orderList.setHasFixedSize(true);

        // Clears any decorations already attached so the separator configured below is the only
        // one.
        while(layout.orderList.getItemDecorationCount() > 0){
            layout.orderList.removeItemDecorationAt(0);
        }

        CustomRecyclerView.ItemDecoratorConfiguration config = new CustomRecyclerView.ItemDecoratorConfiguration();
        config.setMarginVertical(1);
        config.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.hs_dish_separation, null));
        config.setDrawableOffset(10);
        // Registers view type 2 in the configuration's set of view types that get the separator
        // drawable.
        config.getViewTypesWithDivider().add(2);
        layout.orderList.setItemSeparation(config);

        ViewUtils.setDrawableRadius(layout.orderList.getBackground(), 0, 0, 8, 8);
        ViewUtils.setDrawableColor(layout.orderList.getBackground(), Color.WHITE);

        /* footer buttons */
        layout.zoomButton.setIconMargins(8, 8, 1, 1);
        layout.zoomButton.setBackgroundImage(R.drawable.icon_fade_bg);
        ViewUtils.setViewSize(layout.zoomButton, 37, 37);
        ViewUtils.setDrawableRadius(layout.zoomButton.getBackground(), 0, 0, 8, 0);
        ViewUtils.setDrawableRadius(layout.zoomButton.getBackgroundPressedDrawable(), 0, 0, 8, 0);
        /* movement selected layout */
        layout.selectedOverlay.bringToFront();
        layout.selectionCheck.setImageResource(R.drawable.check_selected);
        ViewUtils.setViewSize(layout.selectionCheck, 25, 25);
        ViewUtils.setViewMargins(layout.selectionCheck, 0, 10, 8, 0);
        ViewUtils.setDrawableRadius(layout.selectedOverlay.getBackground(), 6);

        ViewUtils.setDrawableStroke(layout.selectedOverlay.getBackground(), 3, Color.parseColor("#93BE3E"));

        // Order matters for z-order: the table banner is raised here, then the general banner is
        // raised in the next call, so the general banner ends on top.
        initializeNotificationsUI();
        initializeTableNotificationsUI();
        initializeZoomUI();
    }

    private void initializeZoomUI() {
        int iconSize = ScreenHelper.getScaled(15);
        ViewUtils.setViewPaddings(layout.zoomedHeader.getRoot(), 15,5,12,5);
        ViewUtils.setDrawableRadius(layout.zoomedHeader.getRoot().getBackground(), 8);

        ViewUtils.setViewMargins(layout.zoomedHeader.getRoot(), 0, 0, 0, 10);
        ViewUtils.setViewMargins(layout.zoomedHeader.customerContainer, 15, 0, 15, 0);
        ViewUtils.setDrawableColor(layout.zoomedHeader.getRoot().getBackground(), 0xFF262626);

        ViewUtils.setViewSize(layout.zoomedHeader.customerIcon, iconSize, iconSize);

        ViewUtils.setViewPaddings(layout.zoomedHeader.labelOrder, 0, -2, 0, -3);

        layout.zoomedHeader.closeButton.setListener(icgImageButton -> listener.onCloseButtonPressed());
    }

    private void initializeNotificationsUI() {
        ViewUtils.setDrawableRadius(layout.layoutNotify.getRoot().getBackground(), 8);
        ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), Color.WHITE);
        ViewUtils.setViewSize(layout.layoutNotify.icon, 45, 45);
        ViewUtils.setViewMargins(layout.layoutNotify.detail, 0, 10, 0, 0);
        ViewUtils.setViewPaddings(layout.layoutNotify.detail, 8, 8, false);

        layout.layoutNotifyTable.getRoot().bringToFront();
    }

    private void initializeTableNotificationsUI() {
        // The table banner only ever shows TABLE_CHANGED, so its colours are fixed once here
        // instead of per notification.
        int colorBg = OrderColor.byType(OrderNotificationType.TABLE_CHANGED).mainColor;
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.getRoot().getBackground(), colorBg);
        ViewUtils.setDrawableRadius(layout.layoutNotifyTable.getRoot().getBackground(), 8);

        int colorSecondary = OrderColor.byType(OrderNotificationType.TABLE_CHANGED).secondaryColor;
        layout.layoutNotifyTable.origin.setTextColor(colorSecondary);
        layout.layoutNotifyTable.target.setTextColor(colorSecondary);

        layout.layoutNotifyTable.transitionArrow.getDrawable().setTint(colorSecondary);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.originIcon.getDrawable(), colorSecondary);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.targetIcon.getDrawable(), colorSecondary);
        ViewUtils.setViewSize(layout.layoutNotifyTable.transitionArrow, 24, 55);

        layout.layoutNotify.getRoot().bringToFront();
    }

    public void setLongClickLineListener(Consumer<Hsc__ScreenOrderLine> longClickLineListener) {
        this.longClickLineListener = longClickLineListener;
    }

    /**
     * Icon for the general banner; ORDER_CHANGED and ORDER_LINE_CHANGED share one icon, and any
     * other type, such as TABLE_CHANGED, which uses its own layout, yields 0.
     */
    private int getResourceByNotificationType(OrderNotificationType type) {
        switch (type) {
            case ITEM_ADDED:
                return R.drawable.hs_new_lines_icon;
            case ITEM_REMOVED:
                return R.drawable.hs_remove_lines_icon;
            case ORDER_CHANGED:
            case ORDER_LINE_CHANGED:
                return R.drawable.hs_order_icon;
            case ORDER_CLAIM:
                return R.drawable.hs_alarm_warning;
            default:
                return 0;
        }
    }

    /**
     * Shows the head of the notification list without removing it; removal happens only on a tap,
     * in processNotificationClick. An empty list re-enables the order list that
     * showNotificationLayout disabled, ending the queue.
     */
    private void showNextNotification(Hsc__ScreenOrderHeader dataContext) {
        if (dataContext.getOrderNotificationList().isEmpty()) {
            layout.orderList.setEnabled(true);
            return;
        }

        OrderNotification orderNotification = dataContext.getOrderNotificationList().get(0);

        // Table moves use the dedicated layout with origin and target numbers; every other type is
        // recoloured per notification on the shared general layout.
        if (orderNotification.getType() == OrderNotificationType.TABLE_CHANGED) {
            layout.layoutNotifyTable.origin.setText(String.valueOf(orderNotification.getOriginTable()));
            layout.layoutNotifyTable.target.setText(String.valueOf(orderNotification.getTargetTable()));

            showNotificationLayout(layout.layoutNotifyTable.getRoot());
        } else {
            int colorBg = OrderColor.byType(orderNotification.getType()).mainColor;
            int colorSecondary = OrderColor.byType(orderNotification.getType()).secondaryColor;

            ViewUtils.setDrawableColor(layout.layoutNotify.getRoot().getBackground(), colorBg);
            layout.layoutNotify.detail.setTextColor(colorSecondary);
            layout.layoutNotify.orderNumber.setTextColor(colorSecondary);
            layout.layoutNotify.icon.setImageResource(getResourceByNotificationType(orderNotification.getType()));
            ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), colorSecondary);
            layout.layoutNotify.detail.setText(orderNotification.getDescription());
            layout.layoutNotify.orderNumber.setText(dataContext.getDescription());

            showNotificationLayout(layout.layoutNotify.getRoot());
        }
    }

    /**
     * Disabling the banner first stops a second tap during the exit animation from removing
     * another queued notification. The finally block hides the banner with animation even if
     * removal throws, and that animation's end action shows the next queued item.
     */
    private void processNotificationClick(RelativeLayout notificationLayout) {
        try {
            notificationLayout.setEnabled(false);
            if (!dataContext.getOrderNotificationList().isEmpty())
                dataContext.getOrderNotificationList().remove(0);
        } catch (Exception ex) {
            Log.d("ERROR", "OrderItemView process notification: "+ex.getMessage());
        } finally {
            hideNotificationLayout(notificationLayout, true);
        }
    }

    /**
     * Does nothing when the banner is not visible. Only the animated path slides it down by its
     * own height over 220 ms and then chains to the next notification; the immediate path just
     * hides it and resets the offset.
     */
    private void hideNotificationLayout(RelativeLayout notificationLayout, boolean animate) {
        if(notificationLayout.getVisibility() == View.VISIBLE){
            if (animate) {
                notificationLayout.animate()
                        .translationY(notificationLayout.getHeight())
                        .setDuration(220L)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(
                                () -> {
                                    notificationLayout.setVisibility(View.GONE);
                                    notificationLayout.setTranslationY(0); // reseteamos
                                    // dataContext can be cleared by setEmpty while the animation
                                    // runs, so the chain stops instead of reading a null order.
                                    if (dataContext != null)
                                        showNextNotification(dataContext);
                                })
                        .start();
            } else {
                notificationLayout.setVisibility(View.GONE);
                notificationLayout.setTranslationY(0); // reseteamos
            }
        }
    }

    /**
     * Muestra el layout concreto de notificación (orden o mesa).
     */
    private void showNotificationLayout(RelativeLayout notifyLayout) {
        // Bloquea la lista mientras se ve la notificación
        layout.orderList.setEnabled(false);

        // Hacerla visible
        notifyLayout.setVisibility(View.VISIBLE);

        // Height is zero before layout, so the slide-in is set up in a one-shot pre-draw callback,
        // once the real height is known.
        notifyLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the callback runs once per show and not on every frame.
                        notifyLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Ahora ya tenemos el alto real
                        int height = notifyLayout.getHeight();

                        // Starts the banner one full height above its place; for a height of 80 px
                        // it begins at -80 and animates to 0, and only then is it enabled for
                        // taps.
                        notifyLayout.setTranslationY(-height);

                        // Animar hasta su posición natural
                        notifyLayout.animate()
                                .translationY(0f)
                                .setDuration(220L)
                                .setInterpolator(new DecelerateInterpolator())
                                .withEndAction(() -> notifyLayout.setEnabled(true))
                                .start();

                        return true; // continuamos el pipeline de draw
                    }
                }
        );
    }


    /**
     * Reads the dataContext field when it runs, not a captured value, so a delayed call from
     * setOrder shows whatever order is current by then. updateList decides whether the adapter's
     * lines are replaced; refreshUI passes its own flag here as that value.
     */
    private void setOrderInfo(boolean updateList) {
        if (dataContext != null) {
            layout.labelOrder.setText(dataContext.getDescription());
            layout.labelCustomers.setText(String.valueOf(dataContext.getCoverCount()));

            layout.zoomedHeader.labelOrder.setText(dataContext.getDescription());
            layout.zoomedHeader.labelCustomers.setText(String.valueOf(dataContext.getCoverCount()));

            if (updateList) {
                adapter.setOrderLines(dataContext.getLines());
            }
            // Reuses the last clock value so the header time and alarm colour are correct at once
            // for the new order.
            updateElapsedTime(currentTime);
            // Writes the header's own selected state back through setOrderSelected, which also
            // animates the overlay to match it.
            setOrderSelected(dataContext.isSelected());

            setNotifications();
            setEnabled(true);
        }
    }

    /**
     * Muestra inmediatamente las notificaciones existentes para la orden actual.
     */
    private void setNotifications() {
        // Si la orden está seleccionada ocultamos las notificaciones
        if (dataContext.isSelected()) {
            // Hidden without animation, so no next notification is chained while the order is
            // selected; checkNotifications resumes the queue later.
            hideNotificationLayout(layout.layoutNotify.getRoot(), false);
            hideNotificationLayout(layout.layoutNotifyTable.getRoot(), false);
        } else {
            // Mostrar inmediatamente las existentes la primera vez
            if (layout.layoutNotify.getRoot().getVisibility() != View.VISIBLE &&
                    layout.layoutNotifyTable.getRoot().getVisibility() != View.VISIBLE)
                showNextNotification(dataContext);
        }

        // Reassigned on every refresh; setOnClickListener replaces the previous listener, so taps
        // are not handled twice.
        layout.layoutNotify.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotify.getRoot()));
        layout.layoutNotifyTable.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotifyTable.getRoot()));
    }

    /**
     * ZOOM moves the order list under the zoomed header and hides the zoom button; DEFAULT and
     * SUMMARY only swap which header is visible.
     */
    private void updateUI(OrderLineAdapterMode mode) {
        switch (mode) {
            case ZOOM -> {
                layout.zoomedHeader.getRoot().setVisibility(View.VISIBLE);
                layout.headerLayout.setVisibility(View.GONE);

                ViewUtils.setDrawableColor(layout.orderList.getBackground(), Color.WHITE);
                ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.WHITE);

                // The list's BELOW rule is replaced so it anchors to zoomed_header instead of the
                // normal header.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.orderList.getLayoutParams();
                params.removeRule(RelativeLayout.BELOW);
                params.addRule(RelativeLayout.BELOW, R.id.zoomed_header);
                layout.orderList.setLayoutParams(params);

                layout.zoomButton.setVisibility(View.GONE);
            }
            case DEFAULT, SUMMARY -> {
                layout.zoomedHeader.getRoot().setVisibility(View.GONE);
                layout.headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single-view variant: the adapter is created in ZOOM mode and has its own view pool. One of
     * the initialize methods must run before setConfiguration, setOrder, setEmpty or
     * setSelectedProductFilter, since they all use adapter.
     */
    public void initialize() {
        adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.ZOOM);
        adapter.setListener(this);
        layout.orderList.setAdapter(adapter);
    }

    /**
     * Grid variant: the adapter is created in DEFAULT mode, and the given RecycledViewPool lets
     * several order cards reuse one set of line views.
     */
    public void initialize(RecyclerView.RecycledViewPool pool) {
        adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.DEFAULT);
        adapter.setListener(this);

        layout.orderList.setRecycledViewPool(pool);
        layout.orderList.setAdapter(adapter);
    }

    /**
     * A null configuration is ignored and leaves the previous one in place, but updateElapsedTime
     * reads configuration whenever an order is set.
     */
    public void setConfiguration(IConfiguration configuration) {
        if (configuration != null) {
            this.configuration = configuration;

            layout.labelOrder.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize);
            // Customer and time labels are 5 units smaller than the order label; a header size of
            // 25 gives 20 for both.
            layout.labelCustomers.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize - 5);
            layout.labelTime.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize - 5);

            // getTextSize returns pixels, so the customer icon matches the rendered text height
            // but is never smaller than 20.
            int customerSize = Math.max((int) layout.labelCustomers.getTextSize(), 20);

            ViewUtils.setViewSize(layout.customerIcon, customerSize, customerSize);

            int notificationIconSize = 65;

            // In ROWS work mode the row count is extra rows plus one; otherwise it is the
            // configured row count.
            int rowsCount = configuration.getPosConfiguration().hioScreenWorkMode == HioScreenOrdersMode.ROWS.getValue() ?
                    configuration.getPosConfiguration().hioScreenExtraRows + 1 : configuration.getPosConfiguration().hioScreenRowsCount;

            // Shrinks the table-move icons by 10 per row: with 2 rows 65 becomes 45, with 4 rows
            // it becomes 25.
            notificationIconSize -= rowsCount * 10;

            ViewUtils.setViewSize(layout.layoutNotifyTable.originIcon, notificationIconSize, notificationIconSize);
            ViewUtils.setViewSize(layout.layoutNotifyTable.targetIcon, notificationIconSize, notificationIconSize);
            ViewUtils.setViewSize(layout.layoutNotifyTable.transitionArrow, 24, notificationIconSize);

            adapter.setConfiguration(configuration);
        }
    }

    public void setListener(@Nullable OnOrderItemViewListener onHeaderItemTouchListener) {
        // A null listener is swapped for a fresh no-op so callbacks never see null.
        this.listener = Objects.requireNonNullElse(onHeaderItemTouchListener, new OnOrderItemViewListener() {
        });
    }


    /**
     * Shows the header for the current mode, the list and, outside ZOOM, the zoom button before
     * filling them; a null order then hides them again through setEmpty.
     */
    public void setOrder(@Nullable Hsc__ScreenOrderHeader orderHeader, boolean withPause) {
        dataContext = orderHeader;
        if(mode != OrderLineAdapterMode.ZOOM)
            layout.headerLayout.setVisibility(View.VISIBLE);
        else
            layout.zoomedHeader.getRoot().setVisibility(View.VISIBLE);
        layout.orderList.setVisibility(View.VISIBLE);

        if(mode != OrderLineAdapterMode.ZOOM)
            layout.zoomButton.setVisibility(View.VISIBLE);

        if (orderHeader == null) {
            setEmpty();
        } else {
            if (withPause) {
                // With withPause the fill runs 50 ms later on the view's message queue; until then
                // the labels still show the previous order.
                postDelayed(() -> setOrderInfo(true), 50);
            } else {
                setOrderInfo(true);
            }
        }
    }

    /**
     * Resumes the notification queue; it is skipped with no order or while the order is selected,
     * since selected orders keep banners hidden.
     */
    public void checkNotifications() {
        if (dataContext == null || dataContext.isSelected()) return;
        showNextNotification(dataContext);
    }

    /**
     * The adapter applies the edit result to its rows first, then the header is refreshed, with
     * withPause passed on as the flag for replacing the whole line list.
     */
    public void notifyOrderLinesChanged(OrderEditionResult orderEditionResult, boolean withPause){
        this.adapter.notifyOrderLinesChanged(orderEditionResult);
        refreshUI(withPause);
    }


    /**
     * Hidden with INVISIBLE, not GONE, so the card keeps its size in the grid while empty.
     */
    public void setEmpty() {
        dataContext = null;
        adapter.setOrderLines(new ArrayList<>());

        layout.headerLayout.setVisibility(View.INVISIBLE);
        layout.zoomedHeader.getRoot().setVisibility(View.GONE);
        layout.orderList.setVisibility(View.INVISIBLE);
        layout.zoomButton.setVisibility(View.INVISIBLE);
    }

    @Nullable
    public Hsc__ScreenOrderHeader getDataContext() {
        return dataContext;
    }


    /**
     * Requires a non-null dataContext. Selecting fades the overlay in from transparent over 120
     * ms; deselecting fades it out and then removes it from layout.
     */
    public void setOrderSelected(boolean selected) {
        dataContext.setSelected(selected);

        if (selected) {
            layout.selectedOverlay.setAlpha(0f);
            layout.selectedOverlay.setVisibility(View.VISIBLE);
            layout.selectedOverlay.animate()
                    .alpha(1f)
                    .setDuration(120L)
                    .start();
        } else {
            layout.selectedOverlay.animate()
                    .alpha(0f)
                    .setDuration(120L)
                    .withEndAction(() -> layout.selectedOverlay.setVisibility(View.GONE))
                    .start();
        }
    }

    /**
     * Delegates to the adapter, which decides how the set of product ids affects its rows.
     */
    public void setSelectedProductFilter(Set<String> filteredIds) {
        adapter.setSelectedProductFilter(filteredIds);
    }


    public HioScreenOrderLineAdapter getAdapter() {
        return adapter;
    }

    public void refreshUI(boolean withPause) {
        setOrderInfo(withPause);
    }

    public void setFullScreenWidth() {
        ViewUtils.setViewWidth(this.layout.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides the overlay at once, without animation and without changing the order's selected flag.
     */
    public void forceHideSelection() {
        this.layout.selectedOverlay.setVisibility(View.GONE);
    }

    public boolean hasDataContext() {
        return this.dataContext != null;
    }

    /**
     * Hides both banners at once without removing anything from the queue or chaining to the next
     * notification.
     */
    public void hideNotifications() {
        this.layout.layoutNotify.getRoot().setVisibility(View.GONE);
        this.layout.layoutNotifyTable.getRoot().setVisibility(View.GONE);
    }

    /**
     * Always stores the time, even with no order, so a later setOrder starts from it. Per-line
     * times update only when hioScreenTimePerLine is on.
     */
    public void updateElapsedTime(long currentTime) {
        this.currentTime = currentTime;

        if (hasDataContext()) {
            updateHeaderTime(currentTime);

            if (configuration.getPosConfiguration().hioScreenTimePerLine) {
                RecyclerView.Adapter adapterView = layout.orderList.getAdapter();
                // The instanceof check also skips the update when no adapter is attached yet,
                // since null is never an instance.
                if (adapterView instanceof HioScreenOrderLineAdapter)
                    ((HioScreenOrderLineAdapter) adapterView).updateTime(currentTime);
            }
        }
    }

    /**
     * Last minute count drawn; -1 guarantees the first call renders, and later calls redraw text
     * and colour only when the whole-minute value changes.
     */
    private long lastMinutes = -1;
    private void updateHeaderTime(long currentTime) {
        if (getDataContext() == null) return;

        // Whole minutes since the order's ticks: 150000 ms elapsed gives 2, shown as "2" plus the
        // short minutes label; 45000 ms gives 0, shown as "< 1".
        long minutes = (long) ((currentTime - getDataContext().getOrderTicks()) / 60000); // minutos enteros

        if(lastMinutes != minutes) {
            lastMinutes = minutes;

            if (minutes < 1) {
                layout.labelTime.setText("< 1 " + MsgCloud.getMessage("MinutesShort"));
                layout.zoomedHeader.labelTime.setText("< 1 " + MsgCloud.getMessage("MinutesShort"));
            } else {
                layout.labelTime.setText(minutes + " " + MsgCloud.getMessage("MinutesShort"));
                layout.zoomedHeader.labelTime.setText(minutes + " " + MsgCloud.getMessage("MinutesShort"));
            }

            if (configuration != null) {
                // Alarm colour depends on the minutes and the POS configuration and is painted on
                // the header that is live in the current mode.
                int color = OrderAlarmColor.getAlarmColorByMinutes(minutes, configuration.getPosConfiguration());

                android.view.View targetLayout = (mode == OrderLineAdapterMode.ZOOM) ?
                        layout.zoomedHeader.getRoot() :
                        layout.headerLayout;

                ViewUtils.setDrawableColor(targetLayout.getBackground(), color);
            }
        }
    }

    /**
     * Adds this card to the event so the outer listener knows which order the line belongs to.
     */
    @Override
    public void onOrderLineClicked(Hsc__ScreenOrderLine orderLine) {
        listener.onOrderLineClicked(this, orderLine);
    }

    @Override
    public void onDashboardInfoButtonPressed(int buttonId) {
        listener.onDashboardInfoButtonPressed(buttonId);
    }

    /**
     * Long presses go to the consumer set by setLongClickLineListener, not to the
     * OnOrderItemViewListener.
     */
    @Override
    public void onOrderLineLongClick(Hsc__ScreenOrderLine orderLine) {
        longClickLineListener.accept(orderLine);
    }

    /**
     * Stores the mode first because setOrder and updateHeaderTime read it, then adjusts header
     * visibility and layout.
     */
    public void setMode(OrderLineAdapterMode mode) {
        this.mode = mode;
        updateUI(mode);
    }


    /**
     * Card-level callbacks for the host screen; every method has a default, so hosts override only
     * what they use.
     */
    public interface OnOrderItemViewListener {
        default void onOrderItemHeaderClicked(OrderItemView orderItemView, Hsc__ScreenOrderHeader orderHeader) {
        }

        default void onOrderLineClicked(OrderItemView orderItemView, Hsc__ScreenOrderLine orderLine) {
        }

        default void onDashboardInfoButtonPressed(int buttonId) {
        }
        /**
         * Returning true consumes the header touch and stops the header click callback.
         */
        default boolean onHeaderTouch(View view, MotionEvent motionEvent){
            return false;
        }

        default void onZoomButtonPressed(Hsc__ScreenOrderHeader orderHeader){

        }

        default void onCloseButtonPressed(){

        }
    }
}
