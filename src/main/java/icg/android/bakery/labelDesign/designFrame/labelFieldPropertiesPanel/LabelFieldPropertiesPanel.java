/*
 * Shows and edits the properties of the selected label-design field in a form built from tables.
 * The constructor builds the rows every field shares: field name, alignment buttons, column and
 * row spans, and a delete button. setField fills these rows from the field and swaps in one
 * type-specific table, tracked by currentContent. User actions return through onCommand and
 * onCheckboxChanged. Some become editor updateField or deleteField calls with numeric codes, some
 * open selectors on the controller, and stepper and some checkbox events pass on to the outer
 * listener. setController must run before any command arrives, because onCommand uses controller
 * and editor without checking them.
 */
package icg.android.bakery.labelDesign.designFrame.labelFieldPropertiesPanel;

import android.content.Context;

import icg.android.bakery.controls.custom.CheckboxListener;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextStyle;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.labelDesign.designFrame.labelDesignView.LabelDesignBarcode;
import icg.android.bakery.labelDesign.designFrame.labelDesignView.LabelDesignField;
import icg.android.bakery.labelDesign.designFrame.labelDesignView.LabelDesignImage;
import icg.android.bakery.labelDesign.designFrame.labelDesignView.LabelDesignNutritionTable;
import icg.android.bakery.labelDesign.designFrame.labelDesignView.LabelDesignScaleBarcode;
import icg.android.bakery.labelDesign.designFrame.labelDesignView.LabelDesignText;
import icg.android.bakery.labelDesign.model.DesignController;
import icg.android.bakery.labelDesign.model.LabelDesignEditor;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;

public class LabelFieldPropertiesPanel extends FormLayout implements CommandListener, CheckboxListener{
	/**
	 * Field being edited. While it is null, onCommand does nothing and onCheckboxChanged neither
	 * forwards nor writes anything.
	 */
	private LabelDesignField currentField;
	/**
	 * Type-specific table now on screen. Each setXContentType method clears it, unless
	 * currentContent is still 0, and then replaces it with a newly added table.
	 */
	private FormTable propertiesTable;
	/**
	 * Receives the stepper and checkbox commands that the panel does not apply through the editor
	 * itself.
	 */
	private CommandListener listener;
	private DesignController controller;
	/**
	 * Taken from controller.editor when setController runs, so this holds the object referenced at
	 * that moment.
	 */
	private LabelDesignEditor editor;
	
	/**
	 * Control ids inside this form. The get* lookups find controls by them, and onCommand and
	 * onCheckboxChanged switch on the same values, so each id must stay unique.
	 */
	private final int LABEL_PROPERTIES = 30;
	private final int LABEL_FIELD_NAME = 31;
	
	private final int LABEL_COL_SPAN = 34;
	private final int EDIT_COL_SPAN = 35;
	private final int LABEL_ROW_SPAN = 36;
	private final int EDIT_ROW_SPAN = 37;
	
	private final int LABEL_TEXT = 40;
	private final int EDIT_TEXT = 41;
	private final int LABEL_TEXT_SIZE = 42;
	private final int EDIT_TEXT_SIZE = 43;
	private final int LABEL_MULTILINE = 48;
	private final int CHECK_MULTILINE = 49;
	private final int LABEL_RICH_TEXT = 50;
	private final int CHECK_RICH_TEXT = 51;
	private final int LABEL_BOLD = 52;
	
	private final int LABEL_IMAGE_PATH = 54;
	private final int EDIT_IMAGE_PATH = 55;
	
	private final int LABEL_BARCODE_TYPE = 61;
	private final int EDIT_BARCODE_TYPE = 62;
	
	private final int LABEL_COLUMN_100 = 63;
	private final int CHECK_COLUMN_100 = 64;
	private final int LABEL_COLUMN_UNIT = 65;
	private final int CHECK_COLUMN_UNIT = 66;
	private final int LABEL_COLUMN_PERC = 67;
	private final int CHECK_COLUMN_PERC = 68;
	
	private final int BUTTON_ALIGN_LEFT = 71;
	private final int BUTTON_ALIGN_CENTER = 72;
	private final int BUTTON_ALIGN_RIGHT = 73;
	private final int BUTTON_ALIGN_TOP = 84;
	private final int BUTTON_ALIGN_CENTERV = 85;
	private final int BUTTON_ALIGN_BOTTOM = 86;
	
	private final int BUTTON_DELETE = 87;
	private final int EDIT_BARCODE_TEMPLATE = 88;
	
	/**
	 * 0 until a type table has been built, then 1 text, 3 image, 4 barcode, 5 nutrition table, 6
	 * scale barcode. A non-zero value means propertiesTable holds a table that must be cleared
	 * before another is added.
	 */
	private int currentContent = 0;
	/**
	 * One style shared by all captions and edit boxes in the span and property tables.
	 */
	private final CustomTextStyle labelTextStyle = new CustomTextStyle()
	  													.setTextSize(ScreenHelper.scale(18))
	  													.setTextColor(0xff666666)
	  													.setAlignment(Alignment.LEFT);		
		
	public LabelFieldPropertiesPanel(Context context) {
		super(context);
		
		// Rows are 40 for the title, 12 for the divider and 50 for the buttons. Columns 0 to 2
		// hold the horizontal alignment buttons, the narrower column 3 is a gap, and columns 4 to
		// 6 hold the vertical ones.
		FormTable alignTable = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(10))
				.setDefaultCellPadding(ScreenHelper.scale(2))
				.setColumns(ScreenHelper.scale(50), ScreenHelper.scale(50), ScreenHelper.scale(50), ScreenHelper.scale(40), 
						    ScreenHelper.scale(50), ScreenHelper.scale(50), ScreenHelper.scale(50), ScreenHelper.scale(30))
				.setRows(ScreenHelper.scale(40), ScreenHelper.scale(12), ScreenHelper.scale(50));
		
		addLabelView(LABEL_PROPERTIES)
				.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
				.setTextColor(0xff999999)
				.setTextSize(ScreenHelper.scale(19))
				.setCaption(MsgCloud.getMessage("Field"))
				.setTablePosition(alignTable, 0, 0)
				.setColumnSpan(alignTable, 2);
		
		// Starts at column 2 and spans five columns, so it sits right of the "Field" caption,
		// which spans columns 0 and 1, and fills up to column 6.
		addLabelView(LABEL_FIELD_NAME)
				.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
				.setTextColor(0xff444444)
				.setTextSize(ScreenHelper.scale(21))
				.setTablePosition(alignTable, 2, 0)
				.setColumnSpan(alignTable, 5);
		
		// Spans all eight columns so the divider runs the full width of the alignment table.
		addLine(100)
				.setLineType(CustomLine.LineType.HORIZONTAL)
				.setTablePosition(alignTable, 0, 1)
				.setColumnSpan(alignTable, 8);
		
		//Align left
		addImageButton(BUTTON_ALIGN_LEFT)
			    .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_left))
				.setSelectable(true)
				.setListener(this)
				.setTablePosition(alignTable, 0, 2);
		
		addImageButton(BUTTON_ALIGN_CENTER)
				.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_center))
				.setSelectable(true)
				.setListener(this)
				.setTablePosition(alignTable, 1, 2);
		
		addImageButton(BUTTON_ALIGN_RIGHT)
		  		.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_right))
				.setSelectable(true)
				.setListener(this)
				.setTablePosition(alignTable, 2, 2);				
		
		
		addImageButton(BUTTON_ALIGN_TOP)
				.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_top))
				.setSelectable(true)
				.setListener(this)
				.setTablePosition(alignTable, 4, 2);
		
		addImageButton(BUTTON_ALIGN_CENTERV)
				.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_centerv))
				.setSelectable(true)
				.setListener(this)
				.setTablePosition(alignTable, 5, 2);
		
		addImageButton(BUTTON_ALIGN_BOTTOM)
				.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_align_bottom))
				.setSelectable(true)
				.setListener(this)
				.setTablePosition(alignTable, 6, 2);
		
		// The top margin of 120 places this table below the alignment table. The property tables
		// added later use margins of 215 to 240 so they sit below it.
		FormTable spanTable = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(120))
				.setDefaultCellPadding(ScreenHelper.scale(5))
				.setColumns(ScreenHelper.scale(150), ScreenHelper.scale(120), ScreenHelper.scale(110))
				.setRows(ScreenHelper.scale(45), ScreenHelper.scale(45));
		
		addLabelView(LABEL_COL_SPAN)
				    .setTextStyle(labelTextStyle)
					.setCaption(MsgCloud.getMessage("Columns"))
					.setTablePosition(spanTable, 0, 0);
		
		// Stepper events from this box reach onCommand as EDIT_COL_SPAN with an Integer parameter,
		// which is turned into a listener command there.
		addNumericTextBox(EDIT_COL_SPAN)
	    .setTextStyle(labelTextStyle)
	    .setTextAlignment(Alignment.RIGHT)
	    .setText("")
	    .setTablePosition(spanTable, 1, 0)
	    .setListener(this);	
		
		addLabelView(LABEL_ROW_SPAN)
					.setTextStyle(labelTextStyle)
					.setCaption(MsgCloud.getMessage("Rows"))
					.setTablePosition(spanTable, 0, 1);
		
		addNumericTextBox(EDIT_ROW_SPAN)
					.setTextStyle(labelTextStyle)
					.setTextAlignment(Alignment.RIGHT)
					.setText("")
					.setTablePosition(spanTable, 1, 1)
					.setListener(this);	
		
		// Delete TABLE
		FormTable deleteTable = addTable()
	    		.setVerticalAlignment(VAlignment.BOTTOM)
	    		.setMargin(ScreenHelper.scale(20), 0, ScreenHelper.scale(10), ScreenHelper.scale(20))
	    		.setDefaultCellPadding(ScreenHelper.scale(2))
	    		.setColumns(ScreenHelper.scale(120))
	    		.setRows(ScreenHelper.scale(45));	

		addTextButton(BUTTON_DELETE)
				.setPressedBackColor(0xffd99a9a)
				.setBackColor(0xffdc2727)
        		.setTextColor(0xffffffff)
				.setListener(this)
				.setText(MsgCloud.getMessage("Delete"))
				.setTablePosition(deleteTable, 0, 0);
		
		// The panel is created hidden. setField does not show it.
		hide();
	}
	
	public void setListener(CommandListener listener){
		this.listener = listener;
	}	
	
	/**
	 * Show specific properties content according to the field type
	 * @param contentType field type; 1 adds the text edit row
	 */
	private void setTextContentType(int contentType){
		// Skipped on the first build, when currentContent is 0 and propertiesTable has never been
		// assigned.
		if (currentContent != 0)
			clearTable(propertiesTable);
					
		currentContent= 1;
	
		propertiesTable = addTable()
						.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(215))
						.setDefaultCellPadding(ScreenHelper.scale(5))
						.setColumns(ScreenHelper.scale(150), ScreenHelper.scale(120), ScreenHelper.scale(110))
						.setRows(ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45));
		// Row index for the next control. It moves down by one after the text row, when present,
		// and after each following property.
		int row = 0;
		
		//text
		if (contentType == 1) {
			addLabelView(LABEL_TEXT)
						.setTextStyle(labelTextStyle)
						.setCaption(MsgCloud.getMessage("Text"))
						.setTablePosition(propertiesTable, 0, 0);
						
			addTextBox(EDIT_TEXT)
					.setText("")
					.setTextStyle(labelTextStyle)
					.setListener(this)
					.setTablePosition(propertiesTable, 1, 0)
					.setColumnSpan(propertiesTable, 2);		

			row=1;
		}
		
		//Font size		
		addLabelView(LABEL_TEXT_SIZE)
	    .setTextStyle(labelTextStyle)
		.setCaption(MsgCloud.getMessage("Font"))
		.setTablePosition(propertiesTable, 0, row);

		addNumericTextBox(EDIT_TEXT_SIZE)
		.setTextStyle(labelTextStyle)
		.setTextAlignment(Alignment.RIGHT)
		.setText("")
		.setTablePosition(propertiesTable, 1, row)
		.setListener(this);
		
		row++;		
		
		//multiline (checkbox id 510)
		addLabelView(LABEL_MULTILINE)
		.setTextStyle(labelTextStyle)
		.setCaption(MsgCloud.getMessage("MultiLine"))
		.setTablePosition(propertiesTable, 0, row);
		
		// Id 510 is a literal, not a constant. setField and onCheckboxChanged use the same
		// literal, so a change here must be made in all three places.
		addCheckbox(510)
		.setTablePosition(propertiesTable, 1, row)
		.setListener(this);						
		row++;
		
		//text formatted
		addLabelView(LABEL_RICH_TEXT)
		.setTextStyle(labelTextStyle)
		.setCaption(MsgCloud.getMessage("HtmlText"))
		.setTablePosition(propertiesTable, 0, row);
		
		addCheckbox(CHECK_RICH_TEXT)
		.setTablePosition(propertiesTable, 1, row)
		.setListener(this);						
		row++;		
		
		//BOLD (checkbox id 300)
		addLabelView(LABEL_BOLD)
		.setTextStyle(labelTextStyle)
		.setCaption(MsgCloud.getMessage("Bold"))
		.setTablePosition(propertiesTable, 0, row);
		
		// Like 510, id 300 is repeated as a literal in setField and onCheckboxChanged.
		addCheckbox(300)
		.setTablePosition(propertiesTable, 1, row)
		.setListener(this);						
		
		// Runs after every control is added so the new table and its controls take their
		// positions.
		refreshLayout();		
	}
	
	/**
	 * One row with the barcode type shown in a text box. A tap on it reaches onCommand as
	 * EDIT_BARCODE_TYPE, which opens the barcode type selection on the controller.
	 */
	private void setBarcodeContentType(){		
		if (currentContent != 0)
			clearTable(propertiesTable);
					
		currentContent= 4;
		
		propertiesTable = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(215))
				.setDefaultCellPadding(ScreenHelper.scale(5))
				.setColumns(ScreenHelper.scale(150), ScreenHelper.scale(120), ScreenHelper.scale(110))
				.setRows(ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45));
	
		addLabelView(LABEL_BARCODE_TYPE)
					.setTextStyle(labelTextStyle)
					.setCaption(MsgCloud.getMessage("Type"))
					.setTablePosition(propertiesTable, 0, 0);
		
		addTextBox(EDIT_BARCODE_TYPE)
					.setTextStyle(labelTextStyle)
					.setListener(this)
					.setTablePosition(propertiesTable, 1, 0)
					.setColumnSpan(propertiesTable, 2);				
		
		refreshLayout();				
	}

	/**
	 * Reuses the LABEL_BARCODE_TYPE caption id but uses EDIT_BARCODE_TEMPLATE for the box, so
	 * onCommand opens the scale barcode selection instead of the barcode type one.
	 */
	private void setScaleBarcodeContentType(){
		if (currentContent != 0)
			clearTable(propertiesTable);
					
		currentContent= 6;
		
		propertiesTable = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(215))
				.setDefaultCellPadding(ScreenHelper.scale(5))
				.setColumns(ScreenHelper.scale(150), ScreenHelper.scale(120), ScreenHelper.scale(110))
				.setRows(ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45));
		
		addLabelView(LABEL_BARCODE_TYPE)
				.setTextStyle(labelTextStyle)
				.setCaption(MsgCloud.getMessage("Type"))
				.setTablePosition(propertiesTable, 0, 0);
		
		addTextBox(EDIT_BARCODE_TEMPLATE)
				.setTextStyle(labelTextStyle)
				.setListener(this)
				.setTablePosition(propertiesTable, 1, 0)
				.setColumnSpan(propertiesTable, 2);
		
		refreshLayout();				
	}

	/**
	 * Two columns of 270 and 110 with a 36-high caption row and a 250-high image row. The image
	 * view spans both columns and sends EDIT_IMAGE_PATH to onCommand, which opens the image
	 * selector.
	 */
	private void setImageContentType(){
		if (currentContent != 0)
			clearTable(propertiesTable);
					
		currentContent= 3;
		
		propertiesTable = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(240))
				.setDefaultCellPadding(ScreenHelper.scale(5))
				.setColumns(ScreenHelper.scale(270), ScreenHelper.scale(110))
				.setRows(ScreenHelper.scale(36), ScreenHelper.scale(250));

		
		addLabelView(LABEL_IMAGE_PATH)
		.setTextStyle(labelTextStyle)
		.setCaption(MsgCloud.getMessage("Image"))
		.setTablePosition(propertiesTable, 0, 0)
		.setColumnSpan(propertiesTable, 2);
		
		addImageView(EDIT_IMAGE_PATH)
		  .setListener(this)
		  .setTablePosition(propertiesTable, 0, 1)
		  .setColumnSpan(propertiesTable, 2);
		
		refreshLayout();	
	}
	
	/**
	 * One row for each nutrition column flag, each pairing a caption with a checkbox. The checkbox
	 * ids are the ones onCheckboxChanged maps to editor update codes 520 to 522.
	 */
	private void setNutritionTableContentType() {
		if (currentContent != 0)
			clearTable(propertiesTable);
					
		currentContent= 5;
		
		propertiesTable = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(225))
				.setDefaultCellPadding(ScreenHelper.scale(5))
				.setColumns(ScreenHelper.scale(150), ScreenHelper.scale(120), ScreenHelper.scale(110))
				.setRows(ScreenHelper.scale(45), ScreenHelper.scale(45), ScreenHelper.scale(45));	

		addLabelView(LABEL_COLUMN_100)
				.setTextStyle(labelTextStyle)
				.setCaption("100gr")
				.setTablePosition(propertiesTable, 0, 0);
		
		addCheckbox(CHECK_COLUMN_100)
				.setTablePosition(propertiesTable, 1, 0)
				.setListener(this);
		
		addLabelView(LABEL_COLUMN_UNIT)
				.setTextStyle(labelTextStyle)
				.setCaption("! " + MsgCloud.getMessage("Unit"))
				.setTablePosition(propertiesTable, 0, 1);
		
		addCheckbox(CHECK_COLUMN_UNIT)
				.setTablePosition(propertiesTable, 1, 1)
				.setListener(this);
		
		addLabelView(LABEL_COLUMN_PERC)
				.setTextStyle(labelTextStyle)
				.setCaption("VRN 100 gr")
				.setTablePosition(propertiesTable, 0, 2);
		
		addCheckbox(CHECK_COLUMN_PERC)
				.setTablePosition(propertiesTable, 1, 2)
				.setListener(this);
		
		refreshLayout();
	}	
	
	/**
	 * Must be called with a non-null controller, because controller.editor is read at once.
	 */
	public void setController(DesignController controller){
		this.controller = controller;
		this.editor = controller.editor;
	}
	
	/**
	 * A null field is stored, but the displayed values are left untouched. Only the text branch
	 * always rebuilds its table. The other branches rebuild only when currentContent shows a
	 * different type, so moving between two barcodes keeps the same table and only refreshes its
	 * value.
	 */
	public void setField(LabelDesignField currentField){
		this.currentField = currentField;

		if (currentField != null){
			getLabelView(LABEL_FIELD_NAME).setCaption(this.currentField.getFieldDescription());
			updateAlignmentButtons(this.currentField.horizontalAlignment);
			updateVerticaAlignmentButtons(this.currentField.verticalAlignment);
			getTextBox(EDIT_COL_SPAN).setText(String.valueOf(this.currentField.columnSpan));
			getTextBox(EDIT_ROW_SPAN).setText(String.valueOf(this.currentField.rowSpan));
			
			//Text content type properties
			if (this.currentField instanceof LabelDesignText){
				LabelDesignText currentText = (LabelDesignText) this.currentField;
				
				// The table is rebuilt because the text row depends on fieldType. Two text fields
				// with different fieldType values both leave currentContent at 1 but need
				// different rows.
				setTextContentType(this.currentField.fieldType);
				
				// The text box exists only when setTextContentType received fieldType 1, hence the
				// check. The font size box and the checkboxes are always built.
				if (getTextBox(EDIT_TEXT) != null)
					getTextBox(EDIT_TEXT).setText(currentText.text);
				getTextBox(EDIT_TEXT_SIZE).setText(String.valueOf(currentText.textSize));
				getCheckBox(CHECK_RICH_TEXT).setChecked(currentText.isRichText);
				getCheckBox(510).setChecked(currentText.isMultiLine);
				getCheckBox(300).setChecked(currentText.isBold);
			}
			//Barcode content
			else if (this.currentField instanceof LabelDesignBarcode){
				LabelDesignBarcode currentBarcode = (LabelDesignBarcode) this.currentField;
				if(currentContent != 4)
					setBarcodeContentType();
				getTextBox(EDIT_BARCODE_TYPE).setText(currentBarcode.getBarCodTypeDescription());
			}
			//Barcode content (ScaleBarcode)
			else if (this.currentField instanceof LabelDesignScaleBarcode){
				LabelDesignScaleBarcode currentBarcode = (LabelDesignScaleBarcode) this.currentField;
				if(currentContent != 6)
					setScaleBarcodeContentType();
				getTextBox(EDIT_BARCODE_TEMPLATE).setText(currentBarcode.getTemplate());
			}
			//Image content
			else if (this.currentField instanceof LabelDesignImage){
				LabelDesignImage currentImage = (LabelDesignImage) this.currentField;
				if(currentContent != 3)
					setImageContentType();
				getImageView(EDIT_IMAGE_PATH).setImage(currentImage.image);
			}//end if image
			else if (this.currentField instanceof LabelDesignNutritionTable){
				LabelDesignNutritionTable nutritionTable = (LabelDesignNutritionTable) this.currentField;
				if(currentContent != 5)
					setNutritionTableContentType();
				getCheckBox(CHECK_COLUMN_100).setChecked(nutritionTable.show100Column);
				getCheckBox(CHECK_COLUMN_UNIT).setChecked(nutritionTable.showUnitColumn);
				getCheckBox(CHECK_COLUMN_PERC).setChecked(nutritionTable.showPercentageColumn);
			}
		}//end if currentField not null
	}
	
	/**
	 * Selects the one horizontal button that matches the alignment and clears the other two. It is
	 * called only from setField, so button states follow the field and not the click.
	 */
	private void updateAlignmentButtons(Alignment alignment){
		getImageButton(BUTTON_ALIGN_LEFT).setSelected(alignment.equals(Alignment.LEFT));
		getImageButton(BUTTON_ALIGN_RIGHT).setSelected(alignment.equals(Alignment.RIGHT));
		getImageButton(BUTTON_ALIGN_CENTER).setSelected(alignment.equals(Alignment.CENTER));
	}
	
	/**
	 * Same as the horizontal case for top, center and bottom. It too is called only from setField.
	 */
	private void updateVerticaAlignmentButtons(VAlignment valignment){
		getImageButton(BUTTON_ALIGN_TOP).setSelected(valignment.equals(VAlignment.TOP));
		getImageButton(BUTTON_ALIGN_CENTERV).setSelected(valignment.equals(VAlignment.CENTER));
		getImageButton(BUTTON_ALIGN_BOTTOM).setSelected(valignment.equals(VAlignment.BOTTOM));
	}
	
	@Override
	public void onCommand(int command, Object parameter) {
		if (this.currentField != null) {
			switch(command) {
				case EDIT_IMAGE_PATH:
					editor.setCurrentField(this.currentField.id);
					controller.showImageSelector();
					break;
				case BUTTON_ALIGN_TOP:
					// Each alignment button sends its own update code with a null value: top 403,
					// center 405, bottom 404. Horizontal ones follow: left 400, center 402, right
					// 401.
					editor.updateField(this.currentField.id, 403, null);
					break;
				case BUTTON_ALIGN_CENTERV:
					editor.updateField(this.currentField.id, 405, null);
					break;
				case BUTTON_ALIGN_BOTTOM:
					editor.updateField(this.currentField.id, 404, null);
					break;
				case BUTTON_ALIGN_LEFT:
					editor.updateField(this.currentField.id, 400, null);
					break;
				case BUTTON_ALIGN_CENTER:
					editor.updateField(this.currentField.id, 402, null);
					break;
				case BUTTON_ALIGN_RIGHT:
					editor.updateField(this.currentField.id, 401, null);
					break;
				case BUTTON_DELETE:								
					editor.deleteField(this.currentField.id);
					break;
				case EDIT_TEXT:
					// Only acted on for fieldType 1, the only type for which setTextContentType
					// adds the text box. The field's current text is passed in along with the
					// command id.
					if (this.currentField.fieldType == 1){
						editor.setCurrentField(this.currentField.id);
						controller.showHtmlTextInput(command, ((LabelDesignText)this.currentField).text);
					}
					break;
				case EDIT_TEXT_SIZE:
					// An Integer parameter of 1 becomes listener command 301 and -1 becomes 302.
					// Any other value or type is ignored.
					if (parameter instanceof Integer){
						Integer isDownArrow = (Integer) parameter;
						if (isDownArrow.intValue()==1)
							listener.onCommand(301, null);
						else if (isDownArrow.intValue()==-1)
							listener.onCommand(302, null);
					}
					break;
				case EDIT_COL_SPAN:
					// An Integer of 1 sends 500 and -1 sends 501 to the listener. Nothing happens
					// when no listener is set or the parameter is not an Integer.
					if (listener != null && parameter instanceof Integer){
						Integer isDownArrow = (Integer) parameter;				
						if (isDownArrow.intValue()==1)
							listener.onCommand(500, null);
						else if (isDownArrow.intValue()==-1)
							listener.onCommand(501, null);
					}
					break;
				case EDIT_ROW_SPAN:
					// Same pattern as the column span with 502 and 503. For example, a parameter
					// of -1 on the row box sends 503.
					if (listener != null && parameter instanceof Integer){
						Integer isDownArrow = (Integer) parameter;				
						if (isDownArrow.intValue()==1)
							listener.onCommand(502, null);
						else if (isDownArrow.intValue()==-1)
							listener.onCommand(503, null);
					}
					break;
				case EDIT_BARCODE_TYPE:
					// As with the image and text cases, the editor's current field is set before
					// the controller opens its selection.
					editor.setCurrentField(this.currentField.id);
					controller.shorBarcodeTypeSelection();
					break;
				case EDIT_BARCODE_TEMPLATE:
					editor.setCurrentField(this.currentField.id);
					controller.showScaleBarcodeSelection();
					break;
			}
		}
	}
	
	@Override
	public void onCheckboxChanged(int checkboxId, boolean value) {
		// 510 = multiline, 300 = bold
		if (listener != null && currentField != null){
			if (checkboxId == 510 || checkboxId == 300)
				listener.onCommand(checkboxId, value);
		}
		
		if(checkboxId == CHECK_RICH_TEXT && this.currentField != null) {
			editor.updateField(this.currentField.id, 511, value);    
		} else if(checkboxId == CHECK_COLUMN_100 && this.currentField != null) {
			editor.updateField(this.currentField.id, 520, value);    
		} else if(checkboxId == CHECK_COLUMN_UNIT && this.currentField != null) {
			editor.updateField(this.currentField.id, 521, value);    
		} else if(checkboxId == CHECK_COLUMN_PERC && this.currentField != null) {
			editor.updateField(this.currentField.id, 522, value);    

		}
	}
}
