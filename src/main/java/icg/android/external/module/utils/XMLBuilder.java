package icg.android.external.module.utils;

import android.util.SparseArray;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.android.external.dynamic.DynamicProvider;
import icg.tpv.entities.cashCount.CashType;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the XML strings exchanged with external modules. The builders are static, but the
 * dynamic-field and audit steps reach their DAOs through INSTANCE, so INSTANCE must be assigned
 * before those builders run.
 */
public class XMLBuilder {

	private static int DOCUMENT_KIND;

	/**
	 * The constructor does not assign this field. Whoever creates the builder must store it here,
	 * or the static paths that read INSTANCE fail.
	 */
	public static XMLBuilder INSTANCE;
	private final GlobalAuditManager globalAuditManager;
	private final DaoRoom daoRoom;
	private final DaoTax daoTax;
	private final DaoProduct daoProduct;
	private final DaoDynamicFields daoDynamicFields;
	private final DynamicProvider dynamicProvider;
	private final DaoConfiguration daoConfiguration;
	private final DaoPrices daoPrices;
	private final DaoCurrency daoCurrency;
	private final DaoSale daoSale;
	private final DaoDocumentType daoDocumentType;
	private final DaoOrderTicket daoOrderTicket;
	private final DaoFamily daoFamily;
	private final IConfiguration configuration;
	private final DaoShop daoShop;
	private final DaoPurchase daoPurchase;
	private final ServiceTypeManager serviceTypeManager;

	public XMLBuilder(GlobalAuditManager globalAuditManager, DaoRoom daoRoom, DaoTax daoTax, DaoProduct daoProduct, DaoDynamicFields daoDynamicFields, DynamicProvider dynamicProvider, DaoConfiguration daoConfiguration, DaoPrices daoPrices, DaoCurrency daoCurrency, DaoSale daoSale, DaoDocumentType daoDocumentType, DaoOrderTicket daoOrderTicket, DaoFamily daoFamily, IConfiguration configuration, DaoShop daoShop, DaoPurchase daoPurchase, ServiceTypeManager serviceTypeManager) {
		this.globalAuditManager = globalAuditManager;
		this.daoRoom = daoRoom;
		this.daoTax = daoTax;
		this.daoProduct = daoProduct;
		this.daoDynamicFields = daoDynamicFields;
		this.dynamicProvider = dynamicProvider;
		this.daoConfiguration = daoConfiguration;
		this.daoPrices = daoPrices;
		this.daoCurrency = daoCurrency;
		this.daoSale = daoSale;
		this.daoDocumentType = daoDocumentType;
		this.daoOrderTicket = daoOrderTicket;
		this.daoFamily = daoFamily;
		this.configuration = configuration;
		this.daoShop = daoShop;
		this.daoPurchase = daoPurchase;
		this.serviceTypeManager = serviceTypeManager;
	}

	/**
	 * SAX handler that collects every paramTag element into a map from its Key attribute to a
	 * Boolean. paramTag must be set before parsing, or no element matches.
	 */
	private static class BooleanMapHandler extends DefaultHandler {

		public String paramTag;
		private String currentKey = null;
		private Boolean currentValue = null;

		private final HashMap<String, Boolean> map = new HashMap<>();

		public HashMap<String, Boolean> getMap() {
			return map;
		}

		// Never resolve external entities
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// The empty reader makes any external reference expand to nothing, so the parse goes
			// on instead of failing.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (qName.equals(paramTag)) {
				currentKey = null;
				currentValue = null;

				// A param with no Key attribute is stored under the empty key. A repeated Key
				// overwrites the earlier entry.
				currentKey = attributes.getValue("Key") == null ? "" : attributes.getValue("Key");
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			String value = new String(ch, start, length);
			// Only text equal to "true", ignoring case, gives true. "TRUE" is true, while " true"
			// with padding, "1" or "yes" are false.
			currentValue = value.equalsIgnoreCase("true");
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (qName.equals(paramTag) && currentKey != null) {
				// An empty element such as <P Key="a"/> fires no characters call, so its key maps
				// to null rather than false.
				map.put(currentKey, currentValue);
			}
		}
	}

	 /**
	  * Wraps the entries as root > child > one param element per entry. Entries come out in
	  * SparseArray order, which is ascending by key. For example, {3:"a"} with
	  * ("Root","Params","Param") gives <Root><Params><Param Key="3">a</Param></Params></Root>
	  * after the XML declaration. Any failure returns "" rather than throwing.
	  */
	 public static String getXMLFromKeyValueList(String rootNodeName, String childParamNodeName, String paramNodeName, SparseArray<String> parameters){
			
			String response;
			try {
				// create a new DocumentBuilder. 
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();

				// create a root element 
				Document doc = docBuilder.newDocument();
				
				Element rootElement = doc.createElement(rootNodeName);
				Element responseElement = (Element) rootElement.appendChild(doc.createElement(childParamNodeName));				
				
				for (int i=0; i < parameters.size(); i++) {
					Integer key = parameters.keyAt(i);

					// get the value stored under the key
					String value = parameters.valueAt(i);
					
					Element element = (Element) responseElement.appendChild(doc.createElement(paramNodeName));
					element.setAttribute("Key", String.valueOf(key));
					element.setTextContent(value);
				}
				doc.appendChild(rootElement);
				
				// Output the XML
				// set up a transformer
				TransformerFactory transfac = TransformerFactory.newInstance();
				Transformer trans = transfac.newTransformer();

				// generate a string from the DOM tree
				DOMSource source = new DOMSource(doc);
				StringWriter sw = new StringWriter();
				StreamResult result = new StreamResult(sw);
				trans.transform(source, result);
				sw.flush();
				response = sw.toString();
			} catch (Exception e) {
				return "";
			} 
			return response;
	}
	 
	 
	 /**
	  * Plain concatenation: values is inserted as it stands, so it must already be well-formed XML
	  * and rootNodeName must be a valid tag name. For example, ("R","<A/>") gives the declaration
	  * line followed by <R><A/></R>.
	  */
	 public static String getXML(String rootNodeName, String values){
			
			String response = "<?xml version='1.0' encoding='utf-8'?>\n";
			response += "<" + rootNodeName + ">" + values + "</" + rootNodeName + ">";
			 
			return response;
	 }
	 
	 /**
	  * Returns the Key-to-Boolean map of every param element, or an empty map when none match.
	  * Returns null when the parser cannot be created or the XML fails to parse.
	  */
	 public static HashMap<String,Boolean> getBooleanMapFromXML(String param, String xml) {
			 
			 HashMap<String, Boolean> response;
			 
			try {
				 SAXParserFactory parserFactor = SAXParserFactory.newInstance();
				 SAXParser parser = parserFactor.newSAXParser();
				
				 BooleanMapHandler handler = new BooleanMapHandler();
				 handler.paramTag = param;
				 
				ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
                parser.parse(bais, handler);
                 
				return handler.getMap();
			} catch (Exception e) {
				response = null;
			}
			 
			 return response;
	 }


	/**
	 * Generate an XML document with a cash transaction. The XML tags generated in this document are:
	 * <p>
	 * - Cash transaction
	 */
	public static String getXMLFromCashTransaction(icg.tpv.entities.document.Document document, int posNumber) {
		String response;
		final String TAG_CASH_TRANSACTION = "CashTransaction";
		final String TAG_CASH_TRANSACTION_FIELD = "Field";
		final String TAG_SELLER = "Seller";
		final String TAG_SELLER_FIELD = "SellerField";
		final String TAG_CUSTOMER = "Customer";
		final String TAG_CUSTOMER_FIELD = "CustomerField";
		final String TAG_CUSTOM_CASH_IN = "CustomCashIn";
		final String TAG_CUSTOM_CASH_OUT = "CustomCashOut";
		final String TAG_CUSTOM_PAYMENT_MEAN = "CustomPaymentMean";
		final String TAG_CUSTOM_CURRENCY = "CustomCurrency";
		final String TAG_CUSTOM_CUSTOMER = "CustomCustomer";

		try {
			//cash transaction
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();

			org.w3c.dom.Document doc = docBuilder.newDocument();

			Element rootElement = doc.createElement(TAG_CASH_TRANSACTION);
			Element cashTransactionElement = (Element) doc.appendChild(rootElement);

			//Document information
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "DocumentId", document.getHeader().getDocumentId().toString());
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Number", String.valueOf(document.getHeader().number));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "PosId", String.valueOf(document.getHeader().posId));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Z", String.valueOf(document.getHeader().z));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Date", getDateAsString(document.getHeader().getDate()));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Time", getTimeAsString(document.getHeader().getTime()));

			//loyalty card number
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);

			//cashdro operation Id
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "CashDroOperationId", String.valueOf(document.getHeader().cashdroOperationId));

			int cashTransactionType = document.getHeader().cashType;

			if (document.isCashdroNotAvailableChange) {
				// This override also replaces the header cashType in the cash-in and cash-out
				// branch below, not only in the Type field.
				cashTransactionType = 10;
			}

			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Type", String.valueOf(cashTransactionType));


			// Payment and currency fields, and their custom nodes, come only from the first
			// payment mean. With no payment means they are left out entirely.
			if (!document.getPaymentMeans().isEmpty()) {
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "PaymentMeanId",String.valueOf(document.getPaymentMeans().get(0).paymentMeanId));
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "PaymentMeanName", document.getPaymentMeans().get(0).getPaymentMeanName());
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Amount", decimalFormat.format(document.getPaymentMeans().get(0).getNetAmount()));
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "CurrencyId", String.valueOf(document.getHeader().currencyId));
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "ExchangeRate", decimalFormat.format(document.getPaymentMeans().get(0).exchangeRate));

				// Dynamic table names carry the POS number. For example, posNumber 2 reads table
				// "PaymentMeanFiscal_2".
				addDynamicAttributeNodes(doc, cashTransactionElement, TAG_CUSTOM_PAYMENT_MEAN, "PaymentMeanFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList(document.getPaymentMeans().get(0).paymentMeanId)));
				addDynamicAttributeNodes(doc, cashTransactionElement, TAG_CUSTOM_CURRENCY, "CurrencyFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList(document.getHeader().currencyId)));
			}

			//Custom fields
			//Company information
			addCompanyNode(doc, cashTransactionElement, posNumber);

			//Shop information
			addShopNode(doc, cashTransactionElement, posNumber, document);

			//Type information
			if (CashType.isCashInType(cashTransactionType)) {
				// The document id is the key used to load the cash-in dynamic values.
				addDynamicAttributeNodes(doc, cashTransactionElement, TAG_CUSTOM_CASH_IN, "CashInFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList((document.getHeader().getDocumentId().toString()))));
			} else if (cashTransactionType == 3) {
				addDynamicAttributeNodes(doc, cashTransactionElement, TAG_CUSTOM_CASH_OUT, "CashOutFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList((document.getHeader().getDocumentId().toString()))));
			}

			//Seller
			Element sellerElement = (Element) cashTransactionElement.appendChild(doc.createElement(TAG_SELLER));
			// SellerId is always written, from cashierId. The remaining seller fields appear only
			// when a seller object is attached.
			addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "SellerId", String.valueOf(document.getHeader().cashierId));
			if (document.getHeader().seller != null) {
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "FiscalIdDocType", String.valueOf(document.getHeader().seller.fiscalIdDocumentType));
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "FiscalId", document.getHeader().seller.fiscalId);
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "ContactType", String.valueOf(document.getHeader().seller.contactTypeId));
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "Gender", String.valueOf(document.getHeader().seller.gender));
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "Name", document.getHeader().seller.getName());
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "GivenName1", document.getHeader().seller.getGivenName1());
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "Address", document.getHeader().seller.address);
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "PostalCode", document.getHeader().seller.postalCode);
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "City", document.getHeader().seller.city);
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "State", document.getHeader().seller.state);
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "Phone", document.getHeader().seller.phone);
				addAttributeNode(doc, sellerElement, TAG_SELLER_FIELD, "Email", document.getHeader().seller.getEmail());
			}

			Element customerElement = (Element) cashTransactionElement.appendChild(doc.createElement(TAG_CUSTOMER));
			// A null customerId is written as 0. The same value is the key for the custom customer
			// lookup below.
			int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId;
			addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "customerId", String.valueOf(customerId));
			if (document.getHeader().getCustomer() != null) {
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "FiscalIdDocType", String.valueOf(document.getHeader().getCustomer().getFiscalIdDocumentType()));
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "FiscalId", document.getHeader().getCustomer().getFiscalId());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "ContactType", String.valueOf(document.getHeader().getCustomer().contactTypeId));
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "Gender", String.valueOf(document.getHeader().getCustomer().gender));
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "Name", String.valueOf(document.getHeader().getCustomer().getName()));
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "Phone", document.getHeader().getCustomer().getPhone());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "Phone2", document.getHeader().getCustomer().getPhone2());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "Address", document.getHeader().getCustomer().getComposedAddress());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "PostalCode", document.getHeader().getCustomer().getPostalCode());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "City", document.getHeader().getCustomer().getCity());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "State", document.getHeader().getCustomer().getState());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "Email", document.getHeader().getCustomer().getEmail());
				addAttributeNode(doc, customerElement, TAG_CUSTOMER_FIELD, "IsTaxExempt", String.valueOf(document.getHeader().getCustomer().billWithoutTaxes));

				addDynamicAttributeNodes(doc, customerElement, TAG_CUSTOM_CUSTOMER, "Con__CustomerFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList(customerId)));
			}

			//Parse the XML DOM into String
			// set up a transformer
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			// generate a string from the DOM tree
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			transformer.transform(source, result);
			stringWriter.flush();
			response = stringWriter.toString();
		} catch (Exception e) {
			// Callers get "" on any failure. The audit call needs INSTANCE to be set and passes a
			// null header when the document is null.
			response = "";
			INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromCashTransaction",
					e.getMessage(), document != null ? document.getHeader() : null);
		}
		return response;
	}

	public static String getDateAsString(Date value) {
		String dateAsString = "";

		if (value != null) {
			// Month comes before day, with a four-digit year. A null date gives "".
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
			dateAsString = dateFormat.format(value);
		}

		return dateAsString;
	}

	/**
	 * Inverse of getDateAsString. Returns null for null or unparseable input.
	 */
	public static Date getStringAsDate(String value) {
		Date dateAsDate = null;

		if (value != null) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
				dateAsDate = dateFormat.parse(value);
			} catch (ParseException e) {
				dateAsDate = null;
			}
		}

		return dateAsDate;
	}

	public static String getTimeAsString(Time value) {
		String timeAsString = "";

		if (value != null) {
			// 24-hour clock. A null time gives "".
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			timeAsString = timeFormat.format(value);
		}

		return timeAsString;
	}

	public static String getAmountAsString(BigDecimal quantity) {
		// A null amount is formatted as zero, giving "0.0000".
		BigDecimal value = quantity != null ? quantity : BigDecimal.ZERO;

		DecimalFormat decimalFormat = new DecimalFormat("0.0000");

		return decimalFormat.format(value);
	}

	/**
	 * Every plain field is written as <tag Key="fieldName">text</tag>.
	 */
	private static void addAttributeNode(org.w3c.dom.Document doc, Element parentElement, String tag,
										 String fieldName, String textContent) {
		Element element = (Element) parentElement.appendChild(doc.createElement(tag));
		element.setAttribute("Key", fieldName);
		element.setTextContent(textContent);
	}

	private static void addDynamicAttributeNode(org.w3c.dom.Document doc, Element parentElement, String tag,
												String fieldName, String textContent, boolean required, String type) {
		Element element = (Element) parentElement.appendChild(doc.createElement(tag));
		element.setAttribute("Key", fieldName);
		// The Required attribute is present only for required fields, never as "FALSE".
		if (required) {
			element.setAttribute("Required", "TRUE");
		}

		// BOOLEAN values are normalised before writing, so "1" and "TRUE" become "true", and
		// anything else, including null, becomes "false".
		textContent = parseDynamicBooleanValue(type, textContent);

		element.setTextContent(textContent);
	}

	private static String parseDynamicBooleanValue(String dbType, String xmlValue) {
		// Values of any other type pass through unchanged.
		if ("BOOLEAN".equalsIgnoreCase(dbType)) {
			if ("true".equalsIgnoreCase(xmlValue)
					|| "1".equals(xmlValue)) {
				xmlValue = "true";
			} else {
				xmlValue = "false";
			}
		}
		return xmlValue;
	}

	// Creates the dynamic fields XML tags of the named table, loading their values for the given keys.
	private static void addDynamicAttributeNodes(org.w3c.dom.Document doc, Element parentElement, String customTag,
												 String tableName, List<Object> values) {
		// The container element is appended before loading, so it is present even when the table
		// has no fields or loading throws.
		Element elementFields = (Element) parentElement.appendChild(doc.createElement(customTag + "Fields"));

		DynamicTable table = DynamicTable.getDynamicTableByName(tableName);

		try {
			if (!table.getFields().isEmpty()) {
				// The values list holds the key or keys of the row to load. Deleted fields are
				// skipped below.
				INSTANCE.daoDynamicFields.loadDynamicValues(table, values);
				for (DynamicField field : table.getFields()) {
					if (!field.isDeleted())
						addDynamicAttributeNode(doc, elementFields, customTag + "Field",
								field.getFieldName(), field.getXMLValue(), field.isRequired(), field.getType());
				}
			}
		} catch (Exception ex) {
			// A failure part-way leaves the fields written so far and does not stop the caller's
			// document.
			ex.printStackTrace();
		}
	}

	private static void addDynamicAttributeNodesFromTable(org.w3c.dom.Document doc, Element parentElement, String customTag,
														  DynamicTable table) {

		// Field types are assigned before the loop, because each value's boolean normalisation
		// depends on getType().
		DynamicTable.setDynamicTableFieldTypes(table);
		Element elementFields = (Element) parentElement.appendChild(doc.createElement(customTag + "Fields"));

		try {
			if (!table.getFields().isEmpty()) {
				for (DynamicField field : table.getFields()) {
					if (!field.isDeleted())
						addDynamicAttributeNode(doc, elementFields, customTag + "Field", field.getFieldName(),
								field.getXMLValue(), field.isRequired(), field.getType());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Generate an XML document with the information of the given documents.
	 */
	public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, int posNumber, int tableId, String seatId) {
		// Delegates with addDetails false.
		return getXMLFromDocument(documents, false, posNumber, tableId, seatId);
	}

	/**
	 * Delegates with addDetails false.
	 */
	public static String getXMLFromDocument(icg.tpv.entities.document.Document document, int posNumber, int tableId, String seatId) {
		return getXMLFromDocument(document, false, posNumber, tableId, seatId);
	}

	/**
	 * Wraps the single document in a one-element list so every overload goes through the list
	 * builder.
	 */
	public static String getXMLFromDocument(icg.tpv.entities.document.Document document, boolean addDetails, int posNumber, int tableId, String seatId) {
		List<icg.tpv.entities.document.Document> documents = new ArrayList<>();
		documents.add(document);
		return getXMLFromDocument(documents, addDetails, posNumber, tableId, seatId);
	}
}
