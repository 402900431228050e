package icg.android.database.services.sale;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DaoSale extends DaoBase {
    /**
     * SimpleDateFormat is not thread-safe; in this class these formatters are only used inside the
     * synchronized updateSale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private final DaoCustomer daoCustomer;
    private final DaoSeller daoSeller;

    // Actualizamos todos los datos de la venta en la BBDD
    private synchronized void updateSale(Document document, boolean allowUpdateOutsideTransaction) throws ConnectionException {
        getConnection().transactionOpen();

        try {
            System.out.println("HIOPOS > UPDATE SALE");

            if (document.isModified()) {
                // A null customer is stored as 0.
                int customerId = (document.getHeader().customerId == null) ? 0 : document.getHeader().customerId;

                // Si la venta no trae serie y ya existe una serie guardada para ella, no tocamos los datos
                if (document.getHeader().getSerie().isEmpty() && !allowUpdateOutsideTransaction
                        && !getSerieOfSale(document.getHeader().getDocumentId()).isEmpty()) {
                    return;
                }

                SQLContentValues fields = new SQLContentValues();
                fields.put("NumericSaleId", document.getHeader().numericId);
                fields.put("DocumentTypeId", document.getHeader().documentTypeId);
                fields.put("Alias", document.getHeader().alias);
                fields.put("ShopId", document.getHeader().shopId);
                fields.put("PosId", document.getHeader().posId);
                fields.put("Serie", document.getHeader().getSerie());
                fields.put("Number", document.getHeader().number);
                fields.put("Z", document.getHeader().z);
                fields.put("StartDate", document.getHeader().getStartDate());
                fields.put("Date", dateFormat.format(document.getHeader().getDate()));
                fields.put("RealDate", dateFormat.format(document.getHeader().getRealDate()));
                fields.put("Time", timeFormat.format(document.getHeader().getTime()));
                fields.put("CustomerId", customerId);
                fields.put("CashierId", document.getHeader().cashierId);
                fields.put("CurrencyId", document.getHeader().currencyId);
                fields.put("ExchangeRate", document.getHeader().exchangeRate);
                fields.put("IsTaxIncluded", document.getHeader().isTaxIncluded);
                fields.put("IsSubTotalized", document.getHeader().isSubTotalized);
                fields.put("PrintCount", document.getHeader().printCount);
                fields.put("TaxesAmount", document.getHeader().getTaxesAmount());
                fields.put("NetAmount", document.getHeader().getNetAmount());
                fields.put("DiscountPercentage", document.getHeader().getDiscountPercentage());
                fields.put("DiscountByAmount", document.getHeader().getDiscountByAmount());
                fields.put("DiscountType", document.getHeader().discountType);
                fields.put("DiscountReasonId", document.getHeader().discountReasonId);
                fields.put("ServiceChargePercentage", document.getHeader().getServiceChargePercentage());
                fields.put("ServiceChargeBeforeDiscounts", document.getHeader().serviceChargeBeforeDiscounts);
                fields.put("IsClosed", document.getHeader().isClosed);
                fields.put("RoomId", document.getHeader().roomId);
                fields.put("TableId", document.getHeader().tableId);
                fields.put("SplitId", document.getHeader().splitId);
                fields.put("SplitNumber", document.getHeader().splitNumber);
                fields.put("CoverCount", document.getHeader().coverCount);
                fields.put("ResolutionNumber", document.getHeader().getResolutionNumber());
                fields.put("ResolutionDate", document.getHeader().getResolutionDate());
                fields.put("CalculateOptions", document.getHeader().getCalculateOptions());
                fields.put("ApplyDiscountAfterTaxes", document.getHeader().applyDiscountAfterTaxes);
                fields.put("CustomerPayDiscountTaxes", document.getHeader().customerPayDiscountTaxes);
                fields.put("SourceSaleId", document.getHeader().sourceSaleId);
                fields.put("ServiceTypeId", document.getHeader().serviceTypeId);
                fields.put("ServiceNumber", document.getHeader().serviceNumber);
                fields.put("IsSynchronized", document.getHeader().isSynchronized);
                fields.put("ControlCode", document.getHeader().controlCode);
                fields.put("BlockToPrint", document.getHeader().blockToPrint);
                fields.put("IsoDocumentId", document.getHeader().isoDocumentId);
                fields.put("PosSerialNumber", document.getHeader().posSerialNumber);
                fields.put("LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);
                fields.put("CardId", document.getHeader().cardId);
                fields.put("taxExemption", document.getHeader().taxExemption);
                fields.put("TotalHeaderDiscount", document.getHeader().totalHeaderDiscount);
                fields.put("TotalHeaderDiscountWithTaxes", document.getHeader().totalHeaderDiscountWithTaxes);
                fields.put("TotalLinesDiscount", document.getHeader().totalLinesDiscount);
                fields.put("TotalLinesDiscountWithTaxes", document.getHeader().totalLinesDiscountWithTaxes);
                fields.put("TicketToPrint", document.getHeader().ticketToPrint);
                fields.put("DeliveryStateId", document.getHeader().deliveryStateId);
                fields.put("DeliveryAddressId", document.getHeader().deliveryAddressId);
                fields.put("DeliveryDate", document.getHeader().getDeliveryDate());
                fields.put("FixedPaymentMeanId", document.getHeader().fixedPaymentMeanId);
                fields.put("FixedPaymentMeanAmount", document.getHeader().fixedPaymentMeanAmount);
                fields.put("Locator", document.getHeader().getHubSaleLocator());
                fields.put("Observations", document.getHeader().getObservations());
                fields.put("IsPriceListFixesByAPI", document.getHeader().isPriceListFixesByAPI);
                fields.put("ModifyAfterImport", document.getHeader().modifyAfterImport);
                fields.put("MinAmount", document.getHeader().minAmount);
                fields.put("MaxAmount", document.getHeader().maxAmount);
                fields.put("IsRoomCharge", document.getHeader().isRoomCharge);
                // A state id of 0 is stored as NULL rather than as 0.
                fields.put("HubSaleStateId", document.getHeader().hubSaleStateId == 0 ? null : document.getHeader().hubSaleStateId);
                fields.put("DeliveryShopId", document.getHeader().deliveryShopId);
                fields.put("originalSaleId", document.getHeader().originalSaleId);
                fields.put("WarehouseId", document.getHeader().wareHouseId);
                fields.put("WarehouseName", document.getHeader().wareHouseName);

                getConnection().update("Sale", fields, "SaleId = ?", document.getHeader().getDocumentId());
            }

            // The header flag is cleared whether or not the header row was written, before the
            // child rows are saved.
            document.setModified(false);

            // Vemos si nos han borrado algunas líneas en la edición del ticket
            deleteSaleLines(document.getLines().getDeletedLines());
            // Emptied once the rows are gone so the next save does not try to delete them again.
            document.getLines().getDeletedLines().clear();

            // Promotions and serial numbers of the whole sale are deleted on every save and
            // rebuilt from each line below, so the stored rows always mirror the in-memory lists,
            // including when a list is empty.
            deleteSalePromotions(document.getHeader().getDocumentId());
            deleteSaleSerialNumbers(document.getHeader().getDocumentId());

            for (DocumentLine line : document.getLines()) {
                if (line.isNew()) {
                    insertSaleLine(line);
                } else {
                    // Vemos si nos han borrado algún impuesto en la edición del ticket
                    deleteSaleLineTaxes(line.getTaxes().getDeletedLines());

                    for (DocumentLine modifier : line.getModifiers())
                        deleteSaleLineTaxes(modifier.getTaxes().getDeletedLines());

                    // For lines already stored, taxes are checked and written before the line row
                    // itself; deleted taxes of the line and of its modifiers go first so the
                    // upsert does not bring them back.
                    checkSaleLineTaxes(line);
                    insertUpdateSaleLineTaxes(line.getTaxes());

                    // Vemos si nos han borrado algún modificador en la edición del ticket
                    deleteSaleLines(line.getModifiers().getDeletedLines());
                    // Cleared after deleting so these modifiers are not deleted twice on the next
                    // save.
                    line.getModifiers().getDeletedLines().clear();
                    updateSaleLine(line);
                }

                // Modifiers and charges or discounts are saved for both new and existing lines.
                saveModifiers(line, false);
                saveChargesDiscounts(line, false);

                for (DocumentLinePromotion linePromotion : line.getLinePromotions()) {
                    insertSaleLinePromotion(document.getHeader().getDocumentId(), line.lineNumber, linePromotion);
                }

                // Serial number positions restart at 1 for each line, e.g. a line with three
                // serials stores positions 1, 2 and 3.
                int pos = 1;

                for (DocumentLineSerialNumber linePromotion : line.getLineSerialNumbers()) {
                    insertSaleLineSerialNumber(document.getHeader().getDocumentId(), line.lineNumber, linePromotion, pos);
                    pos++;
                }

                // Only new tags are inserted; tags already stored are never rewritten here.
                for (DocumentLineTag lineTag : line.getTags()) {
                    if (lineTag.isNew()) {
                        insertSaleLineTag(lineTag);
                    }
                }
            }

            // Vemos si nos han borrado alguna linea de impuestos
            for (DocumentTax documentTax : document.getTaxes().getDeletedLines())
                deleteSaleTax(documentTax);

            // Deleted taxes are removed before the remaining ones are inserted or updated, then
            // forgotten.
            document.getTaxes().getDeletedLines().clear();

            for (DocumentTax documentTax : document.getTaxes()) {
                if (documentTax.isNew()) {
                    insertSaleTax(documentTax);
                } else {
                    updateSaleTax(documentTax);
                }
            }

            // Vemos si nos han borrado alguna forma de pago en la edición del ticket
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans().getDeletedLines())
                deleteSalePaymentMean(paymentMean);

            document.getPaymentMeans().getDeletedLines().clear();

            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                // The stored row is checked, not just the isNew flag, because a payment can still
                // be flagged new after its row was written; inserting it again would clash on the
                // same document and line number.
                boolean paymentLineExists = checkPaymentMeanLineExists(paymentMean.getDocumentId().toString(), paymentMean.lineNumber);

                if (paymentMean.isNew() && !paymentLineExists) {
                    insertPaymentMeanLine(paymentMean);

                    for (DocumentGatewayReceiptLine line : paymentMean.getGatewayReceiptLines())
                        insertGatewayReceiptLine(line);

                    // Marked as stored so the next save takes the update branch.
                    paymentMean.setNew(false);
                } else {
                    // Operator precedence makes this "modified, or (new and already stored)", so a
                    // payment flagged new whose row already exists is updated instead of inserted
                    // again.
                    if (paymentMean.isModified() || paymentMean.isNew() && paymentLineExists) {
                        updatePaymentMeanLine(paymentMean);

                        // borramos las salereceiptlines cada vez que guardamos la venta
                        deleteGatewayReceiptLines(paymentMean.getDocumentId(), paymentMean.lineNumber);

                        for (DocumentGatewayReceiptLine line : paymentMean.getGatewayReceiptLines()) {
                            insertGatewayReceiptLine(line);
                        }

                        paymentMean.setModified(false);
                    }
                }
            }

            saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
            saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());
            saveDocumentReceiptLines(document.getHeader().getDocumentId(), document.getReceiptLines());
            saveSaleData(document.getHeader().getDocumentId(), document.getDocumentDataList());

            // Offers may be null, unlike the other collections, which are only checked for being
            // empty.
            if (document.offers != null)
                saveDocumentOffers(document.getHeader().getDocumentId(), document.offers);

            if (!document.getCoupons().isEmpty())
                saveDocumentCoupons(document.getHeader().getDocumentId(), document.getCoupons());

            if (!document.getMixMatchCoupons().isEmpty())
                saveMixMatchCoupons(document.getHeader().getDocumentId(), document.getMixMatchCoupons());

            if (!document.getCouponesUsados().isEmpty())
                saveDocumentUsedCoupons(document.getHeader().getDocumentId(), document.getCouponesUsados());

            if (!document.getMixMatchUsedCouponIds().isEmpty())
                saveMixMatchUsedCoupons(document.getHeader().getDocumentId(), document.getMixMatchUsedCouponIds());

            // Unlike coupons and loyalty cards, which are skipped when empty and keep their stored
            // rows, an empty promotion list clears the stored promotions.
            if (!document.getDocumentPromotions().isEmpty())
                saveDocumentPromotions(document.getHeader().getDocumentId(), document.getDocumentPromotions());
            else
                deleteDocumentPromotions(document.getHeader().getDocumentId());

            if (!document.getLoyaltyCards().isEmpty())
                saveLoyaltyCards(document);

            //control de acceso
            if (document.getHeader().isClosed) {
                // Any failure in the gate control register is ignored, so it never rolls back an
                // otherwise complete closed sale.
                try {
                    addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
                } catch (Exception ex) {
                }
            }

            getConnection().transactionCommit();
        } catch (Exception ex) {
            getConnection().transactionRollback();
            throw ex;
        }
    }

    /**
     * Asigna el documentId de la cabecera a las líneas, impuestos y formas de pago del documento
     */
    private void setDocumentId(Document document) {
        if (document.getLines() != null) {
            for (DocumentLine line : document.getLines()) {
                line.setDocumentId(document.getHeader().getDocumentId());
            }
        }
        if (document.getTaxes() != null) {
            for (DocumentTax tax : document.getTaxes()) {
                tax.setDocumentId(document.getHeader().getDocumentId());
            }
        }
        if (document.getPaymentMeans() != null) {
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                paymentMean.setDocumentId(document.getHeader().getDocumentId());
            }
        }
    }

    /**
     * Runs without its own transaction; when the sale does not exist nothing is written and the
     * payment flags are left as they are.
     */
    public void updateDocumentPaymentMeans(Document document) throws ConnectionException {
        // Solo se actualizan las formas de pago si la venta existe
        boolean saleExists = existsSale(document.getHeader().getDocumentId());

        if (saleExists) {
            // All stored payment means are removed and every current one reinserted, so the stored
            // set always equals the in-memory list.
            clearPaymentMeans(document.getHeader().getDocumentId());

            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                insertPaymentMeanLine(paymentMean);
                paymentMean.setNew(false);
                paymentMean.setModified(false);
            }
        }
    }

    /**
     * The CustomerId change and the customer sale data are committed or rolled back together.
     */
    public void updateDocumentCustomer(UUID documentId, int customerId) throws ConnectionException {
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();

        try {
            SQLContentValues fields = new SQLContentValues();
            fields.put("CustomerId", customerId);
            getConnection().update("Sale", fields, "SaleId = ?", documentId.toString());

            Customer customer = daoCustomer.loadCustomer(customerId);
            // When the customer cannot be loaded only CustomerId changes and the previous customer
            // sale data stays.
            if (customer != null)
                updateSaleData(connection, documentId, customer);

            connection.transactionCommit();
        } catch (RuntimeException | ConnectionException e) {
            connection.transactionRollback();
            throw e;
        }
    }

    /**
     * The ids deleted here must match the ids upserted below; a field added to only one list is
     * either left stale or never cleared.
     */
    private void updateSaleData(DatabaseConnection connection, UUID documentId, Customer customer) throws ConnectionException {
        List<Object> saleDataIds = new ArrayList<>();
        saleDataIds.add(5000001);//Id fiscal Customer
        saleDataIds.add(5000002);//Nombre Customer
        saleDataIds.add(5000003);//Dirección customer
        saleDataIds.add(5000004);//Ciudad Customer
        saleDataIds.add(5000005);//Provincia Customer
        saleDataIds.add(5000006);//Código postal Customer
        saleDataIds.add(5000007);//Teléfono del Customer
        saleDataIds.add(5000008);//Email del Customer
        saleDataIds.add(5000018);//Código NAF Customer
        saleDataIds.add(5000019);//TVA Customer
        saleDataIds.add(5000020);//Exento cuota de IVA Customer
        saleDataIds.add(5000021);//Numero Orden Compra Exenta Customer
        saleDataIds.add(5000022);//Numero Constancia Registro Exonerado Customer
        saleDataIds.add(5000023);//Numero Registro SAG Customer
        saleDataIds.add(5000024);//Id del Regimen del Customer
        saleDataIds.add(5000070);//Nro Vivienda Customer
        saleDataIds.add(5000071);//Bloque
        saleDataIds.add(5000072);//Escalera
        saleDataIds.add(5000073);//Piso
        saleDataIds.add(5000074);//Puerta

        // Builds one placeholder per field id, e.g. 20 ids give "?,?,...,?" with 20 marks, bound
        // after the SaleId parameter.
        String whereClause = "SaleId = ? AND FieldId IN (" + StringUtils.repeatWithSeparator("?", saleDataIds.size(), ",") + ")";
        connection.delete("SaleData", whereClause, documentId.toString(), saleDataIds.toArray());

        System.out.println("HIOPOS > UPDATE SALE DATA OF CUSTOMER");

        List<SQLContentValues> saleDataList = new ArrayList<>();
        saleDataList.add(generateSaleData(documentId, 5000001, customer.getFiscalId()));//Id fiscal Customer
        saleDataList.add(generateSaleData(documentId, 5000002, customer.getName()));//Nombre Customer
        saleDataList.add(generateSaleData(documentId, 5000003, customer.getAddress()));//Dirección customer
        saleDataList.add(generateSaleData(documentId, 5000004, customer.getCity()));//Ciudad Customer
        saleDataList.add(generateSaleData(documentId, 5000005, customer.getState()));//Provincia Customer
        saleDataList.add(generateSaleData(documentId, 5000006, customer.getPostalCode()));//Código postal Customer
        saleDataList.add(generateSaleData(documentId, 5000007, customer.getPhone()));//Teléfono del Customer
        saleDataList.add(generateSaleData(documentId, 5000008, customer.getEmail()));//Email del Customer
        saleDataList.add(generateSaleData(documentId, 5000018, customer.getNafCode()));//Código NAF Customer
        saleDataList.add(generateSaleData(documentId, 5000019, customer.getTVA()));//TVA Customer
        saleDataList.add(generateSaleData(documentId, 5000020, customer.billWithoutTaxes));//Exento cuota de IVA Customer
        saleDataList.add(generateSaleData(documentId, 5000021, customer.getNumeroOrdenCompraExenta()));//Numero Orden Compra Exenta Customer
        saleDataList.add(generateSaleData(documentId, 5000022, customer.getNumeroConstanciaRegistroExonerado()));//Numero Constancia Registro Exonerado Customer
        saleDataList.add(generateSaleData(documentId, 5000023, customer.getNumeroRegistroSAG()));//Numero Registro SAG Customer
        saleDataList.add(generateSaleData(documentId, 5000024, customer.billRegimeId));//Id del Regimen del Customer
        saleDataList.add(generateSaleData(documentId, 5000070, customer.getRoadNumber()));//Nro Vivienda Customer
        saleDataList.add(generateSaleData(documentId, 5000071, customer.getBlock()));//Bloque
        saleDataList.add(generateSaleData(documentId, 5000072, customer.getStairCase()));//Escalera
        saleDataList.add(generateSaleData(documentId, 5000073, customer.getFloor()));//Piso
        saleDataList.add(generateSaleData(documentId, 5000074, customer.getDoor()));//Puerta

        List<String> pkFields = new ArrayList<>();
        pkFields.add("SaleId");
        pkFields.add("FieldId");
        // SaleId and FieldId form the key, so each field appears once per sale.
        connection.upsertBloc("SaleData", saleDataList, pkFields);
    }

    private SQLContentValues generateSaleData(UUID saleId, int saleDataId, Object value) {
        SQLContentValues customerData = new SQLContentValues();
        customerData.put("SaleId", saleId.toString());
        customerData.put("FieldId", saleDataId);
        customerData.put("Value", value);

        return customerData;
    }

    /**
     * The seller is stored in the CashierId column; its name goes to sale data in the same
     * transaction.
     */
    public void updateDocumentSeller(UUID documentId, int sellerId) throws ConnectionException {
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();

        try {
            SQLContentValues fields = new SQLContentValues();
            fields.put("CashierId", sellerId);
            connection.update("Sale", fields, "SaleId = ?", documentId.toString());

            Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);
            // When the seller cannot be loaded only CashierId changes and the stored seller name
            // stays.
            if(seller != null)
                updateSaleData(connection, documentId, seller);

            connection.transactionCommit();
        } catch (RuntimeException | ConnectionException e) {
            connection.transactionRollback();
            throw e;
        }
    }

    /**
     * Delete then insert keeps a single seller name row per sale.
     */
    private void updateSaleData(DatabaseConnection connection, UUID documentId, Seller seller) throws ConnectionException {
        connection.delete("SaleData", "SaleId = ? AND FieldId = ?", documentId.toString(), 5000009);

        SQLContentValues info = new SQLContentValues();
        info.put("SaleId", documentId.toString());
        info.put("FieldId", 5000009);
        info.put("Value", seller.getName());
        connection.insert("SaleData", info);
    }

    /**
     * Writes only the alias, outside any transaction; a sale id with no row changes nothing.
     */
    public void setAlias(UUID saleID, String alias) throws ConnectionException {
        SQLContentValues fields = new SQLContentValues();
        fields.put("Alias", alias);
        getConnection().update("Sale", fields, "SaleId = ?", saleID.toString());
    }

    public void setOfferCoupon(UUID offerSaleId, String offerCoupon) throws ConnectionException {
        getConnection()
                .execute("UPDATE Sale SET OfferCoupon = ? WHERE SaleId=? ")
                .withParameters(offerCoupon, offerSaleId)
                .go();
    }

}
