/*
 * Shows one product's stock in every warehouse, as the cloud reports it, and returns a touched
 * size to the caller. onCreate reads the extras, builds the menu, and wires the frame and both
 * popups to this activity. It then either loads the stock or first opens product selection, whose
 * result leads back to loadStock. loadStock fetches the data on a worker thread, then on the UI
 * thread replaces records and warehouseNames, refills the color popup and redraws the frame. The
 * popups change only colorId or useVisibleStock and redraw from the kept records without asking
 * the cloud again.
 */
package icg.android.stockReport;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.services.cloud.central.StocksService;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.android.start.databinding.StockReportBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.warehouse.WarehouseFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The stock of a product in every warehouse, by color and size, as the cloud has it. Extras:
 * productId (0: the product is chosen here first), productName, colorId (the color shown first,
 * 0 all), isConfiguration (the stock is only seen) and allowCancel; callers also pass
 * isHorizontal and lineServiceTypeId, which the report does not need. Touching a size closes the report
 * with RESULT_OK and the extras productId and productSizeId, for the caller to use that size.
 */
@AndroidEntryPoint
public class StockReportActivity extends Hilt_StockReportActivity implements OnMenuSelectedListener, OnOptionsPopupListener {

	/**
	 * Ids of the menu items added in onCreate and handled in onMenuSelected.
	 */
	private static final int PRODUCT = 100;
	private static final int STOCK_TYPE = 101;
	private static final int COLOR = 102;
	/**
	 * Request code of product selection, checked in onActivityResult.
	 */
	private static final int REQUEST_PRODUCT_SELECTION = 200;

	@Inject DaoProduct daoProduct;
	@Inject DaoShopWarehouse daoShopWarehouse;

	private StockReportBinding layout;
	private int productId;
	private String productName;
	private int colorId;
	private boolean isConfiguration;
	/**
	 * Chosen in the stock type popup and never reset by loadStock, so choosing another product
	 * keeps the type already chosen.
	 */
	private boolean useVisibleStock = false;
	/**
	 * Empty until the first load; each loadStock replaces the whole list, and showStock redraws it
	 * with the current color and stock type.
	 */
	private List<ProductStockRecord> records = new ArrayList<>();
	/**
	 * Warehouse id to name; the frame shows the bare id for a warehouse missing from this map.
	 */
	private Map<Integer, String> warehouseNames = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = StockReportBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		Intent intent = getIntent();
		productId = intent.getIntExtra("productId", 0);
		productName = intent.getStringExtra("productName");
		colorId = intent.getIntExtra("colorId", 0);
		isConfiguration = intent.getBooleanExtra("isConfiguration", false);
		// With allowCancel the menu is cleared first, so Cancel is the first right-hand item;
		// otherwise the items are added to whatever the menu already holds.
		boolean allowCancel = intent.getBooleanExtra("allowCancel", false);

		MainMenuBase mainMenu = layout.mainMenu;
		if (allowCancel) {
			mainMenu.clear();
			mainMenu.addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
		}
		mainMenu.addItemRight(STOCK_TYPE, MsgCloud.getMessage("Type"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_warehouse));
		mainMenu.addItemRight(COLOR, MsgCloud.getMessage("Color"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_grid));
		mainMenu.addItemRight(PRODUCT, MsgCloud.getMessage("Product"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
		mainMenu.setTitle(MsgCloud.getMessage("Stock"));
		mainMenu.setOnMenuSelectedListener(this);

		// The frame calls onProductSizeSelected on this activity, and in configuration it is
		// read-only, so its sizes cannot be chosen.
		layout.frame.setActivity(this);
		layout.frame.setReadOnly(isConfiguration);
		layout.optionsPopup.setOnOptionsPopupListener(this);
		// Both popups stay hidden until their menu item is touched.
		layout.optionsPopup.hide();
		layout.stockTypePopup.setOnOptionsPopupListener(this);
		layout.stockTypePopup.hide();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(layout.messageBox);
		layoutHelper.setFrame(layout.frame);
		layout.optionsPopup.centerInScreen();
		layout.stockTypePopup.centerInScreen();

		// Without a product in the extras, product selection opens first and the stock is loaded
		// from its result.
		if (productId > 0)
			loadStock();
		else
			selectProduct();
	}

	private void selectProduct() {
		startActivityForResult(new Intent(this, ProductSelectionActivity.class), REQUEST_PRODUCT_SELECTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PRODUCT_SELECTION) {
			// A result counts only with a positive productId; the color goes back to all because
			// the old color id may not exist in the new product.
			if (resultCode == RESULT_OK && data != null && data.getIntExtra("productId", 0) > 0) {
				productId = data.getIntExtra("productId", 0);
				productName = data.getStringExtra("productName");
				colorId = 0;
				loadStock();
			} else if (productId <= 0) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	/** Asks the cloud for the stock of the product in every warehouse. */
	private void loadStock() {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// The cloud and database calls run off the UI thread; the fields and views are changed
		// only inside runOnUiThread.
		new Thread(() -> {
			try {
				StocksService stocksService = new StocksService(configuration.getLocalConfiguration(), daoProduct);
				ProductStock productStock = stocksService.loadProductStockSync(productId, new WarehouseFilter());
				Map<Integer, String> names = daoShopWarehouse.getWarehousesMap();
				runOnUiThread(() -> {
					hideProgressDialog();
					records = productStock.getStocks();
					warehouseNames = names;
					// The colors are refilled before drawing, so the popup matches the records
					// about to be shown.
					loadColors();
					showStock();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}

	private void loadColors() {
		Map<Integer, String> colors = new LinkedHashMap<>();
		// Color 0 is left out because option 0 already means all colors; the first name seen for
		// each color is kept. For example, records of colors 5, 5 and 7 give the options All, 5
		// and 7.
		for (ProductStockRecord record : records)
			if (record.colorId != 0 && !colors.containsKey(record.colorId))
				colors.put(record.colorId, record.colorName == null ? "" : record.colorName);
		layout.optionsPopup.setColors(colors);
		// The color item is enabled only with two or more colors; with a single color, All already
		// shows all of it.
		layout.mainMenu.setItemEnabled(COLOR, colors.size() > 1);
	}

	private void showStock() {
		layout.frame.setStock(productName, records, warehouseNames, colorId, useVisibleStock);
	}

	/** A size of the product was touched: the caller gets it, unless the stock is only seen. */
	public void onProductSizeSelected(int productSizeId) {
		// In configuration the touch does nothing and the report stays open.
		if (isConfiguration)
			return;
		Intent result = new Intent();
		result.putExtra("productId", productId);
		result.putExtra("productSizeId", productSizeId);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// A cancelled choice leaves both filters as they are.
		if (optionId == OptionsPopup.CANCEL_OPTION)
			return;
		// Each popup sets only its own filter; a color option id is the color id, so All sets
		// colorId to 0.
		if (sender == layout.stockTypePopup)
			useVisibleStock = optionId == StockTypePopup.VISIBLE_STOCK;
		else if (sender == layout.optionsPopup)
			colorId = optionId;
		sender.hide();
		// Redraws from the records already loaded, without a new cloud request.
		showStock();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			// Close and Cancel both end the report with RESULT_CANCELED and no extras.
			case MainMenu.CLOSE:
			case MainMenu.CANCEL:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case PRODUCT:
				selectProduct();
				break;
			case STOCK_TYPE:
				layout.stockTypePopup.show();
				break;
			case COLOR:
				layout.optionsPopup.show();
				break;
		}
	}
}
