/*
 * Client-side wrappers that turn product, family, cost, availability, brand, department and stock
 * requests into calls on ProductsResourceClient, using the base address and terminal id held by
 * each instance. Request bodies are built by wrapping arguments in list or entity objects and
 * calling serialize() on them. Replies come back as a ServiceResponseStream, and its stream is
 * decoded in one of three ways: by SafeSerializer into the expected entity type, read as UTF-8
 * text, or parsed as an int or boolean. Each method that opens a response closes it in a finally
 * block. Decoding failures are rethrown as WsClientException with the key
 * "DeserializeServerResponse".
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.StringList;
import icg.tpv.entities.cost.CostList;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.product.ConsumableCategoryList;
import icg.tpv.entities.product.CrossSellingList;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.DepartmentList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.FamilyProductPositionList;
import icg.tpv.entities.product.LabelsFilter;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.product.ProductBrandList;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductFilterOptions;
import icg.tpv.entities.product.ProductGalleryList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductInfoList;
import icg.tpv.entities.product.ProductLevelList;
import icg.tpv.entities.product.ProductLineList;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.product.ProductSeasonList;
import icg.tpv.entities.product.ProductSerialNumber;
import icg.tpv.entities.product.ProductSerialNumberList;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductWeight;
import icg.tpv.entities.product.ProductsPagedList;
import icg.tpv.entities.product.TopProductList;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableFamilyList;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.entities.product.UnavailableProductList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.ProductsResourceClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state: every method reads only the two final fields and creates its own
 * SafeSerializer and response objects per call.
 */
public class ProductsRemote {
	/**
	 * Base address passed unchanged as the first argument of every ProductsResourceClient call.
	 */
	private final URI url;
	/**
	 * Identifier sent with every request except getProductByBarcode, whose call passes only the
	 * url, barcode and price list.
	 */
	private final String tpvId;
	
	/**
	 * Neither argument is checked here; both are stored as given and used on later requests.
	 */
	public ProductsRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}
	
	//FAMILIES
	
	public List<Identifier> saveFamilies(List<Family> familyList, List<Integer> productSalesFamilyIds) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		// Starts as null so the finally block below can test it. The request itself runs before
		// the try, so WsServerException and WsConnectionException from it reach the caller
		// unwrapped.
		ServiceResponseStream response = null;
		// Serialising the wrapper can throw ESerializationError, which propagates before any
		// request is sent.
		FamilyList familyService = new FamilyList(familyList, productSalesFamilyIds);
		response = ProductsResourceClient.saveFamilies(url, tpvId, familyService.serialize(), 30);
		try{
			InputStream is = response.getServiceStream();
			// The reply is decoded as an IdentifierList and only its inner list is returned. Any
			// exception while reading, including a NullPointerException from a null response,
			// becomes WsClientException carrying the cause's message.
			return new SafeSerializer().read(IdentifierList.class, is).getList();
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			// Java evaluates the return expression before the finally block runs, so the stream is
			// fully decoded before the response is closed.
			if (response != null) response.close();
		}
	}
	
	/**
	 * No reply body is read, so only the exceptions thrown by ProductsResourceClient can signal
	 * failure.
	 */
	public void setFamilyVisibility(int familyId, int priceListId, boolean isVisible) throws WsServerException, WsConnectionException {
		ProductsResourceClient.setFamilyVisibility(url, tpvId, familyId, priceListId, isVisible, 15);
	}
	
	//PRODUCTS

	public List<Identifier> saveProductsAndPrices(List<Product> products, List<Integer> productSalesFamilyIds, List<Price> prices) throws ESerializationError, WsClientException, WsServerException, WsConnectionException{
		// Products, their sales-family ids and prices go to the server in one serialised
		// ProductList body.
		ProductList productService = new ProductList(products, productSalesFamilyIds, prices);
		ServiceResponseStream response = ProductsResourceClient.saveProductsAndPrices(url, tpvId, productService.serialize(), 90);
		try{
			InputStream is = response.getServiceStream();
			// Decoded the same way as saveFamilies: an IdentifierList unwrapped to its list, with
			// read errors wrapped in WsClientException.
			return new SafeSerializer().read(IdentifierList.class, is).getList();
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if(response != null) response.close();
		} 
	}
	
	/**
	 * The request's result is not inspected; returning normally means no exception was raised.
	 */
	public void deleteProduct(int productId) throws WsServerException, WsConnectionException {
		ProductsResourceClient.deleteProduct(url, tpvId, productId, 15);
	}

	/**
	 * Removes one product's price from a single price list; deletePrices below does the same for
	 * many products in one request.
	 */
	public void deletePrice(int productId, int priceListId) throws WsServerException, WsConnectionException {
		ProductsResourceClient.deletePrice(url, tpvId, productId, priceListId, 15);
	}
	
	public void deletePrices(List<Integer> productIdList, int priceListId) throws ESerializationError, WsServerException, WsConnectionException {
		// The ids travel as a serialised IntegerList body, while priceListId is passed as a
		// separate argument.
		IntegerList ids = new IntegerList(productIdList);
		ProductsResourceClient.deletePrices(url, tpvId, ids.serialize(), priceListId, 15);
	}

	public void sortFamilyProducts(List<FamilyProductPosition> familyProductPositionList) throws ESerializationError, WsServerException, WsConnectionException {
		// Positions are serialised as one list, so a whole reordering goes out in a single
		// request.
		FamilyProductPositionList products = new FamilyProductPositionList(familyProductPositionList);
		ProductsResourceClient.sortFamilyProducts(url, tpvId, products.serialize(), 15);
	}
	
	//COSTS
	
	public CostList loadProductsCosts(int warehouseId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Costs for every product in the given warehouse; the whole CostList is returned rather
		// than an inner list.
		response = ProductsResourceClient.loadProductsCosts(url, tpvId, warehouseId, 30);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(CostList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}
	
	public CostList loadProductCosts(int productId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Same decoding as loadProductsCosts, but scoped to one product instead of a warehouse.
		response = ProductsResourceClient.loadProductCosts(url, tpvId, productId, 15);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(CostList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}

	//UNAVAILABLE
	
	public void saveUnavailableProduct(UnavailableProduct unavailableProduct) throws WsServerException, WsConnectionException, ESerializationError {
		// The entity is serialised by itself; a serialisation error propagates as
		// ESerializationError before anything is sent.
		ProductsResourceClient.saveUnavailableProduct(url, tpvId, unavailableProduct.serialize(), 15);
	}
	
	public void saveUnavailableFamily(UnavailableFamily unavailableFamily) throws WsServerException, WsConnectionException, ESerializationError {
		// Mirrors saveUnavailableProduct for a whole family.
		ProductsResourceClient.saveUnavailableFamily(url, tpvId, unavailableFamily.serialize(), 15);
	}

	public UnavailableFamilyList loadUnavailableFamilies(long unixTimestamp) throws WsServerException, WsConnectionException, WsClientException  {
		ServiceResponseStream response = null;
		// The timestamp is passed through as a long without conversion; this method does not
		// interpret it.
		response = ProductsResourceClient.loadUnavailableFamilies(url, tpvId, unixTimestamp, 15);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(UnavailableFamilyList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}
	
	public UnavailableProductList loadUnavailableProducts(long unixTimestamp) throws WsServerException, WsConnectionException, WsClientException  {
		ServiceResponseStream response = null;
		// Same shape as loadUnavailableFamilies, decoding an UnavailableProductList instead.
		response = ProductsResourceClient.loadUnavailableProducts(url, tpvId, unixTimestamp, 15);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(UnavailableProductList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}
	
	public void saveIsSold(ProductSizeList sizesStatus) throws WsServerException, WsConnectionException, ESerializationError  {
		// The size list is sent as is; its contents are not checked on the client.
		ProductsResourceClient.saveIsSold(url, tpvId, sizesStatus.serialize(), 15);
	}
	
	public void saveDimension(int dimensionId) throws WsServerException, WsConnectionException  {
		// Only the id is sent, and there is no reply to read.
		ProductsResourceClient.saveDimension(url, tpvId, dimensionId, 15);
	}

	public TopProductList loadTopCustomerProducts(int customerId, int priceListId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Both ids are forwarded, and the reply is decoded as a TopProductList.
		response = ProductsResourceClient.loadTopCustomerProducts(url, tpvId, customerId, priceListId, 15);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(TopProductList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public ProductInfo loadProductByBarCode (String scannedCode, int priceListId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// From here on, a method that tests the response for null returns null when
		// ProductsResourceClient gives none, so callers must handle a null result as well as
		// exceptions.
		response = ProductsResourceClient.loadProductByBarCode(url, tpvId, scannedCode, priceListId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				// A ProductInfo is decoded from the reply; malformed content becomes
				// WsClientException.
				return new SafeSerializer().read(ProductInfo.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductInfo loadProductById(int productId, int sizeId, int priceListId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// sizeId narrows the lookup to one size of the product; all three ids go straight to the
		// client call.
		response = ProductsResourceClient.loadProductById(url, tpvId, productId, sizeId, priceListId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfo.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductInfo loadProductById(ProductFilterOptions options) throws WsServerException, WsConnectionException, WsClientException, ESerializationError{
		ServiceResponseStream response = null;
		// Overload that sends a serialised ProductFilterOptions instead of separate ids;
		// serialisation errors surface as ESerializationError before the request.
		response = ProductsResourceClient.loadProductById(url, tpvId, options.serialize(), 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfo.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductsPagedList getProductsPage(ProductFilter filter, int start, int step, boolean productsWithImages) throws WsServerException, WsConnectionException, WsClientException, ESerializationError{
		ServiceResponseStream response = null;
		// start and step are forwarded untouched, so paging arithmetic happens on the server; for
		// example start 40 with step 20 asks for the page after two full pages of 20.
		response = ProductsResourceClient.getProductsPage(url, tpvId, filter.serialize(), start, step, productsWithImages, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductsPagedList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductsPagedList loadProductsFirstPage(ProductFilter filter, int step, boolean productsWithImages) throws WsServerException, WsConnectionException, WsClientException, ESerializationError{
		ServiceResponseStream response = null;
		// Unlike getProductsPage there is no start argument; only the page size and the image flag
		// go with the filter.
		response = ProductsResourceClient.loadProductsFirstPage(url, tpvId, filter.serialize(), step, productsWithImages, 60);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductsPagedList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public List<Product> getProductImages(List<Integer> productIdList) throws WsServerException, WsConnectionException, WsClientException, ESerializationError{
		ServiceResponseStream response = null;
		IntegerList ids = new IntegerList(productIdList);
		// The ids are sent as a serialised IntegerList body.
		response = ProductsResourceClient.getProductImages(url, tpvId, ids.serialize(), 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				// Only the list field of the decoded ProductList is returned, not the wrapper.
				return new SafeSerializer().read(ProductList.class, is).list;
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public String getProductPathImageWithColor(int productId, int colorId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		response = ProductsResourceClient.getProductPathImageWithColor(url, tpvId, productId, colorId, 15);
		if (response != null) {
			try {
				
				// The reply is plain text, not a serialised entity, so it is read into a
				// StringBuilder in chunks of up to 1024 characters.
				char[] buffer = new char[1024];
				StringBuilder out = new StringBuilder();
				InputStream inputStream = response.getServiceStream();
				// The bytes are decoded as UTF-8 via the "UTF8" charset alias; an
				// unsupported-encoding error would also be wrapped as WsClientException.
				Reader in = new InputStreamReader(inputStream, "UTF8");
				for (;;) {
				    int rsz = in.read(buffer, 0, buffer.length);
				    // read returns -1 at end of stream, which ends the loop. Worked example: a
				    // 2500-character body is read as 1024, 1024 and 452 characters before -1.
				    if (rsz <= 0) break;
				    out.append(buffer, 0, rsz);
				}
				// The whole body is returned as is, with no trimming, so any trailing newline the
				// server sends is kept.
				return out.toString();
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}			
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public String getProductPathImage(int productId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// Same text-reading loop as getProductPathImageWithColor, but without a color argument.
		response = ProductsResourceClient.getProductPathImage(url, tpvId, productId, 15);
		if (response != null) {
			try {
				
				char[] buffer = new char[1024];
				StringBuilder out = new StringBuilder();
				InputStream inputStream = response.getServiceStream();
				Reader in = new InputStreamReader(inputStream, "UTF8");
				for (;;) {
				    int rsz = in.read(buffer, 0, buffer.length);
				    if (rsz <= 0) break;
				    out.append(buffer, 0, rsz);
				}
				return out.toString();
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}			
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductBatchList getProductBatches(int productId, int sizeId, int warehouseId, boolean removeCurrent) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// removeCurrent is forwarded as a flag; this method does no filtering of its own.
		response = ProductsResourceClient.getProductBatches(url, tpvId, productId, sizeId, warehouseId, removeCurrent, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductBatchList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductSerialNumberList getProductSerialNumbers(int productId, int sizeId, int warehouseId, boolean removeCurrent) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// Same arguments as getProductBatches, but the reply is decoded as a
		// ProductSerialNumberList.
		response = ProductsResourceClient.getProductSerialNumbers(url, tpvId, productId, sizeId, warehouseId, removeCurrent, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductSerialNumberList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductSerialNumber replaceProductSerialNumber(int serialNumberId, int replacedUnits) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// Returns the single ProductSerialNumber the server sends back after the replacement.
		response = ProductsResourceClient.replaceProductSerialNumber(url, tpvId, serialNumberId, replacedUnits, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductSerialNumber.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductInfo loadFullProductById(int productId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Only the product id is sent; loadFullProductByIdAndPricelist below adds a price list.
		response = ProductsResourceClient.loadFullProductById(url, tpvId, productId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfo.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductInfo loadFullProductByIdAndPricelist(int productId, int priceListId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Same as loadFullProductById, with priceListId added to the request.
		response = ProductsResourceClient.loadFullProductByIdAndPricelist(url, tpvId, productId, priceListId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfo.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductInfoList loadFullProductListByProvider(int providerId, int priceListId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Returns a ProductInfoList, the list form of what the two methods above return.
		response = ProductsResourceClient.loadFullProductListByProvider(url, tpvId, providerId, priceListId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfoList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}

	public ProductInfo saveFullProduct(ProductInfo productInfo) throws WsClientException {
		ServiceResponseStream response = null;
		// Serialisation, the request and decoding all sit inside this try, so any failure,
		// including server or connection errors, reaches the caller as WsClientException with the
		// "DeserializeServerResponse" key.
		try{
			response = ProductsResourceClient.saveFullProduct(url, tpvId, productInfo.serialize(), 30);
			if (response != null) {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfo.class, is);
			}else{
				// When no response object is returned, null is returned and the finally block has
				// nothing to close.
				return null;
			}
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}	

	public ProductInfo loadKitProduct(int productId, int sizeId, int priceListId) throws WsClientException {
		ServiceResponseStream response = null;
		// Same all-in-one try as saveFullProduct: every failure is reported as WsClientException.
		try{
			response = ProductsResourceClient.loadKitProduct(url, tpvId, productId, sizeId, priceListId, 15);
			if (response != null) {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductInfo.class, is);
			}else{
				return null;
			}
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}	

	public void saveProductAndComponents(ProductInfo product) throws WsClientException {
		try{
			// No reply is read, yet serialisation and request errors are still rethrown as
			// WsClientException under the same key.
			ProductsResourceClient.saveProductAndComponents(url, tpvId, product.serialize(), 15);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}
	}	

	public ProductComponentList validateAddedComponents(ProductComponentList productList, int productId, int sizeId) throws WsClientException {
		ServiceResponseStream response = null;
		try{
			// The component list is sent together with the product and size it is being added to;
			// the validated list comes back in the reply.
			response = ProductsResourceClient.validateAddedComponents(url, tpvId, productList.serialize(), productId, sizeId, 15);
			if (response != null) {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductComponentList.class, is);
			}else{
				return null;
			}
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}
	}
	
	public ProductSizeList loadChangedPricesProductSizeList (LabelsFilter filter) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
		ServiceResponseStream response = null;
		// The LabelsFilter is serialised before the request, so an ESerializationError propagates
		// unwrapped.
		response = ProductsResourceClient.loadChangedPricesProductSizeList(url, tpvId, filter.serialize(), 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductSizeList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public ProductsPagedList getChangedPricesPage (LabelsFilter filter, int start, int step) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
		ServiceResponseStream response = null;
		// Paged form of loadChangedPricesProductSizeList; start and step are forwarded as given.
		response = ProductsResourceClient.getChangedPricesPage(url, tpvId, filter.serialize(), start, step, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductsPagedList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public DocumentLineList getStockByLineProductAndSize (DocumentLineList list) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
		ServiceResponseStream response = null;
		// The document lines go up and come back as a DocumentLineList; this method does not check
		// whether the returned lines match the ones sent.
		response = ProductsResourceClient.getStockByLineProductAndSize(url, tpvId, list.serialize(), 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(DocumentLineList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public ProductWeight loadProductWeight(String balanceCode, int priceListId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// The balance code is sent as given, without parsing on the client.
		response = ProductsResourceClient.loadProductWeight(url, tpvId, balanceCode, priceListId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductWeight.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public void saveProductWeight(ProductWeight productWeight) throws WsServerException, WsConnectionException, ESerializationError {
		// The serialised weight is sent and no reply is read.
		ProductsResourceClient.saveProductWeight(url, tpvId, productWeight.serialize(), 15);
	}
	
	public ProductBrandList loadProductBrands() throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Overload with no brand code; the reply is decoded the same way as in the coded variant
		// below.
		response = ProductsResourceClient.loadProductBrands(url, tpvId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductBrandList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public ProductBrandList loadProductBrands(String brandCode) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Passes the brand code to the matching ProductsResourceClient overload.
		response = ProductsResourceClient.loadProductBrands(url, tpvId, brandCode, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductBrandList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	/**
	 * The departments and their sections (departments with a parent). A null response gives an
	 * empty list.
	 */
	public List<Department> loadDepartments() throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		response = ProductsResourceClient.loadDepartments(url, tpvId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				// Only the list field of the decoded DepartmentList is returned.
				return new SafeSerializer().read(DepartmentList.class, is).list;
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}
		}else{
			// A new ArrayList is created on each call, so callers may modify the returned list.
			return new ArrayList<>();
		}
	}

	/**
	 * The product seasons. A null response gives an empty list.
	 */
	public List<ProductSeason> loadProductSeasons() throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		response = ProductsResourceClient.loadProductSeasons(url, tpvId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				// Returns the inner list of the decoded ProductSeasonList, in the same way as
				// loadDepartments.
				return new SafeSerializer().read(ProductSeasonList.class, is).list;
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}
		}else{
			return new ArrayList<>();
		}
	}
	
	public ProductLineList loadProductLines(int productBrandId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// Lines belong to one brand, selected by productBrandId.
		response = ProductsResourceClient.loadProductLines(url, tpvId, productBrandId, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductLineList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public ProductLevelList loadProductLevel(int productId, int priceListId, boolean getComponents) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream response = null;
		// getComponents is forwarded as a flag; the method returns whatever ProductLevelList the
		// server sends.
		response = ProductsResourceClient.loadProductLevel(url, tpvId, productId, priceListId, getComponents, 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductLevelList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public String getProductReference(int productId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		response = ProductsResourceClient.getProductReference(url, tpvId, productId, 15);
		if (response != null) {
			try {
				char[] buffer = new char[1024];
				StringBuilder out = new StringBuilder();
				InputStream inputStream = response.getServiceStream();
				// Reads the reply as UTF-8 text with the same 1024-character loop used for image
				// paths.
				Reader in = new InputStreamReader(inputStream, "UTF8");
				for (;;) {
				    int rsz = in.read(buffer, 0, buffer.length);
				    if (rsz <= 0) break;
				    out.append(buffer, 0, rsz);
				}
				return out.toString();
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}			
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public ProductSizeList getProductSizeIdsByBarCodes(StringList sizeBarCodes) throws WsServerException, WsConnectionException, WsClientException, ESerializationError{
		ServiceResponseStream response = null;
		// The barcodes are sent as a serialised StringList and the matches come back as a
		// ProductSizeList.
		response = ProductsResourceClient.getProductSizeIdsByBarCodes(url, tpvId, sizeBarCodes.serialize(), 15);
		if (response != null) {
			try {
				InputStream is = response.getServiceStream();
				return new SafeSerializer().read(ProductSizeList.class, is);
			}catch (Exception e){
				throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
			}finally{
				if (response != null) response.close();
			}		
		}else{
			if (response != null) response.close();
			return null;
		}
	}
	
	public ProductGalleryList getProductGalleryImages(int productId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		response = ProductsResourceClient.getProductGalleryImages(url, tpvId, productId, 30);
		try {
			// Unlike the methods above, there is no null test: a null response causes a
			// NullPointerException inside the try, which reaches the caller as WsClientException.
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(ProductGalleryList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public ProductSizeList getSizesAtProviderPricelist(String priceListId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// The price list id is taken and sent as a String here, unlike the int ids elsewhere in
		// this class.
		response = ProductsResourceClient.getSizesAtProviderPricelist(url, tpvId, priceListId, 5);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(ProductSizeList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public ProductList loadProductsDepartmentAndSection(String departmentAndSectionId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		response = ProductsResourceClient.loadProductsDepartmentAndSection(url, tpvId, departmentAndSectionId, 10);
		try {
			InputStream is = response.getServiceStream();
			// Returns the whole ProductList wrapper, whereas getProductImages returns only its
			// list field.
			return new SafeSerializer().read(ProductList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public CrossSellingList loadCrossSellingProducts(String productCode, String userCode, int maxCounth) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// maxCounth is forwarded unchanged along with the two codes.
		response = ProductsResourceClient.loadCrossSellingProducts(url, tpvId, productCode, userCode, maxCounth, 10);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(CrossSellingList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public ConsumableCategoryList loadConsumableCategories(int productId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		// Decodes a ConsumableCategoryList for one product; read errors are wrapped as
		// WsClientException.
		response = ProductsResourceClient.loadConsumableCategories(url, tpvId, productId, 10);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(ConsumableCategoryList.class, is);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public String getProductByBarcode(String barcode, int priceListId) throws WsServerException, WsConnectionException, WsClientException{
		ServiceResponseStream response = null;
		response = ProductsResourceClient.loadProductByBarcode(url, barcode, priceListId, 10);
		try {
			InputStream is = response.getServiceStream();
			// A null stream yields null; otherwise StringUtils converts the stream to the returned
			// string.
			if (is == null){
				return null;
			}else{
				return StringUtils.getStringWithNewlines(is);
			}
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public List<Integer> getProductSizesIdsInPriceList(int priceListId, int familyId) throws WsServerException, WsClientException, WsConnectionException, ESerializationError {
		ServiceResponseStream response = null;
		response = ProductsResourceClient.getProductSizesIdsInPriceList(url, tpvId, priceListId, familyId, 90);
		try {
			InputStream is = response.getServiceStream();
			// Decodes an IntegerList and returns its inner list of ids.
			return new SafeSerializer().read(IntegerList.class, is).getList();
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}

	public List<Integer> getProductSizeListWithoutBarcode(List<Integer> productSizeIDList) throws WsServerException, WsClientException, WsConnectionException, ESerializationError {
		ServiceResponseStream response = null;
		IntegerList ids = new IntegerList(productSizeIDList);
		// The ids are sent as a serialised IntegerList, and the reply is decoded the same way.
		response = ProductsResourceClient.getProductSizeListWithoutBarcode(url, tpvId, ids.serialize(), 90);
		try {
			InputStream is = response.getServiceStream();
			return new SafeSerializer().read(IntegerList.class, is).getList();
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public int getProductExpirationDays(int productId) throws WsServerException, WsClientException, WsConnectionException {
		ServiceResponseStream response = null;
		response = ProductsResourceClient.getProductExpirationDays(url, tpvId, productId, 30);
		try {
			InputStream is = response.getServiceStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Bytes are collected in full before decoding, so a multi-byte UTF-8 character split
			// across two 1024-byte reads is still decoded correctly.
			for (int length; (length = is.read(buffer)) != -1; ) {
			    result.write(buffer, 0, length);
			}
			String valueStr = result.toString("UTF-8");
			// Integer.parseInt accepts no surrounding whitespace. Worked example: "30" gives 30,
			// but "30\n" or an empty body throws NumberFormatException, which is rethrown as
			// WsClientException.
			return Integer.parseInt(valueStr);
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public boolean productUseSerialNumbers(int productId) throws WsServerException, WsClientException, WsConnectionException {
		ServiceResponseStream response = null;
		response = ProductsResourceClient.productUseSerialNumbers(url, tpvId, productId, 30);
		try {
			InputStream is = response.getServiceStream();
			// Boolean.parseBoolean is true only for "true" in any letter case. Worked example:
			// "TRUE" gives true, while "1", " true" or null give false instead of an error.
			return Boolean.parseBoolean(StringUtils.getString(is));
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
	
	public boolean productUseBatches(int productId) throws WsServerException, WsClientException, WsConnectionException {
		ServiceResponseStream response = null;
		response = ProductsResourceClient.productUseBatches(url, tpvId, productId, 30);
		try {
			InputStream is = response.getServiceStream();
			// Same parsing as productUseSerialNumbers, so any reply other than "true" in some
			// letter case reads as false.
			return Boolean.parseBoolean(StringUtils.getString(is));
		}catch (Exception e){
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		}finally{
			if (response != null) response.close();
		}		
	}
}
