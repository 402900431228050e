package icg.android.external.module.utils;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProduct;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLBuilder {

	public static XMLBuilder INSTANCE;
	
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

			String xmlText = stringWriter.toString();
			return xmlText;

		} catch (Exception ex) {
			return "";
		}
	}
	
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
			addAttributeNode(doc, rootElement, "Field", "WithdrawalAmount", df.format(getWithdrawalAmount(zCashControlList)));
			
			addAttributeNode(doc, rootElement, "Field", "TerminalName", terminalName);
			addAttributeNode(doc, rootElement, "Field", "Seller", sellerName);
			addAttributeNode(doc, rootElement, "Field", "Date", cashCount.getDateAllAsString());
			
			Element paymentMeansElement = doc.createElement("Field");
			paymentMeansElement.setAttribute("Key", "PaymentMeans");
			rootElement.appendChild(paymentMeansElement);
			
			Map<Integer, CashCountByPaymentMean> calculatedCashCountByPaymentMeans = new HashMap<Integer, CashCountByPaymentMean>();
			for (CashCountByPaymentMean cashCountByPaymentMeans : cashCount.getCalculatedList())
				calculatedCashCountByPaymentMeans.put(cashCountByPaymentMeans.paymentMeanId, cashCountByPaymentMeans);
			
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

			String xmlText = stringWriter.toString();
			return xmlText;

		} catch (Exception ex) {
			return "";
		}
	}
	
	private static BigDecimal getDeclaredAmount(ZCashControlList zCashControlList) {
		for (ZCashControl sCashControl : zCashControlList) {
			if (sCashControl.currencyId == INSTANCE.configuration.getDefaultCurrency().currencyId) {
				return sCashControl.getDeclaredTotal();
			}
		}
		return BigDecimal.ZERO;
	}
	
	private static BigDecimal getWithdrawalAmount(ZCashControlList zCashControlList) {
		for (ZCashControl sCashControl : zCashControlList) {
			if (sCashControl.currencyId == INSTANCE.configuration.getDefaultCurrency().currencyId) {
				return sCashControl.getWithdrawAmount();
			}
		}
		return BigDecimal.ZERO;
	}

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
			addAttributeNode(doc, shopElement, "ShopField", "FiscalName", shop.getTradeName());
			addAttributeNode(doc, shopElement, "ShopField", "CorrectTradeName", shop.getName());
			addAttributeNode(doc, shopElement, "ShopField", "Address", shop.getAddress());
			addAttributeNode(doc, shopElement, "ShopField", "PostalCode", shop.getPostalCode());
			addAttributeNode(doc, shopElement, "ShopField", "City", shop.getCity());
			addAttributeNode(doc, shopElement, "ShopField", "State", shop.getState());
			addAttributeNode(doc, shopElement, "ShopField", "Phone", shop.getPhone());
			addAttributeNode(doc, shopElement, "ShopField", "Email", shop.getEmail());
			addAttributeNode(doc, shopElement, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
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
			addAttributeNode(doc, rootElement, "Field", "IsFirstOrderTicket", orderTicket.isFirstOrderTicket ? "true" : "false");

			if (orderTicket.getSeller() != null) {
				Seller seller = orderTicket.getSeller();
				Element sellerElement = doc.createElement("Seller");
				rootElement.appendChild(sellerElement);
				addAttributeNode(doc, sellerElement, "SellerField", "SellerId", String.valueOf(seller.sellerId));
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

			String xmlText = stringWriter.toString();
			return xmlText;

		} catch (Exception ex) {
			return "";
		}
	}
	
	private static String getRoomName(int roomId) {
    	try {
    		return INSTANCE.daoRoom.getRoomName(roomId);
		} catch (Exception e) {
			return "";
		}
    }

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

			document.getDocumentElement().normalize();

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

			saveDynamicFieldsFromXML(document, fiscalDeviceTypeId, fiscalPrinterSaleResult);

			NodeList additionalFieldList = document.getElementsByTagName("AdditionalField");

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

			String beginMark = "<DocumentsToPrint>";
			String endMark = "</DocumentsToPrint>";
			if (saleResultXML.contains(beginMark) && saleResultXML.contains(endMark)) {
				int beginPos = saleResultXML.indexOf(beginMark) + beginMark.length();
				int endPos = saleResultXML.indexOf(endMark, beginPos);
				fiscalPrinterSaleResult.xmlEntryTicketsToPrint = saleResultXML.substring(beginPos, endPos);
			}

			fiscalPrinterSaleResult.fiscalReceipt = getFiscalReceipt(saleResultXML);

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
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
						Date date = simpleDateFormat.parse(value);
						documentFiscalInformation.setSentDate(new Timestamp(date.getTime()));
						break;
					case "Path":
						// The file is read into the fiscal information and deleted afterwards
						try {
							documentFiscalInformation.setXml(FileUtils.readFile(value, Charset.defaultCharset()));
						} catch (Exception ex) {
						} finally {
							try {
								new File(value).delete();
							} catch (Exception ex) {}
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
}
