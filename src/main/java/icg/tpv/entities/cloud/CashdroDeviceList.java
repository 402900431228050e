package icg.tpv.entities.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The cash machines of the POS and whether the cash machine module is active on it.
 */
public class CashdroDeviceList {
    public boolean isModuleActive;
    private List<Object> list;

    public List<Object> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * Whether the cash machine module is active and there is a machine to work with.
     */
    public boolean isActive() {
        return isModuleActive && getCashdroCount() > 0;
    }

    public boolean hasOnlyOneCashDro() {
        return getCashdroCount() == 1;
    }

    /**
     * The cash machine of the given device id, or null.
     */
    public CashdroDevice getCashdro(int deviceId) {
        for (Object item : getList()) {
            if (item instanceof CashdroDevice && ((CashdroDevice) item).deviceId == deviceId)
                return (CashdroDevice) item;
        }
        return null;
    }

    private int getCashdroCount() {
        int count = 0;
        for (Object item : getList()) {
            if (item instanceof CashdroDevice)
                count++;
        }
        return count;
    }
}
