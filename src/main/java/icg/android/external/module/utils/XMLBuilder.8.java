package icg.android.external.module.utils;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.utilities.DecimalUtils;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLBuilder {

    public static DocumentAPIDocumentResult getNewLinesResultFromXML(String xml, int basketUsage) {
        try {
            DocumentAPIDocumentResult documentResult = new DocumentAPIDocumentResult();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DTDs so external entities cannot be resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Parser does not support the feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xml));
            Document doc = builder.parse(source);
            // normalize merges adjacent text nodes, so getTextContent returns each value in one
            // piece.
            doc.getDocumentElement().normalize();
            // getElementsByTagName searches the whole tree, so NewLine elements at any depth are
            // read, in document order. If line parsing fails, newLines is null, but the result is
            // still returned.
            documentResult.newLines = getDocumentResultLines(doc.getElementsByTagName("NewLine"));
            // Only newLines is read from the XML. The header, lines, promotions, coupons, customer
            // and receipt are set to empty objects or lists, so callers see no nulls there.
            documentResult.header = new DocumentAPIDocumentResult.DocumentResultHeader();
            documentResult.lines = new ArrayList<>();
            documentResult.removeLines = new ArrayList<>();
            documentResult.promotions = new ArrayList<>();
            documentResult.coupons = new ArrayList<>();
            documentResult.hiofficeCoupons = new ArrayList<>();
            documentResult.customer = new DocumentAPIDocumentResult.DocumentResultCustomer();
            documentResult.receipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
            FiscalPrinterSaleResult printerSaleResult = new FiscalPrinterSaleResult();
            saveDynamicFieldsFromXML(doc, basketUsage, printerSaleResult);
            // Any exception from parsing or from the dynamic-field step reaches the catch below
            // and turns the whole result into null.
            return documentResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any failure while building the receipt returns null instead of throwing to the caller.
     */
    public static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentReceiptFromXML(String receipt) {
        try {
            return getDocumentResultReceipt(receipt, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * All nodes in the list are merged into one header. Children are matched by their Key
     * attribute, not their tag, and a later duplicate key overwrites an earlier one. Unknown keys
     * are ignored.
     */
    private static DocumentAPIDocumentResult.DocumentResultHeader getDocumentResultHeader(NodeList nl) {
        try {
            DocumentAPIDocumentResult.DocumentResultHeader header = new DocumentAPIDocumentResult.DocumentResultHeader();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            // getAttribute returns an empty string when the attribute is missing,
                            // so the switch never receives null, and elements without Key fall
                            // through every case.
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "CustomerId":
                                    // Integer.valueOf throws on empty or non-numeric text, and the
                                    // catch then makes the whole header null, not just this field.
                                    header.customerId = Integer.valueOf(value);
                                    break;
                                case "PriceListId":
                                    header.priceListId = Integer.valueOf(value);
                                    break;
                                case "DiscountReasonId":
                                    header.discountReasonId = Integer.valueOf(value);
                                    break;
                                case "DiscountPercentage":
                                    header.discountPercentage = DecimalUtils.getDoubleValue(value);
                                    break;
                                case "DiscountAmount":
                                    header.discountByAmount = DecimalUtils.getDoubleValue(value);
                                    break;
                                case "FixedPaymentMeanId":
                                    header.fixedPaymentMeanId = Integer.valueOf(value);
                                    break;
                                case "FixedPaymentMeanAmount":
                                    header.fixedPaymentMeanAmount = DecimalUtils.getDoubleValue(value);
                                    break;
                                case "BlockToPrint":
                                    // Empty text is stored as null, so callers only have to test
                                    // for null.
                                    if(value != null && !value.isEmpty())
                                        header.blockToPrint = value;
                                    else
                                        header.blockToPrint = null;
                                    break;
                                case "DocumentAPIPromoData":
                                    if(value != null && !value.isEmpty())
                                        header.documentAPIPromoData = value;
                                    else
                                        header.documentAPIPromoData = null;
                                    break;
                                case "ServiceNumber":
                                    header.serviceNumber = Integer.valueOf(value);
                                    break;
                                case "ChannelId":
                                    header.channelId = Integer.valueOf(value);
                                    break;
                                case "ChannelName":
                                    header.channelName = value;
                                    break;
                                case "Alias":
                                    header.alias = value;
                                    break;
                                case "LoyaltyCardNumber":
                                    header.loyaltyCardNumber = value;
                                    break;
                            }
                        }
                    }
                }
            }
            // The header is returned even when no node matched a key; only an exception yields
            // null.
            return header;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<DocumentResultLine> getDocumentResultLines(NodeList nl) {
        try {
            List<DocumentResultLine> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine result = new DocumentResultLine();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            // The order of this chain matters. Key checks come first, so the
                            // tag-name branches for LineSerialNumbers, Modifiers and
                            // ChargeDiscounts run only when the Key attribute matches none of the
                            // keys tested before them. An element with Key "Promotions" is read as
                            // promotions whatever its tag.
                            if (key.equals("LineId"))
                                result.lineId = UUID.fromString(value);
                            else if (key.equals("Barcode"))
                                result.barcode = value;
                            else if(key.equals("ProductSizeId"))
                                result.productSizeId = Integer.parseInt(value);
                            else if(key.equals("Units"))
                                result.units = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Price"))
                                result.price = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Discount"))
                                result.discount = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Description"))
                                result.description = value;
                            else if(key.equals("TaxPercentage"))
                                result.taxPercentage = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Promotions"))
                                result.promotions = getDocumentResultLinePromotions(element.getElementsByTagName("LinePromotion"));
                            else if(element.getTagName().equals("LineSerialNumbers"))
                                result.serialNumbers = getDocumentResultLineSerialNumbers(element.getElementsByTagName("LineSerialNumber"));
                            else if(key.equals("IsComment") && !value.isEmpty())
                                result.isComment = Boolean.parseBoolean(value);
                            else if(key.equals("PortionId") && !value.isEmpty())
                                result.portionId = Integer.parseInt(value);
                            else if(key.equals("ExternalSellerId") && !value.isEmpty())
                                result.sellerId = Integer.parseInt(value);
                            else if(key.equals("MenuOrderNumber") && !value.isEmpty())
                                result.menuOrderNumber = Integer.parseInt(value);
                            else if(element.getTagName().equals("Modifiers")) {
                                // getElementsByTagName searches all descendants, so every Modifier
                                // element anywhere under this Modifiers element is collected. The
                                // recursive call returns null on any parse error inside it; that
                                // leaves only this line's modifiers null, and the parent line is
                                // still added.
                                result.modifiers = getDocumentResultLines(element.getElementsByTagName("Modifier"));
                                if (result.modifiers != null) {
                                    // A parent at level n gives each of its modifiers level n + 1,
                                    // so a parent at 0 gives its modifiers 1.
                                    for (DocumentResultLine modifier : result.modifiers)
                                        modifier.modifierLevel = result.modifierLevel + 1;
                                }
                            }
                            else if(element.getTagName().equals("ChargeDiscounts")) {
                                result.chargeDiscounts = getDocumentResultLineChargeDiscount(element.getElementsByTagName("ChargeDiscount"));
                            }
                        }
                    }
                    // A line is added even if none of its children matched, so its fields keep
                    // their defaults. A malformed LineId, or a bad number in a key read without an
                    // empty check, throws and makes the whole list null.
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One entry is created per LineSerialNumber element, even when it has no SerialNumber child,
     * in which case serialNumber keeps its default.
     */
    private static List<DocumentResultLine.DocumentResultLineSerialNumber> getDocumentResultLineSerialNumbers(NodeList nl) {
        try {
            List<DocumentResultLine.DocumentResultLineSerialNumber> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine.DocumentResultLineSerialNumber result = new DocumentResultLine.DocumentResultLineSerialNumber();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            if (key.equals("SerialNumber"))
                                result.serialNumber = value;
                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Each child can match at most one key because the keys are distinct. All values are kept as
     * raw text with no parsing, so this method only fails on DOM errors.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultAddress> getDocumentResultAdresses(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultAddress> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultAddress result = new DocumentAPIDocumentResult.DocumentResultAddress();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            if (key.equals("Address"))
                                result.address = value;
                            if (key.equals("ExternalAddressId"))
                                result.externalAddressId = value;
                            if (key.equals("City"))
                                result.city = value;
                            if (key.equals("CountryId"))
                                result.countryId = value;
                            if (key.equals("Door"))
                                result.door = value;
                            if (key.equals("Floor"))
                                result.floor = value;
                            if (key.equals("Latitude"))
                                result.latitude = value;
                            if (key.equals("Longitude"))
                                result.longitude = value;
                            if (key.equals("Number"))
                                result.number = value;
                            if (key.equals("Observations"))
                                result.observations = value;
                            if (key.equals("Position"))
                                result.position = value;
                            if (key.equals("PostalCode"))
                                result.postalCode = value;
                            if (key.equals("StairCase"))
                                result.stairCase = value;
                            if (key.equals("State"))
                                result.state = value;
                            if (key.equals("CountryIso2"))
                                result.countryIso2 = value;
                            if (key.equals("ContactName"))
                                result.contactName = value;
                            if (key.equals("ContactPhone"))
                                result.contactPhone = value;
                            if (key.equals("Email"))
                                result.email = value;
                            if (key.equals("ContactFamilyName"))
                                result.contactFamilyName = value;
                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * All tax fields, including IsAccumulated, are kept as raw strings. Nothing is converted here.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultTax> getDocumentResultTaxes(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultTax> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultTax result = new DocumentAPIDocumentResult.DocumentResultTax();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            if (key.equals("RegionId"))
                                result.regionId = value;
                            if (key.equals("Type"))
                                result.type = value;
                            if (key.equals("Position"))
                                result.position = value;
                            if (key.equals("TaxId"))
                                result.taxId = value;
                            if (key.equals("IsAccumulated"))
                                result.isAccumulated = value;

                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Double.parseDouble accepts only '.' as the decimal separator and throws on empty text,
     * unlike DecimalUtils used for line values. One bad amount makes the whole promotion list
     * null.
     */
    private static List<DocumentResultLine.DocumentResultLinePromotion> getDocumentResultLinePromotions(NodeList nl) {
        try {
            List<DocumentResultLine.DocumentResultLinePromotion> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine.DocumentResultLinePromotion result = new DocumentResultLine.DocumentResultLinePromotion();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            switch (key) {
                                case "PromotionId":
                                    result.promotionId = Integer.parseInt(value);
                                    break;
                                case "TextToPrint":
                                    result.textToPrint = value;
                                    break;
                                case "Amount":
                                    result.amount = Double.parseDouble(value);
                                    break;
                                case "AmountWithTaxes":
                                    result.amountWithTaxes = Double.parseDouble(value);
                                    break;
                                case "Discount":
                                    result.discount = Double.parseDouble(value);
                                    break;
                                case "DiscountAmount":
                                    result.discountAmount = Double.parseDouble(value);
                                    break;
                                case "DiscountAmountWithTaxes":
                                    result.discountAmountWithTaxes = Double.parseDouble(value);
                                    break;
                            }
                        }
                    }
                    list.add(result);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same rules as line promotions, without the discount fields. Empty or comma-decimal amounts
     * make the whole list null.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultPromotion> getDocumentResultPromotions(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultPromotion> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultPromotion result = new DocumentAPIDocumentResult.DocumentResultPromotion();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            switch (key) {
                                case "PromotionId":
                                    result.promotionId = Integer.parseInt(value);
                                    break;
                                case "TextToPrint":
                                    result.textToPrint = value;
                                    break;
                                case "Amount":
                                    result.amount = Double.parseDouble(value);
                                    break;
                                case "AmountWithTaxes":
                                    result.amountWithTaxes = Double.parseDouble(value);
                                    break;
                            }
                        }
                    }
                    list.add(result);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }


    private static List<DocumentAPIDocumentResult.DocumentResultCoupon> getDocumentResultCoupons(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultCoupon> list = new ArrayList<>();

            // One formatter per call; SimpleDateFormat is not thread-safe, so it must not be
            // shared across threads. It is lenient by default, so an out-of-range month or day
            // rolls over instead of throwing, and trailing text after the date is ignored.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultCoupon result = new DocumentAPIDocumentResult.DocumentResultCoupon();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            // EndDate, EanCode and Used are skipped when empty and keep their
                            // defaults. An empty or non-numeric Id still throws, and then the
                            // whole coupon list is null.
                            if (key.equals("Ean"))
                                result.ean = value;
                            else if (key.equals("Id"))
                                result.id = Long.parseLong(value);
                            else if (key.equals("TextToPrint"))
                                result.textToPrint = value;
                            else if (key.equals("EndDate") && !value.isEmpty())
                                result.endDate = format.parse(value);
                            else if (key.equals("Observations1"))
                                result.observations1 = value;
                            else if (key.equals("Observations2"))
                                result.observations2 = value;
                            else if (key.equals("Observations3"))
                                result.observations3 = value;
                            else if (key.equals("EanCode") && !value.isEmpty())
                                result.eanCode = value.getBytes();
                            else if (key.equals("Used") && !value.isEmpty())
                                result.used = Boolean.parseBoolean(value);
                        }
                    }
                    list.add(result);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> getDocumentResultHiofficeCoupons(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        // A new coupon is created for each child node, not each coupon element.
                        // Every child with Key PromotionCode and non-empty text becomes its own
                        // entry, and duplicates are kept.
                        DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon result = new DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon();
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            if (key.equals("PromotionCode"))
                                result.promotionCode = value;
                        }
                        // Whitespace text nodes and children without a code leave promotionCode
                        // unset and are dropped here.
                        if(result.promotionCode != null && !result.promotionCode.isEmpty())
                            list.add(result);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * All nodes are merged into one customer, and later duplicate keys win.
     */
    private static DocumentAPIDocumentResult.DocumentResultCustomer getDocumentResultCustomer(NodeList nl) {
        try {
            DocumentAPIDocumentResult.DocumentResultCustomer customer = new DocumentAPIDocumentResult.DocumentResultCustomer();

            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "CustomerName":
                                    customer.name = value;
                                    break;
                                case "CustomerTypeId":
                                    // An empty or non-numeric CustomerTypeId throws, and the whole
                                    // customer becomes null.
                                    customer.contactTypeId = Integer.valueOf(value);
                                    break;
                                case "CustomerPhone":
                                    customer.phone = value;
                                    break;
                                case "CustomerFiscalId":
                                    customer.fiscalId = value;
                                    break;
                                case "CustomerAddress":
                                    customer.address = value;
                                    break;
                                case "CustomerPostalCode":
                                    customer.postalCode = value;
                                    break;
                                case "CustomerCity":
                                    customer.city = value;
                                    break;
                                case "CustomerState":
                                    customer.state = value;
                                    break;
                                case "CustomerEmail":
                                    customer.eMail = value;
                                    break;

                                case "CustomerExternalId":
                                    customer.externalId = value;
                                    break;
                                case "CustomerCountryIso2":
                                    customer.countryIso2 = value;
                                    break;
                                case "GenerateInvoice":
                                    // Boolean.parseBoolean never throws. It gives true only for
                                    // "true" in any letter case; empty or any other text gives
                                    // false.
                                    customer.generateInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "GenerateElectronicInvoice":
                                    customer.generateElectronicInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "CustomerFiscalIdDocType":
                                    customer.customerFiscalIdDocType = value;
                                    break;
                                case "SendDocumentByEmail":
                                    customer.sendDocumentByEmail = Boolean.parseBoolean(value);
                                    break;
                                case "GivenName1":
                                    customer.givenName1 = value;
                                    break;
                                case "GivenName2":
                                    customer.givenName2 = value;
                                    break;
                                case "GivenSurname1":
                                    customer.givenSurname1 = value;
                                    break;
                                case "GivenSurname2":
                                    customer.givenSurname2 = value;
                                    break;
                            }
                        }
                    }
                }
            }
            return customer;
        } catch (Exception e)
        {
            return null;
        }
    }

}
