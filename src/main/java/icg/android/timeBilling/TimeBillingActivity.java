/*
 * Screen that edits a product's time billing. onCreate reads the product, its sizes and its
 * billing type, and shows them in TimeBillingFrame. The frame calls back setBilledByTime when its
 * check changes and showFractionKeyboard when the minutes are touched. The popup's answer comes to
 * onKeyboardPopupResult. Accept writes the type to the product row, and the type and minutes to
 * every size.
 */
package icg.android.timeBilling;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.start.databinding.TimebillingBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

import javax.inject.Inject;

/**
 * Time billing of a product (extra productId): whether it is sold by time fractions and the
 * minutes of a fraction. Accepting saves it in the product and its sizes and returns RESULT_OK.
 */
@AndroidEntryPoint
public class TimeBillingActivity extends Hilt_TimeBillingActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener,
		OnSoftKeyClickedListener {

	/** Billed by the time fractions begun. */
	private static final int BY_TIME_FRACTION = 1;

	/**
	 * Set through Hilt_TimeBillingActivity.inject; onCreate reads them only after super.onCreate.
	 */
	@Inject DaoProduct daoProduct;
	@Inject DaoTimeBilling daoTimeBilling;

	private TimebillingBinding layout;
	private int productId;
	private List<ProductSize> productSizes;
	/**
	 * 0 means the product is not billed by time; any other value counts as billed when the frame
	 * is filled.
	 */
	private int timeBillingType = 0;
	/**
	 * One fraction serves all sizes: the first size with a positive fraction gives it, so sizes
	 * with 0, 15 and 30 minutes give 15. With no such size it stays 0.
	 */
	private int timeFraction = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = TimebillingBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(MsgCloud.getMessage("TimeBilling"));
		layout.mainMenu.setOnMenuSelectedListener(this);
		layout.frame.setActivity(this);
		layout.keyboardPopup.setOnKeyboardPopupEventListener(this);
		layout.keyboard.setOnSoftKeyClickedListener(this);
		// The keyboard stays hidden until the minutes are touched.
		hideKeyboard();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setMessageBox(layout.messageBox);
		layoutHelper.setNumericKeyboard(layout.keyboard);
		layoutHelper.setKeyboardPopup(layout.keyboardPopup);
		layoutHelper.setFrame(layout.frame);

		productId = getIntent().getIntExtra("productId", 0);
		try {
			Product product = daoProduct.getProduct(productId);
			productSizes = daoProduct.getProductSizes(productId);
			timeBillingType = daoTimeBilling.getTimeBillingType(productId);
			for (ProductSize size : productSizes) {
				if (size.timeFraction > 0) {
					timeFraction = size.timeFraction;
					break;
				}
			}
			layout.frame.setTimeBilling(product == null ? "" : product.getName(), timeBillingType != 0, timeFraction);
		} catch (Exception e) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
	}

	public void setBilledByTime(boolean isBilledByTime) {
		// a product already billed by time keeps its kind of billing
		if (!isBilledByTime)
			timeBillingType = 0;
		else if (timeBillingType == 0)
			timeBillingType = BY_TIME_FRACTION;
		// The minutes stay in timeFraction while disabled, so turning billing back on before
		// accepting shows and saves them again.
		layout.frame.setFractionEnabled(isBilledByTime);
	}

	public void showFractionKeyboard() {
		layout.keyboardPopup.show(KeyboardPopupType.UNITS);
		layout.keyboardPopup.setTitle(MsgCloud.getMessage("TimeFraction"));
		layout.keyboardPopup.setDefaultValue(timeFraction);
		layout.keyboard.show();
	}

	private void hideKeyboard() {
		layout.keyboardPopup.hide();
		layout.keyboard.hide();
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result,
									  KeyboardPopupResult result2, boolean wasEnterKeyPressed) {
		hideKeyboard();
		// Canceling or an empty answer keeps the previous minutes.
		if (resultType == KeyboardPopupResultType.CANCELED || result == null)
			return;
		// The value is truncated and never negative: 12.7 gives 12, and -5 gives 0.
		timeFraction = Math.max(0, (int) result.doubleValue);
		layout.frame.setFraction(timeFraction);
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Keys typed on the on-screen keyboard are handed to the popup.
		layout.keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				save();
				break;
			case MainMenu.CANCEL:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void save() {
		// Only BY_TIME_FRACTION demands minutes; another non-zero type is saved even with 0.
		if (timeBillingType == BY_TIME_FRACTION && timeFraction <= 0) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TimeFractionRequired"));
			return;
		}
		try {
			// The product row is written first, then each size. If a size update throws, the
			// product is already written and the screen stays open with the message.
			daoTimeBilling.getConnection().execute("UPDATE Product SET TimeBillingType = ? WHERE ProductId = ?")
					.withParameters(timeBillingType, productId).go();
			for (ProductSize size : productSizes) {
				size.timeBillingType = timeBillingType;
				// Turning billing off also resets every size's minutes to 0.
				size.timeFraction = timeBillingType == 0 ? 0 : timeFraction;
				daoProduct.updateProductSize(size);
			}
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
	}
}
