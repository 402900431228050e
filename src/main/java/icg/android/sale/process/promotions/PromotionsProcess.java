package icg.android.sale.process.promotions;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * A step of the total that applies the mix and match promotions of the cloud to the sale before a
 * document API module sees it; offline, or without promotions in use, it goes on at once.
 */
public class PromotionsProcess extends BaseSaleProcess {

	public static final PromotionsProcess INSTANCE = new PromotionsProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!activity.configuration.getPosTypeConfiguration().useMixAndMatch || !ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			finishProcess();
			return;
		}
		new Thread(() -> {
			activity.mixAndMatchERP.applyPromotionsSynch(activity.controller.getCurrentDocument());
			activity.runOnUiThread(() -> {
				activity.getFrame().setDocument(activity.controller.getCurrentDocument());
				finishProcess();
			});
		}).start();
	}
}
