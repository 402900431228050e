/*
 * Holds the conditions a list of documents is filtered with and travels as XML. Callers set fields
 * or use the setters, and read helpers such as getDatesAsString for display. clear puts every
 * condition back to the value its initializer gives. The four dates cross the XML as private coded
 * strings, which prepare fills before writing, release clears after, and commit decodes after
 * reading. Which kinds of document are listed is kept as a fixed array of sixteen flags guarded by
 * bounds checks.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The conditions documents are listed with: dates, numbers, POS, seller, customer, payment mean,
 * warehouses and the kinds of document shown. Ids of -1 (and an electronic payment number of -1)
 * set no condition.
 */
@Root(strict=false)
public class DocumentFilter extends XMLSerializable {

	@Element(required=false)
	public int cashCountNumber;

	@Element(required=false)
	public String contactName;

	@Element(required=false)
	public boolean containsOriginWarehouse;

	/**
	 * This -1 start must match what clear sets back, or a cleared filter would not equal a new
	 * one.
	 */
	@Element(required=false)
	public int destinationWarehouseId = -1;

	@Element(required=false)
	public String destinationWarehouseName;

	@Element(required=false)
	public int documentNumber;

	@Element(required=false)
	public int ePaymentNumber = -1;

	@Element(required=false)
	public boolean isTransitTransfers;

	@Element(required=false)
	public boolean orderByDeliveryDate;

	@Element(required=false)
	public int originWarehouseId = -1;

	@Element(required=false)
	public String originWarehouseName;

	@Element(required=false)
	public int paymentMeanId = -1;

	@Element(required=false)
	public String paymentMeanName;

	/**
	 * Unlike the warehouse, payment mean, contact and seller ids, posId, shopId, roomId and
	 * tableId start at 0, and clear returns them to 0.
	 */
	@Element(required=false)
	public int posId;

	@Element(required=false)
	public String posName;

	@Element(required=false)
	public int roomId;

	@Element(required=false)
	public String sellerName;

	@Element(required=false)
	public String serie;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public boolean showOnlyNotSigned;

	@Element(required=false)
	public boolean showOnlyReturns;

	@Element(required=false)
	public int tableId;

	/**
	 * Private with a getter and setter, unlike most fields; it starts at -1, the same value clear
	 * restores.
	 */
	@Element(required=false)
	private int contactId = -1;

	@Element(required=false)
	public String documentId;

	@Element(required=false)
	public String referenceDoc;

	@Element(required=false)
	public String rfidTag;

	/**
	 * Each date has a private coded string beside it that only holds a value around serialization.
	 */
	@Element(required=false)
	private String codedStartDeliveryDate;
	private Date startDeliveryDate;

	@Element(required=false)
	private String codedEndDeliveryDate;
	private Date endDeliveryDate;

	@Element(required=false)
	private String codedEndDate;
	private Date endDate;

	@Element(required=false)
	private int sellerId = -1;

	@Element(required=false)
	private String codedStartDate;
	private Date startDate;

	/**
	 * Sixteen flags, all true at start, written to the XML with the other conditions.
	 */
	@Element(required=false)
	private boolean[] documentTypesVisible = { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };

	public DocumentFilter() {
	}

	public int getContactId() {
		return contactId;
	}

	/**
	 * Copies which kinds of document another filter lists.
	 */
	public void assignDocumentTypes(DocumentFilter filter) {
		// Clones the other filter's array, so later changes to either filter do not reach the
		// other; the array takes that filter's length.
		documentTypesVisible = filter.documentTypesVisible.clone();
	}

	/**
	 * Drops every condition of the filter: every kind of document is listed again.
	 */
	public void clear() {
		cashCountNumber = 0;
		contactName = null;
		containsOriginWarehouse = false;
		destinationWarehouseId = -1;
		destinationWarehouseName = null;
		documentNumber = 0;
		ePaymentNumber = -1;
		isTransitTransfers = false;
		orderByDeliveryDate = false;
		originWarehouseId = -1;
		originWarehouseName = null;
		paymentMeanId = -1;
		paymentMeanName = null;
		posId = 0;
		posName = null;
		roomId = 0;
		sellerName = null;
		serie = null;
		shopId = 0;
		showOnlyNotSigned = false;
		showOnlyReturns = false;
		tableId = 0;
		documentId = null;
		referenceDoc = null;
		rfidTag = null;
		contactId = -1;
		sellerId = -1;
		startDate = null;
		endDate = null;
		startDeliveryDate = null;
		endDeliveryDate = null;
		// Fills the existing array in place, keeping its length.
		setAllDocumentTypeVisible(true);
	}

	/**
	 * The range of dates as "dd/MM/yyyy - dd/MM/yyyy"; one date when only one is set.
	 */
	public String getDatesAsString() {
		return getRangeAsString(startDate, endDate);
	}

	/**
	 * The range of delivery dates, as getDatesAsString.
	 */
	public String getDeliveryDatesAsString() {
		return getRangeAsString(startDeliveryDate, endDeliveryDate);
	}

	private static String getRangeAsString(Date start, Date end) {
		// A new SimpleDateFormat is made on each call, since that class is not thread-safe and so
		// is not shared.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		if (start != null && end != null)
			return format.format(start) + " - " + format.format(end);
		// With only one date set, it is shown alone, so the text does not say whether it is the
		// start or the end.
		if (start != null)
			return format.format(start);
		if (end != null)
			return format.format(end);
		// Empty, not null, when neither date is set.
		return "";
	}

	public Date getEndDate() {
		return endDate;
	}

	public int getSellerId() {
		return sellerId;
	}

	public String getSerie() {
		// Never returns null: an unset serie reads as an empty string while the field itself stays
		// null.
		return serie == null ? "" : serie;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Whether the kind of document with the given index (0 tickets, 1 invoices, 2 room
	 * documents, 3 return corrections ...) is listed. Every kind is listed until one is hidden.
	 */
	public boolean isDocumentTypeVisible(int index) {
		// Indexes outside the array, negative or past the last flag, count as visible, so an
		// unknown kind is never hidden. With sixteen flags, index 20 gives true and index 3 gives
		// its stored flag.
		return index < 0 || index >= documentTypesVisible.length || documentTypesVisible[index];
	}

	/**
	 * Lists every kind of document, or none.
	 */
	public void setAllDocumentTypeVisible(boolean allDocumentTypeVisible) {
		Arrays.fill(documentTypesVisible, allDocumentTypeVisible);
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setDocumentTypeVisible(int index, boolean visible) {
		// Indexes outside the array are ignored; the array never grows.
		if (index >= 0 && index < documentTypesVisible.length)
			documentTypesVisible[index] = visible;
	}

	public void setEndDeliveryDate(Date endDeliveryDate) {
		this.endDeliveryDate = endDeliveryDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	public void setStartDeliveryDate(Date startDeliveryDate) {
		this.startDeliveryDate = startDeliveryDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after reading: each string is decoded into its date and then nulled, so only the
		// Date fields keep values.
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;
		startDeliveryDate = XmlDataUtils.getDateTime(codedStartDeliveryDate);
		codedStartDeliveryDate = null;
		endDeliveryDate = XmlDataUtils.getDateTime(codedEndDeliveryDate);
		codedEndDeliveryDate = null;
	}

	@Persist
	public void prepare() {
		// Runs before writing; release clears all four strings once written.
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
		codedStartDeliveryDate = XmlDataUtils.getCodedDateTime(startDeliveryDate);
		codedEndDeliveryDate = XmlDataUtils.getCodedDateTime(endDeliveryDate);
	}

	@Complete
	public void release() {
		codedEndDate = null;
		codedStartDate = null;
		codedStartDeliveryDate = null;
		codedEndDeliveryDate = null;
	}

}
