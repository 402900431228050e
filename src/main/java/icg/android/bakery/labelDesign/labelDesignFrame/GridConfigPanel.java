/*
 * Builds the label designer's side panel for editing the grid: three column buttons, three row
 * buttons and a checkbox, all stacked in one vertical table. Every button and the checkbox report
 * to this panel. The panel forwards the command id, plus the checked state for the checkbox, to
 * the single CommandListener given to setListener, so the owner handles all grid edits in one
 * place. enableColumnButtons and enableRowButtons switch the panel between column mode and row
 * mode. The controls get their bounds only in setLayout.
 */
package icg.android.bakery.labelDesign.labelDesignFrame;

import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomCheckbox;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class GridConfigPanel extends RelativeLayoutFrame implements CommandListener, CheckboxListener {
    /**
     * This listener receives every forwarded command; while it is null, button presses and
     * checkbox changes are dropped.
     */
    private CommandListener listener;

    CustomButton addColumnBeforeButton;
    CustomButton addColumnAfterButton;
    CustomButton deleteColumnButton;

    CustomButton addRowBeforeButton;
    CustomButton addRowAfterButton;
    CustomButton deleteRowButton;

    CustomCheckbox pushNextRowCheckBox;

    public GridConfigPanel(Context context) {
        super(context);
        this.setBackgroundColor(0x0FFFEFEF);

        // One template instance is shared by all six buttons; its paints are recoloured on each
        // draw, so sharing it needs no per-button state.
        GridConfigButtonTemplate buttonTemplate = new GridConfigButtonTemplate();

        // The buttons' listener is this panel, so presses arrive at onCommand and are passed on
        // from there, each under the id given to setCommandId.
        addColumnBeforeButton = this
                .addCustomButton()
                .setText(MsgCloud.getMessage("AddColumnBefore"))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.add_black))
                .setImageWidth(ScreenHelper.scale(18))
                .setDisabledTimeOut(0L)
                .setCommandId(210)
                .setTemplate(buttonTemplate)
                .setListener(this);

        addColumnAfterButton = this
                .addCustomButton()
                .setText(MsgCloud.getMessage("AddColumnAfter"))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.add_black))
                .setImageWidth(ScreenHelper.scale(18))
                .setDisabledTimeOut(0L)
                .setCommandId(211)
                .setTemplate(buttonTemplate)
                .setListener(this);

        deleteColumnButton = this
                .addCustomButton()
                .setText(MsgCloud.getMessage("DeleteColumn"))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.delete_black))
                .setImageWidth(ScreenHelper.scale(18))
                .setDisabledTimeOut(0L)
                .setCommandId(212)
                .setTemplate(buttonTemplate)
                .setListener(this);

        addRowBeforeButton = this
                .addCustomButton()
                .setText(MsgCloud.getMessage("AddRowBefore"))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.add_black))
                .setImageWidth(ScreenHelper.scale(18))
                .setDisabledTimeOut(0L)
                .setCommandId(213)
                .setTemplate(buttonTemplate)
                .setListener(this);

        addRowAfterButton = this
                .addCustomButton()
                .setText(MsgCloud.getMessage("AddRowAfter"))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.add_black))
                .setImageWidth(ScreenHelper.scale(18))
                .setDisabledTimeOut(0L)
                .setCommandId(214)
                .setTemplate(buttonTemplate)
                .setListener(this);

        deleteRowButton = this
                .addCustomButton()
                .setText(MsgCloud.getMessage("DeleteRow"))
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.delete_black))
                .setImageWidth(ScreenHelper.scale(18))
                .setDisabledTimeOut(0L)
                .setCommandId(215)
                .setTemplate(buttonTemplate)
                .setListener(this);

        CustomTextStyle textStyle = new CustomTextStyle()
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(0xFF666666)
                .setAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(17));

        // The checkbox is shown only in row mode, and its changes arrive at onCheckboxChanged
        // rather than onCommand.
        pushNextRowCheckBox = this
                .addCustomCheckBox()
                .setCommandId(705)
                .setTextStyle(textStyle)
                .setCheckSize(ScreenHelper.scale(28))
                .setListener(this)
                .setText(MsgCloud.getMessage("PushBelowRow"));
    }


    @Override
    public void setLayout(Rect bounds) {
        super.setLayout(bounds);

        // Rows from top to bottom: index 0 is a 50 spacer, 1 to 3 hold the column buttons, 4 is a
        // 40 gap, 5 to 7 hold the row buttons, 8 is another 40 gap and 9 holds the checkbox; all
        // heights are scaled. Adding, removing or reordering rows shifts the indices used below.
        CustomTable panelTable = new CustomTable()
                .addFillColumn(ScreenHelper.scale(20), ScreenHelper.scale(20))
                .addRow(ScreenHelper.scale(50), 0, 0)
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(40), 0, 0)
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(40), 0, 0)
                .addRow(ScreenHelper.scale(60), 0, ScreenHelper.scale(10))
                .calculateLayout(bounds.width(), bounds.height());

        // getCellBounds takes column 0, the single fill column, and a row index from the table
        // above.
        addColumnBeforeButton.setLayout(panelTable.getCellBounds(0, 1));
        addColumnAfterButton.setLayout(panelTable.getCellBounds(0, 2));
        deleteColumnButton.setLayout(panelTable.getCellBounds(0, 3));

        addRowBeforeButton.setLayout(panelTable.getCellBounds(0, 5));
        addRowAfterButton.setLayout(panelTable.getCellBounds(0, 6));
        deleteRowButton.setLayout(panelTable.getCellBounds(0, 7));

        pushNextRowCheckBox.setLayout(panelTable.getCellBounds(0, 9));
    }

    public void setListener(CommandListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object commandData)
    {
        if (listener != null)
        {
            listener.onCommand(commandId, commandData);
        }
    }

    /**
     * Column mode turns on only the column buttons and hides the checkbox with GONE;
     * enableRowButtons is the exact mirror, so calling either one sets all seven controls.
     */
    public void enableColumnButtons(){
        addColumnBeforeButton.setEnabled(true);
        addColumnAfterButton.setEnabled(true);
        deleteColumnButton.setEnabled(true);

        addRowBeforeButton.setEnabled(false);
        addRowAfterButton.setEnabled(false);
        deleteRowButton.setEnabled(false);

        pushNextRowCheckBox.setVisibility(GONE);
    }

    public void enableRowButtons(){
        addColumnBeforeButton.setEnabled(false);
        addColumnAfterButton.setEnabled(false);
        deleteColumnButton.setEnabled(false);

        addRowBeforeButton.setEnabled(true);
        addRowAfterButton.setEnabled(true);
        deleteRowButton.setEnabled(true);

        pushNextRowCheckBox.setVisibility(VISIBLE);
    }

    /**
     * This changes only the checked state; the checkbox stays visible or hidden as
     * enableRowButtons or enableColumnButtons last left it.
     */
    public void updateRowPushCheckBox(boolean isPushingRow){
        pushNextRowCheckBox.setChecked(isPushingRow);
    }

    @Override
    public void onCheckboxChanged(int checkboxId, boolean checked){
        if (listener != null)
        {
            // The checkbox id becomes the command id and the boolean is boxed into commandData, so
            // the listener must tell the checkbox apart from the buttons by id and cast the data
            // to Boolean.
            listener.onCommand(checkboxId, checked);
        }
    }
}
