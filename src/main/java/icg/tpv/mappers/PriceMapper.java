/*
 * Maps one price row into a Price, covering the base price and discount, two offer slots each with
 * dates, price, discount, id and buying and got counts, and the tax id.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Price;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a Price row: the price and discount of a size in a price list and its two offers.
 */
public class PriceMapper implements RecordMapper<Price> {

    public static final PriceMapper INSTANCE = new PriceMapper();

    @Override
    public Price map(ResultSet rs) throws SQLException {
        Price item = new Price();
        item.priceListId = rs.getInt("PriceListId");
        item.productId = rs.getInt("ProductId");
        item.productSizeId = rs.getInt("ProductSizeId");
        item.setPrice(rs.getBigDecimal("Price"));
        item.setDiscount(rs.getBigDecimal("Discount"));
        // Dates, prices and discounts go through setters, so NULL timestamps and amounts reach
        // them as null, while NULL ids and counts become 0.
        item.setOfferStartDate(rs.getTimestamp("OfferStartDate"));
        item.setOfferEndDate(rs.getTimestamp("OfferEndDate"));
        item.setOfferPrice(rs.getBigDecimal("OfferPrice"));
        item.setOfferDiscount(rs.getBigDecimal("OfferDiscount"));
        item.offerId = rs.getInt("OfferId");
        // Only the first offer has an OfferType column; none is read for the second slot.
        item.offerType = rs.getInt("OfferType");
        item.buying = rs.getInt("Buying");
        item.got = rs.getInt("Got");
        item.setOfferStartDate2(rs.getTimestamp("OfferStartDate2"));
        item.setOfferEndDate2(rs.getTimestamp("OfferEndDate2"));
        item.setOfferPrice2(rs.getBigDecimal("OfferPrice2"));
        item.setOfferDiscount2(rs.getBigDecimal("OfferDiscount2"));
        item.offerId2 = rs.getInt("OfferId2");
        item.buying2 = rs.getInt("Buying2");
        item.got2 = rs.getInt("Got2");
        item.taxId = rs.getInt("TaxId");
        return item;
    }
}
