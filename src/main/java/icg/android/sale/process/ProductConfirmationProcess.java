package icg.android.sale.process;

import android.app.Activity;

import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductConfirmationMessage;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Asks the seller the confirmation a product needs (an age check, an allergen warning ...) before
 * it is added. The answer goes to the listener set with setProductConfirmationListener when there
 * is one, otherwise to the activity when it is an OnProductConfirmationListener: the tag the check
 * was started with when the product may be added, REFUSED when the seller said no.
 */
public class ProductConfirmationProcess {

	public static final ProductConfirmationProcess INSTANCE = new ProductConfirmationProcess();

	/** Result sent when the seller refuses the confirmation. */
	public static final int REFUSED = 10003;
	/** Message box buttons: 1 accepts, 2 refuses. */
	public static final int BUTTON_ACCEPT = 1;
	public static final int BUTTON_CANCEL = 2;

	/**
	 * Receives the answer of one check: the result (the tag or REFUSED), the message asked (null
	 * when none was needed), the message box id and the button pressed (0 when nothing was asked).
	 */
	public interface ProductConfirmationListener {
		void onProductConfirmationResult(int result, ProductConfirmationMessage message, int messageBoxResultId, int messageBoxButtonPressedId);
	}

	private ProductConfirmationListener productConfirmationListener;
	private List<DocumentData> dataList;
	private UUID documentId;
	private ProductConfirmationMessage lastMessage;
	private int lastButtonPressed;

	public void setProductConfirmationListener(ProductConfirmationListener listener) {
		this.productConfirmationListener = listener;
	}

	/** The data list of the document where the confirmed ids are kept. */
	public void setDataList(List<DocumentData> dataList) {
		this.dataList = dataList;
	}

	/** Writes the ids confirmed once per sale into the document data set with setDataList. */
	public void addProductMessageIdListToDocData(ConfirmationMessageIdsList confirmedIds) {
		if (dataList == null || confirmedIds == null)
			return;
		UUID id = documentId;
		if (id == null && !dataList.isEmpty())
			id = dataList.get(0).getDocumentId();
		DocumentDataBuilder.assignProductConfirmationMessages(id, dataList, String.join(",", confirmedIds.getList()));
	}

	/**
	 * Looks for the confirmation of the product in parent (a line, a product, a modifier, a locator
	 * result, or a map holding the "product") and asks it in the message box; without one the
	 * result comes back at once with the tag.
	 */
	public void checkProduct(Activity activity, MessageBox messageBox, ProductConfirmationManager manager, UUID documentId,
							 ConfirmationMessageIdsList confirmedIds, Object parent, int confirmationType, List<DocumentData> documentDataList) {
		this.documentId = documentId;
		if (documentDataList != null)
			this.dataList = documentDataList;
		lastMessage = null;
		lastButtonPressed = 0;

		int productId = getProductId(parent);
		ProductConfirmationMessage message = productId > 0 && manager != null ? manager.getConfirmationMessage(productId, confirmedIds) : null;
		if (message == null || messageBox == null) {
			sendResult(activity, confirmationType, null, parent, productId, 0, 0);
			return;
		}

		activity.runOnUiThread(() -> {
			messageBox.setOnMessageBoxEventListener((messageId, cancelled, optionId) -> {
				messageBox.setOnMessageBoxEventListener(activity instanceof OnMessageBoxEventListener ? (OnMessageBoxEventListener) activity : null);
				int button = cancelled ? BUTTON_CANCEL : optionId;
				lastMessage = message;
				lastButtonPressed = button;
				int result = button == BUTTON_ACCEPT ? confirmationType : REFUSED;
				sendResult(activity, result, message, parent, productId, messageId, button);
				if (result != REFUSED && message.askOncePerSale && documentDataList != null && confirmedIds != null)
					DocumentDataBuilder.assignProductConfirmationMessages(documentId, documentDataList, String.join(",", confirmedIds.getList()));
			});
			messageBox.showQuery(MsgCloud.getMessage("Warning"), message.getMessage(), BUTTON_CANCEL, MsgCloud.getMessage("Cancel"), 2,
					BUTTON_ACCEPT, MsgCloud.getMessage("Accept"), 2, false);
		});
	}

	/**
	 * Audits the answer to the last confirmation asked, for the product given: OK or CANCEL with the
	 * message. Nothing is written when no confirmation was asked.
	 */
	public void auditProductConfirmation(int productId, GlobalAuditManager globalAuditManager) {
		if (lastMessage == null || lastButtonPressed == 0 || globalAuditManager == null)
			return;
		globalAuditManager.audit(lastButtonPressed == BUTTON_ACCEPT ? "PRODUCT CONFIRMATION OK" : "PRODUCT CONFIRMATION CANCEL",
				lastMessage.getMessage() + " (Product: " + productId + ")", documentId, "");
		lastMessage = null;
		lastButtonPressed = 0;
	}

	private void sendResult(Activity activity, int result, ProductConfirmationMessage message, Object parent, int productId, int messageBoxId, int button) {
		if (productConfirmationListener != null)
			productConfirmationListener.onProductConfirmationResult(result, message, messageBoxId, button);
		else if (activity instanceof OnProductConfirmationListener)
			((OnProductConfirmationListener) activity).onProductConfirmationResult(result, message, parent, productId);
	}

	private static int getProductId(Object parent) {
		if (parent instanceof DocumentLine)
			return ((DocumentLine) parent).productId;
		if (parent instanceof ModifierProduct)
			return ((ModifierProduct) parent).productId;
		if (parent instanceof Product)
			return ((Product) parent).productId;
		if (parent instanceof ProductLocatorResult)
			return ((ProductLocatorResult) parent).productId;
		if (parent instanceof Map) {
			Object product = ((Map<?, ?>) parent).get("product");
			if (product instanceof Product)
				return ((Product) product).productId;
		}
		return 0;
	}
}
