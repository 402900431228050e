package icg.android.database.services.sale;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.mappers.SaleHeaderMapper;
import java.util.List;
import java.util.UUID;

/**
 * Data access for a sale's child tables. Every row is keyed by the sale UUID in its string form,
 * and each save method first deletes the sale's rows and then re-inserts them, so a save replaces
 * the stored set instead of merging into it.
 */
public class DaoSale extends DaoBase {

    /**
     * The documentId parameter only scopes the delete. Inserted rows take each offer's own
     * getDocumentId(), so offers are expected to belong to the sale being saved.
     */
    private void saveDocumentOffers(UUID documentId, List<DocumentOffer> documentOffers) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleOffer WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        if (!documentOffers.isEmpty()) {
            String sqlBase = "INSERT INTO SaleOffer\n" +
                    "(SaleId, OfferId, OfferName, Units, DiscountedAmount ) \n" +
                    "VALUES ( ?,?,?,?,? )";

            for (DocumentOffer documentOffer : documentOffers) {
                // Offers with an id of zero or below are not stored and will not come back on a
                // later read.
                if (documentOffer.offerId > 0) {
                    getConnection().execute(sqlBase)
                            .withParameters(documentOffer.getDocumentId().toString(),
                                    documentOffer.offerId,
                                    documentOffer.offerName,
                                    documentOffer.units,
                                    documentOffer.discountedAmount)
                            .go();
                }
            }
        }
    }

    private void saveDocumentCoupons(UUID documentId, List<DocumentCoupon> coupons) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleCoupon WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        // EndDate is bound as given and read back with getDate in getCoupons.
        String sqlBase = "INSERT INTO SaleCoupon (SaleId, LineNumber, Ean, TextToPrint, EndDate, Observations1, Observations2, Observations3 ) \n" +
                "VALUES ( ?,?,?,?,?,?,?,? )";

        // LineNumber is the 0-based list position: the third coupon is stored with 2.
        for (int lineNumber = 0; lineNumber < coupons.size(); lineNumber++) {
			DocumentCoupon coupon = coupons.get(lineNumber);

            getConnection().execute(sqlBase)
					.withParameters(documentId.toString(),
							lineNumber,
							coupon.getEan(),
							coupon.getTextToPrint(),
							coupon.getEndDate(),
							coupon.getObservations1(),
							coupon.getObservations2(),
							coupon.getObservations3())
					.go();
		}
    }

    private void saveDocumentUsedCoupons(UUID documentId, List<CuponUsado> usedCoupons) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleUsedCoupon WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        String sqlBase = "INSERT INTO SaleUsedCoupon (SaleId, Id, Coupon ) \n" +
                "VALUES ( ?,?,? )";

        for (int lineNumber = 0; lineNumber < usedCoupons.size(); lineNumber++) {
			CuponUsado couponUsado = usedCoupons.get(lineNumber);
			// Used coupons with a null code are skipped, so the stored count can be lower than the
			// list size.
			if (couponUsado.getCupon() != null)
				getConnection().execute(sqlBase)
						.withParameters(documentId.toString(),
								couponUsado.getId(),
								couponUsado.getCupon())
						.go();
		}
    }

    private void saveMixMatchUsedCoupons(UUID documentId, List<String> usedCoupons) throws ConnectionException {
        // This clears the same SaleUsedCoupon rows that saveDocumentUsedCoupons writes. If both
        // run for one sale, only the rows from the later call remain.
        getConnection().delete("SaleUsedCoupon", "SaleId = ?", documentId);

        for (int lineNumber = 0; lineNumber < usedCoupons.size(); lineNumber++) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", documentId.toString());
            // Id is the 0-based list position here, while saveDocumentUsedCoupons stores each
            // coupon's own id in the same column.
            values.put("Id", lineNumber);
            values.put("Coupon", usedCoupons.get(lineNumber));
            getConnection().insert("SaleUsedCoupon", values);
        }
    }

    private void saveMixMatchCoupons(UUID documentId, List<DocumentMixMatchCoupon> mixMatchCoupons) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleMixMatchCoupon WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        String sqlBase = "INSERT INTO SaleMixMatchCoupon (SaleId, LineNumber, Coupon, MixMatchId, StartDate, EndDate, Amount, CustomerId, CouponText ) \n" +
                "VALUES ( ?,?,?,? ,?,?,?,?,? )";

        // LineNumber is the 0-based list position, and it is not read back by getMixMatchCoupons.
        for (int lineNumber = 0; lineNumber < mixMatchCoupons.size(); lineNumber++) {
            DocumentMixMatchCoupon coupon = mixMatchCoupons.get(lineNumber);

            getConnection().execute(sqlBase)
                    .withParameters(documentId.toString(),
                            lineNumber,
                            coupon.getCoupon(),
                            coupon.getMixMatchId(),
                            coupon.getStartDate(),
                            coupon.getEndDate(),
                            coupon.getAmount(),
                            coupon.getCustomerId(),
                            coupon.getCouponText())
                    .go();
        }
    }

    /**
     * LineNumber is not selected and no order is given, so coupons are returned in whatever order
     * the database yields.
     */
    private List<DocumentCoupon> getCoupons(UUID documentId) throws ConnectionException {
        String sql = "SELECT  Ean, TextToPrint, EndDate, Observations1, Observations2, Observations3 FROM SaleCoupon WHERE SaleId = ?";

        return getConnection().query(sql, resultSet -> {
            DocumentCoupon item = new DocumentCoupon();

			item.setEan(resultSet.getString("Ean"));
			item.setTextToPrint(resultSet.getString("TextToPrint"));
			item.setEndDate(resultSet.getDate("EndDate"));
			item.setObservations1(resultSet.getString("Observations1"));
			item.setObservations2(resultSet.getString("Observations2"));
			item.setObservations3(resultSet.getString("Observations3"));
			return item;
        })
                .withParameters(documentId.toString())
                .go();
    }

    private List<CuponUsado> getCuponesUsados(UUID documentId) throws ConnectionException {
        String sql = "SELECT  Id, Coupon FROM SaleUsedCoupon WHERE SaleId = ?";

        return getConnection().query(sql, resultSet -> {
            CuponUsado item = new CuponUsado();

			// Id is read as a long, while saveMixMatchUsedCoupons writes an int index into the
			// same column.
			item.setId(resultSet.getLong("Id"));
			item.setCupon(resultSet.getString("Coupon"));
			return item;
        })
                .withParameters(documentId.toString())
                .go();
    }

    /**
     * This reads the shared SaleUsedCoupon table, so it returns codes from either writer.
     */
    private List<String> getMixMatchUsedCoupons(UUID documentId) throws ConnectionException {
        String sql = "SELECT Coupon FROM SaleUsedCoupon WHERE SaleId = ?";

        return getConnection().query(sql, resultSet -> resultSet.getString("Coupon"))
                .withParameters(documentId.toString())
                .go();
    }

    private List<DocumentMixMatchCoupon> getMixMatchCoupons(UUID documentId) throws ConnectionException {
        // No ORDER BY is given, so callers must not rely on the stored LineNumber order.
        String sql = "SELECT Coupon , MixMatchId , StartDate, EndDate, Amount, CustomerId, CouponText  FROM SaleMixMatchCoupon WHERE SaleId= ?";

        return getConnection().query(sql, resultSet -> {
            DocumentMixMatchCoupon item = new DocumentMixMatchCoupon();

            item.setCoupon(resultSet.getString("Coupon"));
            item.setMixMatchId(resultSet.getLong("MixMatchId"));
            item.setStartDate(resultSet.getDate("StartDate"));
            item.setEndDate(resultSet.getDate("EndDate"));
            item.setAmount(resultSet.getBigDecimal("Amount"));
            item.setCustomerId(resultSet.getInt("CustomerId"));
            item.setCouponText(resultSet.getString("CouponText"));
            return item;
        })
                .withParameters(documentId.toString())
                .go();
    }

    /**
     * Only SalePromotion is cleared here. SaleLinePromotion rows are left in place.
     */
    private void deleteDocumentPromotions(UUID saleId) throws ConnectionException {
        getConnection().delete("SalePromotion","SaleId = ?", saleId.toString());
    }

    private void saveDocumentPromotions(UUID saleId, List<DocumentPromotion> promotions) throws ConnectionException {
        deleteDocumentPromotions(saleId);

        for (DocumentPromotion promotion : promotions) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId.toString());
            values.put("PromotionId", promotion.getPromotionId());
            values.put("TextToPrint", promotion.getTextToPrint());
            values.put("Amount", promotion.getAmount());
            values.put("AmountWithTaxes", promotion.getAmountWithTaxes());
            values.put("MixMatchActionTypeId", promotion.getMixMatchActionTypeId());

            getConnection().insert("SalePromotion", values);
        }
    }

	/**
	 * The delete and all inserts go through one connection obtained once.
	 */
	private void saveLoyaltyCards(Document document) throws ConnectionException {
		DatabaseConnection db = getConnection();

		deleteSaleLoyaltyCards(db, document.getHeader().getDocumentId());

		for (LoyaltyCard card : document.getLoyaltyCards()){
			insertSaleLoyaltyCard(db, document.getHeader().getDocumentId(), card);
		}
	}

	private void deleteSaleLoyaltyCards(DatabaseConnection db, UUID documentId) throws ConnectionException {
		db.execute("DELETE FROM SaleLoyaltyCard WHERE SaleId = ?")
				.withParameters(documentId.toString())
				.go();
	}

	private void insertSaleLoyaltyCard(DatabaseConnection db, UUID documentId, LoyaltyCard card) throws ConnectionException {
		// Cards without alias are stored under their numeric id
		String cardAlias = card.getAlias().isEmpty()? String.valueOf(card.getLoyaltyCardId()):card.getAlias();

		db.execute("INSERT INTO SaleLoyaltyCard  ( SaleId, CardAlias, CardTypeId, CardTypeName, CustomerId, CardHolder, PriceListId, ExpirationDate ) "
				+ " VALUES ( ?,?,?, ?,?,?,?,? ) ")
				.withParameters(documentId.toString(), cardAlias, card.getLoyaltyCardTypeId(), card.getLoyaltyCardTypeName(), card.getCustomerId(), card.getCardHolder(), card.getPriceListId(), card.getExpirationDate())
				.go();

		// A card with no promo codes writes only its SaleLoyaltyCard row.
		if(!card.getPromoCodes().isEmpty())
			for(LoyaltyCardPromoCode loyaltyCardPromoCode: card.getPromoCodes()){
				// Promo codes are stored per (sale, alias). Two cards in one sale with the same
				// alias would share their codes on read.
				db.execute("INSERT INTO SaleLoyaltyCardPromoCode ( SaleId, CardAlias, PromoCode ) "
						+ " VALUES ( ?, ?, ? )")
						.withParameters(documentId.toString(), cardAlias, loyaltyCardPromoCode.promoCode)
						.go();
			}

	}

    private List<DocumentPromotion> getDocumentPromotions(UUID saleId) throws ConnectionException {
        // Promotions are returned sorted by PromotionId, not in insertion order.
        String sql = "SELECT PromotionId, TextToPrint, Amount, AmountWithTaxes, MixMatchActionTypeId FROM SalePromotion WHERE SaleId = ? ORDER BY PromotionId";

        return getConnection().query(sql, resultSet -> {
            DocumentPromotion item = new DocumentPromotion();

            item.setPromotionId(resultSet.getInt("PromotionId"));
            item.setTextToPrint(resultSet.getString("TextToPrint"));
			item.setAmount(resultSet.getDouble("Amount"));
			item.setAmountWithTaxes(resultSet.getDouble("AmountWithTaxes"));
            item.setMixMatchActionTypeId(resultSet.getInt("MixMatchActionTypeId"));
            return item;
        })
                .withParameters(saleId.toString())
                .go();
    }

	/**
	 * Loads the sale's cards and then its promo codes with two queries on the same connection,
	 * joining them in memory.
	 */
	public List<LoyaltyCard> getLoyaltyCards(UUID saleId) throws ConnectionException {
		DatabaseConnection db = getConnection();

		List<LoyaltyCard> result = db.query(" SELECT CardAlias, CardTypeId, CardTypeName, CustomerId, CardHolder, PriceListId, ExpirationDate FROM SaleLoyaltyCard "
												+ " WHERE SaleId = ? ",
										resultSet -> {
												LoyaltyCard loyaltyCard = new LoyaltyCard();

												loyaltyCard.setAlias(resultSet.getString("CardAlias"));
												loyaltyCard.setLoyaltyCardTypeId(resultSet.getInt("CardTypeId"));
												loyaltyCard.setLoyaltyCardTypeName(resultSet.getString("CardTypeName"));
												loyaltyCard.setCustomerId(resultSet.getInt("CustomerId"));
												loyaltyCard.setPriceListId(resultSet.getInt("PriceListId"));
												loyaltyCard.setExpirationDate(resultSet.getDate("ExpirationDate"));
												return loyaltyCard;
											})
									.withParameters(saleId.toString())
									.go();

		List<LoyaltyCardPromoCode> promoCodes  = db.query("SELECT CardAlias, PromoCode FROM SaleLoyaltyCardPromoCode WHERE SaleId = ? ",
				resultSet ->{
							LoyaltyCardPromoCode promoCode = new LoyaltyCardPromoCode();
							promoCode.cardAlias = resultSet.getString("CardAlias");
							promoCode.promoCode = resultSet.getString("PromoCode");

							return promoCode;
				})
				.withParameters(saleId.toString())
				.go();

		// Codes are attached to cards by string equality of alias. A code goes to every card with
		// that alias, and a code whose alias matches no card is dropped.
		for(LoyaltyCardPromoCode loyaltyCardPromoCode : promoCodes)
			for(LoyaltyCard loyaltyCard: result)
				if(loyaltyCard.getAlias().equals(loyaltyCardPromoCode.cardAlias))
					loyaltyCard.getPromoCodes().add(loyaltyCardPromoCode);

		return result;
	}

	/**
	 * Clears both header and line promotions for the sale. deleteDocumentPromotions clears only
	 * the header table.
	 */
	private void deleteSalePromotions(UUID saleId) throws ConnectionException {
        getConnection().delete("SalePromotion","SaleId = ?", saleId.toString());
        getConnection().delete("SaleLinePromotion","SaleId = ?", saleId.toString());
    }

    private void insertSaleLinePromotion(UUID saleId, int lineNumber, DocumentLinePromotion linePromotion) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", saleId.toString());
        values.put("LineNumber", lineNumber);
        values.put("PromotionId", linePromotion.getPromotionId());
        values.put("TextToPrint", linePromotion.getTextToPrint());
        values.put("Discount", linePromotion.getDiscount());
        values.put("Amount", linePromotion.getAmount());
        values.put("AmountWithTaxes", linePromotion.getAmountWithTaxes());
        values.put("DiscountAmount", linePromotion.getDiscountAmount());
        values.put("DiscountAmountWithTaxes", linePromotion.getDiscountAmountWithTaxes());
        values.put("AmountCardBalance", linePromotion.getAmountCardBalance());
        values.put("PointsCardBalance", linePromotion.getPointsCardBalance());

        getConnection().insert("SaleLinePromotion", values);
        // The entity is marked persisted only after the insert returns. If the insert throws, the
        // flag stays set.
        linePromotion.setNew(false);
    }

    private List<DocumentLinePromotion> getLinePromotions(UUID saleId, int lineNumber) throws ConnectionException {
        // SELECT * is safe to extend because the mapper reads columns by name.
        String sql = "SELECT * FROM SaleLinePromotion WHERE SaleId = ? AND LineNumber = ?";

        return getConnection().query(sql, resultSet -> {
            DocumentLinePromotion item = new DocumentLinePromotion();

            item.setPromotionId(resultSet.getInt("PromotionId"));
            item.setTextToPrint(resultSet.getString("TextToPrint"));
			item.setDiscount(resultSet.getDouble("Discount"));
			item.setAmount(resultSet.getDouble("Amount"));
			item.setAmountWithTaxes(resultSet.getDouble("AmountWithTaxes"));
			item.setDiscountAmount(resultSet.getDouble("DiscountAmount"));
			item.setDiscountAmountWithTaxes(resultSet.getDouble("DiscountAmountWithTaxes"));
			item.setAmountCardBalance(resultSet.getDouble("AmountCardBalance"));
            item.setPointsCardBalance(resultSet.getDouble("PointsCardBalance"));
            return item;
        })
                .withParameters(saleId.toString(), lineNumber)
                .go();
    }

    private void deleteSaleSerialNumbers(UUID saleId) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleSerialNumber WHERE SaleId=?")
                .withParameters(saleId.toString())
                .go();
    }

    private void insertSaleLineSerialNumber(UUID saleId, int lineNumber, DocumentLineSerialNumber serialNumber, int serialNumberId) throws ConnectionException {
        // A serial number already stored for (sale, line, SerialLineNumber) is neither overwritten
        // nor marked persisted. Only new keys are inserted.
        if (!existsSaleSerialNumber(saleId, lineNumber, serialNumberId)) {
            String sql = " INSERT INTO SaleSerialNumber (SaleId, LineNumber, SerialLineNumber, SerialNumber, Batch, ExpirationDate, Position, Units) "
                        + " VALUES (?,?,?,?,?,?,?,?) ";

            getConnection().execute(sql)
                    .withParameters(saleId.toString(), lineNumber, serialNumberId, serialNumber.getSerialNumber(), serialNumber.getBatchNumber(),
                                    serialNumber.getExpirationDate(), serialNumber.position, serialNumber.units)
                    .go();
            serialNumber.setNew(false);
        }
    }

    private boolean existsSaleSerialNumber(UUID saleId, int lineNumber, int serialNumberId) throws ConnectionException {
        String sql = " SELECT COUNT(*) FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=? AND SerialLineNumber=?";

        Number result = getConnection().getNumber(sql, 0).withParameters(saleId.toString(), lineNumber, serialNumberId).go();

        // Any count above zero counts as existing, so duplicate keys still read as present.
        return result.intValue() > 0;
    }

    private List<DocumentLineSerialNumber> getLineSerialNumbers(UUID saleId, int lineNumber) throws ConnectionException {
        // Rows come back in Position order, which need not match SerialLineNumber order.
        String sql = " SELECT * FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=? ORDER BY Position ";

        return getConnection().query(sql, resultSet -> {
			DocumentLineSerialNumber item = new DocumentLineSerialNumber();
			// SaleId is stored as text, so UUID.fromString throws if the column holds a malformed
			// value.
			item.saleId = UUID.fromString(resultSet.getString("SaleId"));
			item.lineNumber = resultSet.getInt("LineNumber");
			item.serialNumberId = resultSet.getInt("SerialLineNumber");

			item.setSerialNumber(resultSet.getString("SerialNumber"));
			item.setBatchNumber(resultSet.getString("Batch"));
			item.setExpirationDate(resultSet.getDate("ExpirationDate"));
            item.position = resultSet.getInt("Position");
            item.units = resultSet.getDouble("Units");
            return item;
        })
                .withParameters(saleId.toString(), lineNumber)
                .go();
    }

	/**
	 * Returns only open sales of the given room, newest first by Date then Time. Splits sharing a
	 * date and time are listed by ascending SplitNumber.
	 */
	public List<DocumentHeader> getHeaders(int roomId) throws ConnectionException {
		// DocumentKind is a constant 0 column, so every header from this query gets kind 0. The
		// selected columns must cover what SaleHeaderMapper reads.
		String sql = "SELECT SaleId, NumericSaleId, DocumentTypeId, 0 AS DocumentKind, Alias , ShopId, PosId, Serie,  Number, ServiceNumber, Z, StartDate,Date, RealDate, Time, CustomerId, CashierId,  CurrencyId, ExchangeRate, IsTaxIncluded, IsSubTotalized, PrintCount, AreaId, Locator, TaxesAmount,NetAmount, DiscountPercentage, DiscountByAmount, DiscountType, DiscountReasonId, ServiceChargePercentage, ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, ServiceTypeId, SplitId, SplitNumber,"
				+ "ResolutionNumber, ResolutionDate, CalculateOptions, ApplyDiscountAfterTaxes, CustomerPayDiscountTaxes,"
				+ "CoverCount, SourceSaleId, IsSynchronized, ControlCode, BlockToPrint, TicketToPrint, IsoDocumentId, PosSerialNumber, LoyaltyCardNumber, CardId, TaxExemption, \n"
				+ "TotalHeaderDiscount, TotalHeaderDiscountWithTaxes, TotalLinesDiscount, TotalLinesDiscountWithTaxes, IsModifiedOffLine, OffLineEditPosId, OffLineEditSellerId, OffLineEditTime, OffLineExitTime, DeliveryStateId, DeliveryAddressId, DeliveryDate, OfferCoupon, FixedPaymentMeanId, FixedPaymentMeanAmount, SentOrders, Observations, IsPriceListFixesByAPI, ModifyAfterImport, OriginPosId, TakeOrderDate, MinAmount, MaxAmount, IsRoomCharge, HubSaleStateId, DeliveryShopId, OriginalSaleId, ShiftId, WarehouseId, WarehouseName"
				+ " FROM Sale WHERE \n IsClosed = false AND RoomId = ? \n ORDER BY Date DESC, Time DESC, SplitNumber ASC";

		return getConnection().query(sql, SaleHeaderMapper.INSTANCE)
				.withParameters(roomId)
				.go();
	}

}
