package icg.tpv.entities.cashCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sales by family of a cash count while they are calculated.
 */
public class CashCountByFamilyList {
    public List<CashCountByFamily> list = new ArrayList<>();

    /**
     * Gathers the subfamilies into their parent families: a line of a family with a parent adds
     * its units and amount to the parent's line, which is created when missing. The result is
     * sorted by family name, and new lines take the given cash count id.
     */
    public void groupByFamilies(UUID cashCountId) {
        Map<Integer, CashCountByFamily> families = new LinkedHashMap<>();
        for (CashCountByFamily line : list) {
            boolean hasParent = line.parentFamilyId > 0 && line.familyId >= 0;
            int familyId = hasParent ? line.parentFamilyId : line.familyId;
            CashCountByFamily family = families.get(familyId);
            if (family == null) {
                family = new CashCountByFamily();
                family.cashCountId = cashCountId;
                family.familyId = familyId;
                family.familyName = hasParent ? line.parentFamilyName : line.familyName;
                family.familyLevel = hasParent ? Math.max(line.familyLevel - 1, 0) : line.familyLevel;
                families.put(familyId, family);
            }
            family.setUnits(family.getUnits().add(line.getUnits()));
            family.setAmount(family.getAmount().add(line.getAmount()));
        }
        list = new ArrayList<>(families.values());
        Collections.sort(list, (f1, f2) -> String.valueOf(f1.familyName).compareToIgnoreCase(String.valueOf(f2.familyName)));
    }
}
