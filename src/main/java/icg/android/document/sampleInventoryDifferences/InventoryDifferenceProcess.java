/*
 * Pairs each line of the current inventory document with the warehouse stock of its product, then
 * either shows the rows in an InventoryDifferencesFrame laid over the activity or mails them as a
 * tab-separated table. Both show and send rebuild the rows through getDifferences on a new thread.
 * The frame lives in the activity's inventoryDifferencesFrame field: show creates and attaches it
 * only when that field is null and reuses it otherwise, while hide detaches it and clears the
 * field. The shared INSTANCE keeps no state of its own, so everything it touches belongs to the
 * activity passed in.
 */
package icg.android.document.sampleInventoryDifferences;

import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.mailing.EMailService;
import icg.android.document.DocumentActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.ProductStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares an inventory count with the stock of its warehouse: shows the differences in a frame
 * over the document, hides it, and sends them by e-mail as a text table.
 */
public class InventoryDifferenceProcess {

	public static final InventoryDifferenceProcess INSTANCE = new InventoryDifferenceProcess();

	public void show(DocumentActivity activity) {
		activity.showProgressDialog(MsgCloud.getMessage("Loading"));
		// Stock is read off the UI thread; the progress dialog and the frame are then changed back
		// on it through runOnUiThread.
		new Thread(() -> {
			try {
				List<InventoryDifferencesFrame.Difference> differences = getDifferences(activity);
				activity.runOnUiThread(() -> {
					activity.hideProgressDialog();
					// The frame fills the screen below a strip getScaled(60) high: if that gives
					// 90 on a 1200-pixel screen, the frame is 1110 high and starts 90 down.
					if (activity.inventoryDifferencesFrame == null) {
						activity.inventoryDifferencesFrame = new InventoryDifferencesFrame(activity, null);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
						params.topMargin = ScreenHelper.getScaled(60);
						activity.layout.addView(activity.inventoryDifferencesFrame, params);
					}
					activity.inventoryDifferencesFrame.setDifferences(differences);
					activity.inventoryDifferencesFrame.bringToFront();
				});
			} catch (Exception e) {
				activity.runOnUiThread(activity::hideProgressDialog);
				activity.onException(e);
			}
		}).start();
	}

	/**
	 * Clearing the field makes the next show build and attach a new frame.
	 */
	public void hide(DocumentActivity activity) {
		if (activity.inventoryDifferencesFrame != null) {
			activity.layout.removeView(activity.inventoryDifferencesFrame);
			activity.inventoryDifferencesFrame = null;
		}
	}

	/** Sends the differences to the address; the answer goes to the activity's e-mail listener. */
	public void send(DocumentActivity activity, String email, String subject) {
		// No progress dialog here; the answer reaches the activity as the service's e-mail
		// listener, and any failure goes to onException.
		new Thread(() -> {
			try {
				StringBuilder body = new StringBuilder();
				// Header and rows are tab-separated with a newline each, numbers through
				// InventoryDifferencesFrame.format, so counted 3.0 against stock 5.0 is written
				// "3", "5", "-2".
				body.append(MsgCloud.getMessage("Product")).append('\t').append(MsgCloud.getMessage("Counted")).append('\t')
						.append(MsgCloud.getMessage("Stock")).append('\t').append(MsgCloud.getMessage("Difference")).append('\n');
				for (InventoryDifferencesFrame.Difference difference : getDifferences(activity)) {
					body.append(difference.product).append('\t').append(InventoryDifferencesFrame.format(difference.counted)).append('\t')
							.append(InventoryDifferencesFrame.format(difference.stock)).append('\t')
							.append(InventoryDifferencesFrame.format(difference.getDifference())).append('\n');
				}
				EMailService service = new EMailService(activity.configuration);
				service.setOnEMailServiceListener(activity);
				// A null or empty subject falls back to the InventoryDifferences message.
				service.sendEmail(email, subject == null || subject.isEmpty() ? MsgCloud.getMessage("InventoryDifferences") : subject, body.toString());
			} catch (Exception e) {
				activity.onException(e);
			}
		}).start();
	}

	/**
	 * One row per document line, in line order, and an empty list with no current document; a
	 * product on two lines gives two rows, each set against its full stock.
	 */
	private List<InventoryDifferencesFrame.Difference> getDifferences(DocumentActivity activity) {
		List<InventoryDifferencesFrame.Difference> differences = new ArrayList<>();
		InventoryEditor editor = activity.controller.getInventoryEditor();
		Document document = activity.controller.getCurrentDocument();
		if (document == null)
			return differences;
		for (DocumentLine line : document.getLines()) {
			InventoryDifferencesFrame.Difference difference = new InventoryDifferencesFrame.Difference();
			difference.product = line.getProductSizeName();
			difference.counted = line.getUnits();
			ProductStockRecord stock = editor.getStockSync(line.productSizeId, document.getHeader().wareHouseId);
			// No stock record counts as 0, so a counted 4 shows a difference of 4.
			difference.stock = stock == null ? 0 : stock.stock;
			differences.add(difference);
		}
		return differences;
	}
}
