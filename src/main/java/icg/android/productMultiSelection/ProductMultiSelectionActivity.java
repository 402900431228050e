/*
 * onCreate reads the extras and chooses bonus mode or normal mode by whether a bonus could be
 * parsed. It then places the product grid, size picker and selection viewer, and loads either the
 * bonus products or the families in multiple-selection mode. A product touch goes through the
 * controller to find the product's sizes: a single-size product is added at once, while one with
 * several sizes waits for onSizeSelected. The selection list is the shared state: it fills the
 * side viewer, re-marks products as grid pages load, and is serialised on Accept.
 */
package icg.android.productMultiSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.productMultiselection.ProductMultiSelectionController;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.document.DocumentActivity;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.start.databinding.ProductMultiselectionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Chooses several products at once. Touching a product in the product grid chooses it, in its
 * size or, when it has several, in the size then touched; touching it again leaves it. The
 * products chosen are listed at the side, and Accept returns RESULT_OK with "xmlResponse", a
 * ProductSizeList XML of the sizes chosen. Extra "purchaseFormatsAllowed" offers the purchase
 * sizes too. Cancel returns RESULT_CANCELED.
 * With extra "bonusSold" (and the customer's "bonusSoldList") the grid holds the products the
 * bonus can be spent on, and the one touched goes back to the sale screen to plan its service
 * ("bonusProductId", "bonusProductSizeId", "bonusSoldList", the bonus as "bonusLine"); the screen
 * closes when the sale screen hands it a planned service ("bonusServicePlanified").
 */
@AndroidEntryPoint
public class ProductMultiSelectionActivity extends Hilt_ProductMultiSelectionActivity implements OnProductSelectorEventListener, OnSizeSelectorListener {

	private ProductMultiselectionBinding layout;
	private ProductMultiSelectionController controller;
	private boolean purchaseFormatsAllowed;
	/**
	 * When this is non-null, the whole screen works in bonus mode.
	 */
	private BonusSold bonusSold;
	/**
	 * Each entry is a fresh Product that holds only the id, the name and the one chosen size.
	 */
	private final List<Product> selection = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ProductMultiselectionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		purchaseFormatsAllowed = getIntent().getBooleanExtra("purchaseFormatsAllowed", false);
		// A missing or unparsable bonusSold extra leaves bonusSold null, so the screen opens in
		// normal multi-selection instead of failing.
		try {
			if (getIntent().hasExtra("bonusSold"))
				bonusSold = XMLSerializable.parse(BonusSold.class, getIntent().getStringExtra("bonusSold"));
		} catch (Exception e) {
			bonusSold = null;
		}
		// Bonus mode skips the accept/cancel menu style, because its result goes to the sale
		// screen rather than through Accept.
		if (bonusSold != null)
			setUpScreen(layout.mainMenu, null, layout.messageBox, MsgCloud.getMessage("Products"));
		else {
			layout.mainMenu.setAcceptCancelStyle();
			setUpEditScreen(layout.mainMenu, null, layout.messageBox, MsgCloud.getMessage("Products"));
		}
		configureLayout();
		controller = new ProductMultiSelectionController(new DaoProduct(new DaoFamily(new DaoPrices()), new DaoTax(), new DaoPrices()),
				new DaoModifiersGroup(), configuration);

		ProductSelector productSelector = layout.productSelector;
		productSelector.setOnProductSelectorEventListener(this);
		productSelector.setDocumentActivity(this);
		productSelector.configureProductSelector(false, false, true, false, true, false, true, false);
		productSelector.initializeController();
		layout.sizeSelector.setConfiguration(configuration);
		layout.sizeSelector.setOnSizeSelectorListener(this);
		layout.sizeSelector.configureSizeSelector(false, false);
		layout.sizeSelector.setSelectionLabelText(configuration, false);
		// The size picker starts hidden and is shown only for products with several sizes.
		layout.sizeSelector.hide();
		// INVISIBLE, rather than GONE, keeps the viewer's space in the layout during bonus mode.
		layout.selectionViewer.setVisibility(bonusSold == null ? View.VISIBLE : View.INVISIBLE);

		if (bonusSold != null)
			productSelector.loadBonusSoldProducts(bonusSold);
		else {
			productSelector.setSelectionMode(PageViewer.SelectionMode.MULTIPLE);
			productSelector.loadFamilies(false);
		}
	}

	/** The product grid under the menu, the sizes over it, and the products chosen at its right (below it in portrait). */
	private void configureLayout() {
		// Menu height in unscaled units. Every top offset below is derived from it, so the grid
		// starts at 70 in landscape and 100 in portrait, before scaling.
		int menuHeight = ScreenHelper.isHorizontal ? 60 : 90;
		ProductSelector productSelector = layout.productSelector;
		productSelector.setFamiliesItemSize(180, 54, 10);
		productSelector.setFamiliesFontSize(21);
		productSelector.setFamiliesMargins(0, 0);
		productSelector.setProductsItemSize(130, 135);
		productSelector.setProductRecordsPerPage(20);
		productSelector.setProductsSize(680, 570);
		productSelector.setProductsFontSize(21);
		productSelector.setProductsMargins(200, 10);
		productSelector.setProductPagerMargins(885, 10);
		productSelector.hideCustomerControls(false);
		place(productSelector, 0, ScreenHelper.getScaled(menuHeight + 10), ScreenHelper.getScaled(930), ScreenHelper.getScaled(600));

		layout.sizeSelector.setItemSize(160, 110);
		layout.sizeSelector.setFontSize(22);
		layout.sizeSelector.setViewerSizeScaled(840, 500);
		layout.sizeSelector.pager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(530));
		layout.sizeSelector.pager.setMargins(ScreenHelper.getScaled(875), ScreenHelper.getScaled(76));
		// The size picker starts 10 higher than the grid and is 10 taller, so both end at the menu
		// height plus 610 and the picker covers the grid when shown.
		place(layout.sizeSelector, 0, ScreenHelper.getScaled(menuHeight), ScreenHelper.getScaled(930), ScreenHelper.getScaled(610));

		// In landscape the viewer fills the space right of x = 940. For example, on a 1280 × 800
		// screen at scale 1 with a 60 menu, the viewer is 1280 - 950 = 330 wide and 800 - 80 = 720
		// high. In portrait it sits below the grid, with a margin of 10 on each side.
		if (ScreenHelper.isHorizontal)
			place(layout.selectionViewer, ScreenHelper.getScaled(940), ScreenHelper.getScaled(menuHeight + 10),
					ScreenHelper.screenWidth - ScreenHelper.getScaled(950), ScreenHelper.screenHeight - ScreenHelper.getScaled(menuHeight + 20));
		else
			place(layout.selectionViewer, ScreenHelper.getScaled(10), ScreenHelper.getScaled(menuHeight + 620),
					ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(menuHeight + 630));
	}

	private static void place(View view, int left, int top, int width, int height) {
		// The cast requires the view's parent to be a RelativeLayout. Only the left and top
		// margins position the view.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, 0, 0);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	@Override
	public void onProductSelected(FamilyProduct familyProduct, boolean isLongClick) {
		// In bonus mode, the touched product and the bonus data go to DocumentActivity instead of
		// into the selection. REORDER_TO_FRONT brings an existing instance of that activity
		// forward. This screen stays open until onNewIntent reports the service as planned.
		if (bonusSold != null) {
			Intent intent = new Intent(this, DocumentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("bonusProductId", familyProduct.productId);
			intent.putExtra("bonusProductSizeId", familyProduct.productSizeId);
			intent.putExtra("bonusSoldList", getIntent().getStringExtra("bonusSoldList"));
			intent.putExtra("bonusLine", getIntent().getStringExtra("bonusSold"));
			startActivity(intent);
			return;
		}
		try {
			Product product = controller.getProduct(familyProduct.productId, purchaseFormatsAllowed);
			// With one size, the product is added at once. With no sizes, nothing is added and the
			// grid gets selectProduct with false. With several sizes, the size picker decides.
			if (product.getSizes().size() == 1)
				select(product, product.getSizes().get(0));
			else if (product.getSizes().isEmpty())
				layout.productSelector.selectProduct(product.productId, false);
			else {
				layout.sizeSelector.initialize(product, product.getSizes());
				layout.sizeSelector.show();
			}
		} catch (Exception e) {
			onException(e);
		}
	}

	@Override
	public void onSizeSelected(boolean cancel, int productId, ProductSize productSize, double units) {
		layout.sizeSelector.hide();
		// A null size adds nothing and sends the grid the same selectProduct call that a product
		// without sizes gets.
		if (productSize == null)
			layout.productSelector.selectProduct(productId, false);
		else
			select(layout.sizeSelector.getSelectedProduct(), productSize);
	}

	private void select(Product product, ProductSize size) {
		// A copy holding only the chosen size makes the XML response list exactly the sizes that
		// were picked, not all of the product's sizes.
		Product chosen = new Product();
		chosen.productId = product.productId;
		chosen.setName(product.getName());
		chosen.getSizes().add(size);
		selection.add(chosen);
		layout.selectionViewer.setDataSource(selection);
	}

	@Override
	public void onProductDeselected(FamilyProduct familyProduct) {
		// Every entry with this product id is removed, whatever its size.
		selection.removeIf(chosen -> chosen.productId == familyProduct.productId);
		layout.selectionViewer.setDataSource(selection);
	}

	@Override
	public void onProductPageLoaded(int page) {
		// The ids in the selection are marked again on each newly loaded grid page, so chosen
		// products stay marked while the user pages through the grid.
		List<Integer> productIds = new ArrayList<>();
		for (Product chosen : selection)
			productIds.add(chosen.productId);
		layout.productSelector.selectProducts(productIds, page + 1);
	}

	@Override
	public void onException(Exception exception) {
		// Posting to the UI thread lets exceptions reported from other threads still show the
		// warning.
		runOnUiThread(() -> showWarning(exception.getMessage()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The sale screen reopens this activity with this extra once the bonus service is planned,
		// and the activity then closes.
		if (intent.getBooleanExtra("bonusServicePlanified", false))
			finish();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Every option other than Accept, Cancel included, is handled by the base screen.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		try {
			// If serialising the selection fails, a warning is shown and onRecordSaved is not
			// reached.
			onRecordSaved(new Intent().putExtra("xmlResponse", controller.getXmlResponse(selection)));
		} catch (Exception e) {
			onException(e);
		}
	}
}
