/*
 * Shows and edits a label design's properties in a two-column form, with a product section that
 * can be added below it. The constructor creates the design views. setLayout builds the 14-row
 * table that places them and keeps that table, and setLabelDesign fills the boxes from a
 * LabelDesign. setProductData adds the product views the first time it gets a product. Edits and
 * checkbox changes arrive through onCommand and onCheckboxChanged and are passed unchanged to the
 * one CommandListener set with setListener. setLayout must run before setProductData, and
 * setProductData before setLiveData.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelPropertiesPanel;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomCheckbox;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.production.LabelLiveData;

import java.util.ArrayList;
import java.util.List;

public class LabelPropertiesPanel extends RelativeLayoutFrame implements CommandListener, CheckboxListener {
	/**
	 * Becomes true once the product views exist, so later setProductData calls don't add a second
	 * set of views.
	 */
	private boolean isTestProductVisible=false;
	/**
	 * Receives every forwarded command; while it is null, edits and checkbox changes are dropped.
	 */
	private CommandListener listener;
	
	CustomLabelView designNameLabel, widthLabel, heightLabel, columnsLabel, rowsLabel, horizontalMarginLabel, verticalMarginLabel;
	private CustomLabelView productNameLabel, weightLabel, batchLabel;
	CustomTextBox designNameTextBox, widthTextBox, heightTextBox, columnsTextBox, rowsTextBox, horizontalMarginTextBox, verticalMarginTextBox;
	private CustomTextBox productNameTextBox, weightTextBox, batchTextBox;
	CustomCheckbox rotateCheckbox;
	
	private CustomTable mainTable;
	private LabelDesign labelDesign;
	private final List<View> temporalViews=new ArrayList<>();
	/**
	 * Captions use the gray, smaller style and editable boxes use the black, larger one; both
	 * sizes pass through ScreenHelper.scale.
	 */
	private CustomTextStyle labelStyle=new CustomTextStyle().setTypeface(CustomTypeFace.getPoppinsRegularTypeFace()).setTextColor(0xFF666666).setAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(17));
	private CustomTextStyle textBoxStyle=new CustomTextStyle().setTypeface(CustomTypeFace.getPoppinsRegularTypeFace()).setTextColor(0xFF000000).setAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(18));
	
	public LabelPropertiesPanel(Context context) {
		super(context);
		setBackgroundColor(0x0FFFEFEF);
		
		//add views
		designNameLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("DesignName"));
		// Each box gets its own command id and this panel as its listener. The ids are 200 for the
		// name, 201 width, 203 height and 205 to 208 for columns, rows and the two margins, so the
		// outer listener can tell which property changed.
		designNameTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(200).setListener(this);
		widthLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Width"));
		widthTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setTextAlignment(Alignment.RIGHT).setCommandId(201).setListener(this);
		heightLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Height"));
		heightTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setTextAlignment(Alignment.RIGHT).setCommandId(203).setListener(this);
		columnsLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Columns"));
		columnsTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(205).setTextAlignment(Alignment.RIGHT).setListener(this);
		rowsLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Rows"));
		rowsTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(206).setTextAlignment(Alignment.RIGHT).setListener(this);
		horizontalMarginLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("HorizontalMargin"));
		horizontalMarginTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(207).setTextAlignment(Alignment.RIGHT).setListener(this);
		verticalMarginLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("VerticalMargin"));
		verticalMarginTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(208).setTextAlignment(Alignment.RIGHT).setListener(this);
		// The checkbox reports through CheckboxListener, so its changes with id 209 arrive in
		// onCheckboxChanged rather than onCommand.
		rotateCheckbox=addCustomCheckBox().setCommandId(209).setTextStyle(labelStyle).setCheckSize(ScreenHelper.scale(28)).setListener(this).setText(MsgCloud.getMessage("Rotate90"));
	}
	
	@Override
	public void setLayout(Rect layout) {
		super.setLayout(layout);
		
		// Rows 0 and 1 hold the name caption and box, 2 and 3 width and height, 4 and 5 columns
		// and rows, and 6 and 7 the margins. The taller row 8 holds the checkbox, and row 9 holds
		// no view and spaces the sections. Rows 10 to 13 take the product section added later,
		// which is why the table is kept in a field.
		mainTable=new CustomTable()
			.addPercentageColumn(50.0, ScreenHelper.scale(10), ScreenHelper.scale(5))
			.addPercentageColumn(50.0, ScreenHelper.scale(5), ScreenHelper.scale(10))
			.addRow(ScreenHelper.scale(50), ScreenHelper.scale(10), 0)
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(60))
			.addRow(ScreenHelper.scale(50))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.addRow(ScreenHelper.scale(36))
			.calculateLayout(layout.width(), layout.height());
		
		//set views layout
		designNameLabel.setLayout(mainTable.getCellBounds(0, 0, 2, 1));
		designNameTextBox.setLayout(mainTable.getCellBounds(0, 1, 2, 1));
		widthLabel.setLayout(mainTable.getCellBounds(0, 2));
		widthTextBox.setLayout(mainTable.getCellBounds(0, 3));
		// Width and height share rows 2 and 3, each with its caption above its box, in the left
		// and right columns; the next pairs follow the same pattern.
		heightLabel.setLayout(mainTable.getCellBounds(1, 2));
		heightTextBox.setLayout(mainTable.getCellBounds(1, 3));
		columnsLabel.setLayout(mainTable.getCellBounds(0, 4));
		rowsLabel.setLayout(mainTable.getCellBounds(1, 4));
		columnsTextBox.setLayout(mainTable.getCellBounds(0,5));
		rowsTextBox.setLayout(mainTable.getCellBounds(1,5));
		horizontalMarginLabel.setLayout(mainTable.getCellBounds(0, 6));
		horizontalMarginTextBox.setLayout(mainTable.getCellBounds(0, 7));
		verticalMarginLabel.setLayout(mainTable.getCellBounds(1, 6));
		verticalMarginTextBox.setLayout(mainTable.getCellBounds(1, 7));
		// The checkbox sits only in the left cell of row 8, and the extra arguments add a small
		// scaled inset.
		rotateCheckbox.setLayout(mainTable.getCellBounds(0, 8, 1, 1, ScreenHelper.scale(5), 0));
	}
	
	/**
	 * Copies each design value into its box as text and sets the checkbox. It keeps the design so
	 * updateLabelDesign can reload it. labelDesign must not be null here, since its getters are
	 * called without a check.
	 */
	public void setLabelDesign(LabelDesign labelDesign) {
		this.labelDesign=labelDesign;
		designNameTextBox.setText(labelDesign.getDescription());
		widthTextBox.setText(String.valueOf(labelDesign.width));
		heightTextBox.setText(String.valueOf(labelDesign.height));
		columnsTextBox.setText(String.valueOf(labelDesign.getColumnCount()));
		rowsTextBox.setText(String.valueOf(labelDesign.getRowCount()));
		horizontalMarginTextBox.setText(String.valueOf(labelDesign.leftOffset));
		verticalMarginTextBox.setText(String.valueOf(labelDesign.topOffset));
		rotateCheckbox.setChecked(labelDesign.rotateOnPrint);
	}
	
	//reloads the properties panel from the current label design
	public void updateLabelDesign() {
		// Does nothing until setLabelDesign has been called once.
		if(labelDesign!=null)
			setLabelDesign(labelDesign);
	}
	
	public void setProductData(LabelProductData productData) {
		// Returns with no change when there is no data or no product, so such calls never create
		// the product section.
		if(productData==null || productData.product==null)
			return;
		
		// The first call creates the product name, weight and batch views and places them in rows
		// 10 to 13 of mainTable, so setLayout must already have run. A later setLayout does not
		// move these views, because they are placed only here.
		if(!isTestProductVisible) {
			productNameLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Product"));
			// Ids 90, 91 and 92 for product name, weight and batch reach the same outer listener
			// as the design ids.
			productNameTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(90).setListener(this);
			
			productNameLabel.setLayout(mainTable.getCellBounds(0,10,2,1));
			productNameTextBox.setLayout(mainTable.getCellBounds(0,11,2,1));
			
			weightLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Weight"));
			batchLabel=addCustomLabelView().setTextStyle(labelStyle).setCaption(MsgCloud.getMessage("Batch"));
			weightTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(91).setTextAlignment(Alignment.RIGHT).setListener(this);
			batchTextBox=addCustomTextBox().setTextStyle(textBoxStyle).setCommandId(92).setListener(this);
			
			weightLabel.setLayout(mainTable.getCellBounds(0,12,1,1));
			batchLabel.setLayout(mainTable.getCellBounds(1,12,1,1));
			weightTextBox.setLayout(mainTable.getCellBounds(0,13,1,1));
			batchTextBox.setLayout(mainTable.getCellBounds(1,13,1,1));
			isTestProductVisible=true;
		}
		
		// Every accepted call, including the first, refreshes the product name.
		productNameTextBox.setText(productData.product.name);
	}
	
	public void setLiveData(LabelProductData productData, LabelLiveData liveData) {
		// The weight and batch boxes exist only after setProductData has accepted a product, so
		// this method must come after it. The weight comes from liveData and the batch from
		// productData.
		weightTextBox.setText(String.valueOf(liveData.weight));
		batchTextBox.setText(productData.batch);
	}
	
	public void setListener(CommandListener listener) {
		this.listener=listener;
	}
	
	@Override
	public void onCommand(int commandId, Object data) {
		if(listener!=null)
			listener.onCommand(commandId, data);
	}
	
	@Override
	public void onCheckboxChanged(int commandId, boolean isChecked) {
		// The checkbox state goes on as a boxed Boolean through the same onCommand method, so the
		// listener sees id 209 with true or false as data.
		if(listener!=null)
			listener.onCommand(commandId, isChecked);
	}
}
