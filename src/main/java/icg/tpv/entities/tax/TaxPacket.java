package icg.tpv.entities.tax;

import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Taxes of one type (sale or purchase) handed to the tax assignment screen.
 */
@Root(strict=false)
public class TaxPacket extends XMLSerializable {

	@Element(required=false)
	public int taxType;

	@ElementList(required=false, inline=true, entry="tax")
	private List<Tax> taxes = new ArrayList<>();

	public TaxPacket() {
	}

	/**
	 * Adds a default tax of the shop as a tax of the packet.
	 */
	public void addDefaultTax(DefaultShopTax shopTax) {
		Tax tax = new Tax();
		tax.taxId = shopTax.taxId;
		tax.taxTypeId = shopTax.taxTypeId;
		tax.percentage = shopTax.percentage;
		tax.position = shopTax.position;
		tax.isAccumulated = shopTax.accumulated;
		tax.name = shopTax.name;
		tax.initial = shopTax.initial;
		taxes.add(tax);
	}

	/**
	 * Adds a tax of a product as a tax of the packet.
	 */
	public void addProductTax(ProductTax productTax) {
		Tax tax = new Tax();
		tax.taxId = productTax.taxId;
		tax.taxTypeId = productTax.taxTypeId;
		tax.percentage = productTax.percentage;
		tax.fixAmount = productTax.fixAmount;
		tax.isTaxByAmount = productTax.isTaxByAmount;
		tax.position = productTax.position;
		tax.isAccumulated = productTax.accumulated;
		tax.name = productTax.getName();
		tax.initial = productTax.initial;
		taxes.add(tax);
	}

	/**
	 * Adds a tax of a customer as a tax of the packet.
	 */
	public void addContactTax(ContactTax contactTax) {
		Tax tax = new Tax();
		tax.taxId = contactTax.taxId;
		tax.percentage = contactTax.percentage == null ? 0 : contactTax.percentage.doubleValue();
		tax.position = contactTax.position;
		tax.isAccumulated = contactTax.isAccumulated;
		tax.name = contactTax.name;
		taxes.add(tax);
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

}
