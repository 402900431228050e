package icg.android.database.services.product;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.webservice.central.OfferData;
import icg.tpv.mappers.PriceMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads and writes the PriceList, Price and Offer rows. A price list may name an alternative
 * list, which prices what the list itself does not; with a retail license an alternative list
 * only counts while it is valid (inside its start and end dates).
 */
public class DaoPrices extends DaoBase {

    private static final String PRICE_COLUMNS = "PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n" +
            " OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n" +
            " OfferDiscount2, OfferId2, OfferType2, Buying2, Got2, TaxId ";

    private static final String P_PRICE_COLUMNS = "P.PriceListId, P.ProductId, P.ProductSizeId, P.Price, P.Discount, P.OfferStartDate, P.OfferEndDate, P.OfferPrice, \n" +
            " P.OfferDiscount, P.OfferId, P.OfferType, P.Buying, P.Got, P.OfferStartDate2, P.OfferEndDate2, P.OfferPrice2, \n" +
            " P.OfferDiscount2, P.OfferId2, P.OfferType2, P.Buying2, P.Got2, P.TaxId ";

    private static final String PRICE_LIST_SQL = "SELECT PL.PriceListId, PL.Name, PL.IsTaxIncluded, PL.AlternativePriceListId, PL.StartDate, PL.EndDate, \n" +
            " PL.Image, PL.BannerURL, APL.Name AS AlternativePriceListName \n" +
            " FROM PriceList PL \n" +
            " LEFT JOIN PriceList APL ON (APL.PriceListId = PL.AlternativePriceListId) \n";

    private boolean isRetailLicense = false;

    @Inject
    public DaoPrices() {
    }

    public void setRetailLicense(boolean retailLicense) {
        isRetailLicense = retailLicense;
    }

    //------------------------------------------------------------------
    // Price lists
    //------------------------------------------------------------------

    public PriceList getPriceList(int priceListId) throws ConnectionException {
        return getConnection().getEntity(PRICE_LIST_SQL + " WHERE PL.PriceListId = ?", this::readPriceList)
                .withParameters(priceListId).go();
    }

    /**
     * The price list with the lowest id, or null when there is none.
     */
    public PriceList getFirstPriceList() throws ConnectionException {
        return getConnection().getEntity(PRICE_LIST_SQL + " ORDER BY PL.PriceListId LIMIT 1", this::readPriceList).go();
    }

    public List<PriceList> getAllPriceList() throws ConnectionException {
        return getConnection().query(PRICE_LIST_SQL + " ORDER BY PL.Name", this::readPriceList).go();
    }

    public boolean existsPriceList(int priceListId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM PriceList WHERE PriceListId = ?", 0).withParameters(priceListId).go();
        return count != null && count.intValue() > 0;
    }

    public boolean isTaxIncluded(int priceListId) throws ConnectionException {
        Boolean taxIncluded = getConnection().getEntity("SELECT IsTaxIncluded FROM PriceList WHERE PriceListId = ?", rs -> rs.getBoolean("IsTaxIncluded"))
                .withParameters(priceListId).go();
        return taxIncluded != null && taxIncluded;
    }

    public void insertPriceList(PriceList priceList) throws ConnectionException {
        getConnection().execute("INSERT INTO PriceList (PriceListId, Name, IsTaxIncluded, AlternativePriceListId, StartDate, EndDate, Image, BannerURL) VALUES (?,?,?,?,?,?,?,?)")
                .withParameters(priceList.priceListId, priceList.getName(), priceList.isTaxIncluded, priceList.alternativePriceListId,
                        priceList.getStartDate(), priceList.getEndDate(), priceList.image, priceList.bannerURL).go();
    }

    public void updatePriceList(PriceList priceList) throws ConnectionException {
        getConnection().execute("UPDATE PriceList SET Name = ?, IsTaxIncluded = ?, AlternativePriceListId = ?, StartDate = ?, EndDate = ?, Image = ?, BannerURL = ? WHERE PriceListId = ?")
                .withParameters(priceList.getName(), priceList.isTaxIncluded, priceList.alternativePriceListId, priceList.getStartDate(),
                        priceList.getEndDate(), priceList.image, priceList.bannerURL, priceList.priceListId).go();
    }

    /**
     * Deletes the list and every price in it.
     */
    public void deletePriceList(int priceListId) throws ConnectionException {
        getConnection().execute("DELETE FROM Price WHERE PriceListId = ?").withParameters(priceListId).go();
        getConnection().execute("DELETE FROM PriceList WHERE PriceListId = ?").withParameters(priceListId).go();
    }

    /**
     * The alternative list of priceListId, or 0 when it has none. With a retail license an
     * alternative list that is not valid today counts as none, and so does a list that cannot be read.
     */
    public int getAlternativePriceList(int priceListId) {
        try {
            return readAlternativePriceList(priceListId);
        } catch (ConnectionException e) {
            return 0;
        }
    }

    private int readAlternativePriceList(int priceListId) throws ConnectionException {
        Number alternative = getConnection().getNumber("SELECT AlternativePriceListId FROM PriceList WHERE PriceListId = ?", 0)
                .withParameters(priceListId).go();
        int alternativeId = alternative == null ? 0 : alternative.intValue();
        if (alternativeId <= 0 || alternativeId == priceListId)
            return 0;

        if (isRetailLicense) {
            PriceList alternativeList = getPriceList(alternativeId);
            if (alternativeList == null || !alternativeList.isValid())
                return 0;
        }
        return alternativeId;
    }

    /**
     * Adds priceListId and then each alternative of the chain that follows it, each list once.
     */
    public void fillAlternativesPriceList(int priceListId, List<Integer> priceListIds) {
        int currentId = priceListId;
        while (currentId > 0 && !priceListIds.contains(currentId)) {
            priceListIds.add(currentId);
            currentId = getAlternativePriceList(currentId);
        }
    }

    /**
     * priceListId followed by the alternatives of its chain.
     */
    public List<Integer> getAllValidPriceListIds(int priceListId) throws ConnectionException {
        List<Integer> ids = new ArrayList<>();
        fillAlternativesPriceList(priceListId, ids);
        return ids;
    }

    //------------------------------------------------------------------
    // Prices
    //------------------------------------------------------------------

    /**
     * The price of a size in a list; when the list does not price it, the price from the first
     * list of its alternative chain that does. Null when none does.
     */
    public Price getPrice(int priceListId, int productSizeId) throws ConnectionException {
        return getPrice(priceListId, productSizeId, true);
    }

    /**
     * As getPrice, but the alternative lists are only searched when useAlternatives is set.
     */
    public Price getPrice(int priceListId, int productSizeId, boolean useAlternatives) throws ConnectionException {
        List<Integer> priceListIds = new ArrayList<>();
        if (useAlternatives)
            fillAlternativesPriceList(priceListId, priceListIds);
        else
            priceListIds.add(priceListId);

        for (int id : priceListIds) {
            Price price = getConnection().getEntity("SELECT " + PRICE_COLUMNS + " FROM Price WHERE PriceListId = ? AND ProductSizeId = ?", PriceMapper.INSTANCE)
                    .withParameters(id, productSizeId).go();
            if (price != null)
                return price;
        }
        return null;
    }

    /**
     * The price of a size on a date: the offer price when the date falls in the offer period,
     * the list price otherwise, and zero when the list does not price the size.
     */
    public BigDecimal getPriceForDate(int productSizeId, int priceListId, Date date) throws ConnectionException {
        Price price = getPrice(priceListId, productSizeId, false);
        if (price == null || price.getPrice() == null)
            return BigDecimal.ZERO;

        if (price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null
                && !date.before(price.getOfferStartDate()) && !date.after(price.getOfferEndDate()))
            return price.getOfferPrice();

        return price.getPrice();
    }

    public boolean existsPrice(int priceListId, int productId, int productSizeId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM Price WHERE PriceListId = ? AND ProductId = ? AND ProductSizeId = ?", 0)
                .withParameters(priceListId, productId, productSizeId).go();
        return count != null && count.intValue() > 0;
    }

    public List<Price> getPrices(int priceListId) throws ConnectionException {
        return getConnection().query("SELECT " + PRICE_COLUMNS + " FROM Price WHERE PriceListId = ?", PriceMapper.INSTANCE)
                .withParameters(priceListId).go();
    }

    /**
     * The prices of one size in every list.
     */
    public List<Price> getProductSizePrices(int productSizeId) throws ConnectionException {
        return getConnection().query("SELECT " + PRICE_COLUMNS + " FROM Price WHERE ProductSizeId = ? ORDER BY PriceListId", PriceMapper.INSTANCE)
                .withParameters(productSizeId).go();
    }

    /**
     * The prices of each size of a product in one list.
     */
    public List<Price> getProductPricesBySize(int productId, int priceListId) throws ConnectionException {
        return getConnection().query("SELECT " + PRICE_COLUMNS + " FROM Price WHERE ProductId = ? AND PriceListId = ? ORDER BY ProductSizeId", PriceMapper.INSTANCE)
                .withParameters(productId, priceListId).go();
    }

    /**
     * The prices in one list of the products of a family.
     */
    public List<Price> getProductPricesByFamily(int familyId, int priceListId) throws ConnectionException {
        return getConnection().query("SELECT " + P_PRICE_COLUMNS + " FROM Price P \n" +
                " INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n" +
                " WHERE FP.FamilyId = ? AND P.PriceListId = ?", PriceMapper.INSTANCE)
                .withParameters(familyId, priceListId).go();
    }

    /**
     * The prices in one list of the given products; with onlySoldSizes, only those of the sizes
     * that are sold.
     */
    public List<Price> getProductPricesByFamily(List<Product> products, int priceListId, boolean onlySoldSizes) throws ConnectionException {
        List<Price> prices = new ArrayList<>();
        if (products == null || products.isEmpty())
            return prices;

        StringBuilder placeholders = new StringBuilder();
        List<Object> parameters = new ArrayList<>();
        parameters.add(priceListId);
        for (Product product : products) {
            placeholders.append(placeholders.length() == 0 ? "?" : ",?");
            parameters.add(product.productId);
        }

        String sql = "SELECT " + P_PRICE_COLUMNS + " FROM Price P \n" +
                (onlySoldSizes ? " INNER JOIN ProductSize PS ON (PS.ProductSizeId = P.ProductSizeId AND PS.IsSold = 1) \n" : "") +
                " WHERE P.PriceListId = ? AND P.ProductId IN (" + placeholders + ")";
        return getConnection().query(sql, PriceMapper.INSTANCE).withParameters(parameters.toArray()).go();
    }

    public void insertPrice(Price price) throws ConnectionException {
        getConnection().execute("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price, Discount, OfferPrice, OfferStartDate, OfferEndDate) VALUES (?,?,?,?,?,?,?,?)")
                .withParameters(price.priceListId, price.productId, price.productSizeId, price.getPrice(), price.getDiscount(),
                        price.getOfferPrice(), price.getOfferStartDate(), price.getOfferEndDate()).go();
    }

    public void updatePrice(Price price) throws ConnectionException {
        getConnection().execute("UPDATE Price SET Price = ?, Discount = ?, OfferPrice = ?, OfferStartDate = ?, OfferEndDate = ? WHERE PriceListId = ? AND ProductId = ? AND ProductSizeId = ?")
                .withParameters(price.getPrice(), price.getDiscount(), price.getOfferPrice(), price.getOfferStartDate(), price.getOfferEndDate(),
                        price.priceListId, price.productId, price.productSizeId).go();
    }

    /**
     * Updates the price and discount and leaves the offer as it is.
     */
    public void updatePriceWithoutOffer(Price price) throws ConnectionException {
        getConnection().execute("UPDATE Price SET Price = ?, Discount = ? WHERE PriceListId = ? AND ProductId = ? AND ProductSizeId = ?")
                .withParameters(price.getPrice(), price.getDiscount(), price.priceListId, price.productId, price.productSizeId).go();
    }

    public void deletePriceFromPriceList(int priceListId, int productId) throws ConnectionException {
        getConnection().execute("DELETE FROM Price WHERE PriceListId = ? AND ProductId = ?").withParameters(priceListId, productId).go();
    }

    public void deletePricesFromPriceList(int priceListId, List<Integer> productIds) throws ConnectionException {
        for (Integer productId : productIds)
            deletePriceFromPriceList(priceListId, productId);
    }

    //------------------------------------------------------------------
    // Offers
    //------------------------------------------------------------------

    /**
     * The offer, or null when it is not known or cannot be read.
     */
    public OfferData getOfferById(int offerId) {
        try {
            return getConnection().getEntity("SELECT Name FROM Offer WHERE OfferId = ?", rs -> {
                OfferData offer = new OfferData();
                offer.name = rs.getString("Name");
                return offer;
            }).withParameters(offerId).go();
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * True when some offer is redeemed with this coupon code; false when it cannot be read.
     */
    public boolean existOfferCoupon(String coupon) {
        try {
            Number count = getConnection().getNumber("SELECT COUNT(*) FROM Offer WHERE Coupon = ?", 0).withParameters(coupon).go();
            return count != null && count.intValue() > 0;
        } catch (ConnectionException e) {
            return false;
        }
    }

    /**
     * True when some offer needs a coupon; false when it cannot be read.
     */
    public boolean existOffersWithCoupon() {
        try {
            Number count = getConnection().getNumber("SELECT COUNT(*) FROM Offer WHERE Coupon IS NOT NULL AND Coupon <> ''", 0).go();
            return count != null && count.intValue() > 0;
        } catch (ConnectionException e) {
            DatabaseConnection.logDatabaseError(e, "existOffersWithCoupon", "");
            return false;
        }
    }

    private PriceList readPriceList(ResultSet rs) throws SQLException {
        PriceList priceList = new PriceList();
        priceList.priceListId = rs.getInt("PriceListId");
        priceList.setName(rs.getString("Name"));
        priceList.isTaxIncluded = rs.getBoolean("IsTaxIncluded");
        priceList.alternativePriceListId = rs.getInt("AlternativePriceListId");
        priceList.alternativePriceListName = rs.getString("AlternativePriceListName");
        priceList.setStartDate(rs.getTimestamp("StartDate"));
        priceList.setEndDate(rs.getTimestamp("EndDate"));
        priceList.image = rs.getBytes("Image");
        priceList.bannerURL = rs.getString("BannerURL");
        return priceList;
    }
}
