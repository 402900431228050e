package icg.android.external.module.utils;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.document.FiscalAPIError;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.shop.Serie;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static helpers that turn XML responses from a fiscal module into entities and store custom
 * fields in dynamic tables named after the module id.
 */
public class XMLBuilder {

    /**
     * Must be assigned before any dynamic table is saved, because the audit, DAO and provider
     * calls below are reached through it.
     */
    public static XMLBuilder INSTANCE;

    /**
     * Every parse in this class goes through here, so parsed responses never load external
     * entities or an external DTD. Features the platform parser rejects are skipped rather than
     * aborting, so a builder is always returned.
     */
    private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser implementation
        }
    }

    /**
     * Receipts are wrapped in a root node like this:
     * <FiscalReceipt> receipt goes here </FiscalReceipt>
     * This returns the content inside that node, or null when the node is missing.
     */
    private static String getFiscalReceipt(String input) {
        // Works on the raw string, so the returned text keeps any markup or entity references
        // exactly as received. For example, "<FiscalReceipt>ABC</FiscalReceipt>" gives startIndex
        // 0, length 15, endIndex 18, and substring(15, 18) returns "ABC".
        String receipt = null;
        if (input.contains("<FiscalReceipt>") && input.contains("</FiscalReceipt>")) {
            int startIndex = input.indexOf("<FiscalReceipt>");
            int length = "<FiscalReceipt>".length();
            // The closing tag is searched only after the first opening tag.
            int endIndex = input.indexOf("</FiscalReceipt>", startIndex + length);
            receipt = input.substring(startIndex + length, endIndex);
        }
        return receipt;
    }

    /**
     * Only dynamic fields are taken from the response. On any failure, a fresh result is returned
     * without saleResult assigned.
     */
    public static FiscalPrinterPrintCopyResult getPrintCopyResultFromXML(String xml, int moduleId) {
        try {
            FiscalPrinterPrintCopyResult printCopyResult = new FiscalPrinterPrintCopyResult();
            FiscalPrinterSaleResult result = new FiscalPrinterSaleResult();

            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            // Merges adjacent text nodes so that reading the first child of a field node, or its
            // text content, yields the whole value.
            doc.getDocumentElement().normalize();

            // dynamic fields
            saveDynamicFieldsFromXML(doc, moduleId, result);

            printCopyResult.saleResult = result;
            return printCopyResult;
        } catch (Exception e) {
            return new FiscalPrinterPrintCopyResult();
        }
    }

    /**
     * Unlike the other parsers, parse errors and malformed UUIDs or numbers propagate to the
     * caller.
     */
    public static List<OrderTicket> getOrderTicketsFromXML(String xml) throws Exception {

        List<OrderTicket> orderTickets = new ArrayList<>();
        DocumentBuilder dBuilder = createDocumentBuilder();
        Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
        doc.getDocumentElement().normalize();

        NodeList listDocs = doc.getElementsByTagName("OrderTicket");

        for (int i = 0; i < listDocs.getLength(); i++) {
            OrderTicket ticket = new OrderTicket();
            Element ticketElement = (Element) listDocs.item(i);
            // Matches Field elements at any depth below the ticket, not only direct children.
            NodeList testList = ticketElement.getElementsByTagName("Field");
            for (int j = 0; j < testList.getLength(); j++) {
                Node node = testList.item(j);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String key = element.getAttribute("Key");
                    String value = element.getTextContent();

                    // Unknown keys are ignored; a repeated key overwrites the earlier value.
                    switch (key) {
                        case "SaleId":
                            ticket.saleId = UUID.fromString(value);
                            break;
                        case "OrderTicketId":
                            ticket.orderTicketId = UUID.fromString(value);
                            break;
                        case "Serie":
                            ticket.serie = value;
                            break;
                        case "Number":
                            ticket.number = Integer.parseInt(value);
                            break;
                        case "SourceOrderTicketId":
                            ticket.sourceOrderTicketId = UUID.fromString(value);
                            break;
                        case "ShouldPrint":
                            ticket.shouldPrint = Boolean.parseBoolean(value);
                            break;
                        case "GroupRegisters":
                            ticket.isGrouping = Boolean.parseBoolean(value);
                            break;
                        case "BlockToPrint":
                            ticket.blockToPrint = value;
                            break;
                        case "ControlCode":
                            ticket.controlCode = value;
                            break;
                    }
                }

            }
            orderTickets.add(ticket);
        }

        return orderTickets;
    }

    /**
     * Returns the receipt text, or "" when it is missing or anything fails. The tables are saved
     * before extraction, so a failure there also yields "".
     */
    public static String getCashTransactionResult(String xml, int moduleId) {
        try {
            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList customCashInFields = doc.getElementsByTagName("CustomCashInFields");
            // For example, moduleId 7 gives the table "CashInFiscal_7".
            saveDynamicTable("CashInFiscal_" + moduleId, customCashInFields);

            NodeList customCashOutFields = doc.getElementsByTagName("CustomCashOutFields");
            saveDynamicTable("CashOutFiscal_" + moduleId, customCashOutFields);

            String receipt = getFiscalReceipt(xml);
            if (receipt != null) {
                return receipt;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns null on any failure, so callers can tell a failed parse from an empty list of
     * rejections.
     */
    public static List<FiscalAPIError> getRejectedDocsFromXML(String xml) {
        List<FiscalAPIError> rejectedDocuments = new ArrayList<>();
        try {
            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList listDocs = doc.getElementsByTagName("DocRejectedOrWarning");
            for (int i = 0; i < listDocs.getLength(); i++) {
                Node node = listDocs.item(i);
                FiscalAPIError error = new FiscalAPIError();

                // Only direct children are read; whitespace text nodes are named "#text" and match
                // no case.
                NodeList list = node.getChildNodes();
                for (int j = 0; j < list.getLength(); j++) {
                    Node currentNode = list.item(j);
                    String nodeName = currentNode.getNodeName();
                    switch (nodeName) {
                        case "Status":
                            error.status = error.parseStatus(currentNode.getTextContent());
                            break;
                        case "ErrorMessage":
                            // Only line feeds are removed; carriage returns remain.
                            error.errorMessage = currentNode.getTextContent().replace("\n", "");
                            break;
                        case "Serie":
                            error.serie = currentNode.getTextContent();
                            break;
                        case "Number":
                            error.number = Integer.parseInt(currentNode.getTextContent());
                            break;
                        case "SendDate":
                            error.date = error.parseDate(currentNode.getTextContent());
                            // The same text supplies both the date and the time.
                            error.time = error.parseTime(currentNode.getTextContent());
                            break;
                    }
                }
                // An entry is added even when none of its children matched.
                rejectedDocuments.add(error);
            }
        } catch (Exception e) {
            return null;
        }
        return rejectedDocuments;
    }

    public static FiscalPrinterSeriesResult getSeriesResultFromXML(String xml, int moduleId) {
        try {
            FiscalPrinterSeriesResult seriesResult = new FiscalPrinterSeriesResult();

            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));

            doc.getDocumentElement().normalize();

            // Any element named Serie counts; its children are matched by their Key attribute, not
            // by element name.
            NodeList series = doc.getElementsByTagName("Serie");
            for (int i = 0; i < series.getLength(); i++) {
                Node serieNode = series.item(i);
                if (serieNode.getNodeType() == Node.ELEMENT_NODE) {
                    Serie serie = new Serie();
                    for (int j = 0; j < serieNode.getChildNodes().getLength(); j++) {
                        Node childNode = serieNode.getChildNodes().item(j);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) childNode;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "SerieId":
                                    serie.serieId = Integer.parseInt(value);
                                    break;
                                case "Serie":
                                    serie.serie = value;
                                    break;
                                case "MinNumber":
                                    serie.minNumber = Integer.parseInt(value);
                                    break;
                                case "MaxNumber":
                                    serie.maxNumber = Integer.parseInt(value);
                                    break;
                                case "ResolutionNumber":
                                    serie.resolutionNumber = value;
                                    break;
                                case "ResolutionDate":
                                    serie.setResolutionDate(getStringAsDate(value));
                                    break;
                                case "ExpirationDate":
                                    serie.setExpirationDate(getStringAsDate(value));
                                    break;
                                case "LastDocumentDate":
                                    serie.setLastDocumentDate(getStringAsDate(value));
                                    break;
                                case "Description":
                                    serie.description = value;
                                    break;
                                case "DocTypeId":
                                    serie.documentTypeId = Integer.parseInt(value);
                                    break;
                            }
                        }
                    }
                    seriesResult.series.add(serie);
                }
            }

            // checks for customFields
            NodeList customSerie = doc.getElementsByTagName("CustomSerieFields");
            // This prefix is in the multi-line list, so every register in the response is stored.
            saveDynamicTable("Ser__SerieFiscal_" + moduleId, customSerie);

            return seriesResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only direct Total children of the first OperationsResult are read, and the last one wins. A
     * non-numeric total makes the method return null.
     */
    public static CashCountControl getCashControlFromXML(String xml) {
        try {
            CashCountControl cashControl = new CashCountControl();
            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList operationsResult = doc.getElementsByTagName("OperationsResult");
            if (operationsResult.getLength() > 0) {
                NodeList childNodes = operationsResult.item(0).getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node current = childNodes.item(i);
                    if (current.getNodeName().equals("Total")) {
                        cashControl.setTotal(new BigDecimal(current.getTextContent()));
                    }
                }
            }
            return cashControl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the custom field registers found in the given nodes into the named dynamic table.
     */
    private static void saveDynamicTable(String baseTableName, NodeList customFields) throws Exception {
        saveDynamicTable(baseTableName, customFields, null, null);
    }

    private static void saveDynamicTable(String baseTableName, NodeList customFields,
                                         List<DynamicTable> dynamicTables) throws Exception {
        saveDynamicTable(baseTableName, customFields, dynamicTables, null);
    }

    private static void saveDynamicTable(String baseTableName, NodeList customFields,
                                         List<DynamicTable> dynamicTables, List<DynamicTableKeyValue> keyValues) throws Exception {
        // These accumulators are shared across all registers and elements and are cleared after
        // each saved or discarded register.
        List<String> primaryKeys = new ArrayList<>();
        List<String> keysType = new ArrayList<>();
        List<Object> primaryKeyValues = new ArrayList<>();
        List<Object> secondaryKeyValues = new ArrayList<>();
        List<DynamicField> fieldsToExport = new ArrayList<>();

        for (int i = 0; i < customFields.getLength(); i++) {

            Node currentField = customFields.item(i);
            if (currentField.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) customFields.item(i);
                String dynamicTableName = baseTableName;
                DynamicTable dynamicTable = DynamicTable.getDynamicTableByName(dynamicTableName);

                // A table with no defined fields receives nothing from the response.
                if (dynamicTable.getFields().isEmpty())
                    //we won't use this field
                    continue;

                // Working list of columns still unmatched for the current register; processNode
                // removes each column as it is filled.
                List<DynamicField> columns = dynamicTable.getAvailableFields();

                NodeList customFieldRegisters = element.getChildNodes();
                for (int j = 0; j < customFieldRegisters.getLength(); j++) {
                    Node singleRegister = customFieldRegisters.item(j);

                    // A register is either a wrapper whose first child is an element, whose
                    // children are each processed as field nodes, or a field node itself. With
                    // indentation whitespace, the first child is a text node, so the wrapper is
                    // sent to processNode as a single node.
                    if (singleRegister.getChildNodes().getLength() > 0 &&
                            singleRegister.getFirstChild().getNodeType() == Node.ELEMENT_NODE) {
                        for (int k = 0; k < singleRegister.getChildNodes().getLength(); k++) {
                            Node currentNode = singleRegister.getChildNodes().item(k);
                            processNode(currentNode, columns, primaryKeys,
                                    primaryKeyValues, keysType, secondaryKeyValues, fieldsToExport);
                        }
                    } else {
                        // nodes without attributes (e.g. text nodes) are skipped
                        if (singleRegister.getAttributes() == null)
                            continue;

                        processNode(singleRegister, columns, primaryKeys, primaryKeyValues, keysType,
                                secondaryKeyValues, fieldsToExport);
                    }

                    //some table columns are still unmatched
                    if (columns.size() > 0) {
                        // Values from successive sibling nodes keep accumulating into the same
                        // register until every column is matched or the last node is reached.
                        if (j < customFieldRegisters.getLength() - 1)
                            //we still have field-values to check
                            continue;

                        //we have no more field-values to check, but we are still missing some primary keys
                        for (DynamicField primaryKey : columns) {
                            if (primaryKey.isPk()) {
                                INSTANCE.globalAuditManager.audit("XML BUILDER > MISSING PRIMARY KEY EXCEPTION",
                                        "TABLE: " + dynamicTableName + " PK: " + primaryKey.getFieldName());
                                return;
                            }
                        }
                    }

                    // A register is written only when at least one primary-key value and one
                    // non-key value were collected.
                    if (!primaryKeyValues.isEmpty() && !secondaryKeyValues.isEmpty()) {
                        if (keyValues != null) {
                            // Caller-supplied values replace collected primary-key values by
                            // column name. For example, with primaryKeys ["SaleId", "LineNumber"]
                            // and a key value for "SaleId", index 0 is overwritten. Keys that were
                            // not collected are ignored.
                            for (DynamicTableKeyValue dynamicTableKeyValue : keyValues) {
                                int counter = primaryKeys.indexOf(dynamicTableKeyValue.getKey());
                                if (counter != -1) {
                                    primaryKeyValues.set(counter, dynamicTableKeyValue.getValue());
                                }
                            }
                        }

                        // Upsert: an existing row with the same primary-key values is updated,
                        // otherwise a new one is inserted.
                        if (INSTANCE.daoDynamicFields.hasDynamicValue(dynamicTable, primaryKeys, primaryKeyValues)) {
                            INSTANCE.daoDynamicFields.updateDynamicRegister(dynamicTableName, primaryKeys,
                                    keysType, primaryKeyValues, secondaryKeyValues);
                        } else {
                            INSTANCE.daoDynamicFields.insertDynamicRegister(dynamicTableName, primaryKeys,
                                    keysType, primaryKeyValues, secondaryKeyValues);
                        }

                        boolean modifyBaseTable;

                        // Customer tables are exported only when the provider accepts the
                        // collected primary-key values.
                        if (dynamicTableName.startsWith("Con__CustomerFiscal_")) {
                            if (dynamicTables != null) {
                                dynamicTables.add(new DynamicTable(dynamicTable));
                            }

                            modifyBaseTable = INSTANCE.dynamicProvider.hasPrimaryKeyValues(primaryKeyValues);
                        } else {
                            modifyBaseTable = true;
                        }

                        // Sale and purchase tables are not exported here; a copy is handed back
                        // through dynamicTables when the caller passed a list.
                        if (dynamicTableName.startsWith("SaleFiscal_") ||
                                dynamicTableName.startsWith("SaleLineFiscal_") ||
                                dynamicTableName.startsWith("SaleTaxFiscal_") ||
                                dynamicTableName.startsWith("SaleLineTaxFiscal_") ||
                                dynamicTableName.startsWith("SaleLineSummaryFiscal_") ||
                                dynamicTableName.startsWith("SalePaymentMeanFiscal_") ||
                                dynamicTableName.startsWith("PurchaseFiscal_") ||
                                dynamicTableName.startsWith("PurchaseLineFiscal_") ||
                                dynamicTableName.startsWith("PurchaseTaxFiscal_") ||
                                dynamicTableName.startsWith("PurchaseLineTaxFiscal_") ||
                                dynamicTableName.startsWith("PurchasePaymentMeanFiscal_")) {

                            if (dynamicTables != null) {
                                dynamicTables.add(new DynamicTable(dynamicTable));
                            }
                        } else {
                            if (modifyBaseTable) {
                                for (DynamicField field : fieldsToExport) {
                                    INSTANCE.dynamicProvider.addLineToTableToExport(dynamicTable, field.getFieldName(),
                                            primaryKeyValues, field.getValue(), field.getType());
                                }
                            }
                        }

                        //at this point the register has been saved and added to the export table
                        if (!tableCanHaveMultipleLines(dynamicTableName)) {
                            return;
                        }

                        //cleaning properties
                        columns = dynamicTable.getAvailableFields();
                        primaryKeys.clear();
                        keysType.clear();
                        primaryKeyValues.clear();
                        secondaryKeyValues.clear();
                        fieldsToExport.clear();
                    } else {
                        //incomplete register: discard the collected keys and values
                        primaryKeys.clear();
                        keysType.clear();
                        primaryKeyValues.clear();
                        secondaryKeyValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Matches a field-value node against the remaining table columns and stores its value.
     */
    private static void processNode(Node currentNode, List<DynamicField> columns, List<String> primaryKeys,
                                    List<Object> primaryKeyValues, List<String> keysType,
                                    List<Object> secondaryKeyValues, List<DynamicField> fieldsToExport) {
        String valueKey = "";
        Node attribute = currentNode.getAttributes().getNamedItem("Key");
        // Without a Key attribute valueKey stays "", so the node only matches a column whose field
        // name is "".
        if (attribute != null)
            valueKey = attribute.getNodeValue();

        String value = null;
        // Despite its name, this is set when the key matches any remaining column that has
        // content, whether primary key or not. It stops the empty-value fallback below from
        // claiming a column before the matching one is reached.
        boolean containsAtLeastOnePrimaryKey = false;
        for (DynamicField field : columns) {
            if (currentNode.getNodeType() == Node.ELEMENT_NODE
                    && valueKey.equals(field.getFieldName())
                    && currentNode.getChildNodes().getLength() > 0) {
                containsAtLeastOnePrimaryKey = true;
                break;
            }
        }
        for (DynamicField field : columns) {

            if (currentNode.getNodeType() == Node.ELEMENT_NODE
                    && valueKey.equals(field.getFieldName())
                    && currentNode.getChildNodes().getLength() > 0) {
                // Only the first child's value is read; if that child is an element rather than
                // text, getNodeValue gives null and the node falls to the fallback branch.
                value = currentNode.getChildNodes().item(0).getNodeValue();
            }

            if (value != null) {
                // Primary-key and non-key values go to separate parallel lists; the name at index
                // n of primaryKeys belongs to the value at index n of primaryKeyValues.
                if (field.isPk()) {
                    primaryKeys.add(field.getFieldName());
                    primaryKeyValues.add(value);
                } else {
                    keysType.add(field.getFieldName());
                    secondaryKeyValues.add(value);
                    fieldsToExport.add(field);
                }

                //keeping this value updated so it can be exported later
                field.setValue(value);

                //the matched column is removed from the list of columns still to fill
                columns.remove(field);
                break;
            } else {
                //this means there's a field-value node with no text
                //the node is stored as an empty value for the first non-primary-key column,
                //unless its key matches one of the remaining columns
                if (!field.isPk() && !containsAtLeastOnePrimaryKey) {
                    // value is null here, so the first non-key column still open is recorded with
                    // a null value.
                    keysType.add(field.getFieldName());
                    secondaryKeyValues.add(value);

                    field.setValue(value);
                    fieldsToExport.add(field);
                    columns.remove(field);
                    break;
                }
            }
        }
    }

    /**
     * Tables where one response can carry several registers; all others stop after their first
     * saved register.
     */
    private static boolean tableCanHaveMultipleLines(String dynamicTableName) {
        return dynamicTableName.startsWith("SaleLineFiscal_") ||
                dynamicTableName.startsWith("SaleTaxFiscal_") ||
                dynamicTableName.startsWith("SaleLineTaxFiscal_") ||
                dynamicTableName.startsWith("SaleLineSummaryFiscal_") ||
                dynamicTableName.startsWith("SalePaymentMeanFiscal_") ||
                dynamicTableName.startsWith("PurchaseLineFiscal_") ||
                dynamicTableName.startsWith("PurchaseTaxFiscal_") ||
                dynamicTableName.startsWith("PurchaseLineTaxFiscal_") ||
                dynamicTableName.startsWith("PurchasePaymentMeanFiscal_") ||
                dynamicTableName.startsWith("SubTotalLineFiscal_") ||
                dynamicTableName.startsWith("SubTotalTaxFiscal_") ||
                dynamicTableName.startsWith("SubTotalLineTaxFiscal_") ||
                dynamicTableName.startsWith("SubTotalLineSummaryFiscal_") ||
                dynamicTableName.startsWith("Ser__SerieFiscal_");
    }

    public static FiscalPrinterSaleResult getVoidSaleResultFromXML(String xml, int moduleId) {
        try {
            FiscalPrinterSaleResult result = new FiscalPrinterSaleResult();
            result.moduleId = moduleId;

            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            NodeList testList = doc.getElementsByTagName("Field");

            for (int i = 0; i < testList.getLength(); i++) {
                Node node = testList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String key = element.getAttribute("Key");
                    String value = element.getTextContent();

                    switch (key) {
                        case "IsoDocumentId":
                            result.isoDocumentId = value;
                            break;
                        case "Serie":
                            result.serie = value;
                            break;
                        case "Number":
                            result.number = Integer.parseInt(value);
                            break;
                        case "ControlCode":
                            result.controlCode = value;
                            break;
                        case "BlockToPrint":
                            result.blockToPrint = value;
                            break;
                        case "UrlImage":
                            result.urlImage = value;
                            break;
                        case "ServiceNumber":
                            result.serviceNumber = Integer.parseInt(value);
                            break;
                    }
                }
            }

            testList = doc.getElementsByTagName("AdditionalField");
            if (testList.getLength() > 0) {
                // The map is created only when the response has additional fields; otherwise the
                // field is left untouched.
                result.additionalFields = new HashMap<>();
            }

            for (int i = 0; i < testList.getLength(); i++) {
                Node node = testList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    // Keys must be integers; any other key makes the whole method return null.
                    int index = Integer.parseInt(element.getAttribute("Key"));
                    String value = element.getTextContent();
                    result.additionalFields.put(index, value);
                }
            }

            //check for dynamic fields
            saveDynamicFieldsFromXML(doc, moduleId, result);

            String fiscalReceipt = getFiscalReceipt(xml);
            result.fiscalReceipt = fiscalReceipt;

            // The tag name is matched exactly as spelled here.
            NodeList pendingToSaleNodeList = doc.getElementsByTagName("PendingToFiscalizaSale");
            for (int s = 0; s < pendingToSaleNodeList.getLength(); s++) {
                PendingToFiscalizeSale sale = new PendingToFiscalizeSale();
                // Each sale is added to the list before its fields are read.
                result.pendingToFiscalizeSales.add(sale);

                Element pendingToFiscalizeSaleElement = (Element) pendingToSaleNodeList.item(s);
                testList = pendingToFiscalizeSaleElement.getElementsByTagName("PendingToFiscalizeField");
                for (int j = 0; j < testList.getLength(); j++) {
                    Element field = (Element) testList.item(j);
                    String value = field.getTextContent();
                    // Unknown keys are ignored; a malformed DocumentId makes the whole method
                    // return null.
                    String fieldType = field.getAttribute("Key");
                    switch (fieldType) {
                        case "DocumentId":
                            sale.saleUUID = UUID.fromString(value);
                            break;
                        case "ControlCode":
                            sale.controlCode = value;
                            break;
                        case "BlockToPrint":
                            sale.blockToPrint = value;
                            break;
                    }
                }
            }


            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
