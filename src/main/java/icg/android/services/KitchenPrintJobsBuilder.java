/*
 * Turns sale documents into kitchen print jobs. Document lines are merged into kitchen lines, each
 * carrying an int array of situations in which a nonzero value at position i sends the line to
 * situation i+1. processKitchenLines then clears situations through filters driven by printers,
 * POS settings, table ranges, service types and shifts, and splits lines into single-unit copies
 * for per-unit printers. retrieveKitchenDocuments groups the remaining lines into kitchen
 * documents per situation, and buildAndInsertPrintJob renders each one to raw bytes and stores it
 * as a PrintJob. The stages must run in that order, because each one reads the situation arrays
 * the previous one left.
 */
package icg.android.services;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.printJobs.IKitchenPrintJobsBuilder;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.android.documentList.raw.generator.RawKitchenDocumentPrintGenerator;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.situation.SituationByTableList;
import icg.tpv.entities.utilities.DoubleUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Holds only injected collaborators in its fields; per-document data lives in local variables and
 * in the KitchenLine and KitchenDocument objects passed between methods.
 */
public class KitchenPrintJobsBuilder implements IKitchenPrintJobsBuilder {
    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoPrintManager daoPrintManager;
    private final DaoLog daoLog;
    private final DaoRoom daoRoom;
    private final DaoModifier daoModifier;
    private final DaoKitchenPrint daoKitchenPrint;
    private final DaoSale daoSale;
    /**
     * Used only to add taxes to line prices when the document's prices exclude tax.
     */
    private final LineCalculator lineCalculator;
    /**
     * Created here rather than injected; it converts one KitchenDocument into the byte array
     * stored as the job's raw data.
     */
    private final RawKitchenDocumentPrintGenerator rawKitchenDocumentPrinter = new RawKitchenDocumentPrintGenerator();
    private final ServiceTypeManager serviceTypeManager;

    /**
     * daoTax is not stored; it is only passed to the LineCalculator built below.
     */
    @Inject
    public KitchenPrintJobsBuilder(IConfiguration configuration, DaoProduct daoProduct, DaoPrintManager daoPrintManager, DaoLog daoLog, DaoRoom daoRoom, DaoKitchenPrint daoKitchenPrint, DaoModifier daoModifier, DaoTax daoTax, ServiceTypeManager serviceTypeManager, DaoSale daoSale) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoPrintManager = daoPrintManager;
        this.daoLog = daoLog;
        this.daoRoom = daoRoom;
        this.daoModifier = daoModifier;
        this.daoKitchenPrint = daoKitchenPrint;
        this.daoSale = daoSale;
        this.lineCalculator = new LineCalculator(daoTax, configuration);
        this.serviceTypeManager = serviceTypeManager;
    }

    /**
     * Runs the whole pipeline for one incoming order, but only when the POS reports module 3
     * active, the same gate used by both generateKitchenPrintJobs overloads. When orderToProcess
     * is canceled, the documents carry the upper-cased cancel message instead of lines.
     */
    @Override
    public void generatePortalRestKitchenPrintJobsFromDocument(Document document, String userName, OrderToProcess orderToProcess) throws ConnectionException {
        if (configuration.getPos().isModuleActive(3)) {
            // Wrapped in a one-element list because calculateKitchenLines takes several documents
            // and merges their lines across them.
            List<Document> orderList = new java.util.ArrayList<>();
            orderList.add(document);
            List<KitchenLine> kitchenLines = calculateKitchenLines(orderList);
            // Must run before retrieveKitchenDocuments: it clears filtered situations, drops lines
            // left without any, and appends the single-unit copies that the per-unit documents are
            // built from.
            processKitchenLines(kitchenLines);
            List<KitchenDocument> kitchenDocuments = retrieveKitchenDocuments(kitchenLines, document, orderToProcess.isCanceled());
            for (KitchenDocument kitchenDocument : kitchenDocuments) {
                // The printer is looked up by the document's situation. With no connection and
                // controlErrors false, the DAO uses its own connection and any rendering exception
                // propagates to the caller.
                buildAndInsertPrintJob(null, kitchenDocument, configuration.getKitchenPrinter(kitchenDocument.situation), false);
            }
        }
    }

    /**
     * Prints an already built kitchen document on the printer configured for its situation;
     * rendering errors are not caught.
     */
    @Override
    public void generateKitchenPrintJobs(KitchenDocument kitchenDocument) throws ConnectionException {
        if (configuration.getPos().isModuleActive(3)) {
            buildAndInsertPrintJob(null, kitchenDocument, configuration.getKitchenPrinter(kitchenDocument.situation), false);
        }
    }

    /**
     * Variant for callers that supply their own connection and printer; rendering errors are
     * logged and the job is still inserted, without raw data.
     */
    @Override
    public void generateKitchenPrintJobs(DatabaseConnection databaseConnection, KitchenDocument kitchenDocument, PrinterDevice printerDevice) throws ConnectionException {
        if (configuration.getPos().isModuleActive(3)) {
            buildAndInsertPrintJob(databaseConnection, kitchenDocument, printerDevice, true);
        }
    }

    /**
     * The job's printerId is the situation number, not a device id. The printer device supplies
     * only the IP address and the rendering options.
     */
    private void buildAndInsertPrintJob(DatabaseConnection databaseConnection, KitchenDocument kitchenDocument, PrinterDevice printerDevice, boolean controlErrors) throws ConnectionException {
        PrintJob printJob = new PrintJob();
        printJob.printJobId = UUID.randomUUID();
        printJob.printerId = kitchenDocument.situation;
        // A missing device still yields a job, with an empty IP string.
        printJob.printerIp = printerDevice != null ? printerDevice.getIpAddress() : "";
        printJob.state = 0;
        printJob.jobTime = Calendar.getInstance().getTime();
        // With controlErrors, a rendering failure is logged through daoLog and rawData stays
        // unset. Without it, the exception leaves the method before the insert, so no job is
        // stored.
        if (controlErrors) {
            try {
                printJob.rawData = generateJobRowData(kitchenDocument, printerDevice);
            } catch (Exception ex) {
                daoLog.addStackTraceLog(107, ex);
            }
        } else {
            printJob.rawData = generateJobRowData(kitchenDocument, printerDevice);
        }
        // When the caller passes a connection, the insert goes through it; otherwise the DAO opens
        // its own.
        if (databaseConnection != null) {
            daoPrintManager.insertJob(databaseConnection, printJob);
        } else {
            daoPrintManager.insertJob(printJob);
        }
    }

    private byte[] generateJobRowData(KitchenDocument kitchenDocument, PrinterDevice printerDevice) {
        return rawKitchenDocumentPrinter.buildRawKitchenDocument(kitchenDocument, configuration, serviceTypeManager, printerDevice);
    }

    /**
     * Collects the 1-based situation numbers of online printers that print one product unit per
     * receipt or run in consumption mode. Line arrays are indexed from 0, so callers subtract one.
     * Two printers sharing a situation add it twice.
     */
    private List<Integer> getDocumentPerUnitSituations() {
        List<Integer> result = new ArrayList<>();
        for (PrinterDevice p : configuration.getKitchenPrinters()) {
            if (p.isPrintOneProductUnitForReceipt() || p.isConsumptionModeActive) {
                if (!p.isOffLine) {
                    result.add(p.situation);
                }
            }
        }
        return result;
    }

    /**
     * Splits a line into copies holding at most one unit each. For example, 2.5 units give 1, 1
     * and 0.5, and -1.5 units give -1 and -0.5. The copies receive only the situations in indexes,
     * and the original loses them, so it keeps printing only on the other situations. A line with
     * 0 units produces no copies but still loses those situations.
     */
    private List<KitchenLine> generatePerUnitLines(KitchenLine kitchenLine, List<Integer> indexes) {
        List<KitchenLine> lines = new ArrayList<>();
        // The absolute value lets negative (returned) quantities split the same way; the sign is
        // restored when units are assigned.
        double remainUnits = Math.abs(kitchenLine.units);
        while (remainUnits > 0) {
            KitchenLine newKitchenLine = new KitchenLine();
            newKitchenLine.productSizeId = kitchenLine.productSizeId;
            newKitchenLine.productId = kitchenLine.productId;
            newKitchenLine.name = kitchenLine.name;
            newKitchenLine.isMenuProduct = kitchenLine.isMenuProduct;
            newKitchenLine.kitchenOrder = kitchenLine.kitchenOrder;
            newKitchenLine.kitchenOrderName = kitchenLine.kitchenOrderName;
            newKitchenLine.setModifiers(kitchenLine.getModifiers());
            newKitchenLine.isProductByWeight = kitchenLine.isProductByWeight;
            newKitchenLine.serviceType = kitchenLine.serviceType;
            newKitchenLine.warehouseId = kitchenLine.warehouseId;
            newKitchenLine.setPrice(kitchenLine.getPrice());
            newKitchenLine.menuAmount = kitchenLine.menuAmount;
            newKitchenLine.setMenuName(kitchenLine.getMenuName());
            if (remainUnits >= 1) {
                newKitchenLine.units = kitchenLine.units > 0 ? 1 : -1;
            } else {
                // The fractional remainder below one, for example 0.5 of 2.5, becomes the last
                // copy with the original sign.
                newKitchenLine.units = kitchenLine.units > 0 ? remainUnits : -remainUnits;
            }
            for (int index : indexes) {
                // Copies the original value at each per-unit position, which may be 0, so a copy
                // targets only the per-unit situations the original had.
                newKitchenLine.getSituations()[index - 1] = kitchenLine.getSituations()[index - 1];
            }
            lines.add(newKitchenLine);
            remainUnits--;
        }
        // Cleared only after every copy is built, because each copy reads these positions from the
        // original.
        for (int index : indexes) {
            kitchenLine.getSituations()[index - 1] = 0;
        }
        return lines;
    }

    /**
     * Collects the 1-based situation numbers of online printers that want one receipt per kitchen
     * order.
     */
    private List<Integer> getDocumentPerKitchenOrderSituations() {
        List<Integer> indexes = new ArrayList<>();
        for (PrinterDevice p : configuration.getKitchenPrinters()) {
            if (p.isPrintReceiptForKitchenOrder()) {
                if (!p.isOffLine) {
                    indexes.add(p.situation);
                }
            }
        }
        return indexes;
    }

    /**
     * Walks situations 1 through getKitchenSituationCount() and builds documents numbered
     * sequentially from 1 across all situations. A situation in both the per-unit and the
     * per-kitchen-order lists is handled as per-unit, because that check comes first. An empty
     * line list returns an empty list.
     */
    private List<KitchenDocument> retrieveKitchenDocuments(List<KitchenLine> kitchenLines, Document document, boolean canceled) throws ConnectionException {
        List<KitchenDocument> kitchenDocuments = new ArrayList<>();
        String sellerName = DeliveryChannel.getChannelName(document.getHeader().channelId);
        List<Integer> perUnitIndexes = getDocumentPerUnitSituations();
        List<Integer> perKitchenOrderIndexes = getDocumentPerKitchenOrderSituations();
        String roomName = daoRoom.getRoomName(document.getHeader().roomId);
        String tableName = getTableNameFromDocument(document);
        int currentDocumentId = 1;
        String documentAlias;
        if (!kitchenLines.isEmpty()) {
            for (int i = 0; i < configuration.getKitchenSituationCount(); i++) {
                int situationIndex = i + 1;
                // Recomputed for each situation, which queries the room data again each time; the
                // result is the same for every situation.
                documentAlias = buildDocumentAlias(document);
                // A canceled order gives one line-less document per situation that at least one
                // line targets. It carries the cancel message, with no comments and no customer.
                if (canceled) {
                    KitchenDocument kitchenDocument = new KitchenDocument();
                    kitchenDocument.kitchenDocumenId = currentDocumentId;
                    currentDocumentId++;
                    kitchenDocument.serviceType = document.getHeader().serviceTypeId;
                    kitchenDocument.situation = situationIndex;
                    kitchenDocument.setAlias(documentAlias);
                    kitchenDocument.setReferenceDoc(getReferenceDoc(document));
                    setDeliveryAddressToKitchenDocument(kitchenDocument, document);
                    kitchenDocument.setSellerName(sellerName);
                    kitchenDocument.setMessage(MsgCloud.getMessage("OrderCanceled").toUpperCase());
                    kitchenDocument.documentId = document.getHeader().getDocumentId();
                    kitchenDocument.setRoomName(roomName);
                    kitchenDocument.setTableName(tableName);
                    // The break adds the shared document only once, however many lines target this
                    // situation.
                    for (KitchenLine kitchenLine : kitchenLines) {
                        if (kitchenLine.getSituations()[i] > 0) {
                            kitchenDocuments.add(kitchenDocument);
                            break;
                        }
                    }
                } else {
                    // Produces one document per line that targets the situation. After
                    // processKitchenLines these lines are the single-unit copies, so a line of 3
                    // units yields 3 documents.
                    if (perUnitIndexes.contains(situationIndex)) {
                        for (KitchenLine kitchenLine : kitchenLines) {
                            if (kitchenLine.getSituations()[i] > 0) {
                                KitchenDocument newKitchenDocument = new KitchenDocument();
                                newKitchenDocument.kitchenDocumenId = currentDocumentId;
                                currentDocumentId++;
                                newKitchenDocument.serviceType = document.getHeader().serviceTypeId;
                                newKitchenDocument.situation = situationIndex;
                                newKitchenDocument.setAlias(documentAlias);
                                newKitchenDocument.setReferenceDoc(getReferenceDoc(document));
                                setDeliveryAddressToKitchenDocument(newKitchenDocument, document);
                                newKitchenDocument.setSellerName(sellerName);
                                newKitchenDocument.setComments(document.getHeader().getObservations());
                                newKitchenDocument.documentId = document.getHeader().getDocumentId();
                                newKitchenDocument.customer = document.getHeader().getCustomer();
                                // customerId falls back to 0 when the header has no customer.
                                newKitchenDocument.customerId = newKitchenDocument.customer != null ? newKitchenDocument.customer.customerId : 0;
                                newKitchenDocument.setRoomName(roomName);
                                newKitchenDocument.setTableName(tableName);
                                newKitchenDocument.getLines().add(kitchenLine);
                                kitchenDocuments.add(newKitchenDocument);
                            }
                        }
                    } else if (perKitchenOrderIndexes.contains(situationIndex)) {
                        // Groups the situation's lines by kitchen order so that each order becomes
                        // its own document. Lines with 0 at this position are skipped before a
                        // group is created for them.
                        Map<Integer, List<KitchenLine>> linesByKitchenOrder = new HashMap<>();
                        List<KitchenLine> linesList;
                        for (KitchenLine kitchenLine : kitchenLines) {
                            if (kitchenLine.getSituations()[i] == 0) {
                                continue;
                            }
                            linesList = linesByKitchenOrder.get(kitchenLine.kitchenOrder);
                            if (linesList == null) {
                                linesList = new ArrayList<>();
                                linesByKitchenOrder.put(kitchenLine.kitchenOrder, linesList);
                            }
                            if (kitchenLine.getSituations()[i] > 0) {
                                linesList.add(kitchenLine);
                            }
                        }
                        // Keys come from the HashMap's iteration order, so the numbering of these
                        // documents does not follow the order of the lines.
                        for (Integer kitchenOrder : linesByKitchenOrder.keySet()) {
                            if (linesByKitchenOrder.get(kitchenOrder).isEmpty()) {
                                continue;
                            }
                            KitchenDocument kitchenDocument = new KitchenDocument();
                            kitchenDocument.kitchenDocumenId = currentDocumentId;
                            currentDocumentId++;
                            kitchenDocument.serviceType = document.getHeader().serviceTypeId;
                            kitchenDocument.situation = situationIndex;
                            kitchenDocument.setAlias(documentAlias);
                            kitchenDocument.setReferenceDoc(getReferenceDoc(document));
                            setDeliveryAddressToKitchenDocument(kitchenDocument, document);
                            kitchenDocument.setSellerName(sellerName);
                            kitchenDocument.setComments(document.getHeader().getObservations());
                            kitchenDocument.documentId = document.getHeader().getDocumentId();
                            kitchenDocument.customer = document.getHeader().getCustomer();
                            kitchenDocument.customerId = kitchenDocument.customer != null ? kitchenDocument.customer.customerId : 0;
                            kitchenDocument.setRoomName(roomName);
                            kitchenDocument.setTableName(tableName);
                            kitchenDocument.getLines().addAll(linesByKitchenOrder.get(kitchenOrder));
                            kitchenDocuments.add(kitchenDocument);
                        }
                    } else {
                        // Default case: one document holding every line that targets the
                        // situation. It is added only if at least one line qualifies.
                        KitchenDocument kitchenDocument = new KitchenDocument();
                        kitchenDocument.kitchenDocumenId = currentDocumentId;
                        currentDocumentId++;
                        kitchenDocument.serviceType = document.getHeader().serviceTypeId;
                        kitchenDocument.situation = situationIndex;
                        kitchenDocument.setAlias(documentAlias);
                        kitchenDocument.setReferenceDoc(getReferenceDoc(document));
                        setDeliveryAddressToKitchenDocument(kitchenDocument, document);
                        kitchenDocument.setSellerName(sellerName);
                        kitchenDocument.setComments(document.getHeader().getObservations());
                        kitchenDocument.documentId = document.getHeader().getDocumentId();
                        kitchenDocument.customer = document.getHeader().getCustomer();
                        kitchenDocument.customerId = kitchenDocument.customer != null ? kitchenDocument.customer.customerId : 0;
                        kitchenDocument.setRoomName(roomName);
                        kitchenDocument.setTableName(tableName);
                        for (KitchenLine kitchenLine : kitchenLines) {
                            if (kitchenLine.getSituations()[i] > 0) {
                                kitchenDocument.getLines().add(kitchenLine);
                            }
                        }
                        if (!kitchenDocument.getLines().isEmpty()) {
                            kitchenDocuments.add(kitchenDocument);
                        }
                    }
                }
            }
        }
        return kitchenDocuments;
    }

    /**
     * Returns an empty name when the room or table id is not positive, when the element is
     * missing, or when the element is a bar. An unnamed table falls back to its element id, for
     * example "12".
     */
    @Override
    public String getTableNameFromDocument(Document document) throws ConnectionException {
        String tableName = "";
        DocumentHeader documentHeader = document.getHeader();
        if (documentHeader.roomId > 0 && documentHeader.tableId > 0) {
            RoomElement roomElement = daoRoom.getRoomElement(documentHeader.roomId, documentHeader.tableId);
            if (roomElement != null) {
                if (!RoomItemType.isBar(roomElement.type)) {
                    if (roomElement.name != null && !roomElement.name.isEmpty()) {
                        tableName = roomElement.name;
                    } else {
                        tableName = String.valueOf(roomElement.elementId);
                    }
                }
            }
        }
        return tableName;
    }

    /**
     * Loads the delivery address into the document header before copying it, and only when both
     * the address id and the customer id are positive. A ConnectionException is caught, leaving
     * the kitchen document without address fields.
     */
    @Override
    public void setDeliveryAddress(KitchenDocument kitchenDocument, Document document){
        if(document.getHeader().deliveryAddressId > 0 && document.getHeader().customerId > 0) {
            try {
                document.getHeader().setDeliveryAddress(daoSale.getDeliveryAddress(document.getHeader().deliveryAddressId, document.getHeader().customerId));
                setDeliveryAddressToKitchenDocument(kitchenDocument, document);
            } catch(ConnectionException e){
            }
        }
    }

    /**
     * The address comes from serviceTypeManager, which is queried up to three times. Nothing is
     * set when it returns null or an empty street text. Postal code and city use the USA format
     * when configured, trimmed, and observations are copied only when non-null.
     */
    @Override
    public void setDeliveryAddressToKitchenDocument(KitchenDocument kitchenDocument, Document document) {
        if (serviceTypeManager.getDeliveryAddress(document) != null && !serviceTypeManager.getDeliveryAddress(document).getAddress().isEmpty()) {
            Address deliveryAddress = serviceTypeManager.getDeliveryAddress(document);
            kitchenDocument.setDeliveryAddress(deliveryAddress.getComposedAddress());
            kitchenDocument.setDeliveryAddressCityPostalCode((configuration.isUSA() ? deliveryAddress.getPostalCodeAnCityUSA() : deliveryAddress.getPostalCodeAndCity()).trim());
            if (deliveryAddress.observations != null) {
                kitchenDocument.setDeliveryAddressObs(deliveryAddress.observations.trim());
            }
        }
    }

    /**
     * Builds the document alias depending on the table and room
     *
     * @param document The document of the alias
     * @return The document alias
     */

    private String buildDocumentAlias(Document document) {

        // Any exception while reading room data falls back to header values, so a room lookup
        // failure does not stop the document from being built.
        try {

            if (document.getHeader().tableId > 0) {
                //We are in a table sale
                RoomElement element = daoRoom.getRoomElement(document.getHeader().roomId, document.getHeader().tableId);

                // A bar element gives "roomId - element name - alias"; for example, room 3,
                // element "Bar" and alias "12" give "3 - Bar - 12", with a null name or alias
                // shown as empty.
                if (element != null && RoomItemType.isBar(element.type)) {
                    DocumentHeader header = document.getHeader();
                    return String.valueOf(header.roomId) + " - " + (element.name == null ? "" : element.name) + " - " + (header.alias != null ? header.alias : "");
                } else if (element != null) {
                    // The room is looked up by the element's roomId, while the fallback name uses
                    // the header's roomId.
                    Room room = daoRoom.getRoomWithoutElements(element.roomId);
                    // An unnamed room falls back to its id, and an unnamed table to its element
                    // id, for example "3 - 7".
                    String roomName = room != null && !room.getName().isEmpty() ? room.getName() : String.valueOf(document.getHeader().roomId);
                    String tableName = element.name == null ? String.valueOf(element.elementId) : element.name;
                    return roomName + " - " + tableName;
                } else {
                    return document.getHeader().alias;
                }
            } else {
                return document.getHeader().alias;
            }
        } catch (Exception e) {
            // Falls back to the header's combined room and table text for table sales, and to the
            // alias otherwise.
            if (document.getHeader().tableId > 0)
                return document.getHeader().getRoomAndTable();
            else
                return document.getHeader().alias;
        }
    }

    /**
     * Uses the header's referenceDoc, except on channel 1 with a nonzero service number, where
     * that number is used instead; for example, 42 becomes "42".
     */
    private String getReferenceDoc(Document document) {
        String referenceDoc = document.getHeader().referenceDoc;
        if (document.getHeader().channelId == 1 && document.getHeader().serviceNumber != 0)
            referenceDoc = String.valueOf(document.getHeader().serviceNumber);
        return referenceDoc;
    }

    /**
     * From a list of KitchenLines, applies the logic and discards and add situations
     * Also, generate lines per unit according the situation and the configuration
     *
     * @param kitchenLines
     */
    @Override
    public void processKitchenLines(List<KitchenLine> kitchenLines) {
        // First clears every position at or beyond the configured situation count. For example,
        // with a count of 4 and an array of length 10, positions 4 to 9 become 0, so later stages
        // see only configured situations.
        for (KitchenLine kitchenLine : kitchenLines) {
            int[] situations = kitchenLine.getSituations();
            for (int i = configuration.getKitchenSituationCount(); i < situations.length; i++) {
                situations[i] = 0;
            }
        }
        //DIRECTA DE LA IMPRESORA
        discardSituationsForDisabledPrinters(kitchenLines);
        //PLAZA
        discardSituationsByPos(kitchenLines);
        //RANGOS + CONFIGURACION AVANZADA
        discardSituationsByTableRanges(kitchenLines);
        //SOLO IMPRIMIR EN LA POS DE VENTA
        discardSituationsByTableSale(kitchenLines);
        //ESPECIFICO POR TIPO SERVICIO
        discardSituationsByServiceType(kitchenLines);
        //TURNOS
        discardSituationsByShifts(kitchenLines);


        // Splitting runs after every filter, so the copies inherit only surviving situations, and
        // the original lines lose the per-unit situations before the removal pass.
        List<KitchenLine> perUnitKitchenLines = new ArrayList<>();
        List<Integer> labelIndexes = getDocumentPerUnitSituations();
        if (!labelIndexes.isEmpty()) {
            for (KitchenLine kitchenLine : kitchenLines) {
                if (kitchenLine.hasSituations(labelIndexes)) {
                    perUnitKitchenLines.addAll(generatePerUnitLines(kitchenLine, labelIndexes));
                }
            }
        }

        // Drops lines left with no situation at all; comment lines are kept even when they have
        // none.
        Iterator<KitchenLine> iterator = kitchenLines.iterator();
        while (iterator.hasNext()) {
            KitchenLine kitchenLine = iterator.next();
            if (!kitchenLine.hasSituations() && !kitchenLine.isComment()) {
                iterator.remove();
            }
        }

        // Appended after the removal pass, so the copies skip that check and come after all
        // regular lines, without being sorted again by kitchen order.
        kitchenLines.addAll(perUnitKitchenLines);
    }

    /**
     * Discards the situations that are not enabled in the POS configuration
     *
     * @param kitchenLines
     */
    @Override
    public void discardSituationsByPos(List<KitchenLine> kitchenLines) {
        // Reads the POS setting as one character per situation, where '1' allows it. A null value
        // or one with no '1' applies no filtering at all.
        String posSituations = configuration.getPosConfiguration().situations;
        if (posSituations == null || !posSituations.contains("1")) {
            return;
        }
        // For example, "101" allows situations 1 and 3, so [1,1,2,1] becomes [1,0,2,0]. Position 3
        // is beyond the string and is cleared.
        boolean[] allowed = new boolean[posSituations.length()];
        int i = 0;
        for (char allowedch : posSituations.toCharArray()) {
            allowed[i++] = allowedch == '1';
        }
        for (KitchenLine kitchenLine : kitchenLines) {
            int[] situations = kitchenLine.getSituations();
            i = 0;
            // A manual counter tracks the position, because the enhanced for loop only yields
            // values; writes still go into the line's own array.
            for (int situation : situations) {
                if(situation > 0) {
                    if (i >= allowed.length || !allowed[i]) {
                        situations[i] = 0;
                    }
                }
                i++;
            }
        }
    }

    @Override
    public void discardSituationsForDisabledPrinters(List<KitchenLine> kitchenLines) {
        // A printer that is offline or has an empty model clears its situation on every line.
        // Situation numbers outside 1..array length are ignored.
        for (PrinterDevice p : configuration.getKitchenPrinters()) {
            if (p.isOffLine || p.getModel().isEmpty()) {
                int index = p.situation;
                for (KitchenLine kitchenLine : kitchenLines) {
                    int[] situations = kitchenLine.getSituations();
                    if (index > 0 && index <= situations.length) {
                        situations[index - 1] = 0;
                    }
                }
            }
        }
    }

    /**
     * Only lines with both a positive room id and a positive table id are checked. The counter i
     * is the 1-based situation number passed to isSituationValid, and i - 1 is its array position.
     */
    @Override
    public void discardSituationsByTableRanges(List<KitchenLine> kitchenLines) {
        // The DAO's list is wrapped in a SituationByTableList so that its isSituationValid can be
        // used for the range checks.
        SituationByTableList situationByTableList = new SituationByTableList();
        situationByTableList.addAll(daoKitchenPrint.getSituationByTableList());

        for (KitchenLine kitchenLine : kitchenLines) {
            int[] situations = kitchenLine.getSituations();
            int i = 1;
            for (int situation : situations) {
                if (situation > 0 && kitchenLine.roomId > 0 && kitchenLine.tableId > 0) {
                    if(!situationByTableList.isSituationValid(i, kitchenLine.roomId, kitchenLine.tableId)) {
                        situations[i - 1] = 0;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Printers flagged printOnlyTableSale lose their situation only on lines whose room id and
     * table id are both 0; a line with just one of them 0 keeps it.
     */
    public void discardSituationsByTableSale(List<KitchenLine> kitchenLines) {
        for (PrinterDevice p : configuration.getKitchenPrinters()) {
            if(p.printOnlyTableSale) {
                int index = p.situation;
                for (KitchenLine kitchenLine : kitchenLines) {
                    if(kitchenLine.roomId == 0 && kitchenLine.tableId == 0) {
                        int[] situations = kitchenLine.getSituations();
                        if (index > 0 && index <= situations.length) {
                            situations[index - 1] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * A printer with a non-empty list of allowed service types clears its situation on lines whose
     * serviceType is not listed. An empty list lets every service type through.
     */
    public void discardSituationsByServiceType(List<KitchenLine> kitchenLines) {
        for (PrinterDevice p : configuration.getKitchenPrinters()) {
            if(!p.getAllowedServiceTypeIds().isEmpty()) {
                int index = p.situation;
                for (KitchenLine kitchenLine : kitchenLines) {
                    if(!p.getAllowedServiceTypeIds().contains(kitchenLine.serviceType)) {
                        int[] situations = kitchenLine.getSituations();
                        if (index > 0 && index <= situations.length) {
                            situations[index - 1] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * The shift list holds 1-based situation numbers. When it is null or empty, nothing is
     * filtered; otherwise, for example, [1,3] keeps only positions 0 and 2.
     */
    @Override
    public void discardSituationsByShifts(List<KitchenLine> kitchenLines) {
        List<Integer> situationsByShift = daoKitchenPrint.getSituationsByShift();
        if(situationsByShift != null && !situationsByShift.isEmpty()) {
            for (KitchenLine kitchenLine : kitchenLines) {
                int[] situations = kitchenLine.getSituations();
                for (int i = 0; i < situations.length; i++) {
                    if(situations[i] > 0) {
                        if(!situationsByShift.contains(i+1)) {
                            situations[i] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Includes every document line, not just the new ones.
     */
    @Override
    public List<KitchenLine> calculateKitchenLines(List<Document> documents) throws ConnectionException {
        return calculateKitchenLines(documents, false);
    }

    /**
     * Builds merged kitchen lines for all documents, drops lines whose units sum to zero and sorts
     * by kitchen order. When checkIsNewLine is true, only lines flagged isNewLine are taken.
     */
    @Override
    public List<KitchenLine> calculateKitchenLines(List<Document> documents, boolean checkIsNewLine) throws ConnectionException {
        List<KitchenLine> kitchenLines = new ArrayList<>();

        for (Document document : documents) {
            int roomId = document.getHeader().roomId;
            int tableId = document.getHeader().tableId;

            // The marker array is sized by the shop's situation count, so product situations above
            // it are ignored.
            int shopKitchenSituations = configuration.getShopConfiguration().shopKitchenSituations;
            boolean hasSituations = false;
            boolean[] arraySituations = new boolean[shopKitchenSituations];
            // Marks every situation used by any product in the document. For example, products on
            // situations 1 and 3 give [true,false,true]. Each marked printer then keeps its mark
            // only if it does not print only assigned situations.
            if (configuration.getPosTypeConfiguration().printAllSituations) {
                hasSituations = false;

                Iterator<DocumentLine> linesIterator = document.getLines().iterator();
                while (linesIterator.hasNext()) {
                    DocumentLine documentLine = linesIterator.next();

                    List<Integer> situations = daoProduct.getProductSituations(documentLine.productId, configuration.getShop().shopId);
                    for (int situation : situations) {
                        if (situation > 0 && situation <= shopKitchenSituations) {
                            arraySituations[situation - 1] = true;
                            hasSituations = true;
                        }
                    }
                }

                if (hasSituations) {
                    for (PrinterDevice p : configuration.getKitchenPrinters()) {
                        // A printer whose situation exceeds the shop count is skipped, which
                        // prevents reading past the array.
                        if (p.situation <= shopKitchenSituations && arraySituations[p.situation - 1]) {
                            arraySituations[p.situation - 1] = !p.printOnlyAssignedSituations;
                        }
                    }
                }
            } else {
                // Null tells createNewKitchenLine not to add any value-2 situations.
                arraySituations = null;
            }

            // True when all modifiers of all lines share one kitchen order. Zero orders are
            // ignored only until a nonzero order is seen, and the scan stops at the first
            // mismatch.
            boolean lineKitchenOrderHasSameValue = true;
            int lineKitchenOrder = 0;
            Iterator<DocumentLine> linesIterator = document.getLines().iterator();
            while (linesIterator.hasNext() && lineKitchenOrderHasSameValue) {
                DocumentLine documentLine = linesIterator.next();
                List<DocumentLine> modifiers = documentLine.getModifiers();
                Iterator<DocumentLine> modifiersIterator = modifiers.iterator();
                while (modifiersIterator.hasNext() && lineKitchenOrderHasSameValue) {
                    DocumentLine modifier = modifiersIterator.next();
                    if (lineKitchenOrder == 0) {
                        lineKitchenOrder = modifier.kitchenOrder;
                    } else if (lineKitchenOrder != modifier.kitchenOrder) {
                        lineKitchenOrderHasSameValue = false;
                    }
                }
            }

            linesIterator = document.getLines().iterator();
            while (linesIterator.hasNext()) {
                DocumentLine documentLine = linesIterator.next();

                if(checkIsNewLine && !documentLine.isNewLine){
                    continue;
                }

                // A plain product is merged into a matching line by adding units. A by-weight
                // product always starts its own line.
                if (!documentLine.isMenu) {
                    KitchenLine kitchenLine = searchKitchenLine(kitchenLines, documentLine, false, "");
                    if (kitchenLine != null && !documentLine.isProductByWeight) {
                        //We add its units and update the modifiers price
                        updateUnitsAndModifiersPrice(kitchenLine, documentLine);
                    } else {
                        //We join all the main information
                        kitchenLine = createNewKitchenLine(documentLine, null, false, false, null, roomId, tableId, documentLine.serviceTypeId, documentLine.warehouseId, arraySituations, document.getHeader().isTaxIncluded);
                        kitchenLines.add(kitchenLine);
                    }
                } else {
                    //We process each modifier joined to the menu product
                    List<DocumentLine> modifiers = documentLine.getModifiers();
                    Iterator<DocumentLine> modifiersIterator = modifiers.iterator();
                    while (modifiersIterator.hasNext()) {
                        DocumentLine modifierLine = modifiersIterator.next();
                        // Modifiers of a degustation menu are never merged, so each one becomes
                        // its own kitchen line.
                        boolean degustationMenu = daoProduct.isDegustationMenu(documentLine.productId);

                        // The menu's name in the kitchen language, or the line's product name if
                        // that is empty, is part of the match key, so the same product under
                        // different menus stays on separate lines.
                        String menuName = daoProduct.getFullProductName(documentLine.productSizeId, configuration.getShopConfiguration().kitchenLanguageId);
                        if (menuName.isEmpty()) {
                            menuName = documentLine.getProductName();
                        }

                        //We search if the modifier is already added
                        KitchenLine existingKitchenLine = searchKitchenLine(kitchenLines, modifierLine, true, menuName);

                        if (existingKitchenLine != null && !modifierLine.isProductByWeight && !degustationMenu) {
                            updateUnitsAndModifiersPrice(existingKitchenLine, modifierLine);
                        } else {
                            existingKitchenLine = createNewKitchenLine(modifierLine, documentLine, true, degustationMenu, menuName, roomId, tableId, documentLine.serviceTypeId, documentLine.warehouseId, arraySituations, document.getHeader().isTaxIncluded);
                            kitchenLines.add(existingKitchenLine);
                        }

                        // Sets specialLineAfter on the kitchen line of the menu's last modifier
                        // when that menu is not the document's last line and all modifiers share
                        // one kitchen order. After a merge, the mark lands on the existing line.
                        int indexOfLine = document.getLines().indexOf(documentLine);
                        if (indexOfLine < document.getLines().size() - 1 && documentLine.getModifiers().indexOf(modifierLine) == documentLine.getModifiers().size() - 1 && lineKitchenOrderHasSameValue) {
                            existingKitchenLine.specialLineAfter = 1;
                        }
                    }
                }
            }
        }

        // Removes lines whose merged units cancel out, for example 2 units plus a -2 return.
        Iterator<KitchenLine> iterator = kitchenLines.iterator();
        while (iterator.hasNext()) {
            KitchenLine kitchenLine = iterator.next();
            if (DoubleUtils.isZero(kitchenLine.units)) {
                iterator.remove();
            }
        }

        // Ascending kitchen order. Collections.sort is stable, so lines with equal orders keep
        // their merge order.
        Collections.sort(kitchenLines, (arg0, arg1) -> arg0.kitchenOrder - arg1.kitchenOrder);

        return kitchenLines;
    }

    /**
     * From a DocumentLine, we create a new KitchenLine to add to the list for send to print
     *
     * @param documentLine tpv document
     */
    @Override
    public KitchenLine createNewKitchenLine(DocumentLine documentLine, DocumentLine parentLine, boolean isMenuProduct, boolean isDegustationMenu, String menuName, int roomId, int tableId, int serviceTypeId, int warehouseId, boolean[] arraySituations, boolean isTaxIncluded) throws ConnectionException {
        // Together with calculateKitchenLines, the only place in this code where lines get
        // situation values 1 and 2: value 1 for the product's own situations and value 2 for the
        // others marked in arraySituations.
        KitchenLine newLine = new KitchenLine();

        newLine.productSizeId = documentLine.productSizeId;
        newLine.productId = documentLine.productId;
        newLine.isMenuProduct = isMenuProduct;
        newLine.isDegustationMenu = isDegustationMenu;
        newLine.setMenuName(menuName);
        // Comment lines get 999999, so the ascending sort places them after any line with a lower
        // kitchen order.
        newLine.kitchenOrder = documentLine.isComment() ? 999999 : documentLine.kitchenOrder;
        newLine.units = documentLine.getUnits();

        newLine.name = getTranslatedProductName(documentLine.productSizeId, documentLine.getDescription());
        newLine.roomId = roomId;
        newLine.tableId = tableId;
        newLine.isProductByWeight = documentLine.isProductByWeight;
        newLine.serviceType = serviceTypeId;
        newLine.warehouseId = warehouseId;
        // Prices are stored with taxes included: they are taken as they are when the document
        // includes tax, and otherwise taxes are added by the line calculator.
        if (isTaxIncluded) {
            newLine.setPrice(documentLine.getPrice());
        } else {
            newLine.setPrice(lineCalculator.calculateAmountWithTaxes(documentLine.getPrice(), documentLine.getTaxes()));
        }
        // Applies the line discount as a percentage; for example, a price of 10.00 with a discount
        // of 15 gives 10.00 - 1.50 = 8.50.
        newLine.setPrice(newLine.getPrice().subtract(newLine.getPrice().multiply(BigDecimal.valueOf(documentLine.discount / 100.0))));

        if (parentLine != null) {
            // Menu modifiers carry the parent menu line's net amount; plain products carry zero.
            newLine.menuAmount = parentLine.getNetAmount();
        } else {
            newLine.menuAmount = BigDecimal.ZERO;
        }

        //First, we obtain the product situations
        //si tiene situaciones le asignamos "origen" en el resto de situaciones configuradas
        //como ninguna etiqueta lo va a asignar como existente
        boolean hasSituations = false;
        // Each product situation within the array length is set to 1; out-of-range values are
        // skipped.
        List<Integer> situations = daoProduct.getProductSituations(documentLine.productId, configuration.getShop().shopId);
        for (int situation : situations) {
            if (situation > 0 && situation <= newLine.getSituations().length) {
                newLine.getSituations()[situation - 1] = 1;
                hasSituations = true;
            }
        }
        // Value 2 is added only to products that already have a situation. For example, own
        // situation {2} with markers [true,false,true] gives [2,1,2]; a product with no situations
        // gets none.
        if (hasSituations && arraySituations != null) {
            int i = 0;
            for (boolean ok : arraySituations) {
                if (i < newLine.getSituations().length && ok && newLine.getSituations()[i] == 0) {
                    newLine.getSituations()[i] = 2;
                }
                i++;
            }
        }

        List<DocumentLine> modifiers = documentLine.getModifiers();
        Iterator<DocumentLine> iterator = modifiers.iterator();
        while (iterator.hasNext()) {
            DocumentLine documentModifiers = iterator.next();

            // A grouped modifier is kept only when daoModifier returns a positive kitchenPrint.
            // The document's own modifier object then gets that value and a translated name before
            // being added, so the source document sees the changes.
            if (documentModifiers.modifierGroupId != 0) {
                int kitchenPrint = daoModifier.getKitchenPrintFromModifier(documentModifiers.modifierGroupId, documentModifiers.productSizeId);
                if (kitchenPrint > 0) {
                    documentModifiers.kitchenPrint = kitchenPrint;
                    documentModifiers.setProductName(getTranslatedProductName(documentModifiers.productSizeId, documentModifiers.getDescription()));
                    newLine.getModifiers().add(documentModifiers);
                }
            } else {
                // Modifiers without a group are always added, unchanged.
                newLine.getModifiers().add(documentModifiers);
            }
        }

        return newLine;
    }

    /**
     * We obtain the translation of the product on the kitchen language or in the shop main language.
     * If we don't find any translation we return the main language description of the product.
     */
    private String getTranslatedProductName(int productSizeId, String mainLanguageProductName) throws ConnectionException {
        // A kitchen language of 0 or less skips the first lookup. The last fallback returns
        // whatever the DAO gives for the shop's language.
        int kitchenLanguage = configuration.getShopConfiguration().kitchenLanguageId;
        if (kitchenLanguage > 0) {
            String translatedProductName = daoProduct.getFullProductName(productSizeId, kitchenLanguage);
            if (translatedProductName != null && !translatedProductName.isEmpty()) {
                return translatedProductName;
            }
        }
        if (mainLanguageProductName != null && !mainLanguageProductName.isEmpty()) {
            return mainLanguageProductName;
        }
        return daoProduct.getFullProductName(productSizeId, configuration.getShop().languageId);
    }

    /**
     * Searches for a similar Kitchen Line than the input DocumentLine (have the same menu and product)
     *
     * @param kitchenLines tpv document lines
     * @param documentLine document line
     * @return A KitchenLine if a kitchen line with the information is found, null otherwise
     */
    private KitchenLine searchKitchenLine(List<KitchenLine> kitchenLines, DocumentLine documentLine, boolean isMenuProduct, String menuName) {
        // Linear scan that returns the first match. Non-menu lines are searched with an empty menu
        // name. Price is part of the key only when a valued kitchen printer exists, so otherwise
        // lines at different prices merge.
        for (KitchenLine kitchenLine : kitchenLines) {
            if (kitchenLine.isMenuProduct == isMenuProduct &&
                    kitchenLine.productSizeId == documentLine.productSizeId &&
                    kitchenLine.kitchenOrder == documentLine.kitchenOrder &&
                    documentLine.hasSameModifiers(kitchenLine.getModifiers()) &&
                    kitchenLine.serviceType == documentLine.serviceTypeId &&
                    kitchenLine.getMenuName().equals(menuName) &&
                    (!configuration.existKitchenPrinterValored() ||
                            kitchenLine.getPrice().compareTo(documentLine.getPrice()) == 0)) {
                return kitchenLine;
            }
        }

        return null;
    }

    /**
     * We add the units of the DocumentLine to the KitchenLine and update the value and price of its associated modifiers
     *
     * @param destinationLine TPV kitchen line (destination)
     * @param sourceLine      TPV document line (source)
     */
    private void updateUnitsAndModifiersPrice(KitchenLine destinationLine, DocumentLine sourceLine) {
        // A null destination is ignored.
        if (destinationLine != null) {
            destinationLine.units += sourceLine.getUnits();

            for (DocumentLine modifier : destinationLine.getModifiers()) {
                // The first merge stores the current modifier price as the unit price, and later
                // merges rescale from it. For example, 0.50 with units going from 1 to 3 gives
                // 1.50, and one more unit gives 2.00.
                if (modifier.getDefaultPrice() == null) {
                    //We store the unit price
                    modifier.setDefaultPrice(modifier.getPrice());
                }

                //We update the price of the modifiers
                modifier.setPrice(modifier.getDefaultPrice().multiply(BigDecimal.valueOf(destinationLine.units)));

                // Each merged modifier is flagged modified after its price is recalculated.
                modifier.setModified(true);
            }
        }
    }
}
