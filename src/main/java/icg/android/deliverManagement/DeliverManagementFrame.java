/*
 * An abstract layout that draws an order in two parts built in code: a header column (title,
 * details, summary) and a scrolling list with one row per line showing units, description and a
 * delivered or pending label. The constructor's horizontal flag either places the two parts side
 * by side at widths of 1:2 or stacks the header above a list that fills the remaining height.
 * clear resets the view to a search prompt, and setDocument rebuilds everything from a Document.
 * getPendingLineCount is also used by the activity to decide whether anything is left to deliver.
 */
package icg.android.deliverManagement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The order whose goods are handed over: its header (number, date, customer) and its lines, each
 * marked as delivered or still pending. The landscape frame puts the header beside the lines, the
 * portrait one above them.
 */
abstract class DeliverManagementFrame extends LinearLayout {

    private final TextView title;
    private final TextView details;
    private final TextView summary;
    private final LinearLayout lines;
    /**
     * Shows up to three decimals with no trailing zeros: 2.0 shows as '2', 1.25 as '1.25' and
     * 0.3333 as '0.333'.
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("0.###");
    /**
     * Day, month and four-digit year, in that order for every locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    DeliverManagementFrame(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        setBackgroundColor(0xFFF2F2F2);
        int padding = ScreenHelper.getScaled(20);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        title = newText(context, 34, 0xFF70A965, true);
        details = newText(context, 22, 0xFF666666, false);
        summary = newText(context, 24, 0xFF333333, true);
        header.addView(title);
        header.addView(details);
        header.addView(summary);
        // In landscape the header takes one weighted share of the width; in portrait it takes the
        // full width and only the height it needs.
        LayoutParams headerParams = horizontal
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The right and bottom margins keep the header apart from the list in either arrangement.
        headerParams.setMargins(0, 0, padding, padding);
        addView(header, headerParams);

        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        lines = new LinearLayout(context);
        lines.setOrientation(VERTICAL);
        scroll.addView(lines, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        // Weight 2 against the header's 1 gives the list two thirds of the width in landscape; in
        // portrait, weight 1 with zero height fills whatever height the header leaves.
        addView(scroll, horizontal
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 2)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Every view field is assigned above, so clear can safely fill them with the initial
        // prompt.
        clear();
    }

    private static TextView newText(Context context, int size, int color, boolean bold) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        // Bold is applied as a style on the condensed typeface rather than through a separate
        // font.
        text.setTypeface(CustomTypeFace.getSegoeCondensedTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        return text;
    }

    /** Places the frame under the menu, filling the screen. */
    public void setBounds(int top) {
        // Reuses the existing params when the frame sits in a RelativeLayout and creates new ones
        // otherwise; either way the size is set below. For example, a screen height of 800 and a
        // top of 100 give a height of 700, starting 100 pixels down.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
        params.width = ScreenHelper.screenWidth;
        params.height = ScreenHelper.screenHeight - top;
        params.setMargins(0, top, 0, 0);
        setLayoutParams(params);
    }

    public void clear() {
        title.setText(MsgCloud.getMessage("DeliverProducts"));
        details.setText(MsgCloud.getMessage("SearchOrderToDeliver"));
        summary.setText("");
        // Removes the rows of any previously shown order.
        lines.removeAllViews();
    }

    /** Number of lines whose goods are still to be handed over. */
    public static int getPendingLineCount(Document document) {
        // Counts lines, not units: a line with 5 pending units adds 1.
        int pending = 0;
        for (DocumentLine line : document.getLines())
            if (line.isDeliveryPending())
                pending++;
        return pending;
    }

    public void setDocument(Document document) {
        DocumentHeader header = document.getHeader();
        title.setText(header.getSerieAndNumber());
        StringBuilder text = new StringBuilder();
        // A missing date or customer name leaves that part out; with neither, the details text is
        // empty.
        if (header.getDate() != null)
            text.append(dateFormat.format(header.getDate()));
        if (header.getCustomer() != null && header.getCustomer().getName() != null)
            text.append('\n').append(header.getCustomer().getName());
        details.setText(text.toString());
        int pending = getPendingLineCount(document);
        // For example, 3 pending lines show '3 ' followed by the PendingToDeliver message.
        summary.setText(pending == 0 ? MsgCloud.getMessage("AllProductsDelivered")
                : pending + " " + MsgCloud.getMessage("PendingToDeliver"));

        // Rows are rebuilt from scratch on each call, which is how the activity refreshes line
        // states after a delivery.
        lines.removeAllViews();
        Context context = getContext();
        int padding = ScreenHelper.getScaled(12);
        for (DocumentLine line : document.getLines()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            TextView units = newText(context, 24, 0xFF333333, true);
            units.setText(unitsFormat.format(line.getUnits()));
            // Fixed widths for the units and state columns leave the remaining width to the
            // description through its weight.
            row.addView(units, new LayoutParams(ScreenHelper.getScaled(80), LayoutParams.WRAP_CONTENT));

            TextView description = newText(context, 24, 0xFF333333, false);
            description.setSingleLine(true);
            // Long descriptions are cut to one line with an ellipsis, so each row stays one text
            // line high.
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setText(line.getDescription());
            row.addView(description, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            boolean pendingLine = line.isDeliveryPending();
            // Both the label's color and its text follow the line's pending flag.
            TextView state = newText(context, 20, pendingLine ? 0xFFE39B2D : 0xFF5F9E4F, true);
            state.setText(MsgCloud.getMessage(pendingLine ? "PendingToDeliver" : "Delivered"));
            row.addView(state, new LayoutParams(ScreenHelper.getScaled(180), LayoutParams.WRAP_CONTENT));

            lines.addView(row);
            TextView separator = new TextView(context);
            separator.setBackgroundColor(0xFFE5E5E5);
            // A one-pixel-high view after each row serves as the divider, including after the last
            // row.
            lines.addView(separator, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }
}
