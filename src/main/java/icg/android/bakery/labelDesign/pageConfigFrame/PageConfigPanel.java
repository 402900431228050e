/*
 * Side panel listing five values of the label design, each as a caption and a text box. The values
 * are page width, labels per row, label width, label height and gap. setLabelDesign fills the
 * boxes. A tap on a box sends its command id through onCommand to the listener, which in this
 * screen is the frame. setLayout places the pairs in a two-column table, with the captions on the
 * left and the values on the right.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.label.LabelDesign;

import java.util.ArrayList;
import java.util.List;

public class PageConfigPanel extends RelativeLayoutFrame implements CommandListener
{
    /**
     * Last design shown, kept so updateLabelDesign can rewrite the boxes from it.
     */
    private LabelDesign labelDesign;

    /**
     * Rebuilt on every setLayout call.
     */
    private CustomTable mainTable;
    private final List<View> temporalViews = new ArrayList<>();
    CustomLabelView pageWidthLabel;
    CustomTextBox pageWidthTextBox;

    CustomLabelView columnsLabel;
    CustomTextBox columnsTextBox;

    CustomLabelView widthLabel;
    CustomTextBox widthTextBox;

    CustomLabelView heightLabel;
    CustomTextBox heightTextBox;

    CustomLabelView gapLabel;
    CustomTextBox gapTextBox;

    private CommandListener listener;
	private CustomTextStyle labelStyle;
	private CustomTextStyle textBoxStyle;

    public PageConfigPanel(Context context)
    {
        super(context);

        // The alpha of 0x0f makes this a faint, mostly transparent tint.
        setBackgroundColor(0x0fffefef);

        // Shared by all five captions: grey, left aligned, 17 scaled pixels.
        labelStyle = new CustomTextStyle()
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(0xff666666)
                .setAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(17));

		// Shared by all five boxes: black, right aligned, 18 scaled pixels.
		textBoxStyle = new CustomTextStyle()
				.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
				.setTextColor(0xff000000)
				.setAlignment(Alignment.RIGHT)
				.setTextSize(ScreenHelper.scale(18));

        pageWidthLabel = this.addCustomLabelView();
        pageWidthLabel.setTextStyle(labelStyle);
        pageWidthLabel.setCaption(MsgCloud.getMessage("PageWidth"));

        // The grey back colour sets this box apart from the others. Command id 0 matches no case
        // in the controller's switch, so a tap on it changes nothing.
        pageWidthTextBox = this.addCustomTextBox();
        pageWidthTextBox.setTextStyle(textBoxStyle);
        pageWidthTextBox.setBackColor(0xffe0e0e0);
        pageWidthTextBox.setTextAlignment(Alignment.RIGHT);
        pageWidthTextBox.setCommandId(0);
        pageWidthTextBox.setListener(this);

        columnsLabel = this.addCustomLabelView();
        columnsLabel.setTextStyle(labelStyle);
        columnsLabel.setCaption(MsgCloud.getMessage("LabelsPerRow"));

        columnsTextBox = this.addCustomTextBox();
        columnsTextBox.setTextStyle(textBoxStyle);
        // 172 makes the controller open the keyboard for labels per row.
        columnsTextBox.setCommandId(172);
        columnsTextBox.setTextAlignment(Alignment.RIGHT);
        columnsTextBox.setListener(this);

        widthLabel = this.addCustomLabelView();
        widthLabel.setTextStyle(labelStyle);
        widthLabel.setCaption(MsgCloud.getMessage("Width"));

        widthTextBox = this.addCustomTextBox();
        widthTextBox.setTextStyle(textBoxStyle);
        widthTextBox.setTextAlignment(Alignment.RIGHT);
        // 201 opens the keyboard for label width, 203 for height and 174 for gap. Each keyboard
        // result then returns with the paired apply id.
        widthTextBox.setCommandId(201);
        widthTextBox.setListener(this);

        heightLabel = this.addCustomLabelView();
        heightLabel.setTextStyle(labelStyle);
        heightLabel.setCaption(MsgCloud.getMessage("Height"));

        heightTextBox = this.addCustomTextBox();
        heightTextBox.setTextStyle(textBoxStyle);
        heightTextBox.setTextAlignment(Alignment.RIGHT);
        heightTextBox.setCommandId(203);
        heightTextBox.setListener(this);

        gapLabel = this.addCustomLabelView();
        gapLabel.setTextStyle(labelStyle);
        gapLabel.setCaption(MsgCloud.getMessage("LabelGapWidth"));

        gapTextBox = this.addCustomTextBox();
        gapTextBox.setTextStyle(textBoxStyle);
        gapTextBox.setTextAlignment(Alignment.RIGHT);
        gapTextBox.setCommandId(174);
        gapTextBox.setListener(this);
    }

    @Override
    public void setLayout(Rect layoutBounds)
    {
        super.setLayout(layoutBounds);

        mainTable = new CustomTable();
        // Columns split 60/40, with a 10 scaled pixel margin before the captions and 20 after the
        // values.
        mainTable.addPercentageColumn(60.0, ScreenHelper.scale(10),0);
        mainTable.addPercentageColumn(40.0,0,ScreenHelper.scale(20));

        // Row 0 is a 30 pixel top spacer. Rows 1 and 2 hold the page-level values, and row 3 is a
        // 40 pixel gap between them and the per-label values. Rows 4 to 6 hold the per-label
        // values.
        mainTable.addRow(ScreenHelper.scale(30));
        mainTable.addRow(ScreenHelper.scale(45));
        mainTable.addRow(ScreenHelper.scale(45));
        mainTable.addRow(ScreenHelper.scale(40));
        mainTable.addRow(ScreenHelper.scale(45));
        mainTable.addRow(ScreenHelper.scale(45));
        mainTable.addRow(ScreenHelper.scale(45));

        mainTable.calculateLayout(layoutBounds.width(), layoutBounds.height());

        pageWidthLabel.setLayout(mainTable.getCellBounds(0, 1));
        // The extra arguments pass 5 scaled pixel insets, so each box sits a little inside its
        // row.
        pageWidthTextBox.setLayout(mainTable.getCellBounds(1, 1, 1, 1, 0, ScreenHelper.scale(5), 0, ScreenHelper.scale(5)));

        columnsLabel.setLayout(mainTable.getCellBounds(0, 2));
        columnsTextBox.setLayout(mainTable.getCellBounds(1, 2, 1, 1, 0, ScreenHelper.scale(5), 0, ScreenHelper.scale(5)));

        widthLabel.setLayout(mainTable.getCellBounds(0, 4));
        widthTextBox.setLayout(mainTable.getCellBounds(1, 4, 1, 1, 0, ScreenHelper.scale(5), 0, ScreenHelper.scale(5)));

        heightLabel.setLayout(mainTable.getCellBounds(0, 5));
        heightTextBox.setLayout(mainTable.getCellBounds(1, 5, 1, 1, 0, ScreenHelper.scale(5), 0, ScreenHelper.scale(5)));

        gapLabel.setLayout(mainTable.getCellBounds(0, 6));
        gapTextBox.setLayout(mainTable.getCellBounds(1, 6, 1, 1, 0, ScreenHelper.scale(5), 0, ScreenHelper.scale(5)));
    }

    /**
     * The design must not be null, since getPageWidth is called on it. Values are shown as plain
     * integers; a width of 50 becomes "50".
     */
    public void setLabelDesign(LabelDesign labelDesign)
    {
        this.labelDesign = labelDesign;

        pageWidthTextBox.setText(String.valueOf(labelDesign.getPageWidth()));
        columnsTextBox.setText(String.valueOf(labelDesign.labelsPerRow));
        widthTextBox.setText(String.valueOf(labelDesign.width));
        heightTextBox.setText(String.valueOf(labelDesign.height));
        gapTextBox.setText(String.valueOf(labelDesign.gapWidth));
    }

    /**
     * Rewrites the boxes from the stored design. Before the first setLabelDesign this does
     * nothing.
     */
    public void updateLabelDesign()
    {
        if ( labelDesign != null)
        {
            setLabelDesign(labelDesign);
        }
    }

    public void setListener(CommandListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCommand(int command, Object data)
    {
        if (listener != null)
            listener.onCommand(command, data);
    }
}
