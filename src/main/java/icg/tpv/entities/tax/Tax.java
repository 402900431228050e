package icg.tpv.entities.tax;

import icg.tpv.entities.BaseEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A tax: a percentage, or a fixed amount for taxes by amount, that can accumulate over the
 * taxes before it and bring a linked tax with it.
 */
@Root(strict=false)
public class Tax extends BaseEntity {

	@Element(required=false)
	public double fixAmount;

	@Element(required=false)
	public boolean isAccumulated;

	@Element(required=false)
	public boolean isTaxByAmount;

	@Element(required=false)
	public int linkedTaxId;

	@Element(required=false)
	public double percentage;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	public int taxTypeId;

	@Element(required=false)
	private String exemptReason;

	@Element(required=false)
	private String exemptReasonLaw;

	@Element(required=false)
	private String fiscalId;

	@Element(required=false)
	String initial;

	@Element(required=false)
	private String isoCode;

	@Element(required=false)
	String name;

	public Tax() {
	}

	/**
	 * The fixed amount of a tax by amount, with up to 4 decimals.
	 */
	public String getAmountAsString() {
		return new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.US)).format(fixAmount);
	}

	public String getExemptReason() {
		return exemptReason == null ? "" : exemptReason;
	}

	public String getExemptReasonLaw() {
		return exemptReasonLaw == null ? "" : exemptReasonLaw;
	}

	public String getFiscalId() {
		return fiscalId == null ? "" : fiscalId;
	}

	public String getInitial() {
		return initial == null ? "" : initial;
	}

	public String getIsoCode() {
		return isoCode == null ? "" : isoCode;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	/**
	 * The percentage with up to 2 decimals, as "21" or "5.5".
	 */
	public String getPercentageAsString() {
		return getPercentageAsString(false);
	}

	/**
	 * The percentage with up to 2 decimals, followed by "%" when withSymbol is set.
	 */
	public String getPercentageAsString(boolean withSymbol) {
		String percentageAsString = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(percentage);
		return withSymbol ? percentageAsString + "%" : percentageAsString;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public void setFiscalId(String fiscalId) {
		this.fiscalId = fiscalId;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public void setExemptReason(String exemptReason) {
		this.exemptReason = exemptReason;
	}

	public void setExemptReasonLaw(String exemptReasonLaw) {
		this.exemptReasonLaw = exemptReasonLaw;
	}

}
