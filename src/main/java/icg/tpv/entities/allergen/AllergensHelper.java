package icg.tpv.entities.allergen;

import java.util.EnumSet;
import java.util.Set;

/**
 * Reads the allergens a product stores as a coded text: their ids separated by commas ("1,7,12").
 */
public class AllergensHelper {

	/**
	 * The allergens of a coded text; ids that are not numbers or not allergens are skipped, and
	 * an empty or null text gives an empty set.
	 */
	public static Set<Allergen> getAllergens(String codedAllergens) {
		Set<Allergen> allergens = EnumSet.noneOf(Allergen.class);
		if (codedAllergens == null || codedAllergens.trim().isEmpty())
			return allergens;
		for (String code : codedAllergens.split(",")) {
			String trimmed = code.trim();
			if (!trimmed.matches("\\d{1,9}"))
				continue;
			int id = Integer.parseInt(trimmed);
			for (Allergen allergen : Allergen.values())
				if (allergen.id == id)
					allergens.add(allergen);
		}
		return allergens;
	}
}
