/*
 * Builds the global filter block of a dashboard and keeps its inputs in step with the block's
 * filter conditions. initialize nests container, mainLayout, a ScrollView and scrollableLayout,
 * then calls drawDates and drawFilters to add a date box and one input cell per visible condition
 * of the block's first filter. A touch on an input records the condition and view in
 * lastFilterCondition and selectedTextBox. It then opens a dropdown, an operator popup, a keyboard
 * or a selector activity through the Dashboards host, and sets Utils.EDITING_ID and
 * Utils.EDITING_COMPONENT first. setDates, changeFilterType, updateFilterValue and
 * updateFilterText write returned values back, and the last three act on the condition and view
 * recorded by the latest touch or delete click.
 */
package icg.android.erp.draw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.Selector.GenericSelector;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.query.Query;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.dialogs.FilterTypePopup;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Formatter;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class FilterDashboard {

    /**
     * Host activity: the Context for every view built here, and the target for launching
     * activities and showing the dropdown, keyboards and errors.
     */
    private final Dashboards con;
    /**
     * Outer view handed out by getContainer; it stays null until initialize runs.
     */
    private LinearLayout container;
    private final FilterBlockComp filterBlockComp;
    private RelativeLayout scrollableLayout;
    private TextView txtDate;
    private LinearLayout layDates;
    /**
     * Reassigned by every getDateText call from the first filter's stored date; it stays null when
     * the block has no filters.
     */
    private Calendar startDate;
    /**
     * Null when the range is a single date; the date box's click handler fills it with a copy of
     * startDate before launching the picker.
     */
    private Calendar endDate;
    private FilterTypePopup filterTypePopup;
    /**
     * View of the condition last touched or whose delete button was pressed; changeFilterType and
     * the update methods write into it.
     */
    private TextView selectedTextBox;
    /**
     * Condition paired with selectedTextBox; both listeners always set the two fields together.
     */
    private FilterCondition lastFilterCondition;
    /**
     * Shared by all filter views: set on ACTION_DOWN and cleared after every ACTION_UP or
     * ACTION_CANCEL, so an UP acts only after a DOWN.
     */
    private boolean pressingFitler = false;
    /**
     * Each cell has a title row and an input row of this height, so the dates row and every filter
     * cell are twice this tall.
     */
    private final int filterRowHeight = ScreenHelper.getScaled(44);

    /**
     * Only stores its arguments; no views exist until initialize is called.
     */
    public FilterDashboard(FilterBlockComp filterBlockComp, Dashboards con) {
        this.filterBlockComp = filterBlockComp;
        this.con = con;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public FilterBlockComp getFilterBlockComp() {
        return filterBlockComp;
    }

    /**
     * Must run before getContainer, setDates or any update method is used, because it creates
     * every view and the popup they rely on.
     */
    public void initialize() {
        container = new LinearLayout(con);

        container.setPadding(DashboardsController.MARGIN / 2, 0, 0, 0);

        // The block's width, height and X/Y values are used directly as pixel sizes and as
        // left/top margins inside the parent RelativeLayout.
        RelativeLayout.LayoutParams layPars = new RelativeLayout.LayoutParams(filterBlockComp.getWidthPerc(), filterBlockComp.getHeightPerc());
        layPars.setMargins(filterBlockComp.getPosXPerc(), filterBlockComp.getPosYPerc(), 0, 0);
        container.setLayoutParams(layPars);

        // One operator popup per block, attached to the host's base layout, with the host
        // receiving its menu selections.
        filterTypePopup = new FilterTypePopup(con, null);
        filterTypePopup.setOnMenuSelectedListener(con);
        con.addToBaseLayout(filterTypePopup);

        RelativeLayout mainLayout = new RelativeLayout(con);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout.setId(filterBlockComp.getId());
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setPadding(Dashboards.PADDING, 0, Dashboards.PADDING, 0);
        container.addView(mainLayout);

        ScrollView scroll = new ScrollView(con);
        scroll.setId(Utils.generateViewId());
        scroll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(scroll);

        // A ScrollView takes a single direct child, so the dates row and all filter cells share
        // this RelativeLayout and are placed by margins.
        scrollableLayout = new RelativeLayout(con);
        scrollableLayout.setId(Utils.generateViewId());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollableLayout.setLayoutParams(params);

        scroll.addView(scrollableLayout);

        // Dates are drawn first because drawFilters measures layDates to decide which filters fit
        // on the same row.
        if (filterBlockComp.isShowDates()) {
            drawDates();
        }

        if (filterBlockComp.isShowFilters()) {
            drawFilters();
        }
    }

    /**
     * Expects drawDates to have run and both fields to be non-null. getDateText then rereads the
     * first filter's stored values and reassigns startDate and endDate, so the label shows the
     * filter's dates.
     */
    public void setDates(long start, long end) {
        this.startDate.setTimeInMillis(start);
        this.endDate.setTimeInMillis(end);

        txtDate.setText(getDateText());
    }

    /**
     * Builds the dates row: a title on the top row and a clickable box below it showing the range
     * from getDateText.
     */
    private void drawDates() {
        layDates = new LinearLayout(con);
        layDates.setId(Utils.generateViewId());
        layDates.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, filterRowHeight * 2);
        layDates.setLayoutParams(params);
        layDates.setGravity(Gravity.CENTER);

        RelativeLayout layDate = new RelativeLayout(con);
        layDate.setId(Utils.generateViewId());
        // A height of -1 is MATCH_PARENT, so the cell fills the two-row height of layDates.
        layDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1));
        layDates.addView(layDate);

        TextView titleDate = new TextView(con);
        titleDate.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams paramsDates = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, filterRowHeight);
        titleDate.setLayoutParams(paramsDates);
        titleDate.setTextColor(con.getResources().getColor(R.color.table_text));
        titleDate.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        titleDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
        titleDate.setGravity(Gravity.BOTTOM);
        titleDate.setText(MsgCloud.getMessage("Date"));
        layDate.addView(titleDate);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(245), ScreenHelper.getScaled(44));
        params2.addRule(RelativeLayout.BELOW, titleDate.getId());
        txtDate = new TextView(con);
        txtDate.setId(Utils.generateViewId());
        txtDate.setLayoutParams(params2);
        txtDate.setTextColor(-11184811);
        txtDate.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
        txtDate.setBackgroundResource(R.drawable.textbox);
        txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_small_calendar, 0);
        // Besides returning the label, this call sets startDate and endDate for the first time.
        txtDate.setText(getDateText());

        layDate.addView(txtDate);

        // A single date is sent as both start and end, by copying startDate into endDate. The six
        // flags from shows(1) to shows(6) choose the picker's modes, and request code 1 marks the
        // reply as a date range.
        txtDate.setOnClickListener(v -> {
            if (endDate == null) {
                endDate = Calendar.getInstance();
                endDate.setTime(startDate.getTime());
            }
            Intent intent = new Intent(con, DateSelectionActivity.class);
            intent.putExtra("showDay", filterBlockComp.shows(1));
            intent.putExtra("showWeek", filterBlockComp.shows(2));
            intent.putExtra("showMonth", filterBlockComp.shows(3));
            intent.putExtra("showQuarter", filterBlockComp.shows(4));
            intent.putExtra("showYear", filterBlockComp.shows(5));
            intent.putExtra("rangeMode", filterBlockComp.shows(6));
            // Both dates are sent in the "yyyy/M/d" pattern, without zero padding on the month or
            // day.
            intent.putExtra("startDate", DateUtils.getDateAsString(startDate.getTime(), "yyyy/M/d"));
            intent.putExtra("endDate", DateUtils.getDateAsString(endDate.getTime(), "yyyy/M/d"));
            // Set just before launch so the reply can be matched to this block.
            Utils.EDITING_ID = filterBlockComp.getId();
            Utils.EDITING_COMPONENT = "BlockGlobalFilter";
            con.startActivityForResult(intent, 1);
        });

        scrollableLayout.addView(layDates);
    }

    /**
     * Reads the range from the first filter, and only when the block has at least one filter;
     * otherwise it returns "". As a side effect it reassigns startDate (now, if the stored value
     * cannot be parsed) and endDate. endDate is null when there is no second value or it equals
     * the first, and then only one date is shown.
     */
    private String getDateText() {
        String strDate = "";

        if (!filterBlockComp.getFilters().isEmpty()) {
            String fixedPeriodStart = filterBlockComp.getFilters().get(0).getDateValue();
            String fixedPeriodEnd = filterBlockComp.getFilters().get(0).getDateValue2();
            startDate = Utils.getDateFromDB(fixedPeriodStart, con);

            if(startDate == null)
                startDate = Calendar.getInstance();

            if (fixedPeriodEnd != null && !fixedPeriodStart.equals(fixedPeriodEnd)) {
                endDate = Utils.getDateFromDB(fixedPeriodEnd, con);
            }
            else
                endDate = null;

            if (startDate != null)
                strDate = DateUtils.getDateAsString(startDate.getTime(), "d MMM yyyy");

            if (endDate != null)
                strDate += " - " + DateUtils.getDateAsString(endDate.getTime(), "d MMM yyyy");
        }

        return strDate;
    }

    /**
     * Creates a cell for every visible condition in every row of the first filter only, in row
     * order and then condition order. If dates are shown, filtersLayout moves below the dates row,
     * and the first cells that fit are placed on the dates row itself.
     */
    private void drawFilters() {

        LinearLayout filtersLayout = new LinearLayout(con);
        filtersLayout.setId(Utils.generateViewId());
        filtersLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        filtersLayout.setLayoutParams(params);
        filtersLayout.setGravity(Gravity.CENTER_VERTICAL);


        // Cells are collected first so the dates-row placement below can take them from the front,
        // keeping their order.
        List<RelativeLayout> filtersCreated = new ArrayList<>();

        RelativeLayout relFilter;
        if (!filterBlockComp.getFilters().isEmpty()) {
            Filter filter = filterBlockComp.getFilters().get(0);

            for (FilterRow filterRow : filter.getFilterRows()) {
                for (FilterCondition filterCondition : filterRow.getFilterConditions()) {
                    if (filterCondition.isVisible()) {

                        relFilter = createFilter(filterCondition, filter);
                        filtersCreated.add(relFilter);
                    }
                }
            }
        }

        if (filterBlockComp.isShowDates()) {
            ((RelativeLayout.LayoutParams) filtersLayout.getLayoutParams()).topMargin = filterRowHeight * 2;
            int buttonsLayoutWidth = getButtonsLayoutWidth();
            int filterWidth = ScreenHelper.getScaled(275);
            // Example: buttons width 300, filter width 275 and maxWidth 900. The first cell goes
            // at left 300 (575 < 900), the second at 575 (850 < 900), then 1125 is not under 900,
            // so the rest stay in filtersLayout.
            int maxWidth = filterBlockComp.getWidthPerc() - Dashboards.PADDING / 2;

            // layDates was MATCH_PARENT; narrowing it to its measured width leaves room for the
            // cells placed beside it. It stays full width when nothing fits.
            if (buttonsLayoutWidth + filterWidth < maxWidth && !filtersCreated.isEmpty())
                layDates.getLayoutParams().width = buttonsLayoutWidth;

            // Place filters on the dates row while they fit
            while (buttonsLayoutWidth + filterWidth < maxWidth && !filtersCreated.isEmpty()) {
                relFilter = filtersCreated.get(0);
                // Adding the cell to the RelativeLayout first makes it replace the cell's
                // LinearLayout params with RelativeLayout params, which the leftMargin cast below
                // needs.
                scrollableLayout.addView(relFilter);
                filtersCreated.remove(0);

                ((RelativeLayout.LayoutParams) relFilter.getLayoutParams()).leftMargin = buttonsLayoutWidth;
                buttonsLayoutWidth += filterWidth;
            }
        }

        // Cells that did not fit the dates row go in one horizontal line below it, in their
        // original order.
        for (RelativeLayout filter : filtersCreated)
            filtersLayout.addView(filter);

        scrollableLayout.addView(filtersLayout);
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both dimensions, so this is the dates row's natural
     * width plus a scaled 10 px gap.
     */
    private int getButtonsLayoutWidth() {
        layDates.measure(0, 0);
        return layDates.getMeasuredWidth() + ScreenHelper.getScaled(10);
    }

    /**
     * Builds one two-row cell: a title on top, the input below it through its topMargin, and a
     * delete button to the input's right. A Boolean checkbox shows its own label, so it gets no
     * title or delete button.
     */
    private RelativeLayout createFilter(FilterCondition filterCondition, Filter filter) {
        RelativeLayout.LayoutParams params;

        RelativeLayout rel = new RelativeLayout(con);
        rel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, filterRowHeight * 2));

        TextView titleDate = new TextView(con);
        titleDate.setId(Utils.generateViewId());

        View filterView = generateFilterView(filterCondition);
        boolean isCheckbox = filterView instanceof CheckBox;

        if (!isCheckbox) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, filterRowHeight);
            titleDate.setLayoutParams(params);
            titleDate.setTextColor(con.getResources().getColor(R.color.table_text));
            titleDate.setTypeface(CustomTypeFace.getSegoeLightTypeface());
            titleDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
            titleDate.setGravity(Gravity.BOTTOM);

            // A positive attribute id means the condition is on an attribute; otherwise its name
            // comes from the metric.
            String filterName;
            if (filterCondition.getAttributeId() > 0)
                filterName = filterCondition.getAttribute().getName();
            else
                filterName = filterCondition.getMetric().getName();

            titleDate.setText(filterName);
            rel.addView(titleDate);
        }

        // Returning true on ACTION_DOWN makes the view receive the matching UP. On UP, the
        // condition picks the action: an attribute with source values opens the dropdown, and a
        // Boolean toggles. Other inputs split by touch position into an operator popup on the
        // left, a dimension selector at the right edge, or a type-specific editor.
        filterView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressingFitler = true;
                    return true;
                case MotionEvent.ACTION_UP:
                    if (pressingFitler) {
                        Utils.EDITING_ID = filterBlockComp.getId();
                        lastFilterCondition = filterCondition;
                        final TextView textView = (TextView) v;
                        selectedTextBox = textView;

                        // Same test as setupTextBox, so the dropdown branch matches the dropdown
                        // icon; only the first attribute source's values are offered.
                        if (filterCondition.getAttributeId() > 0 && !filterCondition.getAttribute().getAttributeSources().get(0).getValues().isEmpty()) {
                            final ErpDropDown dropDown = con.getDropDown();
                            dropDown.reset();
                            dropDown.setValues(filterCondition.getAttribute().getAttributeSources().get(0).getValues());
                            dropDown.setItemHeight(v.getHeight());
                            // This is the scaled 245 px width set in generateFilterView, so the
                            // dropdown matches the input.
                            dropDown.setWidth(v.getLayoutParams().width);

                            final int[] coords = new int[2];
                            // Screen coordinates of the input's top-left corner anchor the
                            // dropdown.
                            v.getLocationOnScreen(coords);
                            Utils.EDITING_COMPONENT = "BlockGlobalFilter";
                            dropDown.draw(coords[0], coords[1]);
                        } else {
                            // Any stored value other than "true", including null, becomes "true";
                            // the whole filter then goes to the host.
                            if (lastFilterCondition.getType().equals("Boolean")) {
                                if (lastFilterCondition.getValue() != null && lastFilterCondition.getValue().equals("true")) {
                                    ((CheckBox) v).setButtonDrawable(R.drawable.check_black);
                                    lastFilterCondition.setValue("false");
                                } else {
                                    ((CheckBox) v).setButtonDrawable(R.drawable.check_selected_black);
                                    lastFilterCondition.setValue("true");
                                }
                                con.updateGlobalFilterBoolean(filter);
                            } else if (lastFilterCondition.getType().equals("Datetime") || lastFilterCondition.getType().equals("Date")) {
                                // Left hot zone, where setFilterDrawables places the operator
                                // icon. For example, with PADDING 10 and scale 1, a touch at x <
                                // 40 px opens the popup.
                                if (event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                    // The view's tag holds its current operator, set in
                                    // setupTextBox or changeFilterType.
                                    filterTypePopup.setPreviousFilter(v.getTag().toString());
                                    filterTypePopup.show(lastFilterCondition.getType());
                                } else {
                                    Intent intent = new Intent(con, DateSelectionActivity.class);
                                    // Single-date picker; it shares request code 7 with the text
                                    // keyboard.
                                    intent.putExtra("rangeMode", false);
                                    Utils.EDITING_COMPONENT = "BlockGlobalFilter";

                                    con.startActivityForResult(intent, 7);
                                }
                            } else if (event.getX() + Dashboards.PADDING * 2 > v.getWidth() - ScreenHelper.getScaled(20) && filterCondition.getAttributeId() > 0){

                                // The dimension lookup and report query run off the UI thread.
                                Utils.runInBackground(() -> {
                                    final Dimension dimension = Dimension.getFromId(filterCondition.getAttribute().getDimensionId());

                                    if (dimension != null) {
                                        // JSON and I/O failures are ignored, so a failed query
                                        // opens nothing; any other exception goes to the host's
                                        // showError.
                                        try {
                                            final boolean isTax = Attribute.isAttributeATax(filterCondition.getAttributeId());

                                            // Tax attributes use the host's tax selector instead
                                            // of the generic one.
                                            if (isTax) {

                                                con.openTaxSelecor(filterCondition.getAttributeId(), -1);
                                            } else {
                                                final String jsonQuery = Dimension.getGenericSelectorJsonQuery(dimension);
                                                // Posts the dimension's selector query with the
                                                // session token to the report query endpoint. The
                                                // parsed result is kept in
                                                // Utils.LAST_GENERIC_FILTER, and the selector opens
                                                // only when it has rows.
                                                final String response = WebServiceController.doQuery(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, jsonQuery, "POST");

                                                Utils.LAST_GENERIC_FILTER = Query.createFromJson(response);

                                                if (!Utils.LAST_GENERIC_FILTER.getRows().isEmpty()) {
                                                    Utils.EDITING_COMPONENT = "BlockGlobalFilter";

                                                    Intent intent = new Intent(con, GenericSelector.class);
                                                    intent.putExtra("name", titleDate.getText());
                                                    intent.putExtra("dimensionId", dimension.getId());
                                                    intent.putStringArrayListExtra("PrimaryKeys", dimension.getAttributesPKAsString());
                                                    intent.putExtra("singleSelection", true);

                                                    // Request code 4 marks a single-selection reply from
                                                    // the generic selector.
                                                    con.startActivityForResult(intent, 4);
                                                }
                                            }
                                        } catch (JSONException | IOException ignored) {
                                            //do nothing
                                        } catch (Exception e) {
                                            con.showError(e.getMessage(), e);
                                        }
                                    }
                                });
                            }
                            else if (lastFilterCondition.getType().equals("String")) {
                                if (event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                    filterTypePopup.setPreviousFilter(v.getTag().toString());
                                    filterTypePopup.show(lastFilterCondition.getType());
                                } else {
                                    Intent intent = new Intent(con, keyboardInputActivity.class);
                                    intent.putExtra("caption", titleDate.getText());
                                    intent.putExtra("defaultValue", textView.getText().toString());
                                    Utils.EDITING_COMPONENT = "BlockGlobalFilter";
                                    con.startActivityForResult(intent, 7);
                                }
                            } else if (event.getX() < Dashboards.PADDING * 2 + ScreenHelper.getScaled(20)) {
                                filterTypePopup.setPreviousFilter(v.getTag().toString());
                                filterTypePopup.show("");
                            } else {
                                Rect popupRect = new Rect();
                                // The input's visible right edge on screen positions the numeric
                                // keyboard.
                                v.getGlobalVisibleRect(popupRect);
                                con.showNumericKeyboard(titleDate.getText().toString(), textView.getText().toString(), filterBlockComp.getId(), popupRect.right, true, "BlockGlobalFilter");
                            }
                        }
                    }
                    // Cleared whether or not the UP did anything, so the next action needs a fresh
                    // DOWN.
                    pressingFitler = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressingFitler = false;
                    break;
            }
            return false;
        });
        rel.addView(filterView);

        if (!isCheckbox) {
            // Placed right of the input and below the title; the negative left padding pulls the
            // icon toward the input.
            ImageButton delete = new ImageButton(con);
            delete.setId(Utils.generateViewId());
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, filterView.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.BELOW, titleDate.getId());
            delete.setLayoutParams(params);
            delete.setPadding((ScreenHelper.getScaled(-5)), ScreenHelper.getScaled(4), 0, 0);
            delete.setImageResource(R.drawable.ico_delete2);
            delete.setBackgroundColor(Color.TRANSPARENT);
            // Records the same selection state as a touch before asking the host to clear the
            // filter.
            delete.setOnClickListener(v -> {
                Utils.EDITING_ID = filterBlockComp.getId();
                lastFilterCondition = filterCondition;
                Utils.EDITING_COMPONENT = "BlockGlobalFilter";
                selectedTextBox = (TextView) filterView;
                con.clearGlobalFilter();
            });
            rel.addView(delete);
        }
        
        // The cell is tagged with its condition id, while the input inside is tagged with the
        // operator.
        rel.setTag(filterCondition.getId());

        return rel;
    }

    /**
     * Every input is a scaled 245 x 44 px box whose top margin of one row puts it under the title;
     * Boolean conditions become checkboxes and all others text boxes.
     */
    private View generateFilterView(FilterCondition filterCondition) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(245), ScreenHelper.getScaled(44));
        params.topMargin = filterRowHeight;

        View filterView;

        if (filterCondition.getType().equals("Boolean")) {
            filterView = setupCheckBox(filterCondition, params);
        } else
            filterView = setupTextBox(filterCondition, params);

        return filterView;
    }

    private CheckBox setupCheckBox(FilterCondition filterCondition, RelativeLayout.LayoutParams params) {
        CheckBox filterView;
        filterView = new CheckBox(con);
        filterView.setId(Utils.generateViewId());
        filterView.setLayoutParams(params);
        // Checked only when the stored value is exactly "true".
        filterView.setChecked(filterCondition.getValue() != null && filterCondition.getValue().equals("true"));
        // The operator tag is what the touch handler passes to the popup as the previous filter.
        filterView.setTag(filterCondition.getLogicOperator());

        String filterName;
        if (filterCondition.getAttributeId() > 0)
            filterName = filterCondition.getAttribute().getName();
        else
            filterName = filterCondition.getMetric().getName();
        filterView.setText(filterName);

        filterView.setTextColor(Color.GRAY);
        filterView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        filterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        filterView.setButtonDrawable(R.drawable.checkbox);
        return filterView;
    }

    /**
     * The text and icons depend on the condition. An attribute with source values shows only the
     * dropdown icon and starts with no text, date types show the formatted value with a calendar
     * icon, and the rest show the raw value, with null as "", and a zoom icon.
     */
    private TextView setupTextBox(FilterCondition filterCondition, RelativeLayout.LayoutParams params) {
        TextView filterView;
        filterView = new TextView(con);
        filterView.setId(Utils.generateViewId());
        filterView.setLayoutParams(params);
        filterView.setTextColor(-11184811);
        filterView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        filterView.setBackgroundResource(R.drawable.textbox);
        filterView.setTag(filterCondition.getLogicOperator());

        if (filterCondition.getAttributeId() > 0 && !filterCondition.getAttribute().getAttributeSources().get(0).getValues().isEmpty()) {
            setFilterDrawables(filterView, filterCondition.getLogicOperator(), R.drawable.dropdown_gray_open);
        } else if (filterCondition.getType().equals("Datetime") || filterCondition.getType().equals("Date")) {
            setFilterDrawables(filterView, filterCondition.getLogicOperator(), R.drawable.ico_small_calendar);
            filterView.setText(Formatter.getFormattedValue(filterCondition.getValue(), filterCondition.getType(), con, false, false));
        } else {
            setFilterDrawables(filterView, filterCondition.getLogicOperator(), R.drawable.ico_small_zoom);
            String text = filterCondition.getValue();
            if (text == null)
                text = "";
            filterView.setText(text);
        }

        filterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
        return filterView;
    }

    /**
     * Left drawable shows the operator and the right drawable shows icon. An operator outside
     * these eight leaves both drawables unchanged, so the right icon is not set either.
     */
    private void setFilterDrawables(TextView filterView, String logicOperator, int icon) {
        if (logicOperator.equals("LIKE_PREFIX"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_starts_with, 0, icon, 0);
        else if (logicOperator.equals("LIKE_CONTAINS"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_contains, 0, icon, 0);
        else if (logicOperator.equals("EQUAL"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_equals, 0, icon, 0);
        else if (logicOperator.equals("NOT_EQUAL"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_not_equals, 0, icon, 0);
        else if (logicOperator.equals("GREATER_THAN"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_more_than, 0, icon, 0);
        else if (logicOperator.equals("GREATER_OR_EQUAL_THAN"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_more_equal_than, 0, icon, 0);
        else if (logicOperator.equals("LESS_THAN"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_less_than, 0, icon, 0);
        else if (logicOperator.equals("LESS_OR_EQUAL_THAN"))
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_small_less_equal_than, 0, icon, 0);
    }

    /**
     * Needs an earlier touch to have set selectedTextBox and lastFilterCondition. Ids 1 to 8 map
     * to operators in this order: prefix, contains, equal, not equal, less, less-or-equal,
     * greater-or-equal, greater. Any other id keeps the current tag.
     */
    public void changeFilterType(int filterTypeId) {
        switch (filterTypeId) {
            case 1:
                selectedTextBox.setTag("LIKE_PREFIX");
                break;
            case 2:
                selectedTextBox.setTag("LIKE_CONTAINS");
                break;
            case 3:
                selectedTextBox.setTag("EQUAL");
                break;
            case 4:
                selectedTextBox.setTag("NOT_EQUAL");
                break;
            case 5:
                selectedTextBox.setTag("LESS_THAN");
                break;
            case 6:
                selectedTextBox.setTag("LESS_OR_EQUAL_THAN");
                break;
            case 7:
                selectedTextBox.setTag("GREATER_OR_EQUAL_THAN");
                break;
            case 8:
                selectedTextBox.setTag("GREATER_THAN");
                break;
        }

        // The condition takes whatever the tag now holds, including an unchanged one.
        lastFilterCondition.setLogicOperator(selectedTextBox.getTag().toString());

        // Only the calendar or zoom icon is picked here, so a dropdown input switches to the zoom
        // icon.
        if (lastFilterCondition.getType().equals("Datetime") || lastFilterCondition.getType().equals("Date")) {
            setFilterDrawables(selectedTextBox, lastFilterCondition.getLogicOperator(), R.drawable.ico_small_calendar);
        } else {
            setFilterDrawables(selectedTextBox, lastFilterCondition.getLogicOperator(), R.drawable.ico_small_zoom);
        }
    }

    /**
     * The two lists are parallel. The first index whose id equals the recorded condition's
     * attribute id supplies the value and the shown text. With no match, or no recorded condition,
     * nothing changes.
     */
    public void updateFilterValue(List<Integer> selectedIds, List<String> selectedItems) {
        if(lastFilterCondition != null) {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (selectedIds.get(i).intValue() == lastFilterCondition.getAttributeId()) {
                    lastFilterCondition.setValue(selectedItems.get(i));
                    selectedTextBox.setText(selectedItems.get(i));
                    return;
                }
            }
        }
    }

    /**
     * Stores the raw text in the recorded condition. Date types are shown through Formatter, and
     * other types are shown as given.
     */
    public void updateFilterText(String text) {
        if(lastFilterCondition != null)
            lastFilterCondition.setValue(text);

        if (selectedTextBox != null){
            // This relies on lastFilterCondition being non-null whenever selectedTextBox is, which
            // holds because both listeners set them together.
            if (lastFilterCondition.getType().equals("Datetime") || lastFilterCondition.getType().equals("Date")) {
                selectedTextBox.setText(Formatter.getFormattedValue(text, lastFilterCondition.getType(), con, false, false));
            } else {
                selectedTextBox.setText(text);
            }
        }
    }
}
