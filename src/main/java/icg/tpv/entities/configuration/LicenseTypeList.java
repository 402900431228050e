package icg.tpv.entities.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of licence kinds passed to a screen as an intent extra.
 */
public class LicenseTypeList implements Serializable {
    private static final long serialVersionUID = 5103626471985207765L;

    private final ArrayList<LicenseType> list;

    public LicenseTypeList(List<LicenseType> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<LicenseType> getList() {
        return list;
    }
}
