package icg.android.sale.process.scale;

import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;

/**
 * The weight of a product sold by weight, read from the scale of the sale screen: the scale shows
 * the product being weighed and the weight accepted becomes the units of its line.
 */
public class GetScaleWeightProcess extends BaseSaleProcess implements OnScaleControllerListener {

	public static final GetScaleWeightProcess INSTANCE = new GetScaleWeightProcess();

	/** Listens to the scale of the sale screen. */
	public void initialize(SaleActivity activity) {
		super.execute(activity);
		if (activity.scaleController != null)
			activity.scaleController.setListener(this);
	}

	/** The product to weigh, with its price per unit of weight and its tare. */
	public void setProduct(int productSizeId, String productName, BigDecimal price, boolean isProductByWeight, BigDecimal tare) {
		if (activity == null || activity.scaleController == null)
			return;
		activity.runOnUiThread(() -> activity.scaleController.setProduct(productSizeId, productName, price, isProductByWeight, tare));
	}

	@Override
	public void onWeightSelected(int productSizeId, BigDecimal weight) {
		activity.runOnUiThread(() -> {
			if (weight != null && weight.compareTo(BigDecimal.ZERO) > 0) {
				activity.controller.setLineUnits(weight.doubleValue());
				if (!activity.controller.doCurrentProductNeedModifiers())
					activity.controller.lineBuilder.sendLineReady();
				finishProcess();
			} else {
				activity.controller.lineBuilder.clearCurrentLine();
				cancelProcess();
			}
		});
	}

	@Override
	public void onManualWeightInputRequired() {
		activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ScaleNotOperative"));
	}

	@Override
	public void onWeightNotValid(int causeId) {
		if (causeId == 3000)
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightMustGoToZero"));
		else if (causeId == 3001)
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightCantBeNegative"));
	}

	@Override
	public void onDisplayChanged(Boolean displayIsVisible, String productName, BigDecimal weight, BigDecimal price, BigDecimal amount,
								 BigDecimal totalTare, Boolean isStable, Boolean isOffline, Boolean isNotInterpretable, Boolean isZero, Boolean isTared) {
		if (CustomerScreenPresentation.useSingleton() && CustomerScreenPresentation.INSTANCE != null)
			CustomerScreenPresentation.INSTANCE.updateScale(isNotInterpretable, productName, weight, totalTare, weight, price,
					isStable, displayIsVisible != null && !displayIsVisible, isTared, isZero, isZero);
	}
}
