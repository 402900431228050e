package icg.android.sale.process.hotelAPI;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * Charges the sale to a hotel room through the hotel API module: the module takes the sale and
 * answers through the sale's document API listener.
 */
public class ChargeRoomProcess extends BaseSaleProcess {

	public static final ChargeRoomProcess INSTANCE = new ChargeRoomProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		if (!activity.isHotelAPIEnabled || document == null || document.isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage(document == null || document.isEmpty() ? "DocumentWithoutLines" : "ExternalModuleError"));
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - HOTEL API > CHARGE ROOM", "", document);
		activity.controller.copyDocument();
		activity.hotelApiController.chargeRoom(document, activity);
		finishProcess();
	}
}
