/*
 * Builds a fixed sample receipt out of monospace TextView rows and lets the design editor show or
 * hide the rows tied to receipt properties. Each tied row is registered under its line type in
 * fields. The "don't print" rows are also put in hiddenWhenSet and start visible; the others start
 * hidden until their property is switched on. setFieldVisible inverts the flag for the "don't
 * print" rows, so one call works for both kinds.
 */
package icg.android.receiptDesign.receipt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The body of the receipt preview: a sample sale with the rows the receipt design properties show
 * or hide, each known by the line type of its property. A "don't print" property (26 to 38)
 * hides its row when it is set.
 */
public class FakeReceipt extends LinearLayout {

    private static final int SERVICE_NUMBER = 11;
    private static final int SELLER_IN_LINE = 21;
    private static final int DONT_PRINT_CUSTOMER = 27;
    private static final int DONT_PRINT_TAXES = 28;
    private static final int DONT_PRINT_IDENTIFIER = 31;
    private static final int LOYALTY_ALIAS = 33;
    private static final int DONT_PRINT_HOUR = 34;
    private static final int DONT_PRINT_SELLER = 38;
    private static final int CREATE_TIME = 40;
    private static final int ACCUMULATED_POINTS = 41;
    private static final int REDEEMED_POINTS = 44;

    /**
     * Maps a line type to the row it shows or hides; rows added with addRow alone are not in it
     * and never change.
     */
    private final Map<Integer, View> fields = new HashMap<>();
    private final Set<Integer> hiddenWhenSet = new HashSet<>();
    /**
     * Kept apart from fields because no line type controls it; only hideRoomTable reaches it.
     */
    private TextView roomTable;

    public FakeReceipt(Context context) {
        super(context);
        setOrientation(VERTICAL);

        addField(DONT_PRINT_IDENTIFIER, MsgCloud.getMessage("Ticket") + ": T1-000125", true);
        addRow("2024-05-17");
        addField(DONT_PRINT_HOUR, MsgCloud.getMessage("Hour") + ": 13:45", true);
        addField(CREATE_TIME, MsgCloud.getMessage("Time") + ": 13:20", false);
        addField(SERVICE_NUMBER, MsgCloud.getMessage("ServiceNumber") + ": 25", false);
        roomTable = addRow(MsgCloud.getMessage("Room") + " 1 - " + MsgCloud.getMessage("Table") + " 4");
        addField(DONT_PRINT_SELLER, MsgCloud.getMessage("Seller") + ": Anna", true);
        addField(DONT_PRINT_CUSTOMER, MsgCloud.getMessage("Customer") + ": John Smith", true);
        addField(LOYALTY_ALIAS, MsgCloud.getMessage("Alias") + ": JS", false);
        addRow("--------------------------------");
        addRow(formatLine("2 " + MsgCloud.getMessage("Product") + " 1", "7.00"));
        addField(SELLER_IN_LINE, "   " + MsgCloud.getMessage("Seller") + ": Anna", false);
        addRow(formatLine("1 " + MsgCloud.getMessage("Product") + " 2", "4.50"));
        addRow("--------------------------------");
        TextView total = addRow(formatLine(MsgCloud.getMessage("Total"), "11.50"));
        total.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        addField(DONT_PRINT_TAXES, formatLine(MsgCloud.getMessage("Base") + " 10.45  " + MsgCloud.getMessage("Tax") + " 10%", "1.05"), true);
        addField(ACCUMULATED_POINTS, formatLine(MsgCloud.getMessage("Points"), "+11"), false);
        addField(REDEEMED_POINTS, formatLine(MsgCloud.getMessage("Points"), "-5"), false);
    }

    /**
     * Shows the row of a property as the property being set (visible) or not says; false when no
     * row goes with that line type.
     */
    public boolean setFieldVisible(int lineType, boolean visible) {
        View field = fields.get(lineType);
        if (field == null)
            return false;
        // A "don't print" row shows when its property is off, and an ordinary row shows when its
        // property is on. Setting DONT_PRINT_TAXES (28) to true gives true != true, which is
        // false, so the taxes row goes. Setting SERVICE_NUMBER (11) to true gives false != true,
        // which is true, so that row shows.
        boolean shown = hiddenWhenSet.contains(lineType) != visible;
        field.setVisibility(shown ? VISIBLE : GONE);
        return true;
    }

    /** Hairdressers have no rooms or tables: the row is taken out of the sample. */
    public void hideRoomTable() {
        roomTable.setVisibility(GONE);
    }

    private void addField(int lineType, String text, boolean isDontPrintProperty) {
        TextView row = addRow(text);
        fields.put(lineType, row);
        // An unset "don't print" property means the row prints, so those rows start visible; the
        // rest start gone.
        if (isDontPrintProperty)
            hiddenWhenSet.add(lineType);
        else
            row.setVisibility(GONE);
    }

    private TextView addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(0xFF333333);
        row.setTypeface(Typeface.MONOSPACE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 24));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static String formatLine(String left, String right) {
        StringBuilder line = new StringBuilder(left);
        // Pads the left text with spaces so the line is 32 characters wide, with the right text
        // flush at the end. "Total" and "11.50" get 22 spaces: 5 + 22 + 5 = 32. When the two texts
        // together already reach 32 characters, no spaces are added.
        while (line.length() + right.length() < 32)
            line.append(' ');
        return line.append(right).toString();
    }
}
