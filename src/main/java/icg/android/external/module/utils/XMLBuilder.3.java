package icg.android.external.module.utils;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.Family;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLBuilder 
{
	public static XMLBuilder INSTANCE;
	private static int DOCUMENT_KIND = 0;

	/**
	 * Builds a Document root holding a Header (SaleId only) and a Lines section, then serialises
	 * it to a string.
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
			
			// addDocumentLines and addTaxes read this static field instead of taking a parameter,
			// so it must be assigned before addDocumentLines runs.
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
			// On any failure the exception is audited and xml stays "", so callers receive an
			// empty string, not null.
			INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocumentLines", ex.getMessage(), document != null ? document.getHeader() : null);
		}
		
		return xml;
	}


	private static void addDocumentLines(org.w3c.dom.Document xmlDocument,
										 Element xmlMainNode,
										 icg.tpv.entities.document.Document document,
										 int posId,
										 String fiscalLanguage)
	{
		String productFamilyId;
		
		try
		{
			// Four fixed decimals: 2.5 becomes "2.5000". The decimal separator comes from the
			// default locale's symbols.
			DecimalFormat decimalFormat = new DecimalFormat("0.0000");
			
			// A document with no lines produces no Lines element at all.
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
					// productReference was replaced on the line itself with the value read from
					// daoProduct, so the caller's line keeps that value afterwards.
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductReference", docLine.productReference);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductBarcode", docLine.productBarcode);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ServiceTypeId", String.valueOf(docLine.serviceTypeId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ServiceType", INSTANCE.serviceTypeManager.getServiceTypeNameFromLocal(docLine.serviceTypeId, MsgCloud.getLanguageId(), fiscalLanguage));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "DestinationWarehouseId", String.valueOf(docLine.destinationWarehouseId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnSaleSerie", docLine.returnSaleSerie);
					// A zero return sale number and a null advance payment id are both written as
					// empty strings.
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnSaleNumber", (docLine.returnSaleNumber != 0? String.valueOf(docLine.returnSaleNumber) : ""));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "AdvancedPaymentId", (docLine.advancePaymentId != null? docLine.advancePaymentId.toString() : ""));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "IsProductByWeight", String.valueOf(docLine.isProductByWeight));

					String productType;
					// Any non-zero duration marks the line as a Service.
					if (docLine.duration == 0)
					{
						productType = "Product";
					}
					else
					{
						productType = "Service";
					}

					// Lines without a positive productId skip the lookup and report UsesStock as
					// true.
					boolean usesStock = true;
					if (docLine.productId > 0)
					{
						usesStock = INSTANCE.daoProduct.productUsesStock(docLine.productId);
					}

					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ReturnLineServiceTypeId", String.valueOf(docLine.returnLineServiceTypeId));
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "ProductType", productType);
					addAttributeNode(xmlDocument, xmlLineNode, "LineField", "UsesStock", String.valueOf(usesStock));
					
					// Reset for every line so a line without a family writes an empty FamilyId. A
					// positive parent id is preferred over the family's own id.
					productFamilyId = "";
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
							BigDecimal baseAmount = chargeDiscountLine.getBaseAmount();

							// Charges or discounts of type BY_AMOUNT are exported with a zero
							// BaseAmount. Every other type keeps the line's own base amount.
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
							// Charge and discount taxes get an empty line filter, so their sale or
							// purchase tax tables are filtered by taxId alone.
							addTaxes(xmlDocument, xmlChargeDiscountNode, chargeDiscountLine, Collections.emptyList(), document.subTotal, posId);
						}
					}
					
					List<Object> tableFilter = new ArrayList<>();
					tableFilter.add(docLine.productId);
					// Per-POS table names, for example posId 3 gives "ProductFiscal_3".
					addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomProduct", "ProductFiscal_" + posId, tableFilter);
					
					tableFilter = new ArrayList<>();
					tableFilter.add(docLine.productSizeId);					
					addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomProductSize", "ProductSizeFiscal_" + posId, tableFilter);

					if(docLine.discountReasonId > 0)
					{
						tableFilter = new ArrayList<>();
						tableFilter.add(docLine.discountReasonId);

						// When the discount reason table defines no fields, the reason id is
						// looked up in the product fiscal table instead.
						if (DynamicTable.getDynamicTableByName("DiscountReasonFiscal_" + posId).getFields().isEmpty())
						{
							addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDiscountReason", "ProductFiscal_" + posId, tableFilter);
						}
						else {
							addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDiscountReason", "DiscountReasonFiscal_" + posId, tableFilter);
						}
					}

					// Modifiers are appended after the custom product and discount nodes and
					// before the line's CustomDocLine nodes, so they keep that position inside
					// Line.
					addModifiers(xmlDocument, xmlLineNode, docLine, document, posId);

					// The filter is documentId plus lineNumber. addTaxes below reuses it and
					// appends each taxId, giving three keys for the sale and purchase tax tables.
					tableFilter = new ArrayList<>();
					tableFilter.add(document.getHeader().getDocumentId());
					tableFilter.add(docLine.lineNumber);

					// Kind 16 with a subtotal is keyed by subtotal id and line number. Without a
					// subtotal it falls through to the kind checks below, where 16 matches
					// nothing, and no CustomDocLine data is added.
					if (DOCUMENT_KIND == 16 && document.subTotal != null)
					{
						List<Object> tableFilterSubTotal = new ArrayList<>();
						tableFilterSubTotal.add(document.subTotal.getSubTotalId());
						tableFilterSubTotal.add(docLine.lineNumber);
						addDynamicAttributeNodes(xmlDocument, xmlLineNode, "CustomDocLine", "SubTotalLineFiscal_" + posId, tableFilterSubTotal);
					}
					else
					{
						// Kinds 1, 9 and 10 use the sale tables and kinds 3 and 11 the purchase
						// tables. Any other kind gets no CustomDocLine nodes.
						if ((DOCUMENT_KIND == 1) || (DOCUMENT_KIND == 9) || (DOCUMENT_KIND == 10))
						{
							// Fiscal tables already held by the line take precedence, and the
							// stored table is queried only when the line has none.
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

					// Taxes are appended between CustomDocLine and CustomDocLineSummary, so the
					// child order of a Line is fixed by the order of these calls.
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
							// One summary anywhere in the document with in-memory fiscal tables
							// switches every line to the in-memory path. A line with no matching
							// summary then gets no CustomDocLineSummary data.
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

							// No summary carries in-memory tables, so the stored summary table is
							// queried with documentId and lineNumber.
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
			// Exceptions stop here, so the caller still serialises whatever lines and nodes were
			// appended before the failure.
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Writes nothing for a null address. Latitude and Longitude are always written, even when they
	 * are zero.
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
	 * Adds a LineTaxes node with one LineTax per tax on the line, or nothing when the line has no
	 * taxes. Each LineTax gets kind-dependent fiscal data and TaxFiscal data.
	 */
	private static void addTaxes(org.w3c.dom.Document xmlDocument, Element xmlLineNode, DocumentLine docLine, List<Object> tableFilter, SubTotal subTotal, int posId)
	{
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");

		
		if (!docLine.getTaxes().isEmpty())
		{
			Element xmlLineTaxesNode = (Element) xmlLineNode.appendChild(xmlDocument.createElement("LineTaxes"));

			// Copying keeps the caller's list intact and makes appends possible even when the
			// caller passes Collections.emptyList(), which throws UnsupportedOperationException on
			// add.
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

				// Kind 16 with a subtotal filters by subtotal id and line number only, so every
				// tax of the line gets the same rows.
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

				// Drops the tax id appended above, so every tax starts again from the caller's
				// filter. Without this, the second tax would filter on documentId, lineNumber,
				// tax1, tax2.
				tableFilterTaxes.remove(tableFilterTaxes.size() - 1);

				List<Object> taxFilter = new ArrayList<>();
				taxFilter.add(docLineTax.taxId);

				// Looked up by taxId alone, for every document kind.
				addDynamicAttributeNodes(xmlDocument, xmlTaxNode, "CustomTax", "TaxFiscal_" + posId, taxFilter);
			}
		}
	}
}
