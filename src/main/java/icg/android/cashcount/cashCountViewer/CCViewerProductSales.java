package icg.android.cashcount.cashCountViewer;

import android.content.Context;

import icg.cloud.messages.MsgCloud;

/** Sales per product, reconciled with the sales amount as the family sales are. */
public class CCViewerProductSales extends CCViewerFamilySales {

	public CCViewerProductSales(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return MsgCloud.getMessage("SalesByProduct");
	}
}
