/*
 * Properties form for the label design being edited: name, size, margins, column and row counts,
 * rotation and a test product, plus print, save and change-label buttons. setLabelDesign copies a
 * LabelDesign's values into the controls. User actions do not touch that object here; instead they
 * go through onCommand and onCheckboxChanged to the editor or the controller. Each control reports
 * with its own id, and onCommand picks the target by that id and, for numeric boxes, by an Integer
 * direction passed as sender. setController must run before any user action, since it also fixes
 * which editor receives edits.
 */
package icg.android.bakery.labelDesign.labelPropertiesPanel;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.labelDesign.LabelDesignController;
import icg.android.bakery.labelDesign.LabelDesignEditor;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;

public class LabelPropertiesPanel extends FormLayout implements CommandListener, CheckboxListener {

    public LabelPropertiesPanel(Context context) {
        super(context);

        // One shared style for captions and input boxes keeps every form row alike.
        CustomTextStyle captionStyle = new CustomTextStyle()
                .setTextSize(ScreenHelper.scale(18))
                .setTextColor(0xFF666666)
                .setAlignment(Alignment.LEFT);

        // Eleven rows: caption, divider line, then nine equal form rows. The four columns hold the
        // caption, the value, and the extra margin box.
        int rowHeight = ScreenHelper.scale(42);
        FormTable table = addTable()
                .setMargin(ScreenHelper.scale(10), ScreenHelper.scale(10))
                .setDefaultCellPadding(ScreenHelper.scale(3))
                .setColumns(ScreenHelper.scale(160), ScreenHelper.scale(110), ScreenHelper.scale(70), ScreenHelper.scale(40))
                .setRows(ScreenHelper.scale(45), ScreenHelper.scale(20), rowHeight, rowHeight, rowHeight, rowHeight, rowHeight,
                        rowHeight, rowHeight, rowHeight, rowHeight);

        addLabelView(100)
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(Color.BLACK)
                .setTextSize(ScreenHelper.scale(22))
                .setCaption(MsgCloud.getMessage("Label"))
                .setTablePosition(table, 0, 0).setColumnSpan(table, 2);

        // The change-label button sits in the last column of the caption row, which the caption's
        // two-column span leaves free.
        addImageButton(BUTTON_CHANGE_LABEL, ScreenHelper.scale(30))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_search_grey))
                .setTablePosition(table, 3, 0)
                .setListener(this);

        addLine(101).setLineType(CustomLine.LineType.HORIZONTAL).setTablePosition(table, 0, 1).setColumnSpan(table, 4);
        addLabelView(102).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Name")).setTablePosition(table, 0, 2);
        // The name box spans the three value columns; its command opens the controller's text
        // input, seeded with the editor's current name.
        addTextBox(EDIT_LABEL_NAME)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(17))
                .setTablePosition(table, 1, 2).setColumnSpan(table, 3)
                .setListener(this);

        addLabelView(103).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Width")).setTablePosition(table, 0, 3);
        // onCommand treats an Integer sender from these numeric boxes as a direction of -1, 0 or
        // 1; any other sender is ignored.
        addNumericTextBox(EDIT_LABEL_WIDTH)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setTablePosition(table, 1, 3)
                .setListener(this);

        addLabelView(104).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Height")).setTablePosition(table, 0, 4);
        addNumericTextBox(EDIT_LABEL_HEIGHT)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setTablePosition(table, 1, 4)
                .setListener(this);

        addLabelView(105).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Margin")).setTablePosition(table, 0, 5);
        addNumericTextBox(EDIT_LABEL_MARGIN)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setTablePosition(table, 1, 5)
                .setListener(this);
        // The vertical margin shares the Margin row, placed right of the horizontal margin and
        // spanning the last two columns.
        addNumericTextBox(EDIT_LABEL_MARGIN_V)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setTablePosition(table, 2, 5).setColumnSpan(table, 2)
                .setListener(this);

        addLabelView(107).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Columns")).setTablePosition(table, 0, 6);
        addNumericTextBox(EDIT_LABEL_COLUMNS)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setTablePosition(table, 1, 6)
                .setListener(this);

        addLabelView(108).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Rows")).setTablePosition(table, 0, 7);
        addNumericTextBox(EDIT_LABEL_ROWS)
                .setText("")
                .setTextStyle(captionStyle)
                .setTextAlignment(Alignment.RIGHT)
                .setTablePosition(table, 1, 7)
                .setListener(this);

        // Caption ids run from 100 to 110, none equal to a control id from 50 to 61.
        addLabelView(106).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("Rotate90")).setTablePosition(table, 0, 8);
        addCheckbox(CHECK_ROTATE)
                .setListener(this)
                .setTablePosition(table, 1, 8);

        // The test product caption spans two columns, and its box takes the whole next row, the
        // last of the eleven.
        addLabelView(110).setTextStyle(captionStyle).setCaption(MsgCloud.getMessage("TestProduct")).setTablePosition(table, 0, 9).setColumnSpan(table, 2);
        addTextBox(EDIT_TEST_PRODUCT)
                .setText("")
                .setTextStyle(captionStyle)
                .setTablePosition(table, 0, 10).setColumnSpan(table, 4)
                .setListener(this);

        //print and save buttons
        table = addTable()
                .setVerticalAlignment(VAlignment.BOTTOM)
                .setMargin(ScreenHelper.scale(20), 0, ScreenHelper.scale(10), ScreenHelper.scale(20))
                .setDefaultCellPadding(ScreenHelper.scale(2))
                .setColumns(ScreenHelper.scale(170), ScreenHelper.scale(25), ScreenHelper.scale(170))
                .setRows(ScreenHelper.scale(45));

        // The second table is anchored to the bottom; its empty 25-unit middle column separates
        // the print and save buttons.
        addTextButton(BUTTON_PRINT)
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFF7FA047)
                .setTextColor(Color.WHITE)
                .setListener(this)
                .setText(MsgCloud.getMessage("Print"))
                .setTablePosition(table, 0, 0);


        addTextButton(BUTTON_SAVE)
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFFDFDFDF)
                .setTextColor(Color.BLACK)
                .setListener(this)
                .setText(MsgCloud.getMessage("Save"))
                .setTablePosition(table, 2, 0);
    }

    /**
     * Stores the controller and caches its current editor; later edits go to that editor object
     * even if the controller's field changes, so call this before the panel takes input.
     */
    public void setController(LabelDesignController controller) {
        this.controller = controller;
        this.editor = controller.editor;
    }


    /**
     * Keeps the design and refreshes every control from it at once.
     */
    public void setLabelDesign(LabelDesign labelDesign) {
        this.labelDesign = labelDesign;
        updateLabelDesign();
    }

    /**
     * Requires setLabelDesign to have supplied a design. The column and row boxes show the axis
     * count plus one: with two column axes the box reads 3.
     */
    public void updateLabelDesign() {
        getTextBox(EDIT_LABEL_NAME).setText(labelDesign.getDescription());
        getTextBox(EDIT_LABEL_WIDTH).setText(String.valueOf(labelDesign.width));
        getTextBox(EDIT_LABEL_HEIGHT).setText(String.valueOf(labelDesign.height));
        getTextBox(EDIT_LABEL_MARGIN).setText(String.valueOf(labelDesign.leftOffset));
        getTextBox(EDIT_LABEL_MARGIN_V).setText(String.valueOf(labelDesign.topOffset));

        getTextBox(EDIT_LABEL_COLUMNS).setText(String.valueOf(labelDesign.getColumnAxes().size() + 1));
        getTextBox(EDIT_LABEL_ROWS).setText(String.valueOf(labelDesign.getRowAxes().size() + 1));

        // The rotation checkbox mirrors rotateOnPrint.
        getCheckBox(CHECK_ROTATE).setChecked(labelDesign.rotateOnPrint);
    }

    @Override
    public void onCommand(int idCommand, Object sender) {
        // Dispatches on the id of the control that raised the command; ids not listed here are
        // ignored.
        switch (idCommand) {
            //EDIT_LABEL_NAME
            case EDIT_LABEL_NAME:
                // 199 is the request id handed to the controller along with the caption and the
                // editor's current name.
                controller.showTextInput(199, MsgCloud.getMessage("Name"), editor.getLabelName());
                break;
            //EDIT_TEST_PRODUCT
            case EDIT_TEST_PRODUCT:
                controller.selectTestProduct();
                break;
            //EDIT_LABEL_WIDTH
            case EDIT_LABEL_WIDTH:
                // Width steps by 10 per press: from 100, -1 gives 90 and 1 gives 110. A direction
                // of 0 opens the numeric keyboard with request id 200 instead, and other
                // directions do nothing.
                if (sender instanceof Integer) {
                    int direction = (Integer) sender;
                    switch (direction) {
                        case -1:
                            editor.setLabelWidth(editor.getLabelWidth() - 10);
                            break;
                        case 0:
                            controller.showNumericKeyboard(200);
                            break;
                        case 1:
                            editor.setLabelWidth(editor.getLabelWidth() + 10);
                            break;
                    }
                }
                break;
            //EDIT_LABEL_HEIGHT
            case EDIT_LABEL_HEIGHT:
                // Same scheme as width, but with request id 201 for the keyboard.
                if (sender instanceof Integer) {
                    int direction = (Integer) sender;
                    switch (direction) {
                        case -1:
                            editor.setLabelHeight(editor.getLabelHeight() - 10);
                            break;
                        case 0:
                            controller.showNumericKeyboard(201);
                            break;
                        case 1:
                            editor.setLabelHeight(editor.getLabelHeight() + 10);
                            break;
                    }
                }
                break;
            //EDIT_LABEL_MARGIN
            case EDIT_LABEL_MARGIN:
                // Margins step by 1 and have no keyboard; a direction of 0 is ignored.
                if (sender instanceof Integer) {
                    Integer direction = (Integer) sender;
                    if (direction == 1)
                        editor.setLabelMargin(editor.getLabelMargin() + 1);
                    else if (direction == -1)
                        editor.setLabelMargin(editor.getLabelMargin() - 1);
                }
                break;
            //EDIT_LABEL_MARGIN_V
            case EDIT_LABEL_MARGIN_V:
                if (sender instanceof Integer) {
                    Integer direction = (Integer) sender;
                    if (direction == 1)
                        editor.setLabelMarginV(editor.getLabelMarginV() + 1);
                    else if (direction == -1)
                        editor.setLabelMarginV(editor.getLabelMarginV() - 1);
                }
                break;
            //EDIT_LABEL_COLUMNS
            case EDIT_LABEL_COLUMNS:
                // Column and row counts change through the controller rather than the editor,
                // adding or removing one per press.
                if (sender instanceof Integer) {
                    Integer direction = (Integer) sender;
                    if (direction == 1)
                        controller.addNewColumn();
                    else if (direction == -1)
                        controller.removeColumn();
                }
                break;
            //EDIT_LABEL_ROWS
            case EDIT_LABEL_ROWS:
                if (sender instanceof Integer) {
                    Integer direction = (Integer) sender;
                    if (direction == 1)
                        controller.addNewRow();
                    else if (direction == -1)
                        controller.removeRow();
                }
                break;
            //BUTTON_PRINT
            case BUTTON_PRINT:
                controller.printLabel();
                break;
            //BUTTON_SAVE
            case BUTTON_SAVE:
                controller.saveLabel(false);
                break;
            //BUTTON_CHANGE_LABEL
            case BUTTON_CHANGE_LABEL:
                // Opens the controller's label list panel.
                controller.showLabelListPanel();
                break;
        }
    }

    /**
     * Fills the test product box with the product name; null data or a null product leaves the
     * previous text in place.
     */
    public void setLabelData(LabelProductData data) {
        if (data != null && data.product != null)
            getTextBox(EDIT_TEST_PRODUCT).setText(data.product.name);
    }

    @Override
    public void onCheckboxChanged(int id, boolean isChecked) {
        // Only the rotate checkbox is handled; its new state goes straight to the editor.
        if (id == CHECK_ROTATE)
            editor.setRotateLabel(isChecked);
    }

    /**
     * Set only by setController; every command and checkbox handler dereferences controller or
     * editor.
     */
    private LabelDesignController controller;
    private LabelDesignEditor editor;
    /**
     * The design last passed to setLabelDesign, read by updateLabelDesign.
     */
    private LabelDesign labelDesign;

    /**
     * Control ids; each is both the id given to its control and a case in onCommand or
     * onCheckboxChanged.
     */
    private final int EDIT_LABEL_NAME = 50;
    private final int EDIT_TEST_PRODUCT = 51;
    private final int EDIT_LABEL_WIDTH = 52;
    private final int EDIT_LABEL_HEIGHT = 53;
    private final int EDIT_LABEL_MARGIN = 54;
    private final int EDIT_LABEL_MARGIN_V = 55;
    private final int CHECK_ROTATE = 56;
    private final int EDIT_LABEL_COLUMNS = 57;
    private final int EDIT_LABEL_ROWS = 58;
    private final int BUTTON_PRINT = 59;
    private final int BUTTON_SAVE = 60;
    private final int BUTTON_CHANGE_LABEL = 61;
}
