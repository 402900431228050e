/*
 * Collects a new product's name, tax lists and sized flag on one form. Accept returns the product
 * through LargeIntentData with RESULT_OK. Each combo opens another screen: keyboard input for the
 * name and tax assignment for the three tax lists. Their results are written into the single
 * `product` instance and echoed back into the combo text. Labels use id 0 and raise no events
 * here.
 */
package icg.android.productEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.ProductActivityBinding;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.List;

/**
 * A new product, before it goes into a family: its name, its sale, take away and purchase taxes
 * and whether it is sold in sizes (formats). Accept hands the product back through
 * LargeIntentData with RESULT_OK; the caller creates it in its family and copies the taxes.
 */
@AndroidEntryPoint
public class ProductActivity extends Hilt_ProductActivity implements OnMenuSelectedListener, OnRelativeLayoutFormListener {

	/**
	 * Ids of the form controls, as received back in `onComboClick` and `onCheckBoxChanged`.
	 */
	private static final int COMBO_NAME = 1;
	private static final int COMBO_SALE_TAX = 2;
	private static final int COMBO_TAKEAWAY_TAX = 3;
	private static final int COMBO_PURCHASE_TAX = 4;
	private static final int CHECK_SIZED = 5;

	/** Tax types of the TaxPacket, as the tax assignment screen takes them. */
	private static final int SALE_TAX = 1;
	/**
	 * Also copied into each ProductTax's `type` when a selection comes back.
	 */
	private static final int PURCHASE_TAX = 2;
	private static final int TAKEAWAY_TAX = 3;

	private ProductActivityBinding layout;
	private RelativeLayoutForm form;
	/**
	 * Filled in as the other screens return values; this same instance is handed out on Accept.
	 */
	private final Product product = new Product();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ProductActivityBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		form = layout.getRoot();
		form.setOnRelativeLayoutFormListener(this);

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(MsgCloud.getMessage("NewProduct"));
		layout.mainMenu.setOnMenuSelectedListener(this);
		layout.messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		layout.tabPager.setVisibility(View.GONE);
		layout.formLine.setVisibility(View.GONE);
		layout.titleProduct.setText(MsgCloud.getMessage("NewProduct"));

		// Each row puts its label at y and its combo 30 below, and the next row starts 100 lower.
		// Without a hospitality license the take-away row is skipped, so the rows after it sit 100
		// higher.
		int x = 40, y = 120, width = 500;
		form.addLabel(0, x, y, MsgCloud.getMessage("Name"), width);
		form.addComboBox(COMBO_NAME, x, y + 30, width);
		y += 100;
		form.addLabel(0, x, y, MsgCloud.getMessage("SaleTax"), width);
		form.addComboBox(COMBO_SALE_TAX, x, y + 30, width);
		if (configuration.isHospitalityLicense()) {
			y += 100;
			form.addLabel(0, x, y, MsgCloud.getMessage("TakeAwayTax"), width);
			form.addComboBox(COMBO_TAKEAWAY_TAX, x, y + 30, width);
		}
		y += 100;
		form.addLabel(0, x, y, MsgCloud.getMessage("PurchaseTax"), width);
		form.addComboBox(COMBO_PURCHASE_TAX, x, y + 30, width);
		y += 110;
		form.addCheckBox(CHECK_SIZED, x, y, MsgCloud.getMessage(configuration.isHospitalityLicense() ? "WithFormats" : "WithSizes"), width);

		// Cleared on start, so no earlier object is left in LargeIntentData until Accept stores
		// the product.
		LargeIntentData.clear();
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MainMenu.ACCEPT:
				// A name that is empty or only whitespace is refused with a warning, and the
				// screen stays open.
				if (product.getName().isBlank()) {
					layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterName"));
					return;
				}
				// The product travels through LargeIntentData, not the intent extras; the result
				// carries only RESULT_OK.
				LargeIntentData.setLargeData(product);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case MainMenu.CANCEL:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	public void onComboClick(int comboId, int option) {
		switch (comboId) {
			case COMBO_NAME:
				Intent intent = new Intent(this, keyboardInputActivity.class);
				intent.putExtra("caption", MsgCloud.getMessage("Name"));
				intent.putExtra("defaultValue", product.getName());
				startActivityForResult(intent, result -> {
					if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
						String name = result.getData().getStringExtra("value");
						// Null becomes empty and spaces are trimmed, so the combo shows exactly
						// the name that Accept checks.
						product.setName(name == null ? "" : name.trim());
						form.setComboBoxValue(COMBO_NAME, product.getName());
					}
				});
				break;
			case COMBO_SALE_TAX:
				// The current list is passed both to prefill the assignment screen and to be
				// refilled when it returns.
				selectTaxes(SALE_TAX, product.getSaleTax(), COMBO_SALE_TAX);
				break;
			case COMBO_TAKEAWAY_TAX:
				selectTaxes(TAKEAWAY_TAX, product.getTakeAwayTax(), COMBO_TAKEAWAY_TAX);
				break;
			case COMBO_PURCHASE_TAX:
				selectTaxes(PURCHASE_TAX, product.getPurchaseTax(), COMBO_PURCHASE_TAX);
				break;
		}
	}

	@Override
	public void onCheckBoxChanged(int checkBoxId, boolean isChecked) {
		if (checkBoxId == CHECK_SIZED)
			product.isSized = isChecked;
	}

	private void selectTaxes(int taxType, List<ProductTax> productTaxes, int comboId) {
		TaxPacket packet = new TaxPacket();
		packet.taxType = taxType;
		// The packet carries the taxes already chosen, so the assignment screen opens with them.
		for (ProductTax productTax : productTaxes)
			packet.addProductTax(productTax);

		Intent intent = new Intent(this, TaxAssignmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taxes", packet);
		intent.putExtras(bundle);
		startActivityForResult(intent, result -> {
			// Cancel, or a result without data, leaves the previous taxes untouched.
			if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getExtras() == null)
				return;
			TaxPacket taxes = (TaxPacket) result.getData().getExtras().getSerializable("taxes");
			if (taxes == null)
				return;
			// Replaces the contents of the list passed in; nothing is set on the product directly
			// here.
			productTaxes.clear();
			StringBuilder names = new StringBuilder();
			for (Tax tax : taxes.getTaxes()) {
				ProductTax productTax = new ProductTax();
				productTax.setNew(true);
				productTax.taxId = tax.taxId;
				// Taken from the list being edited; for example, a sale-tax selection gives type
				// 1.
				productTax.type = taxType;
				productTax.position = tax.position;
				productTax.setName(tax.getName());
				productTax.initial = tax.getInitial();
				// Every tax gets the shop's region from the configuration.
				productTax.regionId = configuration.getShop().regionId;
				productTax.accumulated = tax.isAccumulated;
				productTax.percentage = tax.percentage;
				productTax.taxTypeId = tax.taxTypeId;
				productTaxes.add(productTax);
				// Names are joined with " + "; for example, two taxes "VAT" and "Extra" show as
				// "VAT + Extra". An empty selection leaves the combo blank.
				if (names.length() > 0)
					names.append(" + ");
				names.append(tax.getName());
			}
			form.setComboBoxValue(comboId, names.toString());
		});
	}
}
