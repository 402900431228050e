/*
 * Stores purchase documents across the Purchase table and its child tables, and rebuilds them from
 * those tables. Saving branches on the document's new flag. A new document writes its header,
 * every line with its line taxes, tags, serial numbers, modifiers and charge/discount lines, then
 * document taxes and data fields. An existing document first deletes the lines and taxes queued
 * for removal, then inserts or updates the rest, and writes the header only when it is marked
 * modified. Each write clears the entity's new and modified flags, so those flags carry state from
 * one save to the next. Loading rebuilds the parent/modifier tree from flat line rows, and
 * totalizing closes a purchase and advances series counters in one transaction.
 */
package icg.android.database.services.purchase;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.mappers.PurchaseDataMapper;
import icg.tpv.mappers.PurchaseHeaderMapper;
import icg.tpv.mappers.PurchaseLineMapper;
import icg.tpv.mappers.PurchaseLineTaxMapper;
import icg.tpv.mappers.PurchasePaymentMeanMapper;
import icg.tpv.mappers.PurchaseTaxMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Every statement runs on the connection returned by the inherited getConnection; apart from
 * totalizePurchase, no method here opens a transaction of its own.
 */
public class DaoPurchase extends DaoBase {

    /**
     * Used only by totalizePurchase, which hands it the same connection so its counter updates
     * fall inside that method's transaction.
     */
    private final DaoDocumentType daoDocumentType;
    /**
     * Consulted only by getRequiresTransitWarehouse.
     */
    private final DaoDocType daoDocType;
    /**
     * Used only by assignCurrency to turn the header's currency id into a Currency object.
     */
    private final DaoCurrency daoCurrency;

    /**
     * Injected constructor; it stores the three collaborators and does no other work.
     */
    @Inject
    public DaoPurchase(DaoDocumentType daoDocumentType, DaoDocType daoDocType, DaoCurrency daoCurrency) {
        this.daoDocumentType = daoDocumentType;
        this.daoDocType = daoDocType;
        this.daoCurrency = daoCurrency;
    }

    /**
     * Counts Purchase rows with this id and reports true for any count above zero, so a missing
     * purchase gives false rather than an error.
     */
    public boolean existsDocument(UUID documentGuid) throws ConnectionException {
        String sql;

        sql = "SELECT Count(PurchaseId) \n" +
                "FROM Purchase \n" +
                "WHERE PurchaseId = ?";

        int count = getConnection().getNumber(sql).withParameters(documentGuid).go().intValue();

        return count > 0;
    }

    /**
     * The insert path writes every child row unconditionally, while the update path depends on
     * per-entity new/modified flags and on the deleted-line lists that callers fill.
     */
    public void savePurchase(Document document) throws ConnectionException {

        if (document.isNew()) {
            insertPurchase(document);
        } else {
            updatePurchase(document);
        }
    }

    /**
     * A ConnectionException is swallowed and reported as false, so a database failure looks the
     * same as a document type that needs no transit warehouse.
     */
    public boolean getRequiresTransitWarehouse(int documentTypeId) {
        try {
            return daoDocType.getRequiresTransitWarehouse(documentTypeId);
        } catch (ConnectionException ex) {
            return false;
        }
    }

    /**
     * Inserts the header and then all children. The column list has 29 entries and the VALUES
     * clause has 29 placeholders, so any column added or removed must change both lists and the
     * parameter order together. TransferReasonId is not part of this insert; only updatePurchase
     * sets it.
     */
    private void insertPurchase(Document document) throws ConnectionException {

        String sql;

        sql = "INSERT INTO Purchase \n" +
                "( PurchaseId, DocumentTypeId, Alias, ShopId, PosId, Serie, Number, Date, Time, \n" +
                "  ProviderId, SellerId, CurrencyId, ExchangeRate, IsTaxIncluded, \n" +
                "  TaxesAmount, NetAmount, DiscountPercentage, IsClosed, IsSynchronized, \n" +
                "  WarehouseId, DestinationWarehouseId, TransferWarehouseId, TargetSerie, TargetNumber, DeliveryDate, \n" +
                "  ReferenceDoc, BlockToPrint, ControlCode, ShrinkageReasonId)\n" +
                "VALUES  ( ?,?,?,?,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,?,? ,?,?,?,?)";

        // Parameters are bound by position in the column order above; note that the SellerId
        // column receives the header's cashierId.
        getConnection().execute(sql).withParameters(
                document.getHeader().getDocumentId(), document.getHeader().documentTypeId, document.getHeader().alias,
                document.getHeader().shopId, document.getHeader().posId, document.getHeader().getSerie(),
                document.getHeader().number, document.getHeader().getDate(), document.getHeader().getTime(),
                document.getHeader().providerId, document.getHeader().cashierId, document.getHeader().currencyId,
                document.getHeader().exchangeRate, document.getHeader().isTaxIncluded, document.getHeader().getTaxesAmount(),
                document.getHeader().getNetAmount(), document.getHeader().getDiscountPercentage(), document.getHeader().isClosed,
                document.getHeader().isSynchronized, document.getHeader().wareHouseId, document.getHeader().destinationWarehouseId,
                document.getHeader().transferWarehouseId, document.getHeader().targetSerie, document.getHeader().targetNumber,
                document.getHeader().getDeliveryDate(), document.getHeader().referenceDoc, document.getHeader().blockToPrint,
                document.getHeader().controlCode, document.getHeader().shrinkageReasonId).go();

        // For a new document every line is written with allModifiers and allChargeDiscounts set to
        // true, so modifiers and charge/discount lines are inserted whatever their own flags say.
        for (DocumentLine line : document.getLines()) {
            insertPurchaseLine(line);
            //modifiers
            insertModifiers(line, true);
            //charges - discounts
            saveChargesDiscounts(line, true);
        }

        // Document-level tax rows are inserted without checking their new flag, because nothing
        // for this purchase exists yet.
        for (DocumentTax tax : document.getTaxes()) {
            insertPurchaseTax(tax);
        }

        //document data
        savePurchaseData(document.getHeader().getDocumentId(), document.getDocumentDataList());

        // Flags are cleared only after every write above succeeds, so the next savePurchase call
        // takes the update path. If any statement throws, the flags keep their previous values.
        document.setNew(false);
        document.setModified(false);
    }

    /**
     * Writes one PurchaseLine row and then its line taxes, tags and serial numbers. The same row
     * layout serves top-level lines, modifiers and charge/discount lines; ModifierLevel,
     * ModifierType and ModifierParentLineNumber are what buildLinesTree later uses to tell them
     * apart. There are 41 columns and 41 placeholders.
     */
    private void insertPurchaseLine(DocumentLine line) throws ConnectionException {
        String sql;

        sql = "INSERT INTO PurchaseLine \n" +
                "(PurchaseId, LineId, LineNumber, InvoiceId, LineType, ProductId, ProductSizeId, Units, \n" +
                " Units1, Units2, Units3, Units4, ReturnedUnits, ReceivedUnits, \n" +
                " PriceListId, DefaultPrice, Price, SellerId, WarehouseId, \n" +
                " Discount, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, \n" +
                " OrderId, OrderLineNumber, ReturnPurchaseId, ReturnLineNumber, MeasuringFormatId, MeasuringUnitId, \n" +
                " Measure, ReferencePrice, IsHidden, Description, Reference, \n" +
                " ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber, ShrinkageReasonId )VALUES \n" +
                "( ?,?,?,?,?,?,?,? ,?,?,?,?,?,? ,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,? )";

        // Bound by position. The ReturnPurchaseId column takes returnSaleId, and the Reference
        // column takes productReference.
        getConnection().execute(sql).withParameters(
                line.getDocumentId(), line.lineId, line.lineNumber, line.getInvoiceId(), line.lineType,
                line.productId, line.productSizeId, line.getUnits(), line.getUnits1(), line.getUnits2(),
                line.getUnits3(), line.getUnits4(), line.returnedUnits, line.receivedUnits,
                line.priceListId, line.getDefaultPrice(), line.getPrice(), line.sellerId, line.warehouseId,
                line.discount, line.getDiscountAmount(), line.getDiscountAmountWithTaxes(), line.getBaseAmount(),
                line.getTaxesAmount(), line.getNetAmount(), line.orderId, line.orderLineNumber,
                line.returnSaleId, line.returnLineNumber, line.measuringFormatId, line.measuringUnitId,
                line.measure, line.referencePrice, line.isHidden, line.getDescription(), line.productReference,
                line.modifierGroupId, line.modifierLevel, line.modifierType, line.modifierParentLineNumber, line.shrinkageReasonId
        ).go();

        //tax rates
        for (DocumentLineTax taxRate : line.getTaxes()) {
            // insertPurchaseLineTax takes the purchase id and line number from the tax object
            // itself, not from this line, so those fields must already match the line.
            insertPurchaseLineTax(taxRate);
        }

        //tags
        for (DocumentLineTag tag : line.getTags()) {
            // Each tag is stamped with this line's document id and line number before the insert.
            // insertPurchaseLineTag does nothing for a tag whose saleId is null, so without this
            // step a fresh tag would be skipped.
            tag.saleId = line.getDocumentId();
            tag.saleLineNumber = line.lineNumber;
            insertPurchaseLineTag(tag);
        }

        // insertSerialNumber checks for an existing row first, so a serial that is already stored
        // is not inserted twice.
        for (DocumentLineSerialNumber item : line.getLineSerialNumbers()) {
            insertSerialNumber(line.getDocumentId(), line.lineNumber, item);
        }

        // Clearing the flags here means a later updatePurchaseLine call skips this line until it
        // is modified again.
        line.setNew(false);
        line.setModified(false);
    }

    /**
     * The key has three parts: purchase id (bound as its string form), line number, and the
     * serial's own line number. Any matching row makes the result true.
     */
    private boolean existsSerialNumber(UUID purchaseId, int lineNumber, int serialNumberLineNumber) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM PurchaseSerialNumber WHERE PurchaseId=? AND LineNumber=? AND SerialLineNumber=?";

        int count = getConnection().getNumber(sql, 0).withParameters(purchaseId.toString(), lineNumber, serialNumberLineNumber).go().intValue();

        return count > 0;
    }

    /**
     * Removes every serial row of one line. updatePurchaseLine calls this before re-inserting the
     * current list, so serials removed in memory also disappear from the table.
     */
    private void deleteSerialNumbers(UUID purchaseId, int lineNumber) throws ConnectionException {
        String sql = "DELETE FROM PurchaseSerialNumber WHERE PurchaseId=? AND LineNumber=?";

        getConnection().execute(sql).withParameters(purchaseId.toString(), lineNumber).go();
    }

    /**
     * The item's serialNumberId is stored as SerialLineNumber. When a row with that key already
     * exists, nothing is written and the item's new flag is left unchanged.
     */
    private void insertSerialNumber(UUID purchaseId, int lineNumber, DocumentLineSerialNumber item) throws ConnectionException {
        String sql;

        if (!existsSerialNumber(purchaseId, lineNumber, item.serialNumberId)) {

            sql = " INSERT INTO PurchaseSerialNumber (PurchaseId, LineNumber, SerialLineNumber, SerialNumber, Batch, ExpirationDate, Position, Units)  VALUES (?,?,?,?,?,?,?,?) ";

            getConnection().execute(sql).withParameters(purchaseId.toString(), lineNumber, item.serialNumberId, item.getSerialNumber(), item.getBatchNumber(), item.getExpirationDate(), item.position, item.units).go();

            item.setNew(false);
        }
    }

    /**
     * The row key is purchaseId, LineNumber and TaxLineNumber, so one line can hold several tax
     * rows. Example: a line with two taxes writes TaxLineNumber 1 and 2 when the entity carries
     * those values.
     */
    private void insertPurchaseLineTax(DocumentLineTax lineTax) throws ConnectionException {
        String sql;

        sql = "INSERT INTO PurchaseLineTax \n" +
                "(purchaseId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, IncompatibleTaxId ) \n" +
                "VALUES( ?,?,?, ?,?,?, ?,?,? )";

        getConnection().execute(sql).withParameters(
                lineTax.getDocumentId(), lineTax.lineNumber, lineTax.taxLineNumber, lineTax.taxId, lineTax.percentage,
                lineTax.isAccumulated, lineTax.isCustomerTax, lineTax.minAmount, lineTax.incompatibleTaxId
        ).go();

        lineTax.setNew(false);
        lineTax.setModified(false);
    }


    /**
     * Public entry that writes nothing when saleId is null. Callers must set saleId and
     * saleLineNumber first, as insertPurchaseLine does. tag.lineNumber is the tag's own position
     * within the purchase line.
     */
    public void insertPurchaseLineTag(DocumentLineTag tag) throws ConnectionException {
        String sql;


        if(tag.saleId != null) {
            sql = "INSERT INTO PurchaseLineTag (PurchaseId, PurchaseLineNumber,LineNumber,Tag) VALUES (?,?,?,?)";

            getConnection().execute(sql).withParameters(
                    tag.saleId, tag.saleLineNumber, tag.lineNumber, tag.tag
            ).go();

            tag.setNew(false);
            tag.setModified(false);
        }
    }

    /**
     * LineNumber here identifies the tax row within the purchase, not a PurchaseLine row.
     * updatePurchaseTax and deletePurchaseTax use the same PurchaseId and LineNumber pair as their
     * key.
     */
    private void insertPurchaseTax(DocumentTax tax) throws ConnectionException {
        String sql;

        sql = "INSERT INTO PurchaseTax \n" +
                "(purchaseId, LineNumber, TaxId, TaxBase , Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw ) \n" +
                "VALUES( ?,?,?, ?,?,?,?,?,? )";

        getConnection().execute(sql).withParameters(
                tax.getDocumentId(), tax.lineNumber, tax.taxId, tax.getTaxBase(),
                tax.percentage, tax.getTaxAmount(), tax.fiscalId, tax.exemptReason,
                tax.exemptReasonLaw
        ).go();

        tax.setNew(false);
        tax.setModified(false);
    }

    /**
     * The key columns PurchaseId and LineNumber go last, matching the WHERE clause. A tax whose
     * LineNumber changed in memory would therefore update a different row or none at all.
     */
    private void updatePurchaseTax(DocumentTax tax) throws ConnectionException {
        String sql;

        sql = "UPDATE PurchaseTax \n" +
                "SET TaxId = ?, TaxBase = ?, Percentage = ?, TaxAmount=? , FiscalId=?, ExemptReason =?, ExemptReasonLaw=?\n" +
                "WHERE PurchaseId=? AND LineNumber =?";

        getConnection().execute(sql).withParameters(
                tax.taxId, tax.getTaxBase(), tax.percentage, tax.getTaxAmount(), tax.fiscalId,
                tax.getExemptReason(), tax.getExemptReasonLaw(), tax.getDocumentId(), tax.lineNumber
        ).go();

        tax.setNew(false);
        tax.setModified(false);
    }

    /**
     * Removes only the PurchaseTax row and leaves no flags changed on the entity.
     */
    private void deletePurchaseTax(DocumentTax tax) throws ConnectionException {
        String sql;

        sql = "DELETE FROM PurchaseTax \n" +
                "WHERE PurchaseId =? AND LineNumber=?";

        getConnection().execute(sql).withParameters(tax.getDocumentId(), tax.lineNumber).go();
    }

    /**
     * Walks the modifier tree recursively. With allModifiers true, every modifier at every depth
     * is inserted. With false, a new modifier is inserted, a modified one is updated, and an
     * unchanged one is skipped; recursion descends only into modifiers that were themselves
     * written. Example: parent P has an unchanged modifier M1, and M1 has a new child M2; M1 is
     * skipped, so M2 is not reached on this call.
     */
    private void insertModifiers(DocumentLine parentLine, boolean allModifiers) throws ConnectionException {
        for (DocumentLine modifier : parentLine.getModifiers()) {
            if (allModifiers || modifier.isNew() || modifier.isModified()) {
                if (allModifiers || modifier.isNew()) {
                    insertPurchaseLine(modifier);
                } else {
                    updatePurchaseLine(modifier);
                }

                //a modifier can have its own modifiers
                insertModifiers(modifier, allModifiers);
            }
        }
    }

    /**
     * Runs the steps in a fixed order: header, deleted lines, current lines, deleted taxes,
     * current taxes, then data fields. Deletes run before inserts in both lists, so a row re-added
     * under the same line number is removed before it is written again.
     */
    private void updatePurchase(Document document) throws ConnectionException {
        String sql;

        // The header is rewritten only when the document is flagged modified; changes to lines
        // alone leave the Purchase row untouched.
        if (document.isModified()) {

            //update the header
            sql = "UPDATE Purchase \n" +
                    "  SET DocumentTypeId=?, Alias=?, ShopId=?, PosId=?, Serie=?, Number=?,  Date=?, Time=?, \n" +
                    "  ProviderId =?, SellerId=?, CurrencyId=?, ExchangeRate=?, IsTaxIncluded=?, \n" +
                    "  TaxesAmount=?, NetAmount=?, DiscountPercentage=?, \n" +
                    "  IsClosed=?, IsSynchronized=?, WarehouseId=?, DestinationWarehouseId=?, TransferWarehouseId=?, TransferReasonId=?, \n" +
                    "  ReferenceDoc=?, BlockToPrint=?, ControlCode=?, ShrinkageReasonId=? \n" +
                    " WHERE PurchaseId=? ";

            // A transfer reason id of zero or below is written as NULL, so 0 becomes NULL and 3
            // stays 3. The update sets 26 columns and then binds PurchaseId for the WHERE clause;
            // TargetSerie, TargetNumber and DeliveryDate are written only on insert.
            getConnection().execute(sql).withParameters(
                    document.getHeader().documentTypeId, document.getHeader().alias, document.getHeader().shopId,
                    document.getHeader().posId, document.getHeader().getSerie(), document.getHeader().number, document.getHeader().getDate(),
                    document.getHeader().getTime(), document.getHeader().providerId, document.getHeader().cashierId,
                    document.getHeader().currencyId, document.getHeader().exchangeRate, document.getHeader().isTaxIncluded,
                    document.getHeader().getTaxesAmount(), document.getHeader().getNetAmount(), document.getHeader().getDiscountPercentage(),
                    document.getHeader().isClosed, document.getHeader().isSynchronized, document.getHeader().wareHouseId,
                    document.getHeader().destinationWarehouseId, document.getHeader().transferWarehouseId,
                            document.getHeader().getTransferReasonId() <= 0 ? null : document.getHeader().getTransferReasonId(),
                    document.getHeader().referenceDoc, document.getHeader().blockToPrint, document.getHeader().controlCode,
                    document.getHeader().shrinkageReasonId, document.getHeader().getDocumentId()
            ).go();
        }

        // The flag is reset before the children are processed, whether or not the header was
        // written.
        document.setModified(false);

        // deletePurchaseLine removes the line row and its deleted modifiers. The inner loop then
        // removes each charge/discount detail row together with its generated PurchaseLine row.
        for (DocumentLine line : document.getLines().getDeletedLines()) {
            deletePurchaseLine(line);

            for (DocumentLine chargeDiscount : line.getChargesDiscounts()) {
                deleteChargeDiscount(chargeDiscount);
            }
        }

        //clear the lines list with lines to delete
        document.getLines().getDeletedLines().clear();

        // A new line is inserted together with its children, but with the flags set to false, so
        // only modifiers flagged new or modified are written. An existing line first drops its
        // deleted modifiers, then saves new and modified ones, then updates itself only if
        // modified, and finally its charge/discount lines.
        for (DocumentLine line : document.getLines()) {
            if (line.isNew()) {
                insertPurchaseLine(line);
                //modifiers
                insertModifiers(line, false);
                //charges - discounts
                saveChargesDiscounts(line, false);
            } else {
                //delete modifiers
                for (DocumentLine modifier : line.getModifiers().getDeletedLines()) {
                    // Deleted modifiers are removed before insertModifiers runs, so a modifier
                    // re-added under the same line number does not collide with the old row.
                    deletePurchaseLine(modifier);
                }
                // Emptying the list stops the same deletes from running again on the next save.
                line.getModifiers().getDeletedLines().clear();

                // This runs before the parent's own update. Both steps act on rows keyed by line
                // number, so their order does not change which rows are touched.
                insertModifiers(line, false);  //new and modified modifiers
                //the line itself, only if modified
                updatePurchaseLine(line);
                //charges - discounts
                saveChargesDiscounts(line, false);
            }
        }

        // These deletes run before the inserts below, for the same reason as the line deletes.
        for (DocumentTax tax : document.getTaxes().getDeletedLines()) {
            deletePurchaseTax(tax);
        }
        //clear the taxes list with the taxes to delete
        document.getTaxes().getDeletedLines().clear();

        // Every tax that is not new gets an UPDATE whether or not its modified flag is set, so all
        // existing tax rows are rewritten on each save.
        for (DocumentTax tax : document.getTaxes()) {
            if (tax.isNew()) {
                insertPurchaseTax(tax);
            } else {
                updatePurchaseTax(tax);
            }
        }

        //document data
        savePurchaseData(document.getHeader().getDocumentId(), document.getDocumentDataList());

        // Final reset; the new flag matters only if a caller saves a document that reached this
        // path while still flagged new.
        document.setNew(false);
        document.setModified(false);

    }

    /**
     * Does nothing unless the line is modified. PurchaseId and LineNumber are the WHERE key, so
     * neither can be changed through this method. The Reference column, line taxes and tags are
     * not rewritten here. Serial numbers are replaced as a whole set.
     */
    private void updatePurchaseLine(DocumentLine line) throws ConnectionException {
        String sql;

        if (line.isModified()) {
            sql = "UPDATE PurchaseLine \n" +
                    " SET InvoiceId=?, LineId=?, LineType=?, ProductId=?, ProductSizeId=?, Units=?, \n" +
                    " Units1=?, Units2=?, Units3=?, Units4=?, ReturnedUnits=?, ReceivedUnits=?, \n" +
                    " PriceListId=?, DefaultPrice=?, Price=?, SellerId=?, WarehouseId=?, \n" +
                    " Discount=?, DiscountAmount=?, DiscountAmountWithTaxes=?, BaseAmount=?, TaxesAmount=?, NetAmount=?, \n" +
                    " OrderId=?, OrderLineNumber=?, ReturnPurchaseId=?, ReturnLineNumber=?, \n" +
                    " MeasuringFormatId=?, MeasuringUnitId=?, Measure=?, ReferencePrice=?, IsHidden=?, Description=?, \n" +
                    " ModifierGroupId=?, ModifierLevel=?, ModifierType=?, ModifierParentLineNumber=?, ShrinkageReasonId=? \n" +
                    " WHERE  PurchaseId =? AND LineNumber=?";

            // Bound by position: 38 SET values, then PurchaseId and LineNumber for the WHERE
            // clause.
            getConnection().execute(sql).withParameters(
                    line.getInvoiceId(), line.lineId, line.lineType,
                    line.productId, line.productSizeId, line.getUnits(), line.getUnits1(),
                    line.getUnits2(), line.getUnits3(), line.getUnits4(), line.returnedUnits,
                    line.receivedUnits, line.priceListId, line.getDefaultPrice(), line.getPrice(),
                    line.sellerId, line.warehouseId, line.discount, line.getDiscountAmount(),
                    line.getDiscountAmountWithTaxes(), line.getBaseAmount(), line.getTaxesAmount(),
                    line.getNetAmount(), line.orderId, line.orderLineNumber,
                    line.returnSaleId, line.returnLineNumber, line.measuringFormatId,
                    line.measuringUnitId, line.measure, line.referencePrice, line.isHidden, line.getDescription(),
                    line.modifierGroupId, line.modifierLevel, line.modifierType,
                    line.modifierParentLineNumber, line.shrinkageReasonId, line.getDocumentId(), line.lineNumber
            ).go();

            // Because all serial rows of the line are deleted first, the existence check in
            // insertSerialNumber passes for each item unless the list repeats a serialNumberId.
            // Example: ids 1, 2, 2 give rows for 1 and 2, and the third item is skipped.
            deleteSerialNumbers(line.getDocumentId(), line.lineNumber);

            for (DocumentLineSerialNumber item : line.getLineSerialNumbers()) {
                insertSerialNumber(line.getDocumentId(), line.lineNumber, item);
            }

            // Clearing the flag here also stops saveChargesDiscounts from updating the same line
            // twice within one save.
            line.setModified(false);
        }
    }

    /**
     * Runs exactly two deletes keyed by the purchase id: the line tags first, then the header row.
     */
    public void deletePurchase(UUID purchaseId) throws ConnectionException {
        String sql;

        //delete tags
        sql = "DELETE FROM PurchaseLineTag WHERE PurchaseId =?";
        getConnection().execute(sql).withParameters(purchaseId).go();

        //delete document
        sql = "DELETE FROM Purchase WHERE PurchaseId =?";
        getConnection().execute(sql).withParameters(purchaseId).go();
    }

    /**
     * Deleted modifiers are removed depth-first before the line itself. The line's charge/discount
     * lines are only queued in chargesDiscountsToDelete here; they are removed when
     * saveChargesDiscounts later runs for this line, or directly by the loop in updatePurchase.
     */
    private void deletePurchaseLine(DocumentLine line) throws ConnectionException {
        String sql;

        for (DocumentLine modifier : line.getModifiers().getDeletedLines()) {
            deletePurchaseLine(modifier);
        }

        //add charges and discounts to the delete list
        line.chargesDiscountsToDelete.addAll(line.getChargesDiscounts());

        sql = "DELETE FROM PurchaseLine \n" +
                "WHERE PurchaseId =? AND LineNumber=?";

        getConnection().execute(sql).withParameters(line.getDocumentId(), line.lineNumber).go();
    }

    /**
     * Closes the purchase: it writes the final series, number, seller, date and time, and sets
     * IsClosed to 1. In the same transaction it updates the series counters and, when present, the
     * control code.
     */
    public void totalizePurchase(DocumentHeader header) throws ConnectionException {

        String sql = "UPDATE Purchase\n" +
                "SET Serie=?, Number=?, SellerId=?, Date= ?, Time= ?, IsClosed = 1 \n" +
                "WHERE (PurchaseId = ?)";

        // A single connection is captured so that the update, the counter changes and the commit
        // or rollback all run on the same transaction.
        DatabaseConnection db = getConnection();
        db.transactionOpen();

        try {
            db.execute(sql).withParameters(header.getSerie(), header.number, header.cashierId, header.getDate(), header.getTime(), header.getDocumentId()).go();

            // The connection is passed in explicitly so that daoDocumentType writes inside this
            // transaction rather than on a separate one.
            daoDocumentType.updateInsertSerieCounters(db, header.documentTypeId, header.getSerie(), header.number, 0, 0);

            // The control code is applied only when it is non-null and non-empty; otherwise the
            // counters keep their current code.
            if ((header.controlCode != null) && (!header.controlCode.isEmpty())) {
                //when the document is totalized, we assign control code to the current counter
                daoDocumentType.updateControlCodeOfCounters(db, header.getSerie(), header.controlCode);
            }

            // The commit happens only after every step has succeeded.
            db.transactionCommit();
        } catch (RuntimeException ex) {
            // Unchecked exceptions roll back too, so a failure in any collaborator leaves neither
            // the closed header nor the counter changes behind.
            db.transactionRollback();
            throw ex;
        } catch (ConnectionException ex) {
            db.transactionRollback();
            throw ex;
        }
    }


    /**
     * Returns headers for the given ids only, newest number first, one page at a time. offset is a
     * page index, not a row count: offset 2 with limit 20 gives OFFSET 40. The ids are bound as
     * parameters, while limit and offset are appended as integers.
     */
    public List<DocumentHeader> loadHeaders(int offset, int limit, DocumentGuidList guidList) throws ConnectionException {

        List<String> parameterList = new ArrayList<>();

        StringBuilder query = new StringBuilder("SELECT P.* FROM Purchase P  WHERE ");

        String separator = "";
        // Builds one "(P.PurchaseId = ?)" term per id, joined by OR, and collects each id as a
        // string in the same order as its placeholder.
        for (DocumentGuid docGuid : guidList.getList()) {
            query.append(separator);
            query.append(" (P.PurchaseId = ?) ");
            parameterList.add(docGuid.getDocumentId().toString());

            // The separator stays empty for the first term, so no leading OR is produced.
            separator = " OR ";
        }

        query.append(" ORDER BY P.Number DESC  LIMIT ");
        query.append(limit);
        query.append(" OFFSET ");
        query.append(offset * limit);

        return getConnection().query(query.toString(), PurchaseHeaderMapper.INSTANCE).withParameters(parameterList.toArray()).go();
    }

    /**
     * Assembles a document from separate queries. Lines, taxes and payment means come back as null
     * when the purchase has none, so callers must handle null collections. The currency is
     * attached only after the header has been set.
     */
    public Document loadPurchase(UUID documentId) throws ConnectionException {
        Document document = new Document();

        document.setHeader(loadPurchaseHeader(documentId));
        document.setLines(loadPurchaseLines(documentId));
        document.setTaxes(loadPurchaseTaxes(documentId));
        document.setPaymentMeans(loadPurchasePaymentMeans(documentId));
        document.setDocumentDataList(getDataOfPurchase(document.getHeader().getDocumentId()));

        assignCurrency(document);

        return document;
    }

    /**
     * Replaces the header's Currency with the one stored under the header's currency id; the id
     * itself is left unchanged.
     */
    public void assignCurrency(Document document) throws ConnectionException {
        int currencyId = document.getHeader().currencyId;
        Currency currency = daoCurrency.getCurrency(currencyId);
        document.getHeader().setCurrency(currency);
    }

    /**
     * Expects at most one row for the id and maps it with PurchaseHeaderMapper.
     */
    private DocumentHeader loadPurchaseHeader(UUID purchaseId) throws ConnectionException {
        String sql = "SELECT P.* FROM Purchase P WHERE P.PurchaseId = ?";

        return getConnection().getEntity(sql, PurchaseHeaderMapper.INSTANCE).withParameters(purchaseId.toString()).go();
    }

    /**
     * Product and size names come from LEFT JOINs, so a line whose product or size row is missing
     * is still returned. Rows are sorted by LineNumber. buildLinesTree can attach a modifier only
     * to a parent already placed, so this order matters when parents carry lower numbers than
     * their modifiers. Returns null when the purchase has no lines.
     */
    private DocumentLines loadPurchaseLines(UUID purchaseId) throws ConnectionException {

        String sql = "SELECT L.* , P.Name, PS.Name AS SizeName, '' AS Name2  FROM PurchaseLine L \n" +
                " LEFT JOIN Product P ON (L.ProductId = P.ProductId) \n" +
                " LEFT JOIN ProductSize PS ON (L.ProductSizeId = PS.ProductSizeId) \n" +
                " WHERE L.PurchaseId = ? \n" +
                " ORDER BY L.PurchaseId ASC, L.LineNumber ASC ";

        List<DocumentLine> lineList = getConnection().query(sql, PurchaseLineMapper.INSTANCE).withParameters(purchaseId.toString()).go();
        if(!lineList.isEmpty()) {
            // All line taxes are loaded in one query. Each is attached to the first line with the
            // same document id and line number; a tax with no matching line is dropped.
            List<DocumentLineTax> lineTaxList = loadPurchaseLineTaxes(purchaseId);

            for (DocumentLineTax lineTax : lineTaxList) {
                for(DocumentLine line : lineList) {
                    if(line.getDocumentId().equals(lineTax.getDocumentId()) && line.lineNumber == lineTax.lineNumber) {
                        line.getTaxes().add(lineTax);
                        break;
                    }
                }
            }

            // Each line of modifier type 5 costs one extra query to load its charge/discount
            // details.
            for(DocumentLine line : lineList) {
                //modifier type 5: charge / discount line
                if(line.modifierType == 5) {
                    line.chargeDiscountInfo = loadChargeDiscountInfo(line);
                }
            }

            // The flat list becomes a tree, and lines whose parent cannot be found are left out of
            // the result.
            return buildLinesTree(lineList);

        } else return null;

    }

    /**
     * Sorting by LineNumber keeps each line's taxes together in the order they are attached.
     */
    private List<DocumentLineTax> loadPurchaseLineTaxes(UUID purchaseId) throws ConnectionException {

        String sql = "SELECT * FROM PurchaseLineTax WHERE PurchaseId = ? ORDER BY LineNumber ASC ";

        return getConnection().query(sql, PurchaseLineTaxMapper.INSTANCE).withParameters(purchaseId.toString()).go();
    }

    /**
     * An empty result becomes null rather than an empty DocumentTaxes.
     */
    private DocumentTaxes loadPurchaseTaxes(UUID purchaseId) throws ConnectionException {
        String sql = "SELECT * FROM PurchaseTax WHERE PurchaseId = ? ";

        List<DocumentTax> list = getConnection().query(sql, PurchaseTaxMapper.INSTANCE).withParameters(purchaseId.toString()).go();

        if(list != null && !list.isEmpty()) {
            return new DocumentTaxes(list);
        } else return null;
    }

    /**
     * Same null-for-empty rule as taxes; the raw List is passed straight to DocumentPaymentMeans.
     */
    private DocumentPaymentMeans loadPurchasePaymentMeans(UUID purchaseId) throws ConnectionException {
        String sql = "SELECT * FROM PurchasePaymentMean WHERE PurchaseId = ? ";

        List list = getConnection().query(sql, PurchasePaymentMeanMapper.INSTANCE).withParameters(purchaseId.toString()).go();

        if(list != null && !list.isEmpty()) {
            return new DocumentPaymentMeans(list);
        } else return null;
    }

    /**
     * Queued deletions run first, and the queue is not cleared here, so those deletes repeat on
     * every later save while the entries remain. Then each current charge/discount line is
     * inserted (all of them, or only new ones) together with its detail row, or updated with its
     * detail row only if modified.
     */
    public void saveChargesDiscounts(DocumentLine parentLine, boolean allChargeDiscounts) throws ConnectionException {

        for (DocumentLine line : parentLine.chargesDiscountsToDelete) {
            deleteChargeDiscount(line);
        }

        for (DocumentLine line : parentLine.getChargesDiscounts()) {
            if (allChargeDiscounts || line.isNew()) {
                insertPurchaseLine(line);

                if (line.chargeDiscountInfo != null) {
                    insertChargeDiscountInfo(line.chargeDiscountInfo);
                }
            } else {
                //only modified lines are updated
                if (line.isModified()) {
                    updatePurchaseLine(line);

                    if (line.chargeDiscountInfo != null) {
                        updateChargeDiscountInfo(line.chargeDiscountInfo);
                    }
                }
            }
        }
    }

    /**
     * Public; a null argument writes nothing. The key is the purchase id and line number of the
     * generated charge/discount line, and Value is quoted with backticks because it is also an SQL
     * keyword.
     */
    public void insertChargeDiscountInfo(DocumentLineChargeDiscount chargeDiscount) throws ConnectionException {
        String sql;

        if (chargeDiscount != null) {
            sql = "INSERT INTO PurchaseLineChargeDiscount  ( PurchaseId, LineNumber, ProductSizeId, ChargeDiscountTypeId, ChargeDiscountTaxApplyMethodId,  ChargeDiscountAmountCalculationMethodId, BaseAmount, `Value`, Amount )  VALUES ( ?,?,?,?, ?,?,?,?,? )";

            getConnection().execute(sql).withParameters(
                    chargeDiscount.getDocumentId(), chargeDiscount.lineNumber, chargeDiscount.productSizeId,
                    chargeDiscount.chargeDiscountTypeId, chargeDiscount.chargeDiscountTaxApplyMethodId,
                    chargeDiscount.chargeDiscountAmountCalculationMethodId, chargeDiscount.baseAmount,
                    chargeDiscount.value, chargeDiscount.amount
            ).go();

            chargeDiscount.setNew(false);
            chargeDiscount.setModified(false);
        }
    }

    /**
     * Updates the detail row keyed by purchase id and line number; if no such row exists, nothing
     * is written and the flags are still cleared.
     */
    private void updateChargeDiscountInfo(DocumentLineChargeDiscount chargeDiscount) throws ConnectionException {
        String sql;

        sql = " UPDATE PurchaseLineChargeDiscount " +
                "SET  ProductSizeId =?, ChargeDiscountTypeId =?, ChargeDiscountTaxApplyMethodId =?,  ChargeDiscountAmountCalculationMethodId =?, BaseAmount =?, `Value`=?, Amount =? " +
                " WHERE PurchaseId =? AND LineNumber =? ";

        getConnection().execute(sql).withParameters(
                chargeDiscount.productSizeId, chargeDiscount.chargeDiscountTypeId,
                chargeDiscount.chargeDiscountTaxApplyMethodId, chargeDiscount.chargeDiscountAmountCalculationMethodId,
                chargeDiscount.baseAmount, chargeDiscount.value, chargeDiscount.amount,
                chargeDiscount.getDocumentId(), chargeDiscount.lineNumber).go();

        chargeDiscount.setNew(false);
        chargeDiscount.setModified(false);
    }

    /**
     * Removes the detail row and then the PurchaseLine row generated for it, so a charge/discount
     * is deleted as one pair. Both use the id in its string form.
     */
    private void deleteChargeDiscount(DocumentLine line) throws ConnectionException {
        String sql;

        sql = "DELETE FROM PurchaseLineChargeDiscount WHERE PurchaseId=? AND LineNumber=?";

        getConnection().execute(sql).withParameters(line.getDocumentId().toString(), line.lineNumber).go();

        //deleting the generated line
        sql = "DELETE FROM PurchaseLine WHERE PurchaseId=? AND LineNumber=?";

        getConnection().execute(sql).withParameters(line.getDocumentId().toString(), line.lineNumber).go();

    }

    /**
     * The document id and line number are copied from the given line rather than read from the
     * row. The remaining fields are read by column name from the single matching row.
     */
    private DocumentLineChargeDiscount loadChargeDiscountInfo(DocumentLine line) throws ConnectionException {

        String sql;

        sql = " SELECT * FROM PurchaseLineChargeDiscount WHERE PurchaseId=? AND LineNumber=?";

        return getConnection().getEntity(sql, reader -> {
            DocumentLineChargeDiscount chargeDiscount = new DocumentLineChargeDiscount();

            chargeDiscount.setDocumentId(line.getDocumentId());
            chargeDiscount.lineNumber = line.lineNumber;
            chargeDiscount.productSizeId = reader.getInt("ProductSizeId");
            chargeDiscount.chargeDiscountTypeId = reader.getInt("ChargeDiscountTypeId");
            chargeDiscount.chargeDiscountTaxApplyMethodId = reader.getInt("ChargeDiscountTaxApplyMethodId");
            chargeDiscount.chargeDiscountAmountCalculationMethodId = reader.getInt("ChargeDiscountAmountCalculationMethodId");
            chargeDiscount.baseAmount = reader.getBigDecimal("BaseAmount");
            chargeDiscount.value = reader.getBigDecimal("Value");
            chargeDiscount.amount = reader.getBigDecimal("Amount");

            return chargeDiscount;
        }).withParameters(line.getDocumentId().toString(), line.lineNumber).go();

    }

    public static DocumentLines buildLinesTree(List<DocumentLine> lines) {
        DocumentLines saleLines = new DocumentLines();

        for (DocumentLine line : lines) {

            line.setModified(false);
            line.setNew(false);

            // A stored description replaces the product name before
            // separateProductNameAndDescription runs on the line.
            if(line.getDescription() != null && !line.getDescription().isEmpty()) {
                line.setProductName(line.getDescription());
                line.separateProductNameAndDescription();
            }

            if (line.modifierLevel == 0) {
                saleLines.add(line);
            } else {
                DocumentLine parentLine = getParentLineInTree(line.modifierParentLineNumber, saleLines);

                // A line whose parent is not already in the tree is silently dropped.
                if (parentLine != null) {
                    //modifier type 5: charge / discount line
                    if (line.modifierType == 5) {
                        parentLine.getChargesDiscounts().add(line);
                    }else{
                        parentLine.getModifiers().add(line);
                    }
                }
            }
        }

        return saleLines;
    }

    /**
     * Depth-first search through top-level lines and their modifiers that returns the first line
     * number match. Charge/discount lists are not searched, so a line whose parent is a
     * charge/discount line is not found.
     */
    private static DocumentLine getParentLineInTree(int parentLineNumber, DocumentLines lines) {
        DocumentLine foundParentLine = null;

        for (DocumentLine parentLine : lines) {
            if (parentLineNumber == parentLine.lineNumber) {
                return parentLine;
            } else if (parentLine.hasModifiers()) {
                foundParentLine = getParentLineInTree(parentLineNumber, parentLine.getModifiers());
                if (foundParentLine != null) {
                    break;
                }
            }
        }
        return foundParentLine;
    }

    // carriers

    public void insertCarrier(Carrier carrier) throws ConnectionException {
        String sql;
        // Writes one shipment row keyed by the sale GUID, as text, and the carrier's line number.
        // There are 12 columns with matching placeholders and parameters.
        sql = " INSERT INTO SaleExpedition \n" +
                " (SaleGuid, LineNumber, AddressId, ShippingId, ShippingName, NumberPackages, Alias, Name, TransportId, ExpeditionNumber,  Date, SendTime) \n" +
                "VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?)";

        getConnection().execute(sql).withParameters(carrier.saleGuid.toString(), carrier.lineNumber, carrier.getAddressId(), carrier.getShippingId(), carrier.getShippingName(),
                carrier.getNumberOfPackages(), carrier.getAlias(), carrier.getName(), carrier.getTransportId(), carrier.getExpeditionNumber(),
                carrier.getDate(), carrier.getSendTime()).go();

        carrier.setNew(false);
        carrier.setModified(false);
    }

    public void updateCarrier(Carrier carrier) throws ConnectionException {
        String sql;

        // Updates the 10 non-key columns, with the sale GUID and line number bound last for the
        // WHERE clause.
        sql = " UPDATE SaleExpedition SET \n" +
                " AddressId=?, ShippingId=?, ShippingName=?, NumberPackages=?, Alias=?, Name=?, TransportId=?, ExpeditionNumber=?,  Date=?, SendTime=? \n" +
                " WHERE SaleGuid=? AND LineNumber=?";

        getConnection().execute(sql).withParameters(carrier.getAddressId(), carrier.getShippingId(), carrier.getShippingName(), carrier.getNumberOfPackages(), carrier.getAlias(), carrier.getName(),
                carrier.getTransportId(), carrier.getExpeditionNumber(), carrier.getDate(), carrier.getSendTime(), carrier.saleGuid.toString(), carrier.lineNumber).go();

        carrier.setNew(false);
        carrier.setModified(false);
    }

    /**
     * The GUID is matched as the exact string given. UUID.fromString throws
     * IllegalArgumentException if a stored SaleGuid is not in UUID form.
     */
    public List<Carrier> loadCarriers(String saleGuid) throws ConnectionException {
        String sql;

        sql = "SELECT * FROM SaleExpedition WHERE SaleGuid = ?";

        return getConnection().query(sql, reader -> {
            Carrier carrier = new Carrier();

            carrier.saleGuid = UUID.fromString(reader.getString("SaleGuid"));
            carrier.lineNumber = reader.getInt("LineNumber");
            carrier.setAddressId(reader.getInt("AddressId"));
            carrier.setNumberOfPackages(reader.getInt("NumberPackages"));
            carrier.setShippingId(reader.getInt("ShippingId"));
            carrier.setShippingName(reader.getString("ShippingName"));
            carrier.setAlias(reader.getString("Alias"));
            carrier.setTransportId(reader.getInt("TransportId"));
            carrier.setName(reader.getString("Name"));
            carrier.setExpeditionNumber(reader.getString("ExpeditionNumber"));
            carrier.setDate(reader.getDate("Date"));
            carrier.setSendTime(reader.getTime("SendTime"));

            return carrier;
        }).withParameters(saleGuid).go();
    }

    //document data
    public void savePurchaseData(UUID documentId, List<DocumentData> documentData) throws ConnectionException {
        // Upserts each field with a non-empty value: a count decides between update and insert.
        // Values longer than 200 characters are cut to their first 200 on the caller's
        // DocumentData object itself, so a 250-character value is stored and kept in memory as
        // 200. A field listed with an empty value is neither written nor deleted, so any stored
        // value for it stays.
        for (DocumentData data : documentData) {
            if (data.value != null && !data.value.isEmpty()) {
                //only save fields with data

                if (data.value.length() > 200) {
                    data.value = data.value.substring(0, 200); //controlling the value size
                }

                String sql;
                sql = "SELECT COUNT(*) FROM PurchaseData WHERE PurchaseId = ? AND FieldId = ?";
                // One count query per field determines whether a row for this purchase and field
                // already exists.
                int rowCount = getConnection().getNumber(sql).withParameters(documentId.toString(), data.fieldId).go().intValue();

                SQLContentValues values = new SQLContentValues();

                // The update changes only Value; the insert writes the full key plus the value.
                if (rowCount > 0) {
                    values.put("Value", data.value);
                    getConnection().update("PurchaseData", values, "PurchaseId = ? AND FieldId = ?", documentId.toString(), data.fieldId);
                } else {
                    values.put("PurchaseId", documentId);
                    values.put("FieldId", data.fieldId);
                    values.put("Value", data.value);
                    getConnection().insert("PurchaseData", values);
                }
            }
        }

        // Rows for fields absent from the list are deleted, but only when the list is non-empty;
        // an empty list leaves every stored row in place. Example: fields 3 and 7 produce "NOT IN
        // (?,?)" with parameters [id, 3, 7].
        if (!documentData.isEmpty()) {
            List<Object> parameters = new ArrayList<>();

            //delete data of the fields that are not in the list
            StringBuilder sql = new StringBuilder("DELETE FROM PurchaseData WHERE PurchaseId = ? AND FieldId NOT IN (");

            parameters.add(documentId.toString());

            for (int i = 0; i < documentData.size(); i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append("?");
                parameters.add(documentData.get(i).fieldId);
            }

            sql.append(")");

            getConnection().execute(sql.toString()).withParameters(parameters.toArray()).go();
        }
    }

    /**
     * Reads every data field stored for the purchase, and loadPurchase uses the result as the
     * document's data list.
     */
    private List<DocumentData> getDataOfPurchase(UUID documentId) throws ConnectionException {

        String sql = "SELECT P.PurchaseId, P.FieldId, P.`Value` FROM PurchaseData P \n WHERE P.PurchaseId = ? ";

        return getConnection().query(sql, PurchaseDataMapper.INSTANCE).withParameters(documentId.toString()).go();
    }

}
