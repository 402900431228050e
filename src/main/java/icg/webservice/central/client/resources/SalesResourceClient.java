/*
 * Wraps each operation of a remote sales service in a static method that has no shared state, so
 * calls are independent of one another. Every method but one builds an ordered list of path
 * segments, nearly always starting with "sales" (two start with "hioscreen"), and a list of
 * KeyValuePair parameters whose first entry is the terminal id, then passes both, with the
 * caller's URI and timeout, to ResourceClient.loadResource. Before sending, each value becomes
 * text: ints as decimal strings, booleans as "true" or "false", UUIDs through toString or
 * String.valueOf, and two methods serialize an entity object themselves. Methods declared to
 * return ServiceResponseStream give that response back for the caller to read, while void methods
 * drop it. The two uploadDocumentImage overloads differ: one reads the whole file into memory and
 * sends its bytes as text, and the other hands the file to ResourceClient.uploadFile with a URL
 * built by string concatenation.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.serializable.ESerializationError;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Holds only static methods and no fields, so each call depends only on its arguments and on
 * ResourceClient.
 */
public class SalesResourceClient 
{
	/**
	 * Requests one page of sale headers that match filterXml. maxResults travels under the key
	 * "pageSize" while pageNumber keeps its own name, and both go as decimal text: pageNumber 2
	 * and maxResults 50 become "2" and "50". Neither value is checked here, so zero or negative
	 * numbers are sent as written.
	 */
	public static ServiceResponseStream loadSaleHeaders(URI webServiceUrl, String terminalId, int pageNumber, int maxResults, String filterXml, int timeout) throws WsServerException, WsConnectionException
	{
        // The segments name the call: the service group first, then the operation, in that order.
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSaleHeaders");

        // Raw list of KeyValuePair entries; a null filterXml or terminalId is stored as is, since
        // nothing here checks for it.
        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("pageNumber", Integer.toString(pageNumber)));
        list.add(new KeyValuePair("pageSize", Integer.toString(maxResults)));
        list.add(new KeyValuePair("xmlFilter", filterXml));
        
        // The ServiceResponseStream from loadResource is passed back unread, so reading and
        // closing it is left to the caller.
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Sends the same filter key as loadSaleHeaders but no paging pairs, so only terminalId and
	 * xmlFilter reach the operation.
	 */
	public static ServiceResponseStream loadSaleIds(URI webServiceUrl, String terminalId, String filterXml, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSaleIds");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlFilter", filterXml));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Built exactly like loadSaleHeaders, with the same four keys in the same order. Only the
	 * operation segment differs, so a change to one paging contract may need the same change here.
	 */
	public static ServiceResponseStream loadShrinkageHeaders(URI webServiceUrl, String terminalId, int pageNumber, int maxResults, String filterXml, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadShrinkageHeaders");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("pageNumber", Integer.toString(pageNumber)));
        list.add(new KeyValuePair("pageSize", Integer.toString(maxResults)));
        list.add(new KeyValuePair("xmlFilter", filterXml));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * A third copy of the paged-header pattern: terminalId, pageNumber, pageSize (from maxResults)
	 * and xmlFilter, all sent as text, for the loadInventoryHeaders operation.
	 */
	public static ServiceResponseStream loadInventoryHeaders(URI webServiceUrl, String terminalId, int pageNumber, int maxResults, String filterXml, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadInventoryHeaders");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("pageNumber", Integer.toString(pageNumber)));
        list.add(new KeyValuePair("pageSize", Integer.toString(maxResults)));
        list.add(new KeyValuePair("xmlFilter", filterXml));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Same two keys as loadSaleIds, terminalId and xmlFilter with no paging. Only the operation
	 * segment, loadSales, differs.
	 */
	public static ServiceResponseStream loadSales(URI webServiceUrl, String terminalId, String filterXml, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSales");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlFilter", filterXml));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Loads a sale by its GUID text. Java picks this overload when called with two Strings and two
	 * booleans. The other loadSale, taking a String serie and an int number, goes to a different
	 * operation. Both flags are sent through String.valueOf as "true" or "false".
	 */
	public static ServiceResponseStream loadSale(URI webServiceUrl, String terminalId, String saleGuid, boolean loadCanModify, boolean loadByLineGuid, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        // The operation segment is "loadSale3", not "loadSale", so searching for the method name
        // will not find the server operation.
        resourcePath.add("loadSale3");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid));
        list.add(new KeyValuePair("loadCanModify", String.valueOf(loadCanModify)));
        list.add(new KeyValuePair("loadByLineGuid", String.valueOf(loadByLineGuid)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Takes the same four parameters under the same keys and in the same order as the GUID
	 * overload of loadSale; only the operation segment differs.
	 */
	public static ServiceResponseStream loadRelatedDocuments(URI webServiceUrl, String terminalId, String saleGuid, boolean loadCanModify, boolean loadByLineGuid, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadRelatedDocuments");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid));
        list.add(new KeyValuePair("loadCanModify", String.valueOf(loadCanModify)));
        list.add(new KeyValuePair("loadByLineGuid", String.valueOf(loadByLineGuid)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Looks up a sale by series and number instead of GUID. number becomes decimal text, so 1234
	 * is sent as "1234", and serie is sent unchanged, null included.
	 */
	public static ServiceResponseStream loadSale(URI webServiceUrl, String terminalId, String serie, int number, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSaleBySerieNumber");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("serie", serie));
        list.add(new KeyValuePair("number", String.valueOf(number)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Sends the same three keys as the serie/number overload of loadSale, but to
	 * getPreviousControlCode. The caller reads the result from the returned stream.
	 */
	public static ServiceResponseStream getPreviousControlCode(URI webServiceUrl, String terminalId, String serie, int number, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("getPreviousControlCode");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("serie", serie));
        list.add(new KeyValuePair("number", String.valueOf(number)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Identifies the sale only by its GUID text. Unlike loadSale, no flags come with it.
	 */
	public static ServiceResponseStream loadSubTotal(URI webServiceUrl, String terminalId, String saleGuid, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSubTotal");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * The caller's XML goes under the generic key "xmlData", the same key used by saveSale,
	 * updateDocument and several other writes here, and not under a name tied to returns.
	 */
	public static ServiceResponseStream returnSaleUnits(URI webServiceUrl, String terminalId, String xmlReturnSaleUnitsParams, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("returnSaleUnits");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", xmlReturnSaleUnitsParams));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Same two keys as loadSubTotal. It keeps the response and returns it rather than dropping it.
	 */
	public static ServiceResponseStream trackSale(URI webServiceUrl, String terminalId, String saleGuid, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("trackSale");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The stream that loadResource returns is not kept. A caller learns that this write failed
	 * only through the declared exceptions.
	 */
	public static void setSalesGoals(URI webServiceUrl, String terminalId, String xmlData, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("setSalesGoals");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", xmlData));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Both ints are sent as decimal text, so shopId 3 becomes "3". terminalId, shopId and year go
	 * in that order.
	 */
	public static ServiceResponseStream loadSalesGoals(URI webServiceUrl, String terminalId, int shopId, int year, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSalesGoals");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("shopId", Integer.toString(shopId)));
        list.add(new KeyValuePair("year", Integer.toString(year)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * One of only two methods whose first segment is "hioscreen" rather than "sales". The sale is
	 * keyed as "saleId", not "saleGuid".
	 */
	public static ServiceResponseStream getKitchenStateSale(URI webServiceUrl, String terminalId, String saleId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("hioscreen");
        resourcePath.add("getKitchenStateSale");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleId", saleId));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Sends the same two keys as getKitchenStateSale, terminalId and saleId.
	 */
	public static ServiceResponseStream loadOrderDocument(URI webServiceUrl, String terminalId, String saleId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        // Like getKitchenStateSale, this call goes under "hioscreen".
        resourcePath.add("hioscreen");
        resourcePath.add("loadOrderDocument");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleId", saleId));

        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The parameters are the same whichever operation is chosen, and the response is dropped in
	 * both cases.
	 */
	public static void updateDocument(URI webServiceUrl, String terminalId, String xmlData, int timeout, boolean testSynchronization) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        
        // testSynchronization only selects the operation segment. true takes the alternative
        // segment in this branch and false the plain "updateDocument", so the flag itself is never
        // sent.
        if (testSynchronization) {
            resourcePath.add("updateDocumentCashdro");
        } else {
            resourcePath.add("updateDocument");
        }

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", xmlData));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Sends six pairs. cashCountZ travels under the short key "z", and the ints go as decimal
	 * text.
	 */
	public static void changeCashCountPaymentMeanTipAmount(URI webServiceUrl, String terminalId, int posId, int cashCountZ, int currencyId, int paymentMeanId, BigDecimal amount, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("changeCashCountPaymentMeanTipAmount");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("posId", String.valueOf(posId)));
        list.add(new KeyValuePair("z", String.valueOf(cashCountZ)));
        list.add(new KeyValuePair("currencyId", String.valueOf(currencyId)));
        list.add(new KeyValuePair("paymentMeanId", String.valueOf(paymentMeanId)));
        // String.valueOf uses BigDecimal's toString. new BigDecimal("12.50") gives "12.50", but a
        // negative-scale value such as new BigDecimal("1E+3") gives "1E+3", and a null amount
        // becomes the text "null" instead of throwing.
        list.add(new KeyValuePair("amount", String.valueOf(amount)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * documentId must not be null. documentId.toString() would throw NullPointerException before
	 * any request is built or sent. customerId goes as decimal text.
	 */
	public static void updateDocumentCustomer(URI webServiceUrl, String terminalId, UUID documentId, int customerId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateDocumentCustomer");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("documentId", documentId.toString()));
        list.add(new KeyValuePair("customerId", String.valueOf(customerId)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Sends only the terminal and document ids. Unlike updateDocumentCustomer, no customer id is
	 * passed, and a null documentId throws NullPointerException in the same way.
	 */
	public static void updateCustomerData(URI webServiceUrl, String terminalId, UUID documentId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateCustomerData");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("documentId", documentId.toString()));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Same shape as updateDocumentCustomer, with sellerId in place of customerId. A null
	 * documentId fails the same way, before any request.
	 */
	public static void updateDocumentSeller(URI webServiceUrl, String terminalId, UUID documentId, int sellerId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateDocumentSeller");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("documentId", documentId.toString()));
        list.add(new KeyValuePair("sellerId", String.valueOf(sellerId)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The operation segment is "addSalePaymentMeanReceiptLines", which differs from the method
	 * name, so trace the server side by that segment. The lines arrive as one caller-built string.
	 */
	public static void setSalePaymentMeanReceiptLines(URI webServiceUrl, String terminalId, String xmlGatewayPaymentReceiptLines, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("addSalePaymentMeanReceiptLines");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlGatewayPaymentReceiptLines", xmlGatewayPaymentReceiptLines));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Sends caller-built XML under "xmlData". No serialization happens here, unlike updateTaxFree
	 * and setDocumentDeliveryState, which serialize an entity themselves.
	 */
	public static void saveSale(URI webServiceUrl, String terminalId, String xmlData, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("saveSale");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", xmlData));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Same two-key shape as saveSale, terminalId and xmlData, aimed at updateDeliveryData.
	 */
	public static void updateDeliveryData(URI webServiceUrl, String terminalId, String xmlData, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateDeliveryData");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", xmlData));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * UUID.toString gives the 36-character hyphenated form for the "saleGuid" key, and printCount
	 * goes as decimal text. A null saleGuid throws NullPointerException before the request.
	 */
	public static void updatePrintCount(URI webServiceUrl, String terminalId, UUID saleGuid, int printCount, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updatePrintCount");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid.toString()));
        list.add(new KeyValuePair("printCount", String.valueOf(printCount)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * Same pattern as updatePrintCount, with coverCount under its own key. A null saleGuid fails
	 * before anything is sent.
	 */
	public static void updateCoverCount(URI webServiceUrl, String terminalId, UUID saleGuid, int coverCount, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateCoverCount");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid.toString()));
        list.add(new KeyValuePair("coverCount", String.valueOf(coverCount)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Uses exactly the keys of updatePrintCount, including "printCount", so only the operation
	 * segment tells the two apart.
	 */
	public static void updateSubTotalPrintCount(URI webServiceUrl, String terminalId, UUID saleGuid, int printCount, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateSubTotalPrintCount");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid.toString()));
        list.add(new KeyValuePair("printCount", String.valueOf(printCount)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The document data goes under the key "documentData", not the more common "xmlData", and is
	 * sent unchanged.
	 */
	public static void updateDynamicFields(URI webServiceUrl, String terminalId, String documentData, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateDynamicFields");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("documentData", documentData));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The documentid argument is sent under the key "saleGuid", so the operation receives it as
	 * the sale identifier. The receipt list is passed as one preformatted string.
	 */
	public static void updateDocumentReceipt(URI webServiceUrl, String terminalId, UUID documentid, String documentReceiptList, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateDocumentReceipt");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", documentid.toString()));
        list.add(new KeyValuePair("documentReceiptList", documentReceiptList));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * blockToPrint is sent as given, with no conversion. saleGuid is converted with toString and
	 * must not be null.
	 */
	public static void updateBlockToPrint(URI webServiceUrl, String terminalId, UUID saleGuid, String blockToPrint, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateBlockToPrint");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid.toString()));
        list.add(new KeyValuePair("blockToPrint", blockToPrint));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Mirrors updateBlockToPrint, with the text under "ticketToPrint" instead of "blockToPrint".
	 */
	public static void updateTicketToPrint(URI webServiceUrl, String terminalId, UUID saleGuid, String ticketToPrint, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateTicketToPrint");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid.toString()));
        list.add(new KeyValuePair("ticketToPrint", ticketToPrint));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Serializes documentTaxFree here, before any request. saleGuid.toString() runs first, so a
	 * null saleGuid throws NullPointerException before serialize is tried. An ESerializationError
	 * from serialize stops the call with nothing sent.
	 */
	public static void updateTaxFree(URI webServiceUrl, String terminalId, UUID saleGuid, DocumentTaxFree documentTaxFree, int timeout) throws WsServerException, WsConnectionException, ESerializationError
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateTaxFree");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("saleGuid", saleGuid.toString()));
        list.add(new KeyValuePair("xmlData", documentTaxFree.serialize()));

        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Paged like loadSaleHeaders, but it adds shopId and puts the paging pairs after the filter.
	 * Note the argument order: filterXml comes before pageNumber and maxResults, unlike the header
	 * loaders. The operation segment is "loadSalesToDeliverPaged".
	 */
	public static ServiceResponseStream loadSalesToDeliver(URI webServiceUrl, String terminalId, int shopId, String filterXml, int pageNumber, int maxResults, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSalesToDeliverPaged");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("shopId", Integer.toString(shopId)));
        list.add(new KeyValuePair("xmlFilter", filterXml));
        list.add(new KeyValuePair("pageNumber", Integer.toString(pageNumber)));
        list.add(new KeyValuePair("pageSize", Integer.toString(maxResults)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * customerId is sent as decimal text, and the response stream is returned to the caller.
	 */
	public static ServiceResponseStream loadCustomerIndicators(URI webServiceUrl, String terminalId, int customerId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadCustomerIndicators");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("customerId", Integer.toString(customerId)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * sellerId is sent as decimal text under "sellerId".
	 */
	public static ServiceResponseStream loadSellerVehicleSales(URI webServiceUrl, String terminalId, int sellerId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadSellerVehicleSales");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Sends the whole serialized Document under "xmlData", not just a state value. Serialization
	 * happens while the parameter list is being built, so an ESerializationError or a null
	 * document ends the call before loadResource.
	 */
	public static void setDocumentDeliveryState(URI webServiceUrl, String terminalId, Document document, int timeout) throws WsServerException, WsConnectionException, ESerializationError
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("setDocumentDeliveryState");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", document.serialize()));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * useWsCall only selects the operation. true sends to "sendEmailWithoutChecks" and false to
	 * "sendCloudDocumentEmail". The same three keys go either way, and the flag itself is not
	 * sent.
	 */
	public static void sendCloudDocumentEmail(URI webServiceUrl, String terminalId, String email, String saleGuid, int timeout, boolean useWsCall) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        
        if (useWsCall) {
        	resourcePath.add("sendEmailWithoutChecks");
        } else {
	        resourcePath.add("sendCloudDocumentEmail");
        }

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("email", email));
        list.add(new KeyValuePair("saleGuid", saleGuid));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * useBasicAuthentication only selects the operation segment, "sendEmailWithoutChecks2" or
	 * "sendCloudDocumentEmail2". No credentials are added by this method. languageId is appended
	 * as decimal text after the same keys as sendCloudDocumentEmail.
	 */
	public static void sendCloudDocumentEmail2(URI webServiceUrl, String terminalId, String email, String saleGuid, int timeout, boolean useBasicAuthentication, int languageId) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        
        if (useBasicAuthentication) {
        	resourcePath.add("sendEmailWithoutChecks2");
        } else {
	        resourcePath.add("sendCloudDocumentEmail2");
        }

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("email", email));
        list.add(new KeyValuePair("saleGuid", saleGuid));
        list.add(new KeyValuePair("languageId", Integer.toString(languageId)));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * The pending fiscal data arrives as one preformatted string and is sent under
	 * "pendingSalesFiscalDataList".
	 */
	public static void updatePendingSalesFiscalData(URI webServiceUrl, String terminalId, String pendingSalesFiscalDataList, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("udpatePendingSalesFiscalData");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("pendingSalesFiscalDataList", pendingSalesFiscalDataList));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Same shape as updatePendingSalesFiscalData, with the list under "fiscalizedSalesList".
	 */
	public static void updateFiscalizedSales(URI webServiceUrl, String terminalId, String fiscalizedSalesList, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("updateFiscalizedSales");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("fiscalizedSalesList", fiscalizedSalesList));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * documentGuid is sent under the shorter key "docGuid", and deviceId goes as decimal text.
	 */
	public static ServiceResponseStream loadFiscalInformationXml(URI webServiceUrl, String terminalId, String documentGuid, int deviceId, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadFiscalInformationXml");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("docGuid", documentGuid));
        list.add(new KeyValuePair("deviceId", Integer.toString(deviceId)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * This overload puts the file contents in the parameter list instead of calling
	 * ResourceClient.uploadFile. It returns only the raw InputStream taken from the response.
	 */
	public static InputStream uploadDocumentImage(URI webServiceUrl, String terminalId, UUID fileName, File file, int timeout) throws WsConnectionException, WsServerException, WsClientException, IOException 
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("uploadDocumentImage");

		// The buffer is sized from file.length() at the time of the call. readFully either fills
		// it completely or throws EOFException if the file yields fewer bytes.
		byte[] byteArray = new byte[(int) file.length()];
		FileInputStream fileInputStream = new FileInputStream(file);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
		DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);
		// The finally block closes the DataInputStream whether or not the read succeeds. Closing
		// it also closes the buffered and file streams it wraps.
		try {
			dataInputStream.readFully(byteArray);
		} finally {
			dataInputStream.close();
		}

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		// String.valueOf on the UUID gives its hyphenated text. A null fileName becomes "null"
		// rather than throwing.
		list.add(new KeyValuePair("fileName", String.valueOf(fileName)));
		// The bytes go as the text Arrays.toString produces: signed decimals in brackets,
		// separated by comma and space. Bytes 0x01 and 0xFF become "[1, -1]", and an empty file
		// gives "[]". The extra toString() returns the same string.
		list.add(new KeyValuePair("fileBytes", Arrays.toString(byteArray).toString()));

		// getServiceStream pulls the stream out of the response, so the caller gets the body, not
		// the wrapper.
		return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout).getServiceStream();
	}

	/**
	 * The address is the base URI's text followed by "/sales/uploadDocumentImage/", the terminal
	 * id, "/" and the file's bare name. For terminal 7 and file a.png the path ends in
	 * "/sales/uploadDocumentImage/7/a.png". The file is passed whole to ResourceClient.uploadFile.
	 */
	public static void uploadDocumentImage(URI webServiceUrl, String terminalId, File file, int timeout) throws WsConnectionException, WsServerException, WsClientException, IOException
	{
	  ResourceClient.uploadFile(webServiceUrl.toString() + "/sales/uploadDocumentImage/" + terminalId + "/" + file.getName(), file, timeout);

	}

	/**
	 * queuedOrderGuid goes through String.valueOf, so a null becomes "null" instead of throwing,
	 * unlike the methods here that call toString on their UUID.
	 */
	public static void deleteQueuedOrder(URI webServiceUrl, String terminalId, UUID queuedOrderGuid, int timeout) throws WsConnectionException, WsServerException, WsClientException, IOException
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("deleteQueuedOrder");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("queuedOrderGuid", String.valueOf(queuedOrderGuid)));

		ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The caller's sale data goes as "xmlData"; any date formatting is already inside that string.
	 */
	public static void changeDeliveryDate(URI webServiceUrl, String terminalId, String saleData, int timeout) throws WsConnectionException, WsServerException
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("changeDeliveryDate");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("xmlData", saleData));

		ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Sends only the document id string. No serial numbers travel with this call, and the response
	 * is dropped.
	 */
	public static void setSerialNumbersOfDocument(URI webServiceUrl, String terminalId, String documentId, int timeout) throws WsConnectionException, WsServerException
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("setSerialNumbersOfDocument");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("documentId", documentId));

		ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}


	/**
	 * Unlike setSerialNumbersOfDocument, it returns the response, and its XML goes under the key
	 * "xmlLines".
	 */
	public static ServiceResponseStream setSerialNumbersOfLines(URI webServiceUrl, String terminalId, String xmlSerialNumbersLines, int timeout) throws WsConnectionException, WsServerException
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("setSerialNumbersOfLines");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("xmlLines", xmlSerialNumbersLines));

		return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The RFID read XML is sent unchanged under "xmlData", and the response is dropped.
	 */
	public static void saveRFIDRead(URI webServiceUrl, String terminalId, String xmlRfidRead, int timeout) throws WsConnectionException, WsServerException
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("saveRFIDRead");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("xmlData", xmlRfidRead));

		ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * contactId is sent as decimal text, and the caller reads the payments from the returned
	 * stream.
	 */
	public static ServiceResponseStream getAdvancedPayments(URI webServiceUrl, String terminalId, int contactId, int timeout) throws WsConnectionException, WsServerException
	{
		List<String> resourcePath = new ArrayList<>();

		resourcePath.add("sales");
		resourcePath.add("getAdvancedPayments");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("contactId", Integer.toString(contactId)));

		return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	/**
	 * Besides the server and connection exceptions, the throws clause lists WsClientException and
	 * IOException, so callers must handle all four.
	 */
	public static ServiceResponseStream consumeAdvancedPayments(URI webServiceUrl, String terminalId, String xmlData, int timeout) throws WsConnectionException, WsServerException, WsClientException, IOException
	{
		List<String> resourcePath = new ArrayList<>();
		resourcePath.add("sales");
		resourcePath.add("consumeAdvancedPayments");
		List list = new ArrayList();
		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("xmlData", xmlData));
		return  ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * amount, paymentId and docGuid arrive as Strings and are sent unchanged. The amount's format
	 * is whatever the caller built, unlike changeCashCountPaymentMeanTipAmount, which converts a
	 * BigDecimal.
	 */
	public static void refundAdvancedPayment(URI webServiceUrl, String terminalId, String paymentId, String amount, String docGuid, int timeout) throws WsConnectionException, WsServerException, WsClientException, IOException
	{
		List<String> resourcePath = new ArrayList<>();
		resourcePath.add("sales");
		resourcePath.add("refundAdvancedPayment");
		List list = new ArrayList();
		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("paymentId", paymentId));
		list.add(new KeyValuePair("amount", amount));
		list.add(new KeyValuePair("docGuid", docGuid));
		ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * The operation segment is "documentExist". The answer comes back in the returned stream and
	 * is not read here.
	 */
	public static ServiceResponseStream documentExistInCloud(URI webServiceUrl, String terminalId, String documentGuid, int timeout) throws WsConnectionException, WsServerException, WsClientException, IOException
	{
		List<String> resourcePath = new ArrayList<>();
		resourcePath.add("sales");
		resourcePath.add("documentExist");
		List list = new ArrayList();
		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("documentGuid", documentGuid));
		return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * shopId, given as a String, is sent under "otherShopId", and the operation segment is
	 * "insertDocumentForOtherShop", not the method name.
	 */
	public static void exportPhoneOrdersForOtherShop(URI webServiceUrl, String terminalId, String xmlData, String shopId, int timeout) throws WsConnectionException, WsServerException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("insertDocumentForOtherShop");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlData", xmlData));
        list.add(new KeyValuePair("otherShopId", shopId));
        
        ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}

	/**
	 * Sends the label XML under "xmlData" and returns the response for the caller to read.
	 */
	public static ServiceResponseStream printHiOfficeLabels(URI webServiceUrl, String terminalId, String xmlData, int timeout) throws WsConnectionException, WsServerException
	{
		List <String> resourcePath = new ArrayList <String>();

		resourcePath.add("sales");
		resourcePath.add("printHiOfficeLabels");

		List list = new ArrayList();

		list.add(new KeyValuePair("terminalId", terminalId));
		list.add(new KeyValuePair("xmlData", xmlData));

		return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
	
	/**
	 * The two counts go under shorter keys: lastSalesCount as "salesCount" and
	 * topSalesProductsCount as "topProductsCount". So 5 and 10 are sent as "5" and "10", after
	 * terminalId and xmlFilter.
	 */
	public static ServiceResponseStream loadCustomerSummary(URI webServiceUrl, String terminalId, String xmlFilter, int lastSalesCount, int topSalesProductsCount, int timeout) throws WsServerException, WsConnectionException
	{
        List <String> resourcePath = new ArrayList <String>();

        resourcePath.add("sales");
        resourcePath.add("loadCustomerSummary");

        List list = new ArrayList();

        list.add(new KeyValuePair("terminalId", terminalId));
        list.add(new KeyValuePair("xmlFilter", xmlFilter));
        list.add(new KeyValuePair("salesCount", Integer.toString(lastSalesCount)));
        list.add(new KeyValuePair("topProductsCount", Integer.toString(topSalesProductsCount)));
        
        return ResourceClient.loadResource(webServiceUrl, resourcePath, list, timeout);
	}
}
