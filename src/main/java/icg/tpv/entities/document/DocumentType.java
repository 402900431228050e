package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DocumentType extends XMLSerializable {

	@Element(required=false)
	public int documentTypeId;

	@Element(required=false)
	private String codedExpirationDate;
	public Date expirationDate;

	@Element(required=false)
	public int kind;

	@Element(required=false)
	public int maxNumber;

	@Element(required=false)
	public int minNumber;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int notifyBeforeDays;

	@Element(required=false)
	public int notifyBeforeLastNumber;

	@Element(required=false)
	private String codedResolutionDate;
	public Date resolutionDate;

	@Element(required=false)
	public String resolutionNumber;

	@Element(required=false)
	public String serie;

	@Element(required=false)
	public int serieId;

	@Element(required=false)
	public boolean useResolutionNumber;

	@Element(required=false)
	public int firstNumber;

	public DocumentType() {
	}

	/**
	 * The type a return of the given type gets: a ticket (1) gives a return (3), an invoice (2) an
	 * invoice return (4), an electronic invoice (26) an electronic void invoice (28), a services
	 * and goods ticket (49) or a self delivery ticket (50) their void tickets (51, 52) and a
	 * delivery note (10) a void delivery note (57). Any other type stays as it is.
	 */
	public static int getDocumentTypeForReturn(int documentTypeId) {
		switch (documentTypeId) {
			case 1: return 3;
			case 2: return 4;
			case 10: return 57;
			case 26: return 28;
			case 49: return 51;
			case 50: return 52;
			default: return documentTypeId;
		}
	}

	/**
	 * The name of a document type in the language of the program; the country does not change it.
	 */
	public static String getDocumentTypeName(int documentTypeId, String countryIsoCode) {
		return getDocumentTypeTranslation(documentTypeId);
	}

	/**
	 * The name of a document type in the language of the program, empty for an unknown type.
	 */
	public static String getDocumentTypeTranslation(int documentTypeId) {
		switch (documentTypeId) {
			case 1: return MsgCloud.getMessage("Ticket");
			case 2: return MsgCloud.getMessage("Invoice");
			case 3: return MsgCloud.getMessage("Return");
			case 4: return MsgCloud.getMessage("InvoiceReturn");
			case 5: return MsgCloud.getMessage("Purchase");
			case 6: return MsgCloud.getMessage("NoPrintedDocument");
			case 7: return MsgCloud.getMessage("Invitation");
			case 10: return MsgCloud.getMessage("DeliveryNote");
			case 11: return MsgCloud.getMessage("SaleOrder");
			case 12: return MsgCloud.getMessage("PurchaseOrder");
			case 19: return MsgCloud.getMessage("Transfer");
			case 26: return MsgCloud.getMessage("ElectronicInvoice");
			case 27: return MsgCloud.getMessage("ContingenceInvoice");
			case 28: return MsgCloud.getMessage("ElectronicVoidInvoice");
			case 39: return MsgCloud.getMessage("OrderAtTable");
			case 49: return MsgCloud.getMessage("ServicesAndGoodsTicket");
			case 50: return MsgCloud.getMessage("SelfDeliveryTicket");
			case 51: return MsgCloud.getMessage("ServicesAndGoodsVoidTicket");
			case 52: return MsgCloud.getMessage("SelfDeliveryVoidTicket");
			case 57: return MsgCloud.getMessage("VoidDeliveryNote");
			default: return "";
		}
	}

	public int getFirstNumber() {
		return firstNumber;
	}

	/**
	 * Electronic invoices (26) and their voids (28).
	 */
	public static boolean isElectronicInvoiceType(int documentTypeId) {
		return documentTypeId == 26 || documentTypeId == 28;
	}

	/**
	 * Invoices (2), invoice returns (4) and the electronic (26, 28) and contingence (27) ones.
	 */
	public static boolean isInvoiceType(int documentTypeId) {
		return documentTypeId == 2 || documentTypeId == 4 || (documentTypeId >= 26 && documentTypeId <= 28);
	}

	/**
	 * Tickets (1), their returns (3) and the services and goods (49, 51) and self delivery (50,
	 * 52) tickets and voids.
	 */
	public static boolean isTicketType(int documentTypeId) {
		return documentTypeId == 1 || documentTypeId == 3 || (documentTypeId >= 49 && documentTypeId <= 52);
	}

	/**
	 * The types that void or return another document: 3, 4, 28, 51, 52 and 57.
	 */
	public static boolean isVoid(int documentTypeId) {
		switch (documentTypeId) {
			case 3:
			case 4:
			case 28:
			case 51:
			case 52:
			case 57:
				return true;
			default:
				return false;
		}
	}

	@Commit
	public void commit() throws ESerializationError {
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
		resolutionDate = XmlDataUtils.getDateTime(codedResolutionDate);
		codedResolutionDate = null;
	}

	@Persist
	public void prepare() {
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
		codedResolutionDate = XmlDataUtils.getCodedDateTime(resolutionDate);
	}

	@Complete
	public void release() {
		codedExpirationDate = null;
		codedResolutionDate = null;
	}

}
