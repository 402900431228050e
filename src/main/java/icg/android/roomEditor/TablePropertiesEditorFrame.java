/*
 * Lays out the whole form once in the constructor, stacking rows by a running top offset, with the
 * orientation deciding whether two fields share a row. setData pushes a table element into every
 * field, and each field setter can also be called alone when one value changes. Combo clicks, the
 * Add button and grid callbacks are forwarded to the activity. The frame itself never edits the
 * element. The two loaded flags and coversByDefault are the only state kept here: they record what
 * was last shown, so a click knows whether to clear a value or open a selector.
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
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Form for a table's default price list, area, covers, minimum and maximum amounts and default
 * products. setActivity must be called before any click or grid callback arrives, because every
 * handler here calls into activity.
 */
public class TablePropertiesEditorFrame extends RelativeLayoutForm implements OnDefaultProductGridListener {
	/**
	 * Null until setActivity is called.
	 */
	private RoomEditorActivity activity;

	/**
	 * The combo ids are the values comboClick switches on, so each must differ from the others.
	 */
	private final int COMBO_PRICELIST = 5;
	private final int COMBO_AREA = 6;
	private final int COMBO_COVERS = 7;
	private final int COMBO_MIN_AMOUNT = 8;
	private final int COMBO_MAX_AMOUNT = 9;

	private final int LABEL_TITLE = 10;

	private final int BUTTON_ADD_DEFAULT_PRODUCT = 150;

	private final int TAB_PANEL = 180;
	private final int TAB = 181;

	private final int GRID_HEADER = 200;
	private final int GRID = 201;

	/**
	 * True while the combo shows a value. setPriceList and setArea set these flags, and comboClick
	 * reads them to choose between clearing and selecting.
	 */
	private boolean priceListLoaded = false;
	private boolean areaLoaded = false;
	/**
	 * The last covers value passed to setCoversByDefault, handed back to the activity when the
	 * covers combo is clicked.
	 */
	private int coversByDefault = 0;

	private FormComboBox comboPriceList, comboArea;

	private DefaultProductGridHeader gridHeader;
	private DefaultProductGrid grid;

	public TablePropertiesEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Positions here are in unscaled units for the plain add methods. The later ...Scaled
		// calls take pixels, so their arguments are wrapped in getScaled.
		int basicInset = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3 ? 20 : 30;
		int titleInset = ScreenHelper.isHorizontal ? 0 : 10;
		int currentTop = 20;

		addLabel(LABEL_TITLE, basicInset, currentTop, MsgCloud.getMessage("Properties") + " " + MsgCloud.getMessage("Table"), 700, FontType.BEBAS, titleInset + 40, 0xff70A965);
		currentTop += ScreenHelper.isHorizontal ? 43 : 53;

		// Dividing the screen width by the scale converts it to the same unscaled units, so the
		// line ends basicInset short of the right edge.
		addLine(1, basicInset, currentTop, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - basicInset, currentTop, 0xff999999);
		currentTop += ScreenHelper.isHorizontal ? 25 : 35;

		// Landscape: two columns of label and combo per row. Portrait: one per row.
		int comboWidth = ScreenHelper.isHorizontal ? 300 : 320;
		int labelOffset = ScreenHelper.isHorizontal ? 2 : 14;
		int rowHeight = ScreenHelper.isHorizontal ? 50 : 85;
		int firstLabelX = ScreenHelper.isHorizontal ? basicInset + 50 : basicInset + 5;
		int firstComboX = basicInset + (ScreenHelper.isHorizontal ? 205 : 350);
		// In landscape the second column sits at three and four times (basicInset + 205). With an
		// inset of 30 that puts the label at 705 and the combo at 940.
		int secondLabelX = ScreenHelper.isHorizontal ? (basicInset + 205) * 3 : firstLabelX;
		int secondComboX = ScreenHelper.isHorizontal ? (basicInset + 205) * 4 : firstComboX;

		addLabel(0, firstLabelX, currentTop + labelOffset, MsgCloud.getMessage("DefaultPriceList"), basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);
		comboPriceList = addComboBox(COMBO_PRICELIST, firstComboX, currentTop, comboWidth);
		comboPriceList.setOrientationMode();
		// Only portrait moves to a new row here. In landscape the area combo stays beside the
		// price list on the same row.
		if (!ScreenHelper.isHorizontal)
			currentTop += rowHeight;

		addLabel(0, secondLabelX, currentTop + labelOffset, MsgCloud.getMessage("Area"), basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);
		comboArea = addComboBox(COMBO_AREA, secondComboX, currentTop, comboWidth);
		comboArea.setOrientationMode();
		currentTop += rowHeight;

		addLabel(0, firstLabelX, currentTop + labelOffset, MsgCloud.getMessage("CoversByDefault"), basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);
		addComboBox(COMBO_COVERS, firstComboX, currentTop, comboWidth, false, true).setOrientationMode();
		currentTop += rowHeight;

		addLabel(0, firstLabelX, currentTop + labelOffset, MsgCloud.getMessage("MinimumAmount"), basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);
		addComboBox(COMBO_MIN_AMOUNT, firstComboX, currentTop, comboWidth, false, true).setOrientationMode();
		if (!ScreenHelper.isHorizontal)
			currentTop += rowHeight;

		addLabel(0, secondLabelX, currentTop + labelOffset, MsgCloud.getMessage("MaximumAmount"), basicInset + 300, FontType.SEGOE_CONDENSED, titleInset + 20, 0xff777777);
		addComboBox(COMBO_MAX_AMOUNT, secondComboX, currentTop, comboWidth, false, true).setOrientationMode();
		currentTop += ScreenHelper.isHorizontal ? 50 : 110;

		// The tab panel runs from currentTop to the screen bottom, minus a margin of 80 units in
		// landscape and 20 in portrait. In landscape at scale 1 with an inset of 30, currentTop is
		// 20+43+25+50+50+50 = 238, so on an 800-pixel-high screen tabHeight is 800 - 318 = 482.
		int tabHeight = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - ScreenHelper.getScaled(currentTop + 80) : ScreenHelper.screenHeight - ScreenHelper.getScaled(currentTop + 20);
		TabPanel tabPanel = addTabPanelScaled(TAB_PANEL, ScreenHelper.getScaled(30), ScreenHelper.getScaled(currentTop), ScreenHelper.screenWidth - ScreenHelper.getScaled(60), tabHeight);
		tabPanel.setOrientationMode();
		tabPanel.addTab(TAB, MsgCloud.getMessage("ProductsByDefault"), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 220 : 340));
		// Moves past the tab strip so the grid header sits inside the panel.
		currentTop += ScreenHelper.isHorizontal ? 40 : 70;

		int gridMargin = basicInset + 10;
		gridHeader = new DefaultProductGridHeader(context, attrs);
		addCustomView(GRID_HEADER, gridMargin, currentTop, gridHeader);
		gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(35));
		// The header is 35 units tall, so the separator goes right under it and the grid starts 5
		// units lower, at currentTop + 40.
		int lineTop = currentTop + 35;
		addLineScaled(0, ScreenHelper.getScaled(basicInset + 20), ScreenHelper.getScaled(lineTop), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(lineTop), 0xff999999);

		// The grid gets the tab height minus the room taken by the tab strip and the header. In
		// the landscape example above that is 482 - 90 = 392 pixels.
		int gridHeight = tabHeight - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 125);
		grid = new DefaultProductGrid(context, attrs);
		grid.setOnDefaultProductGridListener(this);
		addCustomView(GRID, gridMargin, currentTop + 40, grid);
		grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), gridHeight);

		int buttonRight = ScreenHelper.isHorizontal ? 160 : 240;
		int buttonLift = ScreenHelper.isHorizontal ? 55 : 95;
		int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 200);
		// The lift places the Add button above the tab panel's top edge, 15 units above it in
		// landscape and 25 in portrait, near the right side of the screen.
		addImageCaptionButtonScaled(BUTTON_ADD_DEFAULT_PRODUCT, ScreenHelper.screenWidth - ScreenHelper.getScaled(buttonRight), ScreenHelper.getScaled(currentTop - buttonLift), buttonWidth, MsgCloud.getMessage("Add"), 2).setOrientationMode();
	}

	public void setActivity(RoomEditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * element must not be null. The title takes the table's name.
	 */
	public void setData(RoomElement element, String priceList, String area) {
		// A null name shows as empty. Only the first "kitchen_" is removed, so kitchen_12 shows as
		// 12.
		String name = element.name == null ? "" : element.name.replaceFirst("kitchen_", "");
		setLabelValue(LABEL_TITLE, MsgCloud.getMessage("Properties") + "  " + MsgCloud.getMessage("Table") + " " + name);
		setPriceList(element.defaultPriceListId, priceList);
		setArea(element.areaId, area);
		setCoversByDefault(element.defaultNumberOfCovers);
		setMinAmount(element.getMinAmount());
		setMaxAmount(element.getMaxAmount());
		setDefaultProducts(element.getDefaultProducts());
	}

	/**
	 * An id of zero or less means no price list: the combo shows a search icon and empty text.
	 * Otherwise it shows a delete icon. priceListLoaded decides what comboClick does.
	 */
	public void setPriceList(int priceListId, String priceList) {
		if (priceListId <= 0) {
			comboPriceList.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
			priceListLoaded = false;
			// With no price list the passed name is ignored, whatever it holds.
			priceList = "";
		} else {
			comboPriceList.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			priceListLoaded = true;
		}
		setComboBoxValue(COMBO_PRICELIST, priceList);
	}

	/**
	 * Same rule as setPriceList: an id of zero or less clears the text and shows the search icon.
	 */
	public void setArea(int areaId, String area) {
		if (areaId <= 0) {
			comboArea.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
			areaLoaded = false;
			// The same applies to the area name: it is dropped when there is no area id.
			area = "";
		} else {
			comboArea.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			areaLoaded = true;
		}
		setComboBoxValue(COMBO_AREA, area);
	}

	public void setCoversByDefault(int covers) {
		this.coversByDefault = covers;
		// A zero or negative count shows as empty, but the raw value is still kept in
		// coversByDefault.
		setComboBoxValue(COMBO_COVERS, covers > 0 ? String.valueOf(covers) : "");
	}

	public void setMinAmount(BigDecimal amount) {
		setComboBoxValue(COMBO_MIN_AMOUNT, getAmountText(amount));
	}

	public void setMaxAmount(BigDecimal amount) {
		setComboBoxValue(COMBO_MAX_AMOUNT, getAmountText(amount));
	}

	/** Zero shows empty: the table has no such limit. */
	private static String getAmountText(BigDecimal amount) {
		// compareTo is used instead of equals, so a zero with any scale, such as 0.00, also shows
		// as empty.
		return amount == null || amount.compareTo(BigDecimal.ZERO) == 0 ? "" : DecimalUtils.getAmountAsString(amount, 2);
	}

	public void setDefaultProducts(List<DefaultRoomProduct> productList) {
		grid.setDatasource(productList);
	}

	@Override
	protected void comboClick(int comboId, int clickMode) {
		// clickMode 1 clears the value when one is loaded. Every other case opens the selector.
		switch (comboId) {
			case COMBO_PRICELIST:
				if (clickMode == 1 && priceListLoaded)
					activity.clearPriceList();
				else
					activity.showPriceListPopup();
				break;
			case COMBO_AREA:
				if (clickMode == 1 && areaLoaded)
					activity.clearArea();
				else
					activity.selectArea();
				break;
			case COMBO_COVERS:
				// The covers combo always opens its editor, starting from the last value shown.
				activity.changeNumberOfCovers(coversByDefault);
				break;
			case COMBO_MIN_AMOUNT:
				// Both amount combos always open their selectors. No clear-on-click mode applies
				// to them.
				activity.selectMinimumAmount();
				break;
			case COMBO_MAX_AMOUNT:
				activity.selectMaximumAmount();
				break;
		}
	}

	@Override
	protected void buttonClick(int buttonId) {
		// Any other button id is ignored.
		if (buttonId == BUTTON_ADD_DEFAULT_PRODUCT)
			activity.showProductList();
	}

	@Override
	public void onEditCell(DefaultRoomProduct defaultRoomProduct, int column) {
		// Only the units column (102) opens an editor.
		if (column == 102)
			activity.showDefaultProductUnitsInput(defaultRoomProduct);
	}

	@Override
	public void onProductByCoverClick(DefaultRoomProduct defaultRoomProduct, boolean productByCover) {
		activity.setDefaultProductByCover(defaultRoomProduct, productByCover);
	}

	@Override
	public void onGridButtonClick(DefaultRoomProduct defaultRoomProduct, int buttonId) {
		// Only the delete button (120) acts.
		if (buttonId == 120)
			activity.deleteDefaultRoomProduct(defaultRoomProduct);
	}

	/**
	 * Only the grid is redrawn. The combos and labels change only through their own setters.
	 */
	public void refresh() {
		grid.refresh();
	}
}
