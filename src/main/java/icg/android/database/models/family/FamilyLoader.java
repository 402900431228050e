package icg.android.database.models.family;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFamily;
import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads every family of the shop, at every level, for the family selectors.
 */
public class FamilyLoader {

    private final DaoFamily daoFamily;

    /** The configuration is part of the injected signature; the families do not depend on it. */
    @Inject
    public FamilyLoader(DaoFamily daoFamily, IConfiguration configuration) {
        this.daoFamily = daoFamily;
    }

    /**
     * The root families in position order, each followed by its subfamilies, and those by their
     * own, down to the last level. Subfamilies keep their parentFamilyId, so callers can rebuild
     * the tree. A failed read gives an empty list.
     */
    public List<Family> getFamilies() {
        List<Family> families = new ArrayList<>();
        try {
            for (Family family : daoFamily.getAllFamilies())
                addWithSubFamilies(families, family);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return families;
    }

    private void addWithSubFamilies(List<Family> families, Family family) throws Exception {
        families.add(family);
        for (Family subFamily : daoFamily.getSubFamilies(family.familyId)) {
            // A family listed as its own parent would never end.
            if (subFamily.familyId != family.familyId)
                addWithSubFamilies(families, subFamily);
        }
    }
}
