package icg.android.sale.process;

import icg.android.sale.FrameViewType;
import icg.android.sale.SaleActivity;
import icg.android.sale.controls.lastSalesControl.LastSalesControl;
import icg.android.sale.model.lastSalesModel.LastSalesType;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.lastSale.LastSaleInfo;

import java.util.List;

/**
 * Shows the last sales control (the order screen of distribution): the products the customer
 * bought before, or those of the sale's price list, where the seller types the units of each; the
 * command that accepts it adds them to the sale (sale mode 2).
 */
public class LoadLastSalesProcess extends BaseSaleProcess {

	public static final LoadLastSalesProcess INSTANCE = new LoadLastSalesProcess();

	public void execute(SaleActivity activity, LastSalesType type) {
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		LastSalesControl control = activity.getFrame().getLastSalesControl();
		if (document == null || control == null) {
			cancelProcess();
			return;
		}
		int customerId = document.getHeader().customerId != null ? document.getHeader().customerId : 0;
		if (type == LastSalesType.BY_CUSTOMER_SALES && customerId <= 0) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectACustomer"));
			cancelProcess();
			return;
		}
		activity.showProgressDialog(MsgCloud.getMessage("Loading"));
		int priceListId = document.getHeader().priceListId;
		new Thread(() -> {
			List<LastSaleInfo> sales = activity.lastSalesModel.loadLastSales(type, customerId, priceListId);
			activity.runOnUiThread(() -> {
				activity.hideProgressDialog();
				control.setCurrency(document.getHeader().getCurrency());
				control.setLastSales(sales);
				if (activity.getFrame().getLastSalesHeaderPanel() != null)
					activity.getFrame().getLastSalesHeaderPanel().setDocument(document);
				activity.setSaleMode(2);
				activity.getFrame().setViewType(FrameViewType.RECEIPT_VIEW);
				finishProcess();
			});
		}).start();
	}
}
