/*
 * The loaded kit sits in one field that every step reads: onCreate builds the list and the
 * controller and asks for the kit, the controller's callbacks fill or extend it and redraw the
 * rows, and the menu and row touches open child screens whose results go back to the controller.
 * onProductFound, onComponentsValidated and onError move to the UI thread before touching the
 * views or the kit.
 */
package icg.android.kit;

import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.customSelections.SelectionListView;
import icg.android.database.services.cloud.central.events.OnComponentsListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductInfo;

/**
 * The kit of a product (extra "productId"), loaded from the cloud: its name, then its components,
 * one a row with their units. Add picks a product on the product search screen and, once the
 * cloud validates it, lists it as a component of one unit; touching a component types its units.
 * Accept saves the kit with its components in the cloud and returns RESULT_OK; Cancel returns
 * RESULT_CANCELED.
 */
@AndroidEntryPoint
public class KitActivity extends Hilt_KitActivity implements OnComponentsListener {

	/**
	 * Request codes that tell onActivityResult whether a result comes from the product search or
	 * from the units keyboard.
	 */
	private static final int COMPONENT_SELECTION = 1, UNITS_INPUT = 2;

	private SelectionListView listView;
	private KitController controller;
	private ProductInfo kit;
	/**
	 * Set before the keyboard opens, because its result arrives later in onActivityResult without
	 * saying which row it was for.
	 */
	private Product editedComponent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = new SelectionListView(this);
		setContentView(listView);
		listView.setTitle(MsgCloud.getMessage("Kit"));
		listView.getMainMenu().setAcceptCancelStyle();
		listView.getMainMenu().addItemRight(MainMenu.NEW, MsgCloud.getMessage("Add"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
		listView.setOnMenuSelectedListener(this);

		// Built here with its own data access objects rather than injected; the listener is set
		// before loadKit so the answer has somewhere to go.
		controller = new KitController(configuration, new DaoProduct(new DaoFamily(new DaoPrices()), new DaoTax(), new DaoPrices()));
		controller.setOnComponentsListener(this);
		// The dialog stays up until onProductFound or onError hides it.
		showProgressDialog();
		try {
			controller.loadKit(getIntent().getIntExtra("productId", 0));
		} catch (Exception e) {
			onError(e.getMessage(), null, null, null);
		}
	}

	private void showComponents() {
		listView.clear();
		// The first row is the kit product's name with no action, so touching it edits nothing.
		listView.addRow(kit.product.getName(), null);
		for (Product component : kit.components) {
			String size = component.getSizes().isEmpty() ? "" : component.getSizes().get(0).getName();
			// Units go through BigDecimal to drop trailing zeros: 2.0 units of Water with size 1L
			// shows as "2   Water 1L", and 0.5 units as "0.5".
			String text = BigDecimal.valueOf(component.getSelectedUnits()).stripTrailingZeros().toPlainString() + "   " + component.getName()
					+ (size == null || size.isEmpty() ? "" : " " + size);
			// Each row's action captures its own component, so editing units changes that object
			// inside kit.components.
			listView.addRow(text, () -> editUnits(component));
		}
	}

	private void editUnits(Product component) {
		editedComponent = component;
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Units"));
		intent.putExtra("isNumeric", true);
		intent.putExtra("defaultValue", component.getSelectedUnits());
		startActivityForResult(intent, UNITS_INPUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen, or one with no data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == UNITS_INPUT && data.getStringExtra("value") != null) {
			editedComponent.setSelectedUnits(Double.parseDouble(data.getStringExtra("value")));
			// Only the shown list is redrawn; the new units reach the cloud when Accept saves the
			// kit.
			showComponents();
		} else if (requestCode == COMPONENT_SELECTION && data.hasExtra("productId")) {
			showProgressDialog();
			try {
				// A missing productSizeId arrives as 0, which the controller turns into the
				// product's first size.
				controller.addComponent(data.getIntExtra("productId", 0), data.getIntExtra("productSizeId", 0));
			} catch (Exception e) {
				onError(e.getMessage(), null, null, null);
			}
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Until the kit loads, Add and Accept fall through to the base class handling.
		if (kit != null && option == MainMenu.NEW) {
			startActivityForResult(new Intent(this, ProductSelectionActivity.class), COMPONENT_SELECTION);
		} else if (kit != null && option == MainMenu.ACCEPT) {
			showProgressDialog();
			controller.saveKit(kit);
		} else
			super.onMenuSelected(sender, option);
	}

	@Override
	public void onProductFound(ProductInfo productInfo) {
		runOnUiThread(() -> {
			hideProgressDialog();
			if (productInfo == null || productInfo.product == null) {
				listView.showError(MsgCloud.getMessage("NotFound"));
				return;
			}
			kit = productInfo;
			showComponents();
		});
	}

	@Override
	public void onComponentsValidated(ProductComponentList components) {
		runOnUiThread(() -> {
			hideProgressDialog();
			if (components != null)
				kit.components.addAll(components.getList());
			showComponents();
		});
	}

	@Override
	public void onProductSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> {
			hideProgressDialog();
			listView.showError(message);
		});
	}
}
