package icg.android.sale.process.workflow;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.interfaces.IProduct;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Before a total, registers the units the sale takes of the products whose availability the shop
 * controls; when some product would go below zero the products are listed and the total stops.
 * Without an answer from the cloud the total goes on.
 */
public class AvailableStockProcess extends BaseSaleProcess {

	public static final AvailableStockProcess INSTANCE = new AvailableStockProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		new Thread(() -> {
			List<String> unavailable = new ArrayList<>();
			try {
				List<IProduct> products = activity.controller.stockChecker.registerStockDifferences(document);
				Set<Integer> shortIds = new LinkedHashSet<>();
				for (IProduct product : products)
					if (product.getAvailability() < 0)
						shortIds.add(product.getProductId());
				if (!shortIds.isEmpty() && document != null)
					for (DocumentLine line : document.getLines())
						if (shortIds.remove(line.productId))
							unavailable.add(line.getProductName());
				if (!products.isEmpty())
					activity.runOnUiThread(() -> activity.getFrame().getProductSelector().setProductAvailability(products));
			} catch (Exception ignored) {
				// the differences are told with the next change
			}
			activity.runOnUiThread(() -> {
				if (unavailable.isEmpty()) {
					finishProcess();
					return;
				}
				StringBuilder text = new StringBuilder(MsgCloud.getMessage("ProductsNotAvailable")).append(":");
				for (String name : unavailable)
					text.append("\n").append(name);
				activity.showMessage(MsgCloud.getMessage("Warning"), text.toString());
				cancelProcess();
			});
		}).start();
	}
}
