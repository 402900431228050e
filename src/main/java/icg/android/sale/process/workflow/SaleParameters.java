package icg.android.sale.process.workflow;

import icg.tpv.entities.document.DeliveryData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * What the sale screen was opened with: the table or bar tab, the document to load, the customer,
 * covers and amounts, delivery data, or a document to reopen.
 */
public class SaleParameters {

	public int customerId = 0;
	/** -1 when the sale has no room or table. */
	public int roomId = -1;
	public int tableId = -1;
	public boolean isBar = false;
	public boolean isInvoicingSaleOrder = false;
	public String alias;
	public int coverNumber = 0;
	public BigDecimal minAmount = BigDecimal.ZERO;
	public BigDecimal maxAmount = BigDecimal.ZERO;
	public DeliveryData deliveryData;
	public boolean isReopen = false;
	public String documentIdToReopen;
	public ArrayList<Integer> consumptionLineNumbers;
	public ArrayList<String> linesEnabledToReopenDocument;

	private UUID documentId;
	private UUID splitId;

	public boolean isTableSale() {
		return roomId > 0 && tableId > 0;
	}

	public UUID getDocumentId() {
		return documentId;
	}

	/** Null or empty text leaves no document. */
	public void setDocumentId(String documentId) {
		this.documentId = documentId == null || documentId.isEmpty() ? null : UUID.fromString(documentId);
	}

	public UUID getSplitId() {
		return splitId;
	}

	public void setSplitId(String splitId) {
		this.splitId = splitId == null || splitId.isEmpty() ? null : UUID.fromString(splitId);
	}
}
