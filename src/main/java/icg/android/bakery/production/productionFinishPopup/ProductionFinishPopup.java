/*
 * Shows a dark popup that asks how many units were actually produced when a production is
 * finished. setProduct shows the product name and puts its units in the text box, also keeping
 * them as a fallback. Tapping Accept, or entering a value in the box, hides the popup and sends
 * command 74 with the parsed units to the listener. If the text cannot be parsed as a number, the
 * original units are sent instead. On-screen keyboard keys are passed to the text box through
 * handleSoftKey.
 */
package icg.android.bakery.production.productionFinishPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.production.Production;

import java.text.DecimalFormat;

public class ProductionFinishPopup extends RelativeLayoutFrame implements CommandListener{

    private CommandListener listener;
    private final int PRODUCTNAME = 101;
    private final int BUTTON_ACCEPT = 104;
    private final int EDIT_UNITS = 106;
    private final DecimalFormat df = new DecimalFormat("#.####");

    /**
     * Fixed popup size, scaled to screen density, for callers to pass to centerInScreen.
     */
    public static final int WINDOW_WIDTH = ScreenHelper.scale(460);
    public static final int WINDOW_HEIGHT = ScreenHelper.scale(290);

    /**
     * Fallback sent when the text box does not hold a parseable number.
     */
    private double originalUnits;

    //views
    private final CustomBackground background;
    private final CustomLabelView titleLabel;
    private final CustomLabelView productNameLabel;
    private final CustomLine separatorLine;
    private final CustomLabelView unitsLabel;
    private final CustomTextBox unitsTextBox;
    private final CustomTextButton acceptButton;

    public ProductionFinishPopup(Context context) {
        super(context);
        // Clickable so the popup consumes touches instead of passing them to views behind it.
        setClickable(true);

        background = addCustomBackground(0xFF333333, 0xFF333333).setBorderRadius(ScreenHelper.scale(10));

        titleLabel = addCustomLabelView()
                .setTextSize(ScreenHelper.scale(22))
                .setTextColor(Color.WHITE)
                .setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("ProductionFinished"));

        productNameLabel = addCustomLabelView()
                .setTextSize(ScreenHelper.scale(24))
                .setTextColor(Color.WHITE)
                .setTextAlignment(Alignment.LEFT)
                .setCaption("")
                .setBold(true);

        separatorLine = addCustomLine().setLineType(CustomLine.LineType.HORIZONTAL).setVAlignment(VAlignment.CENTER).setLineColor(Color.WHITE);

        unitsLabel = addCustomLabelView().setTextSize(ScreenHelper.scale(18)).setTextColor(Color.WHITE)
                .setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("Units"));

        unitsTextBox = addCustomTextBox()
                .setListener(this)
                .setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT)
                .setTextAlignment(Alignment.RIGHT)
                .setCommandId(EDIT_UNITS)
                .setTextSize(ScreenHelper.scale(32))
                .setBoldText(true);

        acceptButton = addCustomTextButton().setText(MsgCloud.getMessage("Accept"))
                .setCommandId(BUTTON_ACCEPT)
                .setPressedBackColor(0xFFC2D89A)
                .setPressedTextColor(0xFF35522A)
                .setBackColor(0xFFDDDDDD)
                .setTextColor(Color.BLACK)
                .setListener(this);

        // Starts hidden; the accept path calls hide() again.
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLayout(Rect rect){
        super.setLayout(rect);

        CustomTable ct = new CustomTable()
                .addFillColumn()
                .addRow(ScreenHelper.scale(65), ScreenHelper.scale(15), 0) //title
                .addRow(ScreenHelper.scale(32), ScreenHelper.scale(7), 0) //product name
                .addRow(ScreenHelper.scale(15)) //line
                .addRow(ScreenHelper.scale(40)) //units label
                .addRow(ScreenHelper.scale(55)) //units edit
                .addRow(ScreenHelper.scale(20)) //spacer
                .addRow(ScreenHelper.scale(45)) //button
                .calculateLayout(rect.width(), rect.height());

        // The background is sized straight from the rectangle rather than from the table, so it
        // always covers the whole popup.
        background.setLayout(new Rect (0, 0, rect.width(), rect.height()));
        // Each control gets a 20 left margin in its row; row 5 is an empty spacer between the
        // units box and the button.
        titleLabel.setLayout(ct.getCellBounds(0, 0,1, 1, ScreenHelper.scale(20), 0));
        productNameLabel.setLayout(ct.getCellBounds(0, 1,1, 1, ScreenHelper.scale(20), 0));
        separatorLine.setLayout(ct.getCellBounds(0, 2,1, 1, ScreenHelper.scale(20), 0));
        unitsLabel.setLayout(ct.getCellBounds(0, 3,1, 1, ScreenHelper.scale(20), 0));
        unitsTextBox.setLayout(ct.getCellBounds(0, 4,1, 1, ScreenHelper.scale(20), 0));
        acceptButton.setLayout(ct.getCellBounds(0, 6,1, 1, ScreenHelper.scale(20), 0));
    }

    public void centerInScreen(int width, int height) {
        //centered as if the popup were scale(290) wider, which shifts it to the left
        int left = ScreenHelper.screenWidth / 2 - (ScreenHelper.scale(290) + width) / 2;
        int top = ScreenHelper.screenHeight / 2 - height / 2;
        setLayout(new Rect (left, top, left + width, top + height));
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setProduct(Production production) {
        //set the product name label value
        productNameLabel.setCaption(production.getProductName());

        //set the text box value
        originalUnits = production.units;
        // String.valueOf prints doubles in Java's own form, so 12 units appear as "12.0", not in
        // the df format.
        unitsTextBox.setText(String.valueOf(production.units));
        // Selecting the text lets the first typed key replace the old value.
        unitsTextBox.selectText();
    }

    @Override
    public void onCommand(int commandId, Object data) {
        if (commandId == BUTTON_ACCEPT) {
            // The popup hides before the value is read; hiding does not clear the text box.
            hide();

            double currentUnits = getCurrentUnitsValue();
            // With no listener set, the accepted value is discarded.
            if (listener != null)
                listener.onCommand(74, currentUnits);
        }
        else if (commandId == EDIT_UNITS) {
            // A null value means the box has no value, so its text is selected again; a String
            // means a value was entered, and accept runs as if the button were pressed.
            if (data == null) {
                //no value: select the text
                unitsTextBox.selectText();
            }
            else if (data instanceof String){
                //a value was entered: accept the production
                onCommand(BUTTON_ACCEPT, null);
            }
        }
    }

    private double getCurrentUnitsValue(){
        String units = unitsTextBox.getText();
        double unitsValue;
        try{
            // Anything that is not a plain number fails to parse and falls back to originalUnits,
            // for example "", "abc" or "1,5" with a decimal comma.
            unitsValue = Double.parseDouble(units);
        }
        catch (Exception ex){
            unitsValue = originalUnits;
        }
        return unitsValue;
    }

    public void handleSoftKey(String value) {
        // Forwards an on-screen keyboard key to the units box, which applies it to its text.
        unitsTextBox.handleSoftKey(value);
    }
}
