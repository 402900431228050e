/*
 * Turns main-menu and dashboard option ids into navigation. Each recognised id either starts an
 * activity, shows a lite-mode feature notice, or opens a dashboard chooser. Screens started for a
 * result carry a request code, and Android returns that code to the host activity's result
 * callback. The host GuiceActivity is kept for the listener's whole life, and many branches also
 * need it to be a SaleActivity, doing nothing otherwise. Lite mode is read from local
 * configuration on every selection. Ids from 2001 to 2099 are also passed back to the host after
 * the switch.
 */
package icg.android.sale.controls.appMainMenu;

import android.content.Intent;

import icg.android.blindReception.BlindReceptionActivity;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.distribution.main.MenuListener;
import icg.android.document.DocumentActivity;
import icg.android.drivers.DriversActivity;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.invoicing.InvoicingActivity;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.portalRest.PortalRestActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.reports.genericReport.GenericReportActivity;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.shiftSelection.ShiftSelectionActivity;
import icg.android.statistics.StatisticsActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.videos.FeatureURL;
import icg.guice.GuiceActivity;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;

import java.util.HashMap;
import java.util.List;

public class AppMainMenuListener implements MenuListener {
	/**
	 * The host is used as the Intent context, as the launcher of every screen and as the source of
	 * configuration. It is set once in the constructor and never replaced.
	 */
	private final GuiceActivity activity;
	
	public AppMainMenuListener(GuiceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onMenuSelected(int optionId) {
		Intent intent;
		
		// Stays null when the host is some other GuiceActivity. The branches that call methods on
		// it check for null first, so on such a host those options do nothing.
		SaleActivity saleActivity = null;
		
		if (activity instanceof SaleActivity)
			saleActivity = (SaleActivity) activity;
		
		// Read on each call rather than cached, so a change to the local configuration applies
		// from the next menu selection.
		boolean isLiteMode = activity.configuration.getLocalConfiguration().isLiteMode;

		// option ids of the main menu and dashboards
		switch (optionId) {
		case 13:
			FinishSaleProcess.setOnHoldAndFinish(saleActivity, false);
			break;
		case 503:
			intent = new Intent(activity, SynchronizationActivity.class);
			// The autoClose extra goes to the synchronisation screen, and its result comes back
			// under request code 300.
			intent.putExtra("autoClose", true);
			activity.startActivityForResult(intent, 300);
			break;
		case 600:
			activity.shutDownApplication();
			break;
		case 603:
			if (saleActivity != null) 
				saleActivity.openCashDroConfiguration();
			break;
		case 201:
			// Cases 201 and 202 open the same CashTransactionActivity, told apart only by
			// documentKind 6 or 7 and by request codes 601 and 602.
			intent = new Intent(activity, CashTransactionActivity.class);
			intent.putExtra("documentKind", 6);
			activity.startActivityForResult(intent, 601);
			break;
		case 202:
			intent = new Intent(activity, CashTransactionActivity.class);
			intent.putExtra("documentKind", 7);
			activity.startActivityForResult(intent, 602);
			break;
		case 203:
			intent = new Intent(activity, CashCountXActivity.class);
			activity.startActivityForResult(intent, 603);
			break;
		case 204:
			intent = new Intent(activity, CashCountZActivity.class);
			activity.startActivityForResult(intent, 604);
			break;
		case 205:
			intent = new Intent(activity, PendingPaymentsActivity.class);
			activity.startActivity(intent);
			break;		
		case 209:
		// Ids 209 and 211 lead to the same launcher call. Several other pairs of ids below
		// likewise share a branch.
		case 211:
			ActivityLauncher.showLoadCardBalanceActivity(activity);
			break;
		case 208:
		case 213:
			intent = new Intent(activity, CashBoxAdjustActivity.class);
			activity.startActivityForResult(intent, 484);
			break;
		case 210: 
			intent = new Intent(activity, InvoicingActivity.class);
			activity.startActivityForResult(intent, 605);
			break;
		case 207:
		// Uses the same documentKind 7 as case 202, but adds isPayment true and request code 483,
		// so the screen and the result handler can tell the two launches apart.
		case 212:
			if (!isLiteMode) {
				intent = new Intent(activity, CashTransactionActivity.class);
				intent.putExtra("documentKind", 7);
				intent.putExtra("isPayment", true);
				activity.startActivityForResult(intent, 483);
			} else {
				// In lite mode the screen is not opened and a feature message box is shown
				// instead. If the host is not a SaleActivity, nothing visible happens.
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentPayment, saleActivity.configuration);
				}
			}
			break;
		case 300:
		case 308:
			if (!isLiteMode) {
				intent = new Intent(activity, PurchaseActivity.class);
				intent.putExtra("DocumentType", 5);
				activity.startActivityForResult(intent, 462);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentPurchase, saleActivity.configuration);
				}
			}
			break;
		case 303:
		// DocumentType 12 here versus 5 for cases 300 and 309. All three purchase branches use
		// request code 462, so the result code alone cannot show which one ran.
		case 306:
			if (!isLiteMode) {
				intent = new Intent(activity, PurchaseActivity.class);
				intent.putExtra("DocumentType", 12);
				activity.startActivityForResult(intent, 462);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentOrder, saleActivity.configuration);
				}
			}
			break;
		case 309:
			if (!isLiteMode) {
				intent = new Intent(activity, PurchaseActivity.class);
				intent.putExtra("DocumentType", 5);
				// Same DocumentType 5 as case 300, with isReturnMode true as the only difference.
				intent.putExtra("isReturnMode", true);
				activity.startActivityForResult(intent, 462);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentPurchaseRefund, saleActivity.configuration);
				}
			}
			break;
		case 301:
			intent = new Intent(activity, DocumentActivity.class);
			intent.putExtra("module", 3);
			intent.putExtra("isConfigurationChanged", false);
			intent.putExtra("isVerticalInventory", true);
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running DocumentActivity forward
			// instead of stacking a new one. In that case the new extras arrive through
			// onNewIntent rather than onCreate.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivityForResult(intent, 610);
			break;
		case 304:
			intent = new Intent(activity, DocumentActivity.class);
			intent.putExtra("module", 7);
			intent.putExtra("isConfigurationChanged", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivityForResult(intent, 611);
			break;
		case 305:
			intent = new Intent(activity, DocumentActivity.class);
			intent.putExtra("module", 8);
			intent.putExtra("isConfigurationChanged", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivityForResult(intent, 612);
			break;
		case 302:
		case 311:
			// Shares request code 487 with case 310, which passes module 9 instead of 4.
			if (!isLiteMode) {
				intent = new Intent(activity, DocumentActivity.class);
				intent.putExtra("module", 4);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivityForResult(intent, 487);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentLabels, saleActivity.configuration);
				}
			}
			break;
		case 313:
			intent = new Intent(activity, DocumentActivity.class);
			intent.putExtra("module", 11);
			intent.putExtra("isConfigurationChanged", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivityForResult(intent, 614);
			break;
		case 408:
			intent = new Intent(activity, SaleOrderListActivity.class);
			// Customer id and name are added only when the host is a SaleActivity and its current
			// document header has a customer. Otherwise the order list opens without those extras.
			if (saleActivity != null) {
				if (saleActivity.controller.getCurrentDocument().getHeader().getCustomer()!=null) {
					intent.putExtra("customerId", saleActivity.controller.getCurrentDocument().getHeader().getCustomer().customerId);
					intent.putExtra("customerName", saleActivity.controller.getCurrentDocument().getHeader().getCustomer().getName());
				}
			}
			activity.startActivityForResult(intent, 439);
			break;
		case 307:
			if (isLiteMode) {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentOrder, saleActivity.configuration);
				}
			} else {
				// Unlike the other lite-checked branches, the non-lite path also needs a
				// SaleActivity host. Any other host gets neither the screen nor a message.
				if (activity instanceof SaleActivity) {
					intent = new Intent(activity, DocumentActivity.class);
					intent.putExtra("module", 5);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivityForResult(intent, 488);
				}
			}
			break;
		case 310:
			if (!isLiteMode) {
				intent = new Intent(activity, DocumentActivity.class);
				intent.putExtra("module", 9);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivityForResult(intent, 487);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentSelfConsumption, saleActivity.configuration);
				}
			}
			break;			
		case 404:
			intent = new Intent(activity, CashCountListActivity.class);
			activity.startActivityForResult(intent, 608);
			break;
		case 504:
			intent = new Intent(activity, PortalRestActivity.class);
			activity.startActivityForResult(intent, 486);
			break;
		case 323:
		case 3012:
			intent = new Intent(activity, TheftControlActivity.class);
			activity.startActivityForResult(intent, 485);
			break;
		case 421:
		case 407:
			intent = new Intent(activity, GenericReportActivity.class);
			activity.startActivityForResult(intent, 482);
			break;
		case 405:
			// The stock report opens only while the cloud server is reported online. Otherwise the
			// selection is dropped without any message.
			if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				ActivityLauncher.showStocksReportActivity(activity);
			}
			break;
		case 402:
			intent = new Intent(activity, SaleListActivity.class);
			activity.startActivityForResult(intent, 606);
			break; 
		case 411:
			if (!isLiteMode) {
				intent = new Intent(activity, ProductSelectionActivity.class);
				activity.startActivityForResult(intent, 471);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentStockReport, saleActivity.configuration);
				}
			}
			break;
		case 314:
			intent = new Intent(activity, TransferOrderActivity.class);
			activity.startActivityForResult(intent, 615);
			break;	
		case 500:
			intent = new Intent(activity, ConfigurationActivity.class);
			activity.startActivityForResult(intent, 313);
			break;
		case 505:
			intent = new Intent(activity, ShiftSelectionActivity.class);
			activity.startActivity(intent);
			break;
		case 410:
		case 508:
			intent = new Intent(activity, OrdersToDeliverActivity.class);
			activity.startActivityForResult(intent, 451);
			break;
		case 406:
			intent = new Intent(activity, DeliverManagementActivity.class);
			activity.startActivityForResult(intent, 613);
			break;
		case 409:
			intent = new Intent(activity, DriversActivity.class);
			activity.startActivityForResult(intent, 481);
			break;
		case 403:
			intent = new Intent(activity, CashTransactionListActivity.class);
			activity.startActivityForResult(intent, 607);
			break;
		case 315:
			intent = new Intent(activity, BlindReceptionActivity.class);
			activity.startActivity(intent);
			break;
		case 316:
			// The only DocumentActivity launch started without a result, so no request code comes
			// back. In lite mode it shows the same documentLabels notice as case 302.
			if (!isLiteMode) {
				intent = new Intent(activity, DocumentActivity.class);
				intent.putExtra("module", 12);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			} else {
				if (saleActivity != null) {
					saleActivity.getFrame().getLiteMessageBox().show(activity, FeatureURL.documentLabels, saleActivity.configuration);
				}
			}
			break;
		case 501:
			intent = new Intent(activity, StatisticsActivity.class);
			activity.startActivityForResult(intent, 609);
			break;
		case 507:
			intent = new Intent(activity, FiscalPrinterErrorsActivity.class);
			activity.startActivity(intent);
			break;
		case 506:
			// Each dashboard option picks a different per-profile map, and showFilteredDashboards
			// looks up the current seller in it.
			showFilteredDashboards(saleActivity, SellerProfileDashboardList.profileMoreOptionsDashboards);
			break;
		case 510:
			showFilteredDashboards(saleActivity, SellerProfileDashboardList.profileQueryDashboards);
			break;
		case 511:
			showFilteredDashboards(saleActivity, SellerProfileDashboardList.profileCashierDashboards);
			break;
		case 509:
			showFilteredDashboards(saleActivity, SellerProfileDashboardList.profileWarehouseDashboards);
			break;
		// Unmatched ids end here. No case lies between 2001 and 2099, so ids in that range are
		// acted on only by the supermarket handling after the switch.
		default:
			break;
		}

		//special process just for supermarket dashboard
		if (optionId > 2000 && optionId < 2100)
			activity.handleSuperMarketDashboardMenuOption(optionId);
	}

	/**
	 * The parameter named activity shadows the field and is the already-cast SaleActivity, or null
	 * when the host is another activity. No popup appears for a null host or for a seller missing
	 * from the map.
	 */
	private void showFilteredDashboards(SaleActivity activity, HashMap<Integer, List<SellerProfileDashboard>> dashboards){
		if (activity != null) {
			// The map is keyed by seller id. For example, if the seller id is 7 and the map has no
			// key 7, get returns null and the chooser stays hidden.
			List<SellerProfileDashboard> list = dashboards.get(activity.user.getSellerId());

			if (list != null) {
				activity.getFrame().getDashboardChooserPopup().show(list);
			}
		}
	}
}
