/*
 * Shows screen orders as pages in a fixed grid of reusable order views, with up/down buttons and a
 * vertical page pager to move between pages. initialize must run first: it builds one view per
 * grid cell and sets the page size that every paging calculation divides by. orderList is the list
 * being paged, which may be filtered, and originalList is the unfiltered copy. Removals and moves
 * change both lists, so the order is kept when a filter is cleared. Clicks, zoom presses and
 * position renumbering are passed to the listener, which the caller uses to persist and act on
 * them.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.databinding.KdsOrderGridBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;
import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;

public class KDSOrderGrid extends RelativeLayout {

    /**
     * One view per grid cell, built by initialize; cell i always shows entry (currentPage - 1) *
     * ELEMENTS_PER_PAGE + i of orderList.
     */
    private final List<KDSOrderItemView> orderItemList = new ArrayList<>();
    private KdsOrderGridBinding layout;
    /**
     * The list being paged. setOrders stores the caller's list itself, so removals and moves
     * change that list until a filter replaces it with a new one.
     */
    private List<Hsc__ScreenOrderHeader> orderList = new ArrayList<>();
    private List<Hsc__ScreenOrderHeader> originalList = new ArrayList<>();
    /**
     * Set to columns * rows in initialize; until then it is zero, and the paging arithmetic would
     * divide by zero.
     */
    private int ELEMENTS_PER_PAGE = 0;
    private final int ELEMENTS_SPACING = ScreenHelper.getScaled(8);
    private int pagesCount = 0;
    /**
     * Page numbers start at 1; the pager position is page - 1.
     */
    private int currentPage = 1;
    private RecyclerView.RecycledViewPool sharedPool;
    /**
     * Defaults to a listener whose methods all do nothing, so callbacks can be invoked without
     * null checks.
     */
    private OnHioScreenOrderGridListener listener = new OnHioScreenOrderGridListener() {
    };
    private Set<String> selectedOrderGuids = Collections.emptySet();
    private Set<Integer> filterStates = Collections.emptySet();

    private PosConfiguration posConfiguration;
    private KDSGridPagerAdapter pagerAdapter;

    public KDSOrderGrid(Context context) {
        super(context);
        create();
    }

    public KDSOrderGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    /**
     * Inflates the layout, sizes the controls, wires the arrows to paging, and sets up the pager
     * with loadPage as its page callback.
     */
    private void create() {
        layout = KdsOrderGridBinding.inflate(LayoutInflater.from(getContext()), this, true);

        ViewUtils.setViewWidth(layout.controlsLayout, 60);

        ViewUtils.setViewHeight(layout.buttonsLayout, 300);
        ViewUtils.setViewPaddings(layout.controlsLayout, 5, 5, true);
        ViewUtils.setDrawableRadius(layout.upButton.getBackground(), 10);
        ViewUtils.setDrawableRadius(layout.downButton.getBackground(), 10);
        layout.upButton.setListener(button -> previousPage());
        layout.downButton.setListener(button -> nextPage());

        this.sharedPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 50 recycled views of view type 0 in the pool shared by every order view.
        sharedPool.setMaxRecycledViews(0, 50);
        pagerAdapter = new KDSGridPagerAdapter(this::loadPage);
        ViewUtils.setViewMargins(layout.pager, 3, 4, 0, 10);

        layout.pager.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        layout.pager.setItemSeparation(0, 10);
        layout.pager.setAdapter(pagerAdapter);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Without change animations, the pager's items are rebound in place rather than
        // cross-faded when the current page changes.
        itemAnimator.setSupportsChangeAnimations(false);
        layout.pager.setItemAnimator(itemAnimator);
    }

    /**
     * Uses a single timestamp, so every visible order shows elapsed time measured from the same
     * instant.
     */
    public void updateOrdersTimer() {
        long currentTime = System.currentTimeMillis();
        for (KDSOrderItemView orderItemView : orderItemList) {
            orderItemView.updateElapsedTime(currentTime);
        }
    }

    /**
     * Only cells currently showing the given sale are updated; orders on other pages are not in
     * orderItemList.
     */
    public void updateOrderTimer(String saleId) {
        long currentTime = System.currentTimeMillis();
        for (KDSOrderItemView orderItemView : orderItemList) {
            if (orderItemView.getDataContext() != null && saleId.equals(orderItemView.getDataContext().getSaleId())) {
                orderItemView.updateElapsedTime(currentTime);
            }
        }
    }

    /**
     * The callbacks read the listener field when an event happens, so a listener set after
     * initialize still receives events from these views.
     */
    private void initializeOrderViews() {
        for (int i = 0; i < ELEMENTS_PER_PAGE; i++) {
            KDSOrderItemView orderItemView = new KDSOrderItemView(getContext());
            orderItemView.initialize(sharedPool);
            orderItemView.setEmpty();
            orderItemView.setListener(new KDSOrderItemView.OnOrderItemViewListener() {
                @Override
                public void onOrderItemHeaderClicked(KDSOrderItemView orderItemView, Hsc__ScreenOrderHeader order) {
                    listener.onOrderClicked(order);
                }

                @Override
                public void onZoomButtonPressed(Hsc__ScreenOrderHeader order) {
                    listener.onZoomButtonPressed(order);
                }

                @Override
                public void onOrderLineClicked(KDSOrderItemView orderItemView, Hsc__ScreenOrderLine orderLine) {
                    // A click on an empty cell is dropped, because there is no sale id to report.
                    if (orderItemView.getDataContext() != null)
                        listener.onOrderLineClicked(orderItemView.getDataContext().getSaleId(), orderLine);
                }

                @Override
                public Set<Integer> getSelectedStatesFilter() {
                    // Returns the current filterStates field, so a later setFilteredStates call
                    // takes effect without rebuilding the views.
                    return filterStates;
                }
            });
            calculateElementSize(orderItemView);
            orderItemList.add(orderItemView);
            layout.grid.addView(orderItemView);
        }
    }

    /**
     * Fills cells from startIndex to the end of the page with the matching slice of orderList, and
     * blanks cells past the end of the list. Cells before startIndex are left as they are. For
     * example, with 6 per page on page 2, cell 0 maps to index 6.
     */
    private void loadOrders(int startIndex) {
        // Arrows are refreshed even when there is no list, so they always match currentPage and
        // pagesCount.
        controlArrowsEnabled();
        if (orderList == null) {
            return;
        }

        pagerAdapter.setCurrentPage(currentPage);

        // An out-of-range start falls back to a full reload; a start equal to ELEMENTS_PER_PAGE
        // reloads nothing.
        if (startIndex > ELEMENTS_PER_PAGE || startIndex < 0) {
            startIndex = 0;
        }

        for (int i = startIndex; i < ELEMENTS_PER_PAGE; i++) {
            int k = (currentPage - 1) * ELEMENTS_PER_PAGE + i;
            if (k < orderList.size()) {
                Hsc__ScreenOrderHeader order = orderList.get(k);
                // Selection is restored from selectedOrderGuids on every load, which overrides any
                // selected flag set elsewhere.
                order.setSelected(selectedOrderGuids.contains(order.getSaleId()));
                orderItemList.get(i).setOrder(order, false);
            } else {
                orderItemList.get(i).setEmpty();
                orderItemList.get(i).forceHideSelection();
                orderItemList.get(i).hideNotifications();
            }
        }
    }

    /**
     * Sets the current page, scrolls the pager to it and reloads the orders shown in the grid.
     */
    private void loadPage(int page) {
        this.currentPage = page;
        layout.pager.smoothScrollToPosition(page - 1);
        loadOrders(0);
    }

    /**
     * Ceiling division: 13 orders at 6 per page gives 2 + 1 = 3 pages, and 0 orders gives 0.
     * Returns true only when the count differs from the adapter's, after updating the adapter.
     */
    private boolean loadPagesCount() {
        this.pagesCount = orderList.size() / ELEMENTS_PER_PAGE + ((this.orderList.size() % ELEMENTS_PER_PAGE != 0) ? 1 : 0);
        if (this.pagesCount != pagerAdapter.getPagesCount()) {
            pagerAdapter.setPages(pagesCount);
            controlArrowsEnabled();
            return true;
        }
        return false;
    }

    /**
     * Keeps currentPage within 1..pagesCount; at either edge it returns without reloading
     * anything.
     */
    private void movePage(boolean isNext) {
        if (orderList == null) {
            return;
        }
        if (isNext && currentPage < pagesCount) {
            currentPage++;
        } else if (isNext) {
            return;
        } else {
            if (currentPage > 1)
                currentPage--;
            else
                return;
        }

        loadPage(currentPage);
    }

    private int getColumnCount() {
        return layout.grid.getColumnCount();
    }

    private int getRowCount() {
        return layout.grid.getRowCount();
    }

    private void controlArrowsEnabled() {
        layout.upButton.setEnabled(currentPage > 1);
        layout.downButton.setEnabled(currentPage < pagesCount);
    }

    /**
     * Zero size with weight 1 on both axes makes every cell share the grid's space equally. Half
     * the spacing on each side gives the full spacing between neighbours and half at the grid
     * edges.
     */
    private void calculateElementSize(KDSOrderItemView orderItemView) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();

        params.width = 0;
        params.height = 0;
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

        int halfElementsSpacing = (ELEMENTS_SPACING / 2);
        params.setMargins(halfElementsSpacing, halfElementsSpacing, halfElementsSpacing, halfElementsSpacing);
        orderItemView.setLayoutParams(params);
    }

    /**
     * Moves by removal and reinsertion, so the entries in between shift by one. For example, FIRST
     * on index 2 removes it and inserts it at 0, and the old entries 0 and 1 become 1 and 2.
     * Returns null when the order is already at its target.
     */
    private MovementResult moveOrderInList(List<Hsc__ScreenOrderHeader> orderList, Hsc__ScreenOrderHeader order, HioScreenOrdersMovement movement) {
        int orderIndex = orderList.indexOf(order);
        int destinationPosition;

        switch (movement) {
            case PREVIOUS:
                destinationPosition = Math.max(orderIndex - 1, 0);
                break;
            case NEXT:
                destinationPosition = Math.min(orderIndex + 1, orderList.size() - 1);
                break;
            case FIRST:
                destinationPosition = 0;
                break;
            case LAST:
                destinationPosition = orderList.size() - 1;
                break;
            default:
                return null;
        }

        if (destinationPosition == orderIndex)
            return null;

        Hsc__ScreenOrderHeader orderToMove = orderList.remove(orderIndex);
        orderList.add(destinationPosition, orderToMove);
        return new MovementResult(orderIndex, destinationPosition);
    }


    /**
     * Rebuilds all cell views for the new grid size, applies the configuration to each, and then
     * runs finishedTasks synchronously, if given.
     */
    public void initialize(IConfiguration config, int columns, int rows, @Nullable Runnable finishedTasks) {
        this.posConfiguration = config.getPosConfiguration();

        layout.grid.setColumnCount(columns);
        layout.grid.setRowCount(rows);
        this.ELEMENTS_PER_PAGE = columns * rows;
        orderItemList.clear();
        layout.grid.removeAllViews();
        initializeOrderViews();
        orderItemList.forEach(e -> e.setConfiguration(config));

        if (finishedTasks != null) {
            finishedTasks.run();
        }
    }

    /**
     * refreshPages clamps the current page to the new page count, so a shrinking list does not
     * leave an empty page in view.
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        this.orderList = orders;
        this.originalList = new ArrayList<>(orders);
        refreshPages();
    }

    public void nextPage() {
        movePage(true);
    }

    public void previousPage() {
        movePage(false);
    }

    /**
     * Removes the cell's order from both lists and sets its position to -1. It renumbers the
     * orders after it and reports those, plus the removed one, to the listener in one call.
     */
    public void removeOrder(KDSOrderItemView orderItem) {
        if (orderItem == null || !orderItem.hasDataContext()) {
            return;
        }

        int index = orderList.indexOf(orderItem.getDataContext());
        int initialElementLine = orderItemList.indexOf(orderItem);

        if (index >= 0) {
            Hsc__ScreenOrderHeader screenOrderHeader = orderList.remove(index);
            screenOrderHeader.setPosition(-1);
            originalList.remove(screenOrderHeader);
            List<Hsc__ScreenOrderHeader> updatedOrderList = recalculatePositions(index);
            updatedOrderList.add(screenOrderHeader);

            listener.updatePositions(updatedOrderList);

            // Example: with 7 orders at 6 per page and page 2 showing its only order, removing it
            // drops pages from 2 to 1 while currentPage equals the old count, so the view steps
            // back to page 1.
            int latestPagesCount = pagesCount;
            boolean pagesCountChanged = loadPagesCount();
            // When the last order goes, pagesCount is 0, so the cells are cleared through
            // loadOrders instead of moving pages.
            if (pagesCountChanged && pagesCount != 0 && currentPage == latestPagesCount)
                previousPage();
            else
                loadOrders(initialElementLine);

            orderItem.setEnabled(true);
        }
    }

    /**
     * Sets each order's position to its index from 'from' onward and returns those orders, for the
     * listener to persist.
     */
    private List<Hsc__ScreenOrderHeader> recalculatePositions(int from) {
        List<Hsc__ScreenOrderHeader> updatedOrders = new ArrayList<>();

        for (int i = from; i < orderList.size(); i++) {
            Hsc__ScreenOrderHeader order = orderList.get(i);
            order.setPosition(i);
            updatedOrders.add(order);
        }

        return updatedOrders;
    }

    /**
     * Removes by sale id from both lists but does not renumber positions, recount pages or reload
     * cells.
     */
    public void removeOrder(String serviceId) {
        orderList.removeIf(o ->
                o.getSaleId().equals(serviceId));
        originalList.removeIf(o ->
                o.getSaleId().equals(serviceId));
    }

    public void setSelectedProductFilter(Set<String> products) {
        for (KDSOrderItemView orderItemView : orderItemList) {
            orderItemView.setSelectedProductFilter(products);
        }
    }

    /**
     * Applied only on the next loadOrders.
     */
    public void setSelectedOrderGuids(Set<String> selectedOrderGuids) {
        this.selectedOrderGuids = selectedOrderGuids;
    }

    /**
     * Forwards the product id to each cell's line adapter.
     */
    public void updateSelectionFor(String productId) {
        for (KDSOrderItemView orderItemView : orderItemList) {
            orderItemView.getAdapter().updateSelectionProductId(productId);
        }
    }

    /**
     * A null listener is replaced by one that does nothing.
     */
    public void setListener(OnHioScreenOrderGridListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenOrderGridListener() {
        });
    }

    public void setConfiguration(IConfiguration config) {
        orderItemList.forEach(e -> e.setConfiguration(config));
        this.posConfiguration = config.getPosConfiguration();
    }

    /**
     * Finds the cell by remainder alone, for example index 8 at 6 per page refreshes cell 2; it
     * does not check which page is shown.
     */
    public void refreshOrder(Hsc__ScreenOrderHeader order) {

        int index = orderList.indexOf(order);
        if (index >= 0) {
            index = index % ELEMENTS_PER_PAGE;
            if (index < orderItemList.size())
                orderItemList.get(index).refreshUI(false);
        }
    }

    /**
     * Duplicates are detected with indexOf on originalList, which relies on the order's equals.
     * The new order is appended to both lists and placed in the first empty cell on screen. The
     * page count is updated, but the other cells are not reloaded.
     */
    public void notifyNewOrder(Hsc__ScreenOrderHeader order) {
        if (order == null || originalList.indexOf(order) >= 0) {
            return;
        }
        originalList.add(order);
        orderList.add(order);

        for (KDSOrderItemView orderItemView : orderItemList) {
            if (!orderItemView.hasDataContext()) {
                orderItemView.setOrder(order, false);
                break;
            }
        }

        loadPagesCount();
    }

    /**
     * Only orders visible in a cell are handled; an edited order on another page is ignored here,
     * apart from a new order, which is added.
     */
    public void notifyOrderChanged(String saleId, OrderEditionResult result, boolean doAnimation) {
        if (!result.hasChanges())
            return;

        if (result.getNewOrder() != null) {
            notifyNewOrder(result.getNewOrder());
            return;
        }
        KDSOrderItemView orderItem = null;
        for (KDSOrderItemView oIVaux : orderItemList) {
            if (oIVaux.getDataContext() != null && oIVaux.getDataContext().getSaleId().equals(saleId)) {
                orderItem = oIVaux;
                break;
            }
        }

        if (orderItem == null) {
            return;
        }

        if (result.isOrderRemoved()) {
            removeOrder(orderItem);
        } else {
            orderItem.notifyOrderLinesChanged(result, doAnimation);
            orderItem.checkNotifications();
            orderItem.checkComments();
        }
    }

    /**
     * The same move is applied to originalList so that clearing a filter keeps it, but only the
     * result from orderList drives the display.
     */
    public void moveOrder(Hsc__ScreenOrderHeader order, HioScreenOrdersMovement movement) {
        moveOrderInList(originalList, order, movement);
        MovementResult result = moveOrderInList(orderList, order, movement);
        if (result == null)
            return;

        // The visible page covers list indices [start, end), and end is capped at the list size on
        // a partial last page.
        int currentPageOrdersStart = (currentPage - 1) * ELEMENTS_PER_PAGE;
        int currentPageOrdersEnd = Math.min(currentPageOrdersStart + ELEMENTS_PER_PAGE, orderList.size());
        // Every index between the old and new positions shifted, so each is checked. Example: at 6
        // per page on page 1, moving index 4 to FIRST reloads cells 0 through 4.
        int initialIndex = Math.min(result.orderIndex, result.destinationPosition);
        int endIndex = Math.max(result.orderIndex, result.destinationPosition);
        List<Hsc__ScreenOrderHeader> updatedPositions = new ArrayList<>();

        for (int i = initialIndex; i <= endIndex; i++) {

            if (i >= currentPageOrdersStart && i < currentPageOrdersEnd) {
                // The order at this index changed, so the visible view in its slot is reloaded.
                orderItemList.get(Math.abs(i - currentPageOrdersStart))
                        .setOrder(
                                orderList.get(i),
                                false
                        );
            }

            Hsc__ScreenOrderHeader o = orderList.get(i);
            // Only orders whose stored position differs are reported to the listener.
            if (o.getPosition() != i) {
                o.setPosition(i);
                updatedPositions.add(o);
            }
        }

        if (!updatedPositions.isEmpty()) {
            listener.updatePositions(updatedPositions);
        }

        // Follows the moved order: moving index 6 at 6 per page goes to page 6 / 6 + 1 = 2.
        int destinationPage = result.destinationPosition / ELEMENTS_PER_PAGE + 1;
        if (destinationPage != currentPage) {
            loadPage(destinationPage);
        }
    }

    /**
     * Clamps currentPage into range and never goes below 1, even when there are no pages.
     */
    public void refreshPages() {
        loadPagesCount();
        loadPage(Math.max(1, Math.min(currentPage, pagesCount)));
    }

    /**
     * The selected flag is not added to selectedOrderGuids, so the next loadOrders clears it
     * again.
     */
    public void jumpToOrder(Hsc__ScreenOrderHeader order) {
        int orderPosition = orderList.indexOf(order);
        if (orderPosition < 0)
            return;

        int destinationPage = orderPosition / ELEMENTS_PER_PAGE + 1;
        if (destinationPage != currentPage) {
            loadPage(destinationPage);
        }

        Hsc__ScreenOrderHeader orderToRefresh = orderList.get(orderPosition);
        orderToRefresh.setSelected(true);
        refreshOrder(orderToRefresh);
    }

    /**
     * Does nothing before any orders exist. A null or empty filter result shows every order rather
     * than none. Matches are by sale id and keep the order of originalList, and the view returns
     * to page 1.
     */
    public void setFilteredOrders(String productId, @Nullable List<Hsc__ScreenOrderHeader> filteredOrders) {
        if (originalList.isEmpty())
            return;

        if (filteredOrders == null || filteredOrders.isEmpty()) {
            // No filter applied
            orderList = new ArrayList<>(originalList);
        } else {
            final Set<String> orderGuids = filteredOrders.stream().map(Hsc__ScreenOrderHeader::getSaleId).collect(Collectors.toSet());
            orderList = originalList.stream().filter(e -> orderGuids.contains(e.getSaleId())).collect(Collectors.toList());
        }

        loadPagesCount();
        loadPage(1);
        updateSelectionFor(productId);
    }

    public void setFilteredStates(Set<Integer> filterStates) {
        this.filterStates = filterStates;
    }

    /**
     * All methods have empty defaults, so implementers override only the events they need.
     */
    public interface OnHioScreenOrderGridListener {
        default void onOrderClicked(Hsc__ScreenOrderHeader order) {
        }

        default void onZoomButtonPressed(Hsc__ScreenOrderHeader order) {
        }

        default void onOrderLineClicked(String saleId, Hsc__ScreenOrderLine orderLine) {
        }

        /**
         * @param movedOrders the orders whose position changed after an order
         *                    was moved or removed.
         */
        default void updatePositions(List<Hsc__ScreenOrderHeader> movedOrders) {
        }
    }

    /**
     * Index of the moved order before and after a move in one list.
     */
    private static class MovementResult {
        public int orderIndex;
        public int destinationPosition;

        public MovementResult(int orderIndex, int destinationPosition) {
            this.orderIndex = orderIndex;
            this.destinationPosition = destinationPosition;
        }
    }
}
