/*
 * Shows a grid of drag-and-drop items on a SurfaceView that a background thread repaints.
 * setDimensions fixes the grid and must run before setItemsSource, which wraps each data item in a
 * DragDropView at its column and row cell, pads the grid with empty cells, and hands the list to a
 * DragDropWindow holding scroll, drag and dirty state. Touch events are forwarded to that window.
 * A 500 ms press switches it to moving an item, a tap toggles selection in single or multi mode,
 * and the listener is told of selection and position changes. DrawThread repaints while the window
 * is dirty or animating, under a read lock that excludes setItemsSource's write lock. Subclasses
 * draw each cell in drawItem.
 */
package icg.android.controls.dragDropViewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppColors;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.FamilyProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class DragDropViewer extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; the null check in surfaceCreated
     * stops a second thread from starting.
     */
    private volatile DrawThread thread = null;

    /**
     * Written only by the draw thread at the start of each loop, to pace frames.
     */
    private long timePrevFrame = 0;

    //static item distributor
    protected int itemWidth = 125;
    protected int itemHeight = 128;

    //basic structure
    protected int rowCount = 0;
    protected int columnCount = 0;
    /**
     * Stays zero until setDimensions runs, and while it is zero setItemsSource returns without
     * changing anything.
     */
    protected int itemsPerPage = 0;

    private int backgroundColor = AppColors.background;

    //item list
    protected List<DragDropView> views;
    private List<IDragDropData> itemsSource;

    //ordered selected items
    private final List<IDragDropData> selectedItems;

    private final DragDropWindow window;

    //color and style for dragged item
    private final Paint linePaint;
    private OnDragDropEventListener listener = null;

    /**
     * setItemsSource rebuilds views under the write lock while the draw thread draws under the
     * read lock, so a frame never sees a half-built list.
     */
    private final ReentrantReadWriteLock dataLock = new ReentrantReadWriteLock();
    private final Lock readLock = dataLock.readLock();
    private final Lock writeLock = dataLock.writeLock();

    public DragDropViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        selectedItems = new ArrayList<>();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        // Dashes are 2 px on and 2 px off; this paint outlines the slot a dragged item started
        // from.
        linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(1);

        views = new ArrayList<>();
        window = new DragDropWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (thread == null) {
            thread = new DrawThread(holder, this);
            thread.setRunning(true);
            thread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // join is retried after each interruption, so this callback returns only once the draw
        // thread has stopped touching the surface.
        boolean retry = true;
        if (thread != null) {
            thread.setRunning(false);
            while (retry) {
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
            thread = null;
        }
    }

    //todo. adapt margins on diferent screens
    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();

        if (param != null) {
            param.setMargins(left, top, 0, 0);
        }
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();

        if (param != null) {
            param.width = width;
            param.height = height;
        }
    }

    public void setDimensions(int numColumns, int numRows, int iWith, int iHeight)
    {
        itemWidth = iWith;
        itemHeight = iHeight;

        columnCount = numColumns;
        rowCount = numRows;
        itemsPerPage = columnCount * rowCount;

        // For example, 4 columns of 125 px give 500 + 45 = 545 px, and 3 rows of 128 px give 384
        // px, plus a scaled 10 px in height.
        int panelWidth = (itemWidth * columnCount) + 45;
        int panelHeight = itemHeight * rowCount;

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (param != null) {
            param.width = panelWidth;
            param.height = panelHeight + ScreenHelper.getScaled(10);
        }
    }

    private boolean isMultiSelection = false;

    public void setMultiSelection(boolean isMultiSelection) {
        this.isMultiSelection = isMultiSelection;
    }


    public int getScroll() {
        return window.getCurrentScroll();
    }


    /**
     * Marking the window dirty makes the draw thread repaint at the new offset on its next loop.
     */
    public void setScroll(int scrollPosition) {
        window.setCurrentScroll(scrollPosition);
        window.isDirty = true;
    }

    public void scrollToBottom() {
        window.scrollToBottom();
        window.isDirty = true;
    }

    public List<IDragDropData> getSelectedItems() {
        return selectedItems;
    }

    public List<IDragDropData> getTopItemsOrdered() {
        return window.getTopItemsOrdered();
    }

    public List<IDragDropData> getItemsOrdered() {
        return window.getItemsOrdered();
    }

    public void setItemsSource(List<IDragDropData> itemsSource) {
        writeLock.lock();
        try {
            if (itemsPerPage == 0)
                return;

            this.itemsSource = itemsSource;
            this.views.clear();
            this.selectedItems.clear();
            // Cleared so the window keeps no reference to a view from the discarded list.
            this.window.viewToDrag = null;

            int col = 0;
            int row = 0;
            DragDropView newView;

            //create view-by-view
            for (IDragDropData item : itemsSource) {
                newView = new DragDropView();
                // Pixel position is column times itemWidth and row times itemHeight; with 125 px
                // items, the third item sits at column 2, row 0, which is x = 250, y = 0.
                newView.setMapPosition(col, row, itemWidth, itemHeight);
                newView.isSelected = false;
                newView.setDataContext(item);

                this.views.add(newView);

                //move the mapper position
                col++;
                if (col == columnCount) {
                    col = 0;
                    row++;
                }
            }

            //complete last row with invisible items
            //bottom panel control
            int requiredOthers = (columnCount * rowCount);
            // Padding example for a 4 x 3 grid (12 cells). With 5 items the loop ends at column 1,
            // row 1; 5 < 12, so 7 empty cells fill the grid. With 14 items it ends at column 2,
            // row 3, so 4 - 2 = 2 empty cells finish that row. With 12 items column is 0, so no
            // padding is added. Empty cells have no data context.
            if (itemsSource.size() < requiredOthers || col != 0) {
                //just the real rows
                if (itemsSource.size() < requiredOthers)
                    requiredOthers = columnCount * rowCount - itemsSource.size();

                //create empty slots
                else
                    requiredOthers = columnCount - col;

                //add others holders to fill the last row
                for (int i = 1; i <= requiredOthers; i++) {
                    newView = new DragDropView();
                    newView.setMapPosition(col, row, itemWidth, itemHeight);

                    this.views.add(newView);

                    //move the mapper position
                    col++;
                    if (col == columnCount) {
                        col = 0;
                        row++;
                    }
                }
            }

            // After padding, column is back at 0 in every case, so row equals the number of grid
            // rows held in views.
            window.initialize(this.views, columnCount, rowCount, row, itemWidth, itemHeight);
            window.isDirty = true;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public List<IDragDropData> getItemsSource() {
        return itemsSource;
    }

    public void selectAll() {
        if (views == null || selectedItems == null)
            return;

        // Top items, bottom items and empty padding cells are skipped, and contains keeps each
        // item in selectedItems only once.
        for (DragDropView view : views) {
            if (!view.hasDataContex() || view.dataContext.isTopItem() || view.dataContext.isBottomItem())
                continue;

            view.isSelected = true;
            if (!selectedItems.contains(view.dataContext))
                selectedItems.add(view.dataContext);
        }
        invalidate();
    }

    public void selectAllProductsInList(List<Integer> productsIdToSelect) {

        if (views == null || selectedItems == null)
            return;

        // Every view with data must hold a FamilyProduct, because each one is cast before its
        // productId is checked.
        for (DragDropView view : views) {
            if (!view.hasDataContex())
                continue;

            FamilyProduct variableProduct = (FamilyProduct) view.dataContext;
            if (productsIdToSelect.contains(variableProduct.productId)) {
                view.isSelected = true;
                if (!selectedItems.contains(view.dataContext))
                    selectedItems.add(view.dataContext);

            }
        }
        invalidate();
    }

    public void selectNone() {
        if (views == null || selectedItems == null)
            return;

        //quick deselect
        for (DragDropView view : views) {
            // Empty padding cells are left as they are. No listener event is raised, and refresh
            // only marks the window for repaint.
            if (view.hasDataContex())
                view.isSelected = false;
        }
        selectedItems.clear();
        refresh();
    }

    public void selectFirst() {
        // In single mode all other selections are cleared first. View 0 is marked selected and
        // reported to the listener even if it was already selected.
        if (!views.isEmpty()) {
            DragDropView view = views.get(0);

            //fast clear if the mode is single
            if (!isMultiSelection)
                selectNone();

            view.isSelected = true;
            if (!selectedItems.contains(view.dataContext))
                selectedItems.add(view.dataContext);

            sendSelectionChanged(view.dataContext, true);
        }
    }

    public void selectItem(Object item) {
        if (!views.isEmpty()) {
            // Items are matched by reference, not equals. Only the first matching view that is not
            // yet selected changes, and an already selected item raises no event.
            for (DragDropView view : views) {
                //has a not yet selected view with the item been found?
                if (view.dataContext == item && !view.isSelected) {
                    //fast clear if the mode is single
                    if (!isMultiSelection)
                        selectNone();

                    view.isSelected = true;
                    if (!selectedItems.contains(view.dataContext))
                        selectedItems.add(view.dataContext);

                    sendSelectionChanged(view.dataContext, true);
                    return;
                }
            }
        }
    }

    public boolean isInAnimation() {
        return window.isInAnimation;
    }

    public void refresh() {
        window.isDirty = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The draw thread passes in whatever lockCanvas returned, which can be null when the
        // surface is unavailable.
        if (canvas == null)
            return;

        DragDropView viewToDrag;

        //check the list state and mark as dirty is something has changed. 
        window.checkForDirtyItems();

        // The canvas is cleared and redrawn only when the window is dirty; otherwise the frame is
        // left as it was.
        if (window.isDirty) {
            //clear canvas
            canvas.drawColor(backgroundColor);

            //zone to be drawn
            if (views != null) {
                viewToDrag = window.viewToDrag;

                //just dragging item while the dragging has been authorized
                if (!window.isDraggingItem)
                    viewToDrag = null;

                //draw items but to be dragged item
                for (DragDropView view : views) {
                    if (view != viewToDrag)
                        drawItem(canvas, view, view.currentPosition.x, view.currentPosition.y + window.getCurrentScroll());
                }

                //dragged item
                if (viewToDrag != null)
                    drawDraggingItem(canvas, viewToDrag);
            }
        }

        if (!window.isInAnimation)
            window.isDirty = false;
    }

    //drag
    private void drawDraggingItem(Canvas canvas, DragDropView dragView) {
        if (dragView == null)
            return;

        //empty slot
        if (dragView.startPosition != null && window.isDraggingStarted)
            canvas.drawRect(dragView.startPosition.x + 2, dragView.startPosition.y + 2 + window.getCurrentScroll(), dragView.startPosition.x + itemWidth - 2, dragView.startPosition.y + itemHeight - 4 + window.getCurrentScroll(), linePaint);

        //the item
        drawItem(canvas, dragView, dragView.currentPosition.x, dragView.currentPosition.y + window.getCurrentScroll());
    }

    /**
     * Created on the thread that builds the view, so the long-press runnable runs on that thread.
     */
    final Handler longPressHandler = new Handler();

    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            window.setMovingItem();
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                //touching down
                window.initializeDrag(currentX, currentY);

                //detect item long pressing for moving mode
                if (this.isEnabled()) {
                    // If no drag starts and no UP or CANCEL arrives within 500 ms,
                    // window.setMovingItem runs.
                    longPressHandler.postDelayed(longPressRunnable, 500);
                }
                break;

            case MotionEvent.ACTION_MOVE: //touching in movement

                window.drag(currentX, currentY);

                //there's a motion, maybe...
                if (window.isDraggingStarted) {
                    //clear callback for long pressing item dragger
                    longPressHandler.removeCallbacks(longPressRunnable);

                    // While an item drag is active on a bottom item, dragStop is called right away
                    // at the current y.
                    if (window.isDraggingItem && window.viewToDrag != null && window.viewToDrag.hasDataContex() && window.viewToDrag.dataContext.isBottomItem()) {
                        window.dragStop(currentY);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                longPressHandler.removeCallbacks(longPressRunnable);
                // Runs before dragStop, while the window still holds the touched view and the drag
                // flags of this gesture.
                checkSelectionOnTouchUp();

                if (window.isDraggingItem)
                    sendPositionChanged();

                window.dragStop(currentY);

                break;

            case MotionEvent.ACTION_CANCEL:
                longPressHandler.removeCallbacks(longPressRunnable);
                window.dragCancel();
                break;
        }
        // Returning true for ACTION_DOWN is what lets this view receive the rest of the gesture.
        return true;
    }

    private void checkSelectionOnTouchUp() {
        //item touch-up after touched-down
        DragDropView view = window.viewToDrag;

        // Only a touch on a view that never started dragging counts as a tap.
        if (view == null || window.isDraggingStarted)
            return;

        window.isDirty = true;

        //touching system items, nothing to do when it has no dragging
        if (view.dataContext.isTopItem() || view.dataContext.isBottomItem()) {
            //selection behavior
            view.isSelected = false;

            //raise selection change
            sendSelectionChanged(view.dataContext, true);
            return;
        }

        // Single-mode example: tapping the selected item clears it, leaving nothing selected;
        // tapping an unselected item makes it the only selection.
        if (!isMultiSelection) {
            boolean selected = view.isSelected;
            selectNone();

            //only change the selection when it has been deselected previously
            view.isSelected = !selected;
            if (view.isSelected)
                selectedItems.add(view.dataContext);
        } else {
            //as long as selectedItems has references we have to remove them at the time
            //the erasing code is implemented in here to speed up the process instead just call 
            //selectNone
            if (selectedItems.contains(view.dataContext)) {
                // Multi mode toggles the tapped item alone, without disturbing other selections.
                selectedItems.remove(view.dataContext);
                view.isSelected = false;
            } else {
                selectedItems.add(view.dataContext);
                view.isSelected = true;
            }
        }

        //raise selection change when the mode is single mode (View Events)
        sendSelectionChanged(view.dataContext, view.isSelected);
        window.isDirty = true;
    }

    public void setOnDragDropEventListener(OnDragDropEventListener listener) {
        this.listener = listener;
    }

    /**
     * Protected so that subclasses can raise the same event.
     */
    protected void sendSelectionChanged(IDragDropData data, boolean selected) {
        if (listener != null)
            listener.onSelectionChanged(this, data, selected);
    }

    private void sendPositionChanged() {
        if (listener != null)
            listener.onPositionChanged(this);
    }

    //overridable info
    protected abstract void drawItem(Canvas canvas, DragDropView viewToDraw, int x, int y);

    class DrawThread extends Thread {

        private final SurfaceHolder surfaceHolder;
        private final DragDropViewer listView;
        /**
         * volatile so that a false written by surfaceDestroyed on the UI thread is seen by the
         * loop.
         */
        private volatile boolean run = false;

        public DrawThread(SurfaceHolder surfaceHolder, DragDropViewer listView) {
            this.surfaceHolder = surfaceHolder;
            this.listView = listView;
        }

        public void setRunning(boolean run) {
            this.run = run;
            if (!run)
                System.out.println("Running FALSE");
        }

        @Override
        public void run() {
            Canvas canvas;

            while (run) {
                //setting the frame rate
                long timeSleep = System.currentTimeMillis() - timePrevFrame;
                if ((timeSleep < 16) && (timeSleep > 0)) {
                    try {
                        Thread.sleep(16 - timeSleep);
                    } catch (InterruptedException ignored) {

                    }
                }
                // Updated before the idle check, so a pass that draws nothing is still paced to
                // about 16 ms per loop.
                timePrevFrame = System.currentTimeMillis();

                //wait delay is over

                //if anything to repaint
                if (!listView.window.isDirty && !listView.window.isInAnimation)
                    continue;

                canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas(null);
                    // Drawing holds the holder's monitor and then the read lock, so setItemsSource
                    // cannot swap the views mid-frame.
                    synchronized (surfaceHolder) {
                        try {
                            readLock.lock();
                            listView.onDraw(canvas);
                        } finally {
                            readLock.unlock();
                        }
                    }
                } finally {
                    // unlockCanvasAndPost runs in finally, so a locked canvas is posted even if
                    // onDraw throws.
                    if (canvas != null)
                        surfaceHolder.unlockCanvasAndPost(canvas);
                }

            }
        }
    }

}
