/*
 * Maps product, family, price, cost, stock, image and catalogue requests onto single
 * ResourceClient.loadResource calls, with the base URI and timeout passed in each time. Calls that
 * return a ServiceResponseStream give the caller an open, unread reply, which the caller must
 * parse and close. Calls returning void close their reply at once, so they report failure only
 * through WsServerException or WsConnectionException. Two pairs of overloads share an operation
 * name and differ only in the parameters they send. One call, loadProductByBarcode, sends no
 * terminal id.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless set of calls to the "products" resource. Every method builds the path from two segments,
 * "products" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class ProductsResourceClient
{
	/**
	 * Returns the reply rather than closing it, so whatever the save answers reaches the caller,
	 * who must close it. xmlFamilyService is sent as one text and is not read here.
	 */
	public static ServiceResponseStream saveFamilies(URI basePath, String terminalId, String xmlFamilyService, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveFamilies");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFamilyService", xmlFamilyService));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The flag is sent through Boolean.toString, so false goes out as "false" and true as "true".
	 * The family and price list ids go as decimal text. The reply is closed unread.
	 */
	public static void setFamilyVisibility(URI basePath, String terminalId, int familyId, int priceListId, boolean isVisible, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("setFamilyVisibility");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("familyId", Integer.toString(familyId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));
		parameters.add(new KeyValuePair("isVisible", Boolean.toString(isVisible)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Same shape as saveFamilies: one XML parameter goes out, and the open reply comes back to the
	 * caller to read and close.
	 */
	public static ServiceResponseStream saveProductsAndPrices(URI basePath, String terminalId, String xmlProductService, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveProductsAndPrices");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProductService", xmlProductService));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends only the product id, with no price list, unlike deletePrice. The reply is closed
	 * unread, so a failure shows only as a thrown exception.
	 */
	public static void deleteProduct(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("deleteProduct");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Names one product and one price list by id. For example, product 12 in price list 3 goes out
	 * as "12" and "3". The reply is closed unread.
	 */
	public static void deletePrice(URI basePath, String terminalId, int productId, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("deletePrice");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Batch form of deletePrice: the products travel together in xmlIds, and one price list id
	 * covers the whole request. The price list is sent after the ids, the reverse of the order in
	 * deletePrice.
	 */
	public static void deletePrices(URI basePath, String terminalId, String xmlIds, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("deletePrices");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlIds", xmlIds));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The order travels inside xmlProducts. Nothing is added but the terminal id, and the reply is
	 * closed unread.
	 */
	public static void sortFamilyProducts(URI basePath, String terminalId, String xmlProducts, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("sortFamilyProducts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProducts", xmlProducts));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Keyed by warehouse id, while loadProductCosts below is keyed by product id. The two
	 * operation names differ by one letter, so make sure the right one is called.
	 */
	public static ServiceResponseStream loadProductsCosts(URI basePath, String terminalId, int warehouseId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductsCosts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("warehouseId", Integer.toString(warehouseId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Single-product counterpart of loadProductsCosts. The stream is returned for the caller to
	 * parse and close.
	 */
	public static ServiceResponseStream loadProductCosts(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductCosts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The XML record is sent and the reply is closed at once, so only WsServerException or
	 * WsConnectionException tells the caller that the save failed.
	 */
	public static void saveUnavailableProduct(URI basePath, String terminalId, String xmlUnavailableProduct, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveUnavailableProduct");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlUnavailableProduct", xmlUnavailableProduct));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Family-level twin of saveUnavailableProduct, with the same close-at-once handling.
	 */
	public static void saveUnavailableFamily(URI basePath, String terminalId, String xmlUnavailableFamily, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveUnavailableFamily");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlUnavailableFamily", xmlUnavailableFamily));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The timestamp is a long and goes out through Long.toString, so values beyond the int range
	 * keep all their digits. This code does not check or convert its unit.
	 */
	public static ServiceResponseStream loadUnavailableFamilies(URI basePath, String terminalId, long unixTimestamp, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadUnavailableFamilies");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("unixTimestamp", Long.toString(unixTimestamp)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Product counterpart of loadUnavailableFamilies, with the same long timestamp sent as decimal
	 * text.
	 */
	public static ServiceResponseStream loadUnavailableProducts(URI basePath, String terminalId, long unixTimestamp, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadUnavailableProducts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("unixTimestamp", Long.toString(unixTimestamp)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The size statuses travel as one XML text, and the reply is closed unread.
	 */
	public static void saveIsSold(URI basePath, String terminalId, String xmlSizesStatus, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveIsSold");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSizesStatus", xmlSizesStatus));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Sends only a dimension id, with no XML entity, and closes the reply unread.
	 */
	public static void saveDimension(URI basePath, String terminalId, int dimensionId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveDimension");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("dimensionId", Integer.toString(dimensionId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Both ids go out as decimal text after the terminal id, customer first and price list second.
	 */
	public static ServiceResponseStream loadTopCustomerProducts(URI basePath, String terminalId, int customerId, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadTopCustomerProducts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("customerId", Integer.toString(customerId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The scanned code is a String passed on unchanged, so leading zeros are kept where an int
	 * would drop them. loadProductByBarcode further down differs from this operation name only in
	 * the case of one letter, and it sends no terminal id.
	 */
	public static ServiceResponseStream loadProductByBarCode(URI basePath, String terminalId, String scannedCode, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductByBarCode");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("scannedCode", scannedCode));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Both loadProductById overloads use the same operation name. This one sends product, size and
	 * price list as three decimal parameters, and the other sends a single xmlOptions text, so the
	 * two requests differ only in their parameters.
	 */
	public static ServiceResponseStream loadProductById(URI basePath, String terminalId, int productId, int sizeId, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductById");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("sizeId", Integer.toString(sizeId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The options travel as one XML text instead of separate ids. The id form is the other
	 * loadProductById overload.
	 */
	public static ServiceResponseStream loadProductById(URI basePath, String terminalId, String xmlOptions, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductById");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlOptions", xmlOptions));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * start and step come after the filter as decimal text, and productsWithImages as "true" or
	 * "false". For example, start 40 and step 20 send "40" and "20".
	 */
	public static ServiceResponseStream getProductsPage(URI basePath, String terminalId, String xmlFilter, int start, int step, boolean productsWithImages, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductsPage");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));
		parameters.add(new KeyValuePair("start", Integer.toString(start)));
		parameters.add(new KeyValuePair("step", Integer.toString(step)));
		parameters.add(new KeyValuePair("productsWithImages", Boolean.toString(productsWithImages)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Takes no start value, only step, so its request carries one parameter fewer than
	 * getProductsPage with the same filter.
	 */
	public static ServiceResponseStream loadProductsFirstPage(URI basePath, String terminalId, String xmlFilter, int step, boolean productsWithImages, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductsFirstPage");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));
		parameters.add(new KeyValuePair("step", Integer.toString(step)));
		parameters.add(new KeyValuePair("productsWithImages", Boolean.toString(productsWithImages)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The products are named by the ids inside xmlIds, so one request covers many products. The
	 * stream comes back unread.
	 */
	public static ServiceResponseStream getProductImages(URI basePath, String terminalId, String xmlIds, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductImages");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlIds", xmlIds));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Adds a color id after the product id. getProductPathImage below sends the product id alone.
	 */
	public static ServiceResponseStream getProductPathImageWithColor(URI basePath, String terminalId, int productId, int colorId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductPathImageWithColor");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("colorId", Integer.toString(colorId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Product-only counterpart of getProductPathImageWithColor.
	 */
	public static ServiceResponseStream getProductPathImage(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductPathImage");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * After the terminal id come three ids as decimal text and then removeCurrent as "true" or
	 * "false". getProductSerialNumbers sends the same four parameters with the same names and
	 * order.
	 */
	public static ServiceResponseStream getProductBatches(URI basePath, String terminalId, int productId, int sizeId, int warehouseId, boolean removeCurrent, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductBatches");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("sizeId", Integer.toString(sizeId)));
		parameters.add(new KeyValuePair("warehouseId", Integer.toString(warehouseId)));
		parameters.add(new KeyValuePair("removeCurrent", Boolean.toString(removeCurrent)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same parameter list as getProductBatches, sent to the serial-number operation instead.
	 */
	public static ServiceResponseStream getProductSerialNumbers(URI basePath, String terminalId, int productId, int sizeId, int warehouseId, boolean removeCurrent, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductSerialNumbers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("sizeId", Integer.toString(sizeId)));
		parameters.add(new KeyValuePair("warehouseId", Integer.toString(warehouseId)));
		parameters.add(new KeyValuePair("removeCurrent", Boolean.toString(removeCurrent)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Returns the reply for the caller to read, unlike the calls that close theirs. replacedUnits
	 * is an int sent as decimal text, so this call cannot carry fractional quantities.
	 */
	public static ServiceResponseStream replaceProductSerialNumber(URI basePath, String terminalId, int serialNumberId, int replacedUnits, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("replaceProductSerialNumber");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("serialNumberId", Integer.toString(serialNumberId)));
		parameters.add(new KeyValuePair("replacedUnits", Integer.toString(replacedUnits)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the product id only. loadFullProductByIdAndPricelist adds a price list id to the same
	 * request shape.
	 */
	public static ServiceResponseStream loadFullProductById(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadFullProductById");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The price list id follows the product id, both as decimal text.
	 */
	public static ServiceResponseStream loadFullProductByIdAndPricelist(URI basePath, String terminalId, int productId, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadFullProductByIdAndPricelist");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Keyed by a provider id and a price list id instead of a product id.
	 */
	public static ServiceResponseStream loadFullProductListByProvider(URI basePath, String terminalId, int providerId, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadFullProductListByProvider");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("providerId", Integer.toString(providerId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Returns the reply unread, unlike saveProductAndComponents, which closes its own.
	 */
	public static ServiceResponseStream saveFullProduct(URI basePath, String terminalId, String xmlProductInfo, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveFullProduct");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProductInfo", xmlProductInfo));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the same three ids as the id overload of loadProductById, in the same order, to the
	 * kit operation.
	 */
	public static ServiceResponseStream loadKitProduct(URI basePath, String terminalId, int productId, int sizeId, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadKitProduct");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("sizeId", Integer.toString(sizeId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The product and its components travel in one XML text, and the reply is closed unread.
	 */
	public static void saveProductAndComponents(URI basePath, String terminalId, String xmlProduct, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveProductAndComponents");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProduct", xmlProduct));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The component list goes first as XML, then the product and size ids as decimal text. The
	 * caller reads the result from the returned stream and closes it.
	 */
	public static ServiceResponseStream validateAddedComponents(URI basePath, String terminalId, String xmlProductList, int productId, int sizeId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("validateAddedComponents");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProductList", xmlProductList));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("sizeId", Integer.toString(sizeId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends only the filter. getChangedPricesPage sends the same filter with start and step for
	 * paged reading.
	 */
	public static ServiceResponseStream loadChangedPricesProductSizeList(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadChangedPricesProductSizeList");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * start and step follow the filter as decimal text: the same paging pair as getProductsPage,
	 * but without the images flag.
	 */
	public static ServiceResponseStream getChangedPricesPage(URI basePath, String terminalId, String xmlFilter, int start, int step, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getChangedPricesPage");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));
		parameters.add(new KeyValuePair("start", Integer.toString(start)));
		parameters.add(new KeyValuePair("step", Integer.toString(step)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * All the requested lines travel inside the one xmlList text.
	 */
	public static ServiceResponseStream getStockByLineProductAndSize(URI basePath, String terminalId, String xmlList, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getStockByLineProductAndSize");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlList", xmlList));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * balanceCode is a String sent unchanged, so its format is up to the caller. The price list id
	 * follows as decimal text.
	 */
	public static ServiceResponseStream loadProductWeight(URI basePath, String terminalId, String balanceCode, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductWeight");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("balanceCode", balanceCode));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The weight record is sent as XML and the reply is closed unread.
	 */
	public static void saveProductWeight(URI basePath, String terminalId, String xmlProductWeight, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("saveProductWeight");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProductWeight", xmlProductWeight));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * This overload sends only the terminal id. The other adds brandCode to the same operation
	 * name.
	 */
	public static ServiceResponseStream loadProductBrands(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductBrands");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Adds brandCode as text to the request the terminal-id-only overload sends. Both return the
	 * open stream.
	 */
	public static ServiceResponseStream loadProductBrands(URI basePath, String terminalId, String brandCode, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductBrands");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("brandCode", brandCode));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Needs nothing but the terminal id.
	 */
	public static ServiceResponseStream loadDepartments(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadDepartments");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Like loadDepartments, it sends only the terminal id.
	 */
	public static ServiceResponseStream loadProductSeasons(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductSeasons");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Filtered by a brand id sent as decimal text.
	 */
	public static ServiceResponseStream loadProductLines(URI basePath, String terminalId, int productBrandId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductLines");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productBrandId", Integer.toString(productBrandId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * getComponents is sent as "true" or "false" after the product and price list ids.
	 */
	public static ServiceResponseStream loadProductLevel(URI basePath, String terminalId, int productId, int priceListId, boolean getComponents, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductLevel");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));
		parameters.add(new KeyValuePair("getComponents", Boolean.toString(getComponents)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the product id as decimal text. The caller closes the returned stream.
	 */
	public static ServiceResponseStream getProductReference(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductReference");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Batch lookup: the bar codes travel together in xmlSizeBarCodes instead of one request per
	 * code.
	 */
	public static ServiceResponseStream getProductSizeIdsByBarCodes(URI basePath, String terminalId, String xmlSizeBarCodes, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductSizeIdsByBarCodes");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSizeBarCodes", xmlSizeBarCodes));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the product id alone. The caller reads and closes the reply.
	 */
	public static ServiceResponseStream getProductGalleryImages(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductGalleryImages");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * priceListId is a String here and is sent as given, with no Integer.toString step, so the
	 * caller must pass its text form, such as "5".
	 */
	public static ServiceResponseStream getSizesAtProviderPricelist(URI basePath, String terminalId, String priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getSizesAtProviderPricelist");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("priceListId", priceListId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The department-and-section key is one String sent unchanged. This call does not split or
	 * join its parts.
	 */
	public static ServiceResponseStream loadProductsDepartmentAndSection(URI basePath, String terminalId, String departmentAndSectionId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductsDepartmentAndSection");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("departmentAndSectionId", departmentAndSectionId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The product and user codes go as text, and the count goes as decimal text under the name
	 * maxCounth, exactly as spelled.
	 */
	public static ServiceResponseStream loadCrossSellingProducts(URI basePath, String terminalId, String productCode, String userCode, int maxCounth, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadCrossSellingProducts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productCode", productCode));
		parameters.add(new KeyValuePair("userCode", userCode));
		parameters.add(new KeyValuePair("maxCounth", Integer.toString(maxCounth)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the product id as decimal text after the terminal id.
	 */
	public static ServiceResponseStream loadConsumableCategories(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadConsumableCategories");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * No terminal id is sent: the barcode is the first parameter, then the price list id. The
	 * operation segment differs from loadProductByBarCode above only in the case of the C, so the
	 * two methods build different paths.
	 */
	public static ServiceResponseStream loadProductByBarcode(URI basePath, String barcode, int priceListId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("loadProductByBarcode");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("barcode", barcode));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The price list id comes before the family id, both as decimal text.
	 */
	public static ServiceResponseStream getProductSizesIdsInPriceList(URI basePath, String terminalId, int priceListId, int familyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductSizesIdsInPriceList");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("priceListId", Integer.toString(priceListId)));
		parameters.add(new KeyValuePair("familyId", Integer.toString(familyId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The ids travel together in xmlIds, and the stream is returned unread.
	 */
	public static ServiceResponseStream getProductSizeListWithoutBarcode(URI basePath, String terminalId, String xmlIds, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductSizeListWithoutBarcode");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlIds", xmlIds));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the product id alone. The caller reads the result from the stream and closes it.
	 */
	public static ServiceResponseStream getProductExpirationDays(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("getProductExpirationDays");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * productUseSerialNumbers and productUseBatches send the same parameters and differ only in
	 * the operation segment.
	 */
	public static ServiceResponseStream productUseSerialNumbers(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("productUseSerialNumbers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Batch counterpart of productUseSerialNumbers, with the same terminal id and product id.
	 */
	public static ServiceResponseStream productUseBatches(URI basePath, String terminalId, int productId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("products");
		resourcesPath.add("productUseBatches");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
