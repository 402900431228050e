/*
 * Builds the room properties form: a title, a price-list combo, a service-type combo, and a tab
 * holding a grid of default products with an Add button, positioned differently in landscape and
 * portrait. The activity fills the controls through the setters, and this frame forwards combo
 * clicks, button clicks and grid events back to the RoomEditorActivity given to setActivity. Every
 * handler dereferences that activity, so setActivity must be called before the user can interact.
 * The two loaded flags link each combo's icon to what its click does: the delete icon clears the
 * value, the zoom icon opens a selector.
 */
package icg.android.roomEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.roomEditor.defaultProductGrid.DefaultProductGrid;
import icg.android.roomEditor.defaultProductGrid.DefaultProductGridHeader;
import icg.android.roomEditor.defaultProductGrid.OnDefaultProductGridListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;

import java.util.List;

public class RoomPropertiesEditorFrame extends RelativeLayoutForm implements OnDefaultProductGridListener {
	private RoomEditorActivity activity;
	
	/**
	 * Control ids passed to the add* helpers and matched again in comboClick and buttonClick, so
	 * each must stay distinct.
	 */
	private final int COMBO_PRICELIST = 5;
	private final int COMBO_SERVICE_TYPE = 6;
	
	private final int LABEL_TITLE = 10;
	
	private final int BUTTON_ADD_DEFAULT_PRODUCT = 150;
	
	private final int TAB_PANEL = 180;
	private final int TAB = 181;
	
	private final int GRID_HEADER = 200;
	private final int GRID = 201;
	
	/**
	 * Set only by setPriceList and setServiceType, and read by comboClick to choose between
	 * clearing and selecting.
	 */
	private boolean priceListLoaded = false;
	private boolean serviceTypeLoaded = false;
	
	private FormComboBox comboShop, comboServiceType;

	private DefaultProductGridHeader gridHeader;
	private DefaultProductGrid grid;
	
	public RoomPropertiesEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Left margin in unscaled units: 20 on 4:3 screens, 30 otherwise.
		int basicInset;
		switch (ScreenHelper.screenResolution) {
		case RES4_3:
			basicInset = 20;
			break;
		default:
			basicInset = 30;
			break;
		}
		
		int titleInset;
		if (ScreenHelper.isHorizontal)
			titleInset=0;
		else
			titleInset=10;
		
		// Running vertical position in unscaled units, advanced by orientation-dependent gaps; the
		// *Scaled calls below receive it through ScreenHelper.getScaled, while the other add*
		// calls receive it raw.
		int currentTop = 20;
		
		String title = MsgCloud.getMessage("Properties") + " " + MsgCloud.getMessage("Room");
		addLabel(LABEL_TITLE, basicInset, currentTop, title, 700, FontType.BEBAS, titleInset+40, 0xff70A965);
		
		if (ScreenHelper.isHorizontal)
			currentTop += 43;
		else
			currentTop += 53;
		
		// Screen width is divided by the scale to convert pixels into the same unscaled units as
		// basicInset, so the line ends one inset from the right edge.
		addLine(1, basicInset, currentTop, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - basicInset, currentTop, 0xff999999);			
		
		if (ScreenHelper.isHorizontal)
			currentTop += 25;
		else
			currentTop += 35;
			
		int comboWidth, labelReference, labelOffset;
		if (ScreenHelper.isHorizontal) {
			labelReference = basicInset + 50;
			comboWidth = 300;
			labelOffset = 2;
		}
		else {
			labelReference = basicInset + 5;
			comboWidth = 320;
			labelOffset = 14;
		}
		
		title = MsgCloud.getMessage("DefaultPriceList");
		addLabel(0, labelReference, currentTop + labelOffset, title, basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);	
		// In landscape both combos share one row, because currentTop grows by 0 below; in portrait
		// the service-type row sits 85 lower.
		comboShop = addComboBox(COMBO_PRICELIST, basicInset + (ScreenHelper.isHorizontal ? 205 : 350), currentTop, comboWidth);
		comboShop.setOrientationMode();

		if (ScreenHelper.isHorizontal)
			currentTop += 0;
		else
			currentTop += 85;
		
		// Worked example with basicInset 30: in landscape the service-type label sits at
		// (30+205)*3 = 705 and its combo at (30+205)*4 = 940; in portrait the label is at 35 and
		// the combo at 380, directly under the price-list row.
		if (ScreenHelper.isHorizontal)
			labelReference = (basicInset + 205) * 3;
		else
			labelReference = (basicInset + 5) * 1;
		
		title = MsgCloud.getMessage("DefaultServiceType");
		addLabel(0, labelReference, currentTop + labelOffset, title, basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);	
		
		if (ScreenHelper.isHorizontal)
			labelReference = basicInset + 205;
		else
			labelReference = basicInset + 350;
			
		if (ScreenHelper.isHorizontal) 
			comboWidth = 300;
		else
			comboWidth = 320;
		
		if (ScreenHelper.isHorizontal)
			labelReference = labelReference * 4;
		else
			labelReference = labelReference * 1;
		
		comboServiceType = addComboBox(COMBO_SERVICE_TYPE, labelReference, currentTop, comboWidth);
		comboServiceType.setOrientationMode();
		
		if (ScreenHelper.isHorizontal)
			currentTop += 50;
		else
			currentTop += 110;
		
		int tabHeight;		
		// Landscape uses a fixed scaled height of 540; portrait fills the screen from currentTop
		// down, leaving 20 units at the bottom.
		if (ScreenHelper.isHorizontal)
			tabHeight = ScreenHelper.getScaled(540);
		else
			tabHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(currentTop + 20);
		
		TabPanel tabPanel = addTabPanelScaled(TAB_PANEL, ScreenHelper.getScaled(30), ScreenHelper.getScaled(currentTop), ScreenHelper.screenWidth - ScreenHelper.getScaled(60), tabHeight);
		tabPanel.setOrientationMode();
		
		int tabWidth;
		if (ScreenHelper.isHorizontal)
			tabWidth = 220;
		else
			tabWidth = 340;
		
		tabWidth = ScreenHelper.getScaled(tabWidth);
		tabPanel.addTab(TAB, MsgCloud.getMessage("ProductsByDefault"), tabWidth);
		
		if (ScreenHelper.isHorizontal)
			currentTop += 40;
		else
			currentTop += 70;

		int gridMargin = basicInset + 10;
		gridHeader = new DefaultProductGridHeader(context, attrs);					
		addCustomView(GRID_HEADER, gridMargin, currentTop, gridHeader);		
		gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(35));
		// The separator sits just under the 35-unit-high grid header.
		int lineTop = currentTop + 35;

		addLineScaled(0, ScreenHelper.getScaled(basicInset + 20), ScreenHelper.getScaled(lineTop), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(lineTop), 0xff999999);
		
		int gridHeight;		
		// In portrait the grid takes the rest of the screen below its top (currentTop + 40),
		// keeping an extra 85 units free at the bottom.
		if (ScreenHelper.isHorizontal)
			gridHeight = ScreenHelper.getScaled(400);
		else
			gridHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(currentTop + 85 + 40);
		
		grid = new DefaultProductGrid(context, attrs);
		grid.setOnDefaultProductGridListener(this);
		addCustomView(GRID, gridMargin, currentTop + 40, grid);			
		grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), gridHeight);		
		
		// The Add button is placed from the right edge at screenWidth minus 160 or 240 scaled
		// units. It is raised 55 or 95 units above currentTop so it lines up with the tab row, and
		// tabWidth is reused as its width (130 or 200).
		if (ScreenHelper.isHorizontal)
			labelReference = 160;
		else
			labelReference = 240;
		
		if (ScreenHelper.isHorizontal)
			titleInset = 55;
		else
			titleInset = 95;
		
		if (ScreenHelper.isHorizontal)
			tabWidth = 130;
		else
			tabWidth = 200;
		
		tabWidth = ScreenHelper.getScaled(tabWidth);
		addImageCaptionButtonScaled(BUTTON_ADD_DEFAULT_PRODUCT, ScreenHelper.screenWidth  - ScreenHelper.getScaled(labelReference), ScreenHelper.getScaled(currentTop - titleInset), tabWidth, MsgCloud.getMessage("Add"), 2).setOrientationMode();		
	}

	public void setActivity(RoomEditorActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * An id of zero or below means no price list: the zoom icon is shown, the flag is cleared, and
	 * the caller's text is replaced by an empty string. Any positive id shows the delete icon
	 * instead.
	 */
	public void setPriceList(int priceListId, String priceList) {
		if (priceListId <= 0) {
			comboShop.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
			priceListLoaded = false;
			priceList = "";
		} else {
			comboShop.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			priceListLoaded = true;
		}

		setComboBoxValue(COMBO_PRICELIST, priceList);
	}
	
	/**
	 * Same rules as setPriceList, applied to the service-type combo and its flag.
	 */
	public void setServiceType(int serviceTypeId, String serviceType) {
		if (serviceTypeId <= 0) {
			comboServiceType.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
			serviceTypeLoaded = false;
			serviceType = "";
		} else {
			comboServiceType.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			serviceTypeLoaded = true;
		}

		setComboBoxValue(COMBO_SERVICE_TYPE, serviceType);
	}
	
	/**
	 * Room carries only the ids, so the display names come in separately. The room must not be
	 * null.
	 */
	public void setData(Room room, String priceList, String serviceType) {
		setRoomName(room.getName());
		
		setPriceList(room.defaultPriceListId, priceList);
		setServiceType(room.defaultServiceTypeId, serviceType);
		setDefaultProducts(room.getDefaultProducts());		
	}
	
	public void setDefaultProducts(List<DefaultRoomProduct> productList) {
		grid.setDatasource(productList);		
	}
	
	/**
	 * A null or empty name falls back to the localized word for room.
	 */
	public void setRoomName(String roomName) {
		if (roomName == null || roomName.isEmpty())
			roomName = MsgCloud.getMessage("Room");
		
		setLabelValue(LABEL_TITLE, MsgCloud.getMessage("Properties") + "  " + roomName);
	}
	
	public void addNewDefaultProduct(DefaultRoomProduct defaultRoomProduct) {
		grid.addNewDefaultProduct(defaultRoomProduct);
	}
	
	/**
	 * clickMode 1 clears an already loaded value, or opens the selector if none is loaded; every
	 * other click mode always opens the selector.
	 */
	@Override
	protected void comboClick(int comboId, int clickMode) {
		switch (comboId) {
			case COMBO_PRICELIST:
				if (clickMode == 1) {
					if (priceListLoaded) {
						activity.clearPriceList();
					}
					else {
						activity.showPriceListPopup();	
					}
				} else
					activity.showPriceListPopup();
				break;
			case COMBO_SERVICE_TYPE :
				if (clickMode == 1) {
					if (serviceTypeLoaded) 
						activity.clearServiceType();
					else
						activity.showDefaultServiceTypeSelector();
				} else
					activity.showDefaultServiceTypeSelector();
				break;
		}
	}
	
	@Override
	protected void buttonClick(int buttonId) {
		switch (buttonId) {
			case BUTTON_ADD_DEFAULT_PRODUCT:
				activity.showProductList();
				break;
		}
	}

	/**
	 * Only the units column (102) reacts; edits in other columns are ignored.
	 */
	@Override
	public void onEditCell(DefaultRoomProduct defaultRoomProduct, int column) {
		switch (column) {
			// units column
			case 102:
				activity.showDefaultProductUnitsInput(defaultRoomProduct);
				break;
		}
	}

	@Override
	public void onProductByCoverClick(DefaultRoomProduct defaultRoomProduct,	boolean productByCover) {
		activity.setDefaultProductByCover(defaultRoomProduct, productByCover);		
	}

	/**
	 * Only the delete button (120) is handled; other grid button ids do nothing.
	 */
	@Override
	public void onGridButtonClick(DefaultRoomProduct defaultRoomProduct, int buttonId) {
		switch (buttonId) {
			// delete button
			case 120:
				activity.deleteDefaultRoomProduct(defaultRoomProduct);
				break;
		}		
	}

	/**
	 * Asks the grid to redraw its current datasource.
	 */
	public void refresh(){
		grid.refresh();
	}
}
