/*
 * Builds the redeem screen in code: a remaining-points label under the menu, a PointsRedeemViewer
 * with the card's redeemable products, a popup to remove a product's units and a message box.
 * Selections live on the card's own LoyaltyCardTypePoints objects through addSelectedUnits. The
 * viewer decides whether another unit fits and computes the points left, so refreshPoints must
 * follow every change for the label to match. currentItem carries the product from the touch that
 * opens the popup to the popup's answer.
 */
package icg.android.loyalty.pointsRedeem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.services.product.DaoProduct;
import icg.android.fonts.CustomTypeFace;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.loyalty.pointsRedeem.controls.PointsRedeemViewer;
import icg.android.loyalty.pointsRedeem.controls.SelectedLinePopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.entities.loyalty.LoyaltyCardTypePointsList;
import icg.tpv.entities.product.ProductUnitList;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The products the card's points can be exchanged for. Each touch adds a unit while the points
 * left cover it (and, for services, while the sale has them); a product that cannot take more
 * offers to remove its units. The card comes from LoyaltyCardCacheManager (extra "loyaltyCard"
 * true) and the service lines of the sale as a serialized ProductUnitList ("serviceLines").
 * Accept returns the card ("loyaltyCard") and the chosen products ("productsToRedeem",
 * LoyaltyCardTypePointsList); cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PointsRedeemSelectionActivity extends Hilt_PointsRedeemSelectionActivity implements OnMenuSelectedListener, OnPageViewerEventListener {

	@Inject
	DaoProduct daoProduct;

	private MainMenuBase mainMenu;
	private MessageBox messageBox;
	private TextView pointsLabel;
	private PointsRedeemViewer viewer;
	private SelectedLinePopup selectedLinePopup;
	private LoyaltyCard loyaltyCard;
	private LoyaltyCardTypePoints currentItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without that extra, or with no card in the cache, the screen closes as cancelled, and
		// the return keeps the rest of onCreate from running on a finishing activity.
		if (extras != null && extras.getBoolean("loyaltyCard", false))
			loyaltyCard = LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(this);
		if (loyaltyCard == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		ProductUnitList serviceLines = null;
		// extras cannot be null here: null extras leave loyaltyCard null, which returned above.
		String serviceLinesXML = extras.getString("serviceLines");
		if (serviceLinesXML != null && !serviceLinesXML.isEmpty()) {
			try {
				serviceLines = XMLSerializable.parse(ProductUnitList.class, serviceLinesXML);
			} catch (Exception e) {
				globalAuditManager.audit("LOYALTY - EXCEPTION", "Service lines not readable: " + e.getMessage());
			}
		}

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);

		int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
		int margin = ScreenHelper.getScaled(30);

		pointsLabel = new TextView(this);
		pointsLabel.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		pointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		pointsLabel.setTextColor(0xFF555555);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth - margin * 2, ScreenHelper.getScaled(50));
		labelParams.setMargins(margin, menuHeight + ScreenHelper.getScaled(15), 0, 0);
		layout.addView(pointsLabel, labelParams);

		viewer = new PointsRedeemViewer(this, null);
		RelativeLayout.LayoutParams viewerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(viewer, viewerParams);
		// The viewer starts 80 scaled pixels under the menu (15 of gap, the label's 50 and 15
		// more) and runs down to one margin above the screen bottom.
		int viewerTop = menuHeight + ScreenHelper.getScaled(80);
		viewer.setMargins(margin, viewerTop);
		viewer.setSize(ScreenHelper.screenWidth - margin * 2, ScreenHelper.screenHeight - viewerTop - margin);
		viewer.setOnPageViewerEventListener(this);

		selectedLinePopup = new SelectedLinePopup(this, null);
		layout.addView(selectedLinePopup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		selectedLinePopup.centerInScreen();
		selectedLinePopup.setOnMenuSelectedListener(this);

		// Views added later draw on top, so the menu and then the message box cover the viewer and
		// popup.
		mainMenu = new MainMenuBase(this, null);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
		mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(MsgCloud.getMessage("Points"));
		mainMenu.setOnMenuSelectedListener(this);

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

		List<Integer> productIds = new ArrayList<>();
		// Images are asked for only for entries that have a product; a failure is audited and the
		// viewer goes on without images.
		for (LoyaltyCardTypePoints points : loyaltyCard.getLoyaltyCardTypePointsWithPointsToRedeem()) {
			if (points.getProduct() != null)
				productIds.add(points.getProduct().productId);
		}
		try {
			viewer.setProductImages(daoProduct.getProductImages(productIds));
		} catch (Exception e) {
			globalAuditManager.audit("LOYALTY - EXCEPTION", "Product images not loaded: " + e.getMessage());
		}

		// The page size comes from the viewer sized just above, and initializePage draws the first
		// page of that data.
		viewer.setDataSource(loyaltyCard, serviceLines, viewer.getItemsPerPage());
		viewer.initializePage();
		refreshPoints();
	}

	private void refreshPoints() {
		// Remaining points are shown with no decimals.
		pointsLabel.setText(MsgCloud.getMessage("RemainingPoints") + ": " + DecimalUtils.getAmountAsString(viewer.getRemainingPoints(), 0, true));
	}

	@Override
	public void onPageLoadRequested(PageViewer sender, int pageIndex) {
		viewer.setPage(pageIndex);
	}

	@Override
	public void onItemSelected(PageViewer sender, Object item, int areaClickId) {
		if (!(item instanceof LoyaltyCardTypePoints))
			return;
		LoyaltyCardTypePoints points = (LoyaltyCardTypePoints) item;
		// Another unit that fits is added and the page and label redrawn; if none fits but some
		// are already chosen, the popup offers to remove them; with none chosen and none fitting,
		// a warning is shown.
		if (viewer.canSelectProduct(points)) {
			points.addSelectedUnits(1);
			viewer.reloadCurrentPage();
			refreshPoints();
		} else if (points.getSelectedUnits() > 0) {
			currentItem = points;
			selectedLinePopup.show();
		} else {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotEnoughPoints"));
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (sender == selectedLinePopup) {
			selectedLinePopup.hide();
			// Any popup answer hides it and clears currentItem; only DELETE removes the units, by
			// adding the negative count, e.g. 3 chosen gives addSelectedUnits(-3) and so 0.
			if (menuItemId == SelectedLinePopup.DELETE && currentItem != null) {
				currentItem.addSelectedUnits(-currentItem.getSelectedUnits());
				viewer.reloadCurrentPage();
				refreshPoints();
			}
			currentItem = null;
			return;
		}

		switch (menuItemId) {
			case MainMenu.ACCEPT:
				LoyaltyCardTypePointsList productsToRedeem = new LoyaltyCardTypePointsList();
				// Only entries with at least one unit go into the result; they are the same
				// objects whose counts were changed, and the card goes back with them.
				for (LoyaltyCardTypePoints points : loyaltyCard.getLoyaltyCardTypePointsWithPointsToRedeem()) {
					if (points.getSelectedUnits() > 0)
						productsToRedeem.getLoyaltyCardTypesPointsList().add(points);
				}
				Intent result = new Intent();
				result.putExtra("loyaltyCard", loyaltyCard);
				result.putExtra("productsToRedeem", productsToRedeem);
				setResult(Activity.RESULT_OK, result);
				finish();
				break;
			case MainMenu.CANCEL:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}
}
