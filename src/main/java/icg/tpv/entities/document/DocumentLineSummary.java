/*
 * Summary amounts of a document line for one tax, identified by taxId and taxPercentage. The
 * amounts are BigDecimal values that stay null unless they are set or read. Fiscal data travels as
 * inline dynamicTable elements.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentLineSummary extends DocumentEntity {

	@Element(required=false)
	public BigDecimal baseAmount;

	@Element(required=false)
	public BigDecimal discount;

	@ElementList(required=false, inline=true, entry="dynamicTable")
	public List<DynamicTable> docLineSummaryLinesFiscal = new ArrayList<>();

	@Element(required=false)
	public BigDecimal excluded;

	@Element(required=false)
	public BigDecimal exent;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public BigDecimal net;

	@Element(required=false)
	public BigDecimal sales;

	@Element(required=false)
	public BigDecimal taxAmount;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	public double taxPercentage;

	@Element(required=false)
	public BigDecimal taxed;

	public DocumentLineSummary() {
	}

	/**
	 * Returns the field as it is. Unlike the getters of DocumentLineTax, it does not turn null
	 * into zero.
	 */
	public BigDecimal getNet() {
		return net;
	}

}
