/*
 * Builds a label-layout editing screen: a toolbar across the top, a left-hand form of captioned
 * text boxes for a design's name, size, grid and margins, and a preview of the design on the
 * right. The constructor creates and styles every child. setLayout must then run to position them,
 * using two CustomTable grids; the second grid is computed inside the left cell of the first.
 * setLabelDesign gives a LabelDesign to the preview and fills the boxes from it, and
 * updateLabelDesign refreshes both. Commands from the toolbar and the text boxes go through
 * onCommand to a single parent listener.
 */
package icg.android.bakery.labelDesign.schemaFrame;

import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.schemaFrame.labelSchemaView.LabelSchemaView;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.label.LabelDesign;

public class SchemaFrame extends RelativeLayoutFrame implements CommandListener{
    /**
     * Parent that receives every forwarded command. It stays null until setListener is called, and
     * until then onCommand drops everything.
     */
    CommandListener listener;
    SchemaFrameMenu mainMenu;
    CustomBackground leftBackground, rightBackground;
    CustomLabelView designNameLabel, widthLabel, heightLabel, columnsLabel, rowsLabel, horizontalMarginLabel, verticalMarginLabel;
    CustomTextBox designNameTextBox, widthTextBox, heightTextBox, columnsTextBox, rowsTextBox, horizontalMarginTextBox, verticalMarginTextBox;
    /**
     * Preview of the design, drawn in the same cell as the right background.
     */
    LabelSchemaView schemaView;

    public SchemaFrame(Context context) {
        super(context);

        CustomTextStyle labelTextStyle = new CustomTextStyle()
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(0xFF666666).setAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(17));

        CustomTextStyle inputTextStyle = new CustomTextStyle()
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(0xFF000000).setAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(18));

        // The alpha byte 0x0F makes this tint almost fully transparent.
        setBackgroundColor(0x0FFFEFEF);

        // Toolbar commands come back into this frame's onCommand, which relays them to the parent.
        mainMenu = new SchemaFrameMenu(context).setListener(this);
        mainMenu.setListener(this);
        addView(mainMenu);

        leftBackground = addCustomBackground(0xfff0f0f0, 0xffffffff);
        rightBackground = addCustomBackground(0xffDFDFDF, 0xffffffff);

        designNameLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("DesignName"));
        // Ids 200 to 206 tell which field raised a command, in form order: name, width, height,
        // columns, rows, horizontal margin, vertical margin. The parent receives these ids
        // unchanged.
        designNameTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setCommandId(200).setListener(this);
        widthLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("Width"));
        // Numeric fields are right-aligned, unlike the name box.
        widthTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setTextAlignment(Alignment.RIGHT).setCommandId(201).setListener(this);
        heightLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("Height"));
        heightTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setTextAlignment(Alignment.RIGHT).setCommandId(202).setListener(this);
        columnsLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("Columns"));
        columnsTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setCommandId(203).setTextAlignment(Alignment.RIGHT).setListener(this);
        rowsLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("Rows"));
        rowsTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setCommandId(204).setTextAlignment(Alignment.RIGHT).setListener(this);
        horizontalMarginLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("HorizontalMargin"));
        horizontalMarginTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setCommandId(205).setTextAlignment(Alignment.RIGHT).setListener(this);
        verticalMarginLabel = addCustomLabelView().setTextStyle(labelTextStyle).setCaption(MsgCloud.getMessage("VerticalMargin"));
        verticalMarginTextBox = addCustomTextBox().setTextStyle(inputTextStyle).setCommandId(206).setTextAlignment(Alignment.RIGHT).setListener(this);

        schemaView = new LabelSchemaView(context);
        addView(schemaView);
    }

    /**
     * The outer grid has three columns: 270 scaled for the form, a 12-scaled gap that nothing
     * uses, and the rest for the preview. It has two rows: a 70-scaled header and a fill row below
     * it.
     */
    public void setLayout(int screenWidth, int screenHeight) {
        super.setLayout(0, 0, screenWidth, screenHeight);

        CustomTable table = new CustomTable();
        table.addColumn(ScreenHelper.scale(270)).addColumn(ScreenHelper.scale(12)).addFillColumn()
                .addRow(ScreenHelper.scale(70), 0, 0)
                .addFillRow(0, ScreenHelper.scale(10));
        table.calculateLayout(screenWidth, screenHeight);

        // Spans all three columns of the header row, so the toolbar runs the full screen width.
        mainMenu.setLayout(table.getCellBounds(0, 0, 3, 1));
        leftBackground.setLayout(table.getCellBounds(0,1));
        rightBackground.setLayout(table.getCellBounds(2,1));

        schemaView.setLayout(table.getCellBounds(2,1));
        // The form grid is laid out inside this left cell, so it follows that column's width and
        // the fill row's height.
        Rect menuFrameBounds = table.getCellBounds(0, 1);

        int textBoxHeight = ScreenHelper.scale(36);

        // Two equal columns and ten rows: a 50-scaled first row, then nine rows of textBoxHeight.
        // Each caption sits in the row above its box. The name uses rows 0 and 1 across both
        // columns; width and height use rows 2 and 3; columns and rows use 4 and 5; the margins
        // use 7 and 8. Rows 6 and 9 stay empty as spacing.
        table = new CustomTable();
        table.addPercentageColumn(50.0, ScreenHelper.scale(10), ScreenHelper.scale(5)).addPercentageColumn(50.0, ScreenHelper.scale(5), ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(50), ScreenHelper.scale(10), 0)
                .addRow(textBoxHeight).addRow(textBoxHeight)
                .addRow(textBoxHeight).addRow(textBoxHeight)
                .addRow(textBoxHeight).addRow(textBoxHeight)
                .addRow(textBoxHeight).addRow(textBoxHeight)
                .addRow(textBoxHeight);
        table.calculateLayout(menuFrameBounds);

        designNameLabel.setLayout(table.getCellBounds(0, 0, 2, 1));
        designNameTextBox.setLayout(table.getCellBounds(0, 1, 2, 1));
        widthLabel.setLayout(table.getCellBounds(0, 2));
        widthTextBox.setLayout(table.getCellBounds(0, 3));
        heightLabel.setLayout(table.getCellBounds(1, 2));
        heightTextBox.setLayout(table.getCellBounds(1, 3));
        columnsLabel.setLayout(table.getCellBounds(0, 4));
        columnsTextBox.setLayout(table.getCellBounds(0, 5));
        rowsLabel.setLayout(table.getCellBounds(1, 4));
        rowsTextBox.setLayout(table.getCellBounds(1, 5));
        horizontalMarginLabel.setLayout(table.getCellBounds(0, 7));
        horizontalMarginTextBox.setLayout(table.getCellBounds(0, 8));
        verticalMarginLabel.setLayout(table.getCellBounds(1, 7));
        verticalMarginTextBox.setLayout(table.getCellBounds(1, 8));
    }

    /**
     * The preview receives the design first, then the same refresh used after edits fills the text
     * boxes.
     */
    public void setLabelDesign(LabelDesign labelDesign){
        schemaView.setLabelDesign(labelDesign);
        updateLabelDesign(labelDesign);
    }

    /**
     * The preview is recalculated from whatever design it already holds; this argument only feeds
     * the text boxes. labelDesign must not be null, since its getters are called directly.
     */
    public void updateLabelDesign(LabelDesign labelDesign){
        schemaView.calculateBounds();

        designNameTextBox.setText(labelDesign.getDescription());
        // Values are shown as plain decimal text, so a width of 50 becomes "50". Width, height and
        // the two offsets come from fields, while column and row counts come from getters.
        widthTextBox.setText(String.valueOf(labelDesign.width));
        heightTextBox.setText(String.valueOf(labelDesign.height));
        columnsTextBox.setText(String.valueOf(labelDesign.getColumnCount()));
        rowsTextBox.setText(String.valueOf(labelDesign.getRowCount()));
        // The horizontal margin box shows leftOffset, and the vertical margin box shows topOffset.
        horizontalMarginTextBox.setText(String.valueOf(labelDesign.leftOffset));
        verticalMarginTextBox.setText(String.valueOf(labelDesign.topOffset));
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object parameter) {
        if (listener != null){
            //pass commands to listener (parent)
            listener.onCommand(commandId, parameter);
        }
    }
}
