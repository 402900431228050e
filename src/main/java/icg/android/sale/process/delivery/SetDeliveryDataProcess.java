package icg.android.sale.process.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import icg.android.delivery.DeliveryActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.DeliveryData;

/**
 * The delivery data of the sale (customer, address, time, service type) edited in the delivery
 * screen; the lines take the service type of the delivery.
 */
public class SetDeliveryDataProcess extends BaseSaleProcess {

	public static final SetDeliveryDataProcess INSTANCE = new SetDeliveryDataProcess();
	private static final int REQUEST_DELIVERY = 429;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		editDeliveryData(activity, activity.controller.getDeliveryData(), this);
	}

	/** Opens the delivery screen with the data given; the data accepted goes to the sale. */
	static void editDeliveryData(SaleActivity activity, DeliveryData deliveryData, BaseSaleProcess process) {
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			Bundle extras = resultCode == Activity.RESULT_OK && data != null ? data.getExtras() : null;
			DeliveryData edited = extras == null ? null : (DeliveryData) extras.getSerializable("deliveryData");
			if (edited == null) {
				process.cancelProcess();
				return;
			}
			if (!activity.serviceTypeManager.isDelivery(edited.serviceType))
				activity.controller.getSaleEditor().removeDeliveryAmountLine();
			activity.controller.setDeliveryData(edited);
			activity.controller.changeLinesServiceType(edited);
			activity.controller.updateDocumentWithDeliveryData(edited);
			activity.setSaleMode(2);
			process.finishProcess();
		};
		Intent intent = new Intent(activity, DeliveryActivity.class);
		intent.putExtra("deliveryData", deliveryData);
		activity.startActivityForResult(intent, REQUEST_DELIVERY);
	}
}
