/*
 * Loads every deposit product of the price list and shows them in the frame, keeping the deposits
 * chosen in selectedDeposits. addProductDeposit applies one touch on a deposit, using the units
 * multiplier typed through the keyboard popup; the multiplier then drops back to zero. After every
 * change, refreshSelection pushes the list to the frame's count, the products viewer and the
 * receipt. The receipt's line popup deletes one deposit, and the main menu either returns the list
 * or cancels.
 */
package icg.android.productDepositSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.product.ProductLoaderCloud;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoPrices;
import icg.android.productDepositSelection.controls.SelectedLinePopup;
import icg.android.productDepositSelection.receipt.ProductDepositReceipt;
import icg.android.start.databinding.ProductDepositSelectionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.DepositItem;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Chooses deposits (returnable containers) to sell or to take back: each touch on a deposit adds
 * the units on the keyboard (one by default) to the sale, or takes them back when Return is
 * selected. The deposits are those of the price list of extra "priceListId". Accept returns
 * RESULT_OK with "productDeposits", the DepositItems chosen.
 */
@AndroidEntryPoint
public class ProductDepositSelectionActivity extends Hilt_ProductDepositSelectionActivity implements OnMenuSelectedListener,
		OnProductLoaderListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

	@Inject
	ProductLoader productLoader;
	@Inject
	ProductLoaderCloud productCloudLoader;
	@Inject
	DaoDeposit daoDeposit;
	@Inject
	DaoPrices daoPrices;
	@Inject
	DepositConsumptionChecker consumptionChecker;

	private ProductDepositSelectionFrame frame;
	private ProductDepositReceipt receiptViewer;
	private SelectedLinePopup selectedLinePopup;
	private KeyboardPopup keyboardPopup;
	private MessageBox messageBox;
	private final List<DepositItem> selectedDeposits = new ArrayList<>();
	/**
	 * Units typed for the next touch; 0 means none were typed, so a touch counts one unit. It goes
	 * back to 0 after each touch and on clearing.
	 */
	private int unitsMultiplier = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProductDepositSelectionBinding binding = ProductDepositSelectionBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		MainMenuBase mainMenu = binding.mainMenu;
		mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(MsgCloud.getMessage("ProductDeposits"));
		mainMenu.setOnMenuSelectedListener(this);
		messageBox = binding.messageBox;

		NumericKeyboard keyboard = binding.keyboard;
		keyboard.setOnSoftKeyClickedListener(this);
		keyboardPopup = binding.keyboardPopup;
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);

		receiptViewer = binding.receiptViewer;
		if (configuration.getDefaultCurrency() != null)
			receiptViewer.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
		// A touch on a receipt line shows the delete popup only when the touched line is a
		// DepositItem; otherwise the popup is hidden.
		receiptViewer.setOnLineSelectedListener((sender, position, value) -> {
			if (receiptViewer.getSelectedDeposit() != null)
				selectedLinePopup.show();
			else
				selectedLinePopup.hide();
		});
		// The lambda above reads this field only when a line is touched, which is after onCreate
		// has set it.
		selectedLinePopup = binding.selectedLinePopup;
		selectedLinePopup.setOnMenuSelectedListener(this);

		frame = binding.frame;
		frame.setActivity(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setFrame(frame);
		frame.initializeLayout();
		// The receipt is pushed down so its top sits bottomHeight above the screen bottom. This is
		// the same 260 or 400 scaled pixels the receipt gives itself as height, so it fills the
		// bottom of the screen.
		int bottomHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 260 : 400);
		if (receiptViewer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiptViewer.getLayoutParams();
			params.setMargins(0, ScreenHelper.screenHeight - bottomHeight, 0, 0);
			receiptViewer.setLayoutParams(params);
		}
		selectedLinePopup.centerInScreen();

		ProductFilter filter = new ProductFilter();
		filter.productType = Product.Type.PRODUCT_DEPOSIT;
		// The price list comes from the extra; without it, from the configured default, or 0 when
		// no default exists.
		filter.priceListId = getIntent().getIntExtra("priceListId", configuration.getDefaultPriceList() == null ? 0 : configuration.getDefaultPriceList().priceListId);
		showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
		productLoader.setOnProductLoaderListener(this);
		// A page size of Integer.MAX_VALUE asks for every deposit in the first page.
		productLoader.loadProductsFirstPage(filter, Integer.MAX_VALUE, true);
	}

	@Override
	public void onProductsPageLoaded(List<Product> products, int page, int totalPages) {
		// The filter asked for deposits only.
		runOnUiThread(() -> {
			hideProgressDialog();
			frame.setDataSource(products);
			frame.initializePage();
		});
	}

	@Override
	public void onProductLoaderException(Exception exception) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
		});
	}

	/**
	 * Adds the units on the keyboard (one when none) of the deposit to the sale, or takes them back.
	 */
	public void addProductDeposit(boolean isSale, Product product) {
		// Example: with 3 typed and Return chosen, the product's selected units drop by 3; with
		// nothing typed, they drop by 1.
		int units = unitsMultiplier > 0 ? unitsMultiplier : 1;
		product.addSelectedUnits(isSale ? units : -units);
		// getDepositItem creates the item when the product has none, even for a return. For
		// example, after 2 sold and then 2 returned, the units are 0 and the item is removed
		// again.
		DepositItem item = getDepositItem(product);
		if (product.getSelectedUnits() == 0)
			selectedDeposits.remove(item);
		setUnitsMultiplier(0);
		refreshSelection();
	}

	/** Clears every deposit chosen. */
	public void removeSelection() {
		selectedDeposits.clear();
		frame.clearSelectedUnits();
		setUnitsMultiplier(0);
		refreshSelection();
	}

	/**
	 * Items are matched by identity of the Product, so each product object maps to a single item.
	 * priceAmount is read from the product only when the item is created.
	 */
	private DepositItem getDepositItem(Product product) {
		for (DepositItem item : selectedDeposits)
			if (item.product == product)
				return item;
		DepositItem item = new DepositItem();
		item.product = product;
		item.priceAmount = product.getPriceAmount();
		selectedDeposits.add(item);
		return item;
	}

	private void refreshSelection() {
		// The count sums absolute units, so sales and returns both add: 2 sold and 3 returned show
		// 5. The cast drops any fraction.
		int selectedUnits = 0;
		for (DepositItem item : selectedDeposits)
			selectedUnits += (int) Math.abs(item.product.getSelectedUnits());
		frame.setSelectedUnits(selectedUnits);
		frame.refreshProductsViewer();
		// A new list is handed over, so later adds and removes on selectedDeposits don't change
		// the list the receipt holds until the next refresh.
		receiptViewer.setDataSource(new ArrayList<>(selectedDeposits));
		selectedLinePopup.hide();
	}

	private void setUnitsMultiplier(int units) {
		unitsMultiplier = units;
		frame.setFixedUnits(units);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Both the line popup and the main menu report here; the sender tells them apart, so popup
		// ids never reach the switch below.
		if (sender == selectedLinePopup) {
			DepositItem deposit = receiptViewer.getSelectedDeposit();
			if (menuItemId == SelectedLinePopup.DELETE && deposit != null) {
				// The product's units are cleared as well as the item removed, so a later touch on
				// that deposit starts again from zero.
				deposit.product.clearSelectedUnits();
				selectedDeposits.remove(deposit);
				refreshSelection();
			}
			selectedLinePopup.hide();
			return;
		}
		switch (menuItemId) {
			case MainMenu.ACCEPT:
				Intent data = new Intent();
				// Accept returns the list even when it is empty.
				data.putExtra("productDeposits", new ArrayList<>(selectedDeposits));
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case MainMenu.CANCEL:
			// Close behaves like Cancel: nothing chosen is returned.
			case MainMenu.CLOSE:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	public void onSoftKeyClicked(String command) {
		// Every soft key goes to the popup; a finished units entry comes back through
		// onKeyboardPopupResult.
		keyboardPopup.handleSoftKey(command);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		// The typed value is truncated to whole units, so 2.7 gives 2; results of other types are
		// ignored.
		if (resultType == KeyboardPopupResultType.UNITS)
			setUnitsMultiplier((int) result.doubleValue);
	}
}
