package icg.android.sale.process.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import icg.android.modifierSelection.ModifierSelectionActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The modifiers of the selected line (a menu's dishes, extras, cooking points) changed in the
 * modifier screen; showModifiers also serves the modifiers a new product asks for.
 */
public class SetModifiersProcess extends BaseSaleProcess {

	public static final SetModifiersProcess INSTANCE = new SetModifiersProcess();
	private static final int REQUEST_MODIFIERS = 9100;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		DocumentLine line = activity.controller.getCurrentDocument().getLines().getSelectedLine();
		ModifierPacket packet = line == null ? null : activity.controller.getModifierPacketFromSelectedLine();
		if (packet == null) {
			cancelProcess();
			return;
		}
		Bundle bundle = newBundle(activity);
		bundle.putBoolean("isNew", false);
		bundle.putInt("priceListId", activity.controller.getCurrentPriceListId());
		bundle.putSerializable("packet", packet);
		showModifiers(activity, bundle, line, this);
	}

	/** The extras every call of the modifier screen takes from the sale. */
	static Bundle newBundle(SaleActivity activity) {
		Document document = activity.controller.getCurrentDocument();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 1);
		bundle.putSerializable("OtherProductIds", activity.controller.getProducsOutsideMenu());
		bundle.putSerializable("isSubtotalized", document.getHeader().isSubTotalized);
		bundle.putString("documentId", document.getHeader().getDocumentId().toString());
		bundle.putSerializable("confirmationMessageIds", document.confirmationMessageIds);
		if (document.getHeader().isTaxIncluded && document.getHeader().getCustomer() != null) {
			if (document.getHeader().getCustomer().billWithoutTaxes)
				bundle.putString("taxExemption", "100");
			else if (document.getHeader().getCustomer().hasTaxExemption())
				bundle.putString("taxExemption", DecimalUtils.getBigDecimalAsString(document.getHeader().getCustomer().taxExemption));
		}
		return bundle;
	}

	/**
	 * Opens the modifier screen; the packet it returns becomes the line (a new line when
	 * editingLine is null). The process given is finished or cancelled with the answer.
	 */
	static void showModifiers(SaleActivity activity, Bundle bundle, DocumentLine editingLine, BaseSaleProcess process) {
		showModifiers(activity, bundle, editingLine, process, null);
	}

	/** The packet chosen in the modifier screen, when it does not become a line of the sale. */
	interface PacketHandler {
		void onPacket(ModifierPacket packet);
	}

	private static void showModifiers(SaleActivity activity, Bundle bundle, DocumentLine editingLine, BaseSaleProcess process, PacketHandler packetHandler) {
		if (activity.scaleController != null && activity.scaleController.isInitialized())
			activity.scaleController.stop();
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			Bundle extras = data == null ? null : data.getExtras();
			if (extras == null) {
				process.cancelProcess();
				restartScale(activity);
				return;
			}
			Document document = activity.controller.getCurrentDocument();
			ConfirmationMessageIdsList confirmed = (ConfirmationMessageIdsList) extras.getSerializable("confirmationMessageIds");
			if (confirmed != null) {
				document.confirmationMessageIds = confirmed;
				ProductConfirmationProcess.INSTANCE.setDataList(document.getDocumentDataList());
				ProductConfirmationProcess.INSTANCE.addProductMessageIdListToDocData(confirmed);
			}
			ModifierPacket packet = (ModifierPacket) extras.getSerializable("lines");
			if (resultCode == Activity.RESULT_OK && packet != null) {
				if (activity.controller.getLastDiscountToApply() > 0)
					packet.discount = activity.controller.getLastDiscountToApply();
				if (packetHandler != null) {
					packetHandler.onPacket(packet);
					process.finishProcess();
					activity.controller.setLastDiscountToApply(0);
					restartScale(activity);
					return;
				}
				activity.controller.addLineWithModifiers(packet, extras.getBoolean("isNew"), editingLine, false);
				ProductAndUnitsPacket addedLinesToMenu = (ProductAndUnitsPacket) extras.getSerializable("addedLinesToMenu");
				if (addedLinesToMenu != null && !addedLinesToMenu.getItems().isEmpty()
						&& activity.controller.mergeDocumentWithMenus(addedLinesToMenu, editingLine))
					activity.getFrame().setDocument(activity.controller.getCurrentDocument());
				process.finishProcess();
			} else {
				if (editingLine == null)
					activity.controller.lineBuilder.clearCurrentLine();
				process.cancelProcess();
			}
			activity.controller.setLastDiscountToApply(0);
			activity.controller.unselectAllLines();
			restartScale(activity);
		};
		Intent intent = new Intent(activity, ModifierSelectionActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_MODIFIERS);
	}

	/** The scale stopped while the modifier screen is open reads again. */
	private static void restartScale(SaleActivity activity) {
		if (activity.scaleController != null && activity.scaleController.isInitialized())
			activity.scaleController.start();
	}

	/** A new product of the sale asks its modifiers (menus, products with modifier groups). */
	static void showNewProductModifiers(SaleActivity activity, double units, int productSizeId, int priceListId, BigDecimal price,
										boolean canCancel, double discount, BaseSaleProcess process) {
		Bundle bundle = newBundle(activity);
		bundle.putBoolean("isNew", true);
		bundle.putDouble("units", units);
		bundle.putInt("productSizeId", productSizeId);
		bundle.putInt("priceListId", priceListId);
		bundle.putBoolean("canCancel", canCancel);
		bundle.putString("price", (price == null ? BigDecimal.ZERO : price).toString());
		activity.controller.setLastDiscountToApply(discount);
		showModifiers(activity, bundle, null, process);
	}

	/**
	 * A document API module added a menu without its dishes: they are chosen in the modifier screen
	 * and the menu goes back to the module.
	 */
	public void showDocumentApiMenu(SaleActivity activity, double units, int productSizeId, int priceListId) {
		super.execute(activity);
		Bundle bundle = newBundle(activity);
		bundle.putBoolean("isNew", true);
		bundle.putDouble("units", units);
		bundle.putInt("productSizeId", productSizeId);
		bundle.putInt("priceListId", priceListId);
		bundle.putBoolean("canCancel", false);
		bundle.putString("price", BigDecimal.ZERO.toString());
		showModifiers(activity, bundle, null, this, packet -> activity.documentApiController.setMenuSelected(packet, activity));
	}
}
