/*
 * Holds a loyalty card as exchanged in XML: its holder and customer, balance, points, currency,
 * card type, price list, payment mean, promo codes, hospitality promotion data and status flags.
 * Most members are plain getters and setters over Simple-annotated fields. A few derive answers
 * from the card's LoyaltyCardType: which products can be redeemed for points, how many of their
 * units are selected, and whether balance or credit is left. The expiration date travels as a
 * coded string; prepare fills it before a write, release clears it afterwards, and commit turns it
 * back into a Date after a read.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class LoyaltyCard extends BaseEntity {

	@Element(required=false)
	private String alias;

	@Element(required=false)
	private BigDecimal amountToAddToBalance;

	@Element(required=false)
	private BigDecimal balance;

	@Element(required=false)
	private String blockToPrint;

	@Element(required=false)
	private String cardHolder;

	@Element(required=false)
	private Currency currency;

	@Element(required=false)
	private int currencyId;

	@Element(required=false)
	private Customer customer;

	@Element(required=false)
	private String customerEmail;

	@Element(required=false)
	private int customerId;

	@Element(required=false)
	private String customerName;

	@Element(required=false)
	private double discountPercentage;

	@Element(required=false)
	private double documentExchangeRate;

	/**
	 * The expiration date is serialized only through this string. expirationDate itself has no
	 * annotation and is rebuilt from the string by commit.
	 */
	@Element(required=false)
	private String codedExpirationDate;
	private Date expirationDate;

	@Element(required=false)
	private BigDecimal hospitalityDiscountAmount;

	@Element(required=false)
	private int hospitalityDiscountReasonId;

	@Element(required=false)
	private BigDecimal hospitalityProductDiscount;

	@Element(required=false)
	private int hospitalityProductId;

	@Element(required=false)
	private String hospitalityProductName;

	@Element(required=false)
	private int hospitalityPromotionId;

	@Element(required=false)
	private int hospitalityPromotionType;

	@Element(required=false)
	private int loyaltyCardId;

	@Element(required=false)
	private LoyaltyCardType loyaltyCardType;

	@Element(required=false)
	private int loyaltyCardTypeId;

	@Element(required=false)
	private String loyaltyCardTypeName;

	@Element(required=false)
	private int paymentMeanId;

	@Element(required=false)
	private String paymentMeanName;

	@Element(required=false)
	private BigDecimal points;

	@Element(required=false)
	private int priceListId;

	/**
	 * Each promo code is written as a loyaltyCardPromoCode element directly under the card, with
	 * no wrapping list element. The list starts empty, so getPromoCodes gives a list before any is
	 * set.
	 */
	@ElementList(required=false, inline=true, entry="loyaltyCardPromoCode")
	private List<LoyaltyCardPromoCode> promoCodes = new ArrayList<>();

	@Element(required=false)
	private boolean isCustomerDiscontinued;

	@Element(required=false)
	private boolean isExpired;

	@Element(required=false)
	private boolean isValid;

	@Element(required=false)
	private String collective;

	@Element(required=false)
	private boolean existsPriceList;

	@Element(required=false)
	private boolean isDelivered;

	@Element(required=false)
	private boolean isEnabled;

	@Element(required=false)
	private String priceListName;

	public LoyaltyCard() {
	}

	/**
	 * Clears the units selected of the products the card gives for points.
	 */
	public void clearSelectedUnits() {
		// Zeroes each product's selection by adding the negative of its current units; for
		// example, 3 selected gives addSelectedUnits(-3) and leaves 0. Products that need no
		// points are left alone, because only the filtered list is walked.
		for (LoyaltyCardTypePoints points : getLoyaltyCardTypePointsWithPointsToRedeem())
			points.addSelectedUnits(-points.getSelectedUnits());
	}

	public String getAlias() {
		return alias;
	}

	public BigDecimal getAmountToAddToBalance() {
		// Amounts that may be missing from the XML come back as zero, so callers can compare or
		// add them without a null check. getBalance and getPoints do the same.
		return amountToAddToBalance == null ? BigDecimal.ZERO : amountToAddToBalance;
	}

	public BigDecimal getBalance() {
		return balance == null ? BigDecimal.ZERO : balance;
	}

	public String getBlockToPrint() {
		return blockToPrint;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public Currency getCurrency() {
		return currency;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public int getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public double getDiscountPercentage() {
		return discountPercentage;
	}

	public double getDocumentExchangeRate() {
		return documentExchangeRate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public BigDecimal getHospitalityDiscountAmount() {
		// Unlike balance, points and the amount to add, this value is returned as stored and may
		// be null.
		return hospitalityDiscountAmount;
	}

	public int getHospitalityDiscountReasonId() {
		return hospitalityDiscountReasonId;
	}

	public BigDecimal getHospitalityProductDiscount() {
		return hospitalityProductDiscount;
	}

	public int getHospitalityProductId() {
		return hospitalityProductId;
	}

	public String getHospitalityProductName() {
		return hospitalityProductName;
	}

	public int getHospitalityPromotionId() {
		return hospitalityPromotionId;
	}

	public int getHospitalityPromotionType() {
		return hospitalityPromotionType;
	}

	public int getLoyaltyCardId() {
		return loyaltyCardId;
	}

	public LoyaltyCardType getLoyaltyCardType() {
		return loyaltyCardType;
	}

	public int getLoyaltyCardTypeId() {
		return loyaltyCardTypeId;
	}

	public String getLoyaltyCardTypeName() {
		return loyaltyCardTypeName;
	}

	/**
	 * The products the card's type gives for points.
	 */
	public List<LoyaltyCardTypePoints> getLoyaltyCardTypePointsWithPointsToRedeem() {
		// Builds a new list on each call, keeping only products whose pointsToRedeem is above
		// zero. With no card type the list is empty, so the methods that walk it then do nothing,
		// return 0 or return false.
		List<LoyaltyCardTypePoints> pointsList = new ArrayList<>();
		if (loyaltyCardType != null)
			for (LoyaltyCardTypePoints points : loyaltyCardType.getProductsPoints())
				if (points.getPointsToRedeem().compareTo(BigDecimal.ZERO) > 0)
					pointsList.add(points);
		return pointsList;
	}

	/**
	 * Units selected, in all, of the products the card gives for points.
	 */
	public int getLoyaltyCardTypeSelectedUnits() {
		// Sums in a double, and the int cast drops any fraction, so a total of 3.5 units is
		// returned as 3.
		double units = 0;
		for (LoyaltyCardTypePoints points : getLoyaltyCardTypePointsWithPointsToRedeem())
			units += points.getSelectedUnits();
		return (int) units;
	}

	public int getPaymentMeanId() {
		return paymentMeanId;
	}

	public String getPaymentMeanName() {
		return paymentMeanName;
	}

	public BigDecimal getPoints() {
		return points == null ? BigDecimal.ZERO : points;
	}

	public int getPriceListId() {
		// Returns 0 when the XML gave no price list, since an int field left unset stays at zero.
		return priceListId;
	}

	public List<LoyaltyCardPromoCode> getPromoCodes() {
		// Returns the stored list itself, not a copy, so a caller's changes are what the next
		// write sends.
		return promoCodes;
	}

	public boolean isCustomerDiscontinued() {
		return isCustomerDiscontinued;
	}

	public boolean isExpired() {
		return isExpired;
	}

	/**
	 * True when the card's points are enough for one of the products its type gives for points.
	 */
	public boolean isLoyaltyCardTypeAvailablePoints() {
		// True as soon as one product costs no more than the card's points. With 100 points and
		// products at 120 and 80, the second makes it true. With no points stored, getPoints gives
		// zero, so no product with a positive cost qualifies.
		for (LoyaltyCardTypePoints points : getLoyaltyCardTypePointsWithPointsToRedeem())
			if (points.getPointsToRedeem().compareTo(getPoints()) <= 0)
				return true;
		return false;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAmountToAddToBalance(BigDecimal amountToAddToBalance) {
		this.amountToAddToBalance = amountToAddToBalance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public void setBlockToPrint(String blockToPrint) {
		this.blockToPrint = blockToPrint;
	}

	public void setCollective(String collective) {
		this.collective = collective;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setDiscountPercentage(double discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public void setExistsPriceList(boolean existsPriceList) {
		this.existsPriceList = existsPriceList;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setHospitalityDiscountAmount(BigDecimal hospitalityDiscountAmount) {
		this.hospitalityDiscountAmount = hospitalityDiscountAmount;
	}

	public void setHospitalityDiscountReasonId(int hospitalityDiscountReasonId) {
		this.hospitalityDiscountReasonId = hospitalityDiscountReasonId;
	}

	public void setHospitalityProductDiscount(BigDecimal hospitalityProductDiscount) {
		this.hospitalityProductDiscount = hospitalityProductDiscount;
	}

	public void setHospitalityProductId(int hospitalityProductId) {
		this.hospitalityProductId = hospitalityProductId;
	}

	public void setHospitalityProductName(String hospitalityProductName) {
		this.hospitalityProductName = hospitalityProductName;
	}

	public void setHospitalityPromotionId(int hospitalityPromotionId) {
		this.hospitalityPromotionId = hospitalityPromotionId;
	}

	public void setHospitalityPromotionType(int hospitalityPromotionType) {
		this.hospitalityPromotionType = hospitalityPromotionType;
	}

	public void setIsDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public void setLoyaltyCardId(int loyaltyCardId) {
		this.loyaltyCardId = loyaltyCardId;
	}

	public void setLoyaltyCardType(LoyaltyCardType loyaltyCardType) {
		this.loyaltyCardType = loyaltyCardType;
	}

	public void setLoyaltyCardTypeId(int loyaltyCardTypeId) {
		this.loyaltyCardTypeId = loyaltyCardTypeId;
	}

	public void setLoyaltyCardTypeName(String loyaltyCardTypeName) {
		this.loyaltyCardTypeName = loyaltyCardTypeName;
	}

	public void setPaymentMeanId(int paymentMeanId) {
		this.paymentMeanId = paymentMeanId;
	}

	public void setPaymentMeanName(String paymentMeanName) {
		this.paymentMeanName = paymentMeanName;
	}

	public void setPoints(BigDecimal points) {
		this.points = points;
	}

	public void setPriceListId(int priceListId) {
		this.priceListId = priceListId;
	}

	public void setPriceListName(String priceListName) {
		this.priceListName = priceListName;
	}

	public void setPromoCodes(List<LoyaltyCardPromoCode> promoCodes) {
		// Replaces the list that getPromoCodes returns; passing null makes it return null too.
		this.promoCodes = promoCodes;
	}

	public boolean thereIsBalanceToConsume() {
		// The balance must be strictly above zero, so a balance of zero, or one missing from the
		// XML, gives false.
		return getBalance().compareTo(BigDecimal.ZERO) > 0;
	}

	/**
	 * True when the card's type gives credit and the balance has not used it all up.
	 */
	public boolean thereIsCreditToConsume() {
		// The credit limit is added to the balance and the sum must be above zero. With a limit of
		// 50, a balance of -30 gives 20 and true, while a balance of -50 gives 0 and false.
		return loyaltyCardType != null && loyaltyCardType.hasCreditLimitAmount() && loyaltyCardType.getCreditLimitAmount().add(getBalance()).compareTo(BigDecimal.ZERO) > 0;
	}

	/**
	 * Cards whose type is prepaid or gives credit pay with their balance.
	 */
	public boolean useBalance() {
		// Whether the card pays from its balance depends only on its type; a card with no type
		// never does.
		return loyaltyCardType != null && (loyaltyCardType.isPrepaid() || loyaltyCardType.hasCreditLimitAmount());
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after Simple reads the card: the coded date becomes expirationDate and the string
		// is cleared, so the next write codes it afresh.
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
	}

	@Persist
	public void prepare() {
		// Runs before a write, so the current expirationDate, which Simple does not write itself,
		// goes out as codedExpirationDate.
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}

	@Complete
	public void release() {
		// Runs after the write and drops the coded string, so only the Date stays in memory.
		codedExpirationDate = null;
	}

}
