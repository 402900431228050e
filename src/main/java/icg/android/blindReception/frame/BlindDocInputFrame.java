/*
 * Builds a full-screen white form for locating an order by series, number and reference document,
 * each entered through a combo box. The layout is placed with a running y0 cursor, and its sizes
 * and gaps depend on ScreenHelper.isHorizontal. Tapping a combo makes comboClick launch
 * keyboardInputActivity through the owning BlindReceptionActivity, with its own request code per
 * field (50 number, 51 series, 52 reference). getInputValues later reads the three combo values
 * back into a new DocumentHeader.
 */
package icg.android.blindReception.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import icg.android.blindReception.BlindReceptionActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kitchen.print.generator.KitchenPrintGeneratorHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentHeader;

import java.util.Objects;

public class BlindDocInputFrame extends RelativeLayoutForm {

    /**
     * Owning activity; it serves as the Intent context and as the launcher for keyboard input with
     * results.
     */
    private final BlindReceptionActivity activity;

    public BlindDocInputFrame(Context context, AttributeSet attrs, BlindReceptionActivity activity) {
        super(context, attrs);
        this.activity = activity;
        // Reused for two sizes: first the title text, then the smaller series, number and
        // reference labels.
        int labelTextSize;

        // Modal background
        ModalBackground modalBackground = new ModalBackground(context, attrs);
        modalBackground.setColor(Color.WHITE);
        modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        modalBackground.setVisibility(View.VISIBLE);
        addView(modalBackground);

        // x0 is the left margin; y0 is a vertical cursor advanced after each row so rows stack
        // downward by orientation-specific gaps.
        int x0 = KitchenPrintGeneratorHelper.getScaled(30);
        int y0 = KitchenPrintGeneratorHelper.getScaled(30);

        if (ScreenHelper.isHorizontal)
            labelTextSize = KitchenPrintGeneratorHelper.getScaled(40);
        else
            labelTextSize = KitchenPrintGeneratorHelper.getScaled(50);

        // Title
        addLabelScaled(1, KitchenPrintGeneratorHelper.getScaled(40), y0, MsgCloud.getMessage("LocateTheOrderToReceive"), ScreenHelper.screenWidth - x0, FontType.BEBAS, labelTextSize, 0xFF70A965);

        // Title separator line
        if (ScreenHelper.isHorizontal)
            y0 += KitchenPrintGeneratorHelper.getScaled(55);
        else
            y0 += KitchenPrintGeneratorHelper.getScaled(110);

        addLineScaled(0, x0, y0, ScreenHelper.screenWidth - x0, y0 - KitchenPrintGeneratorHelper.getScaled(5), 0xFF999999);

        // Labels Serie - Number
        if (ScreenHelper.isHorizontal)
            labelTextSize = KitchenPrintGeneratorHelper.getScaled(20);
        else
            labelTextSize = KitchenPrintGeneratorHelper.getScaled(18);

        y0 += ScreenHelper.isHorizontal ? KitchenPrintGeneratorHelper.getScaled(10) : KitchenPrintGeneratorHelper.getScaled(30);
        // Labels use unscaled offsets and widths (x0 + 7, x0 + 297, 230) so they sit just inside
        // the combos placed at x0 and x0 + 290.
        TextView label = addLabel(6, x0 + 7, y0, MsgCloud.getMessage("Series"), 230);
        label.setTextSize(labelTextSize);
        label = addLabel(5, x0 + 297, y0, MsgCloud.getMessage("Number"), 230);
        label.setTextSize(labelTextSize);

        // Combo selection Serie - Number
        y0 += ScreenHelper.isHorizontal ? KitchenPrintGeneratorHelper.getScaled(30) : KitchenPrintGeneratorHelper.getScaled(60);
        // Combo ids 9 (series), 8 (number) and 10 (reference) are the keys shared with
        // getInputValues and comboClick.
        addComboBox(9, x0, y0, 250).setOrientationMode();
        addComboBox(8, x0 + 290, y0, 250).setOrientationMode();

        // Label Reference doc
        y0 += ScreenHelper.isHorizontal ? KitchenPrintGeneratorHelper.getScaled(100) : KitchenPrintGeneratorHelper.getScaled(150);
        label = addLabel(7, x0 + 7, y0, MsgCloud.getMessage("ReferenceDoc"), 500);
        label.setTextSize(labelTextSize);

        // Reference doc
        y0 += ScreenHelper.isHorizontal ? KitchenPrintGeneratorHelper.getScaled(30) : KitchenPrintGeneratorHelper.getScaled(60);
        addComboBox(10, x0, y0, 500).setOrientationMode();

    }

    /**
     * Builds a fresh header from the current combo texts; the series and reference are copied as
     * entered.
     */
    public DocumentHeader getInputValues() {
        DocumentHeader inputValues = new DocumentHeader();
        inputValues.setSerie(getComboBoxValue(9));
        // An empty number becomes 0, so "" gives 0 and "123" gives 123; any other non-digit text
        // makes Integer.parseInt throw NumberFormatException.
        inputValues.number = Integer.parseInt(Objects.equals(getComboBoxValue(8), "") ? "0" : getComboBoxValue(8));
        inputValues.referenceDoc = getComboBoxValue(10);

        return inputValues;
    }

    @Override
    protected void comboClick(int comboId, int popupId) {
        // Every field shares the 50-character limit; the caption and default value are added per
        // combo below.
        Intent intent = new Intent(activity, keyboardInputActivity.class);
        intent.putExtra("maxLength", 50);

        // A combo id other than 8, 9 or 10 matches no case, so no activity starts.
        switch (comboId) {
            case 8:
                intent.putExtra("caption", MsgCloud.getMessage("Number"));
                // Only the number field asks for numeric input, which matches the parse in
                // getInputValues.
                intent.putExtra("isNumeric", true);
                intent.putExtra("defaultValue", getComboBoxValue(8));
                activity.startActivityForResult(intent, 50);
                break;
            case 9:
                intent.putExtra("caption", MsgCloud.getMessage("Series"));
                intent.putExtra("defaultValue", getComboBoxValue(9));
                activity.startActivityForResult(intent, 51);
                break;
            case 10:
                intent.putExtra("caption", MsgCloud.getMessage("Document"));
                intent.putExtra("defaultValue", getComboBoxValue(10));
                activity.startActivityForResult(intent, 52);
                break;
        }

    }
}
