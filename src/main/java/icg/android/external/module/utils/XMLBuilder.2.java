package icg.android.external.module.utils;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.colombia.CodedRecord;
import icg.tpv.entities.colombia.ColombiaResponsibility;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.Base64;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializes point-of-sale documents (sales, purchases, subtotals, transfers) into one XML string
 * for an external module. All lookups go through the static INSTANCE, and DOCUMENT_KIND carries
 * per-document state between the header, tax and payment sections.
 */
public class XMLBuilder {
    /**
     * Must be assigned before getXMLFromDocument is called. Configuration, DAOs, service types and
     * the audit manager are all reached through it, even inside the catch block.
     */
    public static XMLBuilder INSTANCE;

    /**
     * Read through INSTANCE for carrier and delivery addresses, not through an own instance.
     */
    private final DaoSale daoSale;
    /**
     * Read through INSTANCE when resolving each document tax to its Tax definition.
     */
    private final DaoTax daoTax;
    /**
     * Kind of the document currently being written. It is reassigned at the top of each loop pass,
     * before the header, tax and payment sections read it. Every call and every document shares
     * the same static value.
     */
    private static int DOCUMENT_KIND;

    /**
     * Builds the XML for the given documents and returns it as a string. On any exception it
     * audits the message and returns an empty string, so callers must treat "" as failure.
     * Custom-data table names are suffixed with Log_ModuleId, so module 5 reads tables such as
     * "SaleFiscal_5" and "TaxFiscal_5".
     */
    public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, boolean documentIsSubTotalized, int paymentTypeId, int Log_ModuleId, String Log_Locale) {
        try {
            // Every amount is written with exactly four decimals, so 12.5 becomes "12.5000" and 0
            // becomes "0.0000". The symbols come from the default locale, so the decimal separator
            // may be a comma on some devices.
            DecimalFormat amountDecimalFormat = new DecimalFormat("0.0000");
            // Used only for the resolution date and carrier dates. Other dates go through
            // getDateAsString, so the two date styles can differ within one document.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            org.w3c.dom.Document xmlDocument = builder.newDocument();

            Element rootElement = null;
            Element xmlDocumentNode = null;
            // With more than one document, a "Documents" root holds one "Document" child per item.
            // With one document, or an empty list, a single "Document" root is created and reused.
            // An empty list therefore produces just an empty Document element.
            if (documents != null && documents.size() > 1)
                rootElement = (Element) xmlDocument.appendChild(xmlDocument.createElement("Documents"));
            else
                xmlDocumentNode = (Element) xmlDocument.appendChild(xmlDocument.createElement("Document"));

            Currency documentCurrency;

            // Each pass writes a complete Document subtree in a fixed order: Header, lines, Taxes,
            // PaymentMeans, AdditionalFields, UsedCoupons, LoyaltyCards, TaxFree, OrderTickets,
            // Action.
            for (icg.tpv.entities.document.Document document : documents) {

                documentCurrency = document.getHeader().getCurrency();

                // Only the multi-document case creates a new node. Otherwise the root created
                // above is filled directly.
                if (documents.size() > 1) {
                    xmlDocumentNode = (Element) rootElement.appendChild(xmlDocument.createElement("Document"));
                }

                /* Header */
                Element headerElement = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("Header"));

                // This value is both written as PosId and used as the first key in the Serie
                // lookup further down.
                int po_id = document.getHeader().posId;

                // The subtotal's POS replaces the header's only when the header is subtotalized
                // and the caller asked for subtotal output. A missing subTotal keeps the header
                // posId.
                if (document.getHeader().isSubTotalized && documentIsSubTotalized) {
                    po_id = document.subTotal != null ? document.subTotal.posId : po_id;
                }

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "PosId", String.valueOf(po_id));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Alias", document.getHeader().alias);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "SplitPositiveAndNegativeDocs", String.valueOf(INSTANCE.configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocPrintAction", String.valueOf(document.docPrintAction));

                // Un documento subtotalizado se trata como tipo 16
                if (documentIsSubTotalized)
                    DOCUMENT_KIND = 16;
                else
                    DOCUMENT_KIND = document.getDocumentKind();


                int documentTypeId;
                String serie;
                // Identity fields come from the subtotal only when all three conditions hold. Only
                // this branch writes Status. The chosen serie and documentTypeId feed the Serie
                // lookup below.
                if (document.getHeader().isSubTotalized && DOCUMENT_KIND == 16 && document.subTotal != null) {

                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SaleId", document.subTotal.getSubTotalId().toString());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Serie", document.subTotal.serie);
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Number", String.valueOf(document.subTotal.number));
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocumentTypeId", String.valueOf(document.subTotal.documentTypeId));
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Status", document.subTotal.status);

                    serie = document.subTotal.serie;
                    documentTypeId = document.subTotal.documentTypeId;
                }
                else {
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SaleId", document.getHeader().getDocumentId().toString());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Serie", document.getHeader().getSerie());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Number", String.valueOf(document.getHeader().number));
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocumentTypeId", String.valueOf(document.getHeader().documentTypeId));

                    serie = document.getHeader().getSerie();
                    documentTypeId = document.getHeader().documentTypeId;
                }

                // From here on, header fields are written for every document regardless of which
                // identity branch was taken.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Z", String.valueOf(document.getHeader().z));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Date", getDateAsString(document.getHeader().getRealDate()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Time", getTimeAsString(document.getHeader().getTime()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsTaxIncluded", String.valueOf(document.getHeader().isTaxIncluded));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsClosed", String.valueOf(document.getHeader().isClosed));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsSubTotalized", String.valueOf(document.getHeader().isSubTotalized));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "TaxesAmount", amountDecimalFormat.format(document.getHeader().getTaxesAmount()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "NetAmount", amountDecimalFormat.format(document.getHeader().getNetAmount()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ServiceTypeId", String.valueOf(document.getHeader().serviceTypeId));
                // The service type name is resolved locally with the current cloud language and
                // the caller's locale.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ServiceType", INSTANCE.serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, MsgCloud.getLanguageId(), Log_Locale));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ServiceNumber", String.valueOf(document.getHeader().serviceNumber));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardPoints", amountDecimalFormat.format(document.getHeader().getLoyaltyCardPoints()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardBalance", amountDecimalFormat.format(document.getHeader().getLoyaltyCardBalance()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardTypeId", String.valueOf(document.getHeader().getLoyaltyCardTypeId()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "PrintCount", String.valueOf(document.getHeader().printCount));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "BlockToPrint", String.valueOf(document.getHeader().blockToPrint));
                // The stored print ticket bytes travel Base64-encoded inside the attribute value.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "TicketToPrint", Base64.encodeToString(document.getHeader().ticketToPrint, false));

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Rounding", amountDecimalFormat.format(document.getHeader().getTotalRounding()));
                // An empty string marks "no exemption", as distinct from a formatted zero.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "TaxExemption", document.getHeader().taxExemption == null ? "" : amountDecimalFormat.format(document.getHeader().taxExemption));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsoDocumentId", document.getHeader().getIsoDocumentId());
                // Global device configuration, repeated on every document in the batch.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsDemo", String.valueOf(INSTANCE.configuration.getLocalConfiguration().isDemo));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocumentAPIPromoData", document.getHeader().documentAPIPromoData);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ChannelId", String.valueOf(document.getHeader().channelId));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ChannelName", document.getHeader().channelName);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CreateTime", document.getHeader().getCreateTimeAsString());

                // Omitted when the cover count is zero or negative.
                if (document.getHeader().coverCount > 0)
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "CoverCount", Integer.toString(document.getHeader().coverCount));

                // These getters are expected to return non-null strings. A null would throw, and
                // the whole call would return "".
                if (!document.getHeader().getSourceISODocumentId().isEmpty())
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SourceIsoDocumentId", document.getHeader().getSourceISODocumentId());

                //control code
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ControlCode", document.getHeader().getControlCode());

                // As with SourceIsoDocumentId, the field is emitted only when non-empty.
                if (!document.getHeader().getSourceControlCode().isEmpty())
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SourceControlCode", document.getHeader().getSourceControlCode());

                // Taken from the first line only. The field is omitted for documents without
                // lines.
                if (!document.getLines().isEmpty())
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "PriceListId", Integer.toString(document.getLines().get(0).priceListId));
                // A missing document currency yields "", "0.0000" and "0" rather than omitting the
                // three fields.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CurrencyISOCode", documentCurrency == null ? "" : documentCurrency.getIsoCode());
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CurrencyExchangeRate", amountDecimalFormat.format(documentCurrency == null ? 0 : documentCurrency.getExchangeRate()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CurrencyId", Integer.toString(documentCurrency == null ? 0 : documentCurrency.currencyId));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsRoomCharge", String.valueOf(document.getHeader().isRoomCharge));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "RoomName", getRoomName(document.getHeader().roomId));

                if (hasTableNumber(document.getHeader()))
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "TableNumber", getTableNumber(document.getHeader()));

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "AreaId", String.valueOf(document.getHeader().areaId));

                //Se extra la info de resolution number, resolution date y resolution rank
                if (document.getHeader().getResolutionNumber() != null && !document.getHeader().getResolutionNumber().isEmpty()) {
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "ResolutionNumber", document.getHeader().getResolutionNumber());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "ResolutionDate", document.getHeader().getResolutionDate() != null ? dateFormat.format(document.getHeader().getResolutionDate()) : "");

                    //Se carga la info del resolution rank del docData, solo si existe
                    DocumentData docData = document.getDocumentData(7500100);
                    // Document data field 7500100 supplies the range text. With serie "A" and
                    // value "1-1000", the rank reads "A (1-1000)".
                    if (docData != null && docData.value != null && !docData.value.isEmpty())
                        addAttributeNode(xmlDocument, headerElement, "HeaderField", "ResolutionRank", document.getHeader().getSerie() + " (" + docData.value + ")");
                }

                //Se agrega la info segun el tipo de documento
                if (DOCUMENT_KIND == 16 && document.subTotal != null) {
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(document.subTotal.getSubTotalId());
                    addDynamicAttributeNodes(xmlDocument, headerElement, "CustomDocHeader", "SubTotalFiscal_" + Log_ModuleId, foreignKeys);
                }
                else {
                    switch (DOCUMENT_KIND) {
                        case 3:
                        case 11:
                            List<Object> foreignKeys = new ArrayList<>();
                            foreignKeys.add(document.getHeader().getDocumentId());
                            addDynamicAttributeNodes(xmlDocument, headerElement, "CustomDocHeader", "PurchaseFiscal_" + Log_ModuleId, foreignKeys);
                            break;
                        case 1:
                        case 9:
                        case 10:
                            //Se agregan los custom data que tienen que ver a la venta
                            if (!document.docsFiscal.isEmpty()) {
                                for (DynamicTable dynamicTable : document.docsFiscal) {
                                    // Tables belonging to other modules are skipped.
                                    if (dynamicTable.getModuleId() == Log_ModuleId)
                                        addDynamicAttributeNodesFromTable(xmlDocument, headerElement, "CustomDocHeader", dynamicTable);
                                }
                            }
                            else {
                                List<Object> foreignKeys2 = new ArrayList<>();
                                foreignKeys2.add(document.getHeader().getDocumentId());
                                addDynamicAttributeNodes(xmlDocument, headerElement, "CustomDocHeader", "SaleFiscal_" + Log_ModuleId, foreignKeys2);
                            }
                            break;
                        case 19:
                            // Transfer documents list their carriers, keyed by the document id as
                            // a string. The list must not be null.
                            List<Carrier> carriers = INSTANCE.daoPurchase.loadCarriers(document.getHeader().getDocumentId().toString());

                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "Warehouse", document.getHeader().wareHouseName);
                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "TransferWarehouse", document.getHeader().transferWarehouseName);
                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "DestinationWarehouse", document.getHeader().destinationWarehouseName);
                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "TransferReason", document.getHeader().getTransferReasonName());

                            if (!carriers.isEmpty()) {
                                Element carriersNode = (Element) headerElement.appendChild(xmlDocument.createElement("Carriers"));
                                for (Carrier carrier : carriers) {
                                    Element carrierNode = (Element) carriersNode.appendChild(xmlDocument.createElement("Carrier"));
                                    // Each carrier's delivery address fields are written into its
                                    // own Carrier node.
                                    addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(carrier.getAddressId(), null), xmlDocument, carrierNode, "CarrierField");
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "NumberPackages", amountDecimalFormat.format(carrier.getNumberOfPackages()));
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "ShippingName", carrier.getShippingName());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "Alias", carrier.getAlias());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "Name", carrier.getName());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "ExpeditionNumber", carrier.getExpeditionNumber());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "Date", dateFormat.format(carrier.getDate()));
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "SendTime", dateFormat.format(carrier.getSendTime()));
                                }
                            }
                            break;
                    }
                }

                //Se carga la serie
                Serie serie1 = INSTANCE.daoDocumentType.getSerie(po_id, documentTypeId, serie);
                if (serie1 == null)
                    serie1 = INSTANCE.daoDocumentType.getSerie(document.getHeader().originPosId, documentTypeId, serie);

                if (serie1 != null) {
                    Element serieNode = (Element) headerElement.appendChild(xmlDocument.createElement("Serie"));
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "SerieId", String.valueOf(serie1.serieId));
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "Serie", serie1.serie);
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "ResolutionNumber", serie1.resolutionNumber);
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "ResolutionDate", getDateAsString(serie1.getResolutionDate()));
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "ExpirationDate", getDateAsString(serie1.getExpirationDate()));
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(serie1.serieId);
                    // Custom serie data is keyed by the serie id that was found, not by the serie
                    // text.
                    addDynamicAttributeNodes(xmlDocument, serieNode, "CustomSerie", "Ser__SerieFiscal_" + Log_ModuleId, foreignKeys);
                }

                // Only payment type 1001 gets the contingency serie, which is taken from this
                // POS's serie for document type 27. The node is skipped when that serie is empty.
                if (paymentTypeId == 1001) {
                    Serie contingencySerie = INSTANCE.configuration.getPos().getSerieByDocumentType(27);
                    if (!contingencySerie.serie.isEmpty()) {
                        Element contingencySerieNode = (Element) headerElement.appendChild(xmlDocument.createElement("contingencySerie"));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Serie", contingencySerie.serie);
                        // The number reported is whatever daoDocumentType returns as the next
                        // number for that serie at build time.
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Number", String.valueOf(INSTANCE.daoDocumentType.getNextNumber(contingencySerie.serie)));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "ResolutionNumber", contingencySerie.resolutionNumber);
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Min", String.valueOf(contingencySerie.minNumber));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Max", String.valueOf(contingencySerie.maxNumber));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "ResolutionDate", getDateAsString(contingencySerie.getResolutionDate()));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "ExpirationDate", getDateAsString(contingencySerie.getExpirationDate()));
                    }
                }

                if (document.getHeader().getDiscount() != null) {
                    Element discountNode = (Element) headerElement.appendChild(xmlDocument.createElement("Discount"));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "DiscountReasonId", String.valueOf(document.getHeader().getDiscount().discountReasonId));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "Percentage", amountDecimalFormat.format(document.getHeader().getDiscount().discountPercentage));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "Amount", amountDecimalFormat.format(document.getHeader().getDiscount().getDiscountAmount()));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "AmountWithTaxes", amountDecimalFormat.format(document.getHeader().getDiscount().getDiscountAmountWithTaxes()));


                    //Se carga la info del discount reason
                    if (document.getHeader().getDiscount().discountReasonId > 0) {
                        List<Object> foreignKeys = new ArrayList<>();
                        foreignKeys.add(document.getHeader().getDiscount().discountReasonId);

                        //se verifica si existe el dynamicTable de DiscountReason
                        DynamicTable table = DynamicTable.getDynamicTableByName("DiscountReasonFiscal_" + Log_ModuleId);
                        // If the DiscountReasonFiscal table has no fields, the reason id is looked
                        // up in the ProductFiscal table instead. The table object itself must be
                        // non-null.
                        if (!table.getFields().isEmpty())
                            addDynamicAttributeNodes(xmlDocument, discountNode, "CustomDiscountReason", "DiscountReasonFiscal_" + Log_ModuleId, foreignKeys);
                        else {
                            //Si no existe se cargan los datos con Product
                            addDynamicAttributeNodes(xmlDocument, discountNode, "CustomDiscountReason", "ProductFiscal_" + Log_ModuleId, foreignKeys);
                        }
                    }
                }

                if (document.getHeader().serviceCharge != null) {
                    Element svcChgNode = (Element) headerElement.appendChild(xmlDocument.createElement("ServiceCharge"));
                    addAttributeNode(xmlDocument, svcChgNode, "ServiceChargeField", "Percentage", amountDecimalFormat.format(document.getHeader().serviceCharge.percentage));
                    addAttributeNode(xmlDocument, svcChgNode, "ServiceChargeField", "Amount", amountDecimalFormat.format(document.getHeader().serviceCharge.getAmount()));
                    addAttributeNode(xmlDocument, svcChgNode, "ServiceChargeField", "AmountWithTaxes", amountDecimalFormat.format(document.getHeader().serviceCharge.getAmountWithTaxes()));
                }

                /* Company */
                addCompanyNode(xmlDocument, headerElement, Log_ModuleId);

                /* Shop */
                addShopNode(xmlDocument, headerElement, Log_ModuleId, document);

                /* Seller */
                Element sellerNode = (Element) headerElement.appendChild(xmlDocument.createElement("Seller"));
                addAttributeNode(xmlDocument, sellerNode, "SellerField", "SellerId", String.valueOf(document.getHeader().cashierId));

                if (document.getHeader().seller != null) {
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "ContactType", String.valueOf(document.getHeader().seller.contactTypeId));
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Gender", String.valueOf(document.getHeader().seller.gender));
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "FiscalIdDocType", String.valueOf(document.getHeader().seller.fiscalIdDocumentType));
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "FiscalId", document.getHeader().seller.fiscalId);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Name", document.getHeader().seller.getName());
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "GivenName1", document.getHeader().seller.getGivenName1());
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Address", document.getHeader().seller.address);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "PostalCode", document.getHeader().seller.postalCode);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "City", document.getHeader().seller.city);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "State", document.getHeader().seller.state);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Phone", document.getHeader().seller.phone);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Email", document.getHeader().seller.getEmail());
                }

                // The Customer node is always written. A null customerId is written as 0, and that
                // same 0 becomes the custom-data key below.
                Element customerNode = (Element) headerElement.appendChild(xmlDocument.createElement("Customer"));
                int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId.intValue();

                addAttributeNode(xmlDocument, customerNode, "CustomerField", "customerId", String.valueOf(customerId));

                if (document.getHeader().getCustomer() != null) {

                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "ContactType", String.valueOf(document.getHeader().getCustomer().contactTypeId));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Gender", String.valueOf(document.getHeader().getCustomer().gender));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "FiscalIdDocType", String.valueOf(document.getHeader().getCustomer().getFiscalIdDocumentType()));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "FiscalId", document.getHeader().getCustomer().getFiscalId());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Name", document.getHeader().getCustomer().getName());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Phone", document.getHeader().getCustomer().getPhone());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Phone2", document.getHeader().getCustomer().getPhone2());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Address", document.getHeader().getCustomer().getComposedAddress());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "PostalCode", document.getHeader().getCustomer().getPostalCode());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "CityId", document.getHeader().getCustomer().cityId);
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "City", document.getHeader().getCustomer().getCity());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "StateId", document.getHeader().getCustomer().stateId);
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "State", document.getHeader().getCustomer().getState());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Email", document.getHeader().getCustomer().getEmail());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "IsTaxExempt", String.valueOf(document.getHeader().getCustomer().billWithoutTaxes));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "TaxExemption", document.getHeader().getCustomer().taxExemption == null ? "" : amountDecimalFormat.format(document.getHeader().getCustomer().taxExemption));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "BillRegimeId", String.valueOf(document.getHeader().getCustomer().billRegimeId));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "ExemptTaxId", String.valueOf(document.getHeader().getCustomer().exemptTaxId));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "CountryId", document.getHeader().getCustomer().countryId);
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Country", document.getHeader().getCustomer().getCountryName());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "CountryIso2", Country.getCountryIso2(document.getHeader().getCustomer().countryCode));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "GenerateInvoice", String.valueOf(document.getHeader().getCustomer().invoice));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "GenerateElectronicInvoice", String.valueOf(document.getHeader().getCustomer().electronicInvoice));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "BirthDate", getDateAsString(document.getHeader().getCustomer().getBirthDate()));

                    //se carga la obligaciones
                    if (document.getHeader().getCustomer().responsabilitiesId != null && !document.getHeader().getCustomer().responsabilitiesId.isEmpty()) {

                        Element responsibilitiesNode = (Element) customerNode.appendChild(xmlDocument.createElement("Responsabilities"));
                        // The responsibility ids are stored as one string and expanded into one
                        // node per coded record.
                        for (CodedRecord colombiaResponsibility : ColombiaResponsibility.getRecordsFromString(document.getHeader().getCustomer().responsabilitiesId)) {
                            Element responsibilityNode = (Element) responsibilitiesNode.appendChild(xmlDocument.createElement("Responsability"));
                            addAttributeNode(xmlDocument, responsibilityNode, "ResponsabilityField", "Id", colombiaResponsibility.code);
                            addAttributeNode(xmlDocument, responsibilityNode, "ResponsabilityField", "Name", colombiaResponsibility.name);
                        }
                    }

                    //Se carga la info de los taxes del customer
                    if (document.getHeader().hasCustomerTaxes()) {
                        Element customerTaxesNode = (Element) customerNode.appendChild(xmlDocument.createElement("CustomerTaxes"));
                        for (ContactTax contactTax : document.getHeader().getCustomer().getTaxes()) {
                            Element customerTaxNode = (Element) customerTaxesNode.appendChild(xmlDocument.createElement("CustomerTax"));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "RegionId", String.valueOf(contactTax.regionId));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "Type", String.valueOf(contactTax.type));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "Position", String.valueOf(contactTax.position));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "TaxId", String.valueOf(contactTax.taxId));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "IsAccumulated", String.valueOf(contactTax.isAccumulated));
                        }
                    }

                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(customerId);
                    // Keyed by the header's customerId, not by the customer object's own id.
                    addDynamicAttributeNodes(xmlDocument, customerNode, "CustomCustomer", "Con__CustomerFiscal_" + Log_ModuleId, foreignKeys);
                }

                // The delivery address is written with DeliveryAddressField entries directly on
                // the Header, not inside the Customer node. Id 0 or below means none.
                if (document.getHeader().deliveryAddressId > 0) {
                    addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(document.getHeader().deliveryAddressId, null), xmlDocument, headerElement, "DeliveryAddressField");
                }

                // Like Customer, the Provider node always exists with its id. Details come only
                // from an attached provider.
                Element providerNode = (Element) headerElement.appendChild(xmlDocument.createElement("Provider"));
                addAttributeNode(xmlDocument, providerNode, "ProviderField", "providerId", String.valueOf(document.getHeader().providerId));
                if (document.getHeader().provider != null) {
                    Provider provider = document.getHeader().provider;
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "FiscalIdDocType", String.valueOf(provider.getFiscalIdDocumentType()));
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "FiscalId", provider.getFiscalId());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "ContactType", String.valueOf(provider.contactTypeId));
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Gender", String.valueOf(provider.gender));
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Name", provider.getName());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Phone", provider.getPhone());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Address", provider.getComposedAddress());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "PostalCode", provider.getPostalCode());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "City", provider.getCity());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "State", provider.getState());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Email", provider.getEmail());
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(provider.providerId);
                    addDynamicAttributeNodes(xmlDocument, providerNode, "CustomProvider", "Con__ProviderFiscal_" + Log_ModuleId, foreignKeys);
                }

                /* Lines */
                addDocumentLines(xmlDocument, xmlDocumentNode, document, Log_ModuleId, Log_Locale);

                /* Taxes */
                if (!document.getTaxes().isEmpty()) {

                    // Linked-tax handling applies only when the header has a customer whose
                    // applyLinkedTax flag is set.
                    boolean linkedTaxes = document.getHeader().hasCustomer() && document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax;
                    List<Integer> addedTaxes = new ArrayList<>();

                    Element taxesNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("Taxes"));
                    for (DocumentTax tax : document.getTaxes()) {

                        // obtener tax por ID; si falla se deja sin tax
                        Tax auxTax = null;
                        // A failed or missing Tax lookup leaves Description and IsoCode empty and
                        // disables linked-tax output for this entry. The document still builds.
                        try {
                            auxTax = INSTANCE.daoTax.getTaxById(tax.taxId);
                        } catch (Exception ex) {
                            auxTax = null;
                        }

                        //Verificar la informacion del linked tax
                        if (linkedTaxes) {

                            //Si el linked tax ya lo añadieron no lo vuelve añadir
                            if (addedTaxes.contains(tax.taxId))
                                continue;

                            //Si el tax es un linked tax se almacena su id del linked tax
                            if (auxTax != null && auxTax.linkedTaxId > 0) {
                                addedTaxes.add(auxTax.linkedTaxId);
                            }
                        }

                        Element taxNode = (Element) taxesNode.appendChild(xmlDocument.createElement("Tax"));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "TaxId", String.valueOf(tax.taxId));

                        addAttributeNode(xmlDocument, taxNode, "TaxField", "Description", auxTax == null ? "" : auxTax.getName());

                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LineNumber", String.valueOf(tax.lineNumber));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "TaxBase", amountDecimalFormat.format(tax.getTaxBase()));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "Percentage", amountDecimalFormat.format(tax.percentage));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "TaxAmount", amountDecimalFormat.format(tax.getTaxAmount()));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "FiscalId", tax.getFiscalId());
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "ExemptReason", tax.getExemptReason());
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "IsoCode", auxTax == null ? "" : auxTax.getIsoCode());

                        //Verificar si le aplica el linked tax
                        if (linkedTaxes) {

                            //Si el tax tiene tiene relacion con un tax link se envia sus datos
                            if (auxTax != null && auxTax.linkedTaxId > 0) {
                                // Linked values come from the first document tax with the linked
                                // id. If none is found, the Linked fields are omitted.
                                for (DocumentTax documentTax : document.getTaxes()) {
                                    if (documentTax.taxId == auxTax.linkedTaxId) {
                                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LinkedTaxId", String.valueOf(documentTax.taxId));
                                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LinkedTaxPercentage",amountDecimalFormat.format(documentTax.percentage));
                                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LinkedTaxAmount", amountDecimalFormat.format(documentTax.getTaxAmount()));
                                        break;
                                    }
                                }
                            }
                        }

                        // Document taxes are keyed by document id plus the tax's line number.
                        List<Object> foreignKeys = new ArrayList<>();
                        foreignKeys.add(document.getHeader().getDocumentId());
                        foreignKeys.add(tax.lineNumber);

                        // Subtotals swap the document id for the subtotal id, keeping the line
                        // number.
                        if (DOCUMENT_KIND == 16 && document.subTotal != null) {

                            List<Object> foreignKeys2 = new ArrayList<>();
                            foreignKeys2.add(document.subTotal.getSubTotalId());
                            foreignKeys2.add(tax.lineNumber);
                            addDynamicAttributeNodes(xmlDocument, taxNode, "CustomDocTax", "SubTotalTaxFiscal_" + Log_ModuleId, foreignKeys2);
                        }
                        else {
                            switch (DOCUMENT_KIND) {
                                case 3:
                                case 11:
                                    addDynamicAttributeNodes(xmlDocument, taxNode, "CustomDocTax", "PurchaseTaxFiscal_" + Log_ModuleId, foreignKeys);
                                    break;
                                case 1:
                                case 9:
                                case 10:
                                    //Se carga el docTaxesFiscal si es que tiene
                                    if (!tax.docTaxesFiscal.isEmpty()) {
                                        // When preloaded tax fiscal tables exist, each one is
                                        // written and the SaleTaxFiscal lookup is skipped.
                                        for (DynamicTable table : tax.docTaxesFiscal) {
                                            addDynamicAttributeNodesFromTable(xmlDocument, taxNode, "CustomDocTax", table);
                                        }
                                    } else
                                        addDynamicAttributeNodes(xmlDocument, taxNode, "CustomDocTax", "SaleTaxFiscal_" + Log_ModuleId, foreignKeys);
                                    break;
                            }
                        }

                        //Se añaden los Tax Customs Data
                        List<Object> taxForeignKeys2 = new ArrayList<>();
                        taxForeignKeys2.add(tax.taxId);
                        addDynamicAttributeNodes(xmlDocument, taxNode, "CustomTax", "TaxFiscal_" + Log_ModuleId, taxForeignKeys2);
                    }
                }

                /* PaymentMeans */
                if (!document.getPaymentMeans().isEmpty()) {
                    Element paymentMeansNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("PaymentMeans"));
                    for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                        Currency currency = paymentMean.getCurrency();
                        Element paymentMeanNode = (Element) paymentMeansNode.appendChild(xmlDocument.createElement("PaymentMean"));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymentMeanId", String.valueOf(paymentMean.paymentMeanId));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Type", String.valueOf(paymentMean.type));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "LineNumber", String.valueOf(paymentMean.lineNumber));

                        // 1 = cambio, 2 = propina, 3 = sobrante
                        switch (paymentMean.type) {
                            case 1:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", MsgCloud.getMessage("Change"));
                                // The attribute name is written exactly as "PaymenMeanName", and
                                // consumers see that spelling.
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Change"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getAmount()));
                                break;
                            default:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", paymentMean.getPaymentMeanName());
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", paymentMean.getPaymentMeanName());
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getAmount()));

                                break;
                            case 3:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", MsgCloud.getMessage("Spare"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Spare"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getAmount()));
                                break;
                            case 2:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", MsgCloud.getMessage("Tip"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Tip"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getNetAmount()));
                                break;

                        }
                        /* Currency */
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CurrencyISOCode", currency == null ? "" : currency.getIsoCode());
                        // A missing currency yields "" and "0.0000", matching the document-level
                        // currency fields.
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CurrencyExchangeRate", currency == null ? amountDecimalFormat.format(0) : amountDecimalFormat.format(currency.getExchangeRate()));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "TransactionId", paymentMean.transactionId);
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "AuthorizationId", paymentMean.authorizationId);
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "ChargeDiscountType", String.valueOf(paymentMean.paymentMeanChargeDiscountType));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "ChargeDiscountValue", amountDecimalFormat.format(paymentMean.paymentMeanChargeDiscountValue));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "DueDate", getDateAsString(paymentMean.getDueDate()));
                        // CardBrand is written only together with a non-empty CardNumber.
                        if (paymentMean.cardNumber != null && !paymentMean.cardNumber.isEmpty()) {
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardNumber", paymentMean.cardNumber);
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardBrand", paymentMean.cardBrand);
                        }
                        if (paymentMean.cardNum != null && !paymentMean.cardNum.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardNum", paymentMean.cardNum);

                        if (paymentMean.cardHolder != null && !paymentMean.cardHolder.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardHolder", paymentMean.cardHolder);

                        if (paymentMean.cardType != null && !paymentMean.cardType.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardType", paymentMean.cardType);

                        if (paymentMean.labelApp != null && !paymentMean.labelApp.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "LabelApp", paymentMean.labelApp);
                        
                        // CardBin is sent only for payment type 1800, the same type that enables
                        // the TaxFree node.
                        if (paymentTypeId == 1800 && paymentMean.cardBin != null && !paymentMean.cardBin.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardBin", paymentMean.cardBin);


                        List<Object> foreignKeys = new ArrayList<>();
                        foreignKeys.add(paymentMean.paymentMeanId);
                        // Payment mean definition data is keyed by paymentMeanId alone.
                        addDynamicAttributeNodes(xmlDocument, paymentMeanNode, "CustomPaymentMean", "PaymentMeanFiscal_" + Log_ModuleId, foreignKeys);

                        // The variable is reused for document payment data, keyed by document id
                        // plus payment line number.
                        foreignKeys = new ArrayList<>();
                        foreignKeys.add(document.getHeader().getDocumentId());
                        foreignKeys.add(paymentMean.lineNumber);

                        // Only purchase (3, 11) and sale (1, 9, 10) kinds get
                        // CustomDocPaymentMean. Subtotals (16) and every other kind get none.
                        switch (DOCUMENT_KIND) {
                            case 3:
                            case 11:
                                //add as attributes in DocPaymentMean table
                                addDynamicAttributeNodes(xmlDocument, paymentMeanNode, "CustomDocPaymentMean", "PurchasePaymentMeanFiscal_" + Log_ModuleId, foreignKeys);
                                break;
                            case 1:
                            case 9:
                            case 10:
                                // Preloaded payment fiscal tables take precedence over reading
                                // SalePaymentMeanFiscal by key.
                                if (!paymentMean.docPaymentMeansFiscal.isEmpty()) {
                                    //add as attributes in DocPaymentMean table
                                    for (DynamicTable table : paymentMean.docPaymentMeansFiscal) {
                                        addDynamicAttributeNodesFromTable(xmlDocument, paymentMeanNode, "CustomDocPaymentMean", table);
                                    }
                                } else
                                    //add as attributes in DocPaymentMean table
                                    addDynamicAttributeNodes(xmlDocument, paymentMeanNode, "CustomDocPaymentMean", "SalePaymentMeanFiscal_" + Log_ModuleId, foreignKeys);
                        }

                        /* Currency  */
                        Element currencyNode = (Element) paymentMeanNode.appendChild(xmlDocument.createElement("Currency"));
                        addAttributeNode(xmlDocument, paymentMeanNode, "CurrencyField", "CurrencyId", String.valueOf(paymentMean.currencyId));

                        if (paymentMean.getCurrency() != null) {
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "Name", paymentMean.getCurrency().getName());
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "Initials", paymentMean.getCurrency().getInitials());
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "InitialsBefore", String.valueOf(paymentMean.getCurrency().initialsBefore));
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "DecimalCount", String.valueOf(paymentMean.getCurrency().decimalCount));
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "IsoCode", paymentMean.getCurrency().getIsoCode());

                            // Custom currency data is keyed by the currency object's id.
                            List<Object> foreignKeys2 = new ArrayList<>();
                            foreignKeys2.add(paymentMean.getCurrency().currencyId);
                            addDynamicAttributeNodes(xmlDocument, currencyNode, "CustomCurrency", "CurrencyFiscal_" + Log_ModuleId, foreignKeys2);
                        }
                    }
                }

                if (!document.getDocumentDataList().isEmpty()) {
                    Element additionalFieldsNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("AdditionalFields"));
                    for (DocumentData documentData : document.getDocumentDataList()) {
                        // One AdditionalField entry per document data item. The numeric fieldId is
                        // passed where other calls pass a field name.
                        addAttributeNode(xmlDocument, additionalFieldsNode, "AdditionalField", String.valueOf(documentData.fieldId), documentData.value);
                    }
                }

                //Se añaden los cupones
                if (!document.getCouponesUsados().isEmpty()) {
                    Element couponsNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("UsedCoupons"));
                    for (CuponUsado couponUsado : document.getCouponesUsados()) {
                        Element couponNode = (Element) couponsNode.appendChild(xmlDocument.createElement("UsedCoupon"));
                        addAttributeNode(xmlDocument, couponNode, "CuponField", "Id", String.valueOf(couponUsado.getId()));
                    }
                }

                /* Loyalty cards NodeList */
                if (!document.getLoyaltyCards().isEmpty()) {
                    Element loyaltyNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("LoyaltyCards"));
                    for (LoyaltyCard loyaltyCard : document.getLoyaltyCards()) {
                        Element loyaltyCardNode = (Element) loyaltyNode.appendChild(xmlDocument.createElement("LoyaltyCard"));
                        addAttributeNode(xmlDocument, loyaltyCardNode, "LoyaltyField", "CardAlias", loyaltyCard.getAlias());
                        addAttributeNode(xmlDocument, loyaltyCardNode, "LoyaltyField", "CardTypeId", String.valueOf(loyaltyCard.getLoyaltyCardTypeId()));
                        addAttributeNode(xmlDocument, loyaltyCardNode, "LoyaltyField", "CardTypeName", loyaltyCard.getLoyaltyCardTypeName());
                    }
                }

                //Tax Free Data
                if (paymentTypeId == 1800 && !document.getTaxFree().isEmpty()) {
                    Element taxfreeNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("TaxFree"));
                    addAttributeNode(xmlDocument, taxfreeNode, "TaxFreeField", "Number", document.getTaxFree().getTaxFreeNumber() == null ? "" : document.getTaxFree().getTaxFreeNumber());
                    addAttributeNode(xmlDocument, taxfreeNode, "TaxFreeField", "Data", document.getTaxFree().getTaxFreeData() == null ? "" : document.getTaxFree().getTaxFreeData());
                }

                // Order tickets are loaded and attached only when the configuration reports
                // Greece. A null or empty result adds nothing.
                if (INSTANCE.configuration.isGreece()) {
                    //se cargan las ordertickets
                    List<OrderTicket> restTickets = INSTANCE.daoOrderTicket.getOrderTicketsFromDocument(document.getHeader().getDocumentId());
                    if (restTickets != null && !restTickets.isEmpty()) {
                        /* OrderTickets */
                        Element ticketsNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("OrderTickets"));
                        for (OrderTicket ticket : restTickets) {
                            Element ticketNode = (Element) ticketsNode.appendChild(xmlDocument.createElement("OrderTicket"));
                            // Written as a plain XML attribute rather than through
                            // addAttributeNode like the other fields.
                            ticketNode.setAttribute("Id", ticket.orderTicketId.toString());
                        }
                    }
                }

                //Adding API Action
                if (!document.getApiAction().isEmpty())
                    addAttributeNode(xmlDocument, xmlDocumentNode, "Action", "Name", document.getApiAction());

                //Document Currency
                if (document.getHeader().getCurrency() != null) {
                    // Appended to the Header after the lines and taxes were written, so
                    // DocCurrency appears among the last children of Header.
                    Element docCurrencyNode = (Element) headerElement.appendChild(xmlDocument.createElement("DocCurrency"));
                    Currency currency = document.getHeader().getCurrency();
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "CurrencyId", String.valueOf(currency.currencyId));
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "Name", currency.getName());
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "DecimalCount", String.valueOf(currency.decimalCount));
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "Initials", currency.getInitials());
                    // Here InitialsBefore is written as 1 or 0, while the payment Currency node
                    // writes true or false.
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "InitialsBefore", String.valueOf(currency.initialsBefore ? 1 : 0));
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "IsoCode", currency.getIsoCode());
                    // The exchange rate is written as a plain double string, so 1 appears as
                    // "1.0", not in the four-decimal format.
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "ExchangeRate", String.valueOf(currency.getExchangeRate().doubleValue()));
                }

                //Destination warehouse contact
                if (DOCUMENT_KIND == 19 && document.getHeader().contactDestinationWarehouse != null) {
                    Element destinationWarehouseContactNode = (Element) headerElement.appendChild(xmlDocument.createElement("DestinationWarehouseContact"));
                    Contact destinationWarehouseContact = document.getHeader().contactDestinationWarehouse;

                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "ContactId", String.valueOf(destinationWarehouseContact.contactId));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Name", destinationWarehouseContact.getName());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "ContactTypeId", String.valueOf(destinationWarehouseContact.contactTypeId));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "TradeName", destinationWarehouseContact.getTradeName());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "FiscalId", destinationWarehouseContact.getFiscalId());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "FiscalDocTypeId", String.valueOf(destinationWarehouseContact.getFiscalIdDocumentType()));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Phone", destinationWarehouseContact.getPhone());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Phone2", destinationWarehouseContact.getPhone2());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "MobilePhone", destinationWarehouseContact.getMobilePhone());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Email", destinationWarehouseContact.getEmail());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Observations", destinationWarehouseContact.getObservations());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Address", destinationWarehouseContact.getAddress());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Number", destinationWarehouseContact.getRoadNumber());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Latitude", String.valueOf(destinationWarehouseContact.latitude));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Longitude", String.valueOf(destinationWarehouseContact.longitude));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "GivenName1", destinationWarehouseContact.getGivenName1());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "GivenName2", destinationWarehouseContact.getGivenName2());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Block", destinationWarehouseContact.getBlock());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "StairCase", destinationWarehouseContact.getStairCase());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Floor", destinationWarehouseContact.getFloor());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Door", destinationWarehouseContact.getDoor());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "PostalCode", destinationWarehouseContact.getPostalCode());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "City", destinationWarehouseContact.getCity());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "State", destinationWarehouseContact.getState());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Country", destinationWarehouseContact.getCountryName());

                }
            }


            // A default identity transform serializes the DOM as built. No output properties such
            // as indentation are set.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDocument);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);

            // The document text is complete only after transform returns. The writer holds it in
            // memory.
            sw.flush();
            return sw.toString();
        } catch (Exception e) {
            // Audits with the first document's header when there is one, so a failure in a later
            // document is still logged against the first.
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocument", e.getMessage(), (!documents.isEmpty() && documents.get(0) != null) ? documents.get(0).getHeader() : null);
        }
        // Reached only after an exception, so an empty string always means the build failed.
        return "";
    }
}
