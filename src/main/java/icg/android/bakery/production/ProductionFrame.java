/*
 * Builds and drives a two-pane production screen. The left pane holds a menu, a date and status
 * toolbar, and a grid of productions. The right pane shows the selected production's details, its
 * component lines and a start/finish button, with modal popups and a shared numeric keyboard above
 * both panes. A controller pushes data in through the IProductionFrame methods, while grid clicks,
 * commands, popup choices and keyboard results are translated here and forwarded to the
 * ProductionFrameListener. setLayout must run after construction to size and place the children,
 * and setListener must be called before any grid click, team choice or keyboard result, since
 * those paths call the listener without a null check.
 */
package icg.android.bakery.production;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTypefaceSpan;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.template.StartButtonTemplate;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.production.componentsGrid.ComponentsGrid;
import icg.android.bakery.production.componentsGrid.ComponentsGridHeader;
import icg.android.bakery.production.componentsToolbar.ComponentsToolbar;
import icg.android.bakery.production.model.IProductionFrame;
import icg.android.bakery.production.model.ProductionFilter;
import icg.android.bakery.production.printLabelPopup.PrintLabelPopup;
import icg.android.bakery.production.productionFinishPopup.ProductionFinishPopup;
import icg.android.bakery.production.productionGrid.ProductionGrid;
import icg.android.bakery.production.productionMenu.ProductionMenu;
import icg.android.bakery.production.productionMenu.ProductionMenuListener;
import icg.android.bakery.production.productionTeamPopup.ProductionTeamPopup;
import icg.android.bakery.production.productionToolbar.ProductionToolbar;
import icg.android.bakery.production.productionToolbar.ProductionToolbarListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

public class ProductionFrame extends RelativeLayout implements IProductionFrame, ProductionMenuListener, GridViewerListener, CommandListener, OnOptionsPopupListener, ProductionToolbarListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener {
    /**
     * Full-screen rectangle built in setLayout and used as the keyboard popup's area.
     */
    private Rect bounds;
    ProductionFrameListener listener;
	/**
	 * Shared with the start button; setCurrentProductionView recolours this template rather than
	 * the button, so the colour change reaches the button through it.
	 */
	final StartButtonTemplate startButtonTemplate = new StartButtonTemplate();
	/**
	 * Appended to the stock caption; it starts empty so the caption and its span offsets work
	 * before setWarehouseName is called.
	 */
	public String warehouseName = "";

	CustomBackground leftBackground, rightBackground;
	ProductionMenu productionMenu;
	ProductionToolbar productionToolbar;
	ProductionGrid productionGrid;
	ComponentsToolbar componentsToolbar;
	CustomLabelView componentNameLabel;
	CustomLabelView unitsAndDocumentLabel;
	CustomLabelView startProductionDateLabel;
	CustomLabelView stockAndWarehouseLabel;
	CustomLabelView employeeLabel;
	ComponentsGridHeader componentsGridHeader;
	ComponentsGrid componentsGrid;
	CustomButton startProductionButton;

	/**
	 * Children are drawn in the order they are added, so views added from here on sit above both
	 * panes; this dim layer comes before the popups, so it covers the content but not them.
	 */
	private final ModalBackground modalBackground;
	public ProductionTeamPopup productionTeamPopup;
	public PrintLabelPopup printLabelPopup;
	public final ProductionFinishPopup productionFinishPopup;
	private final NumericKeyboard keyboard;
	public final KeyboardPopup keyboardPopup;
	private final MessageBox messageBox;

	/**
	 * Creates every child once and wires each interactive one back to this frame as its listener;
	 * sizes and positions are left to setLayout.
	 */
	public ProductionFrame(Context context) {
		super(context);
		setBackgroundColor(0xFFEFEFEF);

		leftBackground = new CustomBackground(context);
		leftBackground.setBackColor(Color.WHITE);
		leftBackground.setBorderColor(Color.WHITE);
		leftBackground.setBorderRadius(ScreenHelper.scale(15));
		this.addView(leftBackground);

		rightBackground = new CustomBackground(context);
		rightBackground.setBackColor(Color.WHITE);
		rightBackground.setBorderColor(Color.WHITE);
		rightBackground.setBorderRadius(ScreenHelper.scale(15));
		this.addView(rightBackground);

		this.productionMenu = new ProductionMenu(context);
		this.productionMenu.setListener(this);
		this.addView(productionMenu);

		this.productionToolbar = new ProductionToolbar(context);
		this.productionToolbar.setListener(this);
		this.addView(productionToolbar);

		this.productionGrid = new ProductionGrid(context);
		this.productionGrid.setListener(this);
		this.addView(productionGrid);

		this.componentsToolbar = new ComponentsToolbar(context);
		this.componentsToolbar.setListener(this);
		this.addView(componentsToolbar);

		this.componentNameLabel = new CustomLabelView(context);
		this.componentNameLabel.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace()).setTextAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(18)).setTextColor(Color.BLACK);
		this.addView(componentNameLabel);

		this.unitsAndDocumentLabel = new CustomLabelView(context);
		this.unitsAndDocumentLabel.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace()).setTextAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(13)).setTextColor(Color.BLACK);
		this.addView(unitsAndDocumentLabel);

		this.startProductionDateLabel = new CustomLabelView(context);
		this.startProductionDateLabel.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace()).setTextAlignment(Alignment.RIGHT).setTextSize(ScreenHelper.scale(13)).setBold(false).setTextColor(Color.BLACK);
		this.addView(startProductionDateLabel);

		this.stockAndWarehouseLabel = new CustomLabelView(context);
		this.stockAndWarehouseLabel.setTypeface(CustomTypeFace.getPoppinsLightTypeFace()).setTextAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(13)).setBold(false).setTextColor(Color.BLACK);
		this.addView(stockAndWarehouseLabel);

		this.employeeLabel = new CustomLabelView(context);
		this.employeeLabel.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace()).setTextAlignment(Alignment.RIGHT).setTextSize(ScreenHelper.scale(13)).setBold(false).setTextColor(Color.BLACK);
		this.addView(employeeLabel);

		this.componentsGridHeader = new ComponentsGridHeader(context);
		this.addView(componentsGridHeader);
		this.componentsGrid = new ComponentsGrid(context);
		this.componentsGrid.setListener(this);
		this.addView(componentsGrid);
		
		this.startProductionButton = new CustomButton(context);
		this.startProductionButton.setTemplate(startButtonTemplate);
		this.startProductionButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_ico_play));
		// The button starts in start-production form; setCurrentProductionView later switches its
		// image, colour, command and text by production state.
		this.startProductionButton.setText(MsgCloud.getMessage("StartProduction").toUpperCase());
		// start production command
		this.startProductionButton.setCommandId(46);
		this.startProductionButton.setListener(this);
		this.addView(startProductionButton);

		modalBackground = new ModalBackground(context, null);
		modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		modalBackground.setVisibility(View.INVISIBLE);
		this.addView(modalBackground);

		this.productionTeamPopup = new ProductionTeamPopup(context);
		this.productionTeamPopup.setOnOptionsPopupListener(this);
		this.addView(productionTeamPopup);

		this.printLabelPopup = new PrintLabelPopup(context);
		this.printLabelPopup.setListener(this);
		this.addView(printLabelPopup);

		this.productionFinishPopup = new ProductionFinishPopup(context);
		this.productionFinishPopup.setListener(this);
		this.addView(productionFinishPopup);

		// Added after the finish popup so it is drawn over it when docked beside it in
		// showProductionFinishPopup.
		this.keyboard = new NumericKeyboard(context, null);
		this.keyboard.setId(Utils.generateViewId());
		this.keyboard.setOnSoftKeyClickedListener(this);
		this.addView(keyboard);

		this.keyboardPopup = new KeyboardPopup(context, null);
		this.keyboardPopup.setId(Utils.generateViewId());
		// With auto-hide off the popup stays open after a result, so onKeyboardPopupResult closes
		// it itself through hideKeyboard.
		this.keyboardPopup.setAutoHideOnResult(false);
		this.keyboardPopup.setOnKeyboardPopupEventListener(this);
		this.addView(keyboardPopup);

		// Added last so it is drawn above every other child, popups included.
		messageBox = new MessageBox(context, null);
		this.addView(messageBox);
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		messageBox.hide();
	}

	@Override
	public void setWarehouseName(String warehouseName) {
		// Must not be null: setCurrentProductionView concatenates it and reads its length for span
		// offsets.
		this.warehouseName = warehouseName;
	}

	@Override
	public void setLayout(int width, int height) {
		// bounds
		LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
		// Null while the frame has no parent; then only the children are laid out.
		if (layoutParams != null) {
			layoutParams.setMargins(0, 0, 0, 0);
			layoutParams.width = width;
			layoutParams.height = height;
		}

		int verticalMargin = ScreenHelper.scale(1);

		// Outer grid: a 57% left column, a one-unit scaled divider column and a right column
		// taking the rest; rows of 60 and 80 scaled units, then a fill row.
		CustomTable table = new CustomTable();
		table.addPercentageColumn(57, 0, 0).addColumn(verticalMargin, 0,0).addFillColumn(0, 0);
		table.addRow(ScreenHelper.scale(60), 0, 0) .addRow(ScreenHelper.scale(80), 0, 0).addFillRow(0, 0);
		table.calculateLayout(width, height);

		// The menu spans all three columns of the top row.
		productionMenu.setLayout(table.getCellBounds(0, 0, 3, 1));
		// Each background covers its column's toolbar row and fill row, with a smaller inset on
		// the side facing the divider.
		leftBackground.setLayout(table.getCellBounds(0, 1, 1, 2, ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(5), ScreenHelper.scale(10)));
		rightBackground.setLayout(table.getCellBounds(2, 1, 1, 2, ScreenHelper.scale(5), ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(10)));

		productionToolbar.setLayout(table.getCellBounds(0, 1, 1, 1, ScreenHelper.scale(10), ScreenHelper.scale(10)));
		productionGrid.setLayout(table.getCellBounds(0,2,1,1, ScreenHelper.scale(20), 0,ScreenHelper.scale(20),ScreenHelper.scale(20)));

		componentsToolbar.setLayout(table.getCellBounds(2,1,1,1, ScreenHelper.scale(16),ScreenHelper.scale(10),ScreenHelper.scale(20),ScreenHelper.scale(5)));

		// el detalle es más complicado, igual hay que subir la grilla un poco
		Rect rect1 = table.getCellBounds(2,2,1,1);
		// The detail area is the right column's fill row, trimmed on the right and pulled 26
		// scaled units up into the toolbar row.
		rect1.right -= ScreenHelper.scale(10);
		rect1.top -= ScreenHelper.scale(26);

		CustomTable table2 = new CustomTable();
		// Inner grid: a 60% column for the left-aligned labels and a fill column for the
		// right-aligned date and employee labels; rows hold the name, two info lines, the
		// components header, the filling component grid and a 72-unit button row.
		table2.addPercentageColumn(60, ScreenHelper.scale(25), ScreenHelper.scale(35)).addFillColumn(0, ScreenHelper.scale(10));
		table2.addRow(ScreenHelper.scale(35), 0, 0) .addRow(ScreenHelper.scale(26), ScreenHelper.scale(-11), 0)
				.addRow(ScreenHelper.scale(26), ScreenHelper.scale(-22), 0)
				.addRow(ScreenHelper.scale(38), ScreenHelper.scale(-11), 0)
				.addFillRow(ScreenHelper.scale(-11), 0)
				.addRow(ScreenHelper.scale(72), 0, ScreenHelper.scale(16));
		table2.calculateLayout(rect1);

		componentNameLabel.setLayout(table2.getCellBounds(0, 0, 2, 1));
		unitsAndDocumentLabel.setLayout(table2.getCellBounds(0,1,1,1));
		stockAndWarehouseLabel.setLayout(table2.getCellBounds(0,2,1,1));
		startProductionDateLabel.setLayout(table2.getCellBounds(1, 1,1,1, ScreenHelper.scale(10), 0));
		employeeLabel.setLayout(table2.getCellBounds(1, 2,1,1, ScreenHelper.scale(10), 0));
		componentsGridHeader.setLayout(table2.getCellBounds(0, 3,2,1));

		componentsGrid.setLayout(table2.getCellBounds(0, 4,2,1));

        startProductionButton.setLayout(table2.getCellBounds(0, 5, 2, 1, ScreenHelper.scale(-15), ScreenHelper.scale(15), ScreenHelper.scale(-5), 0));

		// Covers the whole screen, not just this frame, so the keyboard popup is placed in screen
		// terms.
		bounds = new Rect(0,0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);

		// Popups are sized and centred once here; the finish popup's resulting margins later
		// anchor the docked keyboard.
		productionFinishPopup.centerInScreen(ScreenHelper.scale(400), ScreenHelper.scale(290));
		printLabelPopup.centerInScreen(ScreenHelper.scale(650), ScreenHelper.scale(535));
		productionTeamPopup.centerInScreen();

		keyboard.setDefaultLayout();

		// Both keyboards start hidden; the popup defaults to the units type until a show call
		// picks another.
		keyboard.setVisibility(View.INVISIBLE);
		keyboardPopup.setLayout(bounds);
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
		keyboardPopup.setVisibility(View.INVISIBLE);
	}

	public void setListener(ProductionFrameListener listener) {
		this.listener = listener;
	}

	public void setConnectionStatus(boolean isConnected) {
		this.productionMenu.setConnectionStatus(isConnected);
	}

	/**
	 * Dims the screen, shows the finish popup for the production and docks the shared keyboard on
	 * the popup's right edge: with leftMargin 300 and width 400 the keyboard's x is 700, and its
	 * top sits 2 scaled units above the popup's. requestLayout applies the new margins.
	 */
	@Override
	public void showProductionFinishPopup(Production production) {
		modalBackground.show();
		productionFinishPopup.setProduct(production);
		productionFinishPopup.show();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productionFinishPopup.getLayoutParams();

		int x = params.leftMargin + params.width;
		int y = params.topMargin - ScreenHelper.scale(2);
		keyboard.setMargins(x, y);
		keyboard.setVisibility(View.VISIBLE);

		this.requestLayout();
	}

	/**
	 * Removes the dimming layer and the docked keyboard.
	 */
	@Override
	public void hideProductionFinishPopup() {
		modalBackground.hide();
		keyboard.setVisibility(View.INVISIBLE);
	}

	/**
	 * The list must not be null. A non-empty list selects its first row; an empty one leaves the
	 * right pane blank and its buttons hidden.
	 */
	public void setProductionList(List<Production> productionList) {
		productionGrid.setDatasource(productionList);

		if (!productionList.isEmpty())
			productionGrid.selectFirstRow();
		else {
			// si no hay producciones, se limpian los componentes ubicados a la derecha
			componentNameLabel.clear();
			unitsAndDocumentLabel.clear();
			stockAndWarehouseLabel.clear();
			startProductionDateLabel.clear();
			employeeLabel.clear();
			componentsToolbar.setEnabled(false);
			componentsGridHeader.setVisibility(View.INVISIBLE);
			componentsGrid.clear();
			startProductionButton.setVisibility(View.INVISIBLE);
			componentsToolbar.hideStopButton();
		}
	}

	/**
	 * A null production returns early and leaves the previous details on screen. Otherwise it
	 * fills the labels, feeds the production's lines to the component grid and picks the button by
	 * state: finished hides it and the stop button, started shows an orange finish button with the
	 * stop button, and any other state shows a green start button.
	 */
	@Override
	public void setCurrentProductionView(Production production) {
		if (production == null)
			return;

		productionGrid.invalidate();
		componentNameLabel.setCaption(production.productName);
		unitsAndDocumentLabel.setCaption(production.getUnitsAndDocument());

		String prefix = MsgCloud.getMessage("Stock") +" ";
		String bulletAndPrefix = "  |  " + MsgCloud.getMessage("Warehouse") +" ";

		String stockQty = production.getStock();
		String stock = prefix + stockQty + bulletAndPrefix + warehouseName;

		SpannableString spannableCaption = new SpannableString(stock);
		// The caption is prefix, quantity, separator and warehouse, with light type on the two
		// fixed parts and medium type on the two values. With a 6-character prefix, quantity "12",
		// a 15-character separator and warehouse "Main", the spans are light 0–6, medium 6–8,
		// light 8–23 and medium 23–27, covering all 27 characters without overlap.
		int fromIndex = 0;
		int toIndex = fromIndex + prefix.length();
		spannableCaption.setSpan(new CustomTypefaceSpan(CustomTypeFace.getPoppinsLightTypeFace()), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		fromIndex = toIndex + stockQty.length();
		toIndex = fromIndex + bulletAndPrefix.length();
		spannableCaption.setSpan(new CustomTypefaceSpan(CustomTypeFace.getPoppinsLightTypeFace()), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		fromIndex = prefix.length();
		toIndex = fromIndex + stockQty.length();
		spannableCaption.setSpan(new CustomTypefaceSpan(CustomTypeFace.getPoppinsMediumTypeFace()), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		fromIndex = fromIndex + stockQty.length() + bulletAndPrefix.length();
		toIndex = fromIndex + warehouseName.length();
		spannableCaption.setSpan(new CustomTypefaceSpan(CustomTypeFace.getPoppinsMediumTypeFace()), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.stockAndWarehouseLabel.setSpannableCaption(spannableCaption);

		this.startProductionDateLabel.setCaption(production.startDate);
		this.employeeLabel.setCaption(production.sellerName);

		componentsToolbar.setState(production);
		componentsGridHeader.setVisibility(View.VISIBLE);
		// Started and finished productions both switch the header and grid to production mode;
		// only productions in neither state stay out of it.
		componentsGridHeader.setInProductionMode(production.isFinished || production.isStarted);
		componentsGrid.setInProductionMode(production.isFinished || production.isStarted);
		componentsGrid.setDatasource(production.productionLines);

		if (production.isFinished) {
			 // ya se procesó
			startProductionButton.setVisibility(View.INVISIBLE);
			componentsToolbar.hideStopButton();
		}
		else if (production.isStarted) {
			startProductionButton.setVisibility(View.VISIBLE);
			startProductionButton.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_ico_finish));
			startProductionButton.setImageWidth(ScreenHelper.scale(14));
			startButtonTemplate.setBackgroundColor(0xFFFF9501);
			// finish production command
			startProductionButton.setCommandId(47);
			startProductionButton.setText(MsgCloud.getMessage("FinishProduction"));
			componentsToolbar.showStopButton();
		}
		else {
			startProductionButton.setVisibility(View.VISIBLE);
			startProductionButton.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_ico_play));
			startProductionButton.setImageWidth(ScreenHelper.scale(11));
			startButtonTemplate.setBackgroundColor(0xFF9ABF58);
			// start production command
			startProductionButton.setCommandId(46);
			startProductionButton.setText(MsgCloud.getMessage("StartProduction"));
			componentsToolbar.hideStopButton();
		}
	}

	/**
	 * The selected line is not used; the grid is only redrawn.
	 */
	@Override
	public void refreshComponentsGrid(ProductionLine selectedProductionLine) {
		componentsGrid.invalidate();
	}

	/**
	 * Copies the filter's team, date, and each status flag with its count into the menu and
	 * toolbar.
	 */
	@Override
	public void refreshCurrentFilterView(ProductionFilter filter) {
		this.productionMenu.setProductionTeam(filter.productionTeam);

		String currentDate = DateUtils.getDateAsString(filter.date);
		this.productionToolbar.setDate(currentDate);
		this.productionToolbar.setPendingFilter(filter.showPending, filter.pendingCount);
		this.productionToolbar.setRunningFilter(filter.showRunning, filter.runningCount);
		this.productionToolbar.setFinishedFilter(filter.showFinished, filter.finishedCount);
	}

	/**
	 * Runs on the UI thread through the hosting Activity, so it may be called from a background
	 * thread; the context must be an Activity or the cast fails.
	 */
	@Override
	public void showPrintLabelPopup(final Production currentProduction, final LabelDesignList datasource, final LabelProductData initialData) {
		((Activity)  getContext()).runOnUiThread(() -> {
            printLabelPopup.setProduct(currentProduction);
            printLabelPopup.setLabelsDatasource(datasource);
            printLabelPopup.setLabelProductData(initialData);
            printLabelPopup.show();
        });
	}

	/**
	 * Unlike the units keyboards, this keeps the keyboard's current layout and sets no starting
	 * value.
	 */
	@Override
	public void showKeyboardForLabelCopies() {
		if (!keyboardPopup.isVisible())
			keyboardPopup.show(KeyboardPopupType.LABELS);

		keyboard.show();
	}

    /**
     * Opens the popup in colour-and-size units mode only if it is hidden, and starts the value at
     * 1.
     */
    @Override
    public void showKeyboardForNewProductionUnits() {
        if (!keyboardPopup.isVisible())
            keyboardPopup.show(KeyboardPopupType.COLOR_AND_SIZE_UNITS);

        keyboard.setDefaultLayout();
        keyboard.show();

        keyboardPopup.setDefaultValue(1);
    }

	/**
	 * Also resets the selected column of both grids to 0.
	 */
	@Override
	public void hideKeyboard() {
		keyboard.hide();
		keyboardPopup.hide();

		productionGrid.setSelectedColumn(0);
		componentsGrid.setSelectedColumn(0);
	}

	/**
	 * Posted to the UI thread, as in showPrintLabelPopup.
	 */
	@Override
	public void setLabelDesign(final LabelDesign design) {
		((Activity)  getContext()).runOnUiThread(() -> printLabelPopup.setLabelDesign(design));
	}

	@Override
	public void setLabelDataProvider(LabelDataProvider provider) {
		printLabelPopup.setLabelDataProvider(provider);
	}

	@Override
	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the frame's space in its parent's layout.
	 */
	@Override
	public void hide() {
		this.setVisibility(View.GONE);
	}

	/**
	 * Commands from the toolbars and start button arrive here with their source and are passed on
	 * unchanged; they are dropped while no listener is set.
	 */
	@Override
	public void onCommand(int commandId, Object source) {
		if (listener != null)
			listener.onCommand(commandId, source);
	}

	@Override
	public void onDateSelection(int dateOption, boolean isDateFilter, boolean shouldScrollToDateFilter) {
		if (listener != null)
			listener.onDateSelection(dateOption, isDateFilter, shouldScrollToDateFilter);
	}

	/**
	 * source must not be null. In the production grid, cell 2 opens the units keyboard with the
	 * row's units unless the production is running (started but not finished); a running row or
	 * any other cell closes the keyboard, and the selection is then reported in every case. In the
	 * component grid the line is reported first, then batch input is requested for cell 4 on lines
	 * that use batches.
	 */
	@Override
	public void onCellClick(Object source, int cellId, Object rowData) {
		if (source.equals(productionGrid)) {
			if (rowData instanceof Production) {
				Production selectedProduction = (Production) rowData;
				// units column
				if (cellId == 2) {
					if (selectedProduction.isStarted && !selectedProduction.isFinished)
						hideKeyboard();
					else
						showKeyboardForUnits(selectedProduction.units);
				}
				else
					hideKeyboard();

				this.listener.onProductionSelected(selectedProduction);
			}
		}
		else if (source.equals(componentsGrid)) {
			if (rowData instanceof ProductionLine) {
				ProductionLine selectedProductionLine = (ProductionLine) rowData;
				this.listener.onProductionLineSelected(selectedProductionLine);
				// batch column
				if (cellId == 4 && selectedProductionLine.useBatch)
					this.listener.onCurrentLineBatchInputRequested();
			}
		}
	}

	/**
	 * Opens the popup in units mode only if it is hidden, so a popup already open keeps its mode;
	 * then seeds it with the production's current units.
	 */
	private void showKeyboardForUnits(double currentUnits) {
		if (!keyboardPopup.isVisible())
			keyboardPopup.show(KeyboardPopupType.UNITS);

		keyboard.setDefaultLayout();
		keyboard.show();

		keyboardPopup.setDefaultValue(currentUnits);
	}

	@Override
	public void showProductionTeamPopup() {
		productionTeamPopup.show();
	}

	@Override
	public void setProductionTeamDatasource(List<ProductionTeam> productionTeamList) {
		productionTeamPopup.setDatasource(productionTeamList);
	}

	/**
	 * Only ProductionTeam values are forwarded; other option values are ignored.
	 */
	@Override
	public void onOptionSelected(OptionsPopup popup, int optionId, String optionName, Object value) {
        if (value instanceof ProductionTeam)
            listener.onProductionTeamSelected((ProductionTeam) value);
	}

	/**
	 * A cancel closes both keyboards and resets the grid columns. Other results are routed by
	 * result type, not by the type argument: units for the selected production, units for a new
	 * production, label copies, or a batch input request. Each handled branch closes the keyboards
	 * itself because auto-hide is off, while any other result type leaves them open.
	 */
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult valueChanged, boolean hasChanged) {
		if (resultType == KeyboardPopupResultType.CANCELED) {
			hideKeyboard();
			return;
		}
		switch(resultType) {
			case UNITS:
				// After the units are reported, the production grid is redrawn so its row shows
				// them.
				double currentUnits = result.doubleValue;
				listener.onCurrentProductionUnitsFixed(currentUnits);
				productionGrid.invalidate();
				hideKeyboard();
				break;
			case COLOR_AND_SIZE_UNITS:
				double unitsForNewProduction = result.doubleValue;
				listener.onNewProductionUnitsFixed(unitsForNewProduction);
				hideKeyboard();
				break;
			case LABELS:
				int copies = result.intValue;
                printLabelPopup.setLabelCopies(copies);
				hideKeyboard();
				break;
			case KEYBOARD:
				listener.onCurrentLineBatchInputRequested();
				hideKeyboard();
				break;
			default:
		}
	}

	/**
	 * Keys from the shared keyboard go to the finish popup while it is visible, and to the
	 * keyboard popup otherwise.
	 */
	@Override
	public void onSoftKeyClicked(String text) {
		if (productionFinishPopup.getVisibility() == View.VISIBLE)
			productionFinishPopup.handleSoftKey(text);
		else
			keyboardPopup.handleSoftKey(text);
	}

	/**
	 * Posted to the UI thread; the box shows a warning title with the exception's message as its
	 * text.
	 */
	@Override
	public void showException(final Exception ex) {
		((Activity)  getContext()).runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
	}
}
