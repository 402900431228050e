package icg.android.external.module.utils;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLBuilder {

    /**
     * Must be assigned before building company or shop XML, since those read their data objects
     * through it.
     */
    public static XMLBuilder INSTANCE;

    /**
     * Builds the parser used for every incoming XML string in this class, with external entities
     * and external DTD loading turned off, so parsing never reads a file or URL named inside the
     * document.
     */
    private static DocumentBuilder newDocumentParser() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String[] disabledFeatures = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        // Each feature is set on its own and an unsupported one is skipped, so one parser lacking
        // a feature doesn't stop the others from being turned off.
        for (String feature : disabledFeatures) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException ignored) {
            }
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Any entity the parser still tries to resolve gets empty input instead of fetched
        // content.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Returns one BusinessRecord per Business element, even if it has no known keys. A non-integer
     * PriceListId, or any parse error, makes the whole call return null.
     */
    public static BusinessRecordList getBusinessResultFromXML(String xml) {
        try {

            BusinessRecordList businessResult = new BusinessRecordList();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList listOfBusinessInfo = doc.getElementsByTagName("Business");

            for (int nBusinessInfo = 0; nBusinessInfo < listOfBusinessInfo.getLength(); nBusinessInfo++) {

                BusinessRecord businessRecord = new BusinessRecord();
                // The record is added before its fields are filled, so it stays in the list with
                // default values when none of its keys match.
                businessResult.add(businessRecord);

                Node nBusinessNode = listOfBusinessInfo.item(nBusinessInfo);

                if (nBusinessNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int nField = 0; nField < nBusinessNode.getChildNodes().getLength(); nField++) {

                        Node nodeField = nBusinessNode.getChildNodes().item(nField);
                        if (nodeField.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nodeField;
                            String key = eElement.getAttribute("Key");
                            String value = eElement.getTextContent();
                            // Keys not listed here are ignored.
                            switch (key) {
                                case "PriceListId":
                                    businessRecord.priceListId = Integer.parseInt(value);
                                    break;
                                case "ImageUrl":
                                    businessRecord.imageUrl = value;
                                    break;
                                case "DisabledImageUrl":
                                    businessRecord.disabledImageUrl = value;
                                    break;
                                case "Shifts":
                                    businessRecord.setShifts(value);
                                    break;
                            }
                        }
                    }
                }
            }
            return businessResult;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the Company element as an XML string, or "" when anything fails. That includes
     * INSTANCE not being set yet.
     */
    public static String getXMLFromCompany(int id) {

        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();

            // A null branch makes Company the document root.
            addCompanyNode(doc, null, id);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter strWriter = new StringWriter();
            StreamResult result = new StreamResult(strWriter);
            transformer.transform(source, result);
            strWriter.flush();
            return strWriter.toString();

        }catch (Exception ex){
            return "";
        }

    }

    /**
     * Reads company data from the local configuration. If that is null, nothing is appended.
     */
    private static void addCompanyNode(Document doc, Element branch, int id) throws ConnectionException {

        LocalConfiguration localConfig = INSTANCE.daoConfiguration.getLocalConfiguration();
        if (localConfig != null) {

            Element company;

            if (branch != null)
                company = (Element) branch.appendChild(doc.createElement("Company"));
            else
                company = (Element) doc.appendChild(doc.createElement("Company"));

            addAttributeNode(doc, company, "CompanyField", "CompanyId", Integer.toString(localConfig.customerId));

            addAttributeNode(doc, company, "CompanyField", "FiscalId", localConfig.getCompanyFiscalId());
            addAttributeNode(doc, company, "CompanyField", "Name", localConfig.getCompanyName());
            addAttributeNode(doc, company, "CompanyField", "TradeName", localConfig.getCompanyTradeName());
            // FiscalName is written from the trade name and CorrectTradeName from the company
            // name.
            addAttributeNode(doc, company, "CompanyField", "FiscalName", localConfig.getCompanyTradeName());
            addAttributeNode(doc, company, "CompanyField", "CorrectTradeName", localConfig.getCompanyName());
            addAttributeNode(doc, company, "CompanyField", "Address", localConfig.getCompanyAddress());
            addAttributeNode(doc, company, "CompanyField", "PostalCode", localConfig.getCompanyPostalCode());
            addAttributeNode(doc, company, "CompanyField", "City", localConfig.getCompanyCity());
            addAttributeNode(doc, company, "CompanyField", "Phone", localConfig.getCompanyPhone());
            addAttributeNode(doc, company, "CompanyField", "Email", localConfig.getCompanyEmail());

            List<Object> keyValues = new ArrayList<>();
            keyValues.add(localConfig.customerId);
            // The dynamic table names end with id, e.g. id 3 gives "CompanyFiscal_3" and
            // "Acc__AccountingCompanyFiscal_3".
            addDynamicAttributeNodes(doc, company, "CustomCompany", "CompanyFiscal_" + id, keyValues);

            List<Object> keyAcccValues = new ArrayList<>();
            // The accounting company comes from the shop in the local configuration, not from the
            // id argument.
            keyAcccValues.add(INSTANCE.daoShop.getShopById(localConfig.shopId).getAccountingCompanyId());
            addDynamicAttributeNodes(doc, company, "CustomAccountingCompany", "Acc__AccountingCompanyFiscal_" + id, keyAcccValues);
        }

    }

    /**
     * branch must not be null, since Shop is always appended under it.
     */
    private static void addShopNode(Document doc, Element branch, int id, icg.tpv.entities.document.Document document) throws ConnectionException {

        Element shop;

        shop = (Element) branch.appendChild(doc.createElement("Shop"));

        // ShopId is written even when the shop itself can't be loaded.
        addAttributeNode(doc, shop, "ShopField", "ShopId", String.valueOf(document.getHeader().shopId));

        // A loaded shop is stored back on the document header, so the caller's document is changed
        // and later calls skip the lookup.
        if(document.getHeader().shop == null)
            document.getHeader().shop = INSTANCE.daoShop.getShopById(document.getHeader().shopId);

        if(document.getHeader().shop != null) {
            addAttributeNode(doc, shop, "ShopField", "FiscalId", document.getHeader().shop.getFiscalId());
            addAttributeNode(doc, shop, "ShopField", "Name", document.getHeader().shop.getName());
            addAttributeNode(doc, shop, "ShopField", "TradeName", document.getHeader().shop.getTradeName());
            // Same mapping as the company: FiscalName gets the trade name and CorrectTradeName the
            // shop name.
            addAttributeNode(doc, shop, "ShopField", "FiscalName", document.getHeader().shop.getTradeName());
            addAttributeNode(doc, shop, "ShopField", "CorrectTradeName", document.getHeader().shop.getName());
            addAttributeNode(doc, shop, "ShopField", "Address", document.getHeader().shop.getAddress());
            addAttributeNode(doc, shop, "ShopField", "PostalCode", document.getHeader().shop.getPostalCode());
            addAttributeNode(doc, shop, "ShopField", "City", document.getHeader().shop.getCity());
            addAttributeNode(doc, shop, "ShopField", "State", document.getHeader().shop.getState());
            addAttributeNode(doc, shop, "ShopField", "Phone", document.getHeader().shop.getPhone());
            addAttributeNode(doc, shop, "ShopField", "Email", document.getHeader().shop.getEmail());
            addAttributeNode(doc, shop, "ShopField", "RegionId", String.valueOf(document.getHeader().shop.regionId));

            addAttributeNode(doc, shop, "ShopField", "DefaultPriceListId", String.valueOf(document.getHeader().shop.getDefaultPriceListId()));
            PriceList priceList = INSTANCE.daoPrices.getPriceList(document.getHeader().shop.getDefaultPriceListId());
            // The price list and currency names are written only when their lookups find a record.
            // The ids are always written.
            if(priceList != null)
                addAttributeNode(doc, shop, "ShopField", "DefaultPriceListName", priceList.getName());

            addAttributeNode(doc, shop, "ShopField", "MainCurrencyId", String.valueOf(document.getHeader().shop.getMainCurrencyId()));
            Currency currency = INSTANCE.daoCurrency.getCurrency(document.getHeader().shop.getMainCurrencyId());
            if(currency != null)
                addAttributeNode(doc, shop, "ShopField", "MainCurrencyName", currency.getName());

            addAttributeNode(doc, shop, "ShopField", "LanguageIsoCode", document.getHeader().shop.getLanguageIsoCode());
            addAttributeNode(doc, shop, "ShopField", "CountryIsoCode", document.getHeader().shop.getCountryIsoCode());
            addAttributeNode(doc, shop, "ShopField", "Web", document.getHeader().shop.getWeb());

            List<Object> keyValues = new ArrayList<>();
            keyValues.add(document.getHeader().shop.shopId);
            addDynamicAttributeNodes(doc, shop, "CustomShop", "ShopFiscal_" + id, keyValues);
        }

    }

    /**
     * Builds a Seller element whose children use the plain "Field" tag, unlike the company and
     * shop elements. Returns "" on any failure.
     */
    public static String getXMLFromSeller(Seller sellerDetails) {

        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();

            Element seller = (Element) doc.appendChild(doc.createElement("Seller"));

            addAttributeNode(doc, seller, "Field", "SellerId", String.valueOf(sellerDetails.sellerId));
            addAttributeNode(doc, seller, "Field", "FiscalId", sellerDetails.fiscalId);
            addAttributeNode(doc, seller, "Field", "Name", sellerDetails.getName());
            addAttributeNode(doc, seller, "Field", "GivenName1", sellerDetails.getGivenName1());
            // Null address, postal code, city, state and phone are written as empty text. The
            // other fields are passed as they are.
            addAttributeNode(doc, seller, "Field", "Address", sellerDetails.address == null ? "" : sellerDetails.address);
            addAttributeNode(doc, seller, "Field", "PostalCode", sellerDetails.postalCode == null ? "" : sellerDetails.postalCode);
            addAttributeNode(doc, seller, "Field", "City", sellerDetails.city == null ? "" : sellerDetails.city);
            addAttributeNode(doc, seller, "Field", "State", sellerDetails.state == null ? "" : sellerDetails.state);
            addAttributeNode(doc, seller, "Field", "Phone", sellerDetails.phone == null ? "" : sellerDetails.phone);
            addAttributeNode(doc, seller, "Field", "Email", sellerDetails.getEmail());

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter strWriter = new StringWriter();
            StreamResult result = new StreamResult(strWriter);
            transformer.transform(source, result);
            strWriter.flush();
            return strWriter.toString();

        }catch (Exception ex){
            return "";
        }

    }

    /**
     * Reads every Field element, matched by its Key attribute, into a new Customer. Unknown keys
     * are ignored. Returns null if the XML can't be parsed.
     */
    public static Customer getCustomerFromXML(String xml, int id, List<DynamicTableKeyValue> values) {
        try {

            Customer customer = new Customer();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("Field");

            for (int s = 0; s < nodes.getLength(); s++) {
                Node node = nodes.item(s);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String key = eElement.getAttribute("Key");
                    String value = eElement.getTextContent();
                    switch (key) {
                        case "Name":
                            customer.setName(value);
                            break;
                        case "FiscalId":
                            customer.setFiscalId(value);
                            break;
                        case "Phone":
                            customer.setPhone(value);
                            break;
                        case "Address":
                            customer.setAddress(value);
                            break;
                        case "PostalCode":
                            customer.setPostalCode(value);
                            break;
                        case "City":
                            customer.setCity(value);
                            break;
                        case "State":
                            customer.setState(value);
                            break;
                        case "Email":
                            customer.setEmail(value);
                            break;
                        // Phone2 is stored as the mobile phone.
                        case "Phone2":
                            customer.setMobilePhone(value);
                            break;
                        // Parsed as a double and then wrapped, e.g. "21.5" gives 21.5. Text that
                        // doesn't parse leaves the tax exemption unchanged.
                        case "TaxExemption":
                            try {
                                customer.setTaxExemption(BigDecimal.valueOf(Double.parseDouble(value)));
                            } catch (Exception ignored) {

                            }
                            break;
                        case "Country":
                            customer.setCountryName(value);
                            break;
                        // Boolean.parseBoolean never throws. Any text other than "true" in any
                        // letter case gives false.
                        case "GenerateInvoice":
                            try {
                                customer.invoice = Boolean.parseBoolean(value);
                            } catch (Exception ignored) {

                            }
                            break;
                        case "GenerateElectronicInvoice":
                            try {
                                customer.electronicInvoice = Boolean.parseBoolean(value);
                            } catch (Exception ignored) {

                            }
                            break;
                        case "ContactType":
                            try {
                                customer.contactTypeId= Integer.parseInt(value);
                            } catch (Exception ignored) {

                            }
                            break;
                        // A Gender value that is not an integer becomes -1, not the default.
                        case "Gender": {
                            try {
                                customer.gender = Integer.parseInt(value);
                            } catch (Exception ex) {
                                customer.gender = -1;
                            }
                            break;
                        }
                        // Expects yyyy-MM-dd, e.g. "1990-05-17". Any other form leaves the birth
                        // date unset.
                        case "BirthDate": {
                            try {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = formatter.parse(value);
                                customer.setBirthDate(date);
                            } catch (Exception ex) {

                            }
                            break;
                        }
                        // An unparsable BillRegimeId and FiscalIdDocType fall back to 0. Other
                        // numeric fields keep their default when parsing fails.
                        case "BillRegimeId":{
                            try {
                                customer.billRegimeId = Integer.parseInt(value);
                            } catch (Exception ex) {
                                customer.billRegimeId = 0;
                            }
                            break;
                        }
                        case "FiscalIdDocType": {
                            try {
                                customer.setFiscalIdDocumentType(Integer.parseInt(value));
                            } catch (Exception ex) {
                                customer.setFiscalIdDocumentType(0);
                            }
                            break;
                        }
                    }
                }
            }

            // Custom fields are written into the caller's values list under the table name
            // "Con__CustomerFiscal_" plus id, e.g. id 7 gives "Con__CustomerFiscal_7".
            NodeList fiscalNodes = doc.getElementsByTagName("CustomCustomerFields");
            saveDynamicTable("Con__CustomerFiscal_" + id, fiscalNodes, null, values);

            return customer;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads Field elements into a LoyaltyCard. An integer or decimal field that fails to parse
     * makes the whole call return null rather than skipping that field.
     */
    public static LoyaltyCard getLoyaltyCardFromXML(String xml) {
        try {

            LoyaltyCard loyaltyCard = new LoyaltyCard();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList listOfLines = doc.getElementsByTagName("Field");

            for (int i = 0; i < listOfLines.getLength(); i++) {
                Node node = listOfLines.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String key = eElement.getAttribute("Key");
                    String value = eElement.getTextContent();

                    switch (key){
                        // The LoyaltyCardId value is stored as the card alias.
                        case "LoyaltyCardId":
                            loyaltyCard.setAlias(value);
                            break;
                        case "CustomerId":
                            loyaltyCard.setCustomerId(Integer.parseInt(value));
                            break;
                        case "CustomerName":
                            loyaltyCard.setCustomerName(value);
                            break;
                        case "CustomerEmail":
                            loyaltyCard.setCustomerEmail(value);
                            break;
                        case "CardType":
                            loyaltyCard.setLoyaltyCardTypeId(Integer.parseInt(value));
                            break;
                        case "CardTypeName":
                            loyaltyCard.setLoyaltyCardTypeName(value);
                            break;
                        case "PriceListId":
                            loyaltyCard.setPriceListId(Integer.parseInt(value));
                            break;
                        case "PriceListName":
                            loyaltyCard.setPriceListName(value);
                            break;
                        // CaducityDate is stored as the card's expiration date.
                        case "CaducityDate":
                            loyaltyCard.setExpirationDate(DateUtils.getDateFromYYYYDDMM(value));
                            break;
                        case "PaymentMeanId":
                            loyaltyCard.setPaymentMeanId(Integer.parseInt(value));
                            break;
                        case "PaymentMeanName":
                            loyaltyCard.setPaymentMeanName(value);
                            break;
                        case "DiscountPercentage":
                            loyaltyCard.setDiscountPercentage(DecimalUtils.getBigDecimalFromString(value).doubleValue());
                            break;
                        case "IsValid":
                            // Only the exact lowercase text "true" marks the card valid. "True" or
                            // "TRUE" give false.
                            loyaltyCard.setIsValid(value != null && value.equals("true"));
                            break;
                        case "BalanceAmount":
                            loyaltyCard.setBalance(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "AmountToAddToBalance":
                            loyaltyCard.setAmountToAddToBalance(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "Points":
                            loyaltyCard.setPoints(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "BlockToPrint":
                            loyaltyCard.setBlockToPrint(value);
                            break;
                        case "HospitalityPromotionType":
                            loyaltyCard.setHospitalityPromotionType(Integer.parseInt(value));
                            break;
                        case "HospitalityPromotionId":
                            loyaltyCard.setHospitalityPromotionId(Integer.parseInt(value));
                            break;
                        case "HospitalityDiscountAmount":
                            loyaltyCard.setHospitalityDiscountAmount(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "HospitalityDiscountReasonId":
                            loyaltyCard.setHospitalityDiscountReasonId(Integer.parseInt(value));
                            break;
                        case "HospitalityProductId":
                            loyaltyCard.setHospitalityProductId(Integer.parseInt(value));
                            break;
                        case "HospitalityProductDiscount":
                            loyaltyCard.setHospitalityProductDiscount(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "HospitalityProductName":
                            loyaltyCard.setHospitalityProductName(value);
                            break;
                        case "Collective":
                            loyaltyCard.setCollective(value);
                            break;
                    }
                }
            }

            // Promo codes are read from all PromoCodes elements anywhere in the document.
            loyaltyCard.setPromoCodes(getPromoCodes(doc.getElementsByTagName("PromoCodes")));

            return loyaltyCard;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Returns an empty list for a null or empty node list. It also returns an empty list, dropping
     * codes already read, if any error occurs.
     */
    public static List<LoyaltyCardPromoCode> getPromoCodes(NodeList nodes) {

        List<LoyaltyCardPromoCode> result = new ArrayList<>();

        if (nodes != null && nodes.getLength() > 0) {
            try {

                for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
                    Node nPromocodeParent = nodes.item(nodeIndex);
                    Node n = nPromocodeParent;
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        LoyaltyCardPromoCode pCode = new LoyaltyCardPromoCode();
                        for (int i = 0; i < n.getChildNodes().getLength(); i++) {
                            Node child = n.getChildNodes().item(i);
                            if (child.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) child;
                                String key = eElement.getAttribute("Key");
                                String value = eElement.getTextContent();

                                // Only a child with Key "Value" sets the promo code text.
                                if(key.equals("Value"))
                                    pCode.promoCode = value;

                                result.add(pCode);
                            }
                        }
                    }
                }
            }catch (Exception ex){
                return new ArrayList<>();
            }
        }

        return  result;
    }

    /**
     * Never returns null. On a parse error the stack trace is printed and an empty result is
     * returned. Unlike getDocumentResultFromXML, moduleId is not set on it.
     */
    public static FiscalPrinterSaleResult getPaymentMeanResultFromXML(String xml, int id) {

        FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();

        try {

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            saveDynamicFieldsFromXML(doc, id, fiscalPrinterSaleResult);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fiscalPrinterSaleResult;
    }


    /**
     * Builds a DocumentAPIDocumentResult from the whole document. Each section is found by tag
     * name at any depth. Any failure returns null rather than a partial result.
     */
    public static DocumentAPIDocumentResult getDocumentResultFromXML(String xml, int moduleId) {
        try {

            DocumentAPIDocumentResult documentResult = new DocumentAPIDocumentResult();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            // header
            documentResult.header = getDocumentResultHeader(doc.getElementsByTagName("Header"));

            // lines
            documentResult.lines = getDocumentResultLines(doc.getElementsByTagName("Line"));
            documentResult.newLines = getDocumentResultLines(doc.getElementsByTagName("NewLine"));
            documentResult.removeLines = getDocumentResultLines(doc.getElementsByTagName("RemoveLine"));

            // promotions/discounts
            documentResult.promotions = getDocumentResultPromotions(doc.getElementsByTagName("Promotion"));
            documentResult.coupons = getDocumentResultCoupons(doc.getElementsByTagName("Coupon"));
            documentResult.hiofficeCoupons = getDocumentResultHiofficeCoupons(doc.getElementsByTagName("HiOfficeCoupon"));

            // customer
            documentResult.customer = getDocumentResultCustomer(doc.getElementsByTagName("Customer"));
            // Addresses and customer taxes are attached only when a Customer was found. Without
            // one they are not read at all, even if present in the XML.
            if (documentResult.customer != null) {
                documentResult.customer.addresses = getDocumentResultAdresses(doc.getElementsByTagName("Address"));
                documentResult.customer.taxes = getDocumentResultTaxes(doc.getElementsByTagName("CustomerTax"));
            }

            // The receipt is read again from the raw xml string, not from the parsed doc.
            documentResult.receipt = getDocumentResultReceipt(xml, false);

            FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();
            // moduleId is set before the dynamic fields are read, so it is already on the result
            // while they are saved.
            fiscalPrinterSaleResult.moduleId = moduleId;
            saveDynamicFieldsFromXML(doc, moduleId, fiscalPrinterSaleResult);

            documentResult.fiscalPrinterSaleResult = fiscalPrinterSaleResult;
            // Customer fiscal data is copied only when there is a customer and the list is
            // non-empty. Otherwise whatever the customer already held is kept.
            if (documentResult.customer != null && fiscalPrinterSaleResult.customerFiscal != null && !fiscalPrinterSaleResult.customerFiscal.isEmpty()) {
                documentResult.customer.customerFiscal = fiscalPrinterSaleResult.customerFiscal;
            }

            return documentResult;

        }catch (Exception ex){
            return null;
        }
    }

}
