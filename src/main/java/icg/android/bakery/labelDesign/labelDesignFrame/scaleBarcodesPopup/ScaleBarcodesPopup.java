/*
 * Lists scale barcode templates in a single-selection grid and reports the chosen one when Accept
 * is pressed. The popup starts invisible, and a caller places it with centerInScreen or setLayout,
 * fills it with setDatasource and registers a ScaleBarcodePopupListener. Clicking a row only
 * records it in selectedTemplate. onCommand hands that row to the listener on Accept and, for
 * every command, hides the popup and clears the selection.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.scaleBarcodesPopup;

import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.barcodeTemplate.BarcodeTemplate;

import java.util.List;

public class ScaleBarcodesPopup extends RelativeLayoutFrame implements CommandListener, GridViewerListener {
	private final CustomBackground background;
	private final CustomLabelView titleLabel;
	private final CustomImageButton closeButton;
	private final CustomLine separatorLine;
	private final GridViewer barcodeListGrid;
	private final CustomTextButton acceptButton, cancelButton;

	private ScaleBarcodePopupListener listener;
	private BarcodeTemplate selectedTemplate;

	/**
	 * Id of the Accept button; the close and cancel buttons share 104, which onCommand handles
	 * like any other non-Accept command.
	 */
	private final int BUTTON_ACCEPT=103;

	public ScaleBarcodesPopup(Context context) {
		super(context);
		// Being clickable makes the popup consume taps on its own area instead of passing them to
		// views underneath.
		setClickable(true);

		background=addCustomBackground(0xFFF0F0F0, 0xFF333333).setBorderRadius(ScreenHelper.scale(10));
		titleLabel=addCustomLabelView().setTextSize(ScreenHelper.scale(24)).setTextAlignment(Alignment.LEFT).setCaption(MsgCloud.getMessage("ScaleBarCode"));
		closeButton=addCustomImageButton().setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_cancel)).setPadding(ScreenHelper.scale(9)).setCommandId(104).setListener(this);
		separatorLine=addCustomLine().setLineType(CustomLine.LineType.HORIZONTAL).setVAlignment(VAlignment.CENTER);
		barcodeListGrid=new GridViewer(context);
		addCustomView(barcodeListGrid);
		// SINGLE selection allows one highlighted row at a time, and each BarcodeTemplate row is
		// drawn by ScaleBarcodeTemplate.
		barcodeListGrid.setTemplate(new ScaleBarcodeTemplate()).setSelectionType(GridViewerSelectionType.SINGLE).setListener(this);
		acceptButton=addCustomTextButton().setText(MsgCloud.getMessage("Accept")).setCommandId(BUTTON_ACCEPT).setPressedBackColor(0xFF35522A)
				.setBackColor(0xFF6B853D).setTextColor(0xFFFFFFFF).setListener(this);
		cancelButton=addCustomTextButton().setText(MsgCloud.getMessage("Cancel")).setCommandId(104).setPressedBackColor(0xFF35522A)
				.setBackColor(0xFFDDDDDD).setTextColor(0xFF000000).setListener(this);

		// Starts hidden until the caller shows it.
		setVisibility(INVISIBLE);
	}

	@Override
	public void setLayout(Rect layout) {
		super.setLayout(layout);

		// Two columns, the second fixed at 45 for the close button. Four rows: a 45 header, a 15
		// separator, the grid filling whatever height remains, and an 80 footer for the buttons.
		CustomTable mainTable=new CustomTable()
				.addFillColumn().addColumn(ScreenHelper.scale(45))
				.addRow(ScreenHelper.scale(45))
				.addRow(ScreenHelper.scale(15))
				.addFillRow(0, 0)
				.addRow(ScreenHelper.scale(80))
				.calculateLayout(layout.width(), layout.height());

		background.setLayout(mainTable.getCellBounds(0, 0, 2, 4));
		titleLabel.setLayout(mainTable.getCellBounds(0, 0, 1, 1, ScreenHelper.scale(20), ScreenHelper.scale(20), 0, 0));
		closeButton.setLayout(mainTable.getCellBounds(1, 0, 1, 1, 0, ScreenHelper.scale(5), ScreenHelper.scale(10), 0));
		separatorLine.setLayout(mainTable.getCellBounds(0, 1, 2, 1, ScreenHelper.scale(20), 0, ScreenHelper.scale(20), 0));
		barcodeListGrid.setLayout(mainTable.getCellBounds(0, 2, 2, 1, ScreenHelper.scale(20), ScreenHelper.scale(10), ScreenHelper.scale(20), 0));

		// Splits the footer into quarters. Accept takes the second and Cancel the third, leaving
		// the outer quarters empty so the pair sits centered.
		CustomTable footerTable=new CustomTable()
				.addPercentageColumn(25.0, 0, 0)
				.addPercentageColumn(25.0, 0, 0)
				.addPercentageColumn(25.0, 0, 0)
				.addPercentageColumn(25.0, 0, 0)
				.addFillRow(0, 0)
				.calculateLayout(mainTable.getCellBounds(0, 3, 2, 1));

		acceptButton.setLayout(footerTable.getCellBounds(1, 0, 1, 1, 0, ScreenHelper.scale(15), ScreenHelper.scale(10), ScreenHelper.scale(15)));
		cancelButton.setLayout(footerTable.getCellBounds(2, 0, 1, 1, ScreenHelper.scale(10), ScreenHelper.scale(15), 0, ScreenHelper.scale(15)));
	}

	//lays the popup out with the given size, centered on the screen
	public void centerInScreen(int width, int height) {
		// For a 1280x800 screen and a 600x400 popup, left is 640-300=340 and top is 400-200=200,
		// giving the rect from 340,200 to 940,600.
		int left=(ScreenHelper.screenWidth/2)-(width/2);
		int top=(ScreenHelper.screenHeight/2)-(height/2);
		setLayout(new Rect(left, top, (left+width), (top+height)));
	}
	
	public void setListener(ScaleBarcodePopupListener listener) {
		this.listener=listener;
	}
	
	public void setDatasource(List<BarcodeTemplate> barcodes) {
		// The grid shows the list as rows; any earlier selection was already cleared when the
		// popup last closed.
		barcodeListGrid.setDatasource(barcodes);
	}
	
	@Override	
	public void onCommand(int command, Object parameter) {			
		// selectedTemplate is reset after hiding, so Accept only reports a row clicked during
		// the current opening.
		switch (command) {
		case BUTTON_ACCEPT:
			// Accept with no row clicked notifies no one but still closes the popup.
			if(listener!=null && selectedTemplate!=null)
				listener.onScaleBarcodeSelected(this, selectedTemplate);
			break;
		}
		
		hide();
		selectedTemplate=null;
	}

	@Override
	public void onCellClick(Object sender, int rowIndex, Object data) {
		// Only BarcodeTemplate data is stored, and the last row clicked replaces any earlier
		// choice; rowIndex is ignored.
		if(data instanceof BarcodeTemplate)
			selectedTemplate=(BarcodeTemplate) data;
	}
}
