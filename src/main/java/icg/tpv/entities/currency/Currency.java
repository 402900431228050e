/*
 * Currency data read from and written to XML. Its getters turn missing values into defaults, so
 * display code gets usable text and rates.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A currency: its symbol (initials), shown before or after the amount, its decimals and its
 * exchange rate against the shop's currency.
 */
@Root(strict=false)
public class Currency extends XMLSerializable {

	@Element(required=false)
	public int currencyId;

	/**
	 * Stays 2 when the element is absent, because Simple XML only overwrites fields whose elements
	 * are present.
	 */
	@Element(required=false)
	public int decimalCount = 2;

	@Element(required=false)
	public boolean initialsBefore;

	@Element(required=false)
	private BigDecimal exchangeRate = BigDecimal.ONE;

	@Element(required=false)
	private String initials;

	@Element(required=false)
	private String isoCode;

	@Element(required=false)
	private String name;

	public Currency() {
	}

	public BigDecimal getExchangeRate() {
		// A null stored through setExchangeRate still reads as ONE, so callers can multiply by the
		// rate without a null check.
		return exchangeRate == null ? BigDecimal.ONE : exchangeRate;
	}

	public String getInitials() {
		return initials == null ? "" : initials;
	}

	public String getIsoCode() {
		// Unlike initials and name, this getter may return null.
		return isoCode;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

}
