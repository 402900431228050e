package icg.android.unavailableProducts;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.unavailableproducts.UnavailableProductsController;
import icg.android.start.databinding.UnavailableProductsBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

import javax.inject.Inject;

/**
 * Marks the products and the families that cannot be sold for now. Extra "onlyKioskFamilies"
 * (true when absent): only the families the kiosk shows. Each mark is saved in the cloud and kept
 * on the terminal. Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class UnavailableProductsActivity extends Hilt_UnavailableProductsActivity implements UnavailableProductsController.OnUnavailableProductsControllerListener {

	@Inject
	UnavailableProductsController controller;

	private UnavailableProductsBinding layout;
	private Family currentFamily;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = UnavailableProductsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Unavailables"));
		layout.keyboard.hide();
		layout.frame.setActivity(this);

		controller.setOnUnavailableProductsControllerListener(this);
		showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
		controller.loadFamilies(getIntent().getBooleanExtra("onlyKioskFamilies", true));
	}

	// ---------- called by the frame

	public void selectFamily(Family family) {
		currentFamily = family;
		controller.loadProducts(family.familyId);
	}

	public void setFamilyUnavailable(Family family, boolean isUnavailable) {
		currentFamily = family;
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		controller.setFamilyUnavailable(family, isUnavailable);
	}

	public void setProductUnavailable(FamilyProduct product, boolean isUnavailable) {
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		controller.setProductUnavailable(product, isUnavailable);
	}

	// ---------- results of the controller

	@Override
	public void onFamiliesLoaded(List<Family> families) {
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.frame.setFamilies(families);
			if (!families.isEmpty())
				selectFamily(currentFamily != null ? currentFamily : families.get(0));
		});
	}

	@Override
	public void onProductsLoaded(List<FamilyProduct> products) {
		runOnUiThread(() -> layout.frame.setProducts(products));
	}

	/** The families are listed again: a family's mark changes what its products show. */
	@Override
	public void onUnavailableSaved() {
		controller.listFamilies();
	}

	@Override
	public void onException(String message) {
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.messageBox.show(MsgCloud.getMessage("Warning"), message == null ? "" : message);
			if (currentFamily != null)
				controller.listFamilies();
		});
	}
}
