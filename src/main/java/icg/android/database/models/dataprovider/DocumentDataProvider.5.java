package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Builds the printable data for a document: its name, copy label, header fields, dates and times.
public class DocumentDataProvider {


	private boolean isPrint = false;
	private Document document;
	private boolean isTableAssigned;

	private PosTypeConfiguration posTypeConf;

	private DocumentHeader documentHeader;
	private String copyName; //label of the printed copy (original, duplicate...), empty when not a copy
	/**
	 * Passed on to extractRoomAndTable when the document has a table assigned.
	 */
	public boolean useResolutionNumbers = false;

	private final IConfiguration configuration;

	private String documentName; //order, delivery note, ticket, invoice...
	private DataProviderKeyValue documentNumber;
	private DataProviderKeyValue documentAlias;
	private DataProviderKeyValue sellerName;
	private int sellerId;
	private String kioskTableNumber;
	private String date;
	private String time;
	private List<DynamicTable> documentDynamicTable;
	private int documentLanguageId;
	private DataProviderKeyValue coverNumber;
	private DataProviderKeyValue amountByCover;
	/**
	 * Holds the duplicate text when the document was already printed or is kind 16, and is empty
	 * otherwise.
	 */
	private String dupLiteral;
	private int serviceNumber;
	private int covers;
	/**
	 * Decides from the header's serviceTypeId whether the document is pickup or delivery.
	 */
	public ServiceTypeManager serviceTypeManager; //service type
	public String serviceTypeDescription; // ex.: pick-up or delivery
	public DataProviderKeyValue chargeAmount = null;
	public DataProviderKeyValue pendingAmount = null;
	private String deliveryDate;
	private String deliveryTime;
	private String createTime;

	/**
	 * This branch skips extractDocumentKindLiteral, so dupLiteral and copyName are not set on this
	 * path. A name stored as the text "null" counts as unset and falls back to the literal.
	 */
	private void extractDocumentKind(){
		if (configuration.isColombia() && !posTypeConf.getDocumentName().isEmpty() && !posTypeConf.getDocumentName().equals("null")){
			documentName = posTypeConf.getDocumentName();
		}
		else {
			documentName = extractDocumentKindLiteral();
		}
	}

	private String extractDocumentKindLiteral(){
		String text = "";
		String ticketName = configuration.getPosTypeConfiguration().getDocumentNameForSale();
		String subtotalName = configuration.getPosTypeConfiguration().getDocumentNameForSubtotal();
		String invoiceName = configuration.getPosTypeConfiguration().getDocumentNameForNoPrintedDocuments();
		String saleInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForInvoice();
		String invitationName = configuration.getPosTypeConfiguration().getDocumentNameForInvitation();
		String refundTicket = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
		String refundInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoiceReturn();
		String deliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForPurchases();
		String proforma = configuration.getPosTypeConfiguration().getDocumentNameForPurchaseOrder();
		String saleOrder = configuration.getPosTypeConfiguration().getDocumentNameForSaleOrder();
		String deliveryTransfer = configuration.getPosTypeConfiguration().getDocumentNameForTransfer();
		String saleDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleDeliveryNote();
		String refundDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleVoidDeliveryNote();
		String paymentInName = configuration.getPosTypeConfiguration().getDocumentNameForCashIn();
		String paymentOutName = configuration.getPosTypeConfiguration().getDocumentNameForCashOut();
		String electronicInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForElectronicInvoice();
		String contingenceInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForContingenceInvoice();
		String electronicVoidInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForElectronicVoidInvoice();
		String servicesAndGoodsTicketName = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsTicket();
		String selfDeliveryTicketName = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryTicket();
		String servicesAndGoodsVoidTicketName = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsVoidTicket();
		String selfDeliveryVoidTicketName = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryVoidTicket();

		// Kind 16 always gets the duplicate label, even on its first print; other kinds get it
		// only once printCount is above zero.
		if (documentHeader.printCount > 0 || document.getDocumentKind() == 16) {

			String msgDuplicate = MsgCloud.getMessage("Duplicate", documentLanguageId).toUpperCase();

			// The fixed Portuguese and Angolan texts replace the message and keep their own letter
			// case, whereas the message is upper-cased.
			if (configuration.isPortugal()) {
				msgDuplicate = "2ª Via";
			} else if (configuration.isAngola()) {
				msgDuplicate = "2ª Via, em conformidade com o original";
			}

			if (documentHeader != null) {
				dupLiteral = msgDuplicate;
			}
		}
		else {
			dupLiteral = "";
		}

		// Kinds not listed here leave text empty, so the document name becomes an empty string.
		switch (document.getDocumentKind()) {

			case 0:
				if (document.getHeader().documentTypeId == 31) {
					text = MsgCloud.getMessage("Shrinkage", documentLanguageId).toUpperCase();
				}
				break;

			case 22:
				text = MsgCloud.getMessage("OrderAtTable", documentLanguageId).toUpperCase();
				break;

			case 26:
				text = MsgCloud.getMessage("ProductionOrder", documentLanguageId).toUpperCase();
				break;

			case 20:
				text = MsgCloud.getMessage("Shrinkage", documentLanguageId).toUpperCase();
				break;

			case 21:
				text = MsgCloud.getMessage("SelfConsumption", documentLanguageId).toUpperCase();
				break;

			case 19:
				if (!deliveryTransfer.isEmpty())
					text = deliveryTransfer;
				else
					text = MsgCloud.getMessage("Transfer", documentLanguageId).toUpperCase();
				break;

			case 16:
				if (!subtotalName.isEmpty()){
					text = subtotalName;
				} else {

					if (configuration.isPortugal() || configuration.isAngola()) {
						text = "CONSULTA DE MESA";
					} else if (configuration.isFrance()) {
						text = "NOTE VENTE";
					} else {
						text = MsgCloud.getMessage("Subtotal", documentLanguageId);
					}
				}

				break;

			case 6:
				text = configuration.isFrance() ? "ENCAISSEMENT" : (!paymentInName.isEmpty()) ? paymentInName : MsgCloud.getMessage("ProofOfPaymentReceived", documentLanguageId).toUpperCase();
				break;

			case 7:
				text = configuration.isFrance() ? "DÉCAISSEMENT" : (!paymentOutName.isEmpty()) ? paymentOutName : MsgCloud.getMessage("ProofOfPayment", documentLanguageId).toUpperCase();
				break;

			case 8:
				text = MsgCloud.getMessage("ProofOfDeposit", documentLanguageId).toUpperCase();
				break;

			case 10:

				if (!document.getHeader().isRoomCharge) {

					if (document.getHeader().documentTypeId == 10) {
						text = (!saleDeliveryNote.isEmpty()) ? saleDeliveryNote : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
					}
					else if (document.getHeader().documentTypeId == 57) {
						text = (!refundDeliveryNote.isEmpty()) ? refundDeliveryNote : MsgCloud.getMessage("Return", documentLanguageId).toUpperCase();
					}
				}
				else {
					text = MsgCloud.getMessage("RoomCharge", documentLanguageId).toUpperCase();
				}
				break;

			case 11:

				if (!deliveryNote.isEmpty())
					text = deliveryNote;
				else {
					if (configuration.isPortugal() || configuration.isAngola()) {
						text = "ENTRADA PRODUCTOS";
					} else if (configuration.isFrance()) {
						text = "BON D'ACHAT";
					}
					else {
						text = MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
					}
				}
				break;

			case 17:
				if (document.getHeader().documentTypeId == 11) {
					text = !saleOrder.isEmpty() ? saleOrder : MsgCloud.getMessage("SaleOrder", documentLanguageId);
				} else {
					text = !proforma.isEmpty() ? proforma : MsgCloud.getMessage("PrePurchase", documentLanguageId);
				}
				break;

			// Unlike kind 11, France's fixed text comes before the configured delivery note name.
			case 3:

				if (configuration.isFrance()){
					text = "BON D'ACHAT";
				}else if (!deliveryNote.isEmpty())
					text = deliveryNote;
				else if (configuration.isPortugal() || configuration.isAngola())
					text = "ENTRADA PRODUCTOS";
				else
					text = MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
				break;

			case 1:
			case 9:

				// internalState 5 is checked before the amount sign, so a nullified negative
				// document is labelled nullified and never as a return.
				if (document.getHeader().internalState == 5) {
					text = MsgCloud.getMessage("NullifiedDocument", documentLanguageId);
				}
				else if (document.isNegativeAmount()) {

					if (configuration.isFrance()){
						text = document.getHeader().documentTypeId == 4 ? "FACTURE AVOIR" : "TIQUET AVOIR" ;
					}
					else if (!refundTicket.isEmpty() && document.getHeader().documentTypeId == 3)
						text = refundTicket;
					else if (!refundInvoice.isEmpty() && document.getHeader().documentTypeId == 4)
						text = refundInvoice;
					else if (configuration.isHonduras()) {
						text = "Nota crédito";
					}
					else if (configuration.isPortugal() || configuration.isAngola()) {
						text = "NOTA DE CRÉDITO";
					}
					else if (!(isPrint && !documentHeader.isClosed) && document.getHeader().documentTypeId == 28) {
						text = (!electronicVoidInvoiceName.isEmpty()) ? electronicVoidInvoiceName : "Abono factura electrónica";
					}
					else if (!(isPrint && !documentHeader.isClosed) && document.getHeader().documentTypeId == 51) {
						text = (!servicesAndGoodsVoidTicketName.isEmpty()) ? servicesAndGoodsVoidTicketName : MsgCloud.getMessage("ServicesAndGoodsVoidTicket", documentLanguageId);
					}
					else if (document.getHeader().documentTypeId == 52) {
						text = (!selfDeliveryVoidTicketName.isEmpty()) ? selfDeliveryVoidTicketName : MsgCloud.getMessage("SelfDeliveryVoidTicket", documentLanguageId);
					}
					else {
						text = MsgCloud.getMessage("Return", documentLanguageId);
					}
				}
				else if (document.getHeader().documentTypeId == 7 ) {
					text = (!invitationName.isEmpty()) ? invitationName : MsgCloud.getMessage("Invitation", documentLanguageId);
				}
				else if (document.getHeader().documentTypeId == 6) {
					text = (!invoiceName.isEmpty()) ? invoiceName : MsgCloud.getMessage("NoPrinted", documentLanguageId);
				}
				else if ((!isPrint || documentHeader.isClosed) && document.getHeader().documentTypeId == 26) {
					text = (!electronicInvoiceName.isEmpty()) ? electronicInvoiceName : "Factura electrónica";
				}
				else if ((!isPrint || documentHeader.isClosed) && document.getHeader().documentTypeId == 27) {
					text = (!contingenceInvoiceName.isEmpty()) ? contingenceInvoiceName : "Factura contingencia";
				}
				else if (document.getHeader().documentTypeId == 49) {
					text = (!servicesAndGoodsTicketName.isEmpty()) ? servicesAndGoodsTicketName : MsgCloud.getMessage("ServicesAndGoodsTicket", documentLanguageId);
				}
				else if (document.getHeader().documentTypeId == 50) {
					text = (!selfDeliveryTicketName.isEmpty()) ? selfDeliveryTicketName : MsgCloud.getMessage("SelfDeliveryTicket", documentLanguageId);
				}
				//open subtotalized document
				else if (!documentHeader.isClosed && documentHeader.isSubTotalized) {
					if (!subtotalName.isEmpty()) {
						text = subtotalName;
					} else if (configuration.isPortugal() || configuration.isAngola()) {
						text = "CONSULTA DE MESA";
					} else if (configuration.isFrance()) {
						text = "NOTE VENTE";
					} else {
						text = MsgCloud.getMessage("Subtotal", documentLanguageId);
					}
				}
				else {

					if (configuration.isHonduras()){
						if (document.getHeader().getDecodedCalculateOptions().isBoletaHonduras) {
							text = (!ticketName.isEmpty()) ? ticketName : "Boleta venta";
						}
						else {
							text = (!saleInvoiceName.isEmpty()) ? saleInvoiceName : "Factura venta";
						}
					}
					else {

						if (configuration.isFrance()){
							// Only types 1 and 2 get a French sale name; any other type leaves
							// text empty.
							int documentTypeId = document.getHeader().documentTypeId;
							if (documentTypeId == 1) {
								text = "TICKET VENTE";
							}else if (documentTypeId == 2) {
								text = "FACTURE VENTE";
							}
						}
						else if ((configuration.isPortugal() || configuration.isAngola()) && document.getHeader().documentTypeId == 5) {
							text = "ENTRADA PRODUCTOS";
						}
						else {
							if (document.getDocumentKind() == 9) {
								text = (!saleInvoiceName.isEmpty()) ? saleInvoiceName : MsgCloud.getMessage("Invoice", documentLanguageId);
							} else {
								// The configured ticket name wins; without one, Costa Rica and
								// Angola get fixed texts and all other countries get the message.
								text = (!ticketName.isEmpty()) ? ticketName : (configuration.isCostaRica()) ? "Factura" : (configuration.isAngola()) ? "Venda a Dinheiro" : MsgCloud.getMessage("TicketPrint", documentLanguageId);
							}
						}
					}
				}
				break;
			default:
		}

		// France never gets a copy label. Zero, negative or unlisted copy numbers also give an
		// empty label.
		if (document.copyToPrint > 0 && !configuration.isFrance()) {
			switch (document.copyToPrint) {
				case 1:
					// In Paraguay only a document with no prior print is labelled as the original.
					if(configuration.isParaguay()){ //already printed documents get no "original" label
						copyName = (documentHeader.printCount <= 0 ) ? MsgCloud.getMessage("Original", documentLanguageId).toUpperCase() : "";
					}else{
						copyName = MsgCloud.getMessage("Original", documentLanguageId).toUpperCase();
					}
					break;
				case 2:
					copyName = configuration.isSweden() ? "KOPIA" : MsgCloud.getMessage("Duplicate", documentLanguageId).toUpperCase(); //this is a duplicate
					break;
				case 3:
					copyName = MsgCloud.getMessage("Triplicate", documentLanguageId).toUpperCase(); //this is a triplicate
					break;
				case 4:
					copyName = MsgCloud.getMessage("Quadrupled", documentLanguageId).toUpperCase(); //this is a quadruplicate
					break;
				case 5:
					copyName = MsgCloud.getMessage("Quintupled", documentLanguageId).toUpperCase(); //this is a quintuple
					break;
				default:
					copyName = ""; //is not a copy, return an empty string
					break;
			}
		}
		else {
			copyName = ""; //is not a copy, return an empty string
		}

		// Every configured name and message is upper-cased here, including those looked up without
		// toUpperCase, so the returned name is always upper case.
		return text.toUpperCase();
	}

	/**
	 * Returns false and leaves every field unchanged when there is no header.
	 */
	private boolean extractDocHeader() {
		if (documentHeader != null) {
			documentNumber = extractDocumentNumber();
			// For kind 22, or when the identifier is not printed, documentAlias is left as it was.
			if (documentHeader.documentKind != 22 && !dontPrintIdentifier()){
				documentAlias = extractDocumentAlias();
			}

			if (configuration.isKioskLayout() && documentHeader.serviceTypeId == 5 && documentHeader.alias != null) {
				kioskTableNumber = documentHeader.alias;
			}
			else {
				kioskTableNumber = null;
			}

			sellerName = extractSellerName();
			sellerId = documentHeader.cashierId;

			if (isTableAssigned)
				extractRoomAndTable(documentHeader.roomId, documentHeader.tableId, documentLanguageId, documentHeader.alias, useResolutionNumbers);

			coverNumber = extractCoverNumber();
			amountByCover = extractAmountByCover();
			documentDynamicTable = documentHeader.salesFiscal;

			// Pending and charge amounts exist only when the header has a positive minimum amount;
			// otherwise both are cleared to null.
			if (documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
				pendingAmount = extractPendingAmount();
				chargeAmount = extractChargeAmount();
			}
			else {
				pendingAmount = null;
				chargeAmount = null;
			}

			// France prints the current date instead of a stored document date.
			if (configuration.isFrance()) {
				date = getDocumentHeaderFormattedDate(new Date());
			}
			else {

				// Type 5 uses the document date, and all other types use the real date.
				if (documentHeader.documentTypeId == 5) {
					date = getDocumentHeaderFormattedDate(documentHeader.getDocumentDate());
				} else {
					date = getDocumentHeaderFormattedDate(documentHeader.getRealDate());
				}
			}

			// Pickup is checked first, so a service type that matches both pickup and delivery is
			// described as pickup.
			if (serviceTypeManager.isPickup(documentHeader.serviceTypeId)) {
				serviceTypeDescription = MsgCloud.getMessage("PickUp", documentLanguageId);
			}
			else {
				if (serviceTypeManager.isDelivery(documentHeader.serviceTypeId)){
					serviceTypeDescription = MsgCloud.getMessage("Delivery", documentLanguageId);
				}
				else {
					serviceTypeDescription = null;
				}
			}

			// A stored delivery date takes precedence. Without one, the today and immediately
			// texts appear only for pickup or delivery under a hospitality license.
			if (documentHeader.getDeliveryDate() != null)  {
				deliveryDate = getDocumentHeaderFormattedDate(documentHeader.getDeliveryDate());
				// The time is always 24-hour hours and minutes. It is empty when shouldPrintHour
				// says the hour is not meaningful.
				deliveryTime = shouldPrintHour() ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(documentHeader.getDeliveryDate()) : "";
			}
			else if (serviceTypeDescription != null && configuration.isHospitalityLicense()) {
				deliveryDate = MsgCloud.getMessage("Today", documentLanguageId);
				deliveryTime = MsgCloud.getMessage("Immediately", documentLanguageId);
			}
			else {
				deliveryDate = null;
				deliveryTime = null;
			}

			if (configuration.isFrance()) {
				// France prints the current time with seconds, not the document's time.
				time = documentHeader.getTimeAsStringWithSeconds(new Date().getTime());
			}
			else {
				time = documentHeader.getTimeAsString();
			}

			createTime = documentHeader.getCreateTimeAsString();

			// If this is a kiosk license with type 22 and subTotal is null, serviceNumber keeps
			// its previous value.
			if (!documentHeader.isTableAssigned() && documentHeader.documentTypeId != 22){
				serviceNumber = documentHeader.serviceNumber;
			}
			else if (configuration.isKioskLicense() && documentHeader.documentTypeId == 22){
				if (document.subTotal != null) {
					serviceNumber = document.subTotal.serviceNumber;
				}
			}else{
				serviceNumber = 0;
			}

			covers = documentHeader.coverCount;

			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Only types 11 and 12 can hide the hour. For these, a delivery time of exactly 00:00 is
	 * treated as a date with no time. Every other case prints the hour.
	 */
	private boolean shouldPrintHour() {
		if (getDocument().getHeader().documentTypeId == 11 || getDocument().getHeader().documentTypeId == 12) {
			if (getDeliveryDate() != null) {
				Time localTime = new Time(document.getHeader().getDeliveryDate().getTime());
				return DateUtils.getTimeAsHour(localTime).compareTo("00:00") != 0;
			}
		}
		return true;
	}

	/**
	 * A null date yields an empty string. Country formats are checked before the language id, so
	 * Portugal, Angola and Ecuador ignore language 23. Formatting uses the device's default
	 * locale.
	 */
	private String getDocumentHeaderFormattedDate(Date documentHeaderDate){
		if (documentHeaderDate != null) {
			if (configuration.isPortugal() || configuration.isAngola()) {
				return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(documentHeaderDate);
			} else if (configuration.isEcuador()) {
				return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(documentHeaderDate);
			} else if (configuration.getDefaultLanguageId() == 23) {
				return new SimpleDateFormat("yyyy MMM dd", Locale.getDefault()).format(documentHeaderDate);
			} else {
				return DateUtils.getLanguageDateAsString(documentHeaderDate, documentLanguageId);
			}
		}
		else {
			return "";
		}
	}
}
