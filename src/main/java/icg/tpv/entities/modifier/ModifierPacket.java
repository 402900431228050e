/*
 * Carries one modifier of an order line, with its nested modifiers, to and from XML through the
 * Simple framework. The UUIDs are not mapped directly. Before writing, prepare fills the coded
 * string fields from lineId and serviceId, and release clears them once writing completes. After
 * reading, commit decodes the strings back into the UUIDs. Nested packets are listed inline as
 * modifierPacket entries, so a tree of any depth is read and written the same way.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ModifierPacket extends XMLSerializable {

	@Element(required=false)
	public int consumableCategoryId;

	@Element(required=false)
	public double discount;

	@Element(required=false)
	public BigDecimal discountAmount;

	@Element(required=false)
	public BigDecimal discountAmountWithTaxes;

	@Element(required=false)
	public int duration;

	@Element(required=false)
	public boolean isComment;

	@Element(required=false)
	public boolean isCommentAdded;

	@Element(required=false)
	public boolean isDiscountByAmount;

	@Element(required=false)
	public boolean isMenu;

	@Element(required=false)
	public boolean isNewProduct;

	@Element(required=false)
	public boolean isNewService;

	@Element(required=false)
	public boolean isProductByWeight;

	@Element(required=false)
	public int kitchenOrder;

	@Element(required=false)
	public int level;

	/**
	 * Holds lineId as text only while the packet is read or written; commit and release set it
	 * back to null.
	 */
	@Element(required=false)
	private String codedLineId;
	public UUID lineId;

	@Element(required=false)
	public int measuringFormatId;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	public int modifierGroupId;

	@Element(required=false)
	public BigDecimal modifierMeasure;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public long numericLineId;

	@Element(required=false)
	public int orderLineNumber;

	@Element(required=false)
	public int portionId;

	@Element(required=false)
	public BigDecimal price;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	private String codedServiceId;
	public UUID serviceId;

	@Element(required=false)
	public String sizeName;

	@Element(required=false)
	public double units;

	@ElementList(required=false, inline=true, entry="modifierPacket")
	private List<ModifierPacket> modifiers = new ArrayList<>();

	public ModifierPacket() {
	}

	/**
	 * The modifiers of the packet that are not comments.
	 */
	public int countModifiersWithoutComments() {
		// Counts only the direct children; the modifiers nested inside a child are not counted.
		int count = 0;
		for (ModifierPacket modifier : getModifiers())
			if (!modifier.isComment)
				count++;
		return count;
	}

	public List<ModifierPacket> getModifiers() {
		return modifiers;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after Simple has filled the fields from XML. Each coded text becomes its UUID and
		// is then cleared, so only the UUID fields keep the value.
		lineId = XmlDataUtils.getUUID(codedLineId);
		codedLineId = null;
		serviceId = XmlDataUtils.getUUID(codedServiceId);
		codedServiceId = null;
	}

	@Persist
	public void prepare() {
		// Called by Simple before writing, so the coded fields carry the current UUIDs into the
		// XML.
		codedLineId = XmlDataUtils.getCodedUUID(lineId);
		codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
	}

	@Complete
	public void release() {
		codedLineId = null;
		codedServiceId = null;
	}

}
