package icg.android.database.services.sale;
import icg.android.database.services.DaoBase;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import java.util.List;
import java.util.UUID;

/**
 * Loads sales with their lines and related data from the local Sale tables. Lookups return null or
 * an empty string when the sale is not found; any query may throw ConnectionException.
 */
public class DaoSale extends DaoBase {

    private final DaoCustomer daoCustomer;
    private final DaoSeller daoSeller;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    private final ServiceTypeManager serviceTypeManager;
    private final DaoShopWarehouse daoShopWarehouse;

    public Document getSale(UUID saleId) throws ConnectionException {

        // Returns null when saleId is null or no sale row exists.
        Document result = null;
        if (saleId != null) {
            DocumentHeader header = this.getHeader(saleId);
            if (header != null) {
                result = new Document();
                result.setHeader(header);
                result.setLines(this.getLines(saleId, false, false));
                result.setTaxes(this.getDocumentTaxes(saleId));
                // Offers are assigned directly to the field rather than through a setter.
                result.offers = getOffers(saleId);
                result.setPaymentMeans(this.getDocumentPaymentMeans(saleId));
                result.setTaxFree(this.getDocumentTaxFree(saleId));
                result.setReceiptLines(this.getDocumentReceiptLines(saleId));
                // Document data, coupons, promotions and loyalty cards are keyed by the header's
                // document id, not by saleId.
                result.setDocumentDataList(this.getDataOfSale(header.getDocumentId()));
                this.assignCurrencies(result);

                // A customerId of 0 or below means no customer. If no customer is found, the
                // header keeps what it had.
                if (header.customerId > 0) {
                    Customer customer = daoCustomer.loadCustomer(header.customerId);
                    if (customer != null) {
                        header.setCustomer(customer);
                    }
                }

                // The address lookup also receives the customer id, even when it is 0.
                if (serviceTypeManager.isDelivery(header.serviceTypeId))
                    header.setDeliveryAddress(getDeliveryAddress(header.deliveryAddressId, header.customerId));

                // Every collection below costs its own query.
                result.setCoupons(this.getCoupons(header.getDocumentId()));
                result.setCouponesUsados(this.getCuponesUsados(header.getDocumentId()));
                result.setMixMatchUsedCouponsIds(this.getMixMatchUsedCoupons(header.getDocumentId()));
                result.setMixMatchCoupons(getMixMatchCoupons(header.getDocumentId()));
                result.setDocumentPromotions(this.getDocumentPromotions(header.getDocumentId()));

                result.setLoyaltyCards(this.getLoyaltyCards(header.getDocumentId()));

                //update documentKind
                switch (header.documentTypeId) {
                    // Only types 1, 2, 3, 4 and 6 override the kind; any other type keeps the
                    // value joined from DocumentType, or 0.
                    case 1:
                        header.documentKind = 1;
                        break;
                    case 2:
                        header.documentKind = 9;
                        break;
                    case 3:
                        header.documentKind = 1;
                        break;
                    case 4:
                        header.documentKind = 9;
                        break;
                    case 6:
                        header.documentKind = 1;
                        break;
                }

                // Reset last, after every setter above, so the loaded document starts out as
                // stored and unmodified.
                result.setModified(false);
                result.setNew(false);
            }
        }
        return result;
    }

    /**
     * Offers are matched by sale id only; each row becomes one DocumentOffer.
     */
    private List<DocumentOffer> getOffers(UUID saleId) throws ConnectionException {
        return getConnection().query("SELECT SaleId, OfferId, OfferName, Units, DiscountedAmount FROM SaleOffer WHERE SaleId = ?",
                reader -> {
			        DocumentOffer item = new DocumentOffer();

			        item.setDocumentId(UuidUtils.getUUID(reader, "SaleId"));
			        item.offerId = reader.getInt("OfferId");
			        item.offerName = reader.getString("OfferName");
			        item.units = reader.getInt("Units");
			        item.discountedAmount = reader.getBigDecimal("DiscountedAmount");

			        return item;
			}).withParameters(saleId).go();
    }

    /**
     * Lighter than getSale: only header, seller, lines and document data are loaded. Returns null
     * when saleId is null or no sale exists.
     */
    public Document getSaleForOrderTicket(UUID saleId) throws ConnectionException {

        Document result = null;

        if (saleId != null) {
            DocumentHeader header = this.getHeader(saleId);

            if (header != null) {
                // The ticket's seller is the one matching the cashier id, loaded without its
                // image.
                header.seller = daoSeller.getSellerByIdWithoutImage(header.cashierId);

                result = new Document();
                result.setHeader(header);
                // Lines come with kitchen descriptions; taxes are not attached on this path.
                result.setLines(this.getLines(saleId, true, false));
                result.setDocumentDataList(this.getDataOfSale(header.getDocumentId()));

                result.setModified(false);
                result.setNew(false);
            }
        }
        return result;
    }

    /**
     * Returns null when saleId is null or no sale exists. languageId is used only when
     * translations is true.
     */
    public Document getSaleForKitchenPrint(UUID saleId, int languageId, boolean showPrintedProducts, boolean translations) throws ConnectionException {

        Document result = null;

        if (saleId != null) {
            DocumentHeader header = this.getHeader(saleId);

            if (header != null) {
                result = new Document();
                result.setHeader(header);

                // showPrintedProducts also decides whether line taxes are loaded.
                DocumentLines lines = this.getLines(saleId, true, showPrintedProducts);

                // Names are replaced in place after loading, including those of nested modifiers.
                if (translations) {
                    translateLines(lines, languageId);
                }

                result.setLines(lines);
                result.setModified(false);
                result.setNew(false);
            }
        }
        return result;
    }

    /**
     * Recursion depth follows modifier nesting; each line costs one translation query.
     */
    private void translateLines(DocumentLines lines, int languageId) throws ConnectionException {
        for (DocumentLine line : lines) {
            // The size name is passed as the variation placed between the two product names.
            String translation = getLineTranslation(line, languageId, line.getSizeName());
            // The translation may be the untranslated description when none exists.
            line.setProductName(translation);
            //translate modifiers recursively (for example if a modifier has other modifiers)
            translateLines(line.getModifiers(), languageId);
        }
    }

    public DocumentHeader getHeader(UUID saleId) throws ConnectionException {
        // DocumentKind falls back to 0 when the sale's type has no DocumentType row; getSale may
        // override it afterwards. Returns null when no sale matches.
        DocumentHeader result = (DocumentHeader) getConnection().getEntity("SELECT S.SaleId, S.NumericSaleId, S.DocumentTypeId, COALESCE(T.Kind,0) AS DocumentKind,  \n" +
                "S.Alias, S.ShopId, S.PosId, S.Serie, S.Number, S.ServiceNumber, S.Z, S.StartDate, \n" +
                "S.Date, S.RealDate, S.Time, S.CustomerId, S.CashierId, S.CurrencyId, S.ExchangeRate, S.IsTaxIncluded, \n" +
                "S.IsSubTotalized, S.PrintCount, S.TaxesAmount, S.NetAmount, S.DiscountPercentage, \n" +
                "S.DiscountByAmount, S.DiscountType, S.DiscountReasonId, S.ServiceChargePercentage, \n" +
                "S.ServiceChargeBeforeDiscounts, S.IsClosed, S.RoomId, S.TableId, S.ServiceTypeId, \n" +
                "S.SplitId, S.SplitNumber, S.ResolutionNumber, S.ResolutionDate, S.CalculateOptions, \n" +
                "S.ApplyDiscountAfterTaxes, S.CustomerPayDiscountTaxes, S.CoverCount, S.SourceSaleId, \n" +
                "S.IsSynchronized, S.ControlCode, S.BlockToPrint, S.TicketToPrint, S.IsoDocumentId, \n" +
                "S.PosSerialNumber, S.LoyaltyCardNumber, S.CardId, S.TaxExemption, S.TotalHeaderDiscount, \n" +
                "S.TotalHeaderDiscountWithTaxes, S.TotalLinesDiscount, S.TotalLinesDiscountWithTaxes, \n" +
                "S.IsModifiedOffLine, S.OffLineEditPosId, S.OffLineEditSellerId, S.OffLineEditTime, \n" +
                "S.OffLineExitTime, S.DeliveryStateId, S.DeliveryAddressId, S.DeliveryDate, \n" +
                "S.OfferCoupon, S.FixedPaymentMeanId, S.FixedPaymentMeanAmount, S.SentOrders, \n" +
                "S.Observations, S.IsPriceListFixesByAPI, S.ModifyAfterImport, S.OriginPosId, \n" +
                "S.TakeOrderDate, S.MinAmount, S.MaxAmount, S.IsRoomCharge, S.Locator, S.HubSaleStateId, \n" +
                "S.AreaId, S.DeliveryShopId, S.OriginalSaleId, S.ShiftId, S.WarehouseId, S.WarehouseName \n" +
                "FROM Sale S \n" +
                "LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n" +
                "WHERE (S.SaleId = ?) \n", SaleHeaderMapper.INSTANCE).withParameters(saleId).go();

        return result;
    }

    public void updateDeliveryState(UUID saleId, int deliveryStateId) throws ConnectionException {
        // saleId is converted with toString, so a null id throws NullPointerException before any
        // query runs.
        getConnection().execute("UPDATE Sale SET DeliveryStateId = ? WHERE SaleId =?").withParameters(deliveryStateId, saleId.toString()).go();
    }

    public String getSerieNumberOfReturn(UUID documentId) throws ConnectionException {
        String result = "";

        // When lines refer to several returned sales, MIN picks one of them. With no returned sale
        // the empty string is returned. A non-empty ISO document id wins; otherwise the result is
        // "Serie - Number", e.g. "A - 15".
        List<DocumentHeader> list = getConnection().query(" SELECT Serie, Number, IsoDocumentId FROM Sale WHERE SaleId IN " +
                "  ( SELECT MIN(ReturnSaleId)" +
                "    FROM SaleLine WHERE SaleId=? AND ReturnSaleId IS NOT NULL )", reader -> {
		    DocumentHeader item = new DocumentHeader();
		    item.setSerie(reader.getString("Serie"));
		    item.number = reader.getInt("Number");
		    item.isoDocumentId = reader.getString("IsoDocumentId");
		    return item;
		}).withParameters(documentId.toString()).go();

        // Only the first row is used; a null or empty list leaves the empty string.
        if (list != null && !list.isEmpty()) {
            if (list.get(0).getIsoDocumentId().isEmpty())
                result = list.get(0).getSerie() + " - " + list.get(0).number;
            else
                result = list.get(0).getIsoDocumentId();
        }

        return result;
    }

    public String getSerieNumberOfSale(UUID documentId, String calculateOptions) throws ConnectionException {
        // Only these three columns are read, so calculateOptions comes from the caller and is set
        // before the number is formatted. An empty string means the sale was not found.
        DocumentHeader item = (DocumentHeader) getConnection().getEntity(" SELECT Serie, Number, IsoDocumentId FROM Sale WHERE SaleId = ?", reader -> {
		    DocumentHeader header = new DocumentHeader();
		    header.setSerie(reader.getString("Serie"));
		    header.number = reader.getInt("Number");
		    header.isoDocumentId = reader.getString("IsoDocumentId");
		    return header;
		}).withParameters(documentId.toString()).go();
        if (item != null) {
            item.setCalculateOptions(calculateOptions);
            // An empty ISO id falls back to the serie and formatted number.
            if (item.getIsoDocumentId().isEmpty())
                return item.getSerie() + " - " + item.getDocumentNumberAsString();
            else
                return item.getIsoDocumentId();
        } else return "";
    }

    //returns simplified lines for the stock process:
    //only product id, size, description, units and line numbers are retrieved.
    public List<DocumentLine> getLinesForStock(UUID saleId) throws ConnectionException {
        // Only LineType 0 rows are read. The query has no ORDER BY, so list order is whatever the
        // database returns.
        List<DocumentLine> lines = getConnection().query(
                "SELECT ProductId, ProductSizeId, Description, Units, ModifierParentLineNumber, LineNumber " +
                        "FROM SaleLine WHERE SaleId= ? AND LineType=0",
		    reader -> {
			    DocumentLine item = new DocumentLine();
			    item.lineNumber = reader.getInt("LineNumber");
			    item.productId = reader.getInt("ProductId");
			    item.productSizeId = reader.getInt("ProductSizeId");
			    item.setDescription(reader.getString("Description"));
			    item.setUnits(reader.getDouble("Units"));
				item.modifierParentLineNumber = reader.getInt("ModifierParentLineNumber");

			    return item;
			}).withParameters(saleId.toString()).go();

        //multiply the units of each modifier by the units of its parent line
        for (DocumentLine line : lines) {
            if (line.modifierParentLineNumber > 0) //it is a modifier
            {
                for (DocumentLine parentLine : lines) {
                    if (parentLine.lineNumber == line.modifierParentLineNumber) {
                        // Scales by the parent's units as they stand at this point in the loop.
                        line.setUnits(line.getUnits() * parentLine.getUnits());
                        break;
                    }
                }
            }
        }

        return lines;
    }

    /**
     * Lines come back ordered by line number, which the tax matching below relies on.
     */
    private DocumentLines getLines(UUID saleId, boolean showKitchenDescription, boolean showPrintedProducts) throws ConnectionException {
        List<DocumentLine> linesList = getConnection().query(
                "SELECT\n" +
                        "    L.SaleId, L.NumericLineId, L.LineNumber, L.InvoiceId, L.LineId, L.LineType, L.ProductId,\n" +
                        "    L.ProductSizeId, L.Units, L.Units1, L.Units2, L.Units3, L.Units4, L.ReturnedUnits,\n" +
                        "    L.IsGift, L.PriceListId, L.DefaultPrice, L.Price, L.SellerId, L.WarehouseId, L.WarehouseName,\n" +
                        "    L.Discount, L.DiscountReasonId, L.DiscountAmount, L.DiscountAmountWithTaxes, L.BaseAmount, L.TaxesAmount, L.NetAmount,\n" +
                        "    L.ServiceTypeId, L.IsMenu, L.IsKit, L.ModifierGroupId, L.ModifierLevel, L.ModifierType, L.ModifierParentLineNumber,\n" +
                        "    L.PortionId, L.AggregateDiscount, L.AggregateDiscountWithTaxes, L.AggregateAmount, L.AggregateAmountWithTaxes, L.OrderId,\n" +
                        "    L.OrderLineNumber, L.ReturnSaleId, L.ReturnSaleSerie, L.ReturnSaleNumber, L.ReturnLineNumber, L.LoyaltyCardId,\n" +
                        "    L.KitchenOrder, L.Description, L.ServiceId, L.PaymentMeanLineNumber, L.ParentSubTotalId,\n" +
                        "    L.AccountingBaseAmount, L.AccountingTaxesAmount, L.Reference,\n" +
                        "    P.Name, L.SizeName, DV.Name AS ColorName, SEL.Name AS SellerName, P.Duration, P.IsSoldByWeight, P.Reference,\n" +
                        "    L.MeasuringFormatId, L.MeasuringUnitId, L.Measure, L.ReferencePrice, L.IsHidden,\n" +
                        "    L.ProductSizeId2, L.MenuComponentTaxId, L.MenuProRatedPrice, L.MenuProRatedAmount,  P2.Name AS Name2,\n" +
                        "    L.MenuProRatedBase, L.MenuProRatedTaxes, L.MenuProRatedDiscount, L.MenuComponentTaxPercentage,\n" +
                        "    L.DeliveryPending, L.OfferId, L.OfferDiscountedAmount, L.IsDefaultProduct, L.ReturnReasonId, MU.Name AS MeasureInitials, L.IsDiscountByAmount,\n" +
                        "    L.IsBonus, L.DepositParentLineNumber, L.DestinationWarehouseId, L.AdvancePaymentId, L.UnitsAlreadyPrinted,\n" +
                        "    L.BaseAmountBeforePromo, L.DiscountBeforePromo, L.DiscountAmountBeforePromo, L.TaxesBeforePromo, L.NetAmountBeforePromo,\n" +
                        "    L.AdvancePaymentId IS NOT NULL AS IsFixed, DV1.Name AS DimVal1Name, L.ConsumptionId, L.DeliveryNoteId, L.DeliveryNoteLineNumber, L.ConsumableCategoryId,\n" +
                        "    L.CreationTime, L.FinalizationTime, L.TimeBillingType, L.ReadBarcode, L.CrossSellingId, L.UpSellingProductSizeId, L.DeliveryDate\n" +
                        " FROM SaleLine L\n" +
                        "    LEFT JOIN Product P ON (L.ProductId = P.ProductId)\n" +
                        "    LEFT JOIN ProductSize PS ON (L.ProductSizeId = PS.ProductSizeId)\n" +
                        "    LEFT JOIN MeasuringUnit MU ON (L.MeasuringUnitId = MU.MeasuringUnitId)\n" +
                        "    LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId)\n" +
                        "    LEFT JOIN DimensionValue DV1 ON (PS.DimensionValueId1 = DV1.DimensionValueId)\n" +
                        "    LEFT JOIN ProductSize PS2 ON (L.ProductSizeId2 = PS2.ProductSizeId)\n" +
                        "    LEFT JOIN Product P2 ON (PS2.ProductId = P2.ProductId)\n" +
                        "    LEFT JOIN Seller SEL ON (L.SellerId = SEL.SellerId)\n" +
                        " WHERE L.SaleId = ?\n" +
                        " ORDER BY L.LineNumber\n" +
                        "", SaleLineMapper.LOCAL_INSTANCE).withParameters(saleId).go();

        // Taxes are attached only for a full sale or when printed products are shown. The
        // order-ticket path (kitchen description, no printed products) and a kitchen print without
        // printed products get lines with no taxes.
        if (showPrintedProducts || !showKitchenDescription) {
            List<DocumentLineTax> allLinesTaxes = getDocumentLineTaxes(saleId);

            for (DocumentLine line : linesList) {
                // The early break assumes the tax list is ordered by line number, just as
                // linesList is by its ORDER BY. Once a tax belongs to a later line, no further tax
                // can match this one, so the scan stops.
                for (DocumentLineTax tax : allLinesTaxes) {
                    if (line.lineNumber == tax.lineNumber) {
                        tax.setNew(false);
                        tax.setModified(false);
                        // A line collects every tax with its number, so several taxes per line are
                        // kept.
                        line.getTaxes().add(tax);
                    } else if (tax.lineNumber > line.lineNumber) {
					break;
					}
                }
            }
        }

        //get the information of the lines with charge/discount
        for (DocumentLine line : linesList) {
            // Only these lines cost an extra query for their charge/discount row.
            if (line.modifierType == 5)
                line.chargeDiscountInfo = loadChargeDiscountInfo(line);
        }

        //build the line tree using the modifiers loaded above
        DocumentLines lines = buildLinesTree(linesList);

        //look for linked taxes
        for (DocumentLine line : linesList)
            daoTax.checkLinkedTaxes(line);

        // look for tags, promotions, serial numbers, barcode and destination warehouse
        for (DocumentLine line : lines) {
            line.setTags(this.getTags(saleId, line.lineNumber));
            // Promotions and serial numbers are read per line number of the sale.
            line.setLinePromotions(this.getLinePromotions(saleId, line.lineNumber));
            line.setLineSerialNumbers(this.getLineSerialNumbers(saleId, line.lineNumber));

            // Looked up by size id for every line, including those without a product.
            line.productBarcode = daoProduct.getBarCode(line.productSizeId);
            if (line.destinationWarehouseId != 0) {
                line.destinationWarehouseName = daoShopWarehouse.getShopWarehouseName(line.destinationWarehouseId);
            }
        }
        return lines;
    }

    /**
     * Reads the row for the line's own sale and line number; one query per call.
     */
    private DocumentLineChargeDiscount loadChargeDiscountInfo(DocumentLine line) throws ConnectionException {
        return (DocumentLineChargeDiscount) getConnection().getEntity(
                " SELECT * FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?",
		    reader -> {
			    DocumentLineChargeDiscount item = new DocumentLineChargeDiscount();
			    // Document id and line number come from the line, not the row, so the item is
			    // keyed to the line being loaded.
			    item.setDocumentId(line.getDocumentId());
			    item.lineNumber = line.lineNumber;

			    item.productSizeId = reader.getInt("ProductSizeId");
			    item.chargeDiscountTypeId = reader.getInt("ChargeDiscountTypeId");
			    item.chargeDiscountTaxApplyMethodId = reader.getInt("ChargeDiscountTaxApplyMethodId");
			    item.chargeDiscountAmountCalculationMethodId = reader.getInt("ChargeDiscountAmountCalculationMethodId");
			    item.baseAmount = reader.getBigDecimal("BaseAmount");
			    item.value = reader.getBigDecimal("Value");
			    item.amount = reader.getBigDecimal("Amount");
			    return item;
			}).withParameters(line.getDocumentId().toString(), line.lineNumber).go();
    }


    /**
     * Falls back to the stored description whenever no product translation exists for the
     * language.
     */
    public String getLineTranslation(DocumentLine line, int languageId, String variation1) throws ConnectionException {
        // MAX over the UNION collapses three partial rows into one, and COALESCE to '' lets MAX
        // keep the non-empty value. With no matching rows the aggregate still returns one row of
        // nulls, so the line description is returned. Measuring format 1 never contributes a size
        // name.
        return (String) getConnection().getEntity("SELECT max(ProductName) as ProductName, max(ProductName2) as ProductName2, max(ProductSizeName) as ProductSizeName FROM ( \n" +
                        " SELECT COALESCE(Name, '') AS ProductName,\n" +
                        "        '' AS ProductName2,\n" +
                        "        '' AS ProductSizeName\n" +
                        " FROM ProductTranslation \n" +
                        " WHERE ProductId = ? AND LanguageId = ? \n" +
                        " UNION \n" +
                        " SELECT '' AS ProductName,\n" +
                        "        COALESCE(PT2.Name, '') AS ProductName2,\n" +
                        "        '' AS ProductSizeName\n" +
                        " FROM ProductSize PS2 \n" +
                        " LEFT JOIN ProductTranslation PT2 ON PS2.ProductId = PT2.ProductId AND PT2.LanguageId = ?\n" +
                        " WHERE PS2.ProductSizeId = ? \n" +
                        " UNION \n" +
                        " SELECT '' AS ProductName,\n" +
                        "        '' AS ProductName2,\n" +
                        "        COALESCE(Name, '') AS ProductSizeName\n" +
                        " FROM MeasuringFormatTranslation \n" +
                        " WHERE MeasuringFormatId = ? AND LanguageId = ? AND MeasuringFormatId <> 1)",
                reader -> {
                    String productName = reader.getString("ProductName");
                    String productName2 = reader.getString("ProductName2");
                    String productSizeName = reader.getString("ProductSizeName");

                    // For example, productName "Menu", variation1 "L" and productName2 "Cola" give
                    // "Menu L Cola", or "Menu Cola" without a variation. variation1 must not be
                    // null, since isEmpty is called on it.
                    if (productName != null && !productName.isEmpty()) {
                        if (line.productSizeId2 > 0 && productName2 != null) {
                            if (!variation1.isEmpty())
                                return productName + " " + variation1 + " " + productName2;
                            else
                                return productName + " " + productName2;
                        }else if (!productSizeName.isEmpty())
                            return StringUtils.concat(productName, productSizeName);
                        else
                            return productName;
                    } else //no translations. return the description
                        return line.getDescription();

                }).withParameters(line.productId, languageId, languageId, line.productSizeId2, line.measuringFormatId, languageId).go();
    }


}
