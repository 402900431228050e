package icg.android.external.module.utils;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static entry points reach the DAOs and configuration through this field, so it must be assigned
 * before any of them run. If it is null, the resulting exception is caught by the calling method
 * and turns into a printed stack trace or an empty result.
 */
public class XMLBuilder  {
	public static XMLBuilder INSTANCE;


	/**
	 * Writes a "Modifiers" element under parentNode for each level of modifiers, recursing into
	 * nested ones. If the modifier list is empty, nothing is added. Any exception is printed and
	 * swallowed, so whatever was appended before the failure stays in the document.
	 */
	private static void addModifiers(Document document, Element parentNode, DocumentLine parentLine, icg.tpv.entities.document.Document document2, int taxIndex){
		Element modifiersNode, lineNode;

		try {
			// The pattern always gives four decimals, e.g. 2.5 becomes "2.5000". The default
			// locale supplies the decimal separator, and rounding is HALF_EVEN.
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");

			if (!parentLine.getModifiers().isEmpty()) {
				modifiersNode = (Element) parentNode.appendChild(document.createElement("Modifiers"));

				for (DocumentLine line : parentLine.getModifiers()) {
					// This writes the looked-up reference back onto the line itself, so the
					// DocumentLine is modified as a side effect of building the XML.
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
					addAttributeNode(document, lineNode, "ModifierField", "ProductReference", line.productReference == null ? "" : line.productReference);
					addAttributeNode(document, lineNode, "ModifierField", "ExternalProductId", String.valueOf(line.externalProductId));
					addAttributeNode(document, lineNode, "ModifierField", "Units", decimalFormat.format(line.getUnits()));
					addAttributeNode(document, lineNode, "ModifierField", "Measure", decimalFormat.format(line.getMeasure()));
					addAttributeNode(document, lineNode, "ModifierField", "MeasureInitials", line.getMeasureInitials());
					// Any non-zero duration marks the line as a service.
					addAttributeNode(document, lineNode, "ModifierField", "ProductType", line.duration == 0 ? "Product" : "Service");
					addAttributeNode(document, lineNode, "ModifierField", "ModifierLevel", String.valueOf(line.modifierLevel));
					if (INSTANCE.configuration.isHungary()){
						//Añadimos los campos discountAmount y discountAmountWithTaxes
						addAttributeNode(document, lineNode, "ModifierField", "DiscountAmount", decimalFormat.format(line.getDiscountAmount()));
						addAttributeNode(document, lineNode, "ModifierField", "DiscountAmountWithTaxes", decimalFormat.format(line.getDiscountAmountWithTaxes()));
					}
					// **EXTENSION**
					List<Object> dynamicFieldParameters = new ArrayList<>();
					// This list carries the document id and line number to addTaxes. It is
					// replaced with a fresh list before the CustomProduct call, so the two calls
					// never share parameters.
					dynamicFieldParameters.add(document2.getHeader().getDocumentId());
					dynamicFieldParameters.add(line.lineNumber);
					SubTotal subTotal = document2.subTotal;
					// The taxes are appended to modifiersNode, not to this modifier's lineNode.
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
					// The dynamic field key depends on taxIndex, e.g. taxIndex 2 gives
					// "ProductFiscal_2".
					addDynamicAttributeNodes(document, lineNode, "CustomProduct", "ProductFiscal_" + taxIndex, dynamicFieldParameters);
					//** END OF EXTENSION**

					if (!line.getModifiers().isEmpty()) {
						// Nested modifiers are placed under this modifier's own element, using the
						// same document and taxIndex.
						addModifiers(document, lineNode, line, document2, taxIndex);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the "Lines" element of an order ticket. An empty line list adds nothing. Exceptions
	 * are printed and the partial tree is kept.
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
					// Gross is net plus the discount with taxes, e.g. 8.00 net and 2.00 discount
					// give "10.0000".
					addAttributeNode(document, lineNode, "LineField", "GrossAmount", decimalFormat.format(line.getNetAmount().add(line.getDiscountAmountWithTaxes())));
					addAttributeNode(document, lineNode, "LineField", "NetAmount", decimalFormat.format(line.getNetAmount()));
					addAttributeNode(document, lineNode, "LineField", "TaxesAmount", decimalFormat.format(line.getTaxesAmount()));
					addAttributeNode(document, lineNode, "LineField", "DiscountReasonId", String.valueOf(line.discountReasonId));
					addAttributeNode(document, lineNode, "LineField", "DiscountPercentage", decimalFormat.format(line.discount));
					addAttributeNode(document, lineNode, "LineField", "DiscountAmountWithTaxes", decimalFormat.format(line.getDiscountAmountWithTaxes()));
					addOrderTicketModifiers(document, lineNode, line.getModifiers());

					if (!line.getTaxes().isEmpty()) {
						taxesNode = (Element) lineNode.appendChild(document.createElement("LineTaxes"));

						for (DocumentLineTax tax : line.getTaxes()) {
							// lineNode is reused for each LineTax element. The next line iteration
							// reassigns it at the top, so this does not affect later lines.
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
	 * A reduced modifier form for order tickets that writes only units, description and net
	 * amount, recursing into nested modifiers. Null-safety is left to the caller, since the call
	 * above passes the list without checking it.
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
	 * Serializes the series as XML with a trailing company node. Any failure returns "", so an
	 * empty string cannot be told apart from a failed build.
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

			// With an empty list the document has no root element, and no company node is added.
			if (!series.isEmpty()) {
				seriesNode = (Element) document.appendChild(document.createElement("Series"));

				for (Serie serie : series) {
					// Series with a non-positive id are skipped, but the company node is still
					// appended after the loop.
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
						// This runs one counter query per emitted serie.
						addAttributeNode(document, serieNode, "SerieField", "DocumentLastNumber", String.valueOf(INSTANCE.daoDocumentType.getNumberOfCounters(serie.documentTypeId, serie.serie)));

                        // **EXTENSION**CustomSerie
						List<Object> dynamicFieldParameters = new ArrayList<>();
						dynamicFieldParameters.add(serie.serieId);
						addDynamicAttributeNodes(document, serieNode, "CustomSerie", "Ser__SerieFiscal_" + taxIndex, dynamicFieldParameters);
						//** END OF EXTENSION**
					}
				}
				// The company node is added once, after all series, so it is always the last child
				// of Series.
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

	private static boolean hasTableNumber(DocumentHeader docHeader) {
		// split(" ") removes trailing empty strings, so an alias made only of spaces yields a
		// zero-length array and reaches the else branch.
		String[] aux = docHeader.getAlias().split(" ");

		if (aux.length > 0) {
			try {
				// Examples: "Mesa 12" gives 12 and returns true, while "Mesa 0" returns false
				// without checking the fallback.
				int tableNumber = Integer.parseInt(aux[aux.length - 1]);
				return tableNumber > 0;
			} catch (Exception ex){
				// This fallback covers aliases whose last space-separated token is not an int. For
				// example, "Mesa\t12" matches \s+ in the regex, and so does a digit run too long
				// for int.
				return docHeader.isTableAssigned() || (docHeader.hasAlias() && docHeader.alias.matches("[a-zA-Z]+\\s+\\d+"));
			}
		}
		else{
			return docHeader.isTableAssigned() || (docHeader.hasAlias() && docHeader.alias.matches("[a-zA-Z]+\\s+\\d+"));
		}
	}

	/**
	 * Priority order: the assigned table name comes first, then trailing digits of the alias, then
	 * "". A DAO failure returns "" and does not fall back to the alias.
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
			// group() includes the leading whitespace, so trim leaves only the digits, e.g. "Barra
			// 7" gives "7". "Mesa 0" gives "0" even though hasTableNumber is false for it.
			String number = matcher.group().trim();
			return number;
		}

		return "";
	}

	/**
	 * Builds a flat AuditData element. Null signature, information and saleId become "". recordId
	 * is dereferenced directly, so a null there throws inside the try and the whole result becomes
	 * "".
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
	 * Daily, monthly and yearly builders produce the same CashCountData shape. Only the source of
	 * Date and PeriodId differs, so changes to one usually belong in all three.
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

			// With no taxes, the Taxes element is omitted entirely rather than written empty.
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
					// The key is suffixed with taxIndex, e.g. "TaxFiscal_1", and the tax id is the
					// only parameter.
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
	 * Same layout as the daily builder. The monthly tax list is also made of DailyCashCountTax
	 * items.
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
	 * Same layout as the daily builder. The yearly tax list is also made of DailyCashCountTax
	 * items.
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
}
