package icg.android.sale.frame;

import icg.android.controls.NumericKeyPadListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxesListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.distribution.command.CommandListener;
import icg.android.document.MainMenuDocument;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.notificationsPopup.AlertsPopup;
import icg.android.erp.session.DashboardChooserPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sale.FixUnitsHelper;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleCommandHandler;
import icg.android.sale.controls.appMainMenu.AppMainMenuListener;
import icg.android.sale.controls.customerInfoControl.CustomerInfoControl;
import icg.android.sale.controls.lastSalesControl.LastSalesControl;
import icg.android.sale.controls.productSelector.ProductSelector;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.sale.controls.saleMenu.SaleMenu;
import icg.android.sale.marketPopup.HeaderMarketPopup;
import icg.android.sale.marketPopup.LinesMarketPopup;
import icg.android.sale.process.LineSelectionProcess;
import icg.android.sale.process.ProductSelectorProcess;
import icg.android.sale.process.common.SaleInput;
import icg.android.sale.process.product.SearchProductProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.interfaces.IGroupItem;
import icg.tpv.entities.product.FamilyProduct;

import java.math.BigDecimal;

/**
 * Listener of every control of a sale frame. Commands of toolbars, buttons and popups go to
 * SaleCommandHandler; the header, lines and alerts popups are translated by their own handlers;
 * a family touched loads its products, a product touched is searched and added (with the units
 * fixed with the "x" key of the keypad); the number typed and entered on the keypad is looked for
 * as a product code (or, in the order sheet, it is the units of the current row).
 */
public class DocumentFrameEventHandler implements CommandListener, ReceiptControlListener, NumericKeyPadListener,
		OnMenuSelectedListener, OnOptionsPopupListener, HorizontallySlidingBoxesListener,
		ProductSelector.ProductSelectorListener, OnMessageBoxEventListener,
		CustomerInfoControl.CustomerInfoListener, FixUnitsHelper.FixUnitsListener {

	/** Keypad command of the "x" key: the value typed is the units of the next products. */
	public static final int KEYPAD_MULTIPLY = 105;
	/** Keypad command of the enter key (default command of the sale keypads). */
	public static final int KEYPAD_ENTER = 199;

	protected final SaleActivity activity;
	protected final IDocumentFrame frame;

	public DocumentFrameEventHandler(SaleActivity activity, IDocumentFrame frame) {
		this.activity = activity;
		this.frame = frame;
	}

	// ---------------------------------------------------------------- commands

	@Override
	public void onCommand(int commandId, Object optionalArg) {
		if (activity == null)
			return;
		activity.startInactivityTimer();
		if (commandId == LastSalesControl.LINE_SELECTED) {
			// The row is now the current one; the units typed next go to it.
			return;
		}
		SaleCommandHandler.executeCommand(activity, commandId, optionalArg);
	}

	// ---------------------------------------------------------------- receipt

	@Override
	public void onHeaderSelected() {
		SaleCommandHandler.executeCommand(activity, 328);
	}

	@Override
	public void onLineSelectionChanged(DocumentLine line) {
		activity.startInactivityTimer();
		LineSelectionProcess.handleLineSelectionChange(activity);
	}

	@Override
	public void onPreviousSplitDocument() {
		activity.controller.previousSplitDocument();
	}

	@Override
	public void onNextSplitDocument() {
		activity.controller.nextSplitDocument();
	}

	// ---------------------------------------------------------------- keypad

	@Override
	public void onKeypadValueEntered(int type, double value, boolean isCloseKeypad) {
		// isCloseKeypad false is a cancel (the display was closed without a value).
		if (!isCloseKeypad)
			return;
		activity.startInactivityTimer();
		if (type == KEYPAD_MULTIPLY) {
			FixUnitsHelper.INSTANCE.setFixedUnits(value > 0 ? value : 0);
			return;
		}
		LastSalesControl lastSales = frame.getLastSalesControl();
		if (activity.saleMode == 2 && lastSales != null && lastSales.isVisible()) {
			lastSales.setCurrentLineUnits(BigDecimal.valueOf(value));
			return;
		}
		if (value > 0)
			SearchProductProcess.INSTANCE.searchProduct(activity, codeOf(value));
	}

	@Override
	public void onKeyBoardAlphanumeric() {
		SaleInput.askText(activity, MsgCloud.getMessage("SearchProduct"), "", false,
				text -> SearchProductProcess.INSTANCE.searchProduct(activity, text), () -> { });
	}

	/** The number typed as a product code: without decimals when it has none (12345.0 gives "12345"). */
	protected static String codeOf(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			return String.valueOf((long) value);
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	// ---------------------------------------------------------------- fixed units

	@Override
	public void onFixedUnitsChanged(double units) {
		if (frame.getUnitsPopUp() == null)
			return;
		if (units > 0)
			frame.getUnitsPopUp().show(units);
		else
			frame.getUnitsPopUp().hide();
	}

	public double getFixedUnits() {
		return FixUnitsHelper.INSTANCE.getFixedUnits();
	}

	/** Units of the next product touched: the fixed ones, or 1. */
	protected double unitsForNextProduct() {
		double fixed = FixUnitsHelper.INSTANCE.getFixedUnits();
		return fixed > 0 ? fixed : 1;
	}

	// ---------------------------------------------------------------- families and products

	@Override
	public void onItemSelected(IGroupItem selectedGroup) {
		if (selectedGroup == null)
			return;
		activity.startInactivityTimer();
		ProductSelectorProcess.loadProducts(activity, selectedGroup.getId());
	}

	@Override
	public void onProductSelected(FamilyProduct product) {
		if (product == null)
			return;
		activity.startInactivityTimer();
		if (product.isParentFolder()) {
			ProductSelectorProcess.loadProducts(activity, product.getProductId());
			return;
		}
		if (product.isUnavailable() || product.isDisable())
			return;
		SearchProductProcess.INSTANCE.searchProductById(activity, product.getProductId(), unitsForNextProduct());
	}

	@Override
	public void onProductInfoSelected(FamilyProduct product) {
		if (product != null)
			frame.showProductInfoPopup(product);
	}

	@Override
	public void onCustomerInfoProductSelected(int productId) {
		SearchProductProcess.INSTANCE.searchProductById(activity, productId, unitsForNextProduct());
	}

	@Override
	public void onCustomerInfoLineSelected(DocumentLine line) {
		if (line == null)
			return;
		double units = line.getUnits() > 0 ? line.getUnits() : 1;
		if (line.productSizeId > 0)
			SearchProductProcess.INSTANCE.addProductByIds(activity, line.productId, line.productSizeId);
		else
			SearchProductProcess.INSTANCE.searchProductById(activity, line.productId, units);
	}

	// ---------------------------------------------------------------- popups and menus

	@Override
	public void onMenuSelected(Object sender, int option) {
		activity.startInactivityTimer();
		if (sender instanceof HeaderPopup || sender instanceof HeaderMarketPopup)
			SaleCommandHandler.handleHeaderPopupOption(activity, option);
		else if (sender instanceof LinesPopup || sender instanceof LinesMarketPopup)
			SaleCommandHandler.handleLinesPopupOption(activity, option);
		else if (sender instanceof AlertsPopup)
			SaleCommandHandler.handleAlertsPopupOption(activity, option);
		else if (sender instanceof MainMenuDocument) {
			MainMenuDocument menu = (MainMenuDocument) sender;
			if (menu.getDashboardFromMenuId(option) != null)
				activity.handleSuperMarketDashboardMenuOption(option);
			else
				new AppMainMenuListener(activity).onMenuSelected(option);
		} else if (sender instanceof SaleMenu)
			SaleCommandHandler.executeCommand(activity, option);
		else
			SaleCommandHandler.executeCommand(activity, option);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		if (sender instanceof DashboardChooserPopup) {
			sender.hide();
			activity.handleDashboardMenuOption(optionId);
		}
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		activity.onMessageBoxResult(messageId, cancelled, optionId);
	}
}
