/*
 * Builds a scrolling column with a title and one row per drivers filter; each row's value box and
 * cross run callbacks into the DriversActivity given to setActivity. Data flows one way: touches
 * ask the activity for input or clearing, and the activity pushes the current DriversFilter back
 * through refreshFilters, which formats each value or leaves the row on its placeholder. The
 * stored filter is read again only to preset the time picker, so the picker opens empty until
 * refreshFilters has run.
 */
package icg.android.drivers.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.drivers.DriversActivity;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DriversFilter;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The filters of the drivers screen, one row each: dates, start and end time, customer, seller,
 * number, series and postal code. Touching a row's value asks the screen for a new value (date
 * picker, time picker, customer or seller list, keyboards); its cross clears the filter. The
 * screen reloads the orders and shows the result with {@link #refreshFilters(DriversFilter)}.
 */
public class DriversFiltersFrame extends ScrollView {

    /**
     * Field ids handed to the activity for the start and end time, both when opening the picker
     * and when clearing.
     */
    private static final int START_TIME_FIELD = 7;
    private static final int END_TIME_FIELD = 8;

    /**
     * Null until setActivity; row touches are ignored while it is null.
     */
    private DriversActivity activity;
    /**
     * Last filter given to refreshFilters, null before the first call.
     */
    private DriversFilter filter;
    private final LinearLayout rows;

    private final FilterRow dateRow;
    private final FilterRow startTimeRow;
    private final FilterRow endTimeRow;
    private final FilterRow customerRow;
    private final FilterRow sellerRow;
    private final FilterRow numberRow;
    private final FilterRow serieRow;
    private final FilterRow postalCodeRow;

    /**
     * Short date in the device locale; start and end are compared as displayed text, not as
     * instants.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * 24-hour time such as 09:30 for the start and end time rows.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public DriversFiltersFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF7F7F7);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenHelper.getScaled(10);
        rows.setPadding(padding, padding, padding, padding);
        // The ScrollView holds only this one column, so every row scrolls together.
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(MsgCloud.getMessage("Filters").toUpperCase());
        title.setTextColor(0xFF777777);
        title.setTypeface(CustomTypeFace.getSegoeCondensedTypeface(), Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 26));
        rows.addView(title);

        // The lambdas read the activity field when they run, not when they are built, so rows can
        // be made here before setActivity is called.
        dateRow = addRow(MsgCloud.getMessage("Date"),
                () -> activity.showDateSelection(), () -> activity.clearFilterByDate());
        // Start and end time share showTimeInput and clearFilterByTime and are told apart only by
        // the field id.
        startTimeRow = addRow(MsgCloud.getMessage("StartTime"),
                () -> showTimeInput(START_TIME_FIELD), () -> activity.clearFilterByTime(START_TIME_FIELD));
        endTimeRow = addRow(MsgCloud.getMessage("EndTime"),
                () -> showTimeInput(END_TIME_FIELD), () -> activity.clearFilterByTime(END_TIME_FIELD));
        customerRow = addRow(MsgCloud.getMessage("Customer"),
                () -> activity.showCustomerSelectionForFilter(), () -> activity.clearCustomerFilter());
        sellerRow = addRow(MsgCloud.getMessage("Seller"),
                () -> activity.showSellerSelection(), () -> activity.clearSellerFilter());
        numberRow = addRow(MsgCloud.getMessage("Number"),
                () -> activity.showNumericKeyboard(), () -> activity.clearFilterByNumber());
        serieRow = addRow(MsgCloud.getMessage("Series"),
                () -> activity.showKeyboardForSerieInput(), () -> activity.clearFilterBySerie());
        postalCodeRow = addRow(MsgCloud.getMessage("PostalCode"),
                () -> activity.showKeyboardForPostalCodeInput(), () -> activity.clearFilterByPostalCode());
    }

    public void setActivity(DriversActivity activity) {
        this.activity = activity;
    }

    /** Users who may only see their own orders get no seller filter. */
    public void showSellerFilter(boolean visible) {
        // GONE frees the row's space, so the rows below it move up.
        sellerRow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the frame's space in the parent layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    /** Shows the values of the filter; rows without value show "All" and no cross. */
    public void refreshFilters(DriversFilter filter) {
        this.filter = filter;

        Date startDate = filter.getStartDate();
        Date endDate = filter.getEndDate();
        // With no start date the row stays on its placeholder even if an end date is set.
        String dates = "";
        if (startDate != null) {
            dates = dateFormat.format(startDate);
            // The end date is added only when it prints differently, so a range within one day
            // shows as a single date.
            if (endDate != null && !dateFormat.format(endDate).equals(dates))
                dates += " - " + dateFormat.format(endDate);
        }
        dateRow.setValue(dates);
        startTimeRow.setValue(filter.getStartTime() == null ? "" : timeFormat.format(filter.getStartTime()));
        endTimeRow.setValue(filter.getEndTime() == null ? "" : timeFormat.format(filter.getEndTime()));
        // The customer counts as set only for a positive contact id, while the seller counts as
        // set for any id other than -1, including 0; a missing name still leaves the placeholder.
        customerRow.setValue(filter.getContactId() > 0 ? nonNull(filter.contactName) : "");
        sellerRow.setValue(filter.getSellerId() != -1 ? nonNull(filter.sellerName) : "");
        // A document number of zero or below shows the placeholder.
        numberRow.setValue(filter.getDocumentNumber() > 0 ? String.valueOf(filter.getDocumentNumber()) : "");
        serieRow.setValue(nonNull(filter.getSerie()));
        postalCodeRow.setValue(nonNull(filter.getPostalCode()));
    }

    private void showTimeInput(int field) {
        activity.setCurrentField(field);
        // Picks the stored time for the requested field, or null when no filter has been refreshed
        // yet or that time is unset.
        Date current = filter == null ? null : (field == START_TIME_FIELD ? filter.getStartTime() : filter.getEndTime());
        // Wrapped as java.sql.Time with the same millisecond value, the type showTimeInput takes.
        activity.showTimeInput(current == null ? null : new Time(current.getTime()));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Rows are appended under the last one with an 8 scaled-unit gap, so the call order in the
     * constructor is the order on screen.
     */
    private FilterRow addRow(String caption, Runnable onSelect, Runnable onClear) {
        FilterRow row = new FilterRow(getContext(), caption, onSelect, onClear);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenHelper.getScaled(8);
        rows.addView(row, params);
        return row;
    }

    /** Caption above, value box below with a cross on its right. */
    private class FilterRow extends LinearLayout {

        private final TextView value;
        private final TextView clear;

        FilterRow(Context context, String caption, Runnable onSelect, Runnable onClear) {
            super(context);
            setOrientation(VERTICAL);
            // One size for the caption and the cross; the value uses it plus 2 scaled units.
            int textSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 17 : 24);

            TextView label = new TextView(context);
            label.setText(caption);
            label.setTextColor(0xFF999999);
            label.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            addView(label);

            LinearLayout box = new LinearLayout(context);
            box.setOrientation(HORIZONTAL);
            box.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setStroke(1, 0xFFCCCCCC);
            background.setCornerRadius(ScreenHelper.getScaled(4));
            box.setBackground(background);
            int boxHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 38 : 52);
            // Fixed box height of 38 or 52 scaled units by orientation; it is also the width of
            // the cross.
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));

            value = new TextView(context);
            value.setSingleLine(true);
            // Long values are cut with an ellipsis at the end instead of wrapping.
            value.setEllipsize(TextUtils.TruncateAt.END);
            value.setGravity(Gravity.CENTER_VERTICAL);
            value.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + ScreenHelper.getScaled(2));
            value.setPadding(ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8), 0);
            value.setOnClickListener(v -> {
                if (activity != null)
                    onSelect.run();
            });
            // Width 0 with weight 1 lets the value take all the width the cross leaves.
            box.addView(value, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            clear = new TextView(context);
            clear.setText("\u2715");
            clear.setGravity(Gravity.CENTER);
            clear.setTextColor(0xFFB54B4B);
            clear.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            clear.setOnClickListener(v -> {
                if (activity != null)
                    onClear.run();
            });
            box.addView(clear, new LayoutParams(boxHeight, LayoutParams.MATCH_PARENT));
            // Rows start on the placeholder with the cross hidden until refreshFilters gives them
            // a value.
            setValue("");
        }

        void setValue(String text) {
            boolean hasValue = text != null && !text.isEmpty();
            value.setText(hasValue ? text : MsgCloud.getMessage("All"));
            value.setTextColor(hasValue ? 0xFF333333 : 0xFFAAAAAA);
            // INVISIBLE rather than GONE keeps the cross's space, so the value box keeps the same
            // width whether a filter is set or not.
            clear.setVisibility(hasValue ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
