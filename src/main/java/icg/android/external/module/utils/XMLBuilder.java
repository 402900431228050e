/*
 * Converts point-of-sale entities into XML strings for external fiscal modules, and reads those
 * modules' XML replies back into result objects and dynamic tables. Each builder creates a DOM and
 * fills it mostly with Key-attributed field elements through addAttributeNode. It appends custom
 * fields loaded from dynamic tables named with a module or POS suffix, then serializes the tree
 * with an identity Transformer. Each parser walks Key/text pairs into result fields and hands
 * Custom...Fields blocks to saveDynamicTable, which inserts or updates dynamic registers. Static
 * methods reach the DAOs through INSTANCE. DOCUMENT_KIND, set while a document is built, later
 * decides which document tables a reply writes to.
 */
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
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.colombia.CodedRecord;
import icg.tpv.entities.colombia.ColombiaResponsibility;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.Base64;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.product.Family;
import java.util.Collections;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProduct;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.document.FiscalAPIError;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import org.xml.sax.EntityResolver;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.external.module.taxFree.TaxFreeCategoryResultList;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;

/**
 * Every public entry point is static. An instance exists only to carry the DAOs, managers and
 * configuration that the static code reads through INSTANCE, so the class behaves like a utility
 * with one shared set of collaborators. Builders return an empty string on failure, while parsers
 * return null or an empty result, depending on the method.
 */
public class XMLBuilder {

	/**
	 * Shared static state. getXMLFromDocument writes 16 here for subtotalized builds and the
	 * document's own kind otherwise, and getXMLFromDocumentLines writes the document's kind.
	 * addDocumentLines, addTaxes and saveDynamicFieldsFromXML read it, so parsing a reply depends
	 * on which document was built last. Before any build it is 0, which matches none of the
	 * document-table branches, so only the common tables are saved.
	 */
	private static int DOCUMENT_KIND = 0;

	/**
	 * Holder through which every static method reaches the collaborators below. The constructor
	 * does not assign it, so it must be set to a constructed XMLBuilder before any method that
	 * touches the database, configuration or audit log is called. Pure helpers such as getXML,
	 * getDateAsString and getAmountAsString do not use it.
	 */
	public static XMLBuilder INSTANCE;
	/**
	 * Audit sink, used when a build or parse fails and when saveDynamicTable finds a primary key
	 * column left without a value.
	 */
	private final GlobalAuditManager globalAuditManager;
	private final DaoRoom daoRoom;
	private final DaoTax daoTax;
	private final DaoProduct daoProduct;
	/**
	 * Loads custom field values for outgoing XML by key list. When a reply is parsed, it checks
	 * whether a dynamic register already exists and then updates or inserts it.
	 */
	private final DaoDynamicFields daoDynamicFields;
	/**
	 * Receives custom field values to export for tables outside the sale and purchase groups. For
	 * customer tables it also decides whether the base table is changed, by checking the parsed
	 * primary key values.
	 */
	private final DynamicProvider dynamicProvider;
	private final DaoConfiguration daoConfiguration;
	private final DaoPrices daoPrices;
	private final DaoCurrency daoCurrency;
	private final DaoSale daoSale;
	private final DaoDocumentType daoDocumentType;
	private final DaoOrderTicket daoOrderTicket;
	private final DaoFamily daoFamily;
	/**
	 * Supplies the POS type split flag, the demo flag, the default currency, the Greece and
	 * Hungary checks, the current shop and the POS series, including the one used for the
	 * contingency serie.
	 */
	private final IConfiguration configuration;
	private final DaoShop daoShop;
	private final DaoPurchase daoPurchase;
	private final ServiceTypeManager serviceTypeManager;

	/**
	 * Only stores the collaborators; nothing is loaded or validated here, and INSTANCE is left as
	 * it was, so the caller decides when this instance becomes the shared one.
	 */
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
	 * SAX handler that collects elements named paramTag into a map from key to boolean. Each such
	 * element contributes its Key attribute, or the empty string when the attribute is missing.
	 * Its value is true only when the text equals true ignoring case: TRUE gives true, while 1 or
	 * yes give false. A repeated key keeps the value of its last occurrence, because HashMap.put
	 * replaces earlier entries.
	 */
	private static class BooleanMapHandler extends DefaultHandler {

		/**
		 * Name of the element to collect. It must be set before parsing; while it is null,
		 * qName.equals(null) is false, so nothing is collected and the map stays empty.
		 */
		public String paramTag;
		/**
		 * Key of the most recently opened paramTag element. It is not cleared when the element
		 * closes, so it stays set until the next paramTag element opens.
		 */
		private String currentKey = null;
		/**
		 * Boolean taken from the latest text event. It stays null for an element that produced no
		 * text event, and that null is what gets stored for the key.
		 */
		private Boolean currentValue = null;

		private final HashMap<String, Boolean> map = new HashMap<>();

		public HashMap<String, Boolean> getMap() {
			return map;
		}

		// Never resolve external entities
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (qName.equals(paramTag)) {
				currentKey = null;
				currentValue = null;

				// The previous key and value are cleared first, so a value from an earlier element
				// cannot leak into this one. A missing Key attribute still produces an entry,
				// under the empty string.
				currentKey = attributes.getValue("Key") == null ? "" : attributes.getValue("Key");
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Every text event replaces currentValue, including whitespace between elements. When
			// a parser delivers one element's text in several chunks, only the last chunk is
			// compared with true. A value split into tr and ue would therefore be judged false.
			String value = new String(ch, start, length);
			currentValue = value.equalsIgnoreCase("true");
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// A value is stored only when a paramTag element closes. currentKey is null only
			// before the first such element opens, so a closing paramTag is never recorded without
			// a key.
			if (qName.equals(paramTag) && currentKey != null) {
				map.put(currentKey, currentValue);
			}
		}
	}

	 /**
	  * Builds rootNodeName, then a single childParamNodeName inside it, then one paramNodeName
	  * element per SparseArray entry. Each element holds the integer key in its Key attribute and
	  * the string value as text. Entries follow SparseArray index order, which is ascending key
	  * order: for keys 7 and 2, the element for 2 comes first. Any exception, such as an illegal
	  * element name, makes the method return an empty string.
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
				// appendChild returns the node it appended, so the cast yields the new child
				// element to fill. The same idiom is used throughout the file.
				Element responseElement = (Element) rootElement.appendChild(doc.createElement(childParamNodeName));				
				
				for (int i=0; i < parameters.size(); i++) {
					Integer key = parameters.keyAt(i);

					// get the value stored under the key
					String value = parameters.valueAt(i);
					
					Element element = (Element) responseElement.appendChild(doc.createElement(paramNodeName));
					// String.valueOf turns the integer key into its decimal text, so key 12 is
					// written as Key="12".
					element.setAttribute("Key", String.valueOf(key));
					element.setTextContent(value);
				}
				// The root is attached to the document only after its children are built. For a
				// DOM, the order of attaching does not change the serialized result.
				doc.appendChild(rootElement);
				
				// Output the XML
				// set up a transformer
				TransformerFactory transfac = TransformerFactory.newInstance();
				// The default Transformer is an identity copy of the DOM with no indentation
				// configured, so the result is a single line after the XML declaration it emits.
				Transformer trans = transfac.newTransformer();

				// generate a string from the DOM tree
				DOMSource source = new DOMSource(doc);
				StringWriter sw = new StringWriter();
				StreamResult result = new StreamResult(sw);
				trans.transform(source, result);
				sw.flush();
				// The flush is harmless for a StringWriter, since it buffers nothing; the string
				// is complete as soon as transform returns.
				response = sw.toString();
			} catch (Exception e) {
				return "";
			} 
			return response;
	}
	 
	 
	 /**
	  * Wraps values in a root element by plain string concatenation after a fixed XML declaration.
	  * Neither argument is escaped or checked, so values must already be well-formed markup and
	  * rootNodeName a legal element name. For root Data and values <A/>, the result is the
	  * declaration, a newline, and then <Data><A/></Data>.
	  */
	 public static String getXML(String rootNodeName, String values){
			
			String response = "<?xml version='1.0' encoding='utf-8'?>\n";
			response += "<" + rootNodeName + ">" + values + "</" + rootNodeName + ">";
			 
			return response;
	 }
	 
	 /**
	  * Parses xml with BooleanMapHandler and returns the handler's map of param-named elements.
	  * Any failure, including malformed XML, returns null rather than an empty map, so callers
	  * must check for null before reading keys.
	  */
	 public static HashMap<String,Boolean> getBooleanMapFromXML(String param, String xml) {
			 
			 HashMap<String, Boolean> response;
			 
			try {
				 // A new factory and parser are created on every call, so nothing is shared
				 // between calls.
				 SAXParserFactory parserFactor = SAXParserFactory.newInstance();
				 SAXParser parser = parserFactor.newSAXParser();
				
				 BooleanMapHandler handler = new BooleanMapHandler();
				 handler.paramTag = param;
				 
				// getBytes uses the platform default charset. The parser then decodes the bytes by
				// the XML declaration or by its own default, so non-ASCII text relies on the two
				// agreeing.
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
		// Builds a CashTransaction root whose Field children carry the document id, number, POS,
		// Z, date, time, loyalty card and CashDro operation, then the Type, the first payment
		// mean, and the company, shop, seller and customer blocks. posNumber is used only as the
		// suffix of the dynamic table names. On any exception the failure is audited through
		// INSTANCE and an empty string is returned.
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
			// Header values go through String.valueOf, so a number such as 42 is written as its
			// plain decimal text, with no formatting or padding.
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Number", String.valueOf(document.getHeader().number));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "PosId", String.valueOf(document.getHeader().posId));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Z", String.valueOf(document.getHeader().z));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Date", getDateAsString(document.getHeader().getDate()));
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Time", getTimeAsString(document.getHeader().getTime()));

			//loyalty card number
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);

			//cashdro operation Id
			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "CashDroOperationId", String.valueOf(document.getHeader().cashdroOperationId));

			// The type starts as the header's cash type. The CashDro-unavailable flag overrides it
			// with 10, and the value that results is both written as Type and used to choose
			// between the CashIn and CashOut custom fields.
			int cashTransactionType = document.getHeader().cashType;

			if (document.isCashdroNotAvailableChange) {
				cashTransactionType = 10;
			}

			addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Type", String.valueOf(cashTransactionType));


			// Only the first payment mean is described; any further payment means of a cash
			// transaction are not written. With none, the amount, currency, exchange rate and
			// their custom field blocks are all omitted.
			if (!document.getPaymentMeans().isEmpty()) {
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "PaymentMeanId",String.valueOf(document.getPaymentMeans().get(0).paymentMeanId));
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "PaymentMeanName", document.getPaymentMeans().get(0).getPaymentMeanName());
				// The amount is the payment mean's net amount in the four-decimal format, for
				// example 50 becomes 50.0000.
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "Amount", decimalFormat.format(document.getPaymentMeans().get(0).getNetAmount()));
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "CurrencyId", String.valueOf(document.getHeader().currencyId));
				addAttributeNode(doc, cashTransactionElement, TAG_CASH_TRANSACTION_FIELD, "ExchangeRate", decimalFormat.format(document.getPaymentMeans().get(0).exchangeRate));

				// Payment mean and currency custom fields are looked up by id in tables named with
				// the posNumber suffix. For posNumber 5 the tables are PaymentMeanFiscal_5 and
				// CurrencyFiscal_5.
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
				// Cash-in types get a CustomCashIn block and type 3 gets a CustomCashOut block,
				// both keyed by the document id string. Any other type gets neither block.
				addDynamicAttributeNodes(doc, cashTransactionElement, TAG_CUSTOM_CASH_IN, "CashInFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList((document.getHeader().getDocumentId().toString()))));
			} else if (cashTransactionType == 3) {
				addDynamicAttributeNodes(doc, cashTransactionElement, TAG_CUSTOM_CASH_OUT, "CashOutFiscal_" + posNumber, new ArrayList<Object>(Arrays.asList((document.getHeader().getDocumentId().toString()))));
			}

			//Seller
			Element sellerElement = (Element) cashTransactionElement.appendChild(doc.createElement(TAG_SELLER));
			// SellerId always comes from the header's cashierId. The detailed seller fields are
			// added only when the header carries a seller object.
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
			// A null customer id is written as 0. The same value keys the custom customer fields,
			// which are added only when a customer object is attached.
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
			// The serialized string starts with the XML declaration the Transformer writes,
			// followed by the CashTransaction element.
			response = stringWriter.toString();
		} catch (Exception e) {
			response = "";
			// The audit records the exception message together with the document header, or null
			// when no document was passed.
			INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromCashTransaction",
					e.getMessage(), document != null ? document.getHeader() : null);
		}
		return response;
	}

	/**
	 * Formats a date as a two-digit month, a two-digit day and a four-digit year separated by
	 * hyphens. A new SimpleDateFormat is created on each call. null gives an empty string, and
	 * getStringAsDate reads the same pattern back.
	 */
	public static String getDateAsString(Date value) {
		String dateAsString = "";

		if (value != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
			dateAsString = dateFormat.format(value);
		}

		return dateAsString;
	}

	/**
	 * Inverse of getDateAsString: null or an unparseable string gives null. SimpleDateFormat is
	 * lenient by default, so an out-of-range month such as 13 rolls into the following year
	 * instead of failing.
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

	/**
	 * Formats a java.sql.Time as 24-hour HH:mm:ss, so five past two in the afternoon, with nine
	 * seconds, gives 14:05:09. null gives an empty string.
	 */
	public static String getTimeAsString(Time value) {
		String timeAsString = "";

		if (value != null) {
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			timeAsString = timeFormat.format(value);
		}

		return timeAsString;
	}

	/**
	 * Uses the same four-decimal format as the builders. A null quantity counts as zero and gives
	 * 0.0000, and 3 gives 3.0000.
	 */
	public static String getAmountAsString(BigDecimal quantity) {
		BigDecimal value = quantity != null ? quantity : BigDecimal.ZERO;

		DecimalFormat decimalFormat = new DecimalFormat("0.0000");

		return decimalFormat.format(value);
	}

	/**
	 * Core writer used by every builder. It appends a tag element under parentElement with a Key
	 * attribute of fieldName and textContent as its text. The serializer escapes the text, so
	 * values such as a & b need no escaping first. Under DOM rules, a null textContent leaves the
	 * element empty.
	 */
	private static void addAttributeNode(org.w3c.dom.Document doc, Element parentElement, String tag,
										 String fieldName, String textContent) {
		Element element = (Element) parentElement.appendChild(doc.createElement(tag));
		element.setAttribute("Key", fieldName);
		element.setTextContent(textContent);
	}

	/**
	 * Like addAttributeNode, but adds Required="TRUE" for required fields. BOOLEAN-typed values
	 * are normalized through parseDynamicBooleanValue before being written. Optional fields carry
	 * no Required attribute at all, rather than one set to false.
	 */
	private static void addDynamicAttributeNode(org.w3c.dom.Document doc, Element parentElement, String tag,
												String fieldName, String textContent, boolean required, String type) {
		Element element = (Element) parentElement.appendChild(doc.createElement(tag));
		element.setAttribute("Key", fieldName);
		if (required) {
			element.setAttribute("Required", "TRUE");
		}

		textContent = parseDynamicBooleanValue(type, textContent);

		element.setTextContent(textContent);
	}

	/**
	 * Only for the BOOLEAN type, ignoring case: true in any case or 1 becomes true, and everything
	 * else, null included, becomes false. Other types pass through unchanged. For example, type
	 * boolean with value 1 gives true, BOOLEAN with yes gives false, and TEXT with 1 stays 1.
	 */
	private static String parseDynamicBooleanValue(String dbType, String xmlValue) {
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
		// The container named customTag plus Fields is appended before the table is checked. It
		// therefore appears even when the table has no fields or loading fails. For customTag
		// CustomShop it is CustomShopFields, and its children are CustomShopField elements.
		Element elementFields = (Element) parentElement.appendChild(doc.createElement(customTag + "Fields"));

		// The table definition is looked up by its full name, such as SaleFiscal_ followed by the
		// module id. A table without fields produces only the empty container.
		DynamicTable table = DynamicTable.getDynamicTableByName(tableName);

		try {
			if (!table.getFields().isEmpty()) {
				// Fills the table's field values from the database for the given key values before
				// they are written. Callers build the key list in a fixed order, for example the
				// document id and then the line number for line tables.
				INSTANCE.daoDynamicFields.loadDynamicValues(table, values);
				for (DynamicField field : table.getFields()) {
					// Fields marked deleted are skipped; the others are written in the table's own
					// field order, each as one customTag plus Field element.
					if (!field.isDeleted())
						addDynamicAttributeNode(doc, elementFields, customTag + "Field",
								field.getFieldName(), field.getXMLValue(), field.isRequired(), field.getType());
				}
			}
		} catch (Exception ex) {
			// Errors are printed and swallowed so that one failing table does not abort the whole
			// document. Fields written before the error stay in the container.
			ex.printStackTrace();
		}
	}

	/**
	 * Writes a dynamic table whose values the document object already carries, such as tables
	 * attached to a sale, without querying the database. Field types are set first so BOOLEAN
	 * normalization applies. That call sits outside the try, so its exceptions reach the caller,
	 * while errors while writing fields are only printed.
	 */
	private static void addDynamicAttributeNodesFromTable(org.w3c.dom.Document doc, Element parentElement, String customTag,
														  DynamicTable table) {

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
		// Forwards with documentIsSubTotalized set to false. posNumber, tableId and seatId fill
		// the paymentTypeId, Log_ModuleId and Log_Locale parameters of the list overload, in that
		// order.
		return getXMLFromDocument(documents, false, posNumber, tableId, seatId);
	}

	public static String getXMLFromDocument(icg.tpv.entities.document.Document document, int posNumber, int tableId, String seatId) {
		// Single-document form of the previous overload, with the same argument mapping and
		// documentIsSubTotalized set to false.
		return getXMLFromDocument(document, false, posNumber, tableId, seatId);
	}

	public static String getXMLFromDocument(icg.tpv.entities.document.Document document, boolean addDetails, int posNumber, int tableId, String seatId) {
		// Wraps one document in a list. addDetails becomes documentIsSubTotalized, and the other
		// three arguments map as in the overloads above, so with one document the root is
		// Document.
		List<icg.tpv.entities.document.Document> documents = new ArrayList<>();
		documents.add(document);
		return getXMLFromDocument(documents, addDetails, posNumber, tableId, seatId);
	}

    /**
     * Main document builder. For each document it writes a Header with fields, serie, discount,
     * service charge, company, shop, seller, customer, delivery address and provider. It then
     * writes Lines, Taxes, PaymentMeans, additional fields, coupons, loyalty cards, tax-free data,
     * order tickets and the action. paymentTypeId enables extra blocks: 1001 adds the contingency
     * serie, and 1800 adds CardBin and TaxFree. Log_ModuleId suffixes every dynamic table name,
     * and Log_Locale selects service type names. The method also sets DOCUMENT_KIND, which later
     * reply parsing reads.
     */
    public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, boolean documentIsSubTotalized, int paymentTypeId, int Log_ModuleId, String Log_Locale) {
        try {
            DecimalFormat amountDecimalFormat = new DecimalFormat("0.0000");
            // Day-first pattern used for resolution and carrier dates. getDateAsString, used for
            // the other dates, puts the month first.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            org.w3c.dom.Document xmlDocument = builder.newDocument();

            Element rootElement = null;
            Element xmlDocumentNode = null;
            // Two or more documents are wrapped in a Documents root with one Document child each.
            // Otherwise Document itself is the root, which also holds for an empty list, giving an
            // empty Document element.
            if (documents != null && documents.size() > 1)
                rootElement = (Element) xmlDocument.appendChild(xmlDocument.createElement("Documents"));
            else
                xmlDocumentNode = (Element) xmlDocument.appendChild(xmlDocument.createElement("Document"));

            Currency documentCurrency;

            for (icg.tpv.entities.document.Document document : documents) {

                // The header currency is read once per document and reused for the currency
                // fields. It can be null, which the currency fields handle.
                documentCurrency = document.getHeader().getCurrency();

                // In multi-document mode a fresh Document node replaces the current one on each
                // pass, so every section lands in that document's own node.
                if (documents.size() > 1) {
                    xmlDocumentNode = (Element) rootElement.appendChild(xmlDocument.createElement("Document"));
                }

                /* Header */
                Element headerElement = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("Header"));

                // A subtotalized header reports the subtotal's POS only when the caller also asked
                // for subtotalized output and a subtotal exists. po_id is reused for the serie
                // lookup.
                int po_id = document.getHeader().posId;

                if (document.getHeader().isSubTotalized && documentIsSubTotalized) {
                    po_id = document.subTotal != null ? document.subTotal.posId : po_id;
                }

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "PosId", String.valueOf(po_id));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Alias", document.getHeader().alias);
                // The split flag comes from the POS type configuration, not from the document, so
                // it is the same for every document in one call.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "SplitPositiveAndNegativeDocs", String.valueOf(INSTANCE.configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocPrintAction", String.valueOf(document.docPrintAction));

                // Un documento subtotalizado se trata como tipo 16
                if (documentIsSubTotalized)
                    DOCUMENT_KIND = 16;
                else
                    DOCUMENT_KIND = document.getDocumentKind();


                int documentTypeId;
                String serie;
                // The subtotal's identity (id, serie, number, document type and status) replaces
                // the sale's only when the header is subtotalized, the kind is 16 and a subtotal
                // exists. The serie and documentTypeId chosen here drive the serie lookup.
                if (document.getHeader().isSubTotalized && DOCUMENT_KIND == 16 && document.subTotal != null) {

                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SaleId", document.subTotal.getSubTotalId().toString());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Serie", document.subTotal.serie);
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Number", String.valueOf(document.subTotal.number));
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocumentTypeId", String.valueOf(document.subTotal.documentTypeId));
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Status", document.subTotal.status);

                    serie = document.subTotal.serie;
                    documentTypeId = document.subTotal.documentTypeId;
                }
                else {
                    // Plain path: the sale's own id, serie, number and document type, with no
                    // Status field.
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SaleId", document.getHeader().getDocumentId().toString());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Serie", document.getHeader().getSerie());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "Number", String.valueOf(document.getHeader().number));
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocumentTypeId", String.valueOf(document.getHeader().documentTypeId));

                    serie = document.getHeader().getSerie();
                    documentTypeId = document.getHeader().documentTypeId;
                }

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Z", String.valueOf(document.getHeader().z));
                // The real date is used here, while the cash transaction builder uses the header's
                // plain date. Both are written month-first through getDateAsString.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Date", getDateAsString(document.getHeader().getRealDate()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Time", getTimeAsString(document.getHeader().getTime()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsTaxIncluded", String.valueOf(document.getHeader().isTaxIncluded));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsClosed", String.valueOf(document.getHeader().isClosed));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsSubTotalized", String.valueOf(document.getHeader().isSubTotalized));
                // Header amounts use the four-decimal format, so a net amount of 121 becomes
                // 121.0000.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "TaxesAmount", amountDecimalFormat.format(document.getHeader().getTaxesAmount()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "NetAmount", amountDecimalFormat.format(document.getHeader().getNetAmount()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ServiceTypeId", String.valueOf(document.getHeader().serviceTypeId));
                // The service type name is resolved in the POS language, with Log_Locale passed as
                // the locale argument to the lookup.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ServiceType", INSTANCE.serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, MsgCloud.getLanguageId(), Log_Locale));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ServiceNumber", String.valueOf(document.getHeader().serviceNumber));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardPoints", amountDecimalFormat.format(document.getHeader().getLoyaltyCardPoints()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardBalance", amountDecimalFormat.format(document.getHeader().getLoyaltyCardBalance()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "LoyaltyCardTypeId", String.valueOf(document.getHeader().getLoyaltyCardTypeId()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "PrintCount", String.valueOf(document.getHeader().printCount));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "BlockToPrint", String.valueOf(document.getHeader().blockToPrint));
                // The ticket bytes are sent Base64-encoded. The false flag is simply passed
                // through to the encoder's own option.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "TicketToPrint", Base64.encodeToString(document.getHeader().ticketToPrint, false));

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "Rounding", amountDecimalFormat.format(document.getHeader().getTotalRounding()));
                // Tax exemption is left as empty text when absent, rather than written as zero.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "TaxExemption", document.getHeader().taxExemption == null ? "" : amountDecimalFormat.format(document.getHeader().taxExemption));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsoDocumentId", document.getHeader().getIsoDocumentId());
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsDemo", String.valueOf(INSTANCE.configuration.getLocalConfiguration().isDemo));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "DocumentAPIPromoData", document.getHeader().documentAPIPromoData);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ChannelId", String.valueOf(document.getHeader().channelId));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ChannelName", document.getHeader().channelName);
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CreateTime", document.getHeader().getCreateTimeAsString());

                // CoverCount appears only for a positive count, and SourceIsoDocumentId only when
                // it is not empty. Receivers therefore have to treat both as optional.
                if (document.getHeader().coverCount > 0)
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "CoverCount", Integer.toString(document.getHeader().coverCount));

                if (!document.getHeader().getSourceISODocumentId().isEmpty())
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SourceIsoDocumentId", document.getHeader().getSourceISODocumentId());

                //control code
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "ControlCode", document.getHeader().getControlCode());

                if (!document.getHeader().getSourceControlCode().isEmpty())
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "SourceControlCode", document.getHeader().getSourceControlCode());

                // PriceListId is taken from the first line only, and is omitted when the document
                // has no lines.
                if (!document.getLines().isEmpty())
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "PriceListId", Integer.toString(document.getLines().get(0).priceListId));
                // A missing document currency gives an empty ISO code, a rate of 0.0000 and an id
                // of 0 instead of failing.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CurrencyISOCode", documentCurrency == null ? "" : documentCurrency.getIsoCode());
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CurrencyExchangeRate", amountDecimalFormat.format(documentCurrency == null ? 0 : documentCurrency.getExchangeRate()));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "CurrencyId", Integer.toString(documentCurrency == null ? 0 : documentCurrency.currencyId));
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "IsRoomCharge", String.valueOf(document.getHeader().isRoomCharge));
                // The room name lookup swallows errors and returns empty text, so a bad room id
                // never aborts the build.
                addAttributeNode(xmlDocument, headerElement, "HeaderField", "RoomName", getRoomName(document.getHeader().roomId));

                // TableNumber is written only when hasTableNumber accepts the header.
                // getTableNumber then picks either the assigned table's name or the number at the
                // end of the alias.
                if (hasTableNumber(document.getHeader()))
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "TableNumber", getTableNumber(document.getHeader()));

                addAttributeNode(xmlDocument, headerElement, "HeaderField", "AreaId", String.valueOf(document.getHeader().areaId));

                //Se extra la info de resolution number, resolution date y resolution rank
                if (document.getHeader().getResolutionNumber() != null && !document.getHeader().getResolutionNumber().isEmpty()) {
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "ResolutionNumber", document.getHeader().getResolutionNumber());
                    addAttributeNode(xmlDocument, headerElement, "HeaderField", "ResolutionDate", document.getHeader().getResolutionDate() != null ? dateFormat.format(document.getHeader().getResolutionDate()) : "");

                    //Se carga la info del resolution rank del docData, solo si existe
                    DocumentData docData = document.getDocumentData(7500100);
                    if (docData != null && docData.value != null && !docData.value.isEmpty())
                        addAttributeNode(xmlDocument, headerElement, "HeaderField", "ResolutionRank", document.getHeader().getSerie() + " (" + docData.value + ")");
                }

                //Se agrega la info segun el tipo de documento
                if (DOCUMENT_KIND == 16 && document.subTotal != null) {
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(document.subTotal.getSubTotalId());
                    addDynamicAttributeNodes(xmlDocument, headerElement, "CustomDocHeader", "SubTotalFiscal_" + Log_ModuleId, foreignKeys);
                }
                else {
                    switch (DOCUMENT_KIND) {
                        case 3:
                        case 11:
                            List<Object> foreignKeys = new ArrayList<>();
                            foreignKeys.add(document.getHeader().getDocumentId());
                            addDynamicAttributeNodes(xmlDocument, headerElement, "CustomDocHeader", "PurchaseFiscal_" + Log_ModuleId, foreignKeys);
                            break;
                        case 1:
                        case 9:
                        case 10:
                            //Se agregan los custom data que tienen que ver a la venta
                            if (!document.docsFiscal.isEmpty()) {
                                // Fiscal tables already attached to the sale are used first,
                                // filtered to this module. Only when the sale carries none at all
                                // are values loaded from SaleFiscal_ by document id. Attached
                                // tables that all belong to other modules produce no block.
                                for (DynamicTable dynamicTable : document.docsFiscal) {
                                    if (dynamicTable.getModuleId() == Log_ModuleId)
                                        addDynamicAttributeNodesFromTable(xmlDocument, headerElement, "CustomDocHeader", dynamicTable);
                                }
                            }
                            else {
                                List<Object> foreignKeys2 = new ArrayList<>();
                                foreignKeys2.add(document.getHeader().getDocumentId());
                                addDynamicAttributeNodes(xmlDocument, headerElement, "CustomDocHeader", "SaleFiscal_" + Log_ModuleId, foreignKeys2);
                            }
                            break;
                        case 19:
                            // Kind 19 lists the warehouses, the transfer reason and the carriers
                            // stored for the document. Each carrier's address is loaded by its
                            // address id and written as CarrierField entries inside its Carrier
                            // node.
                            List<Carrier> carriers = INSTANCE.daoPurchase.loadCarriers(document.getHeader().getDocumentId().toString());

                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "Warehouse", document.getHeader().wareHouseName);
                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "TransferWarehouse", document.getHeader().transferWarehouseName);
                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "DestinationWarehouse", document.getHeader().destinationWarehouseName);
                            addAttributeNode(xmlDocument, headerElement, "HeaderField", "TransferReason", document.getHeader().getTransferReasonName());

                            if (!carriers.isEmpty()) {
                                Element carriersNode = (Element) headerElement.appendChild(xmlDocument.createElement("Carriers"));
                                for (Carrier carrier : carriers) {
                                    Element carrierNode = (Element) carriersNode.appendChild(xmlDocument.createElement("Carrier"));
                                    addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(carrier.getAddressId(), null), xmlDocument, carrierNode, "CarrierField");
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "NumberPackages", amountDecimalFormat.format(carrier.getNumberOfPackages()));
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "ShippingName", carrier.getShippingName());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "Alias", carrier.getAlias());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "Name", carrier.getName());
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "ExpeditionNumber", carrier.getExpeditionNumber());
                                    // Carrier dates use the day-first pattern. SendTime goes
                                    // through the same date pattern, so only its date part is
                                    // written.
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "Date", dateFormat.format(carrier.getDate()));
                                    addAttributeNode(xmlDocument, carrierNode, "CarrierField", "SendTime", dateFormat.format(carrier.getSendTime()));
                                }
                            }
                            break;
                    }
                }

                //Se carga la serie
                Serie serie1 = INSTANCE.daoDocumentType.getSerie(po_id, documentTypeId, serie);
                if (serie1 == null)
                    serie1 = INSTANCE.daoDocumentType.getSerie(document.getHeader().originPosId, documentTypeId, serie);

                if (serie1 != null) {
                    Element serieNode = (Element) headerElement.appendChild(xmlDocument.createElement("Serie"));
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "SerieId", String.valueOf(serie1.serieId));
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "Serie", serie1.serie);
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "ResolutionNumber", serie1.resolutionNumber);
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "ResolutionDate", getDateAsString(serie1.getResolutionDate()));
                    addAttributeNode(xmlDocument, serieNode, "SerieField", "ExpirationDate", getDateAsString(serie1.getExpirationDate()));
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(serie1.serieId);
                    addDynamicAttributeNodes(xmlDocument, serieNode, "CustomSerie", "Ser__SerieFiscal_" + Log_ModuleId, foreignKeys);
                }

                // For paymentTypeId 1001, the POS serie of document type 27 is written under a
                // contingencySerie node with its next number, range, resolution and dates. A serie
                // with an empty code is skipped.
                if (paymentTypeId == 1001) {
                    Serie contingencySerie = INSTANCE.configuration.getPos().getSerieByDocumentType(27);
                    if (!contingencySerie.serie.isEmpty()) {
                        Element contingencySerieNode = (Element) headerElement.appendChild(xmlDocument.createElement("contingencySerie"));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Serie", contingencySerie.serie);
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Number", String.valueOf(INSTANCE.daoDocumentType.getNextNumber(contingencySerie.serie)));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "ResolutionNumber", contingencySerie.resolutionNumber);
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Min", String.valueOf(contingencySerie.minNumber));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "Max", String.valueOf(contingencySerie.maxNumber));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "ResolutionDate", getDateAsString(contingencySerie.getResolutionDate()));
                        addAttributeNode(xmlDocument, contingencySerieNode, "SerieField", "ExpirationDate", getDateAsString(contingencySerie.getExpirationDate()));
                    }
                }

                // The header discount is written with its reason id, percentage and amounts. The
                // reason's custom fields come from DiscountReasonFiscal_ when that table defines
                // fields, and otherwise from the product table keyed by the same reason id.
                if (document.getHeader().getDiscount() != null) {
                    Element discountNode = (Element) headerElement.appendChild(xmlDocument.createElement("Discount"));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "DiscountReasonId", String.valueOf(document.getHeader().getDiscount().discountReasonId));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "Percentage", amountDecimalFormat.format(document.getHeader().getDiscount().discountPercentage));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "Amount", amountDecimalFormat.format(document.getHeader().getDiscount().getDiscountAmount()));
                    addAttributeNode(xmlDocument, discountNode, "DiscountField", "AmountWithTaxes", amountDecimalFormat.format(document.getHeader().getDiscount().getDiscountAmountWithTaxes()));


                    //Se carga la info del discount reason
                    if (document.getHeader().getDiscount().discountReasonId > 0) {
                        List<Object> foreignKeys = new ArrayList<>();
                        foreignKeys.add(document.getHeader().getDiscount().discountReasonId);

                        //se verifica si existe el dynamicTable de DiscountReason
                        DynamicTable table = DynamicTable.getDynamicTableByName("DiscountReasonFiscal_" + Log_ModuleId);
                        // The table is fetched once here only to test whether it has fields.
                        // addDynamicAttributeNodes looks it up again by name before loading
                        // values.
                        if (!table.getFields().isEmpty())
                            addDynamicAttributeNodes(xmlDocument, discountNode, "CustomDiscountReason", "DiscountReasonFiscal_" + Log_ModuleId, foreignKeys);
                        else {
                            //Si no existe se cargan los datos con Product
                            addDynamicAttributeNodes(xmlDocument, discountNode, "CustomDiscountReason", "ProductFiscal_" + Log_ModuleId, foreignKeys);
                        }
                    }
                }

                // The service charge is written only when present, with its percentage and amounts
                // in the four-decimal format.
                if (document.getHeader().serviceCharge != null) {
                    Element svcChgNode = (Element) headerElement.appendChild(xmlDocument.createElement("ServiceCharge"));
                    addAttributeNode(xmlDocument, svcChgNode, "ServiceChargeField", "Percentage", amountDecimalFormat.format(document.getHeader().serviceCharge.percentage));
                    addAttributeNode(xmlDocument, svcChgNode, "ServiceChargeField", "Amount", amountDecimalFormat.format(document.getHeader().serviceCharge.getAmount()));
                    addAttributeNode(xmlDocument, svcChgNode, "ServiceChargeField", "AmountWithTaxes", amountDecimalFormat.format(document.getHeader().serviceCharge.getAmountWithTaxes()));
                }

                /* Company */
                addCompanyNode(xmlDocument, headerElement, Log_ModuleId);

                /* Shop */
                addShopNode(xmlDocument, headerElement, Log_ModuleId, document);

                /* Seller */
                Element sellerNode = (Element) headerElement.appendChild(xmlDocument.createElement("Seller"));
                // SellerId comes from cashierId; the seller details follow only when a seller
                // object is attached.
                addAttributeNode(xmlDocument, sellerNode, "SellerField", "SellerId", String.valueOf(document.getHeader().cashierId));

                if (document.getHeader().seller != null) {
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "ContactType", String.valueOf(document.getHeader().seller.contactTypeId));
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Gender", String.valueOf(document.getHeader().seller.gender));
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "FiscalIdDocType", String.valueOf(document.getHeader().seller.fiscalIdDocumentType));
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "FiscalId", document.getHeader().seller.fiscalId);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Name", document.getHeader().seller.getName());
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "GivenName1", document.getHeader().seller.getGivenName1());
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Address", document.getHeader().seller.address);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "PostalCode", document.getHeader().seller.postalCode);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "City", document.getHeader().seller.city);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "State", document.getHeader().seller.state);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Phone", document.getHeader().seller.phone);
                    addAttributeNode(xmlDocument, sellerNode, "SellerField", "Email", document.getHeader().seller.getEmail());
                }

                Element customerNode = (Element) headerElement.appendChild(xmlDocument.createElement("Customer"));
                // A null customer id becomes 0. That id is written as customerId and also keys the
                // custom customer fields.
                int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId.intValue();

                addAttributeNode(xmlDocument, customerNode, "CustomerField", "customerId", String.valueOf(customerId));

                if (document.getHeader().getCustomer() != null) {

                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "ContactType", String.valueOf(document.getHeader().getCustomer().contactTypeId));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Gender", String.valueOf(document.getHeader().getCustomer().gender));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "FiscalIdDocType", String.valueOf(document.getHeader().getCustomer().getFiscalIdDocumentType()));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "FiscalId", document.getHeader().getCustomer().getFiscalId());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Name", document.getHeader().getCustomer().getName());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Phone", document.getHeader().getCustomer().getPhone());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Phone2", document.getHeader().getCustomer().getPhone2());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Address", document.getHeader().getCustomer().getComposedAddress());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "PostalCode", document.getHeader().getCustomer().getPostalCode());
                    // CityId and StateId are written as stored. The city and state names follow
                    // them as separate fields.
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "CityId", document.getHeader().getCustomer().cityId);
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "City", document.getHeader().getCustomer().getCity());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "StateId", document.getHeader().getCustomer().stateId);
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "State", document.getHeader().getCustomer().getState());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Email", document.getHeader().getCustomer().getEmail());
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "IsTaxExempt", String.valueOf(document.getHeader().getCustomer().billWithoutTaxes));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "TaxExemption", document.getHeader().getCustomer().taxExemption == null ? "" : amountDecimalFormat.format(document.getHeader().getCustomer().taxExemption));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "BillRegimeId", String.valueOf(document.getHeader().getCustomer().billRegimeId));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "ExemptTaxId", String.valueOf(document.getHeader().getCustomer().exemptTaxId));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "CountryId", document.getHeader().getCustomer().countryId);
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "Country", document.getHeader().getCustomer().getCountryName());
                    // CountryIso2 is derived from the customer's numeric country code,
                    // independently of the CountryId and Country fields.
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "CountryIso2", Country.getCountryIso2(document.getHeader().getCustomer().countryCode));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "GenerateInvoice", String.valueOf(document.getHeader().getCustomer().invoice));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "GenerateElectronicInvoice", String.valueOf(document.getHeader().getCustomer().electronicInvoice));
                    addAttributeNode(xmlDocument, customerNode, "CustomerField", "BirthDate", getDateAsString(document.getHeader().getCustomer().getBirthDate()));

                    //se carga la obligaciones
                    if (document.getHeader().getCustomer().responsabilitiesId != null && !document.getHeader().getCustomer().responsabilitiesId.isEmpty()) {

                        Element responsibilitiesNode = (Element) customerNode.appendChild(xmlDocument.createElement("Responsabilities"));
                        for (CodedRecord colombiaResponsibility : ColombiaResponsibility.getRecordsFromString(document.getHeader().getCustomer().responsabilitiesId)) {
                            Element responsibilityNode = (Element) responsibilitiesNode.appendChild(xmlDocument.createElement("Responsability"));
                            addAttributeNode(xmlDocument, responsibilityNode, "ResponsabilityField", "Id", colombiaResponsibility.code);
                            addAttributeNode(xmlDocument, responsibilityNode, "ResponsabilityField", "Name", colombiaResponsibility.name);
                        }
                    }

                    //Se carga la info de los taxes del customer
                    if (document.getHeader().hasCustomerTaxes()) {
                        Element customerTaxesNode = (Element) customerNode.appendChild(xmlDocument.createElement("CustomerTaxes"));
                        for (ContactTax contactTax : document.getHeader().getCustomer().getTaxes()) {
                            Element customerTaxNode = (Element) customerTaxesNode.appendChild(xmlDocument.createElement("CustomerTax"));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "RegionId", String.valueOf(contactTax.regionId));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "Type", String.valueOf(contactTax.type));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "Position", String.valueOf(contactTax.position));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "TaxId", String.valueOf(contactTax.taxId));
                            addAttributeNode(xmlDocument, customerTaxNode, "CustomerTaxField", "IsAccumulated", String.valueOf(contactTax.isAccumulated));
                        }
                    }

                    // Custom customer fields are keyed by the same id written as customerId.
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(customerId);
                    addDynamicAttributeNodes(xmlDocument, customerNode, "CustomCustomer", "Con__CustomerFiscal_" + Log_ModuleId, foreignKeys);
                }

                // A positive deliveryAddressId adds the address fields directly under Header with
                // the DeliveryAddressField tag, not inside a wrapper element. A missing address
                // writes nothing.
                if (document.getHeader().deliveryAddressId > 0) {
                    addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(document.getHeader().deliveryAddressId, null), xmlDocument, headerElement, "DeliveryAddressField");
                }

                Element providerNode = (Element) headerElement.appendChild(xmlDocument.createElement("Provider"));
                // providerId is always written. The provider details and custom fields are added
                // only when a provider object is attached.
                addAttributeNode(xmlDocument, providerNode, "ProviderField", "providerId", String.valueOf(document.getHeader().providerId));
                if (document.getHeader().provider != null) {
                    Provider provider = document.getHeader().provider;
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "FiscalIdDocType", String.valueOf(provider.getFiscalIdDocumentType()));
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "FiscalId", provider.getFiscalId());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "ContactType", String.valueOf(provider.contactTypeId));
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Gender", String.valueOf(provider.gender));
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Name", provider.getName());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Phone", provider.getPhone());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Address", provider.getComposedAddress());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "PostalCode", provider.getPostalCode());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "City", provider.getCity());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "State", provider.getState());
                    addAttributeNode(xmlDocument, providerNode, "ProviderField", "Email", provider.getEmail());
                    List<Object> foreignKeys = new ArrayList<>();
                    foreignKeys.add(provider.providerId);
                    addDynamicAttributeNodes(xmlDocument, providerNode, "CustomProvider", "Con__ProviderFiscal_" + Log_ModuleId, foreignKeys);
                }

                /* Lines */
                addDocumentLines(xmlDocument, xmlDocumentNode, document, Log_ModuleId, Log_Locale);

                /* Taxes */
                if (!document.getTaxes().isEmpty()) {

                    // Linked-tax handling applies only when the header has a customer that opts in
                    // through applyLinkedTax. Otherwise every document tax gets its own node.
                    boolean linkedTaxes = document.getHeader().hasCustomer() && document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax;
                    // Tax ids that have already been emitted inside another tax's node, so they
                    // are not repeated on their own.
                    List<Integer> addedTaxes = new ArrayList<>();

                    Element taxesNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("Taxes"));
                    // Worked case with linked taxes: the taxes arrive as id 1, linked to 2, and
                    // then id 2. Tax 1 records 2 in addedTaxes, and its node gets LinkedTaxId 2
                    // with that tax's percentage and amount. Tax 2 is then skipped, so it appears
                    // only inside tax 1. If tax 2 came first it would also get its own node, so
                    // the order of the document taxes matters.
                    for (DocumentTax tax : document.getTaxes()) {

                        // obtener tax por ID; si falla se deja sin tax
                        Tax auxTax = null;
                        // A failed tax lookup leaves auxTax null. That empties Description and
                        // IsoCode and disables the linked-tax data for this tax, but the tax node
                        // is still written.
                        try {
                            auxTax = INSTANCE.daoTax.getTaxById(tax.taxId);
                        } catch (Exception ex) {
                            auxTax = null;
                        }

                        //Verificar la informacion del linked tax
                        if (linkedTaxes) {

                            //Si el linked tax ya lo añadieron no lo vuelve añadir
                            if (addedTaxes.contains(tax.taxId))
                                continue;

                            //Si el tax es un linked tax se almacena su id del linked tax
                            if (auxTax != null && auxTax.linkedTaxId > 0) {
                                addedTaxes.add(auxTax.linkedTaxId);
                            }
                        }

                        Element taxNode = (Element) taxesNode.appendChild(xmlDocument.createElement("Tax"));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "TaxId", String.valueOf(tax.taxId));

                        addAttributeNode(xmlDocument, taxNode, "TaxField", "Description", auxTax == null ? "" : auxTax.getName());

                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LineNumber", String.valueOf(tax.lineNumber));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "TaxBase", amountDecimalFormat.format(tax.getTaxBase()));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "Percentage", amountDecimalFormat.format(tax.percentage));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "TaxAmount", amountDecimalFormat.format(tax.getTaxAmount()));
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "FiscalId", tax.getFiscalId());
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "ExemptReason", tax.getExemptReason());
                        addAttributeNode(xmlDocument, taxNode, "TaxField", "IsoCode", auxTax == null ? "" : auxTax.getIsoCode());

                        //Verificar si le aplica el linked tax
                        if (linkedTaxes) {

                            //Si el tax tiene tiene relacion con un tax link se envia sus datos
                            if (auxTax != null && auxTax.linkedTaxId > 0) {
                                // The linked tax's values come from the document's own tax list,
                                // using the first entry with a matching id. If the linked tax is
                                // not in the document, no Linked fields are written.
                                for (DocumentTax documentTax : document.getTaxes()) {
                                    if (documentTax.taxId == auxTax.linkedTaxId) {
                                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LinkedTaxId", String.valueOf(documentTax.taxId));
                                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LinkedTaxPercentage",amountDecimalFormat.format(documentTax.percentage));
                                        addAttributeNode(xmlDocument, taxNode, "TaxField", "LinkedTaxAmount", amountDecimalFormat.format(documentTax.getTaxAmount()));
                                        break;
                                    }
                                }
                            }
                        }

                        // Default key for the document tax custom fields: the document id, then
                        // the tax line number.
                        List<Object> foreignKeys = new ArrayList<>();
                        foreignKeys.add(document.getHeader().getDocumentId());
                        foreignKeys.add(tax.lineNumber);

                        // Kind 16 with a subtotal uses the subtotal id instead of the document id.
                        // Purchase kinds load PurchaseTaxFiscal_. Sale kinds prefer the tables
                        // attached to the tax, and other kinds get no CustomDocTax block.
                        if (DOCUMENT_KIND == 16 && document.subTotal != null) {

                            List<Object> foreignKeys2 = new ArrayList<>();
                            foreignKeys2.add(document.subTotal.getSubTotalId());
                            foreignKeys2.add(tax.lineNumber);
                            addDynamicAttributeNodes(xmlDocument, taxNode, "CustomDocTax", "SubTotalTaxFiscal_" + Log_ModuleId, foreignKeys2);
                        }
                        else {
                            switch (DOCUMENT_KIND) {
                                case 3:
                                case 11:
                                    addDynamicAttributeNodes(xmlDocument, taxNode, "CustomDocTax", "PurchaseTaxFiscal_" + Log_ModuleId, foreignKeys);
                                    break;
                                case 1:
                                case 9:
                                case 10:
                                    //Se carga el docTaxesFiscal si es que tiene
                                    if (!tax.docTaxesFiscal.isEmpty()) {
                                        for (DynamicTable table : tax.docTaxesFiscal) {
                                            addDynamicAttributeNodesFromTable(xmlDocument, taxNode, "CustomDocTax", table);
                                        }
                                    } else
                                        addDynamicAttributeNodes(xmlDocument, taxNode, "CustomDocTax", "SaleTaxFiscal_" + Log_ModuleId, foreignKeys);
                                    break;
                            }
                        }

                        //Se añaden los Tax Customs Data
                        List<Object> taxForeignKeys2 = new ArrayList<>();
                        taxForeignKeys2.add(tax.taxId);
                        addDynamicAttributeNodes(xmlDocument, taxNode, "CustomTax", "TaxFiscal_" + Log_ModuleId, taxForeignKeys2);
                    }
                }

                /* PaymentMeans */
                if (!document.getPaymentMeans().isEmpty()) {
                    // One PaymentMean per document payment; the section is omitted when there are
                    // none.
                    Element paymentMeansNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("PaymentMeans"));
                    for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                        Currency currency = paymentMean.getCurrency();
                        Element paymentMeanNode = (Element) paymentMeansNode.appendChild(xmlDocument.createElement("PaymentMean"));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymentMeanId", String.valueOf(paymentMean.paymentMeanId));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Type", String.valueOf(paymentMean.type));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "LineNumber", String.valueOf(paymentMean.lineNumber));

                        // 1 = cambio, 2 = propina, 3 = sobrante
                        switch (paymentMean.type) {
                            case 1:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", MsgCloud.getMessage("Change"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Change"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getAmount()));
                                break;
                            // The default label sits between the cases but only applies to types
                            // other than 1, 2 and 3. Each case breaks, so there is no
                            // fall-through.
                            default:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", paymentMean.getPaymentMeanName());
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", paymentMean.getPaymentMeanName());
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getAmount()));

                                break;
                            case 3:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", MsgCloud.getMessage("Spare"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Spare"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getAmount()));
                                break;
                            // Tips report the net amount, while change, spare and ordinary
                            // payments report getAmount.
                            case 2:
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Description", MsgCloud.getMessage("Tip"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Tip"));
                                addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "Amount", amountDecimalFormat.format(paymentMean.getNetAmount()));
                                break;

                        }
                        /* Currency */
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CurrencyISOCode", currency == null ? "" : currency.getIsoCode());
                        // A missing currency writes an empty ISO code and a rate of 0.0000.
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CurrencyExchangeRate", currency == null ? amountDecimalFormat.format(0) : amountDecimalFormat.format(currency.getExchangeRate()));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "TransactionId", paymentMean.transactionId);
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "AuthorizationId", paymentMean.authorizationId);
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "ChargeDiscountType", String.valueOf(paymentMean.paymentMeanChargeDiscountType));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "ChargeDiscountValue", amountDecimalFormat.format(paymentMean.paymentMeanChargeDiscountValue));
                        addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "DueDate", getDateAsString(paymentMean.getDueDate()));
                        // Card details are optional: each is written only when present and
                        // non-empty, and CardBrand appears only together with CardNumber.
                        if (paymentMean.cardNumber != null && !paymentMean.cardNumber.isEmpty()) {
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardNumber", paymentMean.cardNumber);
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardBrand", paymentMean.cardBrand);
                        }
                        if (paymentMean.cardNum != null && !paymentMean.cardNum.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardNum", paymentMean.cardNum);

                        if (paymentMean.cardHolder != null && !paymentMean.cardHolder.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardHolder", paymentMean.cardHolder);

                        if (paymentMean.cardType != null && !paymentMean.cardType.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardType", paymentMean.cardType);

                        if (paymentMean.labelApp != null && !paymentMean.labelApp.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "LabelApp", paymentMean.labelApp);
                        
                        // CardBin is sent only for paymentTypeId 1800.
                        if (paymentTypeId == 1800 && paymentMean.cardBin != null && !paymentMean.cardBin.isEmpty())
                            addAttributeNode(xmlDocument, paymentMeanNode, "PaymentMeanField", "CardBin", paymentMean.cardBin);


                        List<Object> foreignKeys = new ArrayList<>();
                        foreignKeys.add(paymentMean.paymentMeanId);
                        // Payment mean master custom fields are keyed by payment mean id and do
                        // not depend on kind.
                        addDynamicAttributeNodes(xmlDocument, paymentMeanNode, "CustomPaymentMean", "PaymentMeanFiscal_" + Log_ModuleId, foreignKeys);

                        // Document-level payment mean custom fields are keyed by the document id
                        // and the payment line number. Kind 16, and any kind outside 1, 3, 9, 10
                        // and 11, get no CustomDocPaymentMean block.
                        foreignKeys = new ArrayList<>();
                        foreignKeys.add(document.getHeader().getDocumentId());
                        foreignKeys.add(paymentMean.lineNumber);

                        switch (DOCUMENT_KIND) {
                            case 3:
                            case 11:
                                //add as attributes in DocPaymentMean table
                                addDynamicAttributeNodes(xmlDocument, paymentMeanNode, "CustomDocPaymentMean", "PurchasePaymentMeanFiscal_" + Log_ModuleId, foreignKeys);
                                break;
                            case 1:
                            case 9:
                            case 10:
                                // Sale kinds prefer the tables attached to the payment mean; only
                                // when none are attached are values loaded from
                                // SalePaymentMeanFiscal_.
                                if (!paymentMean.docPaymentMeansFiscal.isEmpty()) {
                                    //add as attributes in DocPaymentMean table
                                    for (DynamicTable table : paymentMean.docPaymentMeansFiscal) {
                                        addDynamicAttributeNodesFromTable(xmlDocument, paymentMeanNode, "CustomDocPaymentMean", table);
                                    }
                                } else
                                    //add as attributes in DocPaymentMean table
                                    addDynamicAttributeNodes(xmlDocument, paymentMeanNode, "CustomDocPaymentMean", "SalePaymentMeanFiscal_" + Log_ModuleId, foreignKeys);
                        }

                        /* Currency  */
                        Element currencyNode = (Element) paymentMeanNode.appendChild(xmlDocument.createElement("Currency"));
                        // CurrencyId is written both directly under the payment mean and inside
                        // its Currency node.
                        addAttributeNode(xmlDocument, paymentMeanNode, "CurrencyField", "CurrencyId", String.valueOf(paymentMean.currencyId));
                        addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "CurrencyId", String.valueOf(paymentMean.currencyId));

                        // Currency details and custom currency fields are written only when the
                        // payment mean resolves a currency; otherwise the Currency node holds just
                        // its id.
                        if (paymentMean.getCurrency() != null) {
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "Name", paymentMean.getCurrency().getName());
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "Initials", paymentMean.getCurrency().getInitials());
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "InitialsBefore", String.valueOf(paymentMean.getCurrency().initialsBefore));
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "DecimalCount", String.valueOf(paymentMean.getCurrency().decimalCount));
                            addAttributeNode(xmlDocument, currencyNode, "CurrencyField", "IsoCode", paymentMean.getCurrency().getIsoCode());

                            List<Object> foreignKeys2 = new ArrayList<>();
                            foreignKeys2.add(paymentMean.getCurrency().currencyId);
                            addDynamicAttributeNodes(xmlDocument, currencyNode, "CustomCurrency", "CurrencyFiscal_" + Log_ModuleId, foreignKeys2);
                        }
                    }
                }

                // Document data entries are written as AdditionalField elements with the numeric
                // field id as Key. getSaleResultFromXML reads these keys back as integers.
                if (!document.getDocumentDataList().isEmpty()) {
                    Element additionalFieldsNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("AdditionalFields"));
                    for (DocumentData documentData : document.getDocumentDataList()) {
                        addAttributeNode(xmlDocument, additionalFieldsNode, "AdditionalField", String.valueOf(documentData.fieldId), documentData.value);
                    }
                }

                //Se añaden los cupones
                if (!document.getCouponesUsados().isEmpty()) {
                    Element couponsNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("UsedCoupons"));
                    for (CuponUsado couponUsado : document.getCouponesUsados()) {
                        Element couponNode = (Element) couponsNode.appendChild(xmlDocument.createElement("UsedCoupon"));
                        addAttributeNode(xmlDocument, couponNode, "CuponField", "Id", String.valueOf(couponUsado.getId()));
                    }
                }

                /* Loyalty cards NodeList */
                if (!document.getLoyaltyCards().isEmpty()) {
                    Element loyaltyNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("LoyaltyCards"));
                    for (LoyaltyCard loyaltyCard : document.getLoyaltyCards()) {
                        Element loyaltyCardNode = (Element) loyaltyNode.appendChild(xmlDocument.createElement("LoyaltyCard"));
                        addAttributeNode(xmlDocument, loyaltyCardNode, "LoyaltyField", "CardAlias", loyaltyCard.getAlias());
                        addAttributeNode(xmlDocument, loyaltyCardNode, "LoyaltyField", "CardTypeId", String.valueOf(loyaltyCard.getLoyaltyCardTypeId()));
                        addAttributeNode(xmlDocument, loyaltyCardNode, "LoyaltyField", "CardTypeName", loyaltyCard.getLoyaltyCardTypeName());
                    }
                }

                //Tax Free Data
                if (paymentTypeId == 1800 && !document.getTaxFree().isEmpty()) {
                    Element taxfreeNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("TaxFree"));
                    addAttributeNode(xmlDocument, taxfreeNode, "TaxFreeField", "Number", document.getTaxFree().getTaxFreeNumber() == null ? "" : document.getTaxFree().getTaxFreeNumber());
                    addAttributeNode(xmlDocument, taxfreeNode, "TaxFreeField", "Data", document.getTaxFree().getTaxFreeData() == null ? "" : document.getTaxFree().getTaxFreeData());
                }

                // Only under the Greece configuration, the order tickets stored for this document
                // are listed. Each ticket is identified by an Id attribute, not by a Key/text
                // field.
                if (INSTANCE.configuration.isGreece()) {
                    //se cargan las ordertickets
                    List<OrderTicket> restTickets = INSTANCE.daoOrderTicket.getOrderTicketsFromDocument(document.getHeader().getDocumentId());
                    if (restTickets != null && !restTickets.isEmpty()) {
                        /* OrderTickets */
                        Element ticketsNode = (Element) xmlDocumentNode.appendChild(xmlDocument.createElement("OrderTickets"));
                        for (OrderTicket ticket : restTickets) {
                            Element ticketNode = (Element) ticketsNode.appendChild(xmlDocument.createElement("OrderTicket"));
                            ticketNode.setAttribute("Id", ticket.orderTicketId.toString());
                        }
                    }
                }

                //Adding API Action
                if (!document.getApiAction().isEmpty())
                    addAttributeNode(xmlDocument, xmlDocumentNode, "Action", "Name", document.getApiAction());

                //Document Currency
                if (document.getHeader().getCurrency() != null) {
                    Element docCurrencyNode = (Element) headerElement.appendChild(xmlDocument.createElement("DocCurrency"));
                    Currency currency = document.getHeader().getCurrency();
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "CurrencyId", String.valueOf(currency.currencyId));
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "Name", currency.getName());
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "DecimalCount", String.valueOf(currency.decimalCount));
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "Initials", currency.getInitials());
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "InitialsBefore", String.valueOf(currency.initialsBefore ? 1 : 0));
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "IsoCode", currency.getIsoCode());
                    addAttributeNode(xmlDocument, docCurrencyNode, "DocCurrencyField", "ExchangeRate", String.valueOf(currency.getExchangeRate().doubleValue()));
                }

                //Destination warehouse contact
                if (DOCUMENT_KIND == 19 && document.getHeader().contactDestinationWarehouse != null) {
                    Element destinationWarehouseContactNode = (Element) headerElement.appendChild(xmlDocument.createElement("DestinationWarehouseContact"));
                    Contact destinationWarehouseContact = document.getHeader().contactDestinationWarehouse;

                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "ContactId", String.valueOf(destinationWarehouseContact.contactId));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Name", destinationWarehouseContact.getName());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "ContactTypeId", String.valueOf(destinationWarehouseContact.contactTypeId));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "TradeName", destinationWarehouseContact.getTradeName());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "FiscalId", destinationWarehouseContact.getFiscalId());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "FiscalDocTypeId", String.valueOf(destinationWarehouseContact.getFiscalIdDocumentType()));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Phone", destinationWarehouseContact.getPhone());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Phone2", destinationWarehouseContact.getPhone2());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "MobilePhone", destinationWarehouseContact.getMobilePhone());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Email", destinationWarehouseContact.getEmail());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Observations", destinationWarehouseContact.getObservations());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Address", destinationWarehouseContact.getAddress());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Number", destinationWarehouseContact.getRoadNumber());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Latitude", String.valueOf(destinationWarehouseContact.latitude));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Longitude", String.valueOf(destinationWarehouseContact.longitude));
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "GivenName1", destinationWarehouseContact.getGivenName1());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "GivenName2", destinationWarehouseContact.getGivenName2());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Block", destinationWarehouseContact.getBlock());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "StairCase", destinationWarehouseContact.getStairCase());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Floor", destinationWarehouseContact.getFloor());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Door", destinationWarehouseContact.getDoor());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "PostalCode", destinationWarehouseContact.getPostalCode());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "City", destinationWarehouseContact.getCity());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "State", destinationWarehouseContact.getState());
                    addAttributeNode(xmlDocument, destinationWarehouseContactNode, "DestinationWarehouseContactField", "Country", destinationWarehouseContact.getCountryName());

                }
            }


            // Serialization happens once, after all documents are built, so a failure in any one
            // document discards the whole output.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDocument);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);

            sw.flush();
            return sw.toString();
        } catch (Exception e) {
            // The audit uses the first document's header when the list is not empty, and then the
            // method returns an empty string.
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocument", e.getMessage(), (!documents.isEmpty() && documents.get(0) != null) ? documents.get(0).getHeader() : null);
        }
        return "";
    }

	/**
	 * Builds a Document holding only a Header with SaleId and the Lines section. posId suffixes
	 * the dynamic table names, and fiscalLanguage selects service type names. It overwrites
	 * DOCUMENT_KIND with the document's own kind, never 16, so the subtotal tables are not used
	 * here. Failures are audited and give an empty string.
	 */
	public static String getXMLFromDocumentLines(icg.tpv.entities.document.Document document, int posId, String fiscalLanguage)
	{
		String xml = "";
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			org.w3c.dom.Document xmlDocument = builder.newDocument();
			Element xmlMainNode = (Element) xmlDocument.appendChild(xmlDocument.createElement("Document"));
			Element xmlHeaderNode = (Element) xmlMainNode.appendChild(xmlDocument.createElement("Header"));
			
			// The kind must be set before addDocumentLines, because its table choice reads this
			// shared value.
			DOCUMENT_KIND = document.getDocumentKind();

			addAttributeNode(xmlDocument, xmlHeaderNode, "HeaderField", "SaleId", document.getHeader().getDocumentId().toString());

			addDocumentLines(xmlDocument, xmlMainNode, document, posId, fiscalLanguage);

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			
			DOMSource source = new DOMSource(xmlDocument);
			
			StringWriter stringWriter = new StringWriter();

			StreamResult result = new StreamResult(stringWriter);

			transformer.transform(source, result);

			stringWriter.flush();
			xml = stringWriter.toString();
		}
		catch(Exception ex)
		{
			INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocumentLines", ex.getMessage(), document != null ? document.getHeader() : null);
		}
		
		return xml;
	}

	/**
	 * Writes one Line per document line. Each line gets product data looked up from the database,
	 * serial numbers, charge/discount lines, custom product, size and discount reason fields, line
	 * and summary fields, modifiers and line taxes. It writes productReference back onto each line
	 * object. The table choice follows DOCUMENT_KIND, so the caller must set it first. Exceptions
	 * are printed and swallowed, leaving the lines written so far in the tree.
	 */
	private static void addDocumentLines(org.w3c.dom.Document xmlDocument,
										 Element xmlMainNode,
										 icg.tpv.entities.document.Document document,
										 int posId,
										 String fiscalLanguage)
	{
		String productFamilyId;
		
		try
		{
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");
			
			if (!document.getLines().isEmpty())
			{
				Element xmlLinesNode = (Element) xmlMainNode.appendChild(xmlDocument.createElement("Lines"));
				
				for (DocumentLine docLine : document.getLines())
				{	
					// product reference, tax category and family of the line's product
					docLine.productReference = INSTANCE.daoProduct.getProductReferenceFromProduct(docLine.productId);
					int taxCategory = INSTANCE.daoProduct.getProductTaxCategory(docLine.productId);
					Family family = INSTANCE.daoFamily.getProductFamily(docLine.productId);
					
					Element xmlLineNode = (Element) xmlLinesNode.appendChild(xmlDocument.createElement("Line"));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "LineId", docLine.lineId.toString());
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "LineNumber", String.valueOf(docLine.lineNumber));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductId", String.valueOf(docLine.productId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductSizeId", String.valueOf(docLine.productSizeId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ExternalProductId", String.valueOf(docLine.externalProductId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "Name", docLine.getProductName());
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "Size", docLine.getSizeName());
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "Units", decimalFormat.format(docLine.getUnits()));					
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "IsMenu", String.valueOf(docLine.isMenu));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "PortionId", String.valueOf(docLine.portionId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "IsGift", String.valueOf(docLine.isGift));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "PriceListId", String.valueOf(docLine.priceListId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "Price", decimalFormat.format(docLine.getPrice()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "SellerId", String.valueOf(docLine.sellerId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "WarehouseId", String.valueOf(docLine.warehouseId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "DiscountReasonId", String.valueOf(docLine.discountReasonId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnReasonId", String.valueOf(docLine.returnReasonId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnReasonName", docLine.returnReasonName);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "DiscountPercentage", decimalFormat.format(docLine.discount));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "DiscountAmount", decimalFormat.format(docLine.getDiscountAmount()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "DiscountAmountWithTaxes", decimalFormat.format(docLine.getDiscountAmountWithTaxes()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "BaseAmount", decimalFormat.format(docLine.getBaseAmount()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "TaxesAmount", decimalFormat.format(docLine.getTaxesAmount()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "TaxCategory", String.valueOf(taxCategory));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "NetAmount", decimalFormat.format(docLine.getNetAmount()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "Measure", decimalFormat.format(docLine.getMeasure()));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "MeasureInitials", docLine.getMeasureInitials());
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "IsNew", String.valueOf(docLine.isNewLine));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductReference", docLine.productReference);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductBarcode", docLine.productBarcode);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ServiceTypeId", String.valueOf(docLine.serviceTypeId));
					// Each line's service type name is resolved with the language passed in, which
					// can differ from the document header's.
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ServiceType", INSTANCE.serviceTypeManager.getServiceTypeNameFromLocal(docLine.serviceTypeId, MsgCloud.getLanguageId(), fiscalLanguage));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "DestinationWarehouseId", String.valueOf(docLine.destinationWarehouseId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnSaleSerie", docLine.returnSaleSerie);
					// A zero return sale number and a null advance payment id are written as empty
					// text, rather than as 0 or null.
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnSaleNumber", (docLine.returnSaleNumber != 0? String.valueOf(docLine.returnSaleNumber) : ""));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "AdvancedPaymentId", (docLine.advancePaymentId != null? docLine.advancePaymentId.toString() : ""));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "IsProductByWeight", String.valueOf(docLine.isProductByWeight));

					String productType;
					// Lines with a nonzero duration are described as services and all others as
					// products; modifiers use the same rule.
					if (docLine.duration == 0)
					{
						productType = "Product";
					}
					else
					{
						productType = "Service";
					}

					// Stock use defaults to true and is queried only for positive product ids, so
					// lines without a product report true.
					boolean usesStock = true;
					if (docLine.productId > 0)
					{
						usesStock = INSTANCE.daoProduct.productUsesStock(docLine.productId);
					}

					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnLineServiceTypeId", String.valueOf(docLine.returnLineServiceTypeId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductType", productType);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "UsesStock", String.valueOf(usesStock));
					
					productFamilyId = "";
					// FamilyId reports the parent family when there is one. A family 12 under
					// parent 4 gives 4, and a top-level family 4 also gives 4; no family gives
					// empty text.
					if (family != null)
					{
						if (family.parentFamilyId > 0)
						{
							productFamilyId = String.valueOf(family.parentFamilyId);
						}
						else 
						{
							productFamilyId = String.valueOf(family.familyId);
						}
					}
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "FamilyId", productFamilyId);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "LineType", String.valueOf(docLine.lineType));
					
					// Serial numbers are listed with their position and units; the section is left
					// out when the line has none.
					if (!docLine.getLineSerialNumbers().isEmpty() )
					{
						Element xmlSerialNumbersNode = (Element) xmlLineNode.appendChild(xmlDocument.createElement("SerialNumbers"));
						
						for (DocumentLineSerialNumber docLineSerialNumber : docLine.getLineSerialNumbers())
						{
							Element xmlSerialNumberNode = (Element) xmlSerialNumbersNode.appendChild(xmlDocument.createElement("SerialNumber"));
							addAttributeNode(xmlDocument, xmlSerialNumberNode, "SerialNumberField", "SerialNumber", docLineSerialNumber.getSerialNumber());
							addAttributeNode(xmlDocument, xmlSerialNumberNode, "SerialNumberField", "Position", String.valueOf(docLineSerialNumber.position));
							addAttributeNode(xmlDocument, xmlSerialNumberNode, "SerialNumberField", "Units", decimalFormat.format(docLineSerialNumber.units));
						}
					}
					
					if (!docLine.getChargesDiscounts().isEmpty())
					{
						Element xmlChargeDiscountsNode = (Element) xmlLineNode.appendChild(xmlDocument.createElement("ChargeDiscounts"));
						
						for (DocumentLine chargeDiscountLine : docLine.getChargesDiscounts())
						{
							// For charges or discounts defined by amount, the base is written as
							// zero; all others keep their own base amount.
							BigDecimal baseAmount = chargeDiscountLine.getBaseAmount();

							if(chargeDiscountLine.chargeDiscountInfo != null
									&& ChargeDiscountType.getChargeDiscountTypeById(chargeDiscountLine.chargeDiscountInfo.chargeDiscountTypeId) == ChargeDiscountType.BY_AMOUNT)
									baseAmount = BigDecimal.ZERO;
							Element xmlChargeDiscountNode = (Element) xmlChargeDiscountsNode.appendChild(xmlDocument.createElement("ChargeDiscount"));

							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "LineId", chargeDiscountLine.lineId.toString());
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "LineNumber", String.valueOf(chargeDiscountLine.lineNumber));
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "Name", chargeDiscountLine.getProductName());
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "Units", decimalFormat.format(chargeDiscountLine.getUnits()));
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "Price", decimalFormat.format(chargeDiscountLine.getPrice()));
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "BaseAmount", decimalFormat.format(baseAmount));
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "TaxesAmount", decimalFormat.format(chargeDiscountLine.getTaxesAmount()));
							addAttributeNode(xmlDocument, xmlChargeDiscountNode, "ChargeDiscountField", "NetAmount", decimalFormat.format(chargeDiscountLine.getNetAmount()));
							// Charge/discount taxes receive an empty key list, so their sale line
							// tax fields are looked up by tax id alone.
							addTaxes(xmlDocument, xmlChargeDiscountNode, chargeDiscountLine, Collections.emptyList(), document.subTotal, posId);
						}
					}
					
					List<Object> tableFilter = new ArrayList<>();
					tableFilter.add(docLine.productId);
					// Custom product fields are keyed by product id, and custom size fields by
					// product size id, in separate tables.
					addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomProduct", "ProductFiscal_" + posId, tableFilter);
					
					tableFilter = new ArrayList<>();
					tableFilter.add(docLine.productSizeId);					
					addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomProductSize", "ProductSizeFiscal_" + posId, tableFilter);

					if(docLine.discountReasonId > 0)
					{
						tableFilter = new ArrayList<>();
						tableFilter.add(docLine.discountReasonId);

						// When the discount reason table defines no fields, the reason's custom
						// fields are read from the product table, using the reason id as the key.
						if (DynamicTable.getDynamicTableByName("DiscountReasonFiscal_" + posId).getFields().isEmpty())
						{
							addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDiscountReason", "ProductFiscal_" + posId, tableFilter);
						}
						else {
							addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDiscountReason", "DiscountReasonFiscal_" + posId, tableFilter);
						}
					}

					// Modifiers are written after the discount reason and before the line's own
					// document fields, which fixes their order in the output.
					addModifiers(xmlDocument, xmlLineNode, docLine, document, posId);

					// This key list (document id, then line number) serves the line fields, the
					// line taxes and the summary fields. addTaxes appends each tax id to its own
					// copy of the list.
					tableFilter = new ArrayList<>();
					tableFilter.add(document.getHeader().getDocumentId());
					tableFilter.add(docLine.lineNumber);

					if (DOCUMENT_KIND == 16 && document.subTotal != null)
					{
						List<Object> tableFilterSubTotal = new ArrayList<>();
						tableFilterSubTotal.add(document.subTotal.getSubTotalId());
						tableFilterSubTotal.add(docLine.lineNumber);
						addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDocLine", "SubTotalLineFiscal_" + posId, tableFilterSubTotal);
					}
					else
					{
						if ((DOCUMENT_KIND == 1) || (DOCUMENT_KIND == 9) || (DOCUMENT_KIND == 10))
						{
							// Sale kinds prefer the tables attached to the line, and load
							// SaleLineFiscal_ only when none are attached. Purchase kinds always
							// load PurchaseLineFiscal_.
							if (!docLine.docLinesFiscal.isEmpty())
							{
								for (DynamicTable dynamicTable : docLine.docLinesFiscal)
								{
									addDynamicAttributeNodesFromTable(xmlDocument, xmlLineNode, "CustomDocLine", dynamicTable);
								}
							}
							else
							{
								addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDocLine", "SaleLineFiscal_" + posId, tableFilter);
							}
						}
						else if ((DOCUMENT_KIND == 3) || (DOCUMENT_KIND == 11))
						{
							addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDocLine", "PurchaseLineFiscal_" + posId, tableFilter);
						}
					}

					// Line taxes follow the custom line fields and use the same key list.
					addTaxes(xmlDocument, xmlLineNode, docLine, tableFilter, document.subTotal, posId);

					if(DOCUMENT_KIND == 16 && document.subTotal != null)
					{
						List<Object> tableFilterSubTotal = new ArrayList<>();
						tableFilterSubTotal.add(document.subTotal.getSubTotalId());
						tableFilterSubTotal.add(docLine.lineNumber);
						addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDocLineSummary", "SubTotalLineSummaryFiscal_" + posId, tableFilterSubTotal);
					}
					else
					{
						if ((DOCUMENT_KIND == 1) || (DOCUMENT_KIND == 9) || (DOCUMENT_KIND == 10))
						{
							// The summary path is chosen once per document. If any summary line
							// carries fiscal tables, attached tables are used for every line, and
							// a line without a matching summary gets no summary fields. Otherwise
							// values are loaded per line from SaleLineSummaryFiscal_.
							boolean docLineSummaryFiscalIsEmpty = true;

							if(document.summaryLines != null)
							{
								for (DocumentLineSummary docLineSummary : document.summaryLines)
								{
									if(!docLineSummary.docLineSummaryLinesFiscal.isEmpty())
									{
										docLineSummaryFiscalIsEmpty = false;
										break;
									}
								}
							}

							if(docLineSummaryFiscalIsEmpty)
							{
								addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDocLineSummary", "SaleLineSummaryFiscal_" + posId, tableFilter);

							}
							else
							{
								// only the first summary with the line's number is used
								for (DocumentLineSummary docLineSummary : document.summaryLines)
								{
									if(docLineSummary.lineNumber == docLine.lineNumber)
									{
										for (DynamicTable dynamicTable : docLineSummary.docLineSummaryLinesFiscal)
										{
											addDynamicAttributeNodesFromTable(xmlDocument, xmlLineNode, "CustomDocLineSummary", dynamicTable);
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the address fields with the given tag directly into the target node, so several
	 * address blocks can share one parent. A null address writes nothing. CountryIso2 is derived
	 * from the address's country id.
	 */
	private static void addAddressToNode(Address address, org.w3c.dom.Document xmlDocument, Element xmlTotalNode, String fieldType) 
	{
		if (address != null)
		{
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Address", address.getAddress());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Number", address.getNumber());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Block", address.getBlock());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "StairCase", address.getStairCase());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Floor", address.getFloor());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Door", address.getDoor());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "PostalCode", address.getPostalCode());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "City", address.getCity());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "State", address.getState());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Latitude", String.valueOf(address.latitude));
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Longitude", String.valueOf(address.longitude));
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "AddressId", address.getExternalAddressId());
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "Observations", address.observations);
			addAttributeNode(xmlDocument, xmlTotalNode, fieldType, "CountryIso2", Country.getCountryIso2(address.countryId));
		}
	}

	/**
	 * Writes LineTaxes for one line, with id, position, percentage, fixed amount and accumulation
	 * flag. Each tax also gets document-level custom fields chosen by DOCUMENT_KIND and master
	 * custom fields keyed by tax id. The tableFilter passed in is copied and left unchanged.
	 */
	private static void addTaxes(org.w3c.dom.Document xmlDocument, Element xmlLineNode, DocumentLine docLine, List<Object> tableFilter, SubTotal subTotal, int posId)
	{
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");

		
		if (!docLine.getTaxes().isEmpty())
		{
			Element xmlLineTaxesNode = (Element) xmlLineNode.appendChild(xmlDocument.createElement("LineTaxes"));

			List<Object> tableFilterTaxes = new ArrayList<>(tableFilter);

			for (DocumentLineTax docLineTax : docLine.getTaxes())
			{
				Element xmlTaxNode = (Element) xmlLineTaxesNode.appendChild(xmlDocument.createElement("LineTax"));
				addAttributeNode(xmlDocument, xmlTaxNode, "LineTaxField", "TaxId", String.valueOf(docLineTax.taxId));
				addAttributeNode(xmlDocument, xmlTaxNode, "LineTaxField", "Position", String.valueOf(docLineTax.taxLineNumber));
				addAttributeNode(xmlDocument, xmlTaxNode, "LineTaxField", "Percentage", decimalFormat.format(docLineTax.percentage));
				addAttributeNode(xmlDocument, xmlTaxNode, "LineTaxField", "fixedAmount", decimalFormat.format(docLineTax.fixedAmount));
				addAttributeNode(xmlDocument, xmlTaxNode, "LineTaxField", "IsAccumulated", String.valueOf(docLineTax.isAccumulated));

				tableFilterTaxes.add(docLineTax.taxId);

				// The subtotal tax table is keyed by subtotal id and line number only, without the
				// tax id.
				if (DOCUMENT_KIND == 16 && subTotal != null)
				{
					List<Object> tableFilterSubTotal = new ArrayList<>();
					tableFilterSubTotal.add(subTotal.getSubTotalId());
					tableFilterSubTotal.add(docLine.lineNumber);
					addDynamicAttributeNodes(xmlDocument, xmlTaxNode, "CustomDocLineTax", "SubTotalLineTaxFiscal_" + posId, tableFilterSubTotal);
				}
				else
				{
					if ((DOCUMENT_KIND == 1) || (DOCUMENT_KIND == 9) || (DOCUMENT_KIND == 10))
					{
						// Sale kinds prefer the tax's attached tables and load SaleLineTaxFiscal_
						// only when none are attached; purchase kinds load PurchaseLineTaxFiscal_.
						if (!docLineTax.docLineTaxesFiscal.isEmpty())
						{
							for (DynamicTable dynamicTable : docLineTax.docLineTaxesFiscal)
							{
								addDynamicAttributeNodesFromTable(xmlDocument, xmlTaxNode, "CustomDocLineTax", dynamicTable);
							}
						}
						else
						{
							addDynamicAttributeNodes(xmlDocument, xmlTaxNode, "CustomDocLineTax", "SaleLineTaxFiscal_" + posId, tableFilterTaxes);
						}
					}
					else if ((DOCUMENT_KIND == 3) || (DOCUMENT_KIND == 11))
					{
						addDynamicAttributeNodes(xmlDocument, xmlTaxNode, "CustomDocLineTax", "PurchaseLineTaxFiscal_" + posId, tableFilterTaxes);
					}
				}

				// Removing the last entry restores the base filter. None of the branches add to
				// it, so the removed entry is always this tax's id.
				tableFilterTaxes.remove(tableFilterTaxes.size() - 1);

				List<Object> taxFilter = new ArrayList<>();
				taxFilter.add(docLineTax.taxId);

				addDynamicAttributeNodes(xmlDocument, xmlTaxNode, "CustomTax", "TaxFiscal_" + posId, taxFilter);
			}
		}
	}

	/**
	 * Recursively writes the modifiers of parentLine as Modifier nodes inside a Modifiers
	 * container, descending into each modifier's own modifiers. document is the XML DOM, document2
	 * is the sale that supplies the id and the subtotal, and taxIndex is the table-name suffix.
	 * Like addDocumentLines, it writes productReference back onto each modifier, and errors are
	 * printed and swallowed.
	 */
	private static void addModifiers(Document document, Element parentNode, DocumentLine parentLine, icg.tpv.entities.document.Document document2, int taxIndex){
		Element modifiersNode, lineNode;

		try {
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");

			if (!parentLine.getModifiers().isEmpty()) {
				modifiersNode = (Element) parentNode.appendChild(document.createElement("Modifiers"));

				for (DocumentLine line : parentLine.getModifiers()) {
					line.productReference = INSTANCE.daoProduct.getProductReferenceFromProduct(line.productId);
					int taxCategory = INSTANCE.daoProduct.getProductTaxCategory(line.productId);

					lineNode = (Element) modifiersNode.appendChild(document.createElement("Modifier"));
					addAttributeNode(document, lineNode, "ModifierField", "LineId", line.lineId.toString());
					addAttributeNode(document, lineNode, "ModifierField", "LineNumber", String.valueOf(line.lineNumber));
					addAttributeNode(document, lineNode, "ModifierField", "ModifierType", String.valueOf(line.modifierType));
					addAttributeNode(document, lineNode, "ModifierField", "ModifierGroupId", String.valueOf(line.modifierGroupId));
					addAttributeNode(document, lineNode, "ModifierField", "Name", line.getProductName());
					addAttributeNode(document, lineNode, "ModifierField", "SizeName", line.getSizeName());
					addAttributeNode(document, lineNode, "ModifierField", "Price", decimalFormat.format(line.getPrice()));
					// Si la base amount del modificador es 0 y estamos en Hungria
					if (INSTANCE.configuration.isHungary() && line.getBaseAmount().doubleValue() == 0 && line.menuProRatedBase != null){
						addAttributeNode(document, lineNode, "ModifierField", "BaseAmount", decimalFormat.format(line.menuProRatedBase));
					}else{
						addAttributeNode(document, lineNode, "ModifierField", "BaseAmount", decimalFormat.format(line.getBaseAmount()));
					}
					if (INSTANCE.configuration.isHungary() && line.getTaxesAmount().doubleValue() == 0 && line.menuProRatedTaxes != null){
						addAttributeNode(document, lineNode, "ModifierField", "TaxesAmount", decimalFormat.format(line.menuProRatedTaxes));
					}else{
						addAttributeNode(document, lineNode, "ModifierField", "TaxesAmount", decimalFormat.format(line.getTaxesAmount()));
					}
					if (INSTANCE.configuration.isHungary() && line.getNetAmount().doubleValue() == 0 && line.menuProRatedAmount != null){
						addAttributeNode(document, lineNode, "ModifierField", "NetAmount", decimalFormat.format(line.menuProRatedAmount));
					}else{
						addAttributeNode(document, lineNode, "ModifierField", "NetAmount", decimalFormat.format(line.getNetAmount()));
					}
					addAttributeNode(document, lineNode, "ModifierField", "TaxCategory", String.valueOf(taxCategory));
					addAttributeNode(document, lineNode, "ModifierField", "ProductId", String.valueOf(line.productId));
					addAttributeNode(document, lineNode, "ModifierField", "ProductSizeId", String.valueOf(line.productSizeId));
					// A null reference is written as empty text here; main lines pass the
					// reference through unchanged.
					addAttributeNode(document, lineNode, "ModifierField", "ProductReference", line.productReference == null ? "" : line.productReference);
					addAttributeNode(document, lineNode, "ModifierField", "ExternalProductId", String.valueOf(line.externalProductId));
					addAttributeNode(document, lineNode, "ModifierField", "Units", decimalFormat.format(line.getUnits()));
					addAttributeNode(document, lineNode, "ModifierField", "Measure", decimalFormat.format(line.getMeasure()));
					addAttributeNode(document, lineNode, "ModifierField", "MeasureInitials", line.getMeasureInitials());
					addAttributeNode(document, lineNode, "ModifierField", "ProductType", line.duration == 0 ? "Product" : "Service");
					addAttributeNode(document, lineNode, "ModifierField", "ModifierLevel", String.valueOf(line.modifierLevel));
					// The discount amounts of modifiers are written only under the Hungary
					// configuration.
					if (INSTANCE.configuration.isHungary()){
						//Añadimos los campos discountAmount y discountAmountWithTaxes
						addAttributeNode(document, lineNode, "ModifierField", "DiscountAmount", decimalFormat.format(line.getDiscountAmount()));
						addAttributeNode(document, lineNode, "ModifierField", "DiscountAmountWithTaxes", decimalFormat.format(line.getDiscountAmountWithTaxes()));
					}
					// **EXTENSION**
					List<Object> dynamicFieldParameters = new ArrayList<>();
					dynamicFieldParameters.add(document2.getHeader().getDocumentId());
					dynamicFieldParameters.add(line.lineNumber);
					SubTotal subTotal = document2.subTotal;
					// Taxes go to the Modifiers container passed as the node, so the LineTaxes
					// element follows the Modifier element instead of nesting inside it. They are
					// keyed by the sale id and the modifier's line number.
					addTaxes(document, modifiersNode, line, dynamicFieldParameters, subTotal, taxIndex);
					//** END OF EXTENSION**
					if (line.menuProRatedBase != null){
						addAttributeNode(document, lineNode, "ModifierField", "MenuProRatedBase", decimalFormat.format(line.menuProRatedBase));
					}
					if (line.menuProRatedTaxes != null){
						addAttributeNode(document, lineNode, "ModifierField", "MenuProRatedTaxes", decimalFormat.format(line.menuProRatedTaxes));
					}
					if (line.menuProRatedAmount != null){
						addAttributeNode(document, lineNode, "ModifierField", "MenuProRatedAmount", decimalFormat.format(line.menuProRatedAmount));
					}
					if (line.menuProRatedDiscount != null){
						addAttributeNode(document, lineNode, "ModifierField", "MenuProRatedDiscount", decimalFormat.format(line.menuProRatedDiscount));
					}

					// **EXTENSION**CustomProduct
					dynamicFieldParameters = new ArrayList<>();
					dynamicFieldParameters.add(line.productId);
					addDynamicAttributeNodes(document, lineNode, "CustomProduct", "ProductFiscal_" + taxIndex, dynamicFieldParameters);
					//** END OF EXTENSION**

					if (!line.getModifiers().isEmpty()) {
						addModifiers(document, lineNode, line, document2, taxIndex);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes order ticket lines with units, description, gross, net and tax amounts, discount
	 * data, nested modifiers and tax percentages. Errors are printed and swallowed, so a partial
	 * Lines section may remain.
	 */
	private static void addOrderTicketLines(Document document, Element parentNode, OrderTicket orderTicket){
		Element linesNode, lineNode, taxesNode;

		try {
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");

			if (!orderTicket.getLines().isEmpty()) {
				linesNode = (Element) parentNode.appendChild(document.createElement("Lines"));

				for (OrderTicketLine line : orderTicket.getLines()) {
					lineNode = (Element) linesNode.appendChild(document.createElement("Line"));
					addAttributeNode(document, lineNode, "LineField", "LineNumber", String.valueOf(line.lineNumber));
					addAttributeNode(document, lineNode, "LineField", "ProductId", String.valueOf(line.productId));
					addAttributeNode(document, lineNode, "LineField", "Units", decimalFormat.format(line.units));
					addAttributeNode(document, lineNode, "LineField", "Description", line.getDescription());
					// Gross is the net amount plus the discount with taxes: a net of 9 and a
					// discount of 1 give 10.0000.
					addAttributeNode(document, lineNode, "LineField", "GrossAmount", decimalFormat.format(line.getNetAmount().add(line.getDiscountAmountWithTaxes())));
					addAttributeNode(document, lineNode, "LineField", "NetAmount", decimalFormat.format(line.getNetAmount()));
					addAttributeNode(document, lineNode, "LineField", "TaxesAmount", decimalFormat.format(line.getTaxesAmount()));
					addAttributeNode(document, lineNode, "LineField", "DiscountReasonId", String.valueOf(line.discountReasonId));
					addAttributeNode(document, lineNode, "LineField", "DiscountPercentage", decimalFormat.format(line.discount));
					addAttributeNode(document, lineNode, "LineField", "DiscountAmountWithTaxes", decimalFormat.format(line.getDiscountAmountWithTaxes()));
					// Modifiers are appended before the tax loop, which then reuses lineNode for
					// each LineTax element.
					addOrderTicketModifiers(document, lineNode, line.getModifiers());

					if (!line.getTaxes().isEmpty()) {
						taxesNode = (Element) lineNode.appendChild(document.createElement("LineTaxes"));

						for (DocumentLineTax tax : line.getTaxes()) {
							lineNode = (Element) taxesNode.appendChild(document.createElement("LineTax"));
							addAttributeNode(document, lineNode, "LineTaxField", "TaxId", String.valueOf(tax.taxId));
							addAttributeNode(document, lineNode, "LineTaxField", "Position", String.valueOf(tax.taxLineNumber));
							addAttributeNode(document, lineNode, "LineTaxField", "Percentage", decimalFormat.format(tax.percentage));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Recursively writes order ticket modifiers with only units, description and net amount.
	 * Deeper modifiers nest inside their parent's Modifier node.
	 */
	private static void addOrderTicketModifiers(Document document, Element parentNode, DocumentLines parentLines){
		Element modifiersNode, lineNode;

		try {
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");

			if (!parentLines.isEmpty()) {
				modifiersNode = (Element) parentNode.appendChild(document.createElement("Modifiers"));

				for (DocumentLine line : parentLines) {
					lineNode = (Element) modifiersNode.appendChild(document.createElement("Modifier"));
					addAttributeNode(document, lineNode, "ModifierField", "Units", decimalFormat.format(line.getUnits()));
					addAttributeNode(document, lineNode, "ModifierField", "Description", line.getProductName());
					addAttributeNode(document, lineNode, "ModifierField", "NetAmount", decimalFormat.format(line.getNetAmount()));

					if (!line.getModifiers().isEmpty()) {
						addOrderTicketModifiers(document, lineNode, line.getModifiers());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Describes each serie with a positive id: its range, resolution, dates, document type,
	 * software name, counter count and custom serie fields. The company block is appended after
	 * the series. An empty list produces a document with no root element, and any failure returns
	 * an empty string.
	 */
	public static String getXMLFromSeries(List<Serie> series, String softwareName, int taxIndex) {
		Document document;
		DocumentBuilderFactory documentFactory;
		DocumentBuilder documentBuilder;
		Element serieNode, seriesNode;

		try {
			documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			if (!series.isEmpty()) {
				seriesNode = (Element) document.appendChild(document.createElement("Series"));

				for (Serie serie : series) {
					// Series with an id of 0 or lower are skipped, but the company block is still
					// appended when the list is not empty.
					if (serie.serieId > 0) {
						serieNode = (Element) seriesNode.appendChild(document.createElement("Serie"));
						addAttributeNode(document, serieNode, "SerieField", "SerieId", String.valueOf(serie.serieId));
						addAttributeNode(document, serieNode, "SerieField", "Serie", serie.serie);
						addAttributeNode(document, serieNode, "SerieField", "MinNumber", String.valueOf(serie.minNumber));
						addAttributeNode(document, serieNode, "SerieField", "MaxNumber", String.valueOf(serie.maxNumber));
						addAttributeNode(document, serieNode, "SerieField", "ResolutionNumber", serie.resolutionNumber);
						addAttributeNode(document, serieNode, "SerieField", "ResolutionDate", getDateAsString(serie.getResolutionDate()));
						addAttributeNode(document, serieNode, "SerieField", "ExpirationDate", getDateAsString(serie.getExpirationDate()));
						addAttributeNode(document, serieNode, "SerieField", "LastDocumentDate", getDateAsString(serie.getLastDocumentDate()));
						addAttributeNode(document, serieNode, "SerieField", "Description", serie.description);
						addAttributeNode(document, serieNode, "SerieField", "DocTypeId", String.valueOf(serie.documentTypeId));
						addAttributeNode(document, serieNode, "SerieField", "SoftwareName", softwareName);
						// DocumentLastNumber comes from the counter count stored for the serie's
						// document type and code.
						addAttributeNode(document, serieNode, "SerieField", "DocumentLastNumber", String.valueOf(INSTANCE.daoDocumentType.getNumberOfCounters(serie.documentTypeId, serie.serie)));

                        // **EXTENSION**CustomSerie
						List<Object> dynamicFieldParameters = new ArrayList<>();
						dynamicFieldParameters.add(serie.serieId);
						addDynamicAttributeNodes(document, serieNode, "CustomSerie", "Ser__SerieFiscal_" + taxIndex, dynamicFieldParameters);
						//** END OF EXTENSION**
					}
				}
				addCompanyNode(document, seriesNode, taxIndex);
			}

			TransformerFactory transformerFactory;
			Transformer transformer;
			DOMSource domSource;
			StreamResult streamResult;
			StringWriter stringWriter;

			transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			domSource = new DOMSource(document);
			stringWriter = new StringWriter();
			streamResult = new StreamResult(stringWriter);
			transformer.transform(domSource, streamResult);
			stringWriter.flush();
			return stringWriter.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Decides whether a TableNumber is written. It is true when the last space-separated word of
	 * the alias parses to a positive integer, as in Table 12. When that word is not a number, it
	 * falls back to an assigned table or an alias made of letters, whitespace and digits, such as
	 * Table, a tab, and 5. A last word of 0 or a negative number gives false without the fallback.
	 */
	private static boolean hasTableNumber(DocumentHeader docHeader) {
		String[] aux = docHeader.getAlias().split(" ");

		if (aux.length > 0) {
			try {
				int tableNumber = Integer.parseInt(aux[aux.length - 1]);
				return tableNumber > 0;
			} catch (Exception ex){
				return docHeader.isTableAssigned() || (docHeader.hasAlias() && docHeader.alias.matches("[a-zA-Z]+\\s+\\d+"));
			}
		}
		else{
			return docHeader.isTableAssigned() || (docHeader.hasAlias() && docHeader.alias.matches("[a-zA-Z]+\\s+\\d+"));
		}
	}

	/**
	 * An assigned table takes priority and is named by its room and table id, giving empty text if
	 * the lookup fails. Otherwise the trailing digits after whitespace are taken from the alias:
	 * Bar 7 gives 7, while Bar7 has no whitespace before the digits and gives empty text.
	 */
	private static String getTableNumber(DocumentHeader docHeader) {
		if (docHeader.isTableAssigned()) {
			try {
				return INSTANCE.daoRoom.getTableName(docHeader.roomId, docHeader.tableId);
			} catch (Exception ex) {
				return "";
			}
		}

		String alias = docHeader.alias;

		Pattern pattern = Pattern.compile("\\s+\\d+$");  // Buscar al final, uno o mas espacios en blanco, uno o más dígitos.
		Matcher matcher = pattern.matcher(alias);

		if (matcher.find()) {
			String number = matcher.group().trim();
			return number;
		}

		return "";
	}

	/**
	 * Serializes one audited action as AuditData with Field children. The optional signature,
	 * information and sale id become empty text when null, while recordId must be set. Any failure
	 * returns an empty string.
	 */
	public static String getXMLFromActionAudit(ActionAudit actionAudit) {
		Document document;
		DocumentBuilderFactory documentFactory;
		DocumentBuilder documentBuilder;
		Element actionAuditNode;

		try {
			documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			actionAuditNode = (Element) document.appendChild(document.createElement("AuditData"));
			addAttributeNode(document, actionAuditNode, "Field", "RecordId", actionAudit.recordId.toString());
			addAttributeNode(document, actionAuditNode, "Field", "ActionId", String.valueOf(actionAudit.actionId));
			addAttributeNode(document, actionAuditNode, "Field", "Date", getDateAsString(actionAudit.actionDate));
			addAttributeNode(document, actionAuditNode, "Field", "Time", getTimeAsString(actionAudit.actionTime));
			addAttributeNode(document, actionAuditNode, "Field", "SellerId", String.valueOf(actionAudit.sellerId));
			addAttributeNode(document, actionAuditNode, "Field", "PosId", String.valueOf(actionAudit.posId));
			addAttributeNode(document, actionAuditNode, "Field", "PreviousSignature", actionAudit.signature == null ? "" : actionAudit.signature);
			addAttributeNode(document, actionAuditNode, "Field", "Information", actionAudit.information == null ? "" : actionAudit.information);
			addAttributeNode(document, actionAuditNode, "Field", "SaleId", actionAudit.saleId == null ? "" : actionAudit.saleId.toString());

			TransformerFactory transformerFactory;
			Transformer transformer;
			DOMSource domSource;
			StreamResult streamResult;
			StringWriter stringWriter;

			transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			domSource = new DOMSource(document);
			stringWriter = new StringWriter();
			streamResult = new StreamResult(stringWriter);
			transformer.transform(domSource, streamResult);
			stringWriter.flush();
			return stringWriter.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Describes a daily cash count period: the date, the period id, the previous signature, and
	 * one Tax per tax with base, percentage, quote and custom tax fields keyed by tax id and
	 * suffixed with taxIndex. The monthly and yearly builders produce the same layout from their
	 * own period objects.
	 */
	public static String getXMLFromDailyCashCountData(DailyCashCountData cashCountData, DailyCashCount dailyCashCount, int taxIndex) {
		Document document;
		DocumentBuilderFactory documentFactory;
		DocumentBuilder documentBuilder;
		Element cashCountDataNode, taxNode, taxesNode;
		DecimalFormat decimalFormat;

		try {
			decimalFormat = new DecimalFormat("0.0000");
			documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			cashCountDataNode = (Element) document.appendChild(document.createElement("CashCountData"));
			addAttributeNode(document, cashCountDataNode, "Field", "Date", getDateAsString(dailyCashCount.getCashCountDate()));
			addAttributeNode(document, cashCountDataNode, "Field", "PeriodId", dailyCashCount.periodId);
			addAttributeNode(document, cashCountDataNode, "Field", "PreviousSignature", cashCountData.lastSignature);

			// The Taxes section is omitted when the period has no taxes; the three header fields
			// are always written.
			if (!cashCountData.taxes.isEmpty()) {
				taxesNode = (Element) cashCountDataNode.appendChild(document.createElement("Taxes"));

				for (DailyCashCountTax tax : cashCountData.taxes) {
					taxNode = (Element) taxesNode.appendChild(document.createElement("Tax"));

					addAttributeNode(document, taxNode, "TaxField", "BaseAmount", decimalFormat.format(tax.baseAmount));
					addAttributeNode(document, taxNode, "TaxField", "Percentage", decimalFormat.format(tax.percentage));
					addAttributeNode(document, taxNode, "TaxField", "Quote", decimalFormat.format(tax.quote));

					//** EXTENSION**CustomTax
					List<Object> dynamicFieldParameters = new ArrayList<>();
					dynamicFieldParameters.add(tax.taxId);
					addDynamicAttributeNodes(document, taxNode, "CustomTax", "TaxFiscal_" + taxIndex, dynamicFieldParameters);
					//** END OF EXTENSION**
				}
			}

			TransformerFactory transformerFactory;
			Transformer transformer;
			DOMSource domSource;
			StreamResult streamResult;
			StringWriter stringWriter;

			transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			domSource = new DOMSource(document);
			stringWriter = new StringWriter();
			streamResult = new StreamResult(stringWriter);
			transformer.transform(domSource, streamResult);
			stringWriter.flush();
			return stringWriter.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Same layout as the daily builder, with the date and period id taken from the monthly cash
	 * count. Failures give an empty string.
	 */
	public static String getXMLFromMonthlyCashCountData(MonthlyCashCountData cashCountData, MonthlyCashCount monthlyCashCount, int taxIndex) {
		Document document;
		DocumentBuilderFactory documentFactory;
		DocumentBuilder documentBuilder;
		Element cashCountDataNode, taxNode, taxesNode;
		DecimalFormat decimalFormat;

		try {
			decimalFormat = new DecimalFormat("0.0000");
			documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			cashCountDataNode = (Element) document.appendChild(document.createElement("CashCountData"));
			addAttributeNode(document, cashCountDataNode, "Field", "Date", getDateAsString(monthlyCashCount.getCashCountDate()));
			addAttributeNode(document, cashCountDataNode, "Field", "PeriodId", monthlyCashCount.periodId);
			addAttributeNode(document, cashCountDataNode, "Field", "PreviousSignature", cashCountData.lastSignature);

			if (!cashCountData.taxes.isEmpty()) {
				taxesNode = (Element) cashCountDataNode.appendChild(document.createElement("Taxes"));

				for (DailyCashCountTax tax : cashCountData.taxes) {
					taxNode = (Element) taxesNode.appendChild(document.createElement("Tax"));

					addAttributeNode(document, taxNode, "TaxField", "BaseAmount", decimalFormat.format(tax.baseAmount));
					addAttributeNode(document, taxNode, "TaxField", "Percentage", decimalFormat.format(tax.percentage));
					addAttributeNode(document, taxNode, "TaxField", "Quote", decimalFormat.format(tax.quote));

					//**EXTENSION**CustomTax
					List<Object> dynamicFieldParameters = new ArrayList<>();
					dynamicFieldParameters.add(tax.taxId);
					addDynamicAttributeNodes(document, taxNode, "CustomTax", "TaxFiscal_" + taxIndex, dynamicFieldParameters);
					//**END OF EXTENSION**
				}
			}

			TransformerFactory transformerFactory;
			Transformer transformer;
			DOMSource domSource;
			StreamResult streamResult;
			StringWriter stringWriter;

			transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			domSource = new DOMSource(document);
			stringWriter = new StringWriter();
			streamResult = new StreamResult(stringWriter);
			transformer.transform(domSource, streamResult);
			stringWriter.flush();
			return stringWriter.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Same layout as the daily builder, with the date and period id taken from the yearly cash
	 * count. Failures give an empty string.
	 */
	public static String getXMLFromYearlyCashCountData(YearlyCashCountData cashCountData, YearlyCashCount yearlyCashCount, int taxIndex) {
		Document document;
		DocumentBuilderFactory documentFactory;
		DocumentBuilder documentBuilder;
		Element cashCountDataNode, taxNode, taxesNode;
		DecimalFormat decimalFormat;

		try {
			decimalFormat = new DecimalFormat("0.0000");
			documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			cashCountDataNode = (Element) document.appendChild(document.createElement("CashCountData"));
			addAttributeNode(document, cashCountDataNode, "Field", "Date", getDateAsString(yearlyCashCount.getCashCountDate()));
			addAttributeNode(document, cashCountDataNode, "Field", "PeriodId", yearlyCashCount.periodId);
			addAttributeNode(document, cashCountDataNode, "Field", "PreviousSignature", cashCountData.lastSignature);

			if (!cashCountData.taxes.isEmpty()) {
				taxesNode = (Element) cashCountDataNode.appendChild(document.createElement("Taxes"));

				for (DailyCashCountTax tax : cashCountData.taxes) {
					taxNode = (Element) taxesNode.appendChild(document.createElement("Tax"));

					addAttributeNode(document, taxNode, "TaxField", "BaseAmount", decimalFormat.format(tax.baseAmount));
					addAttributeNode(document, taxNode, "TaxField", "Percentage", decimalFormat.format(tax.percentage));
					addAttributeNode(document, taxNode, "TaxField", "Quote", decimalFormat.format(tax.quote));

					//**EXTENSION**CustomTax
					List<Object> dynamicFieldParameters = new ArrayList<>();
					dynamicFieldParameters.add(tax.taxId);
					addDynamicAttributeNodes(document, taxNode, "CustomTax", "TaxFiscal_" + taxIndex, dynamicFieldParameters);
					//**END OF EXTENSION**
				}
			}

			TransformerFactory transformerFactory;
			Transformer transformer;
			DOMSource domSource;
			StreamResult streamResult;
			StringWriter stringWriter;

			transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			domSource = new DOMSource(document);
			stringWriter = new StringWriter();
			streamResult = new StreamResult(stringWriter);
			transformer.transform(domSource, streamResult);
			stringWriter.flush();
			return stringWriter.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes a cash count summary: date, period, previous signature, taxes with custom fields,
	 * cash total, and amounts per family and per product, followed by the sales and return totals.
	 * fiscalDeviceTypeId suffixes the custom tax table. Any failure returns an empty string.
	 */
	public static String getXMLFromCashCountData(CashCountData cashCountData, int fiscalDeviceTypeId) {
		

		try {
			
			DecimalFormat df = new DecimalFormat("0.0000");
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			
			//root elements
			Document doc = dBuilder.newDocument();
			Element rootElement = doc.createElement("CashCountData");
			doc.appendChild(rootElement);

			addAttributeNode(doc, rootElement, "Field", "Date", getDateAsString(cashCountData.date));
			addAttributeNode(doc, rootElement, "Field", "PeriodId", cashCountData.periodId);
			addAttributeNode(doc, rootElement, "Field", "PreviousSignature", cashCountData.lastSignature);
			
			if (!cashCountData.getTaxes().isEmpty()) {
				Element taxesElement = doc.createElement("Taxes");
				rootElement.appendChild(taxesElement);
				
				for (DailyCashCountTax tax : cashCountData.getTaxes()) {
					Element taxElement = doc.createElement("Tax");
					taxesElement.appendChild(taxElement);
					addAttributeNode(doc, taxElement, "TaxField", "BaseAmount", df.format(tax.baseAmount));
					addAttributeNode(doc, taxElement, "TaxField", "Percentage", df.format(tax.percentage));
					addAttributeNode(doc, taxElement, "TaxField", "Quote", df.format(tax.quote));
					
					List<Object> taxValues = new ArrayList<Object>();
					taxValues.add(tax.taxId);
	    			
					addDynamicAttributeNodes(doc, taxElement, "CustomTax", "TaxFiscal_" + fiscalDeviceTypeId, taxValues);
				}
			}
			
			// The optional totals are written only when set, so receivers must not expect
			// CashPaymentTotal, SalesAmount or NegQuantityAmount in every reply.
			if (cashCountData.cashPaymentTotal != null) {
				addAttributeNode(doc, rootElement, "Field", "CashPaymentTotal", df.format(cashCountData.cashPaymentTotal));
			}
			
			if (!cashCountData.getAmountByFamilyList().isEmpty()) {
				Element familiesElement = doc.createElement("FamilySummary");
				rootElement.appendChild(familiesElement);
				
				for (CashCountByFamily amountByFamily : cashCountData.getAmountByFamilyList()) {
					Element familyElement = doc.createElement("Family");
					familiesElement.appendChild(familyElement);

					addAttributeNode(doc, familyElement, "FamilyField", "FamilyId", String.valueOf(amountByFamily.familyId));
					// FamilyName is omitted when null, while the id and amount are always written.
					if (amountByFamily.familyName != null)
						addAttributeNode(doc, familyElement, "FamilyField", "FamilyName", amountByFamily.familyName);

					addAttributeNode(doc, familyElement, "FamilyField", "Amount", df.format(amountByFamily.getAmount()));
				}
			}

			if (!cashCountData.getAmountByProductList().isEmpty()) {
				Element productsElement = doc.createElement("ProductSummary");
				rootElement.appendChild(productsElement);
				
				for (CashCountByProduct amountByProduct : cashCountData.getAmountByProductList()) {
					Element productElement = doc.createElement("Product");
					productsElement.appendChild(productElement);
				
					addAttributeNode(doc, productElement, "ProductField", "ProductId", String.valueOf(amountByProduct.productId));
					addAttributeNode(doc, productElement, "ProductField", "ProductSizeId", String.valueOf(amountByProduct.productSizeId));
					addAttributeNode(doc, productElement, "ProductField", "ProductSizeName", amountByProduct.productSizeName);
					addAttributeNode(doc, productElement, "ProductField", "Amount", df.format(amountByProduct.getAmount()));
				}
			}

			if (cashCountData.salesAmount != null)
				addAttributeNode(doc, rootElement, "Field", "SalesAmount", df.format(cashCountData.salesAmount));

			// A return total of 5 is written as -5.0000, -5 stays -5.0000, and 0 gives 0.0000.
			if (cashCountData.returnTotal != null) {
				if (cashCountData.returnTotal.signum() < 0)   //NegQuantityAmount is always written as a non-positive value
					addAttributeNode(doc, rootElement, "Field", "NegQuantityAmount", df.format(cashCountData.returnTotal));
				else
					addAttributeNode(doc, rootElement, "Field", "NegQuantityAmount", df.format(cashCountData.returnTotal.negate()));
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			transformer.transform(source, result);
			stringWriter.flush();

			return stringWriter.toString();

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes a Z cash count with the shop, POS, Z number, declared and withdrawn amounts in the
	 * default currency, the terminal, the seller and the date. It then lists each declared payment
	 * mean with its declared and calculated amounts as child elements, not Key fields. Any failure
	 * returns an empty string.
	 */
	public static String getXMLFromCashCount(CashCount cashCount, ZCashControlList zCashControlList, String terminalName, String sellerName) {
		try {
			DecimalFormat df = new DecimalFormat("0.0000");
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			
			//root elements
			Document doc = dBuilder.newDocument();
			Element rootElement = doc.createElement("CashCount");
			doc.appendChild(rootElement);

			addAttributeNode(doc, rootElement, "Field", "ShopId", String.valueOf(cashCount.shopId));
			addAttributeNode(doc, rootElement, "Field", "PosId", String.valueOf(cashCount.posId));
			addAttributeNode(doc, rootElement, "Field", "ZNumber", String.valueOf(cashCount.number));
			
			//DeclaredAmount always for default currency
			addAttributeNode(doc, rootElement, "Field", "DeclaredAmount", df.format(getDeclaredAmount(zCashControlList)));
			// The withdrawal amount follows the same default-currency rule as the declared amount,
			// and is zero when no control entry matches.
			addAttributeNode(doc, rootElement, "Field", "WithdrawalAmount", df.format(getWithdrawalAmount(zCashControlList)));
			
			addAttributeNode(doc, rootElement, "Field", "TerminalName", terminalName);
			addAttributeNode(doc, rootElement, "Field", "Seller", sellerName);
			addAttributeNode(doc, rootElement, "Field", "Date", cashCount.getDateAllAsString());
			
			Element paymentMeansElement = doc.createElement("Field");
			paymentMeansElement.setAttribute("Key", "PaymentMeans");
			rootElement.appendChild(paymentMeansElement);
			
			// Calculated amounts are indexed by payment mean id; if two entries share an id, the
			// later one replaces the earlier.
			Map<Integer, CashCountByPaymentMean> calculatedCashCountByPaymentMeans = new HashMap<Integer, CashCountByPaymentMean>();
			for (CashCountByPaymentMean cashCountByPaymentMeans : cashCount.getCalculatedList())
				calculatedCashCountByPaymentMeans.put(cashCountByPaymentMeans.paymentMeanId, cashCountByPaymentMeans);
			
			// Only declared payment means produce entries. A calculated one with no declared
			// counterpart is left out, and a declared one with no calculated counterpart reports
			// 0.
			for (CashCountByPaymentMean cashCountByPaymentMean : cashCount.getDeclaredList()) {
				Element paymentMeanElement = doc.createElement("PaymentMean");
				paymentMeansElement.appendChild(paymentMeanElement);
				
				Element idElement = doc.createElement("PaymentMeanId");
				idElement.setTextContent(String.valueOf(cashCountByPaymentMean.paymentMeanId));
				paymentMeanElement.appendChild(idElement);
				
				Element nameElement = doc.createElement("PaymentMeanName");
				nameElement.setTextContent(cashCountByPaymentMean.paymentMeanName);
				paymentMeanElement.appendChild(nameElement);
				
				Element amountDeclaredElement = doc.createElement("PaymentMeanAmountDeclared");
				amountDeclaredElement.setTextContent(cashCountByPaymentMean.getAmountAsString());
				paymentMeanElement.appendChild(amountDeclaredElement);
				
				Element amountCalculatedElement = doc.createElement("PaymentMeanAmountCalculated");
				CashCountByPaymentMean calculatedCashCountByPaymentMean = calculatedCashCountByPaymentMeans.get(cashCountByPaymentMean.paymentMeanId);
				if (calculatedCashCountByPaymentMean != null)
					amountCalculatedElement.setTextContent(calculatedCashCountByPaymentMean.getAmountAsString());
				else
					amountCalculatedElement.setTextContent("0");
				paymentMeanElement.appendChild(amountCalculatedElement);

			}
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			transformer.transform(source, result);
			stringWriter.flush();

			return stringWriter.toString();

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Returns the declared total of the first control entry in the default currency, or zero when
	 * none matches.
	 */
	private static BigDecimal getDeclaredAmount(ZCashControlList zCashControlList) {
		for (ZCashControl sCashControl : zCashControlList) {
			if (sCashControl.currencyId == INSTANCE.configuration.getDefaultCurrency().currencyId) {
				return sCashControl.getDeclaredTotal();
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Same search as getDeclaredAmount, returning the first matching entry's withdrawal amount, or
	 * zero.
	 */
	private static BigDecimal getWithdrawalAmount(ZCashControlList zCashControlList) {
		for (ZCashControl sCashControl : zCashControlList) {
			if (sCashControl.currencyId == INSTANCE.configuration.getDefaultCurrency().currencyId) {
				return sCashControl.getWithdrawAmount();
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Writes an order ticket with its shop block, including price list, currency names and custom
	 * shop fields, then the company block, ticket fields, seller, discount and lines.
	 * fiscalDeviceTypeId suffixes the custom tables. Any failure returns an empty string.
	 */
	public static String getXMLFromOrderTicket(OrderTicket orderTicket, Shop shop, int fiscalDeviceTypeId) {
		try {
			DecimalFormat df = new DecimalFormat("0.0000");
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			
			//root elements
			Document doc = dBuilder.newDocument();
			Element rootElement = doc.createElement("OrderTicket");
			doc.appendChild(rootElement);

			//Shop
			Element shopElement = doc.createElement("Shop");
			rootElement.appendChild(shopElement);
			addAttributeNode(doc, shopElement, "ShopField", "ShopId", String.valueOf(shop.shopId));
			addAttributeNode(doc, shopElement, "ShopField", "FiscalId", shop.getFiscalId());
			addAttributeNode(doc, shopElement, "ShopField", "Name", shop.getName());
			addAttributeNode(doc, shopElement, "ShopField", "TradeName", shop.getTradeName());
			// FiscalName repeats the trade name and CorrectTradeName repeats the name; the company
			// and shop blocks elsewhere use the same mapping.
			addAttributeNode(doc, shopElement, "ShopField", "FiscalName", shop.getTradeName());
			addAttributeNode(doc, shopElement, "ShopField", "CorrectTradeName", shop.getName());
			addAttributeNode(doc, shopElement, "ShopField", "Address", shop.getAddress());
			addAttributeNode(doc, shopElement, "ShopField", "PostalCode", shop.getPostalCode());
			addAttributeNode(doc, shopElement, "ShopField", "City", shop.getCity());
			addAttributeNode(doc, shopElement, "ShopField", "State", shop.getState());
			addAttributeNode(doc, shopElement, "ShopField", "Phone", shop.getPhone());
			addAttributeNode(doc, shopElement, "ShopField", "Email", shop.getEmail());
			addAttributeNode(doc, shopElement, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
			// The price list and currency names are added only when the lookups find them; the ids
			// are always written.
			PriceList priceList = INSTANCE.daoPrices.getPriceList(shop.getDefaultPriceListId());
			if (priceList != null) {
				addAttributeNode(doc, shopElement, "ShopField", "DefaultPriceListName", priceList.getName());
			}
			addAttributeNode(doc, shopElement, "ShopField", "MainCurrencyId", String.valueOf(shop.getMainCurrencyId()));
			Currency shopMainCurrency = INSTANCE.daoCurrency.getCurrency(shop.getMainCurrencyId());
			if (shopMainCurrency != null) {
				addAttributeNode(doc, shopElement, "ShopField", "MainCurrencyName", shopMainCurrency.getName());
			}
			addAttributeNode(doc, shopElement, "ShopField", "LanguageIsoCode", shop.getLanguageIsoCode());
			addAttributeNode(doc, shopElement, "ShopField", "CountryIsoCode", shop.getCountryIsoCode());
			addAttributeNode(doc, shopElement, "ShopField", "Web", shop.getWeb());
			
			List<Object> shopValues = new ArrayList<Object>();
			shopValues.add(shop.shopId);
			
			addDynamicAttributeNodes(doc, shopElement, "CustomShop", "ShopFiscal_" + fiscalDeviceTypeId, shopValues);
			addCompanyNode(doc, rootElement, fiscalDeviceTypeId);
			
			addAttributeNode(doc, rootElement, "Field", "OrderTicketId", orderTicket.orderTicketId.toString());
			addAttributeNode(doc, rootElement, "Field", "Serie", orderTicket.serie);
			addAttributeNode(doc, rootElement, "Field", "Number", String.valueOf(orderTicket.number));
			// OrderTicketId and SaleId must be set, since they are converted with toString.
			// SourceOrderTicketId is optional and skipped when null.
			addAttributeNode(doc, rootElement, "Field", "SaleId", orderTicket.saleId.toString());
			if (orderTicket.sourceOrderTicketId != null) {
				addAttributeNode(doc, rootElement, "Field", "SourceOrderTicketId", orderTicket.sourceOrderTicketId.toString());
			}
			addAttributeNode(doc, rootElement, "Field", "ShopId", String.valueOf(orderTicket.shopId));
			addAttributeNode(doc, rootElement, "Field", "PosId", String.valueOf(orderTicket.posId));
			addAttributeNode(doc, rootElement, "Field", "Z", String.valueOf(orderTicket.z));
			addAttributeNode(doc, rootElement, "Field", "BlockToPrint", String.valueOf(orderTicket.blockToPrint));
			addAttributeNode(doc, rootElement, "Field", "ControlCode", String.valueOf(orderTicket.controlCode));
			addAttributeNode(doc, rootElement, "Field", "SellerName", orderTicket.getSellerName());
			addAttributeNode(doc, rootElement, "Field", "CustomerName", orderTicket.getCustomerName());
			addAttributeNode(doc, rootElement, "Field", "RoomName", getRoomName(orderTicket.roomId));
			addAttributeNode(doc, rootElement, "Field", "ServiceTypeId", String.valueOf(orderTicket.serviceTypeId));
			addAttributeNode(doc, rootElement, "Field", "RoomId", String.valueOf(orderTicket.roomId));
			addAttributeNode(doc, rootElement, "Field", "TableId", String.valueOf(orderTicket.tableId));
			addAttributeNode(doc, rootElement, "Field", "TableNumber", orderTicket.tableNumber);
			addAttributeNode(doc, rootElement, "Field", "Date", getDateAsString(orderTicket.getDate()));
			addAttributeNode(doc, rootElement, "Field", "Time", getTimeAsString(orderTicket.getTime()));
			// IsFirstOrderTicket is written as the literal text true or false.
			addAttributeNode(doc, rootElement, "Field", "IsFirstOrderTicket", orderTicket.isFirstOrderTicket ? "true" : "false");

			if (orderTicket.getSeller() != null) {
				Seller seller = orderTicket.getSeller();
				Element sellerElement = doc.createElement("Seller");
				rootElement.appendChild(sellerElement);
				addAttributeNode(doc, sellerElement, "SellerField", "SellerId", String.valueOf(seller.sellerId));
				// String.valueOf writes a null seller field as the four-letter text null here,
				// whereas other builders pass such fields to addAttributeNode directly.
				addAttributeNode(doc, sellerElement, "SellerField", "ContactType", String.valueOf(seller.contactTypeId));
				addAttributeNode(doc, sellerElement, "SellerField", "Gender", String.valueOf(seller.gender));
				addAttributeNode(doc, sellerElement, "SellerField", "FiscalIdDocType", String.valueOf(seller.fiscalIdDocumentType));
				addAttributeNode(doc, sellerElement, "SellerField", "FiscalId", String.valueOf(seller.fiscalId));
				addAttributeNode(doc, sellerElement, "SellerField", "Name", String.valueOf(seller.getName()));
				addAttributeNode(doc, sellerElement, "SellerField", "GivenName1", String.valueOf(seller.getGivenName1()));
				addAttributeNode(doc, sellerElement, "SellerField", "Address", String.valueOf(seller.address));
				addAttributeNode(doc, sellerElement, "SellerField", "PostalCode", String.valueOf(seller.postalCode));
				addAttributeNode(doc, sellerElement, "SellerField", "City", String.valueOf(seller.city));
				addAttributeNode(doc, sellerElement, "SellerField", "State", String.valueOf(seller.state));
				addAttributeNode(doc, sellerElement, "SellerField", "Phone", String.valueOf(seller.phone));
				addAttributeNode(doc, sellerElement, "SellerField", "Email", String.valueOf(seller.getEmail()));
			}
			
			if (orderTicket.getDiscount() != null) {
				Element discountElement = doc.createElement("Discount");
				rootElement.appendChild(discountElement);
				addAttributeNode(doc, discountElement, "DiscountField", "DiscountReasonId", String.valueOf(orderTicket.getDiscount().discountReasonId));
				addAttributeNode(doc, discountElement, "DiscountField", "Percentage", df.format(orderTicket.getDiscount().discountPercentage));
				addAttributeNode(doc, discountElement, "DiscountField", "AmountWithTaxes", df.format(orderTicket.getDiscount().getDiscountAmountWithTaxes()));
			}
			
			addOrderTicketLines(doc, rootElement, orderTicket);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			transformer.transform(source, result);
			stringWriter.flush();

			return stringWriter.toString();

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Looks up the room name, giving empty text on any failure so callers can write it without
	 * checks.
	 */
	private static String getRoomName(int roomId) {
    	try {
    		return INSTANCE.daoRoom.getRoomName(roomId);
		} catch (Exception e) {
			return "";
		}
    }

	/**
	 * Reads a fiscal module's sale reply. It collects Field keys into the result and stores custom
	 * fields through saveDynamicFieldsFromXML, then reads additional fields, the DocumentsToPrint
	 * and FiscalReceipt blocks, pending sales and fiscalized sales. For a fiscalized sale it reads
	 * the file named by Path and then deletes it. Any parse or number error returns null.
	 */
	public static FiscalPrinterSaleResult getSaleResultFromXML(String saleResultXML, int fiscalDeviceTypeId) {

		try {

			FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities where the parser supports it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ex) {
				// feature not supported by this parser
			}
			DocumentBuilder dBuilder = factory.newDocumentBuilder();
			Document document = dBuilder.parse(new InputSource(new StringReader(saleResultXML)));

			// normalize merges adjacent text nodes, so each field's getTextContent returns its
			// value in one piece.
			document.getDocumentElement().normalize();

			// A ServiceNumber in a HeaderField is read first; a Field ServiceNumber read
			// afterwards replaces it.
			NodeList headerFieldList = document.getElementsByTagName("HeaderField");
			for (int i = 0; i < headerFieldList.getLength(); i++) {
				Node node = headerFieldList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element)node;
					String key = element.getAttribute("Key");
					String value = element.getTextContent();
					if ("ServiceNumber".equals(key)) {
						fiscalPrinterSaleResult.serviceNumber = Integer.parseInt(value);
					}
				}
			}

			// getElementsByTagName searches the whole tree, so Field elements at any depth count
			// and a later duplicate key overwrites an earlier one. A non-numeric Number,
			// ServiceNumber or NewDocumentTypeId aborts the whole parse with null.
			NodeList fieldtList = document.getElementsByTagName("Field");
			//Field data
			for (int i = 0; i < fieldtList.getLength(); i++) {
				Node node = fieldtList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element)node;
					String key = element.getAttribute("Key");
					String value = element.getTextContent();
					switch (key) {
					case "Serie":
						fiscalPrinterSaleResult.serie = value;
						break;
					case "Number":
						fiscalPrinterSaleResult.number = Integer.parseInt(value);
						break;
					case "ServiceNumber":
						fiscalPrinterSaleResult.serviceNumber = Integer.parseInt(value);
						break;
					case "ResolutionNumber":
						fiscalPrinterSaleResult.resolutionNumber = value;
						break;
					case "ControlCode":
						fiscalPrinterSaleResult.controlCode = value;
						break;
					case "IsoDocumentId":
						fiscalPrinterSaleResult.isoDocumentId = value;
						break;
					case "BlockToPrint":
						fiscalPrinterSaleResult.blockToPrint = value;
						break;
					case "UrlImage":
						fiscalPrinterSaleResult.urlImage = value;
						break;
					case "NewDocumentTypeId":
						fiscalPrinterSaleResult.documentTypeId = Integer.parseInt(value);
						break;
					}
				}
			}

			// Custom fields are stored before the remaining parts are read. Which document tables
			// receive them depends on DOCUMENT_KIND, not on fiscalDeviceTypeId, which only
			// suffixes the table names.
			saveDynamicFieldsFromXML(document, fiscalDeviceTypeId, fiscalPrinterSaleResult);

			NodeList additionalFieldList = document.getElementsByTagName("AdditionalField");

			// The map is created only when at least one AdditionalField exists, so it stays as the
			// result object left it when there are none. Keys are parsed as integers.
			if (additionalFieldList.getLength() > 0)
				fiscalPrinterSaleResult.additionalFields = new HashMap<>();

			for (int i = 0; i < additionalFieldList.getLength(); i++) {
				Node node =  additionalFieldList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element additionalField = (Element) additionalFieldList.item(i);
					int typeId = Integer.parseInt(additionalField.getAttribute("Key"));
					String value = additionalField.getTextContent();
					fiscalPrinterSaleResult.additionalFields.put(typeId, value);
				}
			}

			// DocumentsToPrint is copied as raw text between the first opening tag and the next
			// closing tag, markup included.
			String beginMark = "<DocumentsToPrint>";
			String endMark = "</DocumentsToPrint>";
			if (saleResultXML.contains(beginMark) && saleResultXML.contains(endMark)) {
				int beginPos = saleResultXML.indexOf(beginMark) + beginMark.length();
				int endPos = saleResultXML.indexOf(endMark, beginPos);
				fiscalPrinterSaleResult.xmlEntryTicketsToPrint = saleResultXML.substring(beginPos, endPos);
			}

			fiscalPrinterSaleResult.fiscalReceipt = getFiscalReceipt(saleResultXML);

			// Each PendingToFiscalizaSale element adds one entry before its fields are read, so an
			// element with no fields still yields an empty entry. A malformed DocumentId fails the
			// whole parse.
			NodeList pendingToFiscalizaSaleList = document.getElementsByTagName("PendingToFiscalizaSale");
			for (int i = 0; i < pendingToFiscalizaSaleList.getLength(); i++) {
				PendingToFiscalizeSale pendingToFiscalizeSale = new PendingToFiscalizeSale();
				fiscalPrinterSaleResult.pendingToFiscalizeSales.add(pendingToFiscalizeSale);

				Element pendingToFiscalizaSale = (Element) pendingToFiscalizaSaleList.item(i);
				NodeList pendingToFiscalizaSaleFieldList = pendingToFiscalizaSale.getElementsByTagName("PendingToFiscalizeField");
				for (int j = 0; j < pendingToFiscalizaSaleFieldList.getLength(); j++) {
					Element pendingToFiscalizaSaleField = (Element) pendingToFiscalizaSaleFieldList.item(j);
					String value = pendingToFiscalizaSaleField.getTextContent();
					String key = pendingToFiscalizaSaleField.getAttribute("Key");

					switch (key) {
					case "DocumentId":
						pendingToFiscalizeSale.saleUUID = UUID.fromString(value);
						break;
					case "ControlCode":
						pendingToFiscalizeSale.controlCode = value;
						break;
					case "BlockToPrint":
						pendingToFiscalizeSale.blockToPrint = value;
						break;
					}
				}
			}

			NodeList fiscalizedSaleList = document.getElementsByTagName("FiscalizedSale");
			for (int i = 0; i < fiscalizedSaleList.getLength(); i++) {
				// The same rule applies to fiscalized sales: each FiscalizedSale element adds an
				// entry, which its FiscalizedSaleField children then fill.
				DocumentFiscalInformation documentFiscalInformation = new DocumentFiscalInformation();
				fiscalPrinterSaleResult.documentFiscalInfo.add(documentFiscalInformation);

				Element fiscalizedSale = (Element) fiscalizedSaleList.item(i);
				NodeList fiscalizedSaleFieldList = fiscalizedSale.getElementsByTagName("FiscalizedSaleField");
				for (int j = 0; j < fiscalizedSaleFieldList.getLength(); j++) {
					Element fiscalizedSaleFieldField = (Element) fiscalizedSaleFieldList.item(j);
					String value = fiscalizedSaleFieldField.getTextContent();
					String key = fiscalizedSaleFieldField.getAttribute("Key");
					switch (key) {
					case "Serie":
						documentFiscalInformation.setSerie(value);
						break;
					case "Number":
						documentFiscalInformation.setNumber(Integer.parseInt(value));
						break;
					case "SentDate":
						// SentDate is read as month-day-year followed by a 24-hour time and stored
						// as a Timestamp. A value that does not parse aborts the whole parse with
						// null.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
						Date date = simpleDateFormat.parse(value);
						documentFiscalInformation.setSentDate(new Timestamp(date.getTime()));
						break;
					case "Path":
						// The file is read into the fiscal information and deleted afterwards,
						// only when it was read
						boolean fileRead = false;
						try {
							documentFiscalInformation.setXml(FileUtils.readFile(value, Charset.defaultCharset()));
							fileRead = true;
						} catch (Exception ex) {
							// A read failure is audited and leaves the file in place; parsing then
							// continues with the next field.
							INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetSaleResultFromXML", ex.getMessage());
						} finally {
							if (fileRead) {
								try {
									new File(value).delete();
								} catch (Exception ex) {}
							}
						}
						break;
					}
				}
			}
			return fiscalPrinterSaleResult;

		} catch (Exception ex) {
			return null;
		}
	}

    /**
     * Builder for replies that switches off external general and parameter entities and external
     * DTD loading where the parser supports these features. It also turns off entity reference
     * expansion. Unsupported features are skipped.
     */
    private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    /**
     * Tries one parser feature and ignores a ParserConfigurationException, so a parser lacking the
     * feature still produces a builder.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser implementation
        }
    }

    /**
     * Receipts are wrapped in a root node like this:
     * <FiscalReceipt> receipt goes here </FiscalReceipt>
     * This returns the content inside that node, or null when the node is missing.
     */
    private static String getFiscalReceipt(String input) {
        String receipt = null;
        if (input.contains("<FiscalReceipt>") && input.contains("</FiscalReceipt>")) {
            int startIndex = input.indexOf("<FiscalReceipt>");
            int length = "<FiscalReceipt>".length();
            // The closing tag is searched after the opening one, so
            // <R><FiscalReceipt>abc</FiscalReceipt></R> yields abc. Only the first block is
            // returned, and any markup inside it is kept as text.
            int endIndex = input.indexOf("</FiscalReceipt>", startIndex + length);
            receipt = input.substring(startIndex + length, endIndex);
        }
        return receipt;
    }

    /**
     * Parses a print-copy reply only to store its custom fields, and returns them inside
     * saleResult. Any failure returns an empty result instead of null, so callers never have to
     * check for null.
     */
    public static FiscalPrinterPrintCopyResult getPrintCopyResultFromXML(String xml, int moduleId) {
        try {
            FiscalPrinterPrintCopyResult printCopyResult = new FiscalPrinterPrintCopyResult();
            FiscalPrinterSaleResult result = new FiscalPrinterSaleResult();

            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            // dynamic fields
            saveDynamicFieldsFromXML(doc, moduleId, result);

            printCopyResult.saleResult = result;
            return printCopyResult;
        } catch (Exception e) {
            return new FiscalPrinterPrintCopyResult();
        }
    }

    /**
     * Reads every OrderTicket element into an OrderTicket filled from the Key/text Field elements
     * under it, at any depth. Unlike most parsers in this class, it throws on malformed XML, bad
     * UUIDs or non-numeric numbers instead of returning null.
     */
    public static List<OrderTicket> getOrderTicketsFromXML(String xml) throws Exception {

        List<OrderTicket> orderTickets = new ArrayList<>();
        DocumentBuilder dBuilder = createDocumentBuilder();
        Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
        doc.getDocumentElement().normalize();

        NodeList listDocs = doc.getElementsByTagName("OrderTicket");

        for (int i = 0; i < listDocs.getLength(); i++) {
            OrderTicket ticket = new OrderTicket();
            Element ticketElement = (Element) listDocs.item(i);
            NodeList testList = ticketElement.getElementsByTagName("Field");
            for (int j = 0; j < testList.getLength(); j++) {
                Node node = testList.item(j);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String key = element.getAttribute("Key");
                    String value = element.getTextContent();

                    switch (key) {
                        case "SaleId":
                            ticket.saleId = UUID.fromString(value);
                            break;
                        case "OrderTicketId":
                            ticket.orderTicketId = UUID.fromString(value);
                            break;
                        case "Serie":
                            ticket.serie = value;
                            break;
                        case "Number":
                            ticket.number = Integer.parseInt(value);
                            break;
                        case "SourceOrderTicketId":
                            ticket.sourceOrderTicketId = UUID.fromString(value);
                            break;
                        case "ShouldPrint":
                            // Boolean.parseBoolean never throws: anything other than true in any
                            // case gives false.
                            ticket.shouldPrint = Boolean.parseBoolean(value);
                            break;
                        case "GroupRegisters":
                            ticket.isGrouping = Boolean.parseBoolean(value);
                            break;
                        case "BlockToPrint":
                            ticket.blockToPrint = value;
                            break;
                        case "ControlCode":
                            ticket.controlCode = value;
                            break;
                    }
                }

            }
            orderTickets.add(ticket);
        }

        return orderTickets;
    }

    /**
     * Stores the CustomCashInFields and CustomCashOutFields blocks into the cash-in and cash-out
     * tables suffixed with moduleId. It then returns the FiscalReceipt content, or an empty string
     * when the receipt is missing or anything fails.
     */
    public static String getCashTransactionResult(String xml, int moduleId) {
        try {
            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList customCashInFields = doc.getElementsByTagName("CustomCashInFields");
            saveDynamicTable("CashInFiscal_" + moduleId, customCashInFields);

            NodeList customCashOutFields = doc.getElementsByTagName("CustomCashOutFields");
            saveDynamicTable("CashOutFiscal_" + moduleId, customCashOutFields);

            String receipt = getFiscalReceipt(xml);
            if (receipt != null) {
                return receipt;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Collects DocRejectedOrWarning entries from their direct child elements, which are named
     * Status, ErrorMessage, Serie, Number and SendDate, rather than Key fields. Newlines are
     * removed from the error message. Any failure returns null rather than a partial list.
     */
    public static List<FiscalAPIError> getRejectedDocsFromXML(String xml) {
        List<FiscalAPIError> rejectedDocuments = new ArrayList<>();
        try {
            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList listDocs = doc.getElementsByTagName("DocRejectedOrWarning");
            for (int i = 0; i < listDocs.getLength(); i++) {
                Node node = listDocs.item(i);
                FiscalAPIError error = new FiscalAPIError();

                NodeList list = node.getChildNodes();
                for (int j = 0; j < list.getLength(); j++) {
                    Node currentNode = list.item(j);
                    String nodeName = currentNode.getNodeName();
                    switch (nodeName) {
                        case "Status":
                            error.status = error.parseStatus(currentNode.getTextContent());
                            break;
                        case "ErrorMessage":
                            error.errorMessage = currentNode.getTextContent().replace("\n", "");
                            break;
                        case "Serie":
                            error.serie = currentNode.getTextContent();
                            break;
                        case "Number":
                            error.number = Integer.parseInt(currentNode.getTextContent());
                            break;
                        case "SendDate":
                            // SendDate feeds both the date and the time parsers of the error
                            // object, which split the one value between them.
                            error.date = error.parseDate(currentNode.getTextContent());
                            error.time = error.parseTime(currentNode.getTextContent());
                            break;
                    }
                }
                rejectedDocuments.add(error);
            }
        } catch (Exception e) {
            return null;
        }
        return rejectedDocuments;
    }

    /**
     * Reads the series returned by a module, then stores their custom serie fields in the table
     * suffixed with moduleId. Dates are read month-first through getStringAsDate. Any failure
     * returns null.
     */
    public static FiscalPrinterSeriesResult getSeriesResultFromXML(String xml, int moduleId) {
        try {
            FiscalPrinterSeriesResult seriesResult = new FiscalPrinterSeriesResult();

            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));

            doc.getDocumentElement().normalize();

            // Serie elements are matched anywhere in the tree, and each yields one Serie filled
            // from the Key attributes of its direct child elements.
            NodeList series = doc.getElementsByTagName("Serie");
            for (int i = 0; i < series.getLength(); i++) {
                Node serieNode = series.item(i);
                if (serieNode.getNodeType() == Node.ELEMENT_NODE) {
                    Serie serie = new Serie();
                    for (int j = 0; j < serieNode.getChildNodes().getLength(); j++) {
                        Node childNode = serieNode.getChildNodes().item(j);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) childNode;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "SerieId":
                                    serie.serieId = Integer.parseInt(value);
                                    break;
                                case "Serie":
                                    serie.serie = value;
                                    break;
                                case "MinNumber":
                                    serie.minNumber = Integer.parseInt(value);
                                    break;
                                case "MaxNumber":
                                    serie.maxNumber = Integer.parseInt(value);
                                    break;
                                case "ResolutionNumber":
                                    serie.resolutionNumber = value;
                                    break;
                                case "ResolutionDate":
                                    serie.setResolutionDate(getStringAsDate(value));
                                    break;
                                case "ExpirationDate":
                                    serie.setExpirationDate(getStringAsDate(value));
                                    break;
                                case "LastDocumentDate":
                                    serie.setLastDocumentDate(getStringAsDate(value));
                                    break;
                                case "Description":
                                    serie.description = value;
                                    break;
                                case "DocTypeId":
                                    serie.documentTypeId = Integer.parseInt(value);
                                    break;
                            }
                        }
                    }
                    seriesResult.series.add(serie);
                }
            }

            // checks for customFields
            NodeList customSerie = doc.getElementsByTagName("CustomSerieFields");
            // Ser__SerieFiscal_ tables can hold several lines, so each serie register in the block
            // is stored.
            saveDynamicTable("Ser__SerieFiscal_" + moduleId, customSerie);

            return seriesResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the Total children of the first OperationsResult element as BigDecimal. If several
     * appear, the last one wins. A missing OperationsResult leaves the total unset, and any parse
     * failure returns null.
     */
    public static CashCountControl getCashControlFromXML(String xml) {
        try {
            CashCountControl cashControl = new CashCountControl();
            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList operationsResult = doc.getElementsByTagName("OperationsResult");
            if (operationsResult.getLength() > 0) {
                NodeList childNodes = operationsResult.item(0).getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node current = childNodes.item(i);
                    if (current.getNodeName().equals("Total")) {
                        cashControl.setTotal(new BigDecimal(current.getTextContent()));
                    }
                }
            }
            return cashControl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the custom field registers found in the given nodes into the named dynamic table.
     */
    private static void saveDynamicTable(String baseTableName, NodeList customFields) throws Exception {
        // Convenience form with no result list and no key overrides.
        saveDynamicTable(baseTableName, customFields, null, null);
    }

    private static void saveDynamicTable(String baseTableName, NodeList customFields,
                                         List<DynamicTable> dynamicTables) throws Exception {
        // Form that collects saved tables into dynamicTables but applies no key overrides.
        saveDynamicTable(baseTableName, customFields, dynamicTables, null);
    }

    /**
     * Saves each register of each Custom...Fields element into the named dynamic table. A register
     * is either a wrapper element whose child elements are Key fields, or the fields laid out
     * directly. processNode matches fields to the table's columns. When the primary and other
     * values are both present, the row is updated if it exists and inserted otherwise. Sale and
     * purchase tables are then collected into dynamicTables, and other tables are exported. Tables
     * that hold one line stop after their first saved register.
     */
    private static void saveDynamicTable(String dynamicTableName, NodeList customFields,
                                         List<DynamicTable> dynamicTables, List<DynamicTableKeyValue> keyValues) throws Exception {
        List<String> primaryKeys = new ArrayList<>();
        List<String> keysType = new ArrayList<>();
        List<Object> primaryKeyValues = new ArrayList<>();
        List<Object> secondaryKeyValues = new ArrayList<>();
        List<DynamicField> fieldsToExport = new ArrayList<>();

        for (int i = 0; i < customFields.getLength(); i++) {

            Node currentField = customFields.item(i);
            if (currentField.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) customFields.item(i);
                // The table is looked up again for every element. Its field objects receive the
                // parsed values, which later copies and exports read.
                DynamicTable dynamicTable = DynamicTable.getDynamicTableByName(dynamicTableName);

                if (dynamicTable.getFields().isEmpty())
                    //we won't use this field
                    continue;

                // Columns still waiting for a value. processNode removes each one as soon as it is
                // matched.
                List<DynamicField> columns = dynamicTable.getAvailableFields();

                NodeList customFieldRegisters = element.getChildNodes();
                for (int j = 0; j < customFieldRegisters.getLength(); j++) {
                    Node singleRegister = customFieldRegisters.item(j);

                    // A register whose first child is an element is a wrapper, and all its
                    // children are processed. A register whose first child is text is a single
                    // field, and text nodes themselves have no attributes and are skipped.
                    if (singleRegister.getChildNodes().getLength() > 0 &&
                            singleRegister.getFirstChild().getNodeType() == Node.ELEMENT_NODE) {
                        for (int k = 0; k < singleRegister.getChildNodes().getLength(); k++) {
                            Node currentNode = singleRegister.getChildNodes().item(k);
                            processNode(currentNode, columns, primaryKeys,
                                    primaryKeyValues, keysType, secondaryKeyValues, fieldsToExport);
                        }
                    } else {
                        // nodes without attributes (e.g. text nodes) are skipped
                        if (singleRegister.getAttributes() == null)
                            continue;

                        processNode(singleRegister, columns, primaryKeys, primaryKeyValues, keysType,
                                secondaryKeyValues, fieldsToExport);
                    }

                    //some table columns are still unmatched
                    if (columns.size() > 0) {
                        if (j < customFieldRegisters.getLength() - 1)
                            //we still have field-values to check
                            continue;

                        //we have no more field-values to check, but we are still missing some primary keys
                        for (DynamicField primaryKey : columns) {
                            if (primaryKey.isPk()) {
                                INSTANCE.globalAuditManager.audit("XML BUILDER > MISSING PRIMARY KEY EXCEPTION",
                                        "TABLE: " + dynamicTableName + " PK: " + primaryKey.getFieldName());
                                return;
                            }
                        }
                    }

                    // A register is saved only when it has at least one primary key value and at
                    // least one other value.
                    if (!primaryKeyValues.isEmpty() && !secondaryKeyValues.isEmpty()) {
                        if (keyValues != null) {
                            // Caller overrides replace parsed primary key values by key name. For
                            // example, a parsed CustomerId of 0 becomes 42 when the overrides map
                            // CustomerId to 42. Names that are not in primaryKeys are ignored.
                            for (DynamicTableKeyValue dynamicTableKeyValue : keyValues) {
                                int counter = primaryKeys.indexOf(dynamicTableKeyValue.getKey());
                                if (counter != -1) {
                                    primaryKeyValues.set(counter, dynamicTableKeyValue.getValue());
                                }
                            }
                        }

                        // The existence check by primary key decides between update and insert, so
                        // a repeated reply updates the row instead of duplicating it.
                        if (INSTANCE.daoDynamicFields.hasDynamicValue(dynamicTable, primaryKeys, primaryKeyValues)) {
                            INSTANCE.daoDynamicFields.updateDynamicRegister(dynamicTableName, primaryKeys,
                                    keysType, primaryKeyValues, secondaryKeyValues);
                        } else {
                            INSTANCE.daoDynamicFields.insertDynamicRegister(dynamicTableName, primaryKeys,
                                    keysType, primaryKeyValues, secondaryKeyValues);
                        }

                        boolean modifyBaseTable;

                        // For customer tables, a new table built from the filled one goes to the
                        // caller's list, and the export happens only when the provider accepts the
                        // primary key values.
                        if (dynamicTableName.startsWith("Con__CustomerFiscal_")) {
                            if (dynamicTables != null) {
                                dynamicTables.add(new DynamicTable(dynamicTable));
                            }

                            modifyBaseTable = INSTANCE.dynamicProvider.hasPrimaryKeyValues(primaryKeyValues);
                        } else {
                            modifyBaseTable = true;
                        }

                        // Sale and purchase document tables are only collected for the caller and
                        // never exported here; every other table is exported field by field.
                        if (dynamicTableName.startsWith("SaleFiscal_") ||
                                dynamicTableName.startsWith("SaleLineFiscal_") ||
                                dynamicTableName.startsWith("SaleTaxFiscal_") ||
                                dynamicTableName.startsWith("SaleLineTaxFiscal_") ||
                                dynamicTableName.startsWith("SaleLineSummaryFiscal_") ||
                                dynamicTableName.startsWith("SalePaymentMeanFiscal_") ||
                                dynamicTableName.startsWith("PurchaseFiscal_") ||
                                dynamicTableName.startsWith("PurchaseLineFiscal_") ||
                                dynamicTableName.startsWith("PurchaseTaxFiscal_") ||
                                dynamicTableName.startsWith("PurchaseLineTaxFiscal_") ||
                                dynamicTableName.startsWith("PurchasePaymentMeanFiscal_")) {

                            if (dynamicTables != null) {
                                dynamicTables.add(new DynamicTable(dynamicTable));
                            }
                        } else {
                            if (modifyBaseTable) {
                                for (DynamicField field : fieldsToExport) {
                                    INSTANCE.dynamicProvider.addLineToTableToExport(dynamicTable, field.getFieldName(),
                                            primaryKeyValues, field.getValue(), field.getType());
                                }
                            }
                        }

                        //at this point the register has been saved and added to the export table
                        if (!tableCanHaveMultipleLines(dynamicTableName)) {
                            return;
                        }

                        //cleaning properties
                        columns = dynamicTable.getAvailableFields();
                        primaryKeys.clear();
                        keysType.clear();
                        primaryKeyValues.clear();
                        secondaryKeyValues.clear();
                        fieldsToExport.clear();
                    } else {
                        //incomplete register: discard the collected keys and values
                        primaryKeys.clear();
                        // Only the key and value lists are reset here; columns and fieldsToExport
                        // keep their state into the next register.
                        keysType.clear();
                        primaryKeyValues.clear();
                        secondaryKeyValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Matches a field-value node against the remaining table columns and stores its value.
     */
    private static void processNode(Node currentNode, List<DynamicField> columns, List<String> primaryKeys,
                                    List<Object> primaryKeyValues, List<String> keysType,
                                    List<Object> secondaryKeyValues, List<DynamicField> fieldsToExport) {
        // Matches one Key/text node against the remaining columns. A matched column receives the
        // node's first text value as a primary key or other value, is given that value, and is
        // removed from columns. A node matching no column fills the first remaining non-key column
        // with a null value instead.
        String valueKey = "";
        Node attribute = currentNode.getAttributes().getNamedItem("Key");
        if (attribute != null)
            valueKey = attribute.getNodeValue();

        String value = null;
        // Despite its name, this flag is set when the node's Key matches any remaining column, key
        // or not, and it has content.
        boolean containsAtLeastOnePrimaryKey = false;
        for (DynamicField field : columns) {
            if (currentNode.getNodeType() == Node.ELEMENT_NODE
                    && valueKey.equals(field.getFieldName())
                    && currentNode.getChildNodes().getLength() > 0) {
                containsAtLeastOnePrimaryKey = true;
                break;
            }
        }
        for (DynamicField field : columns) {

            if (currentNode.getNodeType() == Node.ELEMENT_NODE
                    && valueKey.equals(field.getFieldName())
                    && currentNode.getChildNodes().getLength() > 0) {
                // Only the first child's node value is taken. For <F Key="Code">X</F> it is X,
                // while an element as first child gives null.
                value = currentNode.getChildNodes().item(0).getNodeValue();
            }

            if (value != null) {
                if (field.isPk()) {
                    primaryKeys.add(field.getFieldName());
                    primaryKeyValues.add(value);
                } else {
                    keysType.add(field.getFieldName());
                    secondaryKeyValues.add(value);
                    fieldsToExport.add(field);
                }

                //keeping this value updated so it can be exported later
                field.setValue(value);

                //the matched column is removed from the list of columns still to fill
                columns.remove(field);
                // The break right after removal ends the iteration over the list that was just
                // modified, and each node fills at most one column.
                break;
            } else {
                //this means there's a field-value node with no text
                //the node is stored as an empty value for the first non-primary-key column,
                //unless its key matches one of the remaining columns
                if (!field.isPk() && !containsAtLeastOnePrimaryKey) {
                    keysType.add(field.getFieldName());
                    secondaryKeyValues.add(value);

                    field.setValue(value);
                    fieldsToExport.add(field);
                    columns.remove(field);
                    break;
                }
            }
        }
    }

    /**
     * True for table names whose registers come in repeated lines (line, tax, summary, payment
     * mean and serie tables), so saveDynamicTable keeps reading after the first saved register.
     */
    private static boolean tableCanHaveMultipleLines(String dynamicTableName) {
        return dynamicTableName.startsWith("SaleLineFiscal_") ||
                dynamicTableName.startsWith("SaleTaxFiscal_") ||
                dynamicTableName.startsWith("SaleLineTaxFiscal_") ||
                dynamicTableName.startsWith("SaleLineSummaryFiscal_") ||
                dynamicTableName.startsWith("SalePaymentMeanFiscal_") ||
                dynamicTableName.startsWith("PurchaseLineFiscal_") ||
                dynamicTableName.startsWith("PurchaseTaxFiscal_") ||
                dynamicTableName.startsWith("PurchaseLineTaxFiscal_") ||
                dynamicTableName.startsWith("PurchasePaymentMeanFiscal_") ||
                dynamicTableName.startsWith("SubTotalLineFiscal_") ||
                dynamicTableName.startsWith("SubTotalTaxFiscal_") ||
                dynamicTableName.startsWith("SubTotalLineTaxFiscal_") ||
                dynamicTableName.startsWith("SubTotalLineSummaryFiscal_") ||
                dynamicTableName.startsWith("Ser__SerieFiscal_");
    }

    /**
     * Reads a void sale reply: the Field keys, additional fields keyed by integer, custom fields,
     * the fiscal receipt, and pending sales. moduleId is stored on the result and suffixes the
     * table names. Any parse or number error returns null.
     */
    public static FiscalPrinterSaleResult getVoidSaleResultFromXML(String xml, int moduleId) {
        try {
            FiscalPrinterSaleResult result = new FiscalPrinterSaleResult();
            result.moduleId = moduleId;

            DocumentBuilder dBuilder = createDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            NodeList testList = doc.getElementsByTagName("Field");

            for (int i = 0; i < testList.getLength(); i++) {
                Node node = testList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String key = element.getAttribute("Key");
                    String value = element.getTextContent();

                    switch (key) {
                        case "IsoDocumentId":
                            result.isoDocumentId = value;
                            break;
                        case "Serie":
                            result.serie = value;
                            break;
                        case "Number":
                            result.number = Integer.parseInt(value);
                            break;
                        case "ControlCode":
                            result.controlCode = value;
                            break;
                        case "BlockToPrint":
                            result.blockToPrint = value;
                            break;
                        case "UrlImage":
                            result.urlImage = value;
                            break;
                        case "ServiceNumber":
                            result.serviceNumber = Integer.parseInt(value);
                            break;
                    }
                }
            }

            // The AdditionalField map is created only when at least one such element exists.
            testList = doc.getElementsByTagName("AdditionalField");
            if (testList.getLength() > 0) {
                result.additionalFields = new HashMap<>();
            }

            for (int i = 0; i < testList.getLength(); i++) {
                Node node = testList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    int index = Integer.parseInt(element.getAttribute("Key"));
                    String value = element.getTextContent();
                    result.additionalFields.put(index, value);
                }
            }

            //check for dynamic fields
            saveDynamicFieldsFromXML(doc, moduleId, result);

            String fiscalReceipt = getFiscalReceipt(xml);
            result.fiscalReceipt = fiscalReceipt;

            NodeList pendingToSaleNodeList = doc.getElementsByTagName("PendingToFiscalizaSale");
            for (int s = 0; s < pendingToSaleNodeList.getLength(); s++) {
                PendingToFiscalizeSale sale = new PendingToFiscalizeSale();
                result.pendingToFiscalizeSales.add(sale);

                Element pendingToFiscalizeSaleElement = (Element) pendingToSaleNodeList.item(s);
                testList = pendingToFiscalizeSaleElement.getElementsByTagName("PendingToFiscalizeField");
                for (int j = 0; j < testList.getLength(); j++) {
                    Element field = (Element) testList.item(j);
                    String value = field.getTextContent();
                    String fieldType = field.getAttribute("Key");
                    switch (fieldType) {
                        case "DocumentId":
                            sale.saleUUID = UUID.fromString(value);
                            break;
                        case "ControlCode":
                            sale.controlCode = value;
                            break;
                        case "BlockToPrint":
                            sale.blockToPrint = value;
                            break;
                    }
                }
            }


            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builder for reply parsing that switches off external entities and external DTD loading where
     * the parser supports those features. Any remaining entity or DTD lookup is answered with
     * empty input.
     */
    private static DocumentBuilder newDocumentParser() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String[] disabledFeatures = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        for (String feature : disabledFeatures) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException ignored) {
            }
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Reads each Business element into a BusinessRecord with price list, image URLs and shifts
     * taken from the Key attributes of its direct child elements. Any failure returns null.
     */
    public static BusinessRecordList getBusinessResultFromXML(String xml) {
        try {

            BusinessRecordList businessResult = new BusinessRecordList();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList listOfBusinessInfo = doc.getElementsByTagName("Business");

            for (int nBusinessInfo = 0; nBusinessInfo < listOfBusinessInfo.getLength(); nBusinessInfo++) {

                // A record is added before its fields are read, so every Business element yields
                // one record, which stays empty when it has no known keys. A non-numeric
                // PriceListId aborts the parse with null.
                BusinessRecord businessRecord = new BusinessRecord();
                businessResult.add(businessRecord);

                Node nBusinessNode = listOfBusinessInfo.item(nBusinessInfo);

                if (nBusinessNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int nField = 0; nField < nBusinessNode.getChildNodes().getLength(); nField++) {

                        Node nodeField = nBusinessNode.getChildNodes().item(nField);
                        if (nodeField.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nodeField;
                            String key = eElement.getAttribute("Key");
                            String value = eElement.getTextContent();
                            switch (key) {
                                case "PriceListId":
                                    businessRecord.priceListId = Integer.parseInt(value);
                                    break;
                                case "ImageUrl":
                                    businessRecord.imageUrl = value;
                                    break;
                                case "DisabledImageUrl":
                                    businessRecord.disabledImageUrl = value;
                                    break;
                                case "Shifts":
                                    businessRecord.setShifts(value);
                                    break;
                            }
                        }
                    }
                }
            }
            return businessResult;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Serializes the company block on its own. addCompanyNode receives no parent, so Company
     * becomes the root. The id suffixes the custom tables, and without a local configuration the
     * document stays empty.
     */
    public static String getXMLFromCompany(int id) {

        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();

            addCompanyNode(doc, null, id);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter strWriter = new StringWriter();
            StreamResult result = new StreamResult(strWriter);
            transformer.transform(source, result);
            strWriter.flush();
            return strWriter.toString();

        }catch (Exception ex){
            return "";
        }

    }

    /**
     * Writes the company data from the local configuration, with CompanyId taken from its customer
     * id, then the custom company fields and the accounting company fields. The accounting company
     * comes from the configured shop. With a null branch the node becomes the document root, and
     * without a local configuration nothing is written.
     */
    private static void addCompanyNode(Document doc, Element branch, int id) throws ConnectionException {

        LocalConfiguration localConfig = INSTANCE.daoConfiguration.getLocalConfiguration();
        if (localConfig != null) {

            Element company;

            if (branch != null)
                company = (Element) branch.appendChild(doc.createElement("Company"));
            else
                company = (Element) doc.appendChild(doc.createElement("Company"));

            addAttributeNode(doc, company, "CompanyField", "CompanyId", Integer.toString(localConfig.customerId));

            addAttributeNode(doc, company, "CompanyField", "FiscalId", localConfig.getCompanyFiscalId());
            addAttributeNode(doc, company, "CompanyField", "Name", localConfig.getCompanyName());
            addAttributeNode(doc, company, "CompanyField", "TradeName", localConfig.getCompanyTradeName());
            addAttributeNode(doc, company, "CompanyField", "FiscalName", localConfig.getCompanyTradeName());
            addAttributeNode(doc, company, "CompanyField", "CorrectTradeName", localConfig.getCompanyName());
            addAttributeNode(doc, company, "CompanyField", "Address", localConfig.getCompanyAddress());
            addAttributeNode(doc, company, "CompanyField", "PostalCode", localConfig.getCompanyPostalCode());
            addAttributeNode(doc, company, "CompanyField", "City", localConfig.getCompanyCity());
            addAttributeNode(doc, company, "CompanyField", "Phone", localConfig.getCompanyPhone());
            addAttributeNode(doc, company, "CompanyField", "Email", localConfig.getCompanyEmail());

            List<Object> keyValues = new ArrayList<>();
            keyValues.add(localConfig.customerId);
            addDynamicAttributeNodes(doc, company, "CustomCompany", "CompanyFiscal_" + id, keyValues);

            List<Object> keyAcccValues = new ArrayList<>();
            // The accounting company id is read from the configured shop, which must exist for the
            // lookup to succeed.
            keyAcccValues.add(INSTANCE.daoShop.getShopById(localConfig.shopId).getAccountingCompanyId());
            addDynamicAttributeNodes(doc, company, "CustomAccountingCompany", "Acc__AccountingCompanyFiscal_" + id, keyAcccValues);
        }

    }

    /**
     * Writes the document's shop under branch, which must not be null. ShopId is always written.
     * The rest, including price list and currency names and the custom shop fields suffixed with
     * id, is written only when the shop is known.
     */
    private static void addShopNode(Document doc, Element branch, int id, icg.tpv.entities.document.Document document) throws ConnectionException {

        Element shop;

        shop = (Element) branch.appendChild(doc.createElement("Shop"));

        addAttributeNode(doc, shop, "ShopField", "ShopId", String.valueOf(document.getHeader().shopId));

        // A missing shop is loaded and stored on the header, so later calls for the same document
        // reuse it without another lookup.
        if(document.getHeader().shop == null)
            document.getHeader().shop = INSTANCE.daoShop.getShopById(document.getHeader().shopId);

        if(document.getHeader().shop != null) {
            addAttributeNode(doc, shop, "ShopField", "FiscalId", document.getHeader().shop.getFiscalId());
            addAttributeNode(doc, shop, "ShopField", "Name", document.getHeader().shop.getName());
            addAttributeNode(doc, shop, "ShopField", "TradeName", document.getHeader().shop.getTradeName());
            addAttributeNode(doc, shop, "ShopField", "FiscalName", document.getHeader().shop.getTradeName());
            addAttributeNode(doc, shop, "ShopField", "CorrectTradeName", document.getHeader().shop.getName());
            addAttributeNode(doc, shop, "ShopField", "Address", document.getHeader().shop.getAddress());
            addAttributeNode(doc, shop, "ShopField", "PostalCode", document.getHeader().shop.getPostalCode());
            addAttributeNode(doc, shop, "ShopField", "City", document.getHeader().shop.getCity());
            addAttributeNode(doc, shop, "ShopField", "State", document.getHeader().shop.getState());
            addAttributeNode(doc, shop, "ShopField", "Phone", document.getHeader().shop.getPhone());
            addAttributeNode(doc, shop, "ShopField", "Email", document.getHeader().shop.getEmail());
            addAttributeNode(doc, shop, "ShopField", "RegionId", String.valueOf(document.getHeader().shop.regionId));

            addAttributeNode(doc, shop, "ShopField", "DefaultPriceListId", String.valueOf(document.getHeader().shop.getDefaultPriceListId()));
            PriceList priceList = INSTANCE.daoPrices.getPriceList(document.getHeader().shop.getDefaultPriceListId());
            if(priceList != null)
                addAttributeNode(doc, shop, "ShopField", "DefaultPriceListName", priceList.getName());

            addAttributeNode(doc, shop, "ShopField", "MainCurrencyId", String.valueOf(document.getHeader().shop.getMainCurrencyId()));
            Currency currency = INSTANCE.daoCurrency.getCurrency(document.getHeader().shop.getMainCurrencyId());
            if(currency != null)
                addAttributeNode(doc, shop, "ShopField", "MainCurrencyName", currency.getName());

            addAttributeNode(doc, shop, "ShopField", "LanguageIsoCode", document.getHeader().shop.getLanguageIsoCode());
            addAttributeNode(doc, shop, "ShopField", "CountryIsoCode", document.getHeader().shop.getCountryIsoCode());
            addAttributeNode(doc, shop, "ShopField", "Web", document.getHeader().shop.getWeb());

            List<Object> keyValues = new ArrayList<>();
            keyValues.add(document.getHeader().shop.shopId);
            addDynamicAttributeNodes(doc, shop, "CustomShop", "ShopFiscal_" + id, keyValues);
        }

    }

    /**
     * Serializes a seller as a Seller root with Field children. Address, postal code, city, state
     * and phone become empty text when null. Any failure returns an empty string.
     */
    public static String getXMLFromSeller(Seller sellerDetails) {

        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();

            Element seller = (Element) doc.appendChild(doc.createElement("Seller"));

            addAttributeNode(doc, seller, "Field", "SellerId", String.valueOf(sellerDetails.sellerId));
            addAttributeNode(doc, seller, "Field", "FiscalId", sellerDetails.fiscalId);
            addAttributeNode(doc, seller, "Field", "Name", sellerDetails.getName());
            addAttributeNode(doc, seller, "Field", "GivenName1", sellerDetails.getGivenName1());
            addAttributeNode(doc, seller, "Field", "Address", sellerDetails.address == null ? "" : sellerDetails.address);
            addAttributeNode(doc, seller, "Field", "PostalCode", sellerDetails.postalCode == null ? "" : sellerDetails.postalCode);
            addAttributeNode(doc, seller, "Field", "City", sellerDetails.city == null ? "" : sellerDetails.city);
            addAttributeNode(doc, seller, "Field", "State", sellerDetails.state == null ? "" : sellerDetails.state);
            addAttributeNode(doc, seller, "Field", "Phone", sellerDetails.phone == null ? "" : sellerDetails.phone);
            addAttributeNode(doc, seller, "Field", "Email", sellerDetails.getEmail());

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter strWriter = new StringWriter();
            StreamResult result = new StreamResult(strWriter);
            transformer.transform(source, result);
            strWriter.flush();
            return strWriter.toString();

        }catch (Exception ex){
            return "";
        }

    }

    /**
     * Builds a Customer from the Field keys of a reply, then stores its custom fields in
     * Con__CustomerFiscal_ with id as suffix, applying the caller's key overrides. Each conversion
     * is guarded on its own, so a bad value only skips that field or sets its fallback. Parse
     * failures of the XML itself return null.
     */
    public static Customer getCustomerFromXML(String xml, int id, List<DynamicTableKeyValue> values) {
        try {

            Customer customer = new Customer();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("Field");

            for (int s = 0; s < nodes.getLength(); s++) {
                Node node = nodes.item(s);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String key = eElement.getAttribute("Key");
                    String value = eElement.getTextContent();
                    switch (key) {
                        case "Name":
                            customer.setName(value);
                            break;
                        case "FiscalId":
                            customer.setFiscalId(value);
                            break;
                        case "Phone":
                            customer.setPhone(value);
                            break;
                        case "Address":
                            customer.setAddress(value);
                            break;
                        case "PostalCode":
                            customer.setPostalCode(value);
                            break;
                        case "City":
                            customer.setCity(value);
                            break;
                        case "State":
                            customer.setState(value);
                            break;
                        case "Email":
                            customer.setEmail(value);
                            break;
                        case "Phone2":
                            // Phone2 in the reply is stored as the customer's mobile phone.
                            customer.setMobilePhone(value);
                            break;
                        case "TaxExemption":
                            try {
                                // The tax exemption is parsed as a double and then turned into a
                                // BigDecimal: 10.5 becomes 10.5, and non-numeric text leaves the
                                // exemption unset.
                                customer.setTaxExemption(BigDecimal.valueOf(Double.parseDouble(value)));
                            } catch (Exception ignored) {

                            }
                            break;
                        case "Country":
                            customer.setCountryName(value);
                            break;
                        case "GenerateInvoice":
                            try {
                                customer.invoice = Boolean.parseBoolean(value);
                            } catch (Exception ignored) {

                            }
                            break;
                        case "GenerateElectronicInvoice":
                            try {
                                customer.electronicInvoice = Boolean.parseBoolean(value);
                            } catch (Exception ignored) {

                            }
                            break;
                        case "ContactType":
                            try {
                                customer.contactTypeId= Integer.parseInt(value);
                            } catch (Exception ignored) {

                            }
                            break;
                        case "Gender": {
                            try {
                                customer.gender = Integer.parseInt(value);
                            } catch (Exception ex) {
                                // Gender falls back to -1 on bad input, while BillRegimeId and
                                // FiscalIdDocType fall back to 0.
                                customer.gender = -1;
                            }
                            break;
                        }
                        case "BirthDate": {
                            try {
                                // The birth date here is read year-first, unlike the month-first
                                // dates in outgoing XML. A value that does not parse is ignored.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = formatter.parse(value);
                                customer.setBirthDate(date);
                            } catch (Exception ex) {

                            }
                            break;
                        }
                        case "BillRegimeId":{
                            try {
                                customer.billRegimeId = Integer.parseInt(value);
                            } catch (Exception ex) {
                                customer.billRegimeId = 0;
                            }
                            break;
                        }
                        case "FiscalIdDocType": {
                            try {
                                customer.setFiscalIdDocumentType(Integer.parseInt(value));
                            } catch (Exception ex) {
                                customer.setFiscalIdDocumentType(0);
                            }
                            break;
                        }
                    }
                }
            }

            NodeList fiscalNodes = doc.getElementsByTagName("CustomCustomerFields");
            // No result list is passed, so the customer register is only stored, and exported when
            // the provider accepts its key values.
            saveDynamicTable("Con__CustomerFiscal_" + id, fiscalNodes, null, values);

            return customer;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads a loyalty card reply from its Field keys, including balances, hospitality promotion
     * data and promo codes. A number that does not parse aborts the parse with null.
     */
    public static LoyaltyCard getLoyaltyCardFromXML(String xml) {
        try {

            LoyaltyCard loyaltyCard = new LoyaltyCard();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            NodeList listOfLines = doc.getElementsByTagName("Field");

            for (int i = 0; i < listOfLines.getLength(); i++) {
                Node node = listOfLines.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String key = eElement.getAttribute("Key");
                    String value = eElement.getTextContent();

                    switch (key){
                        case "LoyaltyCardId":
                            // LoyaltyCardId in the reply becomes the card alias.
                            loyaltyCard.setAlias(value);
                            break;
                        case "CustomerId":
                            loyaltyCard.setCustomerId(Integer.parseInt(value));
                            break;
                        case "CustomerName":
                            loyaltyCard.setCustomerName(value);
                            break;
                        case "CustomerEmail":
                            loyaltyCard.setCustomerEmail(value);
                            break;
                        case "CardType":
                            loyaltyCard.setLoyaltyCardTypeId(Integer.parseInt(value));
                            break;
                        case "CardTypeName":
                            loyaltyCard.setLoyaltyCardTypeName(value);
                            break;
                        case "PriceListId":
                            loyaltyCard.setPriceListId(Integer.parseInt(value));
                            break;
                        case "PriceListName":
                            loyaltyCard.setPriceListName(value);
                            break;
                        case "CaducityDate":
                            // The expiration date is converted by DateUtils from the reply's
                            // CaducityDate text.
                            loyaltyCard.setExpirationDate(DateUtils.getDateFromYYYYDDMM(value));
                            break;
                        case "PaymentMeanId":
                            loyaltyCard.setPaymentMeanId(Integer.parseInt(value));
                            break;
                        case "PaymentMeanName":
                            loyaltyCard.setPaymentMeanName(value);
                            break;
                        case "DiscountPercentage":
                            loyaltyCard.setDiscountPercentage(DecimalUtils.getBigDecimalFromString(value).doubleValue());
                            break;
                        case "IsValid":
                            // IsValid is true only for the exact lowercase text true, so True
                            // gives false.
                            loyaltyCard.setIsValid(value != null && value.equals("true"));
                            break;
                        case "BalanceAmount":
                            loyaltyCard.setBalance(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "AmountToAddToBalance":
                            loyaltyCard.setAmountToAddToBalance(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "Points":
                            loyaltyCard.setPoints(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "BlockToPrint":
                            loyaltyCard.setBlockToPrint(value);
                            break;
                        case "HospitalityPromotionType":
                            loyaltyCard.setHospitalityPromotionType(Integer.parseInt(value));
                            break;
                        case "HospitalityPromotionId":
                            loyaltyCard.setHospitalityPromotionId(Integer.parseInt(value));
                            break;
                        case "HospitalityDiscountAmount":
                            loyaltyCard.setHospitalityDiscountAmount(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "HospitalityDiscountReasonId":
                            loyaltyCard.setHospitalityDiscountReasonId(Integer.parseInt(value));
                            break;
                        case "HospitalityProductId":
                            loyaltyCard.setHospitalityProductId(Integer.parseInt(value));
                            break;
                        case "HospitalityProductDiscount":
                            loyaltyCard.setHospitalityProductDiscount(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "HospitalityProductName":
                            loyaltyCard.setHospitalityProductName(value);
                            break;
                        case "Collective":
                            loyaltyCard.setCollective(value);
                            break;
                    }
                }
            }

            // Promo codes are read from every PromoCodes element in the document.
            loyaltyCard.setPromoCodes(getPromoCodes(doc.getElementsByTagName("PromoCodes")));

            return loyaltyCard;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Each PromoCodes element yields one promo code, taken from its child with Key Value; if
     * several match, the last one wins. Elements without that child are skipped, and any failure
     * returns an empty list.
     */
    public static List<LoyaltyCardPromoCode> getPromoCodes(NodeList nodes) {

        List<LoyaltyCardPromoCode> result = new ArrayList<>();

        if (nodes != null && nodes.getLength() > 0) {
            try {

                for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
                    Node n = nodes.item(nodeIndex);
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        LoyaltyCardPromoCode pCode = new LoyaltyCardPromoCode();
                        for (int i = 0; i < n.getChildNodes().getLength(); i++) {
                            Node child = n.getChildNodes().item(i);
                            if (child.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) child;
                                String key = eElement.getAttribute("Key");
                                String value = eElement.getTextContent();

                                if(key.equals("Value"))
                                    pCode.promoCode = value;
                            }
                        }
                        if (pCode.promoCode != null)
                            result.add(pCode);
                    }
                }
            }catch (Exception ex){
                return new ArrayList<>();
            }
        }

        return  result;
    }

    /**
     * Parses a reply only to store its custom fields. It never returns null: parse errors are
     * printed, and the result holds whatever was collected before the error.
     */
    public static FiscalPrinterSaleResult getPaymentMeanResultFromXML(String xml, int id) {

        FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();

        try {

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            saveDynamicFieldsFromXML(doc, id, fiscalPrinterSaleResult);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fiscalPrinterSaleResult;
    }

    /**
     * Reads a document API reply into the header, lines, added and removed lines, promotions,
     * coupons, the customer with its addresses and taxes, and the receipt. It then stores custom
     * fields and links the saved customer tables to the customer. Any failure returns null.
     */
    public static DocumentAPIDocumentResult getDocumentResultFromXML(String xml, int moduleId) {
        try {

            DocumentAPIDocumentResult documentResult = new DocumentAPIDocumentResult();

            DocumentBuilder builder = newDocumentParser();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();

            // header
            documentResult.header = getDocumentResultHeader(doc.getElementsByTagName("Header"));

            // lines
            documentResult.lines = getDocumentResultLines(doc.getElementsByTagName("Line"));
            documentResult.newLines = getDocumentResultLines(doc.getElementsByTagName("NewLine"));
            documentResult.removeLines = getDocumentResultLines(doc.getElementsByTagName("RemoveLine"));

            // promotions/discounts
            documentResult.promotions = getDocumentResultPromotions(doc.getElementsByTagName("Promotion"));
            documentResult.coupons = getDocumentResultCoupons(doc.getElementsByTagName("Coupon"));
            documentResult.hiofficeCoupons = getDocumentResultHiofficeCoupons(doc.getElementsByTagName("HiOfficeCoupon"));

            // customer
            documentResult.customer = getDocumentResultCustomer(doc.getElementsByTagName("Customer"));
            if (documentResult.customer != null) {
                // Addresses and customer taxes are gathered from the whole document, not only from
                // inside the Customer element.
                documentResult.customer.addresses = getDocumentResultAdresses(doc.getElementsByTagName("Address"));
                documentResult.customer.taxes = getDocumentResultTaxes(doc.getElementsByTagName("CustomerTax"));
            }

            documentResult.receipt = getDocumentResultReceipt(xml, false);

            FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();
            fiscalPrinterSaleResult.moduleId = moduleId;
            saveDynamicFieldsFromXML(doc, moduleId, fiscalPrinterSaleResult);

            documentResult.fiscalPrinterSaleResult = fiscalPrinterSaleResult;
            // Customer fiscal tables saved from the reply are attached to the customer only when
            // both exist and the list is not empty.
            if (documentResult.customer != null && fiscalPrinterSaleResult.customerFiscal != null && !fiscalPrinterSaleResult.customerFiscal.isEmpty()) {
                documentResult.customer.customerFiscal = fiscalPrinterSaleResult.customerFiscal;
            }

            return documentResult;

        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Reads only the NewLine elements and fills every other part with empty placeholders.
     * basketUsage suffixes the table names for the custom fields stored along the way.
     */
    public static DocumentAPIDocumentResult getNewLinesResultFromXML(String xml, int basketUsage) {
        try {
            DocumentAPIDocumentResult documentResult = new DocumentAPIDocumentResult();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DTDs so external entities cannot be resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Parser does not support the feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xml));
            Document doc = builder.parse(source);
            doc.getDocumentElement().normalize();
            documentResult.newLines = getDocumentResultLines(doc.getElementsByTagName("NewLine"));
            // The placeholders are empty objects and lists, so callers get no null parts.
            documentResult.header = new DocumentAPIDocumentResult.DocumentResultHeader();
            documentResult.lines = new ArrayList<>();
            documentResult.removeLines = new ArrayList<>();
            documentResult.promotions = new ArrayList<>();
            documentResult.coupons = new ArrayList<>();
            documentResult.hiofficeCoupons = new ArrayList<>();
            documentResult.customer = new DocumentAPIDocumentResult.DocumentResultCustomer();
            documentResult.receipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
            FiscalPrinterSaleResult printerSaleResult = new FiscalPrinterSaleResult();
            // The result object passed here is not attached to the returned value; the call
            // matters only for what it stores.
            saveDynamicFieldsFromXML(doc, basketUsage, printerSaleResult);
            return documentResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps the whole input as the document receipt; any failure returns null.
     */
    public static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentReceiptFromXML(String receipt) {
        try {
            return getDocumentResultReceipt(receipt, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Merges the children of every Header element into one header, so a later key overwrites an
     * earlier one. Any number that does not parse makes the whole header null.
     */
    private static DocumentAPIDocumentResult.DocumentResultHeader getDocumentResultHeader(NodeList nl) {
        try {
            DocumentAPIDocumentResult.DocumentResultHeader header = new DocumentAPIDocumentResult.DocumentResultHeader();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "CustomerId":
                                    header.customerId = Integer.valueOf(value);
                                    break;
                                case "PriceListId":
                                    header.priceListId = Integer.valueOf(value);
                                    break;
                                case "DiscountReasonId":
                                    header.discountReasonId = Integer.valueOf(value);
                                    break;
                                case "DiscountPercentage":
                                    header.discountPercentage = DecimalUtils.getDoubleValue(value);
                                    break;
                                case "DiscountAmount":
                                    header.discountByAmount = DecimalUtils.getDoubleValue(value);
                                    break;
                                case "FixedPaymentMeanId":
                                    header.fixedPaymentMeanId = Integer.valueOf(value);
                                    break;
                                case "FixedPaymentMeanAmount":
                                    header.fixedPaymentMeanAmount = DecimalUtils.getDoubleValue(value);
                                    break;
                                case "BlockToPrint":
                                    // An empty BlockToPrint or DocumentAPIPromoData is stored as
                                    // null, not as empty text.
                                    if(value != null && !value.isEmpty())
                                        header.blockToPrint = value;
                                    else
                                        header.blockToPrint = null;
                                    break;
                                case "DocumentAPIPromoData":
                                    if(value != null && !value.isEmpty())
                                        header.documentAPIPromoData = value;
                                    else
                                        header.documentAPIPromoData = null;
                                    break;
                                case "ServiceNumber":
                                    header.serviceNumber = Integer.valueOf(value);
                                    break;
                                case "ChannelId":
                                    header.channelId = Integer.valueOf(value);
                                    break;
                                case "ChannelName":
                                    header.channelName = value;
                                    break;
                                case "Alias":
                                    header.alias = value;
                                    break;
                                case "LoyaltyCardNumber":
                                    header.loyaltyCardNumber = value;
                                    break;
                            }
                        }
                    }
                }
            }
            return header;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads line-like elements into DocumentResultLine objects, handling promotions, serial
     * numbers, modifiers and charge/discount blocks. Any parse failure makes the whole list null.
     */
    private static List<DocumentResultLine> getDocumentResultLines(NodeList nl) {
        try {
            List<DocumentResultLine> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine result = new DocumentResultLine();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            // Key checks come first, and the tag names LineSerialNumbers,
                            // Modifiers and ChargeDiscounts are tested only when no key matched.
                            // Optional integers and flags are skipped when empty.
                            if (key.equals("LineId"))
                                result.lineId = UUID.fromString(value);
                            else if (key.equals("Barcode"))
                                result.barcode = value;
                            else if(key.equals("ProductSizeId"))
                                result.productSizeId = Integer.parseInt(value);
                            else if(key.equals("Units"))
                                result.units = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Price"))
                                result.price = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Discount"))
                                result.discount = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Description"))
                                result.description = value;
                            else if(key.equals("TaxPercentage"))
                                result.taxPercentage = DecimalUtils.getDoubleValue(value);
                            else if(key.equals("Promotions"))
                                result.promotions = getDocumentResultLinePromotions(element.getElementsByTagName("LinePromotion"));
                            else if(element.getTagName().equals("LineSerialNumbers"))
                                result.serialNumbers = getDocumentResultLineSerialNumbers(element.getElementsByTagName("LineSerialNumber"));
                            else if(key.equals("IsComment") && !value.isEmpty())
                                result.isComment = Boolean.parseBoolean(value);
                            else if(key.equals("PortionId") && !value.isEmpty())
                                result.portionId = Integer.parseInt(value);
                            else if(key.equals("ExternalSellerId") && !value.isEmpty())
                                result.sellerId = Integer.parseInt(value);
                            else if(key.equals("MenuOrderNumber") && !value.isEmpty())
                                result.menuOrderNumber = Integer.parseInt(value);
                            else if(element.getTagName().equals("Modifiers")) {
                                // Modifiers are read with the same method, and each one's level is
                                // set to this line's level plus one.
                                result.modifiers = getDocumentResultLines(element.getElementsByTagName("Modifier"));
                                if (result.modifiers != null) {
                                    for (DocumentResultLine modifier : result.modifiers)
                                        modifier.modifierLevel = result.modifierLevel + 1;
                                }
                            }
                            else if(element.getTagName().equals("ChargeDiscounts")) {
                                result.chargeDiscounts = getDocumentResultLineChargeDiscount(element.getElementsByTagName("ChargeDiscount"));
                            }
                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads serial numbers from their Key children; a failure returns null.
     */
    private static List<DocumentResultLine.DocumentResultLineSerialNumber> getDocumentResultLineSerialNumbers(NodeList nl) {
        try {
            List<DocumentResultLine.DocumentResultLineSerialNumber> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine.DocumentResultLineSerialNumber result = new DocumentResultLine.DocumentResultLineSerialNumber();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            if (key.equals("SerialNumber"))
                                result.serialNumber = value;
                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every address field is tested independently, so each Key fills at most its own field, and
     * all values stay strings.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultAddress> getDocumentResultAdresses(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultAddress> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultAddress result = new DocumentAPIDocumentResult.DocumentResultAddress();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            if (key.equals("Address"))
                                result.address = value;
                            if (key.equals("ExternalAddressId"))
                                result.externalAddressId = value;
                            if (key.equals("City"))
                                result.city = value;
                            if (key.equals("CountryId"))
                                result.countryId = value;
                            if (key.equals("Door"))
                                result.door = value;
                            if (key.equals("Floor"))
                                result.floor = value;
                            if (key.equals("Latitude"))
                                result.latitude = value;
                            if (key.equals("Longitude"))
                                result.longitude = value;
                            if (key.equals("Number"))
                                result.number = value;
                            if (key.equals("Observations"))
                                result.observations = value;
                            if (key.equals("Position"))
                                result.position = value;
                            if (key.equals("PostalCode"))
                                result.postalCode = value;
                            if (key.equals("StairCase"))
                                result.stairCase = value;
                            if (key.equals("State"))
                                result.state = value;
                            if (key.equals("CountryIso2"))
                                result.countryIso2 = value;
                            if (key.equals("ContactName"))
                                result.contactName = value;
                            if (key.equals("ContactPhone"))
                                result.contactPhone = value;
                            if (key.equals("Email"))
                                result.email = value;
                            if (key.equals("ContactFamilyName"))
                                result.contactFamilyName = value;
                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tax values are kept as strings, with no numeric conversion.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultTax> getDocumentResultTaxes(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultTax> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultTax result = new DocumentAPIDocumentResult.DocumentResultTax();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            if (key.equals("RegionId"))
                                result.regionId = value;
                            if (key.equals("Type"))
                                result.type = value;
                            if (key.equals("Position"))
                                result.position = value;
                            if (key.equals("TaxId"))
                                result.taxId = value;
                            if (key.equals("IsAccumulated"))
                                result.isAccumulated = value;

                        }
                    }
                    list.add(result);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads line promotions with their amounts as doubles; any value that does not parse makes the
     * list null.
     */
    private static List<DocumentResultLine.DocumentResultLinePromotion> getDocumentResultLinePromotions(NodeList nl) {
        try {
            List<DocumentResultLine.DocumentResultLinePromotion> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine.DocumentResultLinePromotion result = new DocumentResultLine.DocumentResultLinePromotion();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            switch (key) {
                                case "PromotionId":
                                    result.promotionId = Integer.parseInt(value);
                                    break;
                                case "TextToPrint":
                                    result.textToPrint = value;
                                    break;
                                case "Amount":
                                    result.amount = Double.parseDouble(value);
                                    break;
                                case "AmountWithTaxes":
                                    result.amountWithTaxes = Double.parseDouble(value);
                                    break;
                                case "Discount":
                                    result.discount = Double.parseDouble(value);
                                    break;
                                case "DiscountAmount":
                                    result.discountAmount = Double.parseDouble(value);
                                    break;
                                case "DiscountAmountWithTaxes":
                                    result.discountAmountWithTaxes = Double.parseDouble(value);
                                    break;
                            }
                        }
                    }
                    list.add(result);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads document-level promotions with the id, text and amounts; any value that does not parse
     * makes the list null.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultPromotion> getDocumentResultPromotions(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultPromotion> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultPromotion result = new DocumentAPIDocumentResult.DocumentResultPromotion();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            switch (key) {
                                case "PromotionId":
                                    result.promotionId = Integer.parseInt(value);
                                    break;
                                case "TextToPrint":
                                    result.textToPrint = value;
                                    break;
                                case "Amount":
                                    result.amount = Double.parseDouble(value);
                                    break;
                                case "AmountWithTaxes":
                                    result.amountWithTaxes = Double.parseDouble(value);
                                    break;
                            }
                        }
                    }
                    list.add(result);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads coupons. EndDate is parsed year-first when present, and EanCode is stored as the
     * text's bytes in the platform charset. Used is stored only when not empty.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultCoupon> getDocumentResultCoupons(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultCoupon> list = new ArrayList<>();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentAPIDocumentResult.DocumentResultCoupon result = new DocumentAPIDocumentResult.DocumentResultCoupon();
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            if (key.equals("Ean"))
                                result.ean = value;
                            else if (key.equals("Id"))
                                result.id = Long.parseLong(value);
                            else if (key.equals("TextToPrint"))
                                result.textToPrint = value;
                            else if (key.equals("EndDate") && !value.isEmpty())
                                result.endDate = format.parse(value);
                            else if (key.equals("Observations1"))
                                result.observations1 = value;
                            else if (key.equals("Observations2"))
                                result.observations2 = value;
                            else if (key.equals("Observations3"))
                                result.observations3 = value;
                            else if (key.equals("EanCode") && !value.isEmpty())
                                result.eanCode = value.getBytes();
                            else if (key.equals("Used") && !value.isEmpty())
                                result.used = Boolean.parseBoolean(value);
                        }
                    }
                    list.add(result);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A new result is created for every child node, so each child with Key PromotionCode and
     * non-empty text becomes its own coupon, and other children are dropped.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> getDocumentResultHiofficeCoupons(NodeList nl) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> list = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon result = new DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon();
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();

                            if (key.equals("PromotionCode"))
                                result.promotionCode = value;
                        }
                        if(result.promotionCode != null && !result.promotionCode.isEmpty())
                            list.add(result);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Merges the children of every Customer element into one customer. A non-numeric
     * CustomerTypeId makes the whole customer null.
     */
    private static DocumentAPIDocumentResult.DocumentResultCustomer getDocumentResultCustomer(NodeList nl) {
        try {
            DocumentAPIDocumentResult.DocumentResultCustomer customer = new DocumentAPIDocumentResult.DocumentResultCustomer();

            for (int i = 0; i < nl.getLength(); i++) {
                Node nNode = nl.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
                        Node child = nNode.getChildNodes().item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) child;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "CustomerName":
                                    customer.name = value;
                                    break;
                                case "CustomerTypeId":
                                    customer.contactTypeId = Integer.valueOf(value);
                                    break;
                                case "CustomerPhone":
                                    customer.phone = value;
                                    break;
                                case "CustomerFiscalId":
                                    customer.fiscalId = value;
                                    break;
                                case "CustomerAddress":
                                    customer.address = value;
                                    break;
                                case "CustomerPostalCode":
                                    customer.postalCode = value;
                                    break;
                                case "CustomerCity":
                                    customer.city = value;
                                    break;
                                case "CustomerState":
                                    customer.state = value;
                                    break;
                                case "CustomerEmail":
                                    customer.eMail = value;
                                    break;

                                case "CustomerExternalId":
                                    customer.externalId = value;
                                    break;
                                case "CustomerCountryIso2":
                                    customer.countryIso2 = value;
                                    break;
                                case "GenerateInvoice":
                                    customer.generateInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "GenerateElectronicInvoice":
                                    customer.generateElectronicInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "CustomerFiscalIdDocType":
                                    customer.customerFiscalIdDocType = value;
                                    break;
                                case "SendDocumentByEmail":
                                    customer.sendDocumentByEmail = Boolean.parseBoolean(value);
                                    break;
                                case "GivenName1":
                                    customer.givenName1 = value;
                                    break;
                                case "GivenName2":
                                    customer.givenName2 = value;
                                    break;
                                case "GivenSurname1":
                                    customer.givenSurname1 = value;
                                    break;
                                case "GivenSurname2":
                                    customer.givenSurname2 = value;
                                    break;
                            }
                        }
                    }
                }
            }
            return customer;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns either the whole input as the receipt, or the text between the first DocumentReceipt
     * tags. Without those tags the receipt object is returned with its text unset.
     */
    private static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentResultReceipt(String result, boolean onlyDocumentReceipt) {
        DocumentAPIDocumentResult.DocumentResultReceipt documentReceipt;
        try {
            documentReceipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
            if (onlyDocumentReceipt) {
                // the whole input is the receipt
                documentReceipt.documentReceipt = result;
            } else {
                // extract the content of the DocumentReceipt node
                if (result.contains("<DocumentReceipt>") && result.contains("</DocumentReceipt>")) {
                    int start = result.indexOf("<DocumentReceipt>") + "<DocumentReceipt>".length();
                    int finish = result.indexOf("</DocumentReceipt>", start);
                    documentReceipt.documentReceipt = result.substring(start, finish);
                }
            }
            return documentReceipt;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builder with the factory defaults, except that every external entity or DTD lookup is
     * answered with empty input.
     */
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        dBuilder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return dBuilder;
    }

    /**
     * Public entry point: parses the reply and stores its custom fields, returning the collected
     * tables or null on failure. The argument is used only as the table-name suffix; which
     * document tables are written depends on the static DOCUMENT_KIND.
     */
    public static FiscalPrinterSaleResult saveDynamicFieldsFromXML(String result, int documentKind) {
        try {
            FiscalPrinterSaleResult fiscalData = new FiscalPrinterSaleResult();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(result)));
            xml.getDocumentElement().normalize();

            saveDynamicFieldsFromXML(xml, documentKind, fiscalData);

            return fiscalData;
        } catch (Exception ex) {
            return null;
        }

    }

    private static void saveDynamicFieldsFromXML(Document xml, int documentKind, FiscalPrinterSaleResult fiscalData) throws Exception {
        // Payment mean, currency and customer tables are saved for every kind. Customer tables
        // collect into customerFiscal.
        saveDynamicTable("PaymentMeanFiscal_" + documentKind, xml.getElementsByTagName("CustomPaymentMeanFields"));
        saveDynamicTable("CurrencyFiscal_" + documentKind, xml.getElementsByTagName("CustomCurrencyFields"));
        saveDynamicTable("Con__CustomerFiscal_" + documentKind, xml.getElementsByTagName("CustomCustomerFields"), fiscalData.customerFiscal);
        // sale kinds, purchase kinds and subtotal kind each store their own document tables
        if(DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
            // Sale kinds store each document table and collect it into the matching list of the
            // result.
            saveDynamicTable("SaleFiscal_" + documentKind, xml.getElementsByTagName("CustomDocHeaderFields"), fiscalData.documentFiscal);
            saveDynamicTable("SaleLineFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineFields"), fiscalData.documentLineFiscal);
            saveDynamicTable("SaleLineTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineTaxFields"), fiscalData.documentLineTaxFiscal);
            saveDynamicTable("SaleLineSummaryFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineSummaryFields"), fiscalData.documentLineSummaryFiscal);
            saveDynamicTable("SaleTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocTaxFields"), fiscalData.documentTaxFiscal);
            saveDynamicTable("SalePaymentMeanFiscal_" + documentKind, xml.getElementsByTagName("CustomDocPaymentMeanFields"), fiscalData.documentPaymentMeanFiscal);
        }
        else if(DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11 || DOCUMENT_KIND == 19) {
            // Kind 19 shares the purchase tables here.
            saveDynamicTable("PurchaseFiscal_" + documentKind, xml.getElementsByTagName("CustomDocHeaderFields"), fiscalData.documentFiscal);
            saveDynamicTable("PurchaseLineFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLinesFields"), fiscalData.documentLineFiscal);
            saveDynamicTable("PurchaseLineTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineTaxFields"), fiscalData.documentLineTaxFiscal);
            saveDynamicTable("PurchaseTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocTaxFields"), fiscalData.documentTaxFiscal);
            saveDynamicTable("PurchasePaymentMeanFiscal_" + documentKind, xml.getElementsByTagName("CustomDocPaymentMeanFields"), fiscalData.documentPaymentMeanFiscal);
        }
        else if(DOCUMENT_KIND == 16) {
            // Subtotal tables get no result lists, so their values are stored and then exported,
            // because they belong to neither the sale nor the purchase group.
            saveDynamicTable("SubTotalFiscal_" + documentKind, xml.getElementsByTagName("CustomDocHeaderFields"));
            saveDynamicTable("SubTotalLineFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLinesFields"));
            saveDynamicTable("SubTotalLineTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineTaxFields"));
            saveDynamicTable("SubTotalLineSummaryFiscal_" + documentKind, xml.getElementsByTagName("CustomDocLineSummaryFields"));
            saveDynamicTable("SubTotalTaxFiscal_" + documentKind, xml.getElementsByTagName("CustomDocTaxFields"));
        }
        // Serie, provider, product and tax tables are saved for every kind, after the document
        // tables.
        saveDynamicTable("Ser__SerieFiscal_" + documentKind, xml.getElementsByTagName("CustomSerieFields"));
        saveDynamicTable("Con__ProviderFiscal_" + documentKind, xml.getElementsByTagName("CustomProviderFields"));
        saveDynamicTable("ProductFiscal_" + documentKind, xml.getElementsByTagName("CustomProductFields"));
        saveDynamicTable("TaxFiscal_" + documentKind, xml.getElementsByTagName("CustomTaxFields"));
    }

    /**
     * Serializes the configured shop as a Shop root with the same fields as addShopNode.
     * documentKind is used only as the suffix of the custom shop table. Without a stored shop only
     * ShopId is written, and failures return an empty string.
     */
    public static String getXMLFromShop(int documentKind) {
        // Create an empty DOM Document;
        Document dom;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            dom = docBuilder.newDocument();
            int shopId = XMLBuilder.INSTANCE.configuration.getShop().shopId;

            Element rootNode = (Element) dom.appendChild(dom.createElement("Shop"));
            addAttributeNode(dom, rootNode, "ShopField", "ShopId", String.valueOf(shopId));
            Shop shop = XMLBuilder.INSTANCE.daoShop.getShopById(shopId);
            if (shop != null) {
                addAttributeNode(dom, rootNode, "ShopField", "FiscalId", shop.getFiscalId());
                addAttributeNode(dom, rootNode, "ShopField", "Name", shop.getName());
                addAttributeNode(dom, rootNode, "ShopField", "TradeName", shop.getTradeName());
                addAttributeNode(dom, rootNode, "ShopField", "FiscalName", shop.getTradeName());
                addAttributeNode(dom, rootNode, "ShopField", "CorrectTradeName", shop.getName());
                addAttributeNode(dom, rootNode, "ShopField", "Address", shop.getAddress());
                addAttributeNode(dom, rootNode, "ShopField", "PostalCode", shop.getPostalCode());
                addAttributeNode(dom, rootNode, "ShopField", "City", shop.getCity());
                addAttributeNode(dom, rootNode, "ShopField", "State", shop.getState());
                addAttributeNode(dom, rootNode, "ShopField", "Phone", shop.getPhone());
                addAttributeNode(dom, rootNode, "ShopField", "Email", shop.getEmail());
                addAttributeNode(dom, rootNode, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
                PriceList priceList = XMLBuilder.INSTANCE.daoPrices.getPriceList(shop.getDefaultPriceListId());
                if (priceList != null)
                    addAttributeNode(dom, rootNode, "ShopField", "DefaultPriceListName", priceList.getName());
                addAttributeNode(dom, rootNode, "ShopField", "MainCurrencyId", String.valueOf(shop.getMainCurrencyId()));
                Currency currency = XMLBuilder.INSTANCE.daoCurrency.getCurrency(shop.getMainCurrencyId());
                if (currency != null)
                    addAttributeNode(dom, rootNode, "ShopField", "MainCurrencyName", currency.getName());
                addAttributeNode(dom, rootNode, "ShopField", "LanguageIsoCode", shop.getLanguageIsoCode());
                addAttributeNode(dom, rootNode, "ShopField", "CountryIsoCode", shop.getCountryIsoCode());
                addAttributeNode(dom, rootNode, "ShopField", "Web", shop.getWeb());

                List<Object> shopList = new ArrayList<>();
                shopList.add(shop.shopId);
                addDynamicAttributeNodes(dom, rootNode, "CustomShop", "ShopFiscal_" + documentKind, shopList);
            }
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource domSource = new DOMSource(dom);
            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            transformer.transform(domSource, sr);
            sw.flush();
            return sw.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Reads a tax-free reply: its lines, its new lines, and the root's direct Key children for the
     * number and data. Any failure returns null.
     */
    public static TaxFreeResult getTaxFreeResultFromXML(String resultXML) {
        try {
            TaxFreeResult result = new TaxFreeResult();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(resultXML)));
            xml.getDocumentElement().normalize();

            result.lines = getDocumentResultLines(xml.getElementsByTagName("Line"));

            result.newLines = getDocumentResultLines(xml.getElementsByTagName("NewLine"));

            Element element = xml.getDocumentElement();
            for (int i = 0; i < element.getChildNodes().getLength(); i++) {
                Node node = element.getChildNodes().item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) node;
                    String key = elem.getAttribute("Key");
                    String value = elem.getTextContent();
                    if (key.equals("TaxFreeNumber")) {
                        result.taxFreeNumber = value;
                    } else if (key.equals("TaxFreeData")) {
                        result.setTaxFreeData(value);
                    } else {
                        // Every other root child element extracts the TaxFreeReceipt text again,
                        // so the receipt is set when at least one such child exists; repeating the
                        // extraction gives the same value.
                        if (resultXML.contains("<TaxFreeReceipt>") && resultXML.contains("</TaxFreeReceipt>")) {
                            int start = resultXML.indexOf("<TaxFreeReceipt>") + "<TaxFreeReceipt>".length();
                            int finish = resultXML.indexOf("</TaxFreeReceipt>", start);
                            result.setTaxFreeReceipt(resultXML.substring(start, finish));
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads each TaxFreeCategory into a result with id and name. An id that does not parse becomes
     * 0 instead of failing.
     */
    public static TaxFreeCategoryResultList getTaxFreeCategoryResultFromXML(String resultXML) {
        try {
            TaxFreeCategoryResultList result = new TaxFreeCategoryResultList();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(resultXML)));
            xml.getDocumentElement().normalize();

            NodeList categories = xml.getElementsByTagName("TaxFreeCategory");

            for (int j = 0; j < categories.getLength(); j++) {
                Node category = categories.item(j);
                if (category.getNodeType() == Node.ELEMENT_NODE) {
                    TaxFreeCategoryResult categoryResult = new TaxFreeCategoryResult();
                    for (int i = 0; i < category.getChildNodes().getLength(); i++) {
                        Node node = category.getChildNodes().item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element elem = (Element) node;
                            String key = elem.getAttribute("Key");
                            String value = elem.getTextContent();
                            if (key.equals("CategoryId")) {
                                categoryResult.categoryId = DecimalUtils.stringToInt(value, 0);
                            } else if (key.equals("CategoryName")) {
                                categoryResult.setCategoryName(value);
                            }
                        }
                    }
                    result.add(categoryResult);
                }
            }

            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Merges the children of every CustomerResult element into one result, so later keys overwrite
     * earlier ones. Any integer that does not parse makes the whole result null.
     */
    public static DocumentAPICustomerResult getCustomerResultFromXML(String resultXML) {
        try {
            DocumentAPICustomerResult result = new DocumentAPICustomerResult();
            DocumentBuilder dBuilder = newDocumentBuilder();
            Document xml = dBuilder.parse(new InputSource(new StringReader(resultXML)));
            xml.getDocumentElement().normalize();

            NodeList customers = xml.getElementsByTagName("CustomerResult");

            for (int j = 0; j < customers.getLength(); j++) {
                Node customer = customers.item(j);
                if (customer.getNodeType() == Node.ELEMENT_NODE) {
                    for (int i = 0; i < customer.getChildNodes().getLength(); i++) {
                        Node node = customer.getChildNodes().item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element elem = (Element) node;
                            String key = elem.getAttribute("Key");
                            String value = elem.getTextContent();
                            switch (key) {
                                case "customerId":
                                    result.customerId = Integer.parseInt(value);
                                    break;
                                case "customerName":
                                    result.customerName = value;
                                    break;
                                case "contactTypeId":
                                    result.contactTypeId = Integer.parseInt(value);
                                    break;
                                case "gender":
                                    result.gender = Integer.parseInt(value);
                                    break;
                                case "fiscalDocumentType":
                                    result.fiscalDocumentType = Integer.parseInt(value);
                                    break;
                                case "fiscalId":
                                    result.fiscalId = value;
                                    break;
                                case "address":
                                    result.address = value;
                                    break;
                                case "roadNumber":
                                    result.roadNumber = value;
                                    break;
                                case "block":
                                    result.block = value;
                                    break;
                                case "stairCase":
                                    result.stairCase = value;
                                    break;
                                case "floor":
                                    result.floor = value;
                                    break;
                                case "door":
                                    result.door = value;
                                    break;
                                case "city":
                                    result.city = value;
                                    break;
                                case "state":
                                    result.state = value;
                                    break;
                                case "email":
                                    result.email = value;
                                    break;
                                case "sendDocumentByEmail":
                                    result.sendDocumentByEmail = Boolean.parseBoolean(value);
                                    break;
                                case "sendServiceConfirmation":
                                    result.sendServiceConfirmation = Integer.parseInt(value);
                                    break;
                                case "postalCode":
                                    result.postalCode = value;
                                    break;
                                case "phone":
                                    result.phone = value;
                                    break;
                                case "isInvoice":
                                    result.isInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "electronicInvoice":
                                    result.electronicInvoice = Boolean.parseBoolean(value);
                                    break;
                                case "billWithoutTaxes":
                                    result.billWithoutTaxes = Boolean.parseBoolean(value);
                                    break;
                                case "discountReasonId":
                                    result.discountReasonId = Integer.parseInt(value);
                                    break;
                                case "observations":
                                    result.observations = value;
                                    break;
                                case "priceListId":
                                    result.priceListId = Integer.parseInt(value);
                                    break;
                                case "taxExemption":
                                    result.taxExemption = value;
                                    break;
                                case "hndNumOCExenta":
                                    result.hndNumOCExenta = value;
                                    break;
                                case "hndNumRegExonerado":
                                    result.hndNumRegExonerado = value;
                                    break;
                                case "hndNumRegSAG":
                                    result.hndNumRegSAG = value;
                                    break;
                                case "billRegimeId":
                                    result.billRegimeId = Integer.parseInt(value);
                                    break;
                                case "exemptTaxId":
                                    result.exemptTaxId = Integer.parseInt(value);
                                    break;
                                case "countryId":
                                    result.countryId = value;
                                    break;
                                case "countryName":
                                    result.countryName = value;
                                    break;
                                case "countryCode":
                                    result.countryCode = Integer.parseInt(value);
                                    break;
                                case "stateId":
                                    result.stateId = value;
                                    break;
                                case "cityId":
                                    result.cityId = value;
                                    break;
                                case "responsabilitiesId":
                                    result.responsabilitiesId = value;
                                    break;
                                case "applyLinkedTax":
                                    result.applyLinkedTax = Boolean.parseBoolean(value);
                                    break;
                                case "externalCustomerId":
                                    result.externalCustomerId = value;
                                    break;
                                case "countryIso2":
                                    result.countryIso2 = value;
                                    break;
                            }
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads charge/discount entries with name, value, size, type, tax method, calculation method
     * and tax percentage. Any number that does not parse makes the whole list null.
     */
    private static List<DocumentResultLine.DocumentResultLineChargeDiscount> getDocumentResultLineChargeDiscount(NodeList chargeDiscounts) {
        try {
            List<DocumentResultLine.DocumentResultLineChargeDiscount> list = new ArrayList<>();
            for (int j = 0; j < chargeDiscounts.getLength(); j++) {
                Node line = chargeDiscounts.item(j);

                if (line.getNodeType() == Node.ELEMENT_NODE) {
                    DocumentResultLine.DocumentResultLineChargeDiscount resultLine = new DocumentResultLine.DocumentResultLineChargeDiscount();
                    for (int i = 0; i < line.getChildNodes().getLength(); i++) {
                        Node node = line.getChildNodes().item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element elem = (Element) node;
                            String key = elem.getAttribute("Key");
                            String value = elem.getTextContent();

                            switch (key) {
                                case "Name":
                                    resultLine.name = value;
                                    break;
                                case "Value":
                                    resultLine.value = Double.parseDouble(value);
                                    break;
                                case "ProductSizeId":
                                    resultLine.productSizeId = Integer.parseInt(value);
                                    break;
                                case "Type":
                                    resultLine.type = Integer.parseInt(value);
                                    break;
                                case "TaxApplyMethod":
                                    resultLine.taxApplyMethod = Integer.parseInt(value);
                                    break;
                                case "AmountCalculationMethod":
                                    resultLine.amountCalculationMethod = Integer.parseInt(value);
                                    break;
                                case "TaxPercentage":
                                    resultLine.taxPercentage = Double.parseDouble(value);
                                    break;
                            }
                        }
                    }
                    list.add(resultLine);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
