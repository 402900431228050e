package icg.android.external.module.utils;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.external.module.taxFree.TaxFreeCategoryResultList;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLBuilder {
    /**
     * This is read by saveDynamicFieldsFromXML to choose the document tables. It is never assigned
     * in this class.
     */
    private static int DOCUMENT_KIND;
    /**
     * This holds the configuration and DAOs used by getXMLFromShop, and must be assigned before
     * that call.
     */
    public static XMLBuilder INSTANCE;

    private static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentResultReceipt(String result, boolean onlyDocumentReceipt) {
        DocumentAPIDocumentResult.DocumentResultReceipt documentReceipt;
        try {
            documentReceipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
            if (onlyDocumentReceipt) {
                // the whole input is the receipt
                documentReceipt.documentReceipt = result;
            } else {
                // extract the content of the DocumentReceipt node
                if (result.contains("<DocumentReceipt>") && result.contains("</DocumentReceipt>")) {
                    // This is a plain string search, not a parse. It takes the text between the
                    // first opening tag and the first closing tag after it, with any markup inside
                    // left as is. An opening tag that carries attributes does not match. If either
                    // tag is absent, the receipt comes back with documentReceipt left unset.
                    int start = result.indexOf("<DocumentReceipt>") + "<DocumentReceipt>".length();
                    int finish = result.indexOf("</DocumentReceipt>", start);
                    documentReceipt.documentReceipt = result.substring(start, finish);
                }
            }
            return documentReceipt;
        } catch (Exception ex) {
            // A failure here gives null rather than a receipt with an empty field.
            return null;
        }
    }


    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // Every external entity or DTD reference resolves to empty content, so parsing never reads
        // the resource it names. All the parse methods below get their builder from here.
        dBuilder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return dBuilder;
    }

    public static FiscalPrinterSaleResult saveDynamicFieldsFromXML(String result, int documentKind) {
        try {
            FiscalPrinterSaleResult fiscalData = new FiscalPrinterSaleResult();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(result)));
            // This merges adjacent text nodes, so each element's text is a single node before the
            // fields are read.
            xml.getDocumentElement().normalize();

            saveDynamicFieldsFromXML(xml, documentKind, fiscalData);

            return fiscalData;
        } catch (Exception ex) {
            // Parse errors and failures while storing tables both return null, so a caller cannot
            // tell them apart.
            return null;
        }

    }

    /**
     * Which branch runs is decided by the static DOCUMENT_KIND field, not by the documentKind
     * argument. The argument only supplies the suffix on every table name, so the two can differ.
     * Any kind outside 1, 9, 10, 3, 11, 19 and 16 stores only the common tables written before and
     * after the branch. Calls run in order, so if one throws, the tables already handled stay
     * handled and the exception reaches the caller.
     */
    private static void saveDynamicFieldsFromXML(Document xml, int documentKind, FiscalPrinterSaleResult fiscalData) throws Exception {
        saveDynamicTable("PaymentMeanFiscal_" + documentKind, xml.getElementsByTagName("CustomPaymentMeanFields"));
        saveDynamicTable("CurrencyFiscal_" + documentKind, xml.getElementsByTagName("CustomCurrencyFields"));
        saveDynamicTable("Con__CustomerFiscal_" + documentKind, xml.getElementsByTagName("CustomCustomerFields"), fiscalData.customerFiscal);
        // sale kinds, purchase kinds and subtotal kind each store their own document tables
        if(DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
            saveDynamicTable("SaleFiscal_" + documentKind, xml.getElementsByTagName("CustomDocHeaderFields"), fiscalData.documentFiscal);
            saveDynamicTable("SaleLineFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineFields"), fiscalData.documentLineFiscal);
            saveDynamicTable("SaleLineTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineTaxFields"), fiscalData.documentLineTaxFiscal);
            saveDynamicTable("SaleLineSummaryFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineSummaryFields"), fiscalData.documentLineSummaryFiscal);
            saveDynamicTable("SaleTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocTaxFields"), fiscalData.documentTaxFiscal);
            saveDynamicTable("SalePaymentMeanFiscal_" + documentKind, xml.getElementsByTagName("CustomDocPaymentMeanFields"), fiscalData.documentPaymentMeanFiscal);
        }
        else if(DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11 || DOCUMENT_KIND == 19) {
            saveDynamicTable("PurchaseFiscal_" + documentKind, xml.getElementsByTagName("CustomDocHeaderFields"), fiscalData.documentFiscal);
            // Purchase and subtotal lines are read from CustomDocLinesFields, while sale lines use
            // CustomDocLineFields. Purchases have no line summary table.
            saveDynamicTable("PurchaseLineFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLinesFields"), fiscalData.documentLineFiscal);
            saveDynamicTable("PurchaseLineTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineTaxFields"), fiscalData.documentLineTaxFiscal);
            saveDynamicTable("PurchaseTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocTaxFields"), fiscalData.documentTaxFiscal);
            saveDynamicTable("PurchasePaymentMeanFiscal_" + documentKind, xml.getElementsByTagName("CustomDocPaymentMeanFields"), fiscalData.documentPaymentMeanFiscal);
        }
        else if(DOCUMENT_KIND == 16) {
            // Subtotal tables are stored without a FiscalPrinterSaleResult target, so none of
            // their values reach fiscalData.
            saveDynamicTable("SubTotalFiscal_" + documentKind, xml.getElementsByTagName("CustomDocHeaderFields"));
            saveDynamicTable("SubTotalLineFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLinesFields"));
            saveDynamicTable("SubTotalLineTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineTaxFields"));
            saveDynamicTable("SubTotalLineSummaryFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineSummaryFields"));
            saveDynamicTable("SubTotalTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocTaxFields"));
        }
        saveDynamicTable("Ser__SerieFiscal_" + documentKind, xml.getElementsByTagName("CustomSerieFields"));
        saveDynamicTable("Con__ProviderFiscal_" + documentKind, xml.getElementsByTagName("CustomProviderFields"));
        saveDynamicTable("ProductFiscal_" + documentKind, xml.getElementsByTagName("CustomProductFields"));
        saveDynamicTable("TaxFiscal_" + documentKind, xml.getElementsByTagName("CustomTaxFields"));
    }

    public static String getXMLFromShop(int documentKind) {
        // Create an empty DOM Document;
        Document dom;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            dom = docBuilder.newDocument();
            // This requires INSTANCE and its configuration to be set. Otherwise the
            // NullPointerException is caught and the method returns "".
            int shopId = XMLBuilder.INSTANCE.configuration.getShop().shopId;

            Element rootNode = (Element) dom.appendChild(dom.createElement("Shop"));
            addAttributeNode(dom, rootNode, "ShopField", "ShopId", String.valueOf(shopId));
            Shop shop = XMLBuilder.INSTANCE.daoShop.getShopById(shopId);
            // With no shop for the id, the XML holds only the ShopId field.
            if (shop != null) {
                addAttributeNode(dom, rootNode, "ShopField", "FiscalId", shop.getFiscalId());
                addAttributeNode(dom, rootNode, "ShopField", "Name", shop.getName());
                addAttributeNode(dom, rootNode, "ShopField", "TradeName", shop.getTradeName());
                addAttributeNode(dom, rootNode, "ShopField", "FiscalName", shop.getTradeName());
                addAttributeNode(dom, rootNode, "ShopField", "CorrectTradeName", shop.getName());
                addAttributeNode(dom, rootNode, "ShopField", "Address", shop.getAddress());
                addAttributeNode(dom, rootNode, "ShopField", "PostalCode", shop.getPostalCode());
                addAttributeNode(dom, rootNode, "ShopField", "City", shop.getCity());
                addAttributeNode(dom, rootNode, "ShopField", "State", shop.getState());
                addAttributeNode(dom, rootNode, "ShopField", "Phone", shop.getPhone());
                addAttributeNode(dom, rootNode, "ShopField", "Email", shop.getEmail());
                addAttributeNode(dom, rootNode, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
                PriceList priceList = XMLBuilder.INSTANCE.daoPrices.getPriceList(shop.getDefaultPriceListId());
                // The price list id is always written, but its name only when the lookup finds the
                // list. The currency below follows the same rule.
                if (priceList != null)
                    addAttributeNode(dom, rootNode, "ShopField", "DefaultPriceListName", priceList.getName());
                addAttributeNode(dom, rootNode, "ShopField", "MainCurrencyId", String.valueOf(shop.getMainCurrencyId()));
                Currency currency = XMLBuilder.INSTANCE.daoCurrency.getCurrency(shop.getMainCurrencyId());
                if (currency != null)
                    addAttributeNode(dom, rootNode, "ShopField", "MainCurrencyName", currency.getName());
                addAttributeNode(dom, rootNode, "ShopField", "LanguageIsoCode", shop.getLanguageIsoCode());
                addAttributeNode(dom, rootNode, "ShopField", "CountryIsoCode", shop.getCountryIsoCode());
                addAttributeNode(dom, rootNode, "ShopField", "Web", shop.getWeb());

                // The dynamic nodes are looked up by this single-element key list holding the shop
                // id.
                List<Object> shopList = new ArrayList<>();
                shopList.add(shop.shopId);
                addDynamicAttributeNodes(dom, rootNode, "CustomShop", "ShopFiscal_" + documentKind, shopList);
            }
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource domSource = new DOMSource(dom);
            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            // The identity transform uses the default output properties, so the string starts with
            // an XML declaration.
            transformer.transform(domSource, sr);
            sw.flush();
            return sw.toString();
        } catch (Exception ex) {
            // Any failure, including one in the DAOs, yields "" rather than partial XML.
            return "";
        }
    }

    /**
     * This collects the text of every paramTag element into a map keyed by its Key attribute.
     * paramTag must be set before parsing; while it is null, nothing matches and the map stays
     * empty.
     */
    private static class BooleanMapHandler extends DefaultHandler {
        private final HashMap<String, Boolean> map = new HashMap<>();
        private String currentKey = null;
        private Boolean currentValue = null;
        public String paramTag;

        public HashMap<String, Boolean> getMap() {
            return map;
        }
        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes) {
            if (qName.equals(paramTag)) {
                // Clearing the value means an element with no text is stored with a null value
                // rather than the previous element's value.
                currentKey = null;
                currentValue = null;
                // A missing Key attribute is stored under "".
                currentKey = attributes.getValue("Key") == null ? "" : attributes.getValue("Key");
            }
        }
        @Override
        public void characters(char ch[], int start, int length) {
            // Whitespace between elements also passes through here, which is why startElement
            // resets the value.
            currentValue = (new String(ch, start, length)).equalsIgnoreCase("true");
        }
        @Override
        public void endElement(String uri, String localName,
                               String qName) {
            if (qName.equals(paramTag) && currentKey != null) {
                // A repeated key overwrites the earlier entry.
                map.put(currentKey, currentValue);
            }
        }
    }

    public static TaxFreeResult getTaxFreeResultFromXML(String resultXML) {
        try {
            TaxFreeResult result = new TaxFreeResult();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(resultXML)));
            xml.getDocumentElement().normalize();

            // getElementsByTagName matches at any depth, so Line and NewLine elements nested
            // anywhere in the document are included.
            result.lines = getDocumentResultLines(xml.getElementsByTagName("Line"));

            result.newLines = getDocumentResultLines(xml.getElementsByTagName("NewLine"));

            Element element = xml.getDocumentElement();
            // Only direct children of the root are examined here. getTextContent joins the text of
            // all descendants.
            for (int i = 0; i < element.getChildNodes().getLength(); i++) {
                Node node = element.getChildNodes().item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) node;
                    String key = elem.getAttribute("Key");
                    String value = elem.getTextContent();
                    if (key.equals("TaxFreeNumber")) {
                        result.taxFreeNumber = value;
                    } else if (key.equals("TaxFreeData")) {
                        result.setTaxFreeData(value);
                    } else {
                        // This runs for every root child whose Key is neither TaxFreeNumber nor
                        // TaxFreeData, including children with no Key attribute, where
                        // getAttribute gives "". It searches the raw string each time, so the
                        // receipt is set to the same text once per such child. Nothing is set if
                        // the tags are missing.
                        if (resultXML.contains("<TaxFreeReceipt>") && resultXML.contains("</TaxFreeReceipt>")) {
                            int start = resultXML.indexOf("<TaxFreeReceipt>") + "<TaxFreeReceipt>".length();
                            int finish = resultXML.indexOf("</TaxFreeReceipt>", start);
                            result.setTaxFreeReceipt(resultXML.substring(start, finish));
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            // Any parse or read failure returns null instead of a partly filled result.
            return null;
        }
    }

    public static TaxFreeCategoryResultList getTaxFreeCategoryResultFromXML(String resultXML) {
        try {
            TaxFreeCategoryResultList result = new TaxFreeCategoryResultList();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(resultXML)));
            xml.getDocumentElement().normalize();

            NodeList categories = xml.getElementsByTagName("TaxFreeCategory");

            // Every TaxFreeCategory element, at any depth, adds one entry, even when it has
            // neither a CategoryId nor a CategoryName child.
            for (int j = 0; j < categories.getLength(); j++) {
                Node category = categories.item(j);
                if (category.getNodeType() == Node.ELEMENT_NODE) {
                    TaxFreeCategoryResult categoryResult = new TaxFreeCategoryResult();
                    for (int i = 0; i < category.getChildNodes().getLength(); i++) {
                        Node node = category.getChildNodes().item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element elem = (Element) node;
                            String key = elem.getAttribute("Key");
                            String value = elem.getTextContent();
                            if (key.equals("CategoryId")) {
                                categoryResult.categoryId = DecimalUtils.stringToInt(value, 0);
                            } else if (key.equals("CategoryName")) {
                                categoryResult.setCategoryName(value);
                            }
                        }
                    }
                    result.add(categoryResult);
                }
            }

            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    public static DocumentAPICustomerResult getCustomerResultFromXML(String resultXML) {
        try {
            DocumentAPICustomerResult result = new DocumentAPICustomerResult();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(resultXML)));
            xml.getDocumentElement().normalize();

            NodeList customers = xml.getElementsByTagName("CustomerResult");

            for (int j = 0; j < customers.getLength(); j++) {
                Node customer = customers.item(j);
                if (customer.getNodeType() == Node.ELEMENT_NODE) {
                    for (int i = 0; i < customer.getChildNodes().getLength(); i++) {
                        Node node = customer.getChildNodes().item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element elem = (Element) node;
                            String key = elem.getAttribute("Key");
                            String value = elem.getTextContent();
                            // All CustomerResult elements write into this one result, so for a key
                            // present in several, the last one wins. Unknown keys are ignored.
                            switch (key) {
                                case "customerId":
                                    // Integer.parseInt throws on empty, padded or non-numeric
                                    // text, for example " 5". That failure makes the whole method
                                    // return null, discarding fields already read.
                                    // Boolean.parseBoolean never throws and treats anything but
                                    // "true", in any case, as false.
                                    result.customerId = Integer.parseInt(value);
                                    break;
                                case "customerName":
                                    result.customerName = value;
                                    break;
                                case "contactTypeId":
                                    result.contactTypeId = Integer.parseInt(value);
                                    break;
                                case "gender":
                                    result.gender = Integer.parseInt(value);
                                    break;
                                case "fiscalDocumentType":
                                    result.fiscalDocumentType = Integer.parseInt(value);
                                    break;
                                case "fiscalId":
                                    result.fiscalId = value;
                                    break;
                                case "address":
                                    result.address = value;
                                    break;
                                case "roadNumber":
                                    result.roadNumber = value;
                                    break;
                                case "block":
                                    result.block = value;
                                    break;
                                case "stairCase":
                                    result.stairCase = value;
                                    break;
                                case "floor":
                                    result.floor = value;
                                    break;
                                case "door":
                                    result.door = value;
                                    break;
                                case "city":
                                    result.city = value;
                                    break;
                                case "state":
                                    result.state = value;
                                    break;
                                case "email":
                                    result.email = value;
                                    break;
                                case "sendDocumentByEmail":
                                    result.sendDocumentByEmail = Boolean.parseBoolean(value);
                                    break;
                                case "sendServiceConfirmation":
                                    result.sendServiceConfirmation = Integer.parseInt(value);
                                    break;
                                case "postalCode":
                                    result.postalCode = value;
                                    break;
                                case "phone":
                                    result.phone = value;
                                    break;
                                case "isInvoice":
                                    result.isInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "electronicInvoice":
                                    result.electronicInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "billWithoutTaxes":
                                    result.billWithoutTaxes = Boolean.parseBoolean(value);
                                    break;
                                case "discountReasonId":
                                    result.discountReasonId = Integer.parseInt(value);
                                    break;
                                case "observations":
                                    result.observations = value;
                                    break;
                                case "priceListId":
                                    result.priceListId = Integer.parseInt(value);
                                    break;
                                case "taxExemption":
                                    result.taxExemption = value;
                                    break;
                                case "hndNumOCExenta":
                                    result.hndNumOCExenta = value;
                                    break;
                                case "hndNumRegExonerado":
                                    result.hndNumRegExonerado = value;
                                    break;
                                case "hndNumRegSAG":
                                    result.hndNumRegSAG = value;
                                    break;
                                case "billRegimeId":
                                    result.billRegimeId = Integer.parseInt(value);
                                    break;
                                case "exemptTaxId":
                                    result.exemptTaxId = Integer.parseInt(value);
                                    break;
                                case "countryId":
                                    result.countryId = value;
                                    break;
                                case "countryName":
                                    result.countryName = value;
                                    break;
                                case "countryCode":
                                    result.countryCode = Integer.parseInt(value);
                                    break;
                                case "stateId":
                                    result.stateId = value;
                                    break;
                                case "cityId":
                                    result.cityId = value;
                                    break;
                                case "responsabilitiesId":
                                    result.responsabilitiesId = value;
                                    break;
                                case "applyLinkedTax":
                                    result.applyLinkedTax = Boolean.parseBoolean(value);
                                    break;
                                case "externalCustomerId":
                                    result.externalCustomerId = value;
                                    break;
                                case "countryIso2":
                                    result.countryIso2 = value;
                                    break;
                            }
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    private static List<DocumentResultLine.DocumentResultLineChargeDiscount> getDocumentResultLineChargeDiscount(NodeList chargeDiscounts) {
        try {
            List<DocumentResultLine.DocumentResultLineChargeDiscount> list = new ArrayList<>();
            for (int j = 0; j < chargeDiscounts.getLength(); j++) {
                Node line = chargeDiscounts.item(j);

                // Text and comment nodes between entries are skipped. Each element becomes one
                // entry, even if none of its children has a known Key.
                if (line.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine.DocumentResultLineChargeDiscount resultLine = new DocumentResultLine.DocumentResultLineChargeDiscount();
                    for (int i = 0; i < line.getChildNodes().getLength(); i++) {
                        Node node = line.getChildNodes().item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element elem = (Element) node;
                            String key = elem.getAttribute("Key");
                            String value = elem.getTextContent();

                            // A value that fails to parse makes the whole method return null, not
                            // a partial list. Double.parseDouble accepts surrounding whitespace,
                            // while Integer.parseInt does not.
                            switch (key) {
                                case "Name":
                                    resultLine.name = value;
                                    break;
                                case "Value":
                                    resultLine.value = Double.parseDouble(value);
                                    break;
                                case "ProductSizeId":
                                    resultLine.productSizeId = Integer.parseInt(value);
                                    break;
                                case "Type":
                                    resultLine.type = Integer.parseInt(value);
                                    break;
                                case "TaxApplyMethod":
                                    resultLine.taxApplyMethod = Integer.parseInt(value);
                                    break;
                                case "AmountCalculationMethod":
                                    resultLine.amountCalculationMethod = Integer.parseInt(value);
                                    break;
                                case "TaxPercentage":
                                    resultLine.taxPercentage = Double.parseDouble(value);
                                    break;
                            }
                        }
                    }
                    list.add(resultLine);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

}
