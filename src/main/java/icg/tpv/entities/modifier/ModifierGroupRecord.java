/*
 * A stored modifier group mapped to XML by the Simple framework, which skips unknown elements
 * because the root is not strict. Its modifier records sit inline as modifierRecord entries, and
 * the queries below scan them in list order.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ModifierGroupRecord extends BaseEntity {

	@Element(required=false)
	public boolean isDivisible;

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public int printMode;

	@ElementList(required=false, inline=true, entry="modifierRecord")
	private List<ModifierRecord> modifiers = new ArrayList<>();

	@Element(required=false)
	private String name;

	public ModifierGroupRecord() {
	}

	/**
	 * True when the group holds the product size as a modifier.
	 */
	public boolean existModifier(int productSizeId) {
		for (ModifierRecord modifier : getModifiers())
			if (modifier.productSizeId == productSizeId)
				return true;
		return false;
	}

	/**
	 * The default units of the group's modifiers, added up.
	 */
	public int getDefaultUnitsCount() {
		int units = 0;
		for (ModifierRecord modifier : getModifiers())
			units += modifier.defaultUnits;
		return units;
	}

	/**
	 * The highest position of the group's modifiers, 0 without modifiers.
	 */
	public int getMaxModifierPosition() {
		// Starting at 0 means records with a position of 0 or below never raise the result;
		// positions 3 and 7 give 7.
		int maxPosition = 0;
		for (ModifierRecord modifier : getModifiers())
			if (modifier.position > maxPosition)
				maxPosition = modifier.position;
		return maxPosition;
	}

	public List<ModifierRecord> getModifiers() {
		return modifiers;
	}

	public String getName() {
		// A missing name reads as an empty string, so callers need no null check.
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
