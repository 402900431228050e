/*
 * Copies customer, shop, destination warehouse and seller details into a document's DocumentData
 * entries and back again, using a list the caller owns and changes in place. Almost every method
 * goes through getKey. getKey finds the entry for a document id and field id, or appends a new one
 * holding "" if there is none, so assigning a field and reading it through getKey can both grow
 * the list. The assign methods turn object properties into strings. The load methods parse those
 * strings back, substituting 0 for empty numbers. The exists methods test for one marker field
 * without adding anything. removeKey deletes single entries, and addOfferCoupon and
 * getOfferCoupons manage numbered coupon slots.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ParseUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Has no fields; the list passed to each method is the only state it touches.
 */
public class DocumentDataBuilder {
	
	/**
	 * Overwrites each customer field with the customer's current value, creating entries as
	 * needed. A null getter result is stored as null, replacing the "" a new entry starts with.
	 * Observations are written only when an address is given; otherwise any earlier value stays.
	 * Nothing happens if documentId or customer is null.
	 */
	public static void assignCustomerData(UUID documentId, List<DocumentData> documentDatas, Customer customer, Address customerAddress) {
		if (documentId != null && customer != null){
			getKey(documentId, DocumentData.CUSTOMER_FISCALID, documentDatas).value = customer.getFiscalId();
			getKey(documentId, DocumentData.CUSTOMER_NAME, documentDatas).value = customer.getName();
			getKey(documentId, DocumentData.CUSTOMER_ADDRESS, documentDatas).value = customer.getAddress();

			getKey(documentId, DocumentData.CUSTOMER_ROAD_NUMBER, documentDatas).value = customer.getRoadNumber();
			getKey(documentId, DocumentData.CUSTOMER_BLOCK, documentDatas).value = customer.getBlock();
			getKey(documentId, DocumentData.CUSTOMER_STAIR_CASE, documentDatas).value = customer.getStairCase();
			getKey(documentId, DocumentData.CUSTOMER_FLOOR, documentDatas).value = customer.getFloor();
			getKey(documentId, DocumentData.CUSTOMER_DOOR, documentDatas).value = customer.getDoor();
			if (customerAddress != null)
				getKey(documentId, DocumentData.CUSTOMER_ADDRESS_OBS, documentDatas).value = customerAddress.observations;

			getKey(documentId, DocumentData.CUSTOMER_CITY, documentDatas).value = customer.getCity();
			getKey(documentId, DocumentData.CUSTOMER_STATE, documentDatas).value = customer.getState();
			getKey(documentId, DocumentData.CUSTOMER_POSTALCODE, documentDatas).value = customer.getPostalCode();
			getKey(documentId, DocumentData.CUSTOMER_PHONE, documentDatas).value = customer.getPhone();
			getKey(documentId, DocumentData.CUSTOMER_EMAIL, documentDatas).value = customer.getEmail();
			getKey(documentId, DocumentData.CUSTOMER_NAFCODE, documentDatas).value = customer.getNafCode();
			getKey(documentId, DocumentData.CUSTOMER_TVA, documentDatas).value = customer.getTVA();
			// The decimal is turned into text by DecimalUtils here and parsed back by
			// getStringAsBigdecimal in loadCustomerFromData, so the two conversions must stay in
			// step.
			getKey(documentId, DocumentData.CUSTOMER_TAX_EXEMPTION, documentDatas).value = DecimalUtils.getBigDecimalAsString(customer.taxExemption);
			getKey(documentId, DocumentData.HND_NUM_OC_EXENTA, documentDatas).value = customer.getNumeroOrdenCompraExenta();
			getKey(documentId, DocumentData.HND_NUM_REG_EXONERADO, documentDatas).value = customer.getNumeroConstanciaRegistroExonerado();
			getKey(documentId, DocumentData.HND_NUM_REG_SAG, documentDatas).value = customer.getNumeroRegistroSAG();
			// Stored as its decimal text through String.valueOf; loadCustomerFromData parses it
			// back and treats null or empty text as 0.
			getKey(documentId, DocumentData.CUSTOMER_BILLREGIMEID, documentDatas).value = String.valueOf(customer.billRegimeId);
		}
	}

	/**
	 * Removes the same customer fields that assignCustomerData writes, including observations.
	 * CUSTOMER_COUNTRY_ID, CUSTOMER_FISCAL_DOCTYPE_ID and CUSTOMER_LOYALTY_EMAIL are neither
	 * written nor removed here. Each removeKey drops only the first matching entry.
	 */
	public static void clearCustomerData(UUID documentId, List<DocumentData> documentDatas) {
		if (documentId != null){
			removeKey(documentId, DocumentData.CUSTOMER_FISCALID, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_NAME, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_ADDRESS, documentDatas);

			removeKey(documentId, DocumentData.CUSTOMER_ROAD_NUMBER, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_BLOCK, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_STAIR_CASE, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_FLOOR, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_DOOR, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_ADDRESS_OBS, documentDatas);

			removeKey(documentId, DocumentData.CUSTOMER_CITY, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_STATE, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_POSTALCODE, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_PHONE, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_EMAIL, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_NAFCODE, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_TVA, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_TAX_EXEMPTION, documentDatas);
			removeKey(documentId, DocumentData.HND_NUM_OC_EXENTA, documentDatas);
			removeKey(documentId, DocumentData.HND_NUM_REG_EXONERADO, documentDatas);
			removeKey(documentId, DocumentData.HND_NUM_REG_SAG, documentDatas);
			removeKey(documentId, DocumentData.CUSTOMER_BILLREGIMEID, documentDatas);
		}
	}
	
	/**
	 * Copies every stored customer field into the customer object. Reads go through getKey, so a
	 * field that was never written is appended to the list with "" and its setter receives ""
	 * rather than null; a field stored as null passes null on.
	 */
	public static void loadCustomerFromData(UUID documentId, List<DocumentData> documentDatas, Customer customer, Address customerAddress) {
		if (documentId != null && customer != null && documentDatas != null) {
			customer.setFiscalId(getKey(documentId, DocumentData.CUSTOMER_FISCALID, documentDatas).value);
			customer.setName(getKey(documentId, DocumentData.CUSTOMER_NAME, documentDatas).value);
			customer.setAddress(getKey(documentId, DocumentData.CUSTOMER_ADDRESS, documentDatas).value);

			customer.setRoadNumber(getKey(documentId, DocumentData.CUSTOMER_ROAD_NUMBER, documentDatas).value);
			customer.setBlock(getKey(documentId, DocumentData.CUSTOMER_BLOCK, documentDatas).value);
			customer.setStairCase(getKey(documentId, DocumentData.CUSTOMER_STAIR_CASE, documentDatas).value);
			customer.setFloor(getKey(documentId, DocumentData.CUSTOMER_FLOOR, documentDatas).value);
			customer.setDoor(getKey(documentId, DocumentData.CUSTOMER_DOOR, documentDatas).value);

			if (customerAddress != null)
				customerAddress.observations = getKey(documentId, DocumentData.CUSTOMER_ADDRESS_OBS, documentDatas).value;

			customer.setCity(getKey(documentId, DocumentData.CUSTOMER_CITY, documentDatas).value);
			customer.setState(getKey(documentId, DocumentData.CUSTOMER_STATE, documentDatas).value);
			customer.setPostalCode(getKey(documentId, DocumentData.CUSTOMER_POSTALCODE, documentDatas).value);
			customer.setPhone(getKey(documentId, DocumentData.CUSTOMER_PHONE, documentDatas).value);
			customer.setEmail(getKey(documentId, DocumentData.CUSTOMER_EMAIL, documentDatas).value);
			customer.setNafCode(getKey(documentId, DocumentData.CUSTOMER_NAFCODE, documentDatas).value);
			customer.setTVA(getKey(documentId, DocumentData.CUSTOMER_TVA, documentDatas).value);
			customer.setTaxExemption(DecimalUtils.getStringAsBigdecimal(getKey(documentId, DocumentData.CUSTOMER_TAX_EXEMPTION, documentDatas).value));
			customer.setNumeroOrdenCompraExenta(getKey(documentId, DocumentData.HND_NUM_OC_EXENTA, documentDatas).value);
			customer.setNumeroConstanciaRegistroExonerado(getKey(documentId, DocumentData.HND_NUM_REG_EXONERADO, documentDatas).value);
			customer.setNumeroRegistroSAG(getKey(documentId, DocumentData.HND_NUM_REG_SAG, documentDatas).value);
			
			// Empty or missing text resets billRegimeId to 0. Text that is not an integer makes
			// Integer.parseInt throw NumberFormatException out of this method.
			String strBillRegimeId = getKey(documentId, DocumentData.CUSTOMER_BILLREGIMEID, documentDatas).value;
			if (strBillRegimeId != null && !strBillRegimeId.isEmpty())
				customer.billRegimeId = Integer.parseInt(strBillRegimeId);
			else
				customer.billRegimeId = 0;
		}
	}
	
	/**
	 * Writes fifteen shop fields. Numeric ids go through String.valueOf; for example, a default
	 * price list id of 3 is stored as "3". The trade name is stored under SHOP_FISCALNAME, and
	 * loadShopFromData reads it back into setTradeName.
	 */
	public static void assignShopData(UUID documentId, List<DocumentData> documentDatas, Shop shop) {
		if (documentId != null && shop != null) {
			getKey(documentId, DocumentData.SHOP_ADDRESS, documentDatas).value = shop.getAddress();
			getKey(documentId, DocumentData.SHOP_CITY, documentDatas).value = shop.getCity();
			getKey(documentId, DocumentData.SHOP_EMAIL, documentDatas).value = shop.getEmail();
			getKey(documentId, DocumentData.SHOP_FISCALID, documentDatas).value = shop.getFiscalId();
			getKey(documentId, DocumentData.SHOP_NAME, documentDatas).value = shop.getName();
			getKey(documentId, DocumentData.SHOP_PHONE, documentDatas).value = shop.getPhone();
			getKey(documentId, DocumentData.SHOP_POSTALCODE, documentDatas).value = shop.getPostalCode();
			getKey(documentId, DocumentData.SHOP_FISCALNAME, documentDatas).value = shop.getTradeName();
			getKey(documentId, DocumentData.SHOP_STATE, documentDatas).value = shop.getState();
			getKey(documentId, DocumentData.SHOP_DEFAULT_PRICE_LIST_ID, documentDatas).value = String.valueOf(shop.getDefaultPriceListId());
			getKey(documentId, DocumentData.SHOP_MAIN_CURRENCY_ID, documentDatas).value = String.valueOf(shop.getMainCurrencyId());
			getKey(documentId, DocumentData.SHOP_LANGUAGE_ID, documentDatas).value = String.valueOf(shop.languageId);
			getKey(documentId, DocumentData.SHOP_COUNTRY_ISO_CODE, documentDatas).value = shop.getCountryIsoCode();
			getKey(documentId, DocumentData.SHOP_WEB, documentDatas).value = shop.getWeb();
			getKey(documentId, DocumentData.SHOP_REGION_ID, documentDatas).value = String.valueOf(shop.getRegionId());
		}
	}	
	
	/**
	 * SHOP_FISCALID serves as the marker for shop data. Because assignShopData writes it every
	 * time, and loadShopFromData appends it if missing, either call makes this return true even
	 * when the stored fiscal id is null or "".
	 */
	public static boolean existsShopData(UUID documentId, List<DocumentData> documentsDatas) {
		for (DocumentData documentData : documentsDatas) {
			if (documentData.getDocumentId().equals(documentId) && documentData.fieldId == DocumentData.SHOP_FISCALID){
				return true;
			}
		}
		return false;
	}	

	/**
	 * Integer fields go through ParseUtils.stringToInt with 0 as the second argument, unlike the
	 * customer bill regime, which calls Integer.parseInt directly. As with the other loads, each
	 * missing field is appended to the list with "".
	 */
	public static void loadShopFromData(UUID documentId, List<DocumentData> documentDatas, Shop shop){
		if (documentId != null && shop != null){			
			shop.setFiscalId(getKey(documentId, DocumentData.SHOP_FISCALID, documentDatas).value);
			shop.setName(getKey(documentId, DocumentData.SHOP_NAME, documentDatas).value);
			shop.setAddress(getKey(documentId, DocumentData.SHOP_ADDRESS, documentDatas).value);
			shop.setCity(getKey(documentId, DocumentData.SHOP_CITY, documentDatas).value);
			shop.setTradeName(getKey(documentId, DocumentData.SHOP_FISCALNAME, documentDatas).value);
			shop.setPostalCode(getKey(documentId, DocumentData.SHOP_POSTALCODE, documentDatas).value);
			shop.setPhone(getKey(documentId, DocumentData.SHOP_PHONE, documentDatas).value);
			shop.setEmail(getKey(documentId, DocumentData.SHOP_EMAIL, documentDatas).value);
			shop.setState(getKey(documentId, DocumentData.SHOP_STATE, documentDatas).value);
			shop.setDefaultPriceListId(ParseUtils.stringToInt(getKey(documentId, DocumentData.SHOP_DEFAULT_PRICE_LIST_ID, documentDatas).value, 0));
			shop.setMainCurrencyId(ParseUtils.stringToInt(getKey(documentId, DocumentData.SHOP_MAIN_CURRENCY_ID, documentDatas).value, 0));
			shop.languageId = ParseUtils.stringToInt(getKey(documentId, DocumentData.SHOP_LANGUAGE_ID, documentDatas).value, 0);
			shop.setCountryIsoCode(getKey(documentId, DocumentData.SHOP_COUNTRY_ISO_CODE, documentDatas).value);
			shop.setWeb(getKey(documentId, DocumentData.SHOP_WEB, documentDatas).value);
			shop.setRegionId(ParseUtils.stringToInt(getKey(documentId, DocumentData.SHOP_REGION_ID, documentDatas).value, 0));
		}
	}

	/**
	 * Stores the five destination warehouse fields as the warehouse getters return them, null
	 * included.
	 */
	public static void assignDestinationWarehouseData(UUID documentId, List<DocumentData> documentsDatas, Warehouse warehouse) {
		if (documentId != null && warehouse != null) {
			getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_NAME, documentsDatas).value = warehouse.getName();
			getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_ADDRESS, documentsDatas).value = warehouse.getAddress();
			getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_POSTAL_CODE, documentsDatas).value = warehouse.getPostalCode();
			getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_CITY, documentsDatas).value = warehouse.getCity();
			getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_STATE, documentsDatas).value = warehouse.getState();
		}
	}
	
	/**
	 * DESTINATION_WAREHOUSE_NAME is the marker; the scan is the same as existsKey with that id.
	 */
	public static boolean existsDestinationWarehouseData(UUID documentId, List<DocumentData> documentsDatas) {
		for (DocumentData documentData : documentsDatas) {
			if (documentData.getDocumentId().equals(documentId) && documentData.fieldId == DocumentData.DESTINATION_WAREHOUSE_NAME){
				return true;
			}
		}
		return false;
	}

	public static void loadDestinationWarehouseFromData(UUID documentId, List<DocumentData> documentDatas, Warehouse warehouse) {
		if (documentId != null && warehouse != null) {
			warehouse.setName(getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_NAME, documentDatas).value);
			warehouse.setAddress(getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_ADDRESS, documentDatas).value);
			warehouse.setPostalCode(getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_POSTAL_CODE, documentDatas).value);
			warehouse.setCity(getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_CITY, documentDatas).value);
			warehouse.setState(getKey(documentId, DocumentData.DESTINATION_WAREHOUSE_STATE, documentDatas).value);
		}
	}
	
	/**
	 * Only the seller's name is kept; no other seller property has a field here.
	 */
	public static void assignSellerData(UUID documentId, List<DocumentData> documentsDatas, Seller seller) {
		if (documentId != null && seller != null) {
			DocumentData key = getKey(documentId, DocumentData.SELLER_NAME, documentsDatas);
			if (key!=null)
				key.value = seller.getName();
		}
	}

	public static boolean existsSellerData(UUID documentId, List<DocumentData> documentsDatas) {
		return existsKey(documentId, DocumentData.SELLER_NAME, documentsDatas);
	}
	public static boolean existsCustomerData(UUID documentId, List<DocumentData> documentsDatas) {
		return existsKey(documentId, DocumentData.CUSTOMER_NAME, documentsDatas);
	}

	/**
	 * A linear scan that calls equals on each entry's document id, so every entry in the list must
	 * carry a document id. Unlike getKey it never adds an entry, so it can test for a field
	 * without changing the list.
	 */
	public static boolean existsKey(UUID documentId, int key, List<DocumentData> documentsDatas) {
		for (DocumentData documentData : documentsDatas) {
			if (documentData.getDocumentId().equals(documentId) && documentData.fieldId == key){
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Reading through getKey appends an empty SELLER_NAME entry when none exists, so
	 * existsSellerData returns true afterwards.
	 */
	public static void loadSellerFromData(UUID documentId, List<DocumentData> documentDatas, Seller seller) {
		if (documentId != null && seller != null && documentDatas != null) {
			seller.setName(getKey(documentId, DocumentData.SELLER_NAME, documentDatas).value);
		}
	}

	/**
	 * A null barcode is ignored, leaving any earlier value in place.
	 */
	public static void assignEAN13BarcodeData(UUID documentId, List<DocumentData> documentsDatas, String barcode) {
		if (documentId != null && barcode != null) {
			getKey(documentId, DocumentData.HIOSCALE_EAN13_BARCODE, documentsDatas).value = barcode;
		}
	}
	
	/**
	 * Never returns null. A null document id gives "", a stored null is mapped to "", and a
	 * missing field is appended with "" and read back as "".
	 */
	public static String getEAN13BarcodeData(UUID documentId, List<DocumentData> documentsDatas) {
		String barcode = "";
		if (documentId != null) {
			barcode = getKey(documentId, DocumentData.HIOSCALE_EAN13_BARCODE, documentsDatas).value;
		}
		return barcode == null ? "" : barcode;
	}


	/**
	 * Both dates are stored as given, null included, with no check of their format; a null
	 * document id skips both writes.
	 */
	public static void assignSerieDates(UUID documentId, List<DocumentData> documentsDatas, String serieInitDate, String serieExpirationDate) {
		if (documentId!=null){
			getKey(documentId, DocumentData.SERIE_INIT_DATE, documentsDatas).value=serieInitDate;
			getKey(documentId, DocumentData.SERIE_EXPIRATION_DATE, documentsDatas).value=serieExpirationDate;
		}
	}

	/**
	 * Null or empty text is ignored, so an earlier list of ids cannot be cleared through this
	 * method.
	 */
	public static void assignProductConfirmationMessages(UUID documentId, List<DocumentData> documentDatas, String commaSeparatedIds) {
		if (documentId != null && commaSeparatedIds != null && !commaSeparatedIds.isEmpty() && documentDatas != null) {
			getKey(documentId, DocumentData.PRODUCT_CONFIRMATION_ID_MESSAGES, documentDatas).value = commaSeparatedIds;
		}
	}

	/**
	 * BigDecimal.toString keeps the scale, so 1.2500 is stored as "1.2500"; some values come out
	 * in exponent form, such as 1E+3.
	 */
	public static void assignExchangeRate(UUID documentId, List<DocumentData> documentDatas, BigDecimal exchangeRate) {
		if (documentId != null && exchangeRate != null && documentDatas != null) {
			getKey(documentId, DocumentData.EXCHANGE_RATE, documentDatas).value = exchangeRate.toString();
		}
	}

	/**
	 * Same pattern as assignExchangeRate: any null argument skips the write, otherwise
	 * BigDecimal.toString is stored.
	 */
	public static void assignTotalCashAmount(UUID documentId, List<DocumentData> documentDatas, BigDecimal totalCashAmount) {
		if (documentId != null && totalCashAmount != null && documentDatas != null) {
			getKey(documentId, DocumentData.TOTAL_CASH_AMOUNT, documentDatas).value = totalCashAmount.toString();
		}
	}

	/**
	 * Same pattern as assignTotalCashAmount, stored under VOUCHER_REFUND_AMOUNT.
	 */
	public static void assignVoucherRefundAmount(UUID documentId, List<DocumentData> documentDatas, BigDecimal voucherRefundAmount) {
		if (documentId != null && voucherRefundAmount != null && documentDatas != null) {
			getKey(documentId, DocumentData.VOUCHER_REFUND_AMOUNT, documentDatas).value = voucherRefundAmount.toString();
		}
	}

	
	/**
	 * Returns "" for a null document id or list. A missing field is appended and read back as "",
	 * but a stored null comes back as null.
	 */
	public static String getProductConfirmationMessages(UUID documentId, List<DocumentData> documentDatas) {
		if (documentId != null && documentDatas != null) {
			return getKey(documentId, DocumentData.PRODUCT_CONFIRMATION_ID_MESSAGES, documentDatas).value;
		}
		
		return "";
	}
	
	/**
	 * Unlike getEAN13BarcodeData, a stored null is returned as null; only a null document id gives
	 * "".
	 */
	public static String getSerieInitDate(UUID documentId, List<DocumentData> documentsDatas) {
		if (documentId!=null){
			return getKey(documentId, DocumentData.SERIE_INIT_DATE, documentsDatas).value;
		}
		return "";
	}
	/**
	 * Same rules as getSerieInitDate, for SERIE_EXPIRATION_DATE.
	 */
	public static String getSerieExpirationDate(UUID documentId, List<DocumentData> documentsDatas) {
		if (documentId!=null){
			return getKey(documentId, DocumentData.SERIE_EXPIRATION_DATE, documentsDatas).value;
		}
		return "";
	}
	
	/**
	 * No method here writes this field, so a read on a document without it appends an entry
	 * holding "" and returns that.
	 */
	public static String getPickupCode(UUID documentId, List<DocumentData> documentsDatas) {
		if (documentId!=null){
			return getKey(documentId, DocumentData.PICKUP_CODE, documentsDatas).value;
		}
		return "";
	}
	
	
	/**
	 * First marks every slot in the inclusive range that this document already uses, returning
	 * early if one already holds couponId. It then writes couponId into the first free slot among
	 * offsets 0 to 9. The range must therefore span at least ten ids. Example: with OFFER_COUPON_0
	 * and OFFER_COUPON_9 as bounds and 7000000 and 7000001 taken, the coupon lands in 7000002. If
	 * all ten are taken, nothing is written.
	 */
	public static void addOfferCoupon(UUID documentId, String couponId, List<DocumentData> documentsDatas, int rangeStartId, int rangeEndId) {
		// range is inclusive on both ends
		boolean[] usedIds = new boolean[rangeEndId - rangeStartId + 1]; 
		
		for (DocumentData documentData : documentsDatas) {
			if (documentData.getDocumentId().equals(documentId) && documentData.fieldId >= rangeStartId && documentData.fieldId <= rangeEndId){
				usedIds[documentData.fieldId - rangeStartId] = true;
				// The comparison calls equals on the stored value, so a coupon already present
				// anywhere in the range is never added a second time.
				if (documentData.value.equals(couponId))
					return;
			}
		}

		for (int iPos=0; iPos<=9;iPos++){
			if (!usedIds[iPos]){
				getKey(documentId, rangeStartId + iPos, documentsDatas).value=couponId;
				break;
			}
		}
	}	

	
	/**
	 * Never returns null. Values come in list order, not slot order, and empty or null values in
	 * the slot range are included as they are.
	 */
	public static List<String> getOfferCoupons(UUID documentId, List<DocumentData> documentsDatas){
		List<String> coupons=new ArrayList<String>(); 
		if (documentsDatas!=null && !documentsDatas.isEmpty()){
			for (DocumentData documentData: documentsDatas){
				if (documentData.getDocumentId().equals(documentId) && documentData.fieldId >= DocumentData.OFFER_COUPON_0 && documentData.fieldId <= DocumentData.OFFER_COUPON_9){
					coupons.add(documentData.value);
				}
			}
		}
		return coupons;
	}
	
	
	/**
	 * Returns the first entry whose document id equals documentId and whose fieldId matches,
	 * skipping entries with no document id. Otherwise it builds an entry with value "" and appends
	 * it to the caller's list. Every lookup through getKey can therefore grow the list and make
	 * later exists checks true.
	 */
	public static DocumentData getKey(UUID documentId, int fieldId, List<DocumentData> documentsDatas){
		
		if (documentsDatas!=null){
			for (DocumentData documentData: documentsDatas){
				if (documentData.getDocumentId()!=null)
					if (documentData.getDocumentId().equals(documentId) && documentData.fieldId == fieldId)
						return documentData;
			}
		}
		else
			documentsDatas=new ArrayList<DocumentData>();
		
		DocumentData newData=new DocumentData();
		newData.setDocumentId(documentId);
		newData.fieldId=fieldId;
		newData.value="";
		documentsDatas.add(newData);
		
		return newData;
	}

	/**
	 * Removes only the first match and returns straight away. Stopping right after remove avoids
	 * advancing the for-each over a list that has just changed, which on standard lists throws
	 * ConcurrentModificationException.
	 */
	public static void removeKey(UUID documentId, int key, List<DocumentData> documentsDatas) {
		for (DocumentData documentData : documentsDatas) {
			if (documentData.getDocumentId().equals(documentId) && documentData.fieldId == key){
				documentsDatas.remove(documentData);
				return;
			}
		}
	}
}
