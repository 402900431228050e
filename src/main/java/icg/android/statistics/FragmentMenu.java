/*
 * Builds the statistics menu as a form of buttons and passes each click to the hosting
 * StatisticsActivity. onCreateView creates the view binding and onViewCreated fills its form and
 * registers this fragment as the form's listener, so the binding must exist before buildMenu runs.
 * Report buttons use the report's screen id as their id. Profile dashboard buttons use ids from
 * PROFILE_DASHBOARD_BASE upward, and onButtonClick separates the two by that threshold.
 * showRegisterSlide uses the injected SlideController over the menu's layout and does nothing once
 * onDestroyView has cleared the binding.
 */
package icg.android.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.user.User;
import icg.android.slide.SlideController;
import icg.android.start.databinding.StatisticsMenuBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;

import java.util.List;

import javax.inject.Inject;

/**
 * The statistics menu screen: a button per report, in columns for dashboards, sales, purchases and
 * the other reports, and the back office query dashboards of the seller's profile. A button opens
 * its report in StatisticsActivity (button id = screen id); a profile dashboard runs its option.
 */
public class FragmentMenu extends Hilt_FragmentMenu implements OnRelativeLayoutFormListener {

	/**
	 * Slides shown over the statistics menu belong to this screen.
	 */
	private static final int STATISTICS_SLIDE_SCREEN = 5;

	/**
	 * Button ids of the profile dashboards start here; the rest of the id is the option's action.
	 */
	private static final int PROFILE_DASHBOARD_BASE = 100000;

	@Inject
	SlideController slideController;
	@Inject
	User user;

	/**
	 * Set in onCreateView and set to null in onDestroyView; showRegisterSlide checks it before
	 * using the view.
	 */
	private StatisticsMenuBinding layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated root is not attached here; it is returned, and the fragment's container is
		// where it is shown.
		layout = StatisticsMenuBinding.inflate(inflater, container, false);
		return layout.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// buildMenu clears the form first, so building it again on a new view does not stack
		// duplicate buttons.
		buildMenu(layout.form);
		layout.form.setOnRelativeLayoutFormListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so the fragment holds no views after they are destroyed, and so
		// showRegisterSlide can tell that the view is gone.
		layout = null;
	}

	private void buildMenu(RelativeLayoutForm form) {
		form.clear();
		boolean horizontal = ScreenHelper.isHorizontal;
		int buttonHeight = ScreenHelper.getScaled(55);
		int gap = ScreenHelper.getScaled(12);
		// Rows start lower in portrait, at 120 scaled against 90 in landscape.
		int top = ScreenHelper.getScaled(horizontal ? 90 : 120);
		int left = ScreenHelper.getScaled(20);
		// Portrait is too narrow for four columns: two columns, purchases and others under the first two.
		int columnWidth = horizontal ? ScreenHelper.getScaled(290) : (ScreenHelper.screenWidth - left * 2 - gap * 2) / 2;

		// In portrait each column is half of what is left after two side margins and two gaps. If
		// getScaled returns its argument, a 1080-wide screen gives (1080 − 40 − 24) / 2 = 508.
		int x = left;
		int[] dashboards = { StatisticsActivity.STATE_DASHBOARD, StatisticsActivity.COMPARATIVE_DASHBOARD, StatisticsActivity.AVERAGE_DASHBOARD };
		addColumn(form, MsgCloud.getMessage("Dashboards"), dashboards, x, top, columnWidth, buttonHeight, gap);

		// Each step to the right is one column width plus two gaps.
		x += columnWidth + gap * 2;
		int[] sales = { StatisticsActivity.SELLER_SALES_REPORT, StatisticsActivity.FAMILY_SALES_REPORT, StatisticsActivity.PRODUCT_SALES_REPORT,
				StatisticsActivity.PRODUCT_DEPOSIT_SALES_REPORT, StatisticsActivity.CUSTOMER_SALES_REPORT, StatisticsActivity.DATE_SALES_REPORT,
				StatisticsActivity.DOCUMENT_SALES_REPORT, StatisticsActivity.SHOP_SALES_REPORT, StatisticsActivity.SERVICE_CHARGE_REPORT,
				StatisticsActivity.SALES_10_PERCENTAGE };
		addColumn(form, MsgCloud.getMessage("Sales"), sales, x, top, columnWidth, buttonHeight, gap);

		// In portrait the purchases and others columns go back to the left and start below the
		// sales column. That column has a title and ten buttons, so they start at (10 + 1) ×
		// (buttonHeight + gap) below top.
		x += columnWidth + gap * 2;
		int secondTop = top;
		if (!horizontal) {
			x = left;
			secondTop = top + (sales.length + 1) * (buttonHeight + gap);
		}
		int[] purchases = { StatisticsActivity.FAMILY_PURCHASE_REPORT, StatisticsActivity.PRODUCT_PURCHASE_REPORT, StatisticsActivity.PROVIDER_PURCHASE_REPORT,
				StatisticsActivity.DATE_PURCHASE_REPORT, StatisticsActivity.DOCUMENT_PURCHASE_REPORT, StatisticsActivity.SHOP_PURCHASE_REPORT };
		addColumn(form, MsgCloud.getMessage("Purchases"), purchases, x, secondTop, columnWidth, buttonHeight, gap);

		x += columnWidth + gap * 2;
		// The tips button is added only when the host is a StatisticsActivity whose
		// activateTipsReport returns true. Otherwise the others column has eleven buttons instead
		// of twelve.
		boolean tips = getActivity() instanceof StatisticsActivity && ((StatisticsActivity) getActivity()).activateTipsReport();
		int[] others = tips
				? new int[] { StatisticsActivity.PAYMENTMEAN_REPORT, StatisticsActivity.TAXES_REPORT, StatisticsActivity.STOCKS_REPORT,
						StatisticsActivity.CASHBOX_REPORT, StatisticsActivity.TIMECLOCK_CONTROL_REPORT, StatisticsActivity.DISCOUNT_REASONS_REPORT,
						StatisticsActivity.CUSTOMER_PENDINGS_REPORT, StatisticsActivity.CUSTOMER_ADVANCED_PAYMENTS_REPORT, StatisticsActivity.CASHDRAWER_CONTROL_REPORT,
						StatisticsActivity.PRICELISTS_REPORT, StatisticsActivity.DELETE_AUDIT_REPORT, StatisticsActivity.TIPS_REPORT }
				: new int[] { StatisticsActivity.PAYMENTMEAN_REPORT, StatisticsActivity.TAXES_REPORT, StatisticsActivity.STOCKS_REPORT,
						StatisticsActivity.CASHBOX_REPORT, StatisticsActivity.TIMECLOCK_CONTROL_REPORT, StatisticsActivity.DISCOUNT_REASONS_REPORT,
						StatisticsActivity.CUSTOMER_PENDINGS_REPORT, StatisticsActivity.CUSTOMER_ADVANCED_PAYMENTS_REPORT, StatisticsActivity.CASHDRAWER_CONTROL_REPORT,
						StatisticsActivity.PRICELISTS_REPORT, StatisticsActivity.DELETE_AUDIT_REPORT };
		addColumn(form, MsgCloud.getMessage("Others"), others, x, secondTop, columnWidth, buttonHeight, gap);

		// Looked up by the seller's id. A null user, or a null or empty result, leaves out the
		// profile section.
		List<SellerProfileDashboard> profileDashboards = user == null ? null : SellerProfileDashboardList.profileQueryDashboards.get(user.getSellerId());
		if (profileDashboards != null && !profileDashboards.isEmpty()) {
			// The section starts under the three dashboard buttons plus one more gap. With
			// buttonHeight 55, gap 12 and top 90 at scale 1, that is 90 + 4 × 67 + 12 = 370.
			int y = top + (dashboards.length + 1) * (buttonHeight + gap) + gap;
			form.addLabelScaled(0, left, y, MsgCloud.getMessage("Dashboards"), columnWidth);
			y += buttonHeight;
			for (SellerProfileDashboard dashboard : profileDashboards) {
				// The button id carries the option id: option 37 becomes button 100037, which
				// onButtonClick turns back into 37.
				form.addFlatButtonScaled(PROFILE_DASHBOARD_BASE + dashboard.getCompanyTpvOptionId(), left, y, columnWidth, buttonHeight, dashboard.getCompanyTpvOptionName());
				y += buttonHeight + gap;
			}
		}
	}

	/**
	 * Puts the title label at top and the buttons from one button height below it, one under
	 * another and height plus gap apart. There is no gap between the title and the first button.
	 */
	private void addColumn(RelativeLayoutForm form, String title, int[] screens, int x, int top, int width, int height, int gap) {
		form.addLabelScaled(0, x, top, title, width);
		int y = top + height;
		for (int screen : screens) {
			form.addFlatButtonScaled(screen, x, y, width, height, getCaption(screen));
			y += height + gap;
		}
	}

	/**
	 * The title of a report screen.
	 */
	private static String getCaption(int screen) {
		// Screen ids without a case get an empty caption.
		switch (screen) {
			case StatisticsActivity.STATE_DASHBOARD: return MsgCloud.getMessage("DashboardSummary");
			case StatisticsActivity.COMPARATIVE_DASHBOARD: return MsgCloud.getMessage("Comparative");
			case StatisticsActivity.AVERAGE_DASHBOARD: return MsgCloud.getMessage("AverageSales");
			case StatisticsActivity.SELLER_SALES_REPORT: return MsgCloud.getMessage("SalesByCashier");
			case StatisticsActivity.FAMILY_SALES_REPORT: return MsgCloud.getMessage("SalesByFamily");
			case StatisticsActivity.PRODUCT_SALES_REPORT: return MsgCloud.getMessage("SalesByProduct");
			case StatisticsActivity.PRODUCT_DEPOSIT_SALES_REPORT: return MsgCloud.getMessage("SalesByProductDeposit");
			case StatisticsActivity.CUSTOMER_SALES_REPORT: return MsgCloud.getMessage("SalesByCustomer");
			case StatisticsActivity.DATE_SALES_REPORT: return MsgCloud.getMessage("SalesByDate");
			case StatisticsActivity.DOCUMENT_SALES_REPORT: return MsgCloud.getMessage("SalesByDocument");
			case StatisticsActivity.SHOP_SALES_REPORT: return MsgCloud.getMessage("SalesByShop");
			case StatisticsActivity.SERVICE_CHARGE_REPORT: return MsgCloud.getMessage("SalesBySeller");
			case StatisticsActivity.SALES_10_PERCENTAGE: return MsgCloud.getMessage("TenServiceByLine");
			case StatisticsActivity.FAMILY_PURCHASE_REPORT: return MsgCloud.getMessage("PurchasesByFamily");
			case StatisticsActivity.PRODUCT_PURCHASE_REPORT: return MsgCloud.getMessage("PurchasesByProduct");
			case StatisticsActivity.PROVIDER_PURCHASE_REPORT: return MsgCloud.getMessage("PurchasesByProvider");
			case StatisticsActivity.DATE_PURCHASE_REPORT: return MsgCloud.getMessage("PurchasesByDate");
			case StatisticsActivity.DOCUMENT_PURCHASE_REPORT: return MsgCloud.getMessage("PurchasesByDocument");
			case StatisticsActivity.SHOP_PURCHASE_REPORT: return MsgCloud.getMessage("PurchasesByShop");
			case StatisticsActivity.PAYMENTMEAN_REPORT: return MsgCloud.getMessage("AmountsByPaymentMean");
			case StatisticsActivity.TAXES_REPORT: return MsgCloud.getMessage("TaxDetail");
			case StatisticsActivity.STOCKS_REPORT: return MsgCloud.getMessage("Stocks");
			case StatisticsActivity.CASHBOX_REPORT: return MsgCloud.getMessage("CashBox");
			case StatisticsActivity.TIMECLOCK_CONTROL_REPORT: return MsgCloud.getMessage("TimeClock");
			case StatisticsActivity.DISCOUNT_REASONS_REPORT: return MsgCloud.getMessage("DiscountReasons");
			case StatisticsActivity.CUSTOMER_PENDINGS_REPORT: return MsgCloud.getMessage("PendingPaymentsByCustomer");
			case StatisticsActivity.CUSTOMER_ADVANCED_PAYMENTS_REPORT: return MsgCloud.getMessage("AdvancedPaymentsByCustomer");
			case StatisticsActivity.CASHDRAWER_CONTROL_REPORT: return MsgCloud.getMessage("CashdrawerControl");
			case StatisticsActivity.PRICELISTS_REPORT: return MsgCloud.getMessage("PriceLists");
			case StatisticsActivity.DELETE_AUDIT_REPORT: return MsgCloud.getMessage("DeleteAudit");
			case StatisticsActivity.TIPS_REPORT: return MsgCloud.getMessage("Tips");
			default: return "";
		}
	}

	@Override
	public void onButtonClick(int buttonId) {
		// Clicks are ignored unless the host is a StatisticsActivity; a null activity also fails
		// the instanceof test.
		Activity activity = getActivity();
		if (!(activity instanceof StatisticsActivity))
			return;
		// Ids at or above PROFILE_DASHBOARD_BASE go to handleExternalAction with the base removed,
		// and all smaller ids open as a report screen.
		if (buttonId >= PROFILE_DASHBOARD_BASE)
			((StatisticsActivity) activity).handleExternalAction(buttonId - PROFILE_DASHBOARD_BASE);
		else
			((StatisticsActivity) activity).showReport(buttonId);
	}

	/**
	 * Shows over the menu the slide of the statistics screen, the analytics register among them.
	 */
	public void showRegisterSlide(Activity activity) {
		// Returns quietly when the view has been destroyed, since the slide is shown over the
		// binding's layout.
		if (layout == null)
			return;
		// The controller gets its screen, user and statistics flag before showSlide is called with
		// the binding's layout view.
		slideController.setCurrentScreen(STATISTICS_SLIDE_SCREEN);
		slideController.setUser(user);
		slideController.setHasStatistics(true);
		slideController.showSlide(layout.layout, activity);
	}

	/**
	 * A value typed for the register form of the slide: 10001 the e-mail, 10002 the password.
	 */
	public void changeSlideRegistrationValue(String value, int requestCode) {
		// Passed straight to the controller; unlike showRegisterSlide, this does not check whether
		// the view still exists.
		slideController.changeSlideRegistrationValue(value, requestCode);
	}
}
