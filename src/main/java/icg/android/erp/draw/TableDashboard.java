package icg.android.erp.draw;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.Selector.GenericSelector;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.attributes.AttributeSource;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.dimensions.Action;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.images.ImageRequest;
import icg.android.erp.classes.images.ImageResponse;
import icg.android.erp.classes.images.PkValue;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.FrontendHeader;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.update.SaveTranslationAttribute;
import icg.android.erp.classes.update.TaxUpdate;
import icg.android.erp.classes.update.UpdateFieldPetition;
import icg.android.erp.classes.update.UpdateFieldResult;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.ColumnGroup;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.dialogs.ActionsPopup;
import icg.android.erp.dialogs.ColumnSortPopup;
import icg.android.erp.dialogs.FilterTypePopup;
import icg.android.erp.dialogs.ImageDialog;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Formatter;
import icg.android.erp.utils.ImageLoad;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view and every piece of selection, editing and paging state for a single Table
 * component. It is registered as the listener of its own date and time picker dialogs, so a chosen
 * date or time comes back to onDateSet and onTimeSet here, which finish the edit of the cell that
 * editingIndex points at.
 */
public class TableDashboard implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Set as the content description of every non-editable text, numeric or date cell in drawCell;
     * selectNextCell treats a cell whose content description is null as editable and skips the
     * others.
     */
    private static final String NOT_EDITABLE = "disabled";
    /**
     * Pixel sizes are scaled once when the class is loaded, so every table drawn uses the same
     * row, header and bar heights; initialize subtracts these from the table height to size the
     * scrolling area.
     */
    private static final int DATES_HEIGHT = ScreenHelper.getScaled(30);
    private static final int SEPARATOR_HEIGHT = ScreenHelper.getScaled(7);
    private static final int TOTALS_HEIGHT = ScreenHelper.getScaled(38);
    private static final int ROW_HEIGHT = ScreenHelper.getScaled(43);
    private static final int SELECTOR_WIDTH = ScreenHelper.getScaled(32);
    private static final int COLUMN_NUMBER_WIDTH = ScreenHelper.getScaled(42);
    private static final int FILTER_HEIGHT = ScreenHelper.getScaled(42);
    /**
     * Cell roles passed to drawCell as cellType; they decide backgrounds, padding and which
     * checkbox behaviour a cell gets, separately from the control type.
     */
    private static final int CELL_TYPE_ROW = 2;
    private static final int CELL_TYPE_FILTER = 5;

    //Types of cells;
    private static final int CELL_TYPE_HEADER = 1, CELL_TYPE_TOTALS = 3, CELL_TYPE_TOTALS_FULL = 4;

    //Control types of the cells
    private static final int CELL_POSITION = 0;
    /**
     * Control types passed to drawCell as controlType. drawRow also assigns the bare literals 3, 4
     * and 5 for Boolean, Binary and Date columns, which equal CELL_BOOLEAN, CELL_IMAGE and
     * CELL_DATETIME, so renumbering these constants would desynchronise that code.
     */
    private static final int CELL_NUMERIC = 1;
    private static final int CELL_TEXT = 2;
    private static final int CELL_BOOLEAN = 3;
    private static final int CELL_IMAGE = 4;
    private static final int CELL_DATETIME = 5;

    //Exclusive type for checkbox
    private static final int CELL_CHECKBOX = -1;
    /**
     * Model of the component: columns, filters, links, paging counters and the current query whose
     * rows and totals the grid mirrors.
     */
    private final Table table;
    /**
     * Host activity; used as the Android context, for UI-thread posting, for starting selector
     * activities, showing popups and errors, and for the web calls behind filters, links and
     * deletes.
     */
    private final Dashboards con;
    /**
     * Not final because createMetadataHeader replaces it with 34 scaled pixels per metadata header
     * level and moves the scroll view by the difference.
     */
    private int HEADER_HEIGHT = ScreenHelper.getScaled(38);
    /**
     * Rows attached to scrollableLayout, in display order; position i holds the layout for query
     * row i. Queued rows live in pagesToAdd until the scroll listener moves them here.
     */
    private final List<LinearLayout> pageRows = new ArrayList<>();
    /**
     * Raised around programmatic setChecked calls so the checkbox listeners return immediately
     * instead of changing selectedRows or sending an update to the server.
     */
    private boolean checkedAutomatically = false;
    /**
     * The cell (or filter cell) being edited. Click and touch handlers set it; host callbacks read
     * it to know which view to update; clearEdition resets it together with editingIndex.
     */
    private View editingView = null;
    /**
     * Zero-based index into table.getColumns() of the edited column, or -1 when nothing is being
     * edited; it equals the data cell index in the row minus one (row values start at 1).
     */
    private int editingIndex = -1;
    private LinearLayout totalsLay, headerLay, filtersLayout, layTableName;
    private RelativeLayout loadingLayout;
    /**
     * Columns currently hidden. For flat headers it holds header positions (index in query
     * headers, 1 for the first data column); the metadata path fills it with header positions and
     * 1-based data column numbers.
     */
    private final List<Integer> hiddenColumns = new ArrayList<>();
    /**
     * Pages drawn by the background loader but not yet attached; each inner list is one page of
     * row layouts in order, consumed from the front by the scroll listener.
     */
    private final List<List<LinearLayout>> pagesToAdd = new ArrayList<>();
    /**
     * Cooperative cancel flag. Background page, image and sort loops check it between steps and
     * return, so setting it makes them stop without waiting.
     */
    private boolean stopLoading = false;
    private CheckBox headerCheckbox;
    /**
     * 1-based line numbers (row tags) picked with the row checkboxes, or the single selected line
     * for sort and delete when checkboxes are off. Update petitions send all of them as ordinals.
     */
    private final List<Integer> selectedRows = new ArrayList<>();
    /**
     * True from a header tap that re-sorts until the delayed callback in updateAndRefresh; while
     * set, header touch listeners return false and ignore further taps.
     */
    private boolean sorting = false;
    private TextView columnHeader;
    /**
     * Backgrounds the selected line's cells had before being highlighted, by child index, so
     * selectLine can put them back when another line is chosen.
     */
    private final List<Drawable> previousCellDrawable = new ArrayList<>();
    /**
     * Currently selected row layout. Several paths assign a fresh, detached LinearLayout here so
     * that indexOf returns -1 and the next selection is always treated as a change.
     */
    private LinearLayout selectedLine = null;
    private RelativeLayout scrollableLayout;
    /**
     * Id of the active column group; a column is visible when its group id is 0 or equals this
     * value. createButton sets it to the first group's id.
     */
    private int selectedColumnGroup;
    private final List<Button> btnGroups = new ArrayList<>();
    /**
     * Width taken by the checkbox and row-number cells at the left of header and rows;
     * calculateDefaultColumnWidth subtracts it from the space shared between columns.
     */
    private int leftHeaderMargin = 0;
    private ColumnSortPopup columnSortPopup;
    /**
     * The first row added to pageRows, used by selectFirstLine after a refresh when no earlier
     * selection can be restored.
     */
    private LinearLayout firstLine = null;
    private ScrollView scroll;
    /**
     * Number of query rows already turned into layouts (attached or queued); the next page is cut
     * from the query rows starting at this index.
     */
    private int pageRowsInserted = 0;
    /**
     * Single-flight guard for the page loader: loadPagesBackground returns while a load runs, and
     * loadPages clears it in its finally block.
     */
    private boolean isLoadingPages = false;
    /**
     * Guard for the single image worker; while true, new ImageLoad jobs are only queued in
     * pendingImageLoads and the running worker drains the queue.
     */
    private boolean isLoadingImages = false;
    private final List<ImageLoad> pendingImageLoads = new ArrayList<>();
    private ImageDialog imageDialog;
    /**
     * Date picked in the date dialog at midnight; for Datetime columns onTimeSet adds the hour and
     * minute before sending it.
     */
    private Calendar selectedDate;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    private RelativeLayout block;
    /**
     * Leaf headers of the metadata header tree, in column order. When non-empty, data value i of a
     * row (i starting at 1) is described by valueHeaders.get(i - 1) instead of query header i.
     */
    private final List<FrontendHeader> valueHeaders = new ArrayList<>();
    /**
     * Attribute id of the filter being edited, or its metric id when the column has no attribute;
     * isLastFilterAMetric records which of the two it is. applyFilter matches filter conditions by
     * this id.
     */
    private int lastFilterKeyId = 0;
    private boolean isLastFilterAMetric = false;
    /**
     * Type name of the column whose filter is being edited ("String", "Date", "Boolean", numeric
     * types...); chooses the icons and formatting in applyFilter and changeFilterType.
     */
    private String lastFilterType = "";
    private FilterTypePopup filterTypePopup;
    /**
     * Set on ACTION_DOWN in a filter cell and cleared on ACTION_CANCEL, so that only a press that
     * was not taken over by scrolling opens a filter editor on ACTION_UP.
     */
    private boolean pressingFitler = false;
    /**
     * Container for the metadata header TextViews, which are placed with absolute margins; created
     * on first use and emptied on each rebuild.
     */
    private RelativeLayout metaLayout = null;
    /**
     * Last value applied to each filter, keyed by the filter cell's view id; changeFilterType
     * reapplies it when only the operator changes.
     */
    private final SparseArray<String> filterValue = new SparseArray<>();
    /**
     * View id (not a position) of the filter cell being edited, used as the key into filterValue.
     */
    private int lastFilterValueIndex = -1;
    /**
     * Horizontal rules: the first one, drawn under the header, anchors the loading overlay; the
     * second sits above the totals bar. recalculateTableWidth keeps both as wide as the table.
     */
    private final List<LinearLayout> separators = new ArrayList<>();
    /**
     * Tracks whether the finger moved more than 10 scaled pixels since ACTION_DOWN on a text cell;
     * a moved gesture does not trigger the call, mail or map action.
     */
    private boolean specialActionCancelled = false;
    private float specialActionX = 0, specialActionY = 0;
    private final int buttonsHeight = ScreenHelper.getScaled(44);
    private LinearLayout container;
    /**
     * Mirrors the loading overlay; while true the horizontal scroll view's touch listener consumes
     * every event so the table cannot be scrolled sideways.
     */
    private boolean isLoading = false;
    /**
     * Time of the last ACTION_DOWN on a header; a release more than 500 ms later opens the sort
     * popup instead of cycling the sort direction.
     */
    private long lastColumnDownEvent = 0;

    /**
     * Only stores its collaborators; no view exists until initialize() is called, and most methods
     * depend on the views it creates.
     */
    public TableDashboard(Table table, Dashboards con) {
        this.table = table;
        this.con = con;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Zero-based position of the selected line among attached rows, or -1 when the selection is a
     * detached placeholder or a queued row; sendUpdatePetition writes the new value into the query
     * row at this index.
     */
    public int getSelectedLineIndex() {
        return pageRows.indexOf(selectedLine);
    }

    /**
     * Builds the full view tree. The order matters: toolbars and the date row reduce the available
     * height first, the header and its separator must exist before the loading overlay (placed
     * BELOW separators.get(0)), filters and rows come next, and the totals bar and table width are
     * set before images and further pages start loading in the background.
     */
    public void initialize() {
        table.setStopLoadingPages(false);
        initializeDialogs();
        RelativeLayout.LayoutParams lay;

        // The rows' scroll view starts under the header, its separator and a 2-pixel gap.
        int topMargin = HEADER_HEIGHT + SEPARATOR_HEIGHT + ScreenHelper.getScaled(2);
        // Height left for rows: the table height minus the top offset, the outer margin and 2
        // pixels; each optional bar below subtracts its own height. For example a 500 px table
        // with a 38 px header and 7 px separator starts with 500 - 47 - MARGIN - 2.
        int height = table.getHeightPerc() - topMargin - DashboardsController.MARGIN - ScreenHelper.getScaled(2);
        container = new LinearLayout(con);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(DashboardsController.MARGIN / 2, 0, 0, 0);
        lay = new RelativeLayout.LayoutParams(table.getWidthPerc(), table.getHeightPerc());
        lay.setMargins(table.getPosXPerc(), table.getPosYPerc(), 0, 0);
        container.setLayoutParams(lay);


        HorizontalScrollView horizontalScroll = new HorizontalScrollView(con);
        horizontalScroll.setId(Utils.generateViewId());
        lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        horizontalScroll.setLayoutParams(lay);
        // Returning isLoading consumes all touches while the loading overlay is up and lets them
        // through otherwise.
        horizontalScroll.setOnTouchListener((v, event) -> isLoading);


        // One toggle button per column group in its own row; createButton marks the first one as
        // selected and sets selectedColumnGroup from it.
        if (!table.getColumngroups().isEmpty()) {
            RelativeLayout parent = new RelativeLayout(con);
            parent.setId(Utils.generateViewId());
            lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonsHeight);
            parent.setPadding(0, ScreenHelper.getScaled(5), 0, 0);
            parent.setLayoutParams(lay);
            container.addView(parent);


            for (ColumnGroup cg : table.getColumngroups()) {
                btnGroups.add(createButton(cg.getName(), cg.getId(), parent));
            }
            // The group buttons take one button row of height from the rows area.
            height -= buttonsHeight;
        }

        // The Up and Down buttons are only needed when at least one column shows sort controls, so
        // the loop stops at the first such column.
        boolean thereIsSortableColumns = false;
        for (Column column : table.getColumns()) {
            if (column.showSortedControls()) {
                thereIsSortableColumns = true;
                break;
            }
        }

        // A second toolbar appears only for editable tables that are detail tables or have
        // sortable columns; its buttons are chained left to right through lastBtn.
        if ((table.getIsDetail() || thereIsSortableColumns) && table.getEditable()) {
            RelativeLayout parent = new RelativeLayout(con);
            parent.setId(Utils.generateViewId());
            lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonsHeight);
            parent.setPadding(0, ScreenHelper.getScaled(5), 0, 0);
            parent.setLayoutParams(lay);
            container.addView(parent);

            Button lastBtn = null;
            if (table.getIsDetail()) {
                lastBtn = createDetailButton(true, lastBtn, parent);
                lastBtn = createDetailButton(false, lastBtn, parent);
            }
            if (thereIsSortableColumns) {

                // For detail tables the sort buttons continue to the right of Remove; otherwise Up
                // starts the row with the left margin.
                if (table.getIsDetail()) {
                    lastBtn = createSortButton(true, lastBtn, parent);
                    createSortButton(false, lastBtn, parent);
                } else {
                    lastBtn = createSortButton(true, null, parent);
                    createSortButton(false, lastBtn, parent);
                }
            }
            height -= buttonsHeight;
        }

        //Dates label
        if (drawDateFilter())
            height -= DATES_HEIGHT;

        // Added after the toolbars and the optional date row, so in the vertical container the
        // grid sits below them.
        container.addView(horizontalScroll);

        block = new RelativeLayout(con);
        // The block takes the table's own id instead of a generated one.
        block.setId(table.getId());
        block.setBackgroundColor(Color.TRANSPARENT);
        lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        block.setLayoutParams(lay);
        horizontalScroll.addView(block);


        // Without a totals bar the rows move half a margin lower here, and later the scroll view
        // is translated up by the same half margin.
        if (!table.getShowTotals())
            topMargin += DashboardsController.MARGIN / 2;

        // The filter row sits between the header and the rows, so it pushes the rows down and
        // shrinks their area by FILTER_HEIGHT.
        if (table.getShowFilters()) {
            topMargin += FILTER_HEIGHT;
            height -= FILTER_HEIGHT;
        }

        if (table.getShowTotals()) {
            height -= (TOTALS_HEIGHT + SEPARATOR_HEIGHT);
        }

        scroll = new ScrollView(con);
        scroll.setId(Utils.generateViewId());
        lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lay.topMargin = topMargin;
        scroll.setLayoutParams(lay);
        // When the bottom of the content is reached (diff <= 0) and a page is queued, that page's
        // layouts are attached, appended to pageRows, their images are requested using the same
        // index range of the query rows, the page is dequeued, and the next page is loaded if any
        // remain. For example with 50 attached rows and a queued page of 50, query rows 50 to 99
        // are sent to the image loader with offset 50.
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            View view = scroll.getChildAt(scroll.getChildCount() - 1);

            int diff = (view.getBottom() - (scroll.getHeight() + scroll.getScrollY()));

            if (diff <= 0 && !pagesToAdd.isEmpty() && !pagesToAdd.get(0).isEmpty()) {
                try {
                    for (LinearLayout row : pagesToAdd.get(0)) {
                        scrollableLayout.addView(row);
                    }
                    scrollableLayout.invalidate();
                    int currentIndex = pageRows.size();
                    pageRows.addAll(pagesToAdd.get(0));
                    LoadImagesIfNecessary(table.getQuery().getRows().subList(currentIndex, currentIndex + pagesToAdd.get(0).size()), currentIndex);
                    pagesToAdd.remove(0);

                    if (table.getCurrentPage() < table.getTotalPages() && !isLoadingPages) {
                        loadPagesBackground(false);
                    }

                } catch (IllegalArgumentException ex) {
                    //Ignored
                } catch (Exception ex) {
                    con.showError(ex.getMessage(), ex);
                }
            }
        });
        block.addView(scroll);


        // A RelativeLayout rather than a vertical list: each row places itself with a top margin
        // computed from its line number in drawRow.
        scrollableLayout = new RelativeLayout(con);
        scrollableLayout.setId(Utils.generateViewId());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollableLayout.setLayoutParams(lp);
        scrollableLayout.setPadding(0, 0, 0, ScreenHelper.getScaled(5));
        scroll.addView(scrollableLayout);


        // The header width includes the checkbox and row-number cells and is reused for the
        // separators and the overall table width.
        int totalWitdth = drawHeader();
        drawSeparator(true, totalWitdth);


        loadingLayout = new RelativeLayout(con);
        loadingLayout.setId(Utils.generateViewId());
        loadingLayout.setBackgroundColor(ContextCompat.getColor(con, R.color.background));
        lay = new RelativeLayout.LayoutParams(table.getWidthPerc(), height);
        // The overlay covers the rows area below the header separator; its touch listener returns
        // true so rows under it receive no taps while pages load.
        lay.addRule(RelativeLayout.BELOW, separators.get(0).getId());
        lay.height = height + SEPARATOR_HEIGHT;
        loadingLayout.setLayoutParams(lay);
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.setOnTouchListener((v, event) -> true);
        block.addView(loadingLayout);

        ProgressBar loading = new ProgressBar(con);
        loading.setId(Utils.generateViewId());
        loadingLayout.addView(loading);
        loading.setIndeterminate(true);

        lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int size = ScreenHelper.getScaled(60);
        // The spinner is limited to 60 scaled pixels square when the overlay is large enough; in a
        // smaller table it keeps MATCH_PARENT and fills the overlay.
        if (table.getWidthPerc() >= size && height > size) {
            lay.width = size;
            lay.height = size;
        }
        lay.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading.setLayoutParams(lay);

        if (table.getShowFilters()) {
            drawFilter();
        }

        // Draws the rows already present in the query (the first page) and attaches them directly.
        for (int i = 0; i < table.getQuery().getRows().size(); i++) {
            drawRow(i, table.getQuery().getRows().get(i), true);
        }


        if (table.getShowTotals()) {
            drawSeparator(false, totalWitdth);
            drawTotals();
        } else
            scroll.setTranslationY(-DashboardsController.MARGIN / 2f);

        // One margin is added so the last column is not flush with the edge of the block.
        recalculateTableWidth(totalWitdth + DashboardsController.MARGIN);

        // Offset 0 because these rows occupy pageRows from the start.
        LoadImagesIfNecessary(table.getQuery().getRows(), 0);

        // Remaining pages are fetched in the background and the overlay stays up until loadPages
        // hides it in its finally block.
        if (table.getShowPagination() && table.getTotalPages() > 1) {
            loadPagesBackground(true);
            showLoading(true);
        }
    }

    /**
     * Selecting through rowClic also notifies linked controls of the chosen row.
     */
    private void selectFirstLine() {
        if (firstLine != null)
            rowClic(firstLine);
    }

    /**
     * A 1-pixel rule: previous=true places it under the header; otherwise it is aligned to the
     * bottom of the block and translated up by the totals height plus separator, so it sits above
     * the totals bar.
     */
    private void drawSeparator(boolean previous, int width) {
        LinearLayout sep = new LinearLayout(con);
        sep.setId(Utils.generateViewId());
        block.addView(sep);
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(width, ScreenHelper.getScaled(1));
        if (previous) {
            lay.addRule(RelativeLayout.BELOW, headerLay.getId());
        } else {
            lay.setMargins(DashboardsController.MARGIN, 0, DashboardsController.MARGIN, 0);
            sep.setTranslationY(-TOTALS_HEIGHT - SEPARATOR_HEIGHT);
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        sep.setLayoutParams(lay);
        sep.setBackgroundColor(ContextCompat.getColor(con, R.color.table_border));
        separators.add(sep);
    }

    /**
     * Creates the sort, actions and filter-type popups on the activity's base layout, all
     * reporting their choices to the host, and the shared date and time pickers. The pickers are
     * built on the UI thread, start at the current date and time, and use a 24-hour clock unless
     * the language id is 2.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initializeDialogs() {
        columnSortPopup = new ColumnSortPopup(con, null);
        columnSortPopup.setOnMenuSelectedListener(con);
        columnSortPopup.setSize(ScreenHelper.getScaled(275), ScreenHelper.getScaled(250));
        con.addToBaseLayout(columnSortPopup);
        columnSortPopup.hide();

        imageDialog = con.getImageDialog();

        ActionsPopup actionsDialog = new ActionsPopup(con, null);
        actionsDialog.setOnMenuSelectedListener(con);
        actionsDialog.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(475));
        con.addToBaseLayout(actionsDialog);
        actionsDialog.hide();

        filterTypePopup = new FilterTypePopup(con, null);
        filterTypePopup.setOnMenuSelectedListener(con);
        con.addToBaseLayout(filterTypePopup);

        con.runOnUiThread(() -> {
            Calendar cal = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(con, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            timePickerDialog = new TimePickerDialog(con, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), MsgCloud.getLanguageId() != 2);
        });
    }

    /**
     * The first button added to an empty parent gets the left margin, the selected colours and
     * becomes selectedColumnGroup; later ones are placed RIGHT_OF the last entry of btnGroups, so
     * the caller must add each returned button to btnGroups before creating the next. The group id
     * is kept in the tag and read back on click.
     */
    private Button createButton(String text, int id, RelativeLayout parent) {
        Button btn = new Button(con);
        btn.setAllCaps(false);
        btn.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonsHeight - Dashboards.PADDING - Dashboards.PADDING / 2);
        lay.rightMargin = ScreenHelper.getScaled(5);
        lay.topMargin = DashboardsController.MARGIN;
        if (parent.getChildCount() > 0) {
            btn.setTextColor(Color.GRAY);
            lay.addRule(RelativeLayout.RIGHT_OF, btnGroups.get(btnGroups.size() - 1).getId());
            Utils.setBackgoundAndBorder(btn, Color.TRANSPARENT, ContextCompat.getColor(con, R.color.table_border));
        } else {
            lay.leftMargin = DashboardsController.MARGIN;
            btn.setTextColor(Color.WHITE);
            Utils.setBackgoundAndBorder(btn, ContextCompat.getColor(con, R.color.table_text_sorted), ContextCompat.getColor(con, R.color.table_text_sorted));
            selectedColumnGroup = id;
        }
        btn.setLayoutParams(lay);
        btn.setText(text);
        btn.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
        btn.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
        btn.setTag(id);
        parent.addView(btn);
        // Restyles every group button on each click; changeSelectedGroup runs only when a group is
        // already selected and the tapped one is different, so tapping the active group does
        // nothing else.
        btn.setOnClickListener(v -> {
            for (Button b : btnGroups) {
                if (b == v) {
                    Utils.setBackgoundAndBorder(b, ContextCompat.getColor(con, R.color.table_text_sorted), ContextCompat.getColor(con, R.color.table_text_sorted));
                    b.setTextColor(Color.WHITE);
                    int groupId = Integer.parseInt(b.getTag().toString());
                    if (selectedColumnGroup != 0 && selectedColumnGroup != groupId)
                        changeSelectedGroup(groupId);
                } else {
                    Utils.setBackgoundAndBorder(b, Color.TRANSPARENT, ContextCompat.getColor(con, R.color.table_border));
                    b.setTextColor(Color.GRAY);
                }
            }
        });
        return btn;
    }

    @SuppressLint("ClickableViewAccessibility")
    private Button createDetailButton(Boolean isAdd, Button lastBtn, RelativeLayout parent) {
        Button btn = new Button(con);
        btn.setAllCaps(false);
        btn.setId(Utils.generateViewId());
        int size = buttonsHeight - Dashboards.PADDING - Dashboards.PADDING / 2;
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        Drawable btnIcon;
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setTextColor(0xFF555555);
        if (isAdd) {
            lay.leftMargin = DashboardsController.MARGIN;
            btn.setText(MsgCloud.getMessage("Add"));
            btnIcon = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_new);
        } else {
            lay.addRule(RelativeLayout.RIGHT_OF, lastBtn.getId());
            btn.setText(MsgCloud.getMessage("Remove"));
            btnIcon = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_delete);
        }
        // The cast requires the library icon to be a BitmapDrawable.
        Bitmap btnBitmap = ((BitmapDrawable) btnIcon).getBitmap();
        Drawable d = new BitmapDrawable(con.getResources(), Bitmap.createScaledBitmap(btnBitmap, size, size, true));
        btn.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        btn.setLayoutParams(lay);
        btn.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
        btn.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
        parent.addView(btn);

        // Acts on ACTION_DOWN and returns true for every event, so the add or delete runs as soon
        // as the finger touches and the button never sees a normal click.
        btn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isAdd) {
                    addDimensionDetail();
                } else {
                    deleteDimensionDetail();
                }
            }
            return true;
        });

        return btn;
    }

    /**
     * With no lastBtn the button starts the row with the left margin; otherwise it follows
     * lastBtn. isAdd true builds Up, false builds Down.
     */
    private Button createSortButton(Boolean isAdd, Button lastBtn, RelativeLayout parent) {
        Button btn = new Button(con);
        btn.setAllCaps(false);
        btn.setId(Utils.generateViewId());
        int size = buttonsHeight - Dashboards.PADDING - Dashboards.PADDING / 2;
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        Drawable btnIcon;
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setTextColor(0xFF555555);
        if (lastBtn != null) {
            lay.addRule(RelativeLayout.RIGHT_OF, lastBtn.getId());
        } else {
            lay.leftMargin = DashboardsController.MARGIN;
        }
        if (isAdd) {
            btn.setText(MsgCloud.getMessage("Up"));
            btnIcon = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_collapsed);
        } else {
            btn.setText(MsgCloud.getMessage("Down"));
            btnIcon = ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_expand);
        }
        Bitmap btnBitmap = ((BitmapDrawable) btnIcon).getBitmap();
        Drawable d = new BitmapDrawable(con.getResources(), Bitmap.createScaledBitmap(btnBitmap, size, size, true));
        btn.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        btn.setLayoutParams(lay);
        btn.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
        btn.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
        parent.addView(btn);

        btn.setOnClickListener(view -> {
            if (selectedRows.isEmpty() && selectedLine != null && !table.getShowSelectionCheckbox()) {
                //If is a table, the id of the row is in the tag of the line
                selectedRows.add(Integer.parseInt(selectedLine.getTag().toString()));
            }

            List<Integer> rows = new ArrayList<>(selectedRows);
            Collections.sort(rows);
            Utils.runInBackground(() -> {
                try {
                    int index = -1;
                    for (int row : rows) {
                        if (stopLoading)
                            return;
                        if (isAdd) {
                            if (row == 1) continue;
                            index = table.swapSortableRows(true, row);
                        } else {
                            if (row == pageRows.size()) continue;
                            index = table.swapSortableRows(false, row);
                        }
                    }
                    if (index > -1) {
                        table.setForcedLimit(pageRows.size());
                        selectedLine = pageRows.get(index - 1);
                        updateAndRefresh(false);
                    }
                } catch (Exception ex) {
                    con.showError(ex.getMessage(), ex);
                }
            });
        });

        return btn;
    }

    /**
     * Switches the visible column group. Metadata tables hand over to changeMetadataGroup.
     * Otherwise it recomputes which header positions are visible, resets their widths so
     * calculateDefaultColumnWidth shares the space again, resizes the table, and applies width and
     * visibility to header, filter and row cells, including rows still queued in pagesToAdd.
     */
    private void changeSelectedGroup(int id) {
        selectedColumnGroup = id;
        if (!valueHeaders.isEmpty()) {
            changeMetadataGroup();
            return;
        }

        List<Column> colsToShow = new ArrayList<>();
        hiddenColumns.clear();
        SparseArray<Column> cols = new SparseArray<>();
        int headerPos = 0;
        int fixedSize = 0;
        for (Column column : table.getQuery().getHeaders()) {
            if (column != null) {
                if (column.getShown() && (column.getGroupId() == 0 || column.getGroupId() == id)) {
                    // Clearing the width makes the column count as unsized in
                    // calculateDefaultColumnWidth, so all visible columns without an explicit
                    // width get the new default.
                    column.setFixedSize(0);
                    colsToShow.add(column);
                    fixedSize += column.calculateFixedSize(ScreenHelper.getScaled(23));
                } else
                    hiddenColumns.add(headerPos);
            }
            // Every position is stored, including null headers, so the map key always equals the
            // header position used as colIndex below.
            cols.put(headerPos, column);
            headerPos++;
        }

        calculateDefaultColumnWidth(colsToShow, fixedSize);
        // Index of the first data cell in header and rows: the checkbox cell and the row-number
        // cell, when shown, come first.
        int position = 0;
        if (table.getShowSelectionCheckbox()) position = 1;
        if (table.getShowRowNumbers()) position++;

        int totalWidth = 0;
        for (Column c : colsToShow)
            totalWidth += c.getFixedSize();
        // Uses the measured widths of the existing checkbox and row-number header cells, so the
        // header must already have been laid out.
        if (table.getShowSelectionCheckbox())
            totalWidth += headerLay.getChildAt(0).getMeasuredWidth();
        if (table.getShowRowNumbers())
            totalWidth += headerLay.getChildAt(position - 1).getMeasuredWidth();
        recalculateTableWidth(totalWidth + DashboardsController.MARGIN);


        //Headers
        for (int i = position; i < headerLay.getChildCount(); i++) {
            changeColumnvisibility(headerLay.getChildAt(i), i - position + 1, cols);
        }


        //Filters
        if (table.getShowFilters()) {
            // The filter row has no checkbox or row-number cells, so filter child i maps directly
            // to column i + 1.
            for (int i = 0; i < filtersLayout.getChildCount(); i++) {
                changeColumnvisibility(filtersLayout.getChildAt(i), i + 1, cols);
            }
        }


        //Rows visible
        for (LinearLayout row : pageRows) {
            for (int i = position; i < row.getChildCount(); i++) {
                changeColumnvisibility(row.getChildAt(i), i - position + 1, cols);
            }
        }


        //Other rows to show
        for (List<LinearLayout> page : pagesToAdd) {
            for (LinearLayout row : page) {
                for (int i = position; i < row.getChildCount(); i++) {
                    changeColumnvisibility(row.getChildAt(i), i - position + 1, cols);
                }
            }
        }
    }

    /**
     * Columns without an entry in cols (null headers) keep their current state; visible ones take
     * the freshly computed width.
     */
    private void changeColumnvisibility(View view, int colIndex, SparseArray<Column> cols) {
        Column column = cols.get(colIndex);
        if (column != null) {
            if (!hiddenColumns.contains(colIndex)) {
                view.getLayoutParams().width = column.getFixedSize();
                view.setVisibility(View.VISIBLE);
            } else
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the optional row above the grid with the filter's date range (only when the first
     * filter has both dates and the table does not use the global filter) and the upper-case table
     * name. The row is added to the container only if at least one of them was drawn, and the
     * return value tells initialize whether to subtract DATES_HEIGHT.
     */
    private boolean drawDateFilter() {
        RelativeLayout parent = new RelativeLayout(con);
        parent.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DATES_HEIGHT);
        parent.setPadding(0, ScreenHelper.getScaled(5), 0, 0);
        parent.setLayoutParams(lay);

        boolean datesVisible = false;
        LinearLayout labelParent = null;
        if (!table.getFilters().isEmpty() && table.getFilters().get(0).getDateValue() != null && table.getFilters().get(0).getDateValue2() != null && !table.getUseGlobalFilter()) {
            labelParent = new LinearLayout(con);
            labelParent.setId(Utils.generateViewId());
            lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DATES_HEIGHT);
            lay.setMargins(DashboardsController.MARGIN * 3, 0, DashboardsController.MARGIN, 0);
            labelParent.setLayoutParams(lay);
            labelParent.setOrientation(LinearLayout.HORIZONTAL);
            parent.addView(labelParent);

            columnHeader = new TextView(con);
            columnHeader.setId(Utils.generateViewId());
            columnHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            columnHeader.setGravity(Gravity.CENTER_VERTICAL);
            assignDateFilter();
            columnHeader.setTextColor(Color.GRAY);
            labelParent.addView(columnHeader);
            datesVisible = true;

            // Tapping the range opens DateSelectionActivity with the current start and end dates,
            // after recording this block in the static Utils editing fields; request code 1.
            columnHeader.setOnClickListener(view -> {
                Intent intent = new Intent(con, DateSelectionActivity.class);
                intent.putExtra("startDate", table.getFilters().get(0).getDateValue());
                intent.putExtra("endDate", table.getFilters().get(0).getDateValue2());
                Utils.EDITING_COMPONENT = "BlockTable";
                Utils.EDITING_ID = table.getId();
                con.startActivityForResult(intent, 1);
            });
        }

        if (!table.getHideHeader() && !con.isMaintenance() && !table.getName().isEmpty()) {
            layTableName = new LinearLayout(con);
            layTableName.setId(Utils.generateViewId());
            // The name area takes the table width left of the date label and its margins, and is
            // placed RIGHT_OF the label when there is one.
            layTableName.setLayoutParams(new RelativeLayout.LayoutParams(table.getWidthPerc() - (labelParent == null ? 0 : labelParent.getMeasuredWidth() + DashboardsController.MARGIN * 4), DATES_HEIGHT));
            if (labelParent != null)
                ((RelativeLayout.LayoutParams) layTableName.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, labelParent.getId());
            layTableName.setGravity(Gravity.CENTER);
            parent.addView(layTableName);

            TextView tvTableName = new TextView(con);
            tvTableName.setId(Utils.generateViewId());
            tvTableName.setTextColor(Color.GRAY);
            tvTableName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
            tvTableName.setText(table.getName().toUpperCase());
            tvTableName.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            layTableName.addView(tvTableName);

            datesVisible = true;
        }

        if (datesVisible) {
            container.addView(parent);
            return true;
        }
        return false;
    }

    /**
     * Refreshes the label and then sizes the name area to the remaining width, but never narrower
     * than its own content. For a 600 px table, a 150 px label and MARGIN 10, the name gets 600 -
     * (150 + 40) = 410 px if its text is narrower.
     */
    private void assignDateFilter() {
        if (columnHeader != null) {
            if (!table.getUseGlobalFilter())
                setDateFilterText();
            else
                columnHeader.setText("");
            columnHeader.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            if (layTableName != null) {
                int tableNameWitdh = table.getWidthPerc() - (columnHeader.getMeasuredWidth() + DashboardsController.MARGIN * 4);
                layTableName.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                if (tableNameWitdh > layTableName.getMeasuredWidth())
                    layTableName.getLayoutParams().width = tableNameWitdh;
                else
                    layTableName.getLayoutParams().width = layTableName.getMeasuredWidth();
            }

        }
    }

    /**
     * Filter dates are stored with the pattern "yyyy/M/d" and shown as "dd/MM/yyyy", joined by " -
     * " when both exist; if either fails to parse, the whole label is cleared.
     */
    public void setDateFilterText() {
        try {
            String dateFormat = "yyyy/M/d";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String text = "";
            if (table.getFilters().get(0).getDateValue() != null)
                text = sdf2.format(sdf.parse(table.getFilters().get(0).getDateValue()));
            if (table.getFilters().get(0).getDateValue2() != null)
                text += " - " + sdf2.format(sdf.parse(table.getFilters().get(0).getDateValue2()));

            columnHeader.setText(text);
        } catch (ParseException e) {
            columnHeader.setText("");
        }
    }

    /**
     * Rebuilds the header row: leftHeaderMargin is reset and then grows by the checkbox and
     * row-number widths, which calculateDefaultColumnWidth uses, so it must be set before the
     * column headers are created. Returns that margin plus the width of the column headers.
     */
    private int drawHeader() {

        headerLay = new LinearLayout(con);
        headerLay.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER_HEIGHT);
        lay.setMargins(DashboardsController.MARGIN, ScreenHelper.getScaled(3), DashboardsController.MARGIN, 0);
        headerLay.setLayoutParams(lay);
        headerLay.setBackgroundColor(Color.TRANSPARENT);
        headerLay.setOrientation(LinearLayout.HORIZONTAL);
        leftHeaderMargin = 0;

        if (table.getShowSelectionCheckbox() || table.getShowRowNumbers()) {
            if (table.getShowSelectionCheckbox()) {
                // drawCell also stores this cell as headerCheckbox and wires its select-all
                // behaviour.
                View cell = drawCell("", CELL_CHECKBOX, ViewGroup.LayoutParams.MATCH_PARENT, CELL_TYPE_HEADER, 0, false, 0);
                ((LinearLayout.LayoutParams) cell.getLayoutParams()).bottomMargin = ScreenHelper.getScaled(6);
                headerLay.addView(cell);
                leftHeaderMargin += SELECTOR_WIDTH;
            }
            if (table.getShowRowNumbers()) {
                leftHeaderMargin += COLUMN_NUMBER_WIDTH;
                // An empty cell keeps the header columns aligned with the row-number cells of the
                // rows.
                TextView tvRowNumber = new TextView(con);
                tvRowNumber.setId(Utils.generateViewId());
                tvRowNumber.setLayoutParams(new LinearLayout.LayoutParams(COLUMN_NUMBER_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
                headerLay.addView(tvRowNumber);
            }
        }

        int totalWitdth;
        if (!table.getQuery().getMetadata().getFrontendHeaders().isEmpty())
            totalWitdth = createMetadataHeader(false);
        else
            totalWitdth = createNormalHeader();

        block.addView(headerLay);

        return leftHeaderMargin + totalWitdth;
    }

    /**
     * First pass picks the visible columns and sums the width they already need; every other
     * non-null header's position goes to hiddenColumns. After widths are computed, the second pass
     * creates one TextView per non-null header, hidden ones included as GONE, so header child
     * indexes keep matching data positions. The returned width counts hidden columns too.
     */
    private int createNormalHeader() {
        List<Column> colsToShow = new ArrayList<>();
        int dataPos = 0, fixedSize = 0;
        for (Column column : table.getQuery().getHeaders()) {
            if (column != null) {
                if (column.getShown() && (column.getGroupId() == 0 || column.getGroupId() == selectedColumnGroup)) {
                    colsToShow.add(column);
                    fixedSize += column.calculateFixedSize(ScreenHelper.getScaled(23));
                } else
                    hiddenColumns.add(dataPos);
            }
            dataPos++;
        }

        calculateDefaultColumnWidth(colsToShow, fixedSize);

        TextView txvCol;
        int totalTableWidth = 0;
        for (Column column : table.getQuery().getHeaders()) {
            if (column != null) {
                totalTableWidth += column.getFixedSize();
                txvCol = new TextView(con);
                txvCol.setId(Utils.generateViewId());
                txvCol.setLayoutParams(new LinearLayout.LayoutParams(column.getFixedSize(), ViewGroup.LayoutParams.MATCH_PARENT));
                txvCol.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                txvCol.setText(column.getColumnName());
                txvCol.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
                txvCol.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
                txvCol.setTextColor(Color.GRAY);
                txvCol.setMaxLines(1);
                txvCol.setSingleLine(true);
                txvCol.setEllipsize(TextUtils.TruncateAt.END);
                txvCol.setSelected(true);
                paintColumnSorting(txvCol, column);
                // The column position is 1-based; assignOnclick turns it into an index into
                // table.getColumns().
                assignOnclick(txvCol, column.getPosition());
                txvCol.setPadding(ScreenHelper.getScaled(5), 0, 0, 0);

                if (!colsToShow.contains(column))
                    txvCol.setVisibility(View.GONE);

                headerLay.addView(txvCol);
            }
        }

        return totalTableWidth;
    }

    /**
     * Creates one filter cell per data column (the totals list's index 0 is the row-number slot,
     * so the loop starts at 1), shifted right by the checkbox and row-number widths so each filter
     * sits under its column. The tag of a text-like filter holds its operator name; a Boolean
     * filter's tag cycles through 0, 1 and 2.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void drawFilter() {
        filtersLayout = new LinearLayout(con);
        filtersLayout.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FILTER_HEIGHT);
        lay.topMargin = HEADER_HEIGHT + SEPARATOR_HEIGHT;
        lay.rightMargin = DashboardsController.MARGIN;
        lay.leftMargin = DashboardsController.MARGIN;
        filtersLayout.setLayoutParams(lay);
        filtersLayout.setOrientation(LinearLayout.HORIZONTAL);
        filtersLayout.setBackgroundColor(Color.TRANSPARENT);
        block.addView(filtersLayout);

        if (table.getShowSelectionCheckbox())
            lay.leftMargin += SELECTOR_WIDTH;
        if (table.getShowRowNumbers())
            lay.leftMargin += COLUMN_NUMBER_WIDTH;

        filterValue.clear();
        for (int i = 1; i < table.getQuery().getTotals().size(); i++) {
            Column col;
            if (valueHeaders.isEmpty())
                col = table.getQuery().getHeaders().get(i);
            else
                col = valueHeaders.get(i - 1).getColumn();
            // Boolean filters are a layout holding a checkbox; all other types are TextViews.
            // Binary filters become INVISIBLE rather than GONE so they still take their column's
            // width.
            View txvCol = drawCell("", !col.getType().equals("Boolean") ? CELL_TEXT : CELL_BOOLEAN, FILTER_HEIGHT, CELL_TYPE_FILTER, 0, true, col.getFixedSize());
            if (!col.getType().equals("Boolean"))
                txvCol.setTag("EQUAL");
            if (col.getType().equals("Binary"))
                txvCol.setVisibility(View.INVISIBLE);
            if (col.getType().equals("Date") || col.getType().equals("Datetime"))
                setFilterDrawables((TextView) txvCol, txvCol.getTag().toString(), R.drawable.ico_small_calendar);
            else if (col.getType().equals("String")) {
                txvCol.setTag("LIKE_PREFIX");
                setFilterDrawables((TextView) txvCol, txvCol.getTag().toString(), R.drawable.ico_small_zoom);
            } else if (!col.getType().equals("Boolean")) {
                setFilterDrawables((TextView) txvCol, txvCol.getTag().toString(), 0);
            }
            txvCol.setId(Utils.generateViewId());
            // Every filter starts with an empty stored value, so filterValue has a key for each
            // filter view id.
            filterValue.put(txvCol.getId(), "");
            Column finalCol = col;
            // ACTION_DOWN stops the scroll views from stealing the gesture; ACTION_UP only acts
            // when the press was not cancelled. It records which attribute or metric the filter is
            // for, its type and the view, so that host callbacks and applyFilter know what to
            // change.
            txvCol.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        pressingFitler = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        pressingFitler = false;
                        return false;
                    case MotionEvent.ACTION_UP: {
                        if (pressingFitler) {
                            Utils.EDITING_ID = table.getId();
                            Utils.EDITING_COMPONENT = "BlockTable";

                            lastFilterKeyId = finalCol.getAttributeId();
                            isLastFilterAMetric = false;
                            // Columns without an attribute are filtered by metric id, and the flag
                            // tells FilterRow.createLinkFilter which kind of id it has.
                            if (lastFilterKeyId == 0) {
                                lastFilterKeyId = finalCol.getMetricId();
                                isLastFilterAMetric = true;
                            }
                            lastFilterType = finalCol.getType();
                            editingView = v;
                            lastFilterValueIndex = v.getId();


                            // A String filter has three tap zones: the left band (2 * PADDING plus
                            // 20 scaled pixels) opens the operator popup, the right band clears
                            // the text or, if empty, opens a selector, and the rest opens the
                            // keyboard. With PADDING 10 and a 200 px cell, the right band starts
                            // where x + 20 > 180, that is x > 160.
                            if (lastFilterType.equals("String")) {
                                if (event.getY() > 0 && event.getY() < v.getHeight() && event.getX() > 0 && event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                    filterTypePopup.setPreviousFilter(v.getTag().toString());
                                    filterTypePopup.show(lastFilterType);

                                } else if (event.getY() > 0 && event.getY() < v.getHeight() && event.getX() + Dashboards.PADDING * 2 > v.getWidth() - ScreenHelper.getScaled(20) && event.getX() < v.getWidth()) {
                                    //cancel filter
                                    TextView txv = (TextView) v;
                                    if (!txv.getText().equals("")) {
                                        txv.setText("");
                                        setFilterDrawables(txv, txv.getTag().toString(), R.drawable.ico_small_zoom);
                                        con.filterTable("");
                                    } else {
                                        // The selector needs a web query, so it runs on a worker
                                        // thread: tax attributes open the tax selector on the UI
                                        // thread, others load the generic selector rows and open
                                        // GenericSelector only if there is at least one row;
                                        // request code 6.
                                        Utils.runInBackground(() -> {
                                        try {
                                            if (Attribute.isAttributeATax(lastFilterKeyId)) {
                                                con.runOnUiThread(() -> con.openTaxSelecor(lastFilterKeyId, -1));
                                            } else {
                                                Dimension d = fillLastGenericFilter(finalCol);

                                                if (!Utils.LAST_GENERIC_FILTER.getRows().isEmpty()) {
                                                    Intent intent = new Intent(con, GenericSelector.class);
                                                    intent.putExtra("name", finalCol.getColumnName());
                                                    intent.putExtra("dimensionId", d.getId());
                                                    intent.putStringArrayListExtra("PrimaryKeys", d.getAttributesPKAsString());
                                                    intent.putExtra("singleSelection", true);
                                                    intent.putExtra("filterAttribute", finalCol.getAttributeId());
                                                    con.startActivityForResult(intent, 6);
                                                }
                                            }
                                        } catch (JSONException | IOException e) {
                                            //Ignored
                                        }
                                        });
                                    }
                                } else if (event.getY() > 0 && event.getY() < v.getHeight() && event.getX() > 0 && event.getX() < v.getWidth()) {
                                    Intent intent = new Intent(con, keyboardInputActivity.class);
                                    intent.putExtra("caption", finalCol.getColumnName());
                                    intent.putExtra("defaultValue", ((TextView) v).getText().toString());
                                    con.startActivityForResult(intent, 6);
                                }
                            } else if (lastFilterType.equals("Boolean")) {
                                // The Boolean filter cycles tag 0 (neutral) to 1 (true), 1 to 2
                                // (false), and 2 back to 0 (no filter), changing the checkbox icon
                                // and filtering with "true", "false" or "" each time.
                                LinearLayout layout = (LinearLayout) v;
                                CheckBox chk = (CheckBox) layout.getChildAt(0);
                                switch (Integer.parseInt(String.valueOf(v.getTag()))) {
                                    case 0: {
                                        v.setTag("1");
                                        chk.setButtonDrawable(R.drawable.check_selected_black);
                                        con.filterTable("true");
                                        break;
                                    }
                                    case 1: {
                                        chk.setButtonDrawable(R.drawable.check_black);
                                        v.setTag("2");
                                        con.filterTable("false");
                                        break;
                                    }
                                    case 2: {
                                        chk.setButtonDrawable(R.drawable.check_neutral);
                                        v.setTag("0");
                                        con.filterTable("");
                                        break;
                                    }
                                }
                            } else if (lastFilterType.equals("Datetime") || lastFilterType.equals("Date")) {
                                //Draw calendar
                                TextView txv = (TextView) v;
                                // Date filters use the same left and right bands as text; a tap
                                // elsewhere opens DateSelectionActivity in single-date mode with
                                // request code 6.
                                if (event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                    filterTypePopup.setPreviousFilter(v.getTag().toString());
                                    filterTypePopup.show(lastFilterType);
                                } else if (event.getX() + Dashboards.PADDING * 2 > v.getWidth() - ScreenHelper.getScaled(20) && !txv.getText().equals("")) {
                                    //remove filter
                                    txv.setText("");
                                    setFilterDrawables(txv, v.getTag().toString(), R.drawable.ico_small_calendar);
                                    con.filterTable("");
                                } else {
                                    Intent intent = new Intent(con, DateSelectionActivity.class);
                                    intent.putExtra("rangeMode", false);
                                    con.startActivityForResult(intent, 6);
                                }

                            } else {
                                //Numeric control
                                TextView txv = (TextView) v;
                                // Numeric filters open the popup with an empty type, clear text
                                // and all icons in the right band, and otherwise show the numeric
                                // keyboard anchored at the cell's right edge while the cell is
                                // drawn in its editing style.
                                if (event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                    filterTypePopup.setPreviousFilter(v.getTag().toString());
                                    filterTypePopup.show("");
                                } else if (event.getX() + Dashboards.PADDING * 2 > v.getWidth() - ScreenHelper.getScaled(20) && !txv.getText().equals("")) {
                                    //remove filter
                                    txv.setText("");
                                    txv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    con.filterTable("");
                                } else {
                                    Rect rect = new Rect();
                                    v.getGlobalVisibleRect(rect);
                                    con.showNumericKeyboard(finalCol.getColumnName(), txv.getText().toString(), table.getId(), rect.right, true, "BlockTable");
                                    toggleNumericFieldEdition(true);
                                }
                            }
                        }
                        break;
                    }
                }
                return true;
            });

            // Filters follow the visibility of their column: hidden columns and columns of another
            // group hide their filter too.
            if (!col.getShown() || (col.getGroupId() != 0 && col.getGroupId() != selectedColumnGroup)) {
                txvCol.setVisibility(View.GONE);
            }
            filtersLayout.addView(txvCol);
        }
    }

    /**
     * Sets the left icon for the operator stored in the tag and the given right icon (0 for none);
     * a tag outside the eight names leaves the drawables unchanged.
     */
    private void setFilterDrawables(TextView view, String tag, int iconTag) {
        if (tag.equals("LIKE_PREFIX"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_starts_with, 0, iconTag, 0);
        else if (tag.equals("LIKE_CONTAINS"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_contains, 0, iconTag, 0);
        else if (tag.equals("EQUAL"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_equals, 0, iconTag, 0);
        else if (tag.equals("NOT_EQUAL"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_not_equals, 0, iconTag, 0);
        else if (tag.equals("GREATER_THAN"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_more_than, 0, iconTag, 0);
        else if (tag.equals("GREATER_OR_EQUAL_THAN"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_more_equal_than, 0, iconTag, 0);
        else if (tag.equals("LESS_THAN"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_less_than, 0, iconTag, 0);
        else if (tag.equals("LESS_OR_EQUAL_THAN"))
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_less_equal_than, 0, iconTag, 0);
    }

    /**
     * Maps the popup choice 1 to 8 to an operator name on the edited filter; any other value keeps
     * the current tag. If the filter already holds a value, it gets the clear icon, the filter is
     * reapplied with the new operator and true is returned; otherwise only the icons are refreshed
     * and false is returned.
     */
    public boolean changeFilterType(int type) {
        switch (type) {
            case 1:
                editingView.setTag("LIKE_PREFIX");
                break;
            case 2:
                editingView.setTag("LIKE_CONTAINS");
                break;
            case 3:
                editingView.setTag("EQUAL");
                break;
            case 4:
                editingView.setTag("NOT_EQUAL");
                break;
            case 5:
                editingView.setTag("LESS_THAN");
                break;
            case 6:
                editingView.setTag("LESS_OR_EQUAL_THAN");
                break;
            case 7:
                editingView.setTag("GREATER_OR_EQUAL_THAN");
                break;
            case 8:
                editingView.setTag("GREATER_THAN");
                break;
        }

        if (filterValue.indexOfKey(lastFilterValueIndex) >= 0) {
            if (!filterValue.get(lastFilterValueIndex).isEmpty()) {
                setFilterDrawables((TextView) editingView, editingView.getTag().toString(), R.drawable.ico_small_cross);
                applyFilter(filterValue.get(lastFilterValueIndex));
                return true;
            } else {
                if (lastFilterType.equals("String")) {
                    setFilterDrawables((TextView) editingView, editingView.getTag().toString(), R.drawable.ico_small_zoom);
                } else if (lastFilterType.equals("Datetime") || lastFilterType.equals("Date")) {
                    setFilterDrawables((TextView) editingView, editingView.getTag().toString(), R.drawable.ico_small_calendar);
                } else {
                    setFilterDrawables((TextView) editingView, editingView.getTag().toString(), 0);
                }
            }
        }

        return false;
    }

    /**
     * Null and the text "null" are treated as an empty value, which removes the filter. Datetime
     * filters are handled as Date both for display and for the condition type.
     */
    public void applyFilter(String value) {
        if (value == null || value.equals("null"))
            value = "";

        if (lastFilterType.equals("Datetime"))
            lastFilterType = "Date";

        if (editingView instanceof TextView)
            ((TextView) editingView).setText(Formatter.getFormattedValue(value, lastFilterType, con, false, false));
        // An empty filter gets the calendar or magnifier icon for its type (none for numbers); a
        // set one gets the clear cross.
        int icon = 0;
        if (value.isEmpty()) {
            if (lastFilterType.equals("Date"))
                icon = R.drawable.ico_small_calendar;
            else if (lastFilterType.equals("String"))
                icon = R.drawable.ico_small_zoom;
        } else
            icon = R.drawable.ico_small_cross;
        // Boolean filters always compare with EQUAL; others use the operator held in the cell's
        // tag.
        String filterType = "EQUAL";
        if (!lastFilterType.equals("Boolean")) {
            setFilterDrawables((TextView) editingView, editingView.getTag().toString(), icon);
            filterType = editingView.getTag().toString();
        }


        Filter filter = table.getFilters().get(0);
        //Iterate backwards so removing rows does not shift the pending indexes
        for (int i = filter.getFilterRows().size() - 1; i >= 0; i--) {
            // The first condition on the same attribute or metric id is updated in place (or
            // removed when the value is empty) and the method returns at once; the percent sign is
            // stripped from Percentage values.
            FilterRow filterRow = filter.getFilterRows().get(i);
            if (!filterRow.getFilterConditions().isEmpty()) {
                for (FilterCondition fc : filterRow.getFilterConditions()) {
                    int id = fc.getAttributeId();
                    if (id == 0)
                        id = fc.getMetricId();

                    if (id == lastFilterKeyId) {
                        if (value.isEmpty())
                            filterRow.getFilterConditions().remove(fc);
                        else {
                            if (lastFilterType.equals("Percentage"))
                                fc.setValue(value.replace("%", ""));
                            else
                                fc.setValue(value);
                        }
                        fc.setLogicOperator(filterType);
                        return;
                    }
                }
            }

            // Filter rows left without conditions are dropped while walking backwards.
            if (filterRow.getFilterConditions().isEmpty())
                filter.getFilterRows().remove(i);
        }

        // Only when no existing condition was found does the value get stored and, if non-empty, a
        // new filter row with this operator get appended.
        if (filterValue.indexOfKey(lastFilterValueIndex) >= 0)
            filterValue.put(lastFilterValueIndex, value);

        if (!value.isEmpty())
            table.getFilters().get(0).getFilterRows().add(FilterRow.createLinkFilter(lastFilterKeyId, lastFilterType, value, filterType, true, isLastFilterAMetric));

        clearEdition();
    }

    /**
     * Builds or resizes the multi-level header from query metadata and returns the width of its
     * visible top-level headers (0 when there is no metadata). With reloadMetadata false it
     * rebuilds everything: header height, header-to-column binding, parent links, value headers
     * and TextViews; with true it reuses the TextViews and only recomputes sizes, positions and
     * visibility.
     */
    private int createMetadataHeader(boolean reloadMetadata) {
        if (table.getQuery().getMetadata().getFrontendHeaders().isEmpty()) return 0;

        if (!reloadMetadata) {
            int initialHeight = HEADER_HEIGHT;
            // Two metadata levels make the header 68 scaled pixels instead of 38; the 30-pixel
            // difference moves the scroll view down and shortens it by the same amount.
            HEADER_HEIGHT = ScreenHelper.getScaled(34) * table.getQuery().getMetadata().getFrontendHeaders().size();
            if (HEADER_HEIGHT != initialHeight) {
                headerLay.getLayoutParams().height = HEADER_HEIGHT;
                int heightDifference = HEADER_HEIGHT - initialHeight;
                RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                lay.height -= heightDifference;
                lay.topMargin += heightDifference;
            }

            if (metaLayout == null) {
                metaLayout = new RelativeLayout(con);
                metaLayout.setId(Utils.generateViewId());
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                metaLayout.setLayoutParams(lay);
                headerLay.addView(metaLayout);
            } else {
                metaLayout.removeAllViews();
            }
        }

        int totalWidth = 0;
        List<FrontendHeader> allHeaders = new ArrayList<>();
        // Flattens all levels into allHeaders; each new header is linked to the first earlier
        // header that fillRelation accepts, and becomes visible only if its column is shown and in
        // group 0 or the active group.
        for (List<FrontendHeader> headers : table.getQuery().getMetadata().getFrontendHeaders()) {
            for (FrontendHeader fh : headers) {
                if (!reloadMetadata) {
                    fh.setColumn(Table.getHeaderByPosition(fh.getColumnPosition(), table.getQuery()));

                    for (FrontendHeader fh2 : allHeaders) {
                        if (FrontendHeader.fillRelation(fh2, fh))
                            break;
                    }
                }

                allHeaders.add(fh);

                boolean isVisible = fh.getColumn().getShown() && (fh.getColumn().getGroupId() == 0 || fh.getColumn().getGroupId() == selectedColumnGroup);
                fh.setVisible(isVisible);
            }
        }

        // Leaves of the first level, in order, become valueHeaders; drawRow, drawFilter and
        // fillTotals map data values to them.
        if (!reloadMetadata)
            fillValueHeaders(table.getQuery().getMetadata().getFrontendHeaders().get(0));


        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScreenHelper.getScaled(24));

        int totalRows = FrontendHeader.getRows(allHeaders);
        // Levels share the header height evenly: a 68 px header with 2 levels gives 34 px per
        // level.
        int rowHeight = headerLay.getLayoutParams().height / totalRows;
        hiddenColumns.clear();

        // Each header is at least as wide as the sum of its children and at least its column's
        // configured width or, without one, the width of "999,999.99" at 24 scaled pixels.
        for (FrontendHeader fh : allHeaders) {
            //Total sons or column with
            int fixedSize = fh.getTotalSonsWith();
            int expectedColumnWith;
            if (fh.getColumn().getWidth() > 0)
                expectedColumnWith = ScreenHelper.getScaled(fh.getColumn().getWidth());
            else
                expectedColumnWith = Math.round(textPaint.measureText("999,999.99"));
            if (expectedColumnWith > fixedSize)
                fixedSize = expectedColumnWith;


            // Children start where their parent starts; a top-level header starts at the width
            // accumulated so far.
            if (fh.getParent() != null)
                fh.setMarginX(fh.getParent().getMarginX());
            else
                fh.setMarginX(totalWidth);

            // A rowspan larger than the number of levels is clipped to it.
            int rows = Math.min(fh.getRowspan(), totalRows);

            fh.setFixedSize(fixedSize);
            TextView txvCol;
            RelativeLayout.LayoutParams layColumn;
            if (reloadMetadata) {
                txvCol = fh.getTextview();
                layColumn = (RelativeLayout.LayoutParams) txvCol.getLayoutParams();
                layColumn.width = fh.getFixedSize() * fh.getColspan();
            } else {
                txvCol = new TextView(con);
                txvCol.setId(Utils.generateViewId());
                //If has sons the with is the column size, else is the size * colspan
                if (!fh.getSons().isEmpty()) {
                    layColumn = new RelativeLayout.LayoutParams(fh.getFixedSize(), rowHeight * rows);
                } else {
                    layColumn = new RelativeLayout.LayoutParams(fh.getFixedSize() * fh.getColspan(), rowHeight * rows);
                }
                txvCol.setLayoutParams(layColumn);

                if (fh.getColspan() == 1)
                    txvCol.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                else
                    txvCol.setGravity(Gravity.CENTER);

                txvCol.setText(fh.getHeader());
                txvCol.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
                txvCol.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
                txvCol.setTextColor(Color.GRAY);
                txvCol.setMaxLines(1);
                txvCol.setSingleLine(true);
                txvCol.setEllipsize(TextUtils.TruncateAt.END);
                txvCol.setSelected(true);
                paintColumnSorting(txvCol, Table.getHeaderByPosition(fh.getColumnPosition(), table.getQuery()));
                assignOnclick(txvCol, fh.getColumnPosition());
                txvCol.setPadding(ScreenHelper.getScaled(5), 0, 0, 0);
                fh.setTextview(txvCol);
                metaLayout.addView(txvCol);
            }


            //The position of the heading depends on the rows above, the parent and the previous siblings
            layColumn.topMargin = fh.getPosY() * rowHeight;
            layColumn.leftMargin = fh.getFixedSize() * fh.getPosX() + fh.getMarginX();

            if (!fh.isVisible()) {
                txvCol.setVisibility(View.GONE);
                hiddenColumns.add(fh.getPosition());
            } else
                txvCol.setVisibility(View.VISIBLE);

            // Only visible top-level headers add to the width, so children are not counted twice.
            if (fh.getParent() == null && fh.isVisible()) {
                if (!fh.getSons().isEmpty())
                    totalWidth += fh.getFixedSize();
                else
                    totalWidth += fh.getFixedSize() * fh.getColspan();
            }
        }

        return totalWidth;
    }

    /**
     * Depth-first, left to right: children are visited before later siblings, so leaves come out
     * in display order.
     */
    private void fillValueHeaders(List<FrontendHeader> headers) {
        for (FrontendHeader fh : headers) {
            if (!fh.getSons().isEmpty()) {
                fillValueHeaders(fh.getSons());
            } else {
                valueHeaders.add(fh);
            }
        }
    }

    /**
     * Applies a new column group to a metadata table: recomputes header sizes and visibility, then
     * sets each data cell in attached rows, queued rows and the totals bar from the matching value
     * header, rebuilding hiddenColumns as 1-based data column numbers.
     */
    private void changeMetadataGroup() {
        createMetadataHeader(true);
        int dataPos = table.getShowSelectionCheckbox() ? 1 : 0;
        if (table.getShowRowNumbers())
            dataPos++;
        hiddenColumns.clear();
        for (LinearLayout row : pageRows) {
            manageLayoutCellsVisibility(row, dataPos);
        }

        for (List<LinearLayout> rows : pagesToAdd) {
            for (LinearLayout row : rows) {
                manageLayoutCellsVisibility(row, dataPos);
            }
        }

        if (totalsLay != null)
            manageLayoutCellsVisibility(totalsLay, dataPos);
    }

    /**
     * Child i of the layout is described by valueHeaders.get(i - dataPos), so the layout must hold
     * exactly one cell per value header after the dataPos leading cells.
     */
    private void manageLayoutCellsVisibility(LinearLayout layout, int dataPos) {
        for (int i = dataPos; i < layout.getChildCount(); i++) {
            if (valueHeaders.get(i - dataPos).isVisible()) {
                layout.getChildAt(i).setVisibility(View.VISIBLE);
                layout.getChildAt(i).getLayoutParams().width = valueHeaders.get(i - dataPos).getFixedSize();
            } else {
                layout.getChildAt(i).setVisibility(View.GONE);
                if (!hiddenColumns.contains(i - dataPos + 1))
                    hiddenColumns.add(i - dataPos + 1);
            }
        }
    }

    /**
     * Replaces the header's touch listener. A press greys the header; a release inside it after
     * more than 500 ms opens the sort popup for the column, a quicker one cycles ASC to DESC to
     * unsorted and back to ASC and refreshes the table. The column is looked up at position - 1 in
     * table.getColumns().
     */
    @SuppressLint("ClickableViewAccessibility")
    private void assignOnclick(TextView txvCol, int position) {
        int i = position - 1;
        txvCol.setOnTouchListener(null);
        txvCol.setOnTouchListener((v, event) -> {
            if (sorting) return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setBackgroundColor(Color.parseColor("#CDCDCD"));
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    lastColumnDownEvent = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    v.setBackgroundColor(Color.TRANSPARENT);
                    if (event.getX() > 0 && event.getX() < v.getWidth() && event.getY() > 0 && event.getY() < v.getHeight()) {
                        if (lastColumnDownEvent > 0 && (System.currentTimeMillis() - lastColumnDownEvent) > 500) {
                            columnSortPopup.show();
                            columnSortPopup.setColumn(table.getColumns().get(i));
                            columnSortPopup.setTableId(table.getId());
                        } else {
                            con.showProgressDialog("Ordenando...");
                            sorting = true;
                            Column col = table.getColumns().get(i);
                            if (col.getSortDirection().equals("ASC")) {
                                col.setSortDirection("DESC");
                            } else if (col.getSortDirection().equals("DESC")) {
                                col.setSortDirection("");
                            } else {
                                col.setSortDirection("ASC");
                            }
                            // A detached placeholder as selection makes the refresh find no
                            // previous index, so the first row is selected after sorting.
                            selectedLine = new LinearLayout(con);
                            updateAndRefresh(false);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    return false;

            }
            return true;
        });
    }

    /**
     * After a refresh, repaints sort markers and re-binds the header click handlers so they refer
     * to the current columns. Metadata headers are reached through their stored TextViews; flat
     * headers through headerLay children, after unchecking the select-all box.
     */
    private void updateHeaders() {
        if (!valueHeaders.isEmpty()) {
            List<List<FrontendHeader>> metadata = table.getQuery().getMetadata().getFrontendHeaders();

            for (int i = 0; i < metadata.size(); i++) {
                for (int j = 0; j < metadata.get(i).size(); j++) {
                    FrontendHeader fh = metadata.get(i).get(j);
                    Column column = fh.getColumn();
                    if (column == null || !column.getShown())
                        continue;
                    paintColumnSorting(fh.getTextview(), column);
                    assignOnclick(fh.getTextview(), column.getPosition());
                }
            }
        } else {
            int dataPos = 0;
            if (table.getShowSelectionCheckbox()) {
                ((CheckBox) headerLay.getChildAt(dataPos)).setChecked(false);
                dataPos++;
            }
            if (table.getShowRowNumbers()) {
                dataPos++;
            }

            for (int i = 0; i < table.getQuery().getHeaders().size(); i++) {
                Column column = table.getQuery().getHeaders().get(i);
                if (column == null || !column.getShown())
                    continue;

                // Query header i sits at child i + dataPos - 1, because header 0 has no cell of
                // its own: with only the checkbox shown, dataPos is 1 and header 1 is child 1.
                TextView headerTextView = (TextView) headerLay.getChildAt(i + dataPos - 1);
                paintColumnSorting(headerTextView, column);
                assignOnclick(headerTextView, column.getPosition());
            }
        }
    }

    /**
     * Sorted columns get the accent colour, an up or down arrow on the right and right padding for
     * it; unsorted columns get grey text and no icons.
     */
    private void paintColumnSorting(TextView textview, Column column) {
        if (!column.getSortDirection().isEmpty()) {
            textview.setTextColor(ContextCompat.getColor(con, R.color.table_text_sorted));
            if (column.getSortDirection().equals("ASC"))
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_top_green, 0);
            else if (column.getSortDirection().equals("DESC"))
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_bottom_green, 0);
            textview.setPadding(0, 0, Dashboards.PADDING, 0);
        } else {
            textview.setTextColor(Color.GRAY);
            textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Builds one row for query row lineNumber. The tag is the 1-based line number, used everywhere
     * as the row ordinal. Cells come in the order checkbox, row number, then one per value
     * row[1..]; row[0] is not drawn as a data cell. When addToPage is true the row goes into
     * pageRows and onto the screen, otherwise the caller queues it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private LinearLayout drawRow(int lineNumber, List<Object> row, boolean addToPage) {
        LinearLayout rowLay;
        RelativeLayout.LayoutParams lay;

        rowLay = new LinearLayout(con);
        rowLay.setId(Utils.generateViewId());
        lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT);
        lay.setMargins(DashboardsController.MARGIN, (ROW_HEIGHT + ScreenHelper.getScaled(3)) * lineNumber, 0, 0);
        rowLay.setLayoutParams(lay);
        rowLay.setOrientation(LinearLayout.HORIZONTAL);
        rowLay.setTag(lineNumber + 1);

        int cellWidth = 0;
        if (table.getShowSelectionCheckbox()) {
            View cell = drawCell(lineNumber + 1, CELL_CHECKBOX, ROW_HEIGHT, CELL_TYPE_ROW, 0, false, 0);
            cellWidth += cell.getLayoutParams().width;
            rowLay.addView(cell);
        }

        if (table.getShowRowNumbers()) {
            View cell = drawCell(lineNumber + 1, CELL_POSITION, ROW_HEIGHT, CELL_TYPE_ROW, 0, false, 0);
            cellWidth += cell.getLayoutParams().width;
            rowLay.addView(cell);
        }

        for (int i = 1; i < row.size(); i++) {
            Column column;
            if (!valueHeaders.isEmpty())
                column = valueHeaders.get(i - 1).getColumn();
            else
                column = table.getQuery().getHeaders().get(i);

            String columnType = column.getType();
            String content = getCorrectCellValue(row.get(i), column);
            // The cell tag is the attribute id, else the metric id, else the comparative id;
            // populateImages matches these tags to find primary key and image cells.
            int colId = 0;
            if (column.getAttributeId() > 0)
                colId = column.getAttributeId();
            else if (column.getMetricId() > 0)
                colId = column.getMetricId();
            else if (column.getComparativeId() > 0)
                colId = column.getComparativeId();
            int cellType;
            if (isColumnTypeNumeric(columnType)) {
                cellType = CELL_NUMERIC;
            } else if (columnType.equals("Boolean")) {
                cellType = 3;
            } else if (columnType.equals("Binary")) {
                cellType = 4;
            } else if (columnType.equals("Datetime") || columnType.equals("Date")) {
                cellType = 5;
            } else {
                cellType = CELL_TEXT;
            }

            // A cell is editable only in an editable table, on a modifiable, non-read-only column;
            // an attribute from another dimension is editable only when all that dimension's
            // primary key values in this row are non-null.
            boolean editable = table.getEditable() && column.getModificable() && !column.getReadOnly();
            if (editable && column.getAttributeId() > 0 && column.getAttribute().getDimensionId() != table.getIdDimension()) {
                editable = allPrimaryKeysHaveValues(column, row, null);
            }
            View cell = drawCell(content, cellType, ROW_HEIGHT - ScreenHelper.getScaled(1), CELL_TYPE_ROW, colId, editable, column.getFixedSize());
            if (cellType == CELL_TEXT) {
                if (column.getMode().equals("Address") || column.getMode().equals("Latitude") || column.getMode().equals("Longitude")) {
                    ((TextView) cell).setCompoundDrawablesWithIntrinsicBounds(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_small_location), null, null, null);
                } else if (column.getMode().equals("Email")) {
                    ((TextView) cell).setCompoundDrawablesWithIntrinsicBounds(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_small_id), null, null, null);
                } else if (column.getMode().equals("Mobile") || column.getMode().equals("Phone")) {
                    ((TextView) cell).setCompoundDrawablesWithIntrinsicBounds(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.ico_small_phone), null, null, null);
                }
                // Returns false in every case so clicks and long clicks still reach the cell. A
                // release inside the left icon band, without the finger having moved beyond the
                // tolerance, opens maps for coordinates or addresses, mail for e-mails and a call
                // for phone numbers.
                cell.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            specialActionCancelled = false;
                            specialActionX = event.getX();
                            specialActionY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP: {
                            if (specialActionCancelled)
                                return false;

                            if (event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                TextView mail = (TextView) v;
                                if (column.getMode().equals("Latitude") || column.getMode().equals("Longitude"))
                                    con.gmapsNavigate(mail.getText().toString());
                                else if (column.getMode().equals("Address")) {
                                    String address = getFullAddress(mail.getText().toString(), mail);
                                    con.gmapsNavigate(address);
                                } else if (column.getMode().equals("Email"))
                                    con.sendMail(mail.getText().toString());
                                else if (column.getMode().equals("Mobile") || column.getMode().equals("Phone")) {
                                    con.call(mail.getText().toString());
                                } else {
                                    return false;
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                        // More than 10 scaled pixels of movement in any direction cancels the
                        // action for this gesture.
                        case MotionEvent.ACTION_MOVE: {
                            int px = ScreenHelper.getScaled(10);
                            //A movement beyond the tolerance cancels the special action
                            if (specialActionY > event.getY() + px || specialActionY < event.getY() - px || specialActionX > event.getX() + px || specialActionX < event.getX() - px) {
                                specialActionCancelled = true;
                            }
                            break;
                        }
                    }
                    return false;
                });
            }

            cellWidth += cell.getLayoutParams().width;
            // Keeps flat-header rows in step with the header: hiddenColumns holds header
            // positions, and i is this value's header position.
            if (hiddenColumns.contains(i))
                cell.setVisibility(View.GONE);

            if (editable) {
                if (cellType == CELL_TEXT || cellType == CELL_NUMERIC || cellType == CELL_DATETIME) {
                    // i - 1 turns the 1-based value position into an index into
                    // table.getColumns().
                    addEdition(cell, i - 1, cellType);

                    //If has values is a combo
                    if (column.getAttributeId() > 0 && !column.getAttribute().getAttributeSources().get(0).getValues().isEmpty()) {
                        ((TextView) cell).setCompoundDrawablesWithIntrinsicBounds(null, null, ImageLibrary.INSTANCE.getDrawable(con, R.drawable.dropdown_gray_open), null);
                    }
                } else if (cellType == CELL_BOOLEAN) {
                    // Tapping anywhere in the Boolean cell toggles its checkbox; the change
                    // listener then sends the new value unless the change is programmatic.
                    cell.setOnClickListener(v -> {
                        CheckBox chkBox = (CheckBox) ((LinearLayout) v).getChildAt(0);
                        chkBox.setChecked(!chkBox.isChecked());
                    });
                    CheckBox chkBox = (CheckBox) ((LinearLayout) cell).getChildAt(0);
                    int i2 = i - 1;//i-1 to work with getHeaders of the query-> starts in 1.
                    chkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (checkedAutomatically) return;
                        editingView = (View) buttonView.getParent();
                        editingIndex = i2;
                        changeCellValue(String.valueOf(isChecked), null, true);
                        clearEdition();
                    });
                }
            } else {
                if (cellType == CELL_TEXT || cellType == CELL_NUMERIC || cellType == CELL_DATETIME) {
                    // Read-only attribute cells can open the record's own dashboard when every
                    // primary key column of its dimension is present, simple and non-null in this
                    // row and canOpenSheet allows it; otherwise a tap just selects the row.
                    if (column.getAttributeId() > 0) {
                        List<Column> pkCols = new ArrayList<>();
                        if (allPrimaryKeysHaveValues(column, row, pkCols) && !pkCols.isEmpty()) {
                            int idDashboard = 0, idDimension = -1;
                            ArrayList<String> pkAttributeIds = new ArrayList<>();
                            ArrayList<String> pkAttributeValues = new ArrayList<>();
                            ArrayList<String> pkAttributeTypes = new ArrayList<>();
                            for (Column aux : pkCols) {
                                pkAttributeIds.add(String.valueOf(aux.getAttributeId()));
                                pkAttributeValues.add(row.get(aux.getPosition()).toString());
                                pkAttributeTypes.add(aux.getType());
                            }

                            if (canOpenSheet(column.getAttribute())) {
                                if (column.getAttribute().getDimensionId() == 1) {
                                    // For dimension 1 the target dashboard id is asked from the
                                    // web service using the first primary key value, and the click
                                    // handler is installed on the UI thread. If the request fails
                                    // with IOException, no click handler is set on this cell.
                                    Utils.runInBackground(() -> {
                                        try {
                                            String jsonQuery = "{\"productId\":" + pkAttributeValues.get(0) + "}";
                                            String dashboardId = WebServiceController.doQuery(Utils.URL + "/ErpCloud/product/getDashboardIdByProductId", SessionController.CURRENT_TOKEN, jsonQuery, "POST");
                                            con.runOnUiThread(() -> openDashboardOnClick(cell, Integer.parseInt(dashboardId), pkAttributeIds, pkAttributeValues, pkAttributeTypes, -1));
                                        } catch (IOException e) {
                                            //We ignore the exceptions, we can't get the dashboard
                                        } catch (Exception ex) {
                                            con.showError(ex.getMessage(), ex);
                                        }
                                    });
                                } else {
                                    // For other dimensions the first action with id 1 gives either
                                    // a dashboard id or a dimension id as the target; with
                                    // neither, the cell only selects the row.
                                    Dimension dim = Dimension.getFromId(column.getAttribute().getDimensionId());
                                    for (Action action : dim.getActions()) {
                                        if (action.getId() == 1) {
                                            if (action.getIdDashboard() != -1) {
                                                idDashboard = action.getIdDashboard();
                                            } else if (action.getIdDimension() != -1) {
                                                idDimension = action.getIdDimension();
                                            }
                                            break;
                                        }
                                    }

                                    if (idDashboard > 0 || idDimension > 0) {
                                        openDashboardOnClick(cell, idDashboard, pkAttributeIds, pkAttributeValues, pkAttributeTypes, idDimension);
                                    } else {
                                        cell.setOnClickListener(v -> {
                                            rowClic((LinearLayout) v.getParent());
                                        });
                                    }
                                }
                            } else {
                                cell.setOnClickListener(v -> {
                                    rowClic((LinearLayout) v.getParent());
                                });
                            }
                        } else {
                            cell.setOnClickListener(v -> {
                                rowClic((LinearLayout) v.getParent());
                            });
                        }
                    } else {
                        cell.setOnClickListener(v -> {
                            rowClic((LinearLayout) v.getParent());
                        });
                    }
                }
            }

            // A long press always selects the row, whatever else the cell does.
            cell.setOnLongClickListener(v -> {
                rowClic((LinearLayout) v.getParent());
                return true;
            });
            rowLay.addView(cell);
        }

        lay.width = cellWidth;
        if (addToPage) {
            pageRows.add(rowLay);
            // drawRow runs both on the UI thread (initialize, refresh) and on the page loader's
            // thread; only the UI thread may add views, so the add is posted when needed.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                scrollableLayout.addView(rowLay);
            } else {
                con.runOnUiThread(() -> scrollableLayout.addView(rowLay));
            }
        }
        rowLay.setOnClickListener((v) -> rowClic((LinearLayout) v));

        // The first row added to an empty pageRows is remembered for selectFirstLine.
        if (pageRows.size() == 1) {
            //Remember the first row of the page
            firstLine = rowLay;
        }

        return rowLay;
    }

    /**
     * Prefixes the address with the city and state found in the same query row (the parent's tag
     * minus one), skipping empty or "null" values; on any failure the bare address is returned.
     * With city "A", state "B" and address "C" the result is "A B C".
     */
    private String getFullAddress(String address, View cell) {
        String fullAddres = "";
        String city = "", state = "";
        try {
            //The row tag is the 1-based line number
            int lineNumberInQuery = Integer.parseInt(((View) cell.getParent()).getTag().toString()) - 1;
            for (Column column : table.getQuery().getHeaders()) {
                if (column == null)
                    continue;
                if (column.getMode().equals("State")) {
                    state = table.getQuery().getRows().get(lineNumberInQuery).get(column.getPosition()).toString();
                } else if (column.getMode().equals("City")) {
                    city = table.getQuery().getRows().get(lineNumberInQuery).get(column.getPosition()).toString();
                }
            }

            if (!city.isEmpty() && !city.equals("null")) {
                fullAddres += city + " ";
            }
            if (!state.isEmpty() && !state.equals("null")) {
                fullAddres += state + " ";
            }
        } catch (Exception ignored) {
        }

        fullAddres += address;
        return fullAddres;
    }

    /**
     * A sheet can open only for description attributes, only when this table is not the first
     * block of any link, and only when every primary key attribute of the attribute's dimension
     * appears among the query headers; each matching header removes one key from the list until it
     * is empty.
     */
    private boolean canOpenSheet(Attribute attribute) {
        if (!attribute.getAttributeSources().get(0).isDescription())
            return false;

        for (Link link : table.getLinks()) {
            if (link.getBlockId1() == table.getId())
                return false;
        }


        Dimension dim2 = Dimension.getFromId(attribute.getDimensionId());
        if (dim2 == null)
            return false;
        List<Integer> attributes = new ArrayList<>(dim2.getAttributesPK());

        for (Column column2 : table.getQuery().getHeaders()) {
            if (column2 == null)
                continue;
            if (attributes.contains(column2.getAttributeId())) {
                attributes.remove(attributes.indexOf(column2.getAttributeId()));
                if (attributes.isEmpty()) {
                    return true;
                }
            }
        }

        return attributes.isEmpty();
    }

    /**
     * The click first selects the row, then opens Dashboards with the row's primary key ids,
     * values and types, targeting the dashboard when idDimension is negative and the dimension
     * otherwise, with an empty date range and the filter hidden.
     */
    private void openDashboardOnClick(View cell, int idDashboard, ArrayList<String> pkAttributeIds, ArrayList<String> pkAttributeValues, ArrayList<String> pkAttributeTypes, int idDimension) {
        cell.setOnClickListener((v) -> {
            rowClic((LinearLayout) cell.getParent());
            Intent intent = new Intent(con, Dashboards.class);
            if (idDimension < 0)
                intent.putExtra("idDashboard", idDashboard);
            else
                intent.putExtra("idDimension", idDimension);
            intent.putExtra("idAttributes", pkAttributeIds);
            intent.putExtra("attributeValues", pkAttributeValues);
            intent.putExtra("attributeTypes", pkAttributeTypes);
            intent.putExtra("startDate", "");
            intent.putExtra("endDate", "");
            intent.putExtra("showFilter", false);

            Dashboards.ShowDashboards(intent, con, 100);
        });

    }

    /**
     * Walks all table columns that hold a primary key attribute of the column's dimension; a value
     * printed as "null" in this row fails the check. When primaryKeyColumns is given, those
     * columns are collected and any key whose attribute source has a parent attribute also fails.
     * An unknown dimension returns false.
     */
    private boolean allPrimaryKeysHaveValues(Column column, List<Object> row, List<Column> primaryKeyColumns) {
        Dimension dim = Dimension.getFromId(column.getAttribute().getDimensionId());
        if (dim == null)
            return false;

        List<Integer> pks = dim.getAttributesPK();
        for (Column pkCol : table.getColumns()) {
            if (pkCol == null)
                continue;
            if (pks.contains(pkCol.getAttributeId())) {
                if (primaryKeyColumns != null) {
                    //The pk must be simple.
                    Attribute aux = Attribute.getFromId(pkCol.getAttributeId());
                    if (aux.getAttributeSources().get(0).getAttributeParent() > 0)
                        return false;

                    primaryKeyColumns.add(pkCol);
                }

                if (row.get(pkCol.getPosition()).toString().equals("null")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Selects the first row when nothing is selected. selectedLine is swapped for a detached
     * placeholder before selectLine, so the highlight is applied again even if the same row was
     * already selected.
     */
    public void markFirstLine() {
        if (selectedLine == null && !pageRows.isEmpty())
            selectedLine = pageRows.get(0);

        LinearLayout line = selectedLine;
        if (line != null) {
            selectedLine = new LinearLayout(con);
            selectLine(line);
        }
    }

    /**
     * Linked controls receive the 0-based row index, from the 1-based row tag.
     */
    private void rowClic(LinearLayout rowLay) {
        selectLine(rowLay);
        if (!table.getLinks().isEmpty())
            changeLinks(Integer.parseInt(rowLay.getTag().toString()));
    }

    /**
     * Runs on the UI thread. Only tables with linked child components draw a highlight: the old
     * line's cell backgrounds are restored by index, the new line's are saved and replaced by the
     * focused drawable. Cells without a background (checkboxes, row numbers) keep none. Paddings
     * are saved and restored because setting a background can replace a view's padding.
     */
    private void selectLine(LinearLayout rowLay) {
        con.runOnUiThread(() -> {
            if (selectedLine != rowLay) {
                if (table.hasLinkedChilds()) {
                    if (selectedLine != null) {
                        int[] pad;
                        for (int i = 0; i < selectedLine.getChildCount(); i++) {
                            if (previousCellDrawable.size() > i) {
                                pad = Utils.saveViewPaddings(selectedLine.getChildAt(i));
                                selectedLine.getChildAt(i).setBackground(previousCellDrawable.get(i));
                                Utils.recoverViewPaddings(selectedLine.getChildAt(i), pad);
                            }
                        }
                    }

                    previousCellDrawable.clear();
                    for (int i = 0; i < rowLay.getChildCount(); i++) {
                        Drawable cellBackground = rowLay.getChildAt(i).getBackground();
                        previousCellDrawable.add(cellBackground);
                        if (cellBackground != null) {
                            int[] pad = Utils.saveViewPaddings(rowLay.getChildAt(i));
                            rowLay.getChildAt(i).setBackgroundResource(R.drawable.textboxfocused);
                            Utils.recoverViewPaddings(rowLay.getChildAt(i), pad);
                        }
                    }
                }
                selectedLine = rowLay;
                con.hideConditionedTabs();
            }
        });
    }

    /**
     * Switches the edited cell between the editing style and, when editing ends, the focused style
     * if it belongs to the highlighted line of a table with linked children, or the plain textbox
     * otherwise.
     */
    public void toggleNumericFieldEdition(boolean isEditing) {
        if (editingView == null)
            return;

        int[] pad = Utils.saveViewPaddings(editingView);
        if (isEditing) {
            editingView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.textboxediting));
        } else {
            if (selectedLine != null) {
                for (int i = 0; i < selectedLine.getChildCount(); i++) {
                    if (selectedLine.getChildAt(i) == editingView) {
                        if (table.hasLinkedChilds()) {
                            editingView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.textboxfocused));
                            //We need to refresh the paddings
                            Utils.recoverViewPaddings(editingView, pad);
                            return;
                        }
                        break;
                    }
                }
            }

            editingView.setBackground(ImageLibrary.INSTANCE.getDrawable(con, R.drawable.textbox));
        }

        Utils.recoverViewPaddings(editingView, pad);
    }

    /**
     * Wires the tap that edits a text, numeric or date cell. Attributes with a fixed list of
     * values open the drop-down at the cell; numbers open the numeric keyboard with the formatting
     * stripped; dates open the date picker at the cell's date or today; text opens a tax or
     * generic selector for selector columns (request code 4) or the text keyboard (request code
     * 2). The numeric and selector branches return before the final row selection.
     */
    private void addEdition(View cell, int i2, int cellType) {
        cell.setOnClickListener(v -> {
            TextView txv = (TextView) v;
            Column column = table.getColumns().get(i2);
            editingView = v;
            editingIndex = i2;
            String columnName = column.getColumnName();

            if (column.getAttributeId() > 0 && !column.getAttribute().getAttributeSources().get(0).getValues().isEmpty()) {
                ErpDropDown dropDown = con.getDropDown();
                dropDown.reset();
                dropDown.setValues(column.getAttribute().getAttributeSources().get(0).getValues());
                dropDown.setItemHeight(v.getHeight());
                dropDown.setWidth(v.getLayoutParams().width);
                int[] pos = new int[2];
                v.getLocationOnScreen(pos);
                Utils.EDITING_ID = table.getId();
                Utils.EDITING_COMPONENT = "BlockTable";
                dropDown.draw(pos[0], pos[1]);
            } else {

                if (cellType == CELL_NUMERIC) {
                    String value = txv.getText().toString();
                    value = Formatter.getCleanNumber(value);
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
                    con.showNumericKeyboard(columnName, value, table.getId(), rect.right, false, "BlockTable");
                    rowClic((LinearLayout) v.getParent());
                    toggleNumericFieldEdition(true);
                    return;
                } else if (cellType == CELL_DATETIME) {
                    Calendar calendar = Calendar.getInstance();
                    if (!txv.getText().toString().isEmpty()) {
                        Calendar date = Utils.getDateFromString(txv.getText().toString(), con);
                        if (date != null)
                            calendar = date;
                    }
                    datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                } else {
                    Utils.EDITING_ID = table.getId();
                    Utils.EDITING_COMPONENT = "BlockTable";

                    if (isColumnSelector(column) && column.getAttributeId() > 0) {
                        Utils.runInBackground(() -> {
                        try {
                            if (Attribute.isAttributeATax(column.getAttributeId())) {
                                // The product id is read from the cell's row (row tag minus one)
                                // so the tax selector can show that product's taxes.
                                int selectedProductId = getProductId(Integer.parseInt(((View) v.getParent()).getTag().toString()) - 1);
                                con.runOnUiThread(() -> con.openTaxSelecor(column.getAttributeId(), selectedProductId));
                            } else {
                                Dimension dim = fillLastGenericFilter(column);
                                if (!Utils.LAST_GENERIC_FILTER.getRows().isEmpty()) {
                                    Intent intent = new Intent(con, GenericSelector.class);
                                    intent.putExtra("name", columnName);
                                    intent.putExtra("dimensionId", dim.getId());
                                    intent.putStringArrayListExtra("PrimaryKeys", dim.getAttributesPKAsString());
                                    intent.putExtra("singleSelection", true);
                                    con.startActivityForResult(intent, 4);
                                }
                            }
                            return;
                        } catch (JSONException | IOException e) {
                            // If the selector data cannot be loaded, the row is still selected on
                            // the UI thread.
                            con.runOnUiThread(() -> rowClic((LinearLayout) v.getParent()));
                            return;
                        }
                        });
                        return;
                    } else {
                        Intent intent = new Intent(con, keyboardInputActivity.class);
                        intent.putExtra("caption", columnName);
                        intent.putExtra("defaultValue", txv.getText().toString());
                        con.startActivityForResult(intent, 2);
                    }
                }
            }
            rowClic((LinearLayout) v.getParent());
        });


        // A long press on a date cell sends a null value for it and blanks the text, without
        // waiting for the server's answer.
        if (cellType == CELL_DATETIME) {
            cell.setOnLongClickListener(v -> {
                editingView = v;
                editingIndex = i2;
                Utils.runInBackground(() -> {
                    try {
                        UpdateFieldPetition uf = createUpdatePetition(null, null, false, table.getDashboardId());
                        sendUpdatePetition(uf);
                    } catch (Exception ex) {
                        con.showError(ex.getMessage(), ex);
                    }
                });
                ((TextView) v).setText("");
                return true;
            });
        }
    }

    /**
     * Loads the rows for a generic selector over the column's dimension and stores them in
     * Utils.LAST_GENERIC_FILTER, returning the dimension. Attributes 1459 to 1462 also add column
     * 1438 and move editingIndex to their paired column; dimensions 107 and 134 add a hidden extra
     * column, and 134 is further restricted by the value of attribute 1817 in the edited row.
     */
    private Dimension fillLastGenericFilter(Column column) throws IOException, JSONException {
        List<Column> extraColumns = new ArrayList<>();
        Dimension dim = Dimension.getFromId(column.getAttribute().getDimensionId());
        if (column.getAttributeId() == 1459 ||
                column.getAttributeId() == 1460 ||
                column.getAttributeId() == 1461 ||
                column.getAttributeId() == 1462) {
            for (Column extraColumn : table.getColumns()) {
                if (extraColumn.getAttributeId() == 1438) {
                    extraColumns.add(extraColumn);
                } else if ((column.getAttributeId() == 1459 && extraColumn.getAttributeId() == 1439) ||
                        (column.getAttributeId() == 1460 && extraColumn.getAttributeId() == 1447) ||
                        (column.getAttributeId() == 1461 && extraColumn.getAttributeId() == 1451) ||
                        (column.getAttributeId() == 1462 && extraColumn.getAttributeId() == 1455)
                ) {
                    editingIndex = table.getColumns().indexOf(extraColumn);
                }
            }
        }

        if (dim.getId() == 107 || dim.getId() == 134) {
            addSpecialColumns(extraColumns, dim.getId());

            if (dim.getId() == 134) {
                for (int i = 1; i < table.getColumns().size(); i++) {
                    Column col = table.getColumns().get(i);
                    if (col.getAttributeId() == 1817) {
                        // The edited cell's row tag is 1-based, hence rowPos - 1 into the query
                        // rows.
                        int rowPos = Integer.parseInt(((View) editingView.getParent()).getTag().toString());
                        String value = table.getQuery().getRows().get(rowPos - 1).get(col.getPosition()).toString();
                        dim.setSpecialFilter(Filter.createLinkFilter(1817, col.getType(), value, null));
                        break;
                    }
                }
            }
        }

        String jsonQuery = Dimension.getGenericSelectorJsonQuery(dim, extraColumns);
        JSONObject bodyResponse = WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, jsonQuery, "POST");
        Utils.LAST_GENERIC_FILTER = Query.createFromJson(bodyResponse);
        if (dim.getSpecialFilter() != null)
            Utils.LAST_GENERIC_FILTER.setSpecilaFilter(dim.getSpecialFilter());
        return dim;
    }

    /**
     * Adds one hidden, unsorted column whose attribute depends on the dimension: 1573 for 107 and
     * 1819 for 134.
     */
    private void addSpecialColumns(List<Column> columns, int idDim) {
        Column auxColumn = new Column();
        if (idDim == 107) {
            auxColumn.setAttributeId(1573);
            auxColumn.setAttribute(Attribute.getFromId(1573));
        } else if (idDim == 134) {
            auxColumn.setAttributeId(1819);
            auxColumn.setAttribute(Attribute.getFromId(1819));
        }
        auxColumn.setSortDirection("");
        auxColumn.setShown(false);
        columns.add(auxColumn);
    }

    /**
     * Attributes 1459 to 1462 act as selectors only when the table also contains both attributes
     * paired with them; every other column uses its own selector flag.
     */
    private boolean isColumnSelector(Column column) {
        //This rule is specific for documents
        return switch (column.getAttributeId()) {
            case 1459 -> columnAttributesContains(Arrays.asList(1439, 1438));
            case 1460 -> columnAttributesContains(Arrays.asList(1447, 1438));
            case 1461 -> columnAttributesContains(Arrays.asList(1451, 1438));
            case 1462 -> columnAttributesContains(Arrays.asList(1455, 1438));
            default -> column.isSelector();
        };
    }

    /**
     * True as soon as the number of table columns whose attribute id is in the list reaches the
     * list's size; it counts matching columns, not distinct ids.
     */
    private boolean columnAttributesContains(List<Integer> attributeIds) {
        int cont = 0;
        for (Column column : table.getColumns()) {
            if (attributeIds.contains(column.getAttributeId())) {
                cont++;
            }

            if (cont == attributeIds.size())
                return true;
        }

        return false;
    }

    private void changeLinks(int ord) {
        con.reloadLinkedControl(table.getId(), table.getQuery(), ord - 1);
    }

    /**
     * Builds the update for the edited column. With metadata headers, grouping columns (those with
     * children) are skipped: each one raises the offset, and the first leaf whose index equals
     * editingIndex + offset is used. For columns [group, a, b] and editingIndex 1, k = 0 raises
     * the offset to 1 and k = 2 selects b. The ordinals are all checked rows or, without checks,
     * the edited cell's row tag.
     */
    private UpdateFieldPetition createUpdatePetition(String value, String name, boolean isChk, int dashboardId) {
        Column col = table.getColumns().get(editingIndex);

        int offset = 0;
        if (!table.getQuery().getMetadata().getFrontendHeaders().isEmpty()) {
            for (int k = 0; k < table.getColumns().size(); k++) {
                Column colAux = table.getColumns().get(k);
                if (!colAux.getChildrenPositions().isEmpty())
                    offset++;
                else if (k == editingIndex + offset) {
                    col = table.getColumns().get(editingIndex + offset);
                    break;
                }
            }
        }


        String[] ordinals;
        if (!selectedRows.isEmpty()) {
            ordinals = new String[selectedRows.size()];
            for (int i = 0; i < selectedRows.size(); i++) {
                ordinals[i] = selectedRows.get(i).toString();
            }
        } else {
            ordinals = new String[]{((View) editingView.getParent()).getTag().toString()};
        }

        UpdateFieldPetition uf = new UpdateFieldPetition();
        uf.setBlock(table.getId());
        // The offset counted above is subtracted again so colIndex addresses the value in the
        // query row.
        uf.setColIndex(col.getPosition() - offset);
        uf.setDashboard(dashboardId);
        uf.setElementId(String.valueOf(con.getElementId()));
        if (col.getAttributeId() > 0)
            uf.setId(col.getAttributeId());
        else {
            uf.setId(col.getMetricId());
            uf.setIsAttribute(false);
        }
        uf.setIds(ordinals);
        uf.setIsAttribute(col.getAttributeId() > 0);
        uf.setPersist(true);
        uf.setSelectAll(false);
        uf.setValue(value);
        uf.setValue2(name);
        uf.setBoolean(isChk);

        // For translatable attributes a translation is saved too: the key field names come from
        // the first dotted field of each primary key attribute, the id from that key's value in
        // the first ordinal's row, and the table and field names from the column's first dotted
        // field. Any failure there leaves the update itself unaffected.
        if (uf.isAttribute() && !col.getAttribute().getAttributeSources().isEmpty() && col.getAttribute().getAttributeSources().get(0).getIsTranslatable()) {
            try {
                int id = 0;
                StringBuilder dims = new StringBuilder();
                Dimension auxDim = Dimension.getFromId(col.getAttribute().getDimensionId());
                if (auxDim != null) {
                    for (int pk : auxDim.getAttributesPK()) {
                        Attribute attribute = Attribute.getFromId(pk);
                        if (attribute != null && !attribute.getAttributeSources().isEmpty()) {
                            for (String field : attribute.getAttributeSources().get(0).getFields().keySet()) {
                                if (field.contains(".")) {
                                    if (dims.length() != 0)
                                        dims.append(",");
                                    dims.append(field.split("\\.")[1]);
                                    break;
                                }
                            }
                        }

                        for (Column c : table.getQuery().getHeaders()) {
                            if (c != null && c.getAttribute() != null && c.getAttribute().getId() == pk) {
                                int row = Integer.parseInt(ordinals[0]) - 1;
                                id = Integer.parseInt(table.getQuery().getRows().get(row).get(c.getPosition()).toString());
                                break;
                            }
                        }
                    }
                }

                String tableName = "";
                String fieldName = "";
                for (String field : col.getAttribute().getAttributeSources().get(0).getFields().keySet()) {
                    if (field.contains(".")) {
                        tableName = field.split("\\.")[0];
                        fieldName = field.split("\\.")[1];
                        break;
                    }
                }

                SaveTranslationAttribute.UpdateTranslation(dims.toString(), fieldName, id, value, tableName);
            } catch (Exception ignored) {
            }
        }

        return uf;
    }

    /**
     * The cell shows the formatted value before the server answers; the update is then built and
     * sent.
     */
    public void changeCellValue(String value, String name, boolean isChk) {
        String formattedValue = Formatter.getFormattedValue(value, table.getColumns().get(editingIndex), con, false);
        if (editingView instanceof TextView)
            ((TextView) editingView).setText(formattedValue);
        UpdateFieldPetition uf = createUpdatePetition(value, name, isChk, table.getDashboardId());
        sendUpdatePetition(uf);
    }

    /**
     * Stops with a warning when the host reports a required value missing. Otherwise sends in the
     * background, stores the value in the selected line's query row, and on the UI thread writes
     * every returned (row, column) value into its cell. Row key 0 addresses the totals bar; other
     * row keys are 1-based.
     */
    private void sendUpdatePetition(UpdateFieldPetition uf) {
        String error = con.checkRequiredAttributeValue(table.getQuery().getHeaders().get(uf.getColIndex()), uf.getValue());
        if (!error.isEmpty()) {
            con.showWarning(error);
            return;
        }

        Utils.runInBackground(() -> {
            try {
                uf.setActivity(con);
                UpdateFieldResult ufr = uf.send();
                table.getQuery().getRows().get(getSelectedLineIndex()).set(uf.getColIndex(), uf.getValue());
                con.hideConditionedTabs();

                con.runOnUiThread(() -> {
                    try {
                        SparseArray<SparseArray<String>> aux = ufr.getColIndexAndValues();
                        for (int i = 0; i < aux.size(); i++) {
                            int row = aux.keyAt(i);
                            SparseArray<String> colValues = aux.get(row);
                            int auxRow = row;
                            // Row keys above 0 become 0-based indexes, so auxRow -1 means the
                            // totals bar.
                            if (row > 0)
                                auxRow--;

                            if (colValues != null) {
                                int position = 0;
                                if (table.getShowSelectionCheckbox())
                                    position = 1;
                                if (table.getShowRowNumbers())
                                    position++;
                                for (int k = 0; k < colValues.size(); k++) {
                                    int col = colValues.keyAt(k);
                                    String value = colValues.get(col);
                                    int auxCol = col - 1;
                                    if (value == null || value.equals("null"))
                                        continue;
                                    View cell = null;
                                    if (auxRow == -1) {
                                        if (totalsLay != null) {
                                            // The totals bar has no cell for columns that are not
                                            // shown, so each hidden column before the target
                                            // reduces the child index by one.
                                            int offset = 0;
                                            for (int l = 0; l < auxCol; l++) {
                                                if (table.getColumns().get(l) == null || table.getColumns().get(l).getShown())
                                                    continue;
                                                offset++;
                                            }
                                            cell = totalsLay.getChildAt(auxCol + position - offset);
                                        }
                                    } else {
                                        if (auxRow < pageRows.size()) {
                                            cell = pageRows.get(auxRow).getChildAt(auxCol + position);
                                        } else {
                                            // Rows beyond the attached ones are looked up in the
                                            // queued pages by dividing by the attached count: with
                                            // 50 attached rows, row 120 is row 20 of queued page
                                            // 2.
                                            int page = auxRow / pageRows.size();
                                            auxRow = auxRow - (pageRows.size() * page);
                                            if (page < pagesToAdd.size()) {
                                                cell = pagesToAdd.get(page).get(auxRow).getChildAt(auxCol + position);
                                            }
                                        }
                                    }

                                    if (cell != null) {
                                        if (cell instanceof LinearLayout) {
                                            CheckBox chk = (CheckBox) ((LinearLayout) cell).getChildAt(0);
                                            // The returned value is applied to the checkbox
                                            // programmatically, so the guard keeps its listener
                                            // from sending another update.
                                            checkedAutomatically = true;
                                            chk.setChecked(Boolean.parseBoolean(value));
                                            checkedAutomatically = false;
                                        } else {
                                            if (!table.getQuery().getMetadata().getFrontendHeaders().isEmpty())
                                                ((TextView) cell).setText(getCorrectCellValue(value, table.getColumnInPositionFromMetadata(col)));
                                            else
                                                ((TextView) cell).setText(getCorrectCellValue(value, table.getQuery().getHeaders().get(col)));
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception ex2) {
                        con.showError(ex2.getMessage(), ex2);
                    }
                });

            } catch (Exception ex) {
                con.showError(ex.getMessage(), ex);
            }
        });
    }

    /**
     * Called when a numeric edit ends. The cell's style is reset; with no checked rows and update
     * false, while the numeric keyboard is still up, editing moves to the next editable cell below
     * and false is returned; otherwise the editing state is cleared and true returned.
     */
    public boolean finishEditingCell(boolean update) {
        boolean finish = true;
        toggleNumericFieldEdition(false);
        if (selectedRows.isEmpty() && !update) {
            LinearLayout row = (LinearLayout) editingView.getParent();
            int lineNumber = pageRows.indexOf(row);

            if (con.isNumericKeyboardVisible() && selectNextCell(lineNumber))
                finish = false;
        }

        if (finish)
            clearEdition();

        return finish;
    }

    /**
     * Looks for the next editable cell in the same column, one row at a time, recursing past
     * read-only cells, and scrolls one row down when the row is out of view. Returns false at the
     * last attached row. The child index adds the checkbox and row-number cells to editingIndex.
     */
    private boolean selectNextCell(int lineNumber) {
        if (lineNumber + 1 >= pageRows.size()) {
            return false;
        }

        LinearLayout row = pageRows.get(lineNumber + 1);
        int index = editingIndex;
        if (table.getShowSelectionCheckbox())
            index += 1;
        if (table.getShowRowNumbers())
            index += 1;
        editingView = row.getChildAt(index);

        if (row.getTop() >= scroll.getScrollY() + row.getHeight() * 2 || row.getBottom() > scroll.getHeight())
            scroll.scrollBy(0, row.getHeight());

        if (editingView.getContentDescription() == null) {
            TextView cell = (TextView) editingView;
            String value = cell.getText().toString();
            value = Formatter.getCleanNumber(value);
            String columnName = table.getColumns().get(editingIndex).getColumnName();
            Rect rect = new Rect();
            editingView.getGlobalVisibleRect(rect);
            con.showNumericKeyboard(columnName, value, table.getId(), rect.right, false, "BlockTable");
            toggleNumericFieldEdition(true);
            selectLine(row);
            return true;
        }

        return selectNextCell(lineNumber + 1);
    }

    /**
     * Only these three type names are treated as numbers (right-aligned, numeric keyboard); all
     * other types are not numeric.
     */
    private boolean isColumnTypeNumeric(String columnType) {
        return columnType.equals("Integer") || columnType.equals("BigDecimal") || columnType.equals("Float");
    }

    /**
     * Null values and JSON objects are shown as empty text; everything else is formatted for the
     * column.
     */
    private String getCorrectCellValue(Object cell, Column column) {
        if (cell == null || cell.getClass().getName().contains("org.json.JSONObject")) {
            return "";
        }

        String value = cell.toString();
        value = Formatter.getFormattedValue(value, column, con, false);

        return value;
    }

    /**
     * Creates one cell of the requested control type. content is the text, or for row checkboxes
     * the 1-based line number; colId becomes the tag; width is ignored for checkboxes and row
     * numbers, which use fixed widths.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View drawCell(Object content, int controlType, int height, int cellType, int colId, boolean editable, int width) {
        View view;
        TextView cell = null;
        ImageView imgCell = null;
        CheckBox checkCell = null;
        LinearLayout checkLay = null;

        if (controlType == CELL_CHECKBOX) {
            view = checkCell = new CheckBox(con);
            view.setLayoutParams(new LinearLayout.LayoutParams(SELECTOR_WIDTH, height));
            checkCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
            // Checkbox cells toggle on ACTION_DOWN and consume every event, so they react on touch
            // instead of on release.
            checkCell.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CheckBox chk = (CheckBox) v;
                    chk.setChecked(!chk.isChecked());
                }
                return true;
            });

            if (cellType == CELL_TYPE_TOTALS) {
                checkCell.setButtonDrawable(android.R.color.transparent);
            } else {
                checkCell.setButtonDrawable(R.drawable.checkbox);
                if (cellType == CELL_TYPE_HEADER) {
                    headerCheckbox = checkCell;
                    checkCell.setGravity(Gravity.BOTTOM);
                    // The header checkbox checks every attached row not yet selected, or clears
                    // selectedRows and unchecks every attached row, with the guard raised so row
                    // listeners stay quiet.
                    checkCell.setOnCheckedChangeListener((v, isChecked) -> {
                        if (checkedAutomatically) return;
                        if (isChecked) {
                            for (LinearLayout row : pageRows) {
                                int lineNumber = Integer.parseInt(row.getTag().toString());
                                if (!selectedRows.contains(lineNumber)) {
                                    selectedRows.add(lineNumber);
                                    checkedAutomatically = true;
                                    ((CheckBox) row.getChildAt(0)).setChecked(true);
                                    checkedAutomatically = false;
                                }
                            }
                        } else {
                            selectedRows.clear();
                            for (LinearLayout row : pageRows) {
                                checkedAutomatically = true;
                                ((CheckBox) row.getChildAt(0)).setChecked(false);
                                checkedAutomatically = false;
                            }
                        }
                    });
                } else {
                    // A row checkbox adds or removes its line number; the header box is checked
                    // once every attached row is selected and unchecked when any row is cleared,
                    // without firing its own listener.
                    checkCell.setOnCheckedChangeListener((v, isChecked) -> {
                        if (checkedAutomatically) return;
                        if (isChecked) {
                            selectedRows.add(Integer.parseInt(content.toString()));
                            if (selectedRows.size() == pageRows.size())
                                checkAutomatically(true);
                        } else {
                            selectedRows.remove(Integer.valueOf(content.toString()));
                            checkAutomatically(false);
                        }
                    });
                }
            }
        } else if (controlType == CELL_BOOLEAN) {
            view = checkLay = new LinearLayout(con);
            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            checkLay.setGravity(Gravity.CENTER);
            CheckBox chkBox = new CheckBox(con);
            chkBox.setId(Utils.generateViewId());
            chkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
            chkBox.setButtonDrawable(R.drawable.checkbox);
            chkBox.setChecked(content.equals("true"));
            chkBox.setTag(colId);
            checkLay.addView(chkBox);
            if (cellType == CELL_TYPE_FILTER) {
                chkBox.setButtonDrawable(R.drawable.check_neutral);
                chkBox.setClickable(false);
            }
            if (!editable)
                chkBox.setClickable(false);
        } else if (controlType == CELL_IMAGE) {

            view = imgCell = new ImageView(con);
            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            imgCell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Tapping an image opens it in the image dialog at the cell's screen position
            // (adjusted by the host's scroll), and vertical scrolling is disabled.
            view.setOnClickListener(v -> {
                ImageView imName = (ImageView) v;
                if (imName.getDrawable() != null) {
                    final Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
                    scroll.setEnabled(false);
                    imageDialog.inicialize(imName.getDrawable(), rect.left, rect.top + con.getScrollTop(), rect.height(), rect.width());
                }
            });

        } else {
            view = cell = new TextView(con);
            if (controlType == CELL_POSITION)
                view.setLayoutParams(new LinearLayout.LayoutParams(COLUMN_NUMBER_WIDTH, height));
            else
                view.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            if (controlType == CELL_NUMERIC)
                cell.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            else if (controlType == CELL_TEXT)
                cell.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            else
                cell.setGravity(Gravity.CENTER_VERTICAL);

            cell.setText(content.toString());

            if (controlType == CELL_POSITION) {
                if (cellType == CELL_TYPE_TOTALS)
                    cell.setTextColor(0xFF555555);
                else
                    cell.setTextColor(Color.GRAY);
            } else
                cell.setTextColor(Color.GRAY);

            cell.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
            cell.setSingleLine(true);
        }

        // Every cell carries its column id; populateImages parses these tags, so they must stay
        // integers.
        view.setTag(colId);

        // Editable text-like cells in rows and filters get the textbox look and darker text;
        // read-only ones get the disabled look and the NOT_EDITABLE marker.
        if (cellType == CELL_TYPE_ROW || cellType == CELL_TYPE_FILTER) {
            if (controlType == CELL_NUMERIC || controlType == CELL_TEXT || controlType == CELL_DATETIME) {
                if (editable) {
                    cell.setTextColor(0xFF555555);
                    view.setBackgroundResource(R.drawable.textbox);
                } else {
                    view.setBackgroundResource(R.drawable.textboxdisabled);
                    view.setContentDescription(NOT_EDITABLE);
                }
            }
        }

        if (controlType == CELL_POSITION)
            view.setPadding(Dashboards.PADDING / 2, 0, Dashboards.PADDING / 2, 0);
        else if (cellType == CELL_TYPE_FILTER && controlType != CELL_BOOLEAN) {
            view.setPadding(Dashboards.PADDING, 0, Dashboards.PADDING * 2, 0);
        } else
            view.setPadding(Dashboards.PADDING, 0, Dashboards.PADDING, 0);

        if (view.getId() == 0) {
            view.setId(Utils.generateViewId());
        }

        return view;
    }

    /**
     * The totals bar is aligned to the bottom of the block and lifted half a margin.
     */
    private void drawTotals() {
        totalsLay = new LinearLayout(con);
        totalsLay.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TOTALS_HEIGHT);
        lay.rightMargin = DashboardsController.MARGIN;
        lay.leftMargin = DashboardsController.MARGIN;
        totalsLay.setTranslationY(-DashboardsController.MARGIN / 2f);
        lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        totalsLay.setLayoutParams(lay);
        totalsLay.setOrientation(LinearLayout.HORIZONTAL);
        totalsLay.setBackgroundColor(Color.TRANSPARENT);
        block.addView(totalsLay);
        fillTotals();
    }

    /**
     * Mirrors the row layout: an invisible checkbox placeholder, the position total when row
     * numbers are shown, then one cell per shown column. Columns that are not shown get no cell at
     * all, which is why updateTotals and sendUpdatePetition skip them when counting children.
     */
    private void fillTotals() {

        if (table.getShowSelectionCheckbox()) {
            View cell = drawCell("", CELL_CHECKBOX, TOTALS_HEIGHT, CELL_TYPE_TOTALS, 0, false, 0);
            totalsLay.addView(cell);
        }

        for (int i = 0; i < table.getQuery().getTotals().size(); i++) {
            Object value = table.getQuery().getTotals().get(i);
            View cell = null;
            //The position column is only drawn when row numbers are shown
            if (i == 0) {
                if (table.getShowRowNumbers())
                    cell = drawCell(value, CELL_POSITION, TOTALS_HEIGHT, CELL_TYPE_TOTALS, 0, false, 0);
            } else {

                Column column;
                if (!valueHeaders.isEmpty())
                    column = valueHeaders.get(i - 1).getColumn();
                else
                    column = table.getQuery().getHeaders().get(i);

                if (column.getShown()) {
                    String formattedValue = "";
                    // A total is shown only when it is not null and the column's total type is not
                    // NONE.
                    if (value != null && !value.toString().equals("null") && !column.getTotalType().equals("NONE"))
                        formattedValue = getCorrectCellValue(value.toString(), column);

                    if (formattedValue == null || formattedValue.isEmpty())
                        cell = drawCell(formattedValue, CELL_NUMERIC, TOTALS_HEIGHT, CELL_TYPE_TOTALS, 0, false, column.getFixedSize());
                    else
                        cell = drawCell(formattedValue, CELL_NUMERIC, TOTALS_HEIGHT, CELL_TYPE_TOTALS_FULL, 0, false, column.getFixedSize());
                }
            }
            if (cell != null)
                totalsLay.addView(cell);
        }
    }

    /**
     * Shares the table width not taken by margins, the leading cells, already sized columns and
     * their 5 px gaps among the unsized columns. For a 1000 px table, MARGIN 10, 74 px of leading
     * cells, 200 px already used and 3 of 5 columns unsized: (1000 - 40 - 74 - 200 - 2 * 5) / 3 =
     * 225 px.
     */
    private void calculateDefaultColumnWidth(List<Column> colsToShow, int fixedSize) {
        int totalColumnsWithoutSpaces = 0;
        for (Column c : colsToShow) {
            if (c.getFixedSize() == 0) totalColumnsWithoutSpaces++;
        }

        // With every column already sized, the divisor becomes 1 instead of 0.
        if (totalColumnsWithoutSpaces == 0)
            totalColumnsWithoutSpaces = 1;

        int separators = (colsToShow.size() - totalColumnsWithoutSpaces) * ScreenHelper.getScaled(5);
        int defaultSize = (table.getWidthPerc() - (DashboardsController.MARGIN * 4) - leftHeaderMargin - fixedSize - separators) / totalColumnsWithoutSpaces;

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScreenHelper.getScaled(23));

        // Configured widths are scaled and applied as they are; otherwise the default is raised to
        // at least the width of fifteen "m" characters, and Boolean, String, Text and Binary
        // columns narrower than it are widened (Boolean to half that minimum).
        for (Column col : colsToShow) {
            if (col.getWidth() > 0) {
                col.setFixedSize(ScreenHelper.getScaled(col.getWidth()));
            } else {
                int nineletters = Math.round(textPaint.measureText("mmmmmmmmmmmmmmm"));

                if (nineletters > defaultSize)
                    defaultSize = nineletters;

                if (col.getType().equals("Boolean") || col.getType().equals("String") || col.getType().equals("Text") || col.getType().equals("Binary")) {
                    int aux = defaultSize;
                    if (col.getType().equals("Boolean"))
                        aux = nineletters / 2;

                    if (col.getFixedSize() == 0 || col.getFixedSize() < aux)
                        col.setFixedSize(aux);
                }
            }
        }
    }

    /**
     * Starts at most one background page load at a time and none after cancellation.
     */
    private void loadPagesBackground(boolean fromCreation) {
        if (isLoadingPages)
            return;

        if (stopLoading)
            return;
        isLoadingPages = true;


        Utils.runInBackground(() -> {
            try {
                loadPages(fromCreation);
            } catch (Exception ex) {
                con.showError(ex.getMessage(), ex);
            }
        });

    }

    /**
     * Fetches the next page into the query and turns its rows into layouts. Nothing happens on the
     * last page (currentPage >= totalPages - 1). The first time, pageRowsInserted starts from the
     * attached rows. The new slice runs from pageRowsInserted up to one page limit: with 50 drawn
     * rows, limit 50 and 100 query rows, rows 50 to 99 are drawn.
     */
    private void loadPages(boolean fromCreation) {
        try {
            if (stopLoading || table.getCurrentPage() >= table.getTotalPages() - 1)
                return;

            table.paginate(table.getCurrentPage() + 1);

            List<List<Object>> rows = new ArrayList<>(table.getQuery().getRows());//temporal copy of the rows
            List<LinearLayout> auxRows = new ArrayList<>();
            if (stopLoading)
                return;

            if (pageRowsInserted == 0 && table.getCurrentPage() > 0) {
                //The rows inserted before the first page load
                pageRowsInserted = pageRows.size();
            }


            int maxRows = pageRowsInserted + table.getLimit();
            if (maxRows > rows.size())
                maxRows = rows.size();

            List<List<Object>> sublist = rows.subList(pageRowsInserted, maxRows);

            // While the first pages still fit without scrolling, the scroll listener would never
            // fire, so rows are attached at once (canScrollVertically with a positive value checks
            // for room further down).
            boolean noScroll = false;
            if (fromCreation) {
                noScroll = !scroll.canScrollVertically(130);
            }
            for (int offset = 0; offset < sublist.size(); offset++) {
                if (stopLoading)
                    return;

                LinearLayout l = drawRow(pageRowsInserted + offset, sublist.get(offset), noScroll);
                auxRows.add(l);
            }
            pageRowsInserted = maxRows;

            // Attached rows only refresh the select-all box and request their images; otherwise
            // the page is queued for the scroll listener.
            if (!noScroll)//Rows already added to the page are not queued
                pagesToAdd.add(auxRows);
            else {
                if (table.getShowSelectionCheckbox())
                    checkAutomatically(false);
                LoadImagesIfNecessary(sublist, maxRows - sublist.size());
            }

            // With nothing queued the loader calls itself again, filling the view until it can
            // scroll or the pages run out.
            if (pagesToAdd.isEmpty() && !stopLoading)
                loadPages(true);
        } catch (IllegalArgumentException | JSONException | IOException ex) {
            con.showError(ex.getMessage(), ex);
        } catch (ConcurrentModificationException ignored) {
        } finally {
            // Always clears the busy flag and hides the overlay, whether the page loaded, failed
            // or was cancelled.
            isLoadingPages = false;
            showLoading(false);
        }
    }

    /**
     * Only raises flags: running loops see stopLoading and return, and the busy flags are cleared
     * so nothing waits on them.
     */
    public void onDestroy() {
        stopLoading = true;
        isLoadingPages = false;
        isLoadingImages = false;
    }

    /**
     * Reloads the query from page 0 and redraws everything. stopLoading halts the current loaders;
     * the new query is fetched in the background; on the UI thread the header, value headers, rows
     * and totals are rebuilt, paging restarts, the group is reapplied and the earlier selection is
     * restored by index, and after 500 ms the view scrolls to it and the progress dialog closes.
     */
    public void updateAndRefresh(boolean updateTotals) {
        stopLoading = true;
        isLoadingPages = false;
        isLoadingImages = false;
        Utils.runInBackground(() -> {
            try {
                // The selected row's position is read before the rows are rebuilt, since the new
                // layouts are different objects.
                int auxIndex = pageRows.indexOf(selectedLine);
                table.setCurrentPage(0);
                pageRowsInserted = 0;
                Table.updateQuery(table);
                con.runOnUiThread(() -> {
                    try {
                        int headerSize = createMetadataHeader(false);
                        if (headerSize > 0)
                            recalculateTableWidth(headerSize + DashboardsController.MARGIN);

                        // createMetadataHeader(false) appends the leaves to valueHeaders again, so
                        // the list is cleared after it and filled once more.
                        valueHeaders.clear();

                        if (!table.getQuery().getMetadata().getFrontendHeaders().isEmpty())
                            fillValueHeaders(table.getQuery().getMetadata().getFrontendHeaders().get(0));

                        updateHeaders();
                        selectedRows.clear();
                        pageRows.clear();
                        scrollableLayout.removeAllViews();
                        pendingImageLoads.clear();

                        for (int i = 0; i < table.getQuery().getRows().size(); i++)
                            drawRow(i, table.getQuery().getRows().get(i), true);


                        // Metadata tables rebuild the totals bar; flat tables update its text only
                        // when asked to.
                        if (table.getShowTotals()) {
                            if (!valueHeaders.isEmpty()) {
                                totalsLay.removeAllViews();
                                fillTotals();
                            } else if (updateTotals)
                                updateTotals();
                        }
                        pagesToAdd.clear();
                        scrollableLayout.invalidate();
                        // Loading is enabled again only after the queues are empty and the new
                        // rows drawn.
                        stopLoading = false;
                        table.setStopLoadingPages(false);

                        LoadImagesIfNecessary(table.getQuery().getRows(), 0);

                        if (table.getShowPagination() && table.getTotalPages() > 1)
                            loadPagesBackground(true);

                        if (selectedColumnGroup != 0)
                            changeSelectedGroup(selectedColumnGroup);

                        // The same position is selected again; if that position is now one past
                        // the end, as after deleting the last row, the last row is selected
                        // instead.
                        if (auxIndex >= 0) {
                            selectedLine = null;
                            if (pageRows.size() > auxIndex)
                                rowClic(pageRows.get(auxIndex));
                            else if (!pageRows.isEmpty() && pageRows.size() == auxIndex)
                                rowClic(pageRows.get(pageRows.size() - 1));
                        } else {
                            selectFirstLine();
                        }

                        // Delayed so the new rows are laid out first; a selection beyond the first
                        // page limit is scrolled into view at index * ROW_HEIGHT.
                        new Handler().postDelayed(() -> {
                            if (auxIndex >= table.getLimit()) {
                                scroll.scrollTo(0, auxIndex * ROW_HEIGHT);
                            } else {
                                scroll.scrollTo(0, 0);
                            }
                            sorting = false;
                            con.hideProgressDialog();
                        }, 500);
                    } catch (Exception ignored) {
                        sorting = false;
                        con.hideProgressDialog();
                    }
                });
            } catch (Exception ex) {
                con.showError(ex.getMessage(), ex);
            } finally {
                showLoading(false);
            }
        });
    }

    /**
     * Empties the grid without rebuilding it: rows, queues, selections, the query's rows and the
     * metadata header are cleared, flat headers are reset, and totals cells keep their place but
     * show no text.
     */
    public void clearResults() {
        try {

            stopLoading = true;
            valueHeaders.clear();
            selectedRows.clear();
            pageRows.clear();
            scrollableLayout.removeAllViews();
            pendingImageLoads.clear();
            table.getQuery().getRows().clear();
            if (metaLayout != null) {
                metaLayout.removeAllViews();
            }
            updateHeaders();

            if (table.getShowTotals()) {
                for (int i = 0; i < totalsLay.getChildCount(); i++) {
                    View cell = totalsLay.getChildAt(i);
                    if (cell instanceof TextView) {
                        ((TextView) cell).setText("");
                    }
                }
            }
            pagesToAdd.clear();
            scrollableLayout.invalidate();
            stopLoading = false;
            table.setStopLoadingPages(false);

            if (selectedColumnGroup != 0)
                changeSelectedGroup(selectedColumnGroup);

            // A detached placeholder so that the next selection always counts as a change.
            selectedLine = new LinearLayout(con);

        } catch (Exception ex) {
            con.showError(ex.getMessage(), ex);
        }
    }


    /**
     * Updates the totals text in place. headerPos walks the totals bar children in the order
     * fillTotals built them: the checkbox placeholder, the position cell when row numbers are
     * shown, then one cell per shown column. It reads query headers by index, and for metadata
     * tables updateAndRefresh rebuilds the bar with fillTotals instead.
     */
    private void updateTotals() {
        int headerPos = 0;
        if (table.getShowSelectionCheckbox())
            headerPos = 1;
        for (int i = 0; i < table.getQuery().getTotals().size(); i++) {
            Object value = table.getQuery().getTotals().get(i);
            Column column = table.getQuery().getHeaders().get(i);
            String formattedValue = "";
            //The position column is only present when row numbers are shown
            if (i == 0 && table.getShowRowNumbers()) {
                View cell = totalsLay.getChildAt(headerPos);
                if (value == null)
                    value = "";
                if (cell instanceof TextView)
                    ((TextView) cell).setText("" + value);

                headerPos++;
            }

            if (column == null || !column.getShown()) continue;

            View cell = totalsLay.getChildAt(headerPos);

            if (value == null)
                value = "";

            if (!value.toString().equals("null") && !column.getTotalType().equals("NONE"))
                formattedValue = getCorrectCellValue(value.toString(), table.getQuery().getHeaders().get(i));

            if (cell instanceof TextView)
                ((TextView) cell).setText(formattedValue);

            headerPos++;
        }
    }

    /**
     * Sets the select-all box without its listener selecting or clearing every row.
     */
    private void checkAutomatically(boolean checked) {
        checkedAutomatically = true;
        headerCheckbox.setChecked(checked);
        checkedAutomatically = false;
    }

    /**
     * Queues a job for these rows with the index of their first row in pageRows, and starts the
     * single image worker if it is idle; a running worker picks the job from the queue.
     */
    private void LoadImagesIfNecessary(List<List<Object>> rows, int pageRowInserted) {
        //Create a worker to download images if necessary.
        ImageLoad il = new ImageLoad();
        il.setOffset(pageRowInserted);
        il.setRows(rows);
        if (stopLoading)
            return;
        pendingImageLoads.add(il);

        if (isLoadingImages) return;
        isLoadingImages = true;
        Utils.runInBackground(() -> {
            try {
                LoadImagesBackground(il);
            } catch (Exception ex) {
                con.showError(ex.getMessage(), ex);
            }
        });
    }

    /**
     * Works on a copy of the job's rows. For each shown Binary column it sends one request holding
     * the image column, the primary key columns found in the table and their values for every row,
     * then places the images. When done it takes the next queued job, or marks the worker idle
     * when the queue is empty.
     */
    private void LoadImagesBackground(ImageLoad il) {
        ImageLoad auxLoad = new ImageLoad();
        auxLoad.setRows(new ArrayList<>(il.getRows()));
        auxLoad.setOffset(il.getOffset());
        if (stopLoading)
            return;

        List<Column> cols = new ArrayList<>();
        ArrayList<Column> orderables = new ArrayList<>();
        List<PkValue> values = new ArrayList<>();
        for (Column column : table.getColumns()) {
            if (stopLoading)
                return;
            if (column.getType().equals("Binary") && column.getShown()) {
                cols.clear();
                values.clear();
                cols.add(column);
                int aux = column.getAttributeId();
                Dimension dim = Dimension.getFromId(column.getAttribute().getDimensionId());
                if (dim != null) {
                    for (int auxId : dim.getAttributesPK()) {
                        if (stopLoading)
                            return;

                        int auxColId = getColumnIndexFromPK(auxId);

                        // getColumnIndexFromPK returns the column index plus one, which addresses
                        // the value in a query row (slot 0 is the row number) and, minus one, the
                        // column itself.
                        if (auxColId >= 0) {
                            cols.add(table.getColumns().get(auxColId - 1));
                            //this means that the pk itself existed in the result of the query
                            for (List<Object> row : auxLoad.getRows()) {
                                PkValue pk = new PkValue();
                                pk.key = (auxId);
                                pk.value = row.get(auxColId);
                                values.add(pk);
                            }
                        }
                    }
                }
                if (stopLoading)
                    return;
                if (!cols.isEmpty()) {
                    try {
                        ImageRequest req = new ImageRequest();
                        req.setBlock(table.getId());
                        req.setColumns(cols);
                        req.setDashboard(Utils.DASHBOARD);
                        req.setDatasources(table.getDataSources());
                        req.setElementId(String.valueOf(con.getElementId()));
                        req.setFilters(table.getFilters());
                        req.setId(0);
                        req.setLimit(auxLoad.getRows().size());
                        req.setOrdenableColumns(orderables);
                        req.setOffset(0);
                        req.setPkValues(values);
                        req.setRefresh(false);
                        req.setRest(false);
                        req.setSkipCache(false);
                        req.setTotals(false);
                        req.setBitmapId(aux);

                        ImageResponse ir = req.send();
                        populateImages(ir, auxLoad.getOffset());
                    } catch (IOException | JSONException ex) {
                        con.showError(ex.getMessage(), ex);
                    }
                }
            }
        }

        //If there're still images to load in the queue load them
        if (!pendingImageLoads.isEmpty()) {
            ImageLoad i = pendingImageLoads.get(0);
            pendingImageLoads.remove(0);
            LoadImagesBackground(i);
        } else {
            isLoadingImages = false;
        }
    }

    /**
     * Returns the index of the first table column with that attribute plus one, or -1 when no
     * column has it.
     */
    private int getColumnIndexFromPK(int pk) {
        int index = -1;
        for (int j = 0; j < table.getColumns().size(); j++) {
            if (table.getColumns().get(j).getAttributeId() == pk) {
                //We add 1 because index 0 is the index for the row numbers
                index = j + 1;
                break;
            }
        }

        return index;
    }

    /**
     * Walks attached rows starting at offset. In each row the texts of cells whose tag is one of
     * the response's key ids form the key, and the cell tagged with the bitmap id receives the
     * image. A value starting with "http" is downloaded, one starting with "/gallery/" is
     * downloaded from the image host with the customer id prefixed, and anything else is decoded
     * as Base64.
     */
    private void populateImages(ImageResponse ir, int offset) {
        try {
            for (int offset_aux = offset; offset_aux < pageRows.size() && !stopLoading; offset++, offset_aux++) {
                List<String> pkCol = new ArrayList<>();
                LinearLayout row = pageRows.get(offset_aux);
                View imgView = null;
                for (int i1 = 0; i1 < row.getChildCount(); i1++) {

                    if (stopLoading)
                        return;

                    View cell = row.getChildAt(i1);
                    int cellTag = Integer.parseInt(cell.getTag().toString());
                    if (ir.getKeys().contains(cellTag))
                        pkCol.add(((TextView) cell).getText().toString());
                    if (ir.getBitmapId() == cellTag)
                        imgView = cell;
                }
                if (stopLoading)
                    return;

                String str = ir.getImageBase64ByPrimaryKey(pkCol);
                if (!str.isEmpty() && imgView instanceof ImageView) {
                    ImageView img = (ImageView) imgView;
                    Bitmap image = null;
                    if (str.toLowerCase(Locale.ROOT).startsWith("http"))
                        image = con.downloadBannerFromURL(str);
                    else if (str.toLowerCase(Locale.ROOT).startsWith("/gallery/"))
                        image = con.downloadBannerFromURL("https://images.example/images/DB" + con.configuration.getLocalConfiguration().customerId + str);
                    else
                        image = Utils.imageFromBase64(str);
                    Bitmap finalImage = image;
                    // The image is set on the UI thread, and skipped if loading was cancelled in
                    // the meantime.
                    con.runOnUiThread(() -> {
                        if (!stopLoading)
                            img.setImageBitmap(finalImage);
                    });
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            if (!stopLoading) {
                con.showError(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Resets both editing fields together; host callbacks that arrive afterwards find editingIndex
     * at -1.
     */
    private void clearEdition() {
        editingView = null;
        editingIndex = -1;
    }

    /**
     * Ignores callbacks while the picker is not on screen. The chosen day at midnight is stored;
     * Datetime columns continue in the time picker and keep the edit open, Date columns are sent
     * at once as "yyyy-MM-dd" and the edit is closed.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (datePicker.isShown()) {
            selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
            if (table.getColumns().get(editingIndex).getType().equals("Datetime")) {
                timePickerDialog.show();
            } else {
                String date = DateUtils.getDateAsString(selectedDate.getTime(), "yyyy-MM-dd");
                UpdateFieldPetition uf = createUpdatePetition(date, null, false, table.getDashboardId());
                sendUpdatePetition(uf);
            }
        }

        if (editingIndex >= 0 && !table.getColumns().get(editingIndex).getType().equals("Datetime")) {
            clearEdition();
        }
    }

    /**
     * Adds hour and minute to the stored date, subtracts the device time zone's offset in whole
     * hours (an offset of +2 hours moves the time back by 2), and sends the result as "yyyy-MM-dd
     * HH:mm:ss".
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int min) {
        if (editingIndex >= 0) {
            selectedDate.set(Calendar.HOUR_OF_DAY, hour);
            selectedDate.set(Calendar.MINUTE, min);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
            selectedDate.add(Calendar.HOUR, -TimeZone.getDefault().getOffset(selectedDate.getTimeInMillis()) / 3600000);//timezone fix
            String date = DateUtils.getDateAsString(selectedDate.getTime(), "yyyy-MM-dd HH:mm:ss");
            UpdateFieldPetition uf = createUpdatePetition(date, null, false, table.getDashboardId());
            sendUpdatePetition(uf);
            clearEdition();
        }
    }

    /**
     * Before adding a detail row, the attributes still needing a value are collected once: those
     * of table columns whose source is required or has a selector, has a parent attribute, and is
     * not supplied as a child attribute by any link. The list stays on the table, so later calls
     * reuse it.
     */
    private void addDimensionDetail() {
        if (table.getUnknownAttributes().isEmpty()) {
            for (Column c : getTable().getColumns()) {
                Attribute a = c.getAttribute();

                if (a.getAttributeSources().isEmpty()) continue;

                AttributeSource as = a.getAttributeSources().get(0);
                if (!as.isRequired() && as.getAttributeSelector() <= 0)
                    continue;

                if (as.getAttributeParent() <= 0)
                    continue;

                //Skip attributes already provided by a link
                boolean found = false;
                for (Link l : table.getLinks()) {
                    if (l.getChildAttributes().contains(a.getId())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    table.getUnknownAttributes().add(a);
                }
            }
        }

        openDimensionSelector();
    }

    /**
     * Product detail tables open the product multi-selection screen. Otherwise, with no attribute
     * left to choose, the host adds the values and reloads; else the first pending attribute's
     * selector dimension is queried with this table's filter and shown in GenericSelector (request
     * code 4), with realPK naming the attribute being filled.
     */
    private void openDimensionSelector() {
        Utils.EDITING_ID = table.getId();

        if (openProductSelector()) {
            Intent intent = new Intent(con, ProductMultiSelectionActivity.class);
            intent.putExtra("purchaseFormatsAllowed", true);
            con.startActivityForResult(intent, 3);
        } else {
            Utils.runInBackground(() -> {

                if (table.getUnknownAttributes().isEmpty()) {
                    con.addValuesAndReload(table.getId());
                    return;
                }

                Attribute a = Attribute.getFromId(table.getUnknownAttributes().get(0).getAttributeSources().get(0).getAttributeSelector());
                if (a != null) {
                    Dimension filteredDimension = Dimension.getFromId(a.getDimensionId());
                    if (filteredDimension != null) {
                        try {
                            String jsonQuery = table.getFilterJsonQuery(filteredDimension);
                            JSONObject bodyResponse = WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, jsonQuery, "POST");
                            Utils.LAST_GENERIC_FILTER = Query.createFromJson(bodyResponse);

                            if (!Utils.LAST_GENERIC_FILTER.getRows().isEmpty()) {
                                Utils.EDITING_COMPONENT = "BlockTable";
                                Intent intent2 = new Intent(con, GenericSelector.class);
                                intent2.putExtra("name", filteredDimension.getName());
                                intent2.putExtra("dimensionId", filteredDimension.getId());
                                int unknonAttributeId = table.getUnknownAttributes().get(0).getId();
                                intent2.putExtra("realPK", unknonAttributeId);
                                intent2.putStringArrayListExtra("PrimaryKeys", filteredDimension.getAttributesPKAsString());
                                con.startActivityForResult(intent2, 4);
                            }
                        } catch (JSONException | IOException e) {
                            //Ignored
                        } catch (Exception ex) {
                            con.showError(ex.getMessage(), ex);
                        }
                    }
                }

            });
        }
    }

    /**
     * True only when the detail selector dimension is 87 and this table is the second block of at
     * least one link.
     */
    private boolean openProductSelector() {
        if (table.getIdDimensionSelectorDetail() == 87 && !table.getLinks().isEmpty()) {
            for (Link l : table.getLinks()) {
                if (l.getBlockId2() == table.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes the checked rows or, without checkboxes, the selected line. Primary keys are read
     * from the query rows and sent as JSON such as
     * {"dashboard":5,"elementId":"7","id":3,"pkValues":[{"10":42}]}, with values written unquoted.
     * Other blocks returned by the server are updated, then the table refreshes.
     */
    private void deleteDimensionDetail() {
        if (selectedRows.isEmpty() && selectedLine != null && !table.getShowSelectionCheckbox()) {
            //If is a table, the id of the row is in the tag of the line
            selectedRows.add(Integer.parseInt(selectedLine.getTag().toString()));
        }

        if (selectedRows.isEmpty()) {
            return;
        }
        Collections.sort(selectedRows);

        List<List<PkValue>> values = new ArrayList<>();
        // Line numbers are 1-based; numbers outside the current query rows are skipped.
        for (int rowInQuery : selectedRows) {
            rowInQuery = rowInQuery - 1;
            if (rowInQuery >= 0 && rowInQuery < table.getQuery().getRows().size()) {
                List<Object> row = table.getQuery().getRows().get(rowInQuery);
                values.add(fillPkvalues(table.getIdDimension(), row));
            }
        }

        Utils.runInBackground(() -> {
            try {
                StringBuilder pks = new StringBuilder();
                for (List<PkValue> lpv : values) {
                    StringBuilder pair = new StringBuilder();
                    for (PkValue pk : lpv) {
                        if (pair.length() > 0)
                            pair.append(",");
                        pair.append("\"").append(pk.key).append("\":").append(pk.value);

                    }
                    if (pair.length() > 0) {
                        if (pks.length() > 0)
                            pks.append(",");
                        pks.append("{").append(pair).append("}");
                    }
                }

                String json = "{\"dashboard\":" + con.getIdDashboard() +
                        ",\"elementId\":\"" + con.getElementId() +
                        "\",\"id\":" + table.getId() +
                        ",\"pkValues\":[" + pks + "]}";

                con.reloadOnClose();

                JSONObject response = WebServiceController.query(Utils.URL + "/ErpCloud/report/deleteDimensionDetailEntity", SessionController.CURRENT_TOKEN, json, "POST");

                if (response.has("otherBlocksReloaded")) {
                    JSONArray jsonArray = response.getJSONArray("otherBlocksReloaded");
                    List<Query> queries = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                        queries.add(Query.createFromJson(jsonArray.getJSONObject(i)));
                    con.updateOtherValues(queries);
                }

                // Without checkboxes the line number added above is forgotten, so the UI step
                // removes no row locally and relies on the refresh.
                if (!table.getShowSelectionCheckbox())
                    selectedRows.clear();

                con.runOnUiThread(() -> {
                    // Rows are removed from the highest line number down so the lower indexes stay
                    // valid during removal.
                    for (int i = selectedRows.size() - 1; i >= 0; i--) {
                        table.getQuery().getRows().remove((int) selectedRows.get(i) - 1);
                    }

                    table.setRefreshNextQuery(true);
                    updateAndRefresh(true);
                });

            } catch (IOException ignored) {
            } catch (Exception ex) {
                con.showError(ex.getMessage(), ex);
            }
        });


    }

    /**
     * Pairs each primary key attribute of the dimension with its value in the row; keys without a
     * table column are left out.
     */
    private List<PkValue> fillPkvalues(int idDimension, List<Object> row) {
        Dimension dim = Dimension.getFromId(idDimension);
        List<PkValue> values = new ArrayList<>();
        if (dim != null) {
            for (int i : dim.getAttributesPK()) {
                int colIndex = getColumnIndexFromPK(i);
                if (colIndex >= 0) {
                    PkValue pkValue = new PkValue();
                    pkValue.key = (i);
                    pkValue.value = row.get(colIndex);
                    values.add(pkValue);
                }
            }
        }

        return values;
    }

    /**
     * Applies the values chosen in a generic selector. The name comes from a value whose attribute
     * is a primary key of the edited column's dimension; attribute 1438 only counts when the
     * edited column is 1439, 1447, 1451 or 1455 (the condition reads (A and B) or (C and D)). The
     * displayed value comes from the entry with the edited column's own attribute. Nothing is sent
     * unless such an entry was found.
     */
    public void updateCellValue(List<Integer> attributeIds, List<String> values) {
        Column col = table.getColumns().get(editingIndex);
        String name = "", formattedValue = "";

        for (int i = 0; i < attributeIds.size(); i++) {
            int selectedCol = col.getAttributeId();

            List<Integer> aux = Dimension.getFromId(Attribute.getFromId(selectedCol).getDimensionId()).getAttributesPK();
            int currentId = attributeIds.get(i);
            if (aux.contains(currentId) && currentId != 1438 || currentId == 1438
                    && (selectedCol == 1439 || selectedCol == 1447
                    || selectedCol == 1451 || selectedCol == 1455)) {
                name = values.get(i);
            }

            if (currentId == selectedCol && editingView instanceof TextView && currentId != 1438) {
                formattedValue = Formatter.getFormattedValue(values.get(i), col, con, false);
            }

            if (!name.isEmpty() && !formattedValue.isEmpty())
                break;
        }


        if (!formattedValue.isEmpty())
            changeCellValue(formattedValue, name, false);

        clearEdition();
    }

    /**
     * Shows the new tax names at once and sends a TaxUpdate for the row's product (attribute 1476)
     * and region (attribute 1477) in the background; if sending fails, the previous text is put
     * back, otherwise the host refreshes its local product taxes. The edit state is cleared right
     * away, before the answer.
     */
    public void updateTaxes(List<Tax> taxes, String formatedName) {
        Column col = table.getColumns().get(editingIndex);

        TextView cell = (TextView) editingView;
        String previousName = cell.getText().toString();
        cell.setText(formatedName);


        int row = Integer.parseInt(((View) cell.getParent()).getTag().toString()) - 1;

        int regionId = 0, productId = 0, count = 0;
        for (Column auxCol : table.getQuery().getHeaders()) {
            if (auxCol == null)
                continue;
            if (auxCol.getAttributeId() == 1476) {
                count++;
                productId = Integer.parseInt(table.getQuery().getRows().get(row).get(auxCol.getPosition()).toString());
            } else if (auxCol.getAttributeId() == 1477) {
                count++;
                regionId = Integer.parseInt(table.getQuery().getRows().get(row).get(auxCol.getPosition()).toString());
            }

            if (count == 2)
                break;
        }


        TaxUpdate update = new TaxUpdate();
        update.setProductId(productId);
        update.setRegionId(regionId);
        update.setTaxes(taxes);
        update.setTypeTaxes(con.getTaxTypeFromAttributeId(col.getAttributeId()));

        Utils.runInBackground(() -> {
            if (!update.send()) {
                con.runOnUiThread(() -> cell.setText(previousName));
            } else {
                con.updateLocalProductTaxes();
            }
        });

        clearEdition();
    }

    /**
     * Sends one update for every column whose attribute appears in the list, using the value as
     * both value and name. editingIndex points at each column while its petition is built and is
     * restored afterwards; the petitions read it synchronously, before their background sends.
     */
    public void updateSpecialCellValue(List<Integer> attributesIds, List<String> values) {
        //Work as update cell value
        int tempIndex = editingIndex;
        for (int i = 0; i < attributesIds.size(); i++) {
            for (Column col : table.getColumns()) {
                if (col != null && col.getAttributeId() == attributesIds.get(i)) {
                    editingIndex = table.getColumns().indexOf(col);
                    UpdateFieldPetition uf = createUpdatePetition(values.get(i), values.get(i), false, table.getDashboardId());
                    sendUpdatePetition(uf);
                }
            }
        }

        editingIndex = tempIndex;
    }

    /**
     * The scroll content and the block take the new width, rows go back to MATCH_PARENT so they
     * follow it, and separators match it, except that a width equal to the bare margin (no
     * columns) collapses them to 0.
     */
    private void recalculateTableWidth(int totalWidth) {
        scrollableLayout.getLayoutParams().width = totalWidth;
        block.getLayoutParams().width = totalWidth;

        for (int i = 0; i < scrollableLayout.getChildCount(); i++)
            scrollableLayout.getChildAt(i).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        for (LinearLayout sep : separators) {
            if (totalWidth == DashboardsController.MARGIN)
                sep.getLayoutParams().width = 0;
            else
                sep.getLayoutParams().width = totalWidth;
        }
    }

    /**
     * isLoading changes at once on the calling thread, while the overlay is shown or hidden on the
     * UI thread; bringToFront keeps it above the rows.
     */
    public void showLoading(boolean show) {
        isLoading = show;
        con.runOnUiThread(() -> {
            if (show) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.bringToFront();
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Merges a partial query. Totals are replaced and redrawn; each local row whose first value
     * equals that of an incoming row takes the incoming values, and its layout, attached or
     * queued, is updated on the UI thread.
     */
    public void updateWithQuery(Query query) {
        table.getQuery().getTotals().clear();
        table.getQuery().getTotals().addAll(query.getTotals());
        if (table.getShowTotals())
            con.runOnUiThread(this::updateTotals);

        List<Column> headerRow = query.getHeaders();
        for (int i = 0; i < table.getQuery().getRows().size(); i++) {
            List<Object> row = table.getQuery().getRows().get(i);
            for (List<Object> c : query.getRows()) {
                if (Objects.equals(c.get(0), row.get(0))) {
                    //Replace the values of the row
                    table.getQuery().getRows().get(i).clear();
                    table.getQuery().getRows().get(i).addAll(c);

                    LinearLayout lay = null;
                    // Queued rows are found by subtracting page sizes: with 50 attached rows and
                    // queued pages of 50, local row 75 is row 25 of the first queued page.
                    if (i >= pageRows.size()) {
                        int aux = i - pageRows.size();
                        for (List<LinearLayout> l : pagesToAdd) {
                            if (aux < l.size()) {
                                lay = l.get(aux);
                                break;
                            } else {
                                aux -= l.size();
                            }
                        }
                    } else
                        lay = pageRows.get(i);

                    if (lay != null) {
                        LinearLayout finalLay = lay;
                        con.runOnUiThread(() -> {
                            try {
                                int i2 = 0;
                                if (table.getShowSelectionCheckbox())
                                    i2++;
                                if (table.getShowRowNumbers())
                                    i2++;

                                // Value index 1 is the first data value; cells after the checkbox
                                // and row-number cells are matched to values in order.
                                int header_i = 1;
                                for (; i2 < finalLay.getChildCount(); i2++, header_i++) {
                                    View cell = finalLay.getChildAt(i2);
                                    if (cell instanceof LinearLayout) {
                                        View chk = ((LinearLayout) cell).getChildAt(0);
                                        if (chk instanceof CheckBox)
                                            ((CheckBox) chk).setChecked(c.get(header_i).equals("true"));
                                    } else if (cell instanceof ImageView) {
                                        String imageValue = c.get(header_i).toString();
                                        Utils.runInBackground(() -> {
                                            try {
                                                Bitmap bitmap = getBitmap(imageValue);
                                                con.runOnUiThread(() -> ((ImageView) cell).setImageBitmap(bitmap));
                                            } catch (Exception ex) {
                                                con.showError(MsgCloud.getMessage("Warning"), ex);
                                            }
                                        });
                                    } else if (cell instanceof TextView) {
                                        ((TextView) cell).setText(getCorrectCellValue(c.get(header_i), headerRow.get(header_i)));
                                    }
                                }
                            } catch (Exception ex) {
                                con.showError(MsgCloud.getMessage("Warning"), ex);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the value of the first column whose attribute is 109 or whose source's parent
     * attribute is 109, in query row row, or -1 when no such column exists.
     */
    private int getProductId(int row) {
        for (Column column : table.getQuery().getHeaders()) {
            if (column == null || column.getAttribute() == null)
                continue;
            if (column.getAttributeId() == 109 || column.getAttribute().getAttributeSources().get(0).getAttributeParent() == 109) {
                return Integer.parseInt(table.getQuery().getRows().get(row).get(column.getPosition()).toString());
            }
        }
        return -1;
    }

    /**
     * Same source rules as populateImages: "http" values are downloaded, "/gallery/" paths are
     * downloaded from the image host with the customer id prefixed, and anything else is decoded
     * from Base64.
     */
    private Bitmap getBitmap(String base64) {
        if (base64.toLowerCase(Locale.ROOT).startsWith("http"))
            return con.downloadBannerFromURL(base64);
        else if (base64.toLowerCase(Locale.ROOT).startsWith("/gallery/"))
            return con.downloadBannerFromURL("https://images.example/images/DB" + con.configuration.getLocalConfiguration().customerId + base64);
        else
            return Utils.imageFromBase64(base64);
    }
}
