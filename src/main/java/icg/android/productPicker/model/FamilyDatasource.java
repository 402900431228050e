package icg.android.productPicker.model;

import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.List;

/**
 * Families for the product picker, read from the local database: the root families and their
 * subfamilies, each subfamily carrying the name of its parent.
 */
public class FamilyDatasource {

    private final DaoFamily daoFamily = new DaoFamily(new DaoPrices());

    /**
     * All families, hidden ones too, with their names in languageId.
     */
    public List<Family> loadFamilies(int languageId) {
        List<Family> families = new ArrayList<>();
        try {
            for (Family family : daoFamily.getTranslatedFamilies(languageId, false, 0, true, true)) {
                families.add(family);
                for (Family subFamily : daoFamily.getSubFamilies(family.familyId)) {
                    subFamily.parentFamilyName = family.getName();
                    families.add(subFamily);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return families;
    }

    /**
     * The families and subfamilies whose name holds the text. A subfamily found carries the name
     * of its parent.
     */
    public List<Family> loadFamiliesByName(String name) {
        List<Family> found = new ArrayList<>();
        try {
            for (Family family : daoFamily.getAllFamiliesWithSubFamilies(name == null ? "" : name.trim())) {
                if (CloudDatasource.matches(family.getName(), name))
                    found.add(family);
                for (Family subFamily : family.getSubFamilies()) {
                    if (CloudDatasource.matches(subFamily.getName(), name)) {
                        subFamily.parentFamilyName = family.getName();
                        found.add(subFamily);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    public int getFamiliesFoundCount(List<Family> familiesFound) {
        return CloudDatasource.count(familiesFound);
    }

    public Family getFirstFamilyFound(List<Family> familiesFound) {
        return CloudDatasource.first(familiesFound);
    }
}
