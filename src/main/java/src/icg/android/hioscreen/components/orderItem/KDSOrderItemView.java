/*
 * Renders one kitchen order as a card: a header with the order description, cover count, elapsed
 * minutes and a pause icon, a RecyclerView of lines driven by KDSOrderLineAdapter, an alternate
 * zoomed header, a selection overlay and two notification banners. One of the initialize overloads
 * must run before setOrder, setEmpty or setConfiguration, because those use the adapter it
 * creates. setOrder binds a header as dataContext and funnels into setOrderInfo, which refreshes
 * the labels, lines, elapsed time, selection and banners. Banners show the head of the header's
 * notification list one at a time; a tap removes that entry, slides the banner out and then shows
 * the next. User actions are forwarded to an OnOrderItemViewListener whose methods all default to
 * no-ops.
 */
package src.icg.android.hioscreen.components.orderItem;

import android.annotation.SuppressLint;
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
import icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.KdsOrderBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.kds.OrderColor;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import src.icg.android.hioscreen.components.orderZoom.ZoomItemViewMode;
import src.icg.android.hioscreen.entities.KDSWorkMode;
import src.icg.android.hioscreen.entities.OrderAlarmColor;

@SuppressLint("UseCompatLoadingForDrawables")
public class KDSOrderItemView extends RelativeLayout implements OnKDSOrderLineListener {
    /**
     * Starts as a no-op implementation, and setListener swaps null for a new no-op, so every
     * listener call in this class can skip null checks.
     */
    private OnOrderItemViewListener listener = new OnOrderItemViewListener() {
    };
    /**
     * The order currently bound. Null means the card is empty (see setEmpty), and most refresh
     * methods return early in that case.
     */
    private Hsc__ScreenOrderHeader dataContext;
    private KDSOrderLineAdapter adapter;
    /**
     * Head notification most recently put on a banner. showNextNotification compares against it,
     * and both hide paths clear it so the same entry can be shown again later.
     */
    private OrderNotification lastNotification;
    private Consumer<Hsc__ScreenOrderLine> longClickLineListener;
    private OrderLineAdapterMode mode = OrderLineAdapterMode.DEFAULT;
    private ZoomItemViewMode zoomViewMode = ZoomItemViewMode.DEFAULT;
    /**
     * Last whole-minute count written to the header. It starts at -1 so the first update with a
     * non-negative count is drawn.
     */
    private long lastMinutes = -1;
    /**
     * Set by setOrder when a different sale, or null, is bound. setNotifications consumes it once
     * to hide the banners left over from the previous order.
     */
    private boolean resetNotifications = false;
    private KdsOrderBinding layout;
    /**
     * Last timestamp passed to updateElapsedTime. setOrderInfo reuses it so a freshly bound order
     * shows its age without waiting for the next tick. It is divided by 60000 against
     * getOrderTicks, so it is treated as milliseconds.
     */
    private long currentTime;
    /**
     * Stays null until setConfiguration receives a non-null value. updateHeaderTime skips the
     * alarm colour while it is null.
     */
    private IConfiguration configuration;

    public KDSOrderItemView(Context context) {
        super(context);
        this.create();
    }

    public KDSOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.create();
    }

    private void create() {
        initializeUI();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializeUI() {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout, and
        // layout.getRoot() is the container every later styling call targets.
        layout = KdsOrderBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // Clipping to the background's outline keeps the list, the overlay and the banners inside
        // the rounded corners set just below.
        layout.getRoot().setClipToOutline(true);
        layout.getRoot().setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        layout.getRoot().setBackgroundResource(R.drawable.background_rounded);
        ViewUtils.setDrawableRadius(layout.getRoot().getBackground(), 8);
        ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.parseColor("#f4f4f2"));
        ViewUtils.setViewMargins(layout.labelCustomers, 3, 0, 0, 0);
        ViewUtils.setViewMargins(layout.labelTime, 20, 0, 0, 0);
        ViewUtils.setDrawableRadius(layout.headerLayout.getBackground(), 8, 8, 0, 0);
        ViewUtils.setViewPaddings(layout.headerLayout, 8, 5, 8, 5);
        ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), -14277082);
        ViewUtils.setViewMargins(layout.iconOrderState, 0, 0, 5, 0);
        ViewUtils.setViewSize(layout.iconOrderState, 24, 24);
        // The touch listener's return value comes from onHeaderTouch. The default returns false,
        // so the event is not consumed and the click listener on the next line still fires.
        layout.headerLayout.setOnTouchListener((view, event) -> listener.onHeaderTouch(view, event));
        layout.headerLayout.setOnClickListener((view) -> listener.onOrderItemHeaderClicked(this, this.dataContext));

        layout.zoomButton.setListener(button -> listener.onZoomButtonPressed(this.dataContext));
        layout.orderList.setLayoutManager(new LinearLayoutManager(layout.getRoot().getContext(), RecyclerView.VERTICAL, false));
        layout.orderList.setHasFixedSize(true);

        // Starts from zero decorations so that setItemSeparation does not stack a second divider
        // on top of one already attached.
        while (layout.orderList.getItemDecorationCount() > 0) {
            layout.orderList.removeItemDecorationAt(0);
        }

        ItemDecoratorConfiguration configuration = new ItemDecoratorConfiguration();
        configuration.setMarginVertical(1);
        configuration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.hs_dish_separation, null));
        configuration.setDrawableOffset(10);
        // Only rows whose adapter view type is 2 get the separator drawable. Other view types are
        // drawn without a divider.
        configuration.getViewTypesWithDivider().add(2);

        layout.orderList.setItemSeparation(configuration);
        ViewUtils.setDrawableRadius(layout.orderList.getBackground(), 0, 0, 8, 8);
        ViewUtils.setDrawableColor(layout.orderList.getBackground(), -1);

        layout.zoomButton.setIconMargins(8, 8, 1, 1);
        layout.zoomButton.setBackgroundImage(R.drawable.icon_fade_bg);
        ViewUtils.setViewSize(layout.zoomButton, 37, 37);
        ViewUtils.setDrawableRadius(layout.zoomButton.getBackground(), 0, 0, 8, 0);
        ViewUtils.setDrawableRadius(layout.zoomButton.getBackgroundPressedDrawable(), 0, 0, 8, 0);

        // Raises the selection overlay above the header and the list so that it covers the whole
        // card when shown.
        layout.selectedOverlay.bringToFront();
        layout.selectionCheck.setImageResource(R.drawable.check_selected);
        ViewUtils.setViewSize(layout.selectionCheck, 25, 25);
        ViewUtils.setViewMargins(layout.selectionCheck, 0, 10, 8, 0);

        ViewUtils.setDrawableRadius(layout.selectedOverlay.getBackground(), 6);
        ViewUtils.setDrawableStroke(layout.selectedOverlay.getBackground(), 3, Color.parseColor("#93BE3E"));
        ViewUtils.setViewSize(layout.loadingIcon, 30, 30);

        // The call order fixes the z-order: the first call raises the table banner, and the second
        // then raises the general banner above it. That puts the general banner on top whenever
        // both are visible.
        initializeNotificationsUI();
        initializeTableNotificationsUI();
        initializeZoomUI();
    }

    private void initializeZoomUI() {
        int iconSize = ScreenHelper.getScaled(15);

        ViewUtils.setViewPaddings(layout.zoomedHeader.getRoot(), 15, 5, 12, 5);
        ViewUtils.setDrawableRadius(layout.zoomedHeader.getRoot().getBackground(), 8);
        ViewUtils.setViewMargins(layout.zoomedHeader.getRoot(), 0, 0, 0, 10);
        ViewUtils.setViewMargins(layout.zoomedHeader.customerContainer, 15, 0, 15, 0);
        ViewUtils.setDrawableColor(layout.zoomedHeader.getRoot().getBackground(), -14277082);
        ViewUtils.setViewSize(layout.zoomedHeader.customerIcon, iconSize, iconSize);
        ViewUtils.setViewPaddings(layout.zoomedHeader.labelOrder, 0, -2, 0, -3);
        ViewUtils.setViewMargins(layout.zoomedHeader.eyeButton, 0, 2, 5, 0);
        layout.zoomedHeader.closeButton.setListener(button -> listener.onCloseButtonPressed());
        // The eye button flips between DEFAULT and FULL zoom modes through changeZoomMode.
        layout.zoomedHeader.eyeButton.setListener(button -> changeZoomMode());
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
        // Table-change banner colours come only from TABLE_CHANGED, so they are set once here
        // rather than on every notification.
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.getRoot().getBackground(), OrderColor.byType(OrderNotificationType.TABLE_CHANGED).mainColor);
        ViewUtils.setDrawableRadius(layout.layoutNotifyTable.getRoot().getBackground(), 8);

        int tinColor = OrderColor.byType(OrderNotificationType.TABLE_CHANGED).secondaryColor;
        layout.layoutNotifyTable.origin.setTextColor(tinColor);
        layout.layoutNotifyTable.target.setTextColor(tinColor);
        layout.layoutNotifyTable.transitionArrow.getDrawable().setTint(tinColor);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.originIcon.getDrawable(), tinColor);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.targetIcon.getDrawable(), tinColor);

        ViewUtils.setViewSize(layout.layoutNotifyTable.transitionArrow, 24, 55);

        layout.layoutNotify.getRoot().bringToFront();
    }

    public void setLongClickLineListener(Consumer<Hsc__ScreenOrderLine> longClickLineListener) {
        this.longClickLineListener = longClickLineListener;
    }

    /**
     * While loading, the list is swapped for the spinner and the eye button is disabled, so the
     * zoom view mode cannot be toggled until loading ends.
     */
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            layout.zoomedHeader.eyeButton.setEnabled(false);
            layout.orderList.setVisibility(GONE);
            layout.loadingLayout.setVisibility(VISIBLE);
        }
        else {
            layout.zoomedHeader.eyeButton.setEnabled(true);
            layout.orderList.setVisibility(VISIBLE);
            layout.loadingLayout.setVisibility(GONE);
        }
    }

    /**
     * Maps a notification type to its banner icon. Any type not listed, including TABLE_CHANGED,
     * which has its own banner, returns 0, meaning no resource.
     */
    private int getResourceByNotificationType(OrderNotificationType type) {
        return switch (type) {
            case NEW_ITEMS_READY, ITEM_ADDED -> R.drawable.hs_new_lines_icon;
            case ITEM_REMOVED -> R.drawable.hs_remove_lines_icon;
            case ORDER_CLAIM -> R.drawable.hs_alarm_warning;
            case ORDER_CHANGED, ORDER_LINE_CHANGED -> R.drawable.hs_order_icon;
            case ORDER_SERVICE_STOPPED -> R.drawable.kds_pause_service;
            case ORDER_SERVICE_ACTIVE -> R.drawable.kds_resume_service;
            default -> 0;
        };
    }

    /**
     * Only peeks at the first notification and never removes it; processNotificationClick is what
     * consumes entries. With a null order or an empty list, the line list is re-enabled, undoing
     * the disable done in showNotificationLayout.
     */
    private void showNextNotification(Hsc__ScreenOrderHeader dataContext) {
        if (dataContext == null || dataContext.getOrderNotificationList().isEmpty()) {
            layout.orderList.setEnabled(true);
            return;
        }
        OrderNotification notification = dataContext.getOrderNotificationList().get(0);
        // The call is skipped only when neither banner is visible and the head equals
        // lastNotification. In every other case the banner is refilled and its slide-in runs
        // again.
        if(layout.layoutNotify.getRoot().getVisibility() != VISIBLE && layout.layoutNotifyTable.getRoot().getVisibility() != VISIBLE && Objects.equals(notification, this.lastNotification)){
            return;
        }
        this.lastNotification = notification;
        // A TABLE_CHANGED notification goes to the dedicated banner, which shows the origin and
        // target table numbers instead of a description.
        if(notification.getType() == OrderNotificationType.TABLE_CHANGED) {
            layout.layoutNotifyTable.origin.setText(String.valueOf(notification.getOriginTable()));
            layout.layoutNotifyTable.target.setText(String.valueOf(notification.getTargetTable()));
            showNotificationLayout(layout.layoutNotifyTable.getRoot());
            return;
        }

        // Background, text and icon colours all come from OrderColor for this type. The icon is
        // tinted after setImageResource because loading a new drawable replaces the earlier tint.
        ViewUtils.setDrawableColor(layout.layoutNotify.getRoot().getBackground(), OrderColor.byType(notification.getType()).mainColor);

        int tinColor = OrderColor.byType(notification.getType()).secondaryColor;
        layout.layoutNotify.detail.setTextColor(tinColor);
        layout.layoutNotify.orderNumber.setTextColor(tinColor);
        layout.layoutNotify.icon.setImageResource(getResourceByNotificationType(notification.getType()));

        ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), tinColor);

        layout.layoutNotify.detail.setText(notification.getDescription());
        // The large number line on the banner is the order's own description, not text taken from
        // the notification.
        layout.layoutNotify.orderNumber.setText(dataContext.getDescription());
        showNotificationLayout(layout.layoutNotify.getRoot());

    }

    /**
     * Disabling the banner ignores repeat taps; it is re-enabled only when a later slide-in
     * finishes. Any exception thrown while removing the head entry is logged, and the finally
     * block hides the banner regardless.
     */
    private void processNotificationClick(RelativeLayout notificationLayout) {
        try {
            notificationLayout.setEnabled(false);
            if (!dataContext.getOrderNotificationList().isEmpty()) {
                dataContext.getOrderNotificationList().remove(0);
            }
        }
        catch (Exception e) {
            Log.d("ERROR", "OrderItemView process notification: " + e.getMessage());
        }
        finally {
            hideNotificationLayout(notificationLayout, true);
        }
    }

    private void hideNotificationLayout(RelativeLayout notifyLayout, boolean animated) {
        // Returns early for a banner that is not visible, so each shown banner triggers its hide,
        // and the chained showNextNotification, at most once.
        if(notifyLayout.getVisibility() != VISIBLE) return;
        this.lastNotification = null;

        // The animated path slides the banner down by its own height over 220 ms. Only this path
        // moves on to the next notification; the immediate path just hides.
        if(animated) {
            notifyLayout
                    .animate()
                    .translationY(notifyLayout.getHeight())
                    .setDuration(220)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> {
                        notifyLayout.setVisibility(GONE);
                        // Translation is reset after hiding so the next showNotificationLayout
                        // starts from a known position.
                        notifyLayout.setTranslationY(0);
                        showNextNotification(this.dataContext);
                    })
                    .start();
        }
        else {
            notifyLayout.setVisibility(GONE);
            notifyLayout.setTranslationY(0);
        }
    }

    /**
     * The list is disabled while a banner covers it. The banner is made visible first because its
     * height is unknown until it has been laid out.
     */
    private void showNotificationLayout(RelativeLayout notifyLayout) {
        layout.orderList.setEnabled(false);
        notifyLayout.setVisibility(VISIBLE);
        notifyLayout
                .getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so it runs for a single frame. It then
                        // places the banner one height above its spot, for example -120 for a 120
                        // px banner, and slides it to 0 in 220 ms.
                        notifyLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        notifyLayout.setTranslationY(-notifyLayout.getHeight());
                        notifyLayout
                                .animate()
                                .translationY(0)
                                .setDuration(220)
                                .setInterpolator(new DecelerateInterpolator())
                                .withEndAction(() -> {
                                    notifyLayout.setEnabled(true);
                                })
                                .start();
                        // Returning true lets this frame draw with the starting translation
                        // already applied.
                        return true;
                    }
                });
    }

    /**
     * Refreshes every part of the card from dataContext. updateLines decides whether the adapter's
     * lines are reloaded, or only the header, time, selection and banners are refreshed.
     */
    private void setOrderInfo(boolean updateLines) {
        if (this.dataContext == null) return;
        layout.labelOrder.setText(this.dataContext.getDescription());
        int coverCount = this.dataContext.getCoverCount();
        // The compact header hides the customer block when the count is 0 or less. The zoomed
        // header below always shows the number, for example "0".
        if (coverCount > 0) {
            layout.customerContainer.setVisibility(VISIBLE);
            layout.labelCustomers.setText(String.valueOf(coverCount));
        } else {
            layout.customerContainer.setVisibility(GONE);
            layout.labelCustomers.setText("");
        }

        layout.zoomedHeader.labelOrder.setText(this.dataContext.getDescription());
        layout.zoomedHeader.labelCustomers.setText(String.valueOf(this.dataContext.getCoverCount()));

        // The pause icon is shown only for the STOPPED kitchen state and is hidden for every other
        // state.
        KitchenOrderState orderState = KitchenOrderState.fromValue(this.dataContext.getState());
        layout.iconOrderState.setVisibility(orderState == KitchenOrderState.STOPPED ? VISIBLE : GONE);
        if (orderState == KitchenOrderState.STOPPED)
            layout.iconOrderState.setImageResource(R.drawable.kds_pause_service);

        if (updateLines)
            this.adapter.setOrderLines(this.dataContext.getLines());

        checkComments();
        // Reuses the stored timestamp. The header text is rewritten only if the whole-minute count
        // differs from lastMinutes.
        this.updateElapsedTime(currentTime);
        this.setOrderSelected(this.dataContext.isSelected());
        this.setNotifications();
        setEnabled(true);
    }

    /**
     * Hides the previous order's banners when the sale changed. A selected card never shows
     * banners, and an unselected one shows the head notification.
     */
    private void setNotifications() {
        if (this.resetNotifications) {
            hideNotifications();
            this.resetNotifications = false;
        }

        if (this.dataContext.isSelected())
            hideNotifications();
        else
            showNextNotification(this.dataContext);

        // Both banner click handlers are reassigned on every refresh. Each one removes the head
        // entry and then slides its own banner out.
        layout.layoutNotify.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotify.getRoot()));
        layout.layoutNotifyTable.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotifyTable.getRoot()));
    }


    /**
     * ZOOM shows the zoomed header, whites out the backgrounds, anchors the list below the zoomed
     * header by replacing its BELOW rule, and hides the zoom button. DEFAULT and SUMMARY only
     * switch which header is visible.
     */
    private void updateUI(OrderLineAdapterMode mode) {
        switch (mode) {
            case ZOOM: {
                layout.zoomedHeader.getRoot().setVisibility(VISIBLE);
                layout.headerLayout.setVisibility(GONE);
                ViewUtils.setDrawableColor(layout.orderList.getBackground(), Color.WHITE);
                ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.WHITE);
                RelativeLayout.LayoutParams params = (LayoutParams) layout.orderList.getLayoutParams();
                params.removeRule(BELOW);
                params.addRule(BELOW, R.id.zoomed_header);
                layout.orderList.setLayoutParams(params);
                layout.zoomButton.setVisibility(GONE);
                break;
            }
            case DEFAULT:
            case SUMMARY: {
                layout.zoomedHeader.getRoot().setVisibility(GONE);
                layout.headerLayout.setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * Creates an adapter in ZOOM mode with the list's own view pool. The view's mode field is
     * separate and is set through setMode.
     */
    public void initialize() {
        this.adapter = new KDSOrderLineAdapter(OrderLineAdapterMode.ZOOM);
        this.adapter.setListener(this);
        layout.orderList.setAdapter(adapter);
    }

    /**
     * Creates an adapter in DEFAULT mode and shares the given view pool, so many cards can reuse
     * line views from one pool.
     */
    public void initialize(RecyclerView.RecycledViewPool viewPool) {
        this.adapter = new KDSOrderLineAdapter(OrderLineAdapterMode.DEFAULT);
        this.adapter.setListener(this);
        layout.orderList.setRecycledViewPool(viewPool);
        layout.orderList.setAdapter(adapter);
    }

    /**
     * A null configuration is ignored entirely. Customer and time labels are 5 smaller than the
     * order label.
     */
    public void setConfiguration(IConfiguration configuration) {
        if (configuration != null) {
            this.configuration = configuration;
            layout.labelOrder.setTextSize(configuration.getPosTypeConfiguration().kdsHeaderFontSize);
            layout.labelCustomers.setTextSize(configuration.getPosTypeConfiguration().kdsHeaderFontSize - 5);
            layout.labelTime.setTextSize(configuration.getPosTypeConfiguration().kdsHeaderFontSize - 5);

            // getTextSize returns pixels, and the icon sizes are floored at 20. For example, an 18
            // px label gives a 20 px customer icon and a 25 px state icon.
            int customerCountTextSize = Math.max((int) layout.labelCustomers.getTextSize(), 20);
            ViewUtils.setViewSize(layout.customerIcon, customerCountTextSize, customerCountTextSize);
            ViewUtils.setViewSize(layout.iconOrderState, customerCountTextSize + 5, customerCountTextSize + 5);

            // In ROWS work mode the row count is the extra rows plus 1; otherwise it is the
            // configured rows count.
            int hsc_rows = configuration.getPosConfiguration().hioScreenWorkMode == KDSWorkMode.ROWS.getValue() ? configuration.getPosConfiguration().hioScreenExtraRows + 1 : configuration.getPosConfiguration().hioScreenRowsCount;

            // More rows means smaller table icons. For example, a dishes font of 20 with 2 rows
            // gives 55 + 20 - 20 = 55, and 4 rows gives 35.
            int iconSize = 55 + configuration.getPosTypeConfiguration().kdsDishesFontSize - (hsc_rows * 10);

            ViewUtils.setViewSize(layout.layoutNotifyTable.originIcon, iconSize, iconSize);
            ViewUtils.setViewSize(layout.layoutNotifyTable.targetIcon, iconSize, iconSize);
            ViewUtils.setViewSize(layout.layoutNotifyTable.transitionArrow, 24, iconSize);

            layout.layoutNotifyTable.origin.setTextSize(configuration.getPosTypeConfiguration().kdsDishesFontSize + 10);
            layout.layoutNotifyTable.target.setTextSize(configuration.getPosTypeConfiguration().kdsDishesFontSize + 10);
            layout.layoutNotify.detail.setTextSize(configuration.getPosTypeConfiguration().kdsDishesFontSize + 3);

            layout.layoutNotify.orderNumber.setTextSize(configuration.getPosTypeConfiguration().kdsDishesFontSize + 10);
            ViewUtils.setViewSize(layout.layoutNotify.icon, configuration.getPosTypeConfiguration().kdsDishesFontSize + 40, configuration.getPosTypeConfiguration().kdsDishesFontSize + 40);

            // Needs the adapter created by initialize.
            adapter.setConfiguration(configuration);
        }
    }

    public void setListener(@Nullable OnOrderItemViewListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnOrderItemViewListener() {
        });
    }

    /**
     * resetNotifications is true when either order is null or the sale ids differ. Rebinding the
     * same sale keeps its current banners.
     */
    public void setOrder(@Nullable Hsc__ScreenOrderHeader dataContext, boolean isDelayed) {
        this.resetNotifications = this.dataContext == null || dataContext == null || !this.dataContext.getSaleId().equals(dataContext.getSaleId());
        this.dataContext = dataContext;

        // Restores the sections that setEmpty hid, choosing between the normal and zoomed header
        // by mode.
        if (this.mode != OrderLineAdapterMode.ZOOM) layout.headerLayout.setVisibility(VISIBLE);
        if (this.mode == OrderLineAdapterMode.ZOOM) layout.zoomedHeader.getRoot().setVisibility(VISIBLE);
        layout.orderList.setVisibility(VISIBLE);
        if (this.mode != OrderLineAdapterMode.ZOOM) layout.zoomButton.setVisibility(VISIBLE);

        if (dataContext == null) {
            setEmpty();
        } else if (isDelayed) {
            // dataContext is assigned at once, so getters see the new order, but the UI refresh
            // runs 50 ms later on this view's message queue.
            this.postDelayed(() -> setOrderInfo(true), 50);
        } else {
            setOrderInfo(true);
        }
    }

    /**
     * Lets the owner show a pending head notification on an unselected card outside a full
     * refresh.
     */
    public void checkNotifications() {
        if (this.dataContext != null && !this.dataContext.isSelected())
            showNextNotification(this.dataContext);
    }

    public void checkComments(){
        if (this.dataContext == null) return;

        // The zoom button shows the notes icon when the order has comments and the expand icon
        // otherwise.
        layout.zoomButton.setImage(this.dataContext.getComments().isEmpty() ? R.drawable.kds_expand : R.drawable.notes);
    }

    /**
     * The adapter applies the edit first. isDelayed is then passed to refreshUI, where it acts as
     * setOrderInfo's updateLines flag.
     */
    public void notifyOrderLinesChanged(OrderEditionResult result, boolean isDelayed) {
        this.adapter.notifyOrderLinesChanged(result);
        refreshUI(isDelayed);
    }

    /**
     * Clears the order and the lines. INVISIBLE keeps the card's space in its parent, while the
     * zoomed header is removed with GONE.
     */
    public void setEmpty() {
        dataContext = null;
        adapter.setOrderLines(new ArrayList<>());

        layout.headerLayout.setVisibility(INVISIBLE);
        layout.zoomedHeader.getRoot().setVisibility(GONE);
        layout.orderList.setVisibility(INVISIBLE);
        layout.zoomButton.setVisibility(INVISIBLE);

        hideNotifications();
    }

    @Nullable
    public Hsc__ScreenOrderHeader getDataContext() {
        return dataContext;
    }

    /**
     * Writes the flag into the bound header, so dataContext must be non-null, then fades the
     * overlay in or out over 120 ms. When deselecting, GONE is applied only after the fade ends.
     */
    public void setOrderSelected(boolean isSelected) {
        this.dataContext.setSelected(isSelected);

        if (isSelected) {
            layout.selectedOverlay.setAlpha(0f);
            layout.selectedOverlay.setVisibility(VISIBLE);
            layout.selectedOverlay.animate()
                    .alpha(1f)
                    .setDuration(120)
                    .start();
        } else {
            layout.selectedOverlay.animate()
                    .alpha(0f)
                    .setDuration(120)
                    .withEndAction(() -> {
                        layout.selectedOverlay.setVisibility(GONE);
                    })
                    .start();
        }
    }

    public void setSelectedProductFilter(Set<String> productIdSet) {
        this.adapter.setSelectedProductFilter(productIdSet);
    }

    public KDSOrderLineAdapter getAdapter() {
        return adapter;
    }

    /**
     * The argument is passed through as setOrderInfo's updateLines flag.
     */
    public void refreshUI(boolean isDelayed) {
        setOrderInfo(isDelayed);
    }

    public void setFullScreenWidth() {
        ViewUtils.setViewWidth(layout.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides the overlay immediately, without animation and without changing the header's selected
     * flag.
     */
    public void forceHideSelection() {
        this.layout.selectedOverlay.setVisibility(View.GONE);
    }

    public boolean hasDataContext() {
        return this.dataContext != null;
    }

    /**
     * Immediate, with no slide-out and no chaining to the next notification. Clearing
     * lastNotification keeps the next showNextNotification from being skipped.
     */
    public void hideNotifications() {
        this.lastNotification = null;
        layout.layoutNotify.getRoot().setVisibility(GONE);
        layout.layoutNotifyTable.getRoot().setVisibility(GONE);
    }

    public void updateElapsedTime(long currentTime) {
        // The time is stored even when the card is empty, so a later setOrder shows the right age.
        this.currentTime = currentTime;
        if (!hasDataContext()) return;
        updateHeaderTime(currentTime);

        // Per-line times update only in ZOOM mode with hioScreenTimePerLine on. This path reads
        // configuration without a null check, so setConfiguration must have run.
        if (!OrderLineAdapterMode.ZOOM.equals(mode)) return;
        if (!this.configuration.getPosConfiguration().hioScreenTimePerLine)
            return;

        RecyclerView.Adapter<?> adapter = layout.orderList.getAdapter();
        if (adapter instanceof KDSOrderLineAdapter) {
            ((KDSOrderLineAdapter) adapter).updateTime(currentTime);
        }
    }

    public ZoomItemViewMode getZoomViewMode() {
        return zoomViewMode;
    }

    public void setZoomViewMode(ZoomItemViewMode zoomViewMode) {
        this.zoomViewMode = zoomViewMode;
        this.adapter.setZoomViewMode(zoomViewMode);
        // The eye shows closed in DEFAULT and open in FULL.
        layout.zoomedHeader.eyeButton.setImage(zoomViewMode == ZoomItemViewMode.DEFAULT ? R.drawable.eye_closed : R.drawable.eye_open);
        layout.zoomedHeader.eyeButton.setImageColor(Color.WHITE);
    }

    private void updateHeaderTime(long currentTime) {
        if (getDataContext() == null) return;

        // Integer division truncates. For example, 150000 ms elapsed gives 2 minutes, and anything
        // from 0 to 59999 ms gives 0, which is shown as "< 1".
        long minutes = (currentTime - getDataContext().getOrderTicks()) / 60000;
        if (this.lastMinutes == minutes) return;
        this.lastMinutes = minutes;

        if (minutes < 1) {
            layout.labelTime.setText("< 1 " + MsgCloud.getMessage("MinutesShort"));
            layout.zoomedHeader.labelTime.setText("< 1 " + MsgCloud.getMessage("MinutesShort"));
        } else {
            layout.labelTime.setText(minutes + " " + MsgCloud.getMessage("MinutesShort"));
            layout.zoomedHeader.labelTime.setText(minutes + " " + MsgCloud.getMessage("MinutesShort"));
        }

        if (this.configuration != null) {
            // The alarm colour for this minute count tints the zoomed header in ZOOM mode and the
            // compact header otherwise.
            int headerTextColor = OrderAlarmColor.getAlarmColorByMinutes(minutes, this.configuration.getPosConfiguration());
            ViewUtils.setDrawableColor(this.mode == OrderLineAdapterMode.ZOOM ? layout.zoomedHeader.getRoot().getBackground() : layout.headerLayout.getBackground(), headerTextColor);
        }
    }

    /**
     * Toggles the zoom view mode, then reports the bound order's lines to the listener, so
     * dataContext must be non-null.
     */
    public void changeZoomMode() {
        if (this.zoomViewMode == ZoomItemViewMode.DEFAULT)
            setZoomViewMode(ZoomItemViewMode.FULL);
        else
            setZoomViewMode(ZoomItemViewMode.DEFAULT);

        this.listener.onEyeButtonPressed(this.dataContext.getLines());
    }

    @Override
    public void onOrderLineClicked(Hsc__ScreenOrderLine line) {
        // Adds this card to the adapter's callback so the listener knows which order the line
        // belongs to.
        this.listener.onOrderLineClicked(this, line);
    }

    @Override
    public void onDashboardInfoButtonPressed(int itemId) {
        this.listener.onProductInfoButtonPressed(itemId);
    }

    @Override
    public void onOrderLineLongClick(Hsc__ScreenOrderLine line) {
        // Needs setLongClickLineListener to have been called before any long click.
        this.longClickLineListener.accept(line);
    }

    @Override
    public Set<Integer> getSelectedStatesFilter() {
        // The adapter's state filter comes from the listener; the default is an empty set.
        return listener.getSelectedStatesFilter();
    }

    public void setMode(OrderLineAdapterMode mode) {
        // The stored mode also steers setOrder, updateHeaderTime and updateElapsedTime, not only
        // the headers.
        this.mode = mode;
        updateUI(mode);
    }

    /**
     * Sets the given lines on the adapter directly.
     *
     * @param newLines the lines to show
     */
    public void setFakeLines(List<Hsc__ScreenOrderLine> newLines) {
        adapter.setOrderLines(newLines);
    }

    /**
     * Every callback has an empty or neutral default so implementers override only the events they
     * handle.
     */
    public interface OnOrderItemViewListener {
        default void onOrderLineClicked(KDSOrderItemView itemView, Hsc__ScreenOrderLine line) {

        }

        default Set<Integer> getSelectedStatesFilter() {
            return Collections.emptySet();
        }

        default void onZoomButtonPressed(Hsc__ScreenOrderHeader dataContext) {

        }

        default void onCloseButtonPressed() {

        }

        default void onEyeButtonPressed(List<Hsc__ScreenOrderLine> lines) {

        }

        default void onOrderItemHeaderClicked(KDSOrderItemView itemView, Hsc__ScreenOrderHeader dataContext) {

        }

        /**
         * Returning false leaves the touch unconsumed, so the header's click handler still runs.
         */
        default boolean onHeaderTouch(View view, MotionEvent event) { return false; }

        default void onProductInfoButtonPressed(int itemId) {

        }
    }
}
