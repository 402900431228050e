/*
 * Builds and lays out the production properties editing screen and turns taps into edits. Each
 * editable box carries a command id. A tap reaches onCommand, which opens either the numeric
 * keyboard popup, for day counts, weights and nutrition values, or a separate text or
 * formatted-text input activity, for origin and the long texts. The chosen id is remembered in
 * currenCommandId so that the popup or activity result can be routed to the listener's matching
 * field-changed method. Values coming back from the controller are shown through updateFields and
 * updateNutritionTableValue, which switch to the UI thread.
 */
package icg.android.bakery.productionProperties;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.controls.custom.CustomHtmlTextBox;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.controls.custom.NutritionInfoTableListener;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.distribution.command.CommandListener;
import icg.android.keyboardFormattedInput.KeyboardFormattedInputActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.production.NutritionInfoType;
import icg.tpv.entities.production.ProductionProperties;

import java.text.DecimalFormat;

public class ProductionPropertiesFrame extends RelativeLayout implements IProductionPropertiesFrame, CommandListener, NutritionInfoTableListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

    /**
     * The hosting activity, used to register result launchers, start input activities, run view
     * updates on the UI thread and finish the screen.
     */
    private final GuiceActivity activity;

    private final CustomLabelView productNameLabel;

    private final CustomLabelView bestBeforeLabel;
    private final CustomTextBox bestBeforeTextBox;

    private final CustomLabelView expirationLabel;
    private final CustomTextBox expirationTextBox;

    private final CustomLabelView originLabel;
    private final CustomTextBox originTextBox;

    private final CustomLabelView netWeightLabel;
    private final CustomTextBox netWeightTextBox;

    private final CustomLabelView unitWeightLabel;
    private final CustomTextBox unitWeightTextBox;

    private final NutritionInfoTable nutritionInfoTable;

    private final CustomLabelView ingredientsLabel;
    private final CustomHtmlTextBox ingredientsTextBox;

    private final CustomLabelView conservationLabel;
    private final CustomHtmlTextBox conservationTextBox;

    private final CustomLabelView allergensLabel;
    private final CustomHtmlTextBox allergensTextBox;

    private final CustomLabelView instructionsLabel;
    private final CustomHtmlTextBox instructionsTextBox;

    private final ProductionPropertiesMenu mainMenu;

    private final NumericKeyboard keyboard;
    private final KeyboardPopup keyboardPopup;
    private final MessageBox messageBox;

    /**
     * Id of the field whose input is pending. It is set when a keyboard popup or input activity
     * opens and read when its result comes back, so only one pending edit is tracked at a time.
     */
    private int currenCommandId;
    /**
     * Row of the nutrition table being edited, read only when the pending id is 520.
     */
    private NutritionInfoType currentNutritionInfoType;

    private ProductionPropertiesFrameListener listener;

    /**
     * Last properties passed to updateFields. It stays null until the first load, and while it is
     * null field taps and nutrition cell taps do nothing.
     */
    private ProductionProperties currentProperties;

    /**
     * Shows numbers with at most three decimals and no trailing zeros: 3.0 becomes "3", 2.5
     * becomes "2.5" and 0.12345 becomes "0.123". The decimal separator follows the default locale.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.###");

    public ProductionPropertiesFrame(Context context) {
        super(context);

        // The context must be a GuiceActivity, or this cast throws ClassCastException.
        this.activity = (GuiceActivity) context;
        // Both launchers are registered during construction because androidx accepts registration
        // only before the activity is started; each sends its result to its own handler.
        this.htmlTextLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleHtmlTextResult);
        this.textLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleTextResult);

        // Menu commands come to onCommand, and those this frame does not handle reach the
        // controller through its default branch.
        mainMenu = new ProductionPropertiesMenu(context);
        mainMenu.setListener(this);

        this.addView(mainMenu);

        // Shared caption style: grey and left aligned.
        CustomTextStyle textStyleLeft = new CustomTextStyle()
                .setTextSize(ScreenHelper.scale(16))
                .setTextColor(0xFF666666)
                .setAlignment(Alignment.LEFT);

        // Shared style for the value boxes: slightly larger, bold and right aligned.
        CustomTextStyle textStyleRight = new CustomTextStyle()
                .setTextSize(ScreenHelper.scale(17))
                .setTextColor(0x00000000)
                .setBold(true)
                .setAlignment(Alignment.RIGHT);

        // Product name heading; it starts empty and is filled by updateFields.
        this.productNameLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setTextSize(ScreenHelper.scale(24))
                .setBold(true)
                .setCaption("");
        this.addView(this.productNameLabel);

        this.bestBeforeLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("BestBeforeInDays"));
        this.addView(this.bestBeforeLabel);

        // A box's command id is what onCommand switches on and what the field-changed callbacks
        // carry back to the controller; 500 is the best-before days box.
        this.bestBeforeTextBox = new CustomTextBox(context)
                .setCommandId(500)
                .setTextStyle(textStyleRight)
                .setListener(this);
        this.addView(this.bestBeforeTextBox);

        this.expirationLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("ExpirationDays"));
        this.addView(this.expirationLabel);

        this.expirationTextBox = new CustomTextBox(context)
                .setCommandId(507)
                .setListener(this)
                .setTextStyle(textStyleRight);
        this.addView(this.expirationTextBox);

        this.originLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("Origin"));
        this.addView(this.originLabel);

        // Origin is free text, so its value is left aligned even though it shares the
        // right-aligned style.
        this.originTextBox = new CustomTextBox(context)
                .setCommandId(502)
                .setTextStyle(textStyleRight)
                .setTextAlignment(Alignment.LEFT)
                .setListener(this);
        this.addView(this.originTextBox);

        this.netWeightLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("NetWeight"));
        this.addView(this.netWeightLabel);

        this.netWeightTextBox = new CustomTextBox(context)
                .setCommandId(501)
                .setTextStyle(textStyleRight)
                .setListener(this);
        this.addView(this.netWeightTextBox);

        this.unitWeightLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("UnitWeight"));
        this.addView(this.unitWeightLabel);

        this.unitWeightTextBox = new CustomTextBox(context)
                .setCommandId(509)
                .setListener(this)
                .setTextStyle(textStyleRight);
        this.addView(this.unitWeightTextBox);

        // Taps on a value cell come back through onNutritionTableCellSelected.
        this.nutritionInfoTable = new NutritionInfoTable(context)
                .setTitleColumnWidth(ScreenHelper.scale(250))
                .setValueColumnWidth(ScreenHelper.scale(115))
                .setMeasureColumnWidth(ScreenHelper.scale(50))
                .setRowHeight(ScreenHelper.scale(47))
                .calculateDimensions()
                .setListener(this);
        this.addView(this.nutritionInfoTable);

        this.ingredientsLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("Ingredients"));
        this.addView(this.ingredientsLabel);

        // The four long text fields, ids 503 to 506, use HTML text boxes and are edited in the
        // formatted input activity through selectHtmlText.
        this.ingredientsTextBox = new CustomHtmlTextBox(context)
                .setCommandId(503)
                .setTextSize(ScreenHelper.scale(18))
                .setPadding(ScreenHelper.scale(10))
                .setListener(this);
        this.addView(this.ingredientsTextBox);

        this.conservationLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("Conservation"));
        this.addView(this.conservationLabel);

        this.conservationTextBox = new CustomHtmlTextBox(context)
                .setCommandId(504)
                .setTextSize(ScreenHelper.scale(18))
                .setPadding(ScreenHelper.scale(10))
                .setListener(this);
        this.addView(this.conservationTextBox);

        this.allergensLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("Allergens"));
        this.addView(this.allergensLabel);

        this.allergensTextBox = new CustomHtmlTextBox(context)
                .setCommandId(505)
                .setTextSize(ScreenHelper.scale(18))
                .setPadding(ScreenHelper.scale(10))
                .setListener(this);
        this.addView(this.allergensTextBox);

        this.instructionsLabel = new CustomLabelView(context)
                .setTextStyle(textStyleLeft)
                .setCaption(MsgCloud.getMessage("InstructionsForUse"));
        this.addView(this.instructionsLabel);

        this.instructionsTextBox = new CustomHtmlTextBox(context)
                .setCommandId(506)
                .setTextSize(ScreenHelper.scale(18))
                .setPadding(ScreenHelper.scale(10))
                .setListener(this);
        this.addView(this.instructionsTextBox);

        // The numeric keyboard starts hidden and is shown by showNumericKeyboard; its key presses
        // are passed to the popup in onSoftKeyClicked.
        keyboard = new NumericKeyboard(getContext(), null);
        keyboard.addToLayout(this);
        keyboard.hide();
        keyboard.setOnSoftKeyClickedListener(this);

        keyboardPopup = new KeyboardPopup(getContext(), null);
        keyboardPopup.addToLayout(this);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        // The message box is added as the last child and sized to the whole screen, so it draws
        // over the form when showException shows it.
        messageBox = new MessageBox(context, null);
        this.addView(messageBox);
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        messageBox.hide();
    }

    /**
     * With null layout params, which happens when the frame has not yet been added to a parent,
     * only the children are placed and the frame keeps its own size.
     */
    public void setLayout(int width, int height) {
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        if (params != null) {
            params.setMargins(0, 0, 0, 0);
            params.width = width;
            params.height = height;
        }

        // Outer grid: a top menu row of scale(60) over a fixed left column of scale(780) and a
        // right column that takes the rest. For example, if scale(780) is 780 and the width is
        // 1280, the right column is 500 wide.
        CustomTable menuTable = new CustomTable()
                .addColumn(ScreenHelper.scale(780), 0, 0)
                .addFillColumn()
                .addRow(ScreenHelper.scale(60))
                .addFillRow(0, 0)
                .calculateLayout(width, height);

        // The menu spans both columns of the top row.
        this.mainMenu.setLayout(menuTable.getCellBounds(0, 0, 2, 1));

        // First form grid inside the lower left cell. Its columns are scale(190), scale(190) and
        // the rest. Its rows are the name heading, captions, boxes, captions, boxes, a scale(14)
        // gap, and a fill row for the nutrition table.
        Rect tableBounds = menuTable.getCellBounds(0, 1, 1, 1, ScreenHelper.scale(20), 0, ScreenHelper.scale(20), ScreenHelper.scale(20));
        CustomTable tab1Table = new CustomTable();
        tab1Table.addColumn(ScreenHelper.scale(190), 0, 0)
                .addColumn(ScreenHelper.scale(190), 0, 0)
                .addFillColumn()
                .addRow(ScreenHelper.scale(44))
                .addRow(ScreenHelper.scale(32))
                .addRow(ScreenHelper.scale(40))
                .addRow(ScreenHelper.scale(32))
                .addRow(ScreenHelper.scale(40))
                .addRow(ScreenHelper.scale(14))
                .addFillRow(0,0)
                .calculateLayout(tableBounds);

        this.productNameLabel.setLayout(tab1Table.getCellBounds(0,0,3,1));

        // Row 1 holds the captions and row 2 the boxes for best before, expiration and origin, in
        // columns 0 to 2.
        this.bestBeforeLabel.setLayout(tab1Table.getCellBounds(0, 1, 1, 1, 0, 0, ScreenHelper.scale(5), 0));
        this.expirationLabel.setLayout(tab1Table.getCellBounds(1, 1, 1, 1, 0, 0, ScreenHelper.scale(5), 0));
        this.originLabel.setLayout(tab1Table.getCellBounds(2, 1, 1, 1));

        this.bestBeforeTextBox.setLayout(tab1Table.getCellBounds(0, 2, 1, 1, 0, 0, ScreenHelper.scale(40), 0));
        this.expirationTextBox.setLayout(tab1Table.getCellBounds(1, 2, 1, 1, 0, 0, ScreenHelper.scale(40), 0));
        this.originTextBox.setLayout(tab1Table.getCellBounds(2, 2, 1, 1));

        // Rows 3 and 4 repeat the caption and box pairs for net weight and unit weight in columns
        // 0 and 1; column 2 stays empty in those rows.
        this.netWeightLabel.setLayout(tab1Table.getCellBounds(0, 3, 1, 1));

        this.netWeightTextBox.setLayout(tab1Table.getCellBounds(0, 4, 1, 1, 0, 0, ScreenHelper.scale(40), 0));

        this.unitWeightLabel.setLayout(tab1Table.getCellBounds(1, 3, 1, 1, 0, 0, ScreenHelper.scale(5), 0));

        this.unitWeightTextBox.setLayout(tab1Table.getCellBounds(1, 4, 1, 1, 0, 0, ScreenHelper.scale(40), 0));

        // Row 5 is left empty as a gap, and the nutrition table takes the fill row across all
        // three columns.
        this.nutritionInfoTable.setLayout(tab1Table.getCellBounds(0, 6, 3, 1));

        // Second grid, for the right column: four caption and text box pairs of scale(40) and
        // scale(127). It has no fill row, so it uses 4 × (40 + 127) = 668 scaled units of height.
        tableBounds = menuTable.getCellBounds(1, 1, 1, 1, 0, 0, ScreenHelper.scale(20), 0);
        CustomTable tab2Table = new CustomTable();
        tab2Table.addFillColumn()
                .addRow(ScreenHelper.scale(40))
                .addRow(ScreenHelper.scale(127))
                .addRow(ScreenHelper.scale(40))
                .addRow(ScreenHelper.scale(127))
                .addRow(ScreenHelper.scale(40))
                .addRow(ScreenHelper.scale(127))
                .addRow(ScreenHelper.scale(40))
                .addRow(ScreenHelper.scale(127))
                .calculateLayout(tableBounds);

        this.ingredientsLabel.setLayout(tab2Table.getCellBounds(0, 0, 1, 1));
        this.ingredientsTextBox.setLayout(tab2Table.getCellBounds(0, 1, 1, 1));
        this.conservationLabel.setLayout(tab2Table.getCellBounds(0, 2, 1, 1));
        this.conservationTextBox.setLayout(tab2Table.getCellBounds(0, 3, 1, 1));
        this.allergensLabel.setLayout(tab2Table.getCellBounds(0, 4, 1, 1));
        this.allergensTextBox.setLayout(tab2Table.getCellBounds(0, 5, 1, 1));
        this.instructionsLabel.setLayout(tab2Table.getCellBounds(0, 6, 1, 1));
        this.instructionsTextBox.setLayout(tab2Table.getCellBounds(0, 7, 1, 1));
    }

    /**
     * The listener must be set before any result or forwarded command arrives, because several
     * handlers call it without a null check.
     */
    public void setListener(ProductionPropertiesFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object commandData) {

        // Every handler below reads the current value from the loaded properties, so taps are
        // ignored until they arrive. Commands forwarded by the default branch, such as the
        // controller's save and close, still go through.
        if (currentProperties == null) {
            switch (commandId) {
                case 500: case 501: case 502: case 503: case 504: case 505: case 506: case 507: case 509:
                    return;
            }
        }

        // Numeric fields open the keyboard popup seeded with their current value. Origin opens the
        // plain text input, and the four long texts open the formatted input.
        switch (commandId) {

            case 500:
                showNumericKeyboard(commandId, currentProperties.durabilityDays);
                break;

            case 502:
                selectText(commandId, MsgCloud.getMessage("Origin"), currentProperties.orige);
                break;

            case 507:
                showNumericKeyboard(commandId, currentProperties.expirationDays);
                break;

            case 501:
                showNumericKeyboard(commandId, currentProperties.netWeight);
                break;

            case 509:
                showNumericKeyboard(commandId, currentProperties.unitWeight);
                break;

            case 503:
                selectHtmlText(commandId, MsgCloud.getMessage("Ingredients"), currentProperties.ingredients);
                break;

            case 504:
                selectHtmlText(commandId, MsgCloud.getMessage("Conservation"), currentProperties.conservation);
                break;

            case 505:
                selectHtmlText(commandId, MsgCloud.getMessage("Allergens"), currentProperties.alergens);
                break;

            case 506:
                selectHtmlText(commandId, MsgCloud.getMessage("InstructionsForUse"), currentProperties.instructions);
                break;

            default: //forward to listener
                listener.onCommand(commandId, commandData);
        }
    }

    @Override
    public void onNutritionTableCellSelected(NutritionInfoType nutritionInfoType) {
        if (currentProperties == null)
            return;

        // The nutrition type is stored because the popup result carries only the number;
        // onKeyboardPopupResult pairs the two under id 520.
        currenCommandId = 520;
        currentNutritionInfoType = nutritionInfoType;
        // Seeds the popup with the stored value for the tapped nutrition row.
        showNumericKeyboard(520, currentProperties.nutritionInfo.getValue(nutritionInfoType));
    }

    ///////////////////////////////////////////// HTML Input //////////////////////////////////////////////////

    private final ActivityResultLauncher<Intent> htmlTextLauncher;

    /**
     * Remembers the field id, then starts the formatted input activity with a caption and, when
     * there is one, the current text. The result comes back through htmlTextLauncher to
     * handleHtmlTextResult.
     */
    public void selectHtmlText(int commandId, String caption, String defaultValue) {
        currenCommandId = commandId;

        Intent intent = new Intent(this.activity, KeyboardFormattedInputActivity.class);

        intent.putExtra("caption", caption);
        // For a null value no defaultValue extra is added, so the input activity finds that key
        // absent.
        if (defaultValue != null)
            intent.putExtra("defaultValue", defaultValue);

        htmlTextLauncher.launch(intent);
    }

    protected void handleHtmlTextResult(ActivityResult result) {
        // Only an OK result that carries data is applied, so a cancelled input leaves the field
        // unchanged. The value is null if the activity set no value extra, and it is passed to the
        // listener as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String value = data.getStringExtra("value");
                if (listener != null)
                    listener.onStringFieldChanged(currenCommandId, value);
            }
        }
    }

    ///////////////////////////////////////////// Text Input //////////////////////////////////////////////////

    private final ActivityResultLauncher<Intent> textLauncher;

    /**
     * Same flow as selectHtmlText but with the plain keyboard input activity; in this frame it is
     * used only for origin.
     */
    public void selectText(int commandId, String caption, String defaultValue) {
        currenCommandId = commandId;

        Intent intent = new Intent(this.activity, keyboardInputActivity.class);

        intent.putExtra("caption", caption);
        if (defaultValue != null)
            intent.putExtra("defaultValue", defaultValue);

        textLauncher.launch(intent);
    }

    protected void handleTextResult(ActivityResult result) {
        // Applied only for an OK result that carries data, under the id saved by selectText.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String value = data.getStringExtra("value");
                listener.onStringFieldChanged(currenCommandId, value);
            }
        }
    }

    ///////////////////////////////////////////// Editor events //////////////////////////////////////////////////

    @Override
    public void updateFields(ProductionProperties productionProperties) {
        // The properties are stored before the view update is posted, so onCommand can read the
        // new values even if the views refresh later. runOnUiThread runs the block at once on the
        // UI thread and posts it otherwise, so callers may be on any thread.
        currentProperties = productionProperties;
        this.activity.runOnUiThread(() -> {
            this.productNameLabel.setCaption(productionProperties.productName);
            // Day counts and weights go through decimalFormat, so a unit weight of 0.25 shows as
            // "0.25" and 1.0 shows as "1".
            this.bestBeforeTextBox.setText(decimalFormat.format(productionProperties.durabilityDays));
            this.expirationTextBox.setText(decimalFormat.format(productionProperties.expirationDays));
            this.netWeightTextBox.setText(decimalFormat.format(productionProperties.netWeight));
            this.unitWeightTextBox.setText(decimalFormat.format(productionProperties.unitWeight));
            this.originTextBox.setText(productionProperties.orige);
            this.allergensTextBox.setText(productionProperties.alergens);
            this.conservationTextBox.setText(productionProperties.conservation);
            this.ingredientsTextBox.setText(productionProperties.ingredients);
            this.instructionsTextBox.setText(productionProperties.instructions);
            // The table receives the unit weight together with the nutrition values.
            this.nutritionInfoTable.setValues(productionProperties.nutritionInfo, productionProperties.unitWeight);
        });
    }

    @Override
    public void updateNutritionTableValue(NutritionInfoType nutritionInfoType, double propertyValue) {
        // Updates a single nutrition row on the UI thread without touching the other fields.
        this.activity.runOnUiThread(() -> nutritionInfoTable.setValue(nutritionInfoType, propertyValue));
    }

    @Override
    public void showException(Exception ex) {
        // Shows the exception message under a Warning title in the full-screen message box.
        activity.runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
    }

    @Override
    public void close() {
        // Finishing the activity ends the screen. This runs both for the close command and after a
        // finished save.
        activity.runOnUiThread(activity::finish);
    }

    ///////////////////////////////////////////// Numeric keyboard //////////////////////////////////////////////////

    public void showNumericKeyboard(int commandId, double defaultValue) {
        // Shows the keyboard and opens the popup with a type that matches the field: DAYS for 500
        // and 507, UNITS for 501 and 509, and AMOUNT for the nutrition value 520. Only these five
        // ids are passed in by this frame.
        currenCommandId = commandId;
        keyboard.show();
        switch (commandId) {
            case 500: {
                keyboardPopup.show(KeyboardPopupType.DAYS);
                keyboardPopup.setDefaultValue(defaultValue);
                keyboardPopup.setTitle(MsgCloud.getMessage("BestBeforeInDays"));
                break;
            }

            case 501: {
                keyboardPopup.show(KeyboardPopupType.UNITS);
                keyboardPopup.setDefaultValue(defaultValue);
                keyboardPopup.setTitle(MsgCloud.getMessage("NetWeight"));
                break;
            }

            case 507: {
                keyboardPopup.show(KeyboardPopupType.DAYS);
                keyboardPopup.setDefaultValue(defaultValue);
                keyboardPopup.setTitle(MsgCloud.getMessage("ExpirationDays"));
                break;
            }

            case 509: {
                keyboardPopup.show(KeyboardPopupType.UNITS);
                keyboardPopup.setDefaultValue(defaultValue);
                keyboardPopup.setTitle(MsgCloud.getMessage("UnitWeight"));
                break;
            }

            case 520: {
                keyboardPopup.show(KeyboardPopupType.AMOUNT);
                keyboardPopup.setDefaultValue(defaultValue);
                keyboardPopup.setTitle(MsgCloud.getMessage("Value"));
                break;
            }
        }
    }

    @Override
    public void onSoftKeyClicked(String s) {
        // Key presses only feed the popup, which builds the value and then raises
        // onKeyboardPopupResult.
        keyboardPopup.handleSoftKey(s);
    }


    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType popupResultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean triggeredByEnterKey) {

        // Routes the result by the saved id. Day counts use intValue, while weights and nutrition
        // values use doubleValue. The popup type, result type, second result and enter-key flag
        // are not read.
        switch (currenCommandId) {

            case 500:
                listener.onIntFieldChanged(currenCommandId, result1.intValue);
                break;

            case 507:
                listener.onIntFieldChanged(currenCommandId, result1.intValue);
                break;

            case 501:
                listener.onDoubleFieldChanged(currenCommandId, result1.doubleValue);
                break;

            case 509:
                listener.onDoubleFieldChanged(currenCommandId, result1.doubleValue);
                break;

            case 520:

                double value = result1.doubleValue;
                // Nutrition edits go to the listener with the row saved in
                // onNutritionTableCellSelected rather than with a command id.
                listener.onNutritionInfoChanged(currentNutritionInfoType, value);

                break;
        }

        // The keyboard is hidden after every popup result, whatever the id.
        keyboard.hide();
    }
}
