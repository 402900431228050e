/*
 * Builds a form of labels, a name text box, two percentage text boxes and four check boxes at
 * fixed pixel positions. setDiscountReason copies a reason into the controls, and
 * getDiscountReason parses and range-checks both percentages through getPercentage before it
 * writes any control back into the reason. The integer constants identify each control to the
 * RelativeLayoutForm helpers, which set and read the check boxes by that id.
 */
package icg.android.discountReason;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;

import java.math.BigDecimal;

/**
 * The fields of a discount reason: its name, whether it is a discount by amount, the limits of
 * its percentage, whether it applies to the lines, is printed and can be changed on the sale.
 */
public class DiscountReasonFrame extends RelativeLayoutForm {

    /**
     * Control ids for the form helpers; the labels all use 0, as they are never read back.
     */
    private static final int NAME = 1;
    private static final int BY_AMOUNT = 2;
    private static final int MIN_PERCENTAGE = 3;
    private static final int MAX_PERCENTAGE = 4;
    private static final int APPLIED_TO_LINES = 5;
    private static final int PRINTED = 6;
    private static final int ALTERABLE = 7;

    private final EditText nameTextBox;
    private final EditText minPercentageTextBox;
    private final EditText maxPercentageTextBox;

    public DiscountReasonFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The form is 500 pixels wide when the screen is horizontal and 640 otherwise; the two
        // percentage boxes sit side by side at x 40 and 300, each 200 wide.
        int width = ScreenHelper.isHorizontal ? 500 : 640;
        addLabel(0, 40, 30, MsgCloud.getMessage("Name"), width);
        nameTextBox = addTextBox(NAME, 40, 65, width);
        addCheckBox(BY_AMOUNT, 40, 130, MsgCloud.getMessage("DiscountByAmount"), width);
        addLabel(0, 40, 190, MsgCloud.getMessage("MinPercentage"), 240);
        minPercentageTextBox = addTextBox(MIN_PERCENTAGE, 40, 225, 200, true);
        addLabel(0, 300, 190, MsgCloud.getMessage("MaxPercentage"), 240);
        maxPercentageTextBox = addTextBox(MAX_PERCENTAGE, 300, 225, 200, true);
        addCheckBox(APPLIED_TO_LINES, 40, 290, MsgCloud.getMessage("MustBeAppliedToLines"), width);
        addCheckBox(PRINTED, 40, 345, MsgCloud.getMessage("MustBePrinted"), width);
        addCheckBox(ALTERABLE, 40, 400, MsgCloud.getMessage("IsAlterable"), width);
    }

    public void setDiscountReason(DiscountReason discountReason) {
        nameTextBox.setText(discountReason.getName());
        initializeCheckBoxValue(BY_AMOUNT, discountReason.isDiscountByAmount);
        // stripTrailingZeros with toPlainString shows 15.00 as 15 and 100.00 as 100 rather than
        // 1E+2; a null percentage leaves the box empty.
        minPercentageTextBox.setText(discountReason.getMinPercentage() == null ? "" : discountReason.getMinPercentage().stripTrailingZeros().toPlainString());
        maxPercentageTextBox.setText(discountReason.getMaxPercentage() == null ? "" : discountReason.getMaxPercentage().stripTrailingZeros().toPlainString());
        initializeCheckBoxValue(APPLIED_TO_LINES, discountReason.mustBeAppliedToLines);
        initializeCheckBoxValue(PRINTED, discountReason.mustBePrinted);
        initializeCheckBoxValue(ALTERABLE, discountReason.isAlterable);
    }

    /**
     * Writes what the fields hold into the discount reason; false, leaving it as it was, when a
     * percentage is not a number from 0 to 100 or the minimum is over the maximum.
     */
    public boolean getDiscountReason(DiscountReason discountReason) {
        BigDecimal minPercentage, maxPercentage;
        // Both percentages are parsed before anything is written, so a bad maximum also leaves the
        // minimum as it was.
        try {
            minPercentage = getPercentage(minPercentageTextBox);
            maxPercentage = getPercentage(maxPercentageTextBox);
        } catch (NumberFormatException e) {
            return false;
        }
        // A maximum of 0 skips the comparison, so a minimum of 10 with a maximum of 0 passes,
        // while 20 with 10 is refused.
        if (minPercentage.compareTo(maxPercentage) > 0 && maxPercentage.signum() > 0)
            return false;
        discountReason.setName(nameTextBox.getText().toString().trim());
        discountReason.isDiscountByAmount = getCheckBoxValue(BY_AMOUNT);
        discountReason.setMinPercentage(minPercentage);
        discountReason.setMaxPercentage(maxPercentage);
        discountReason.mustBeAppliedToLines = getCheckBoxValue(APPLIED_TO_LINES);
        discountReason.mustBePrinted = getCheckBoxValue(PRINTED);
        discountReason.isAlterable = getCheckBoxValue(ALTERABLE);
        return true;
    }

    private static BigDecimal getPercentage(EditText textBox) {
        // A comma counts as a decimal point, so "12,5" gives 12.5, and an empty box gives 0.
        String text = textBox.getText().toString().trim().replace(',', '.');
        // Text such as "abc", or "1,2,3" after it becomes "1.2.3", makes new BigDecimal throw
        // NumberFormatException, which getDiscountReason catches.
        BigDecimal value = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        // Values out of range throw the same exception, so format and range errors take one path:
        // 100 passes, 100.01 and -1 fail.
        if (value.signum() < 0 || value.compareTo(new BigDecimal(100)) > 0)
            throw new NumberFormatException(text);
        return value;
    }
}
