package icg.android.sale.process;

import icg.android.database.models.documentCodes.DocumentCodesValidator;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.UUID;

/**
 * A code read by the scanner that no running process claimed: a sale id loads that delivery
 * document on an empty sale (or applies a consumption), a scale QR adds its lines, an offer coupon
 * is assigned, and anything else is looked for as a consumption and then as a product.
 */
public class GenericSearchProcess extends BaseSaleProcess {

	public static final GenericSearchProcess INSTANCE = new GenericSearchProcess();

	public void execute(SaleActivity activity, String code) {
		super.execute(activity);
		if (code == null || code.isEmpty() || activity.controller.isTotalizing) {
			if (code != null && activity.controller.isTotalizing)
				activity.globalAuditManager.audit("SALE - KEYBOARD INPUT DISCARDED", "Keyboard ignored because totalizing", activity.controller.getCurrentDocument());
			cancelProcess();
			return;
		}
		Document current = activity.controller.getCurrentDocument();
		if (UuidUtils.isValidUUID(code)) {
			UUID documentId = UuidUtils.parseICGUUID(code);
			if (!activity.configuration.useRoomScreenAsMain() && (current == null || current.isEmpty()) && documentId != null) {
				activity.showProgressDialog(MsgCloud.getMessage("Loading"));
				activity.controller.loadDeliveryDocument(documentId);
			} else
				activity.controller.checkConsumption(code, false);
		} else if (DocumentCodesValidator.isScaleQrConfiguration(activity.configuration, code)) {
			activity.showProgressDialog(MsgCloud.getMessage("AddingProducts"));
			activity.controller.handleScaleQr(code);
		} else if (activity.controller.existsOfferCoupon(code)) {
			activity.controller.setOfferCoupon(code);
			activity.showToast(MsgCloud.getMessage("OfferCouponAssigned") + " " + code);
		} else
			activity.controller.checkConsumption(code, true);
		finishProcess();
	}
}
