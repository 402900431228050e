package icg.tpv.entities.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The cash machines of the POS and whether the cash machine module is active on it.
 */
public class CashdroDeviceList {
    public boolean isModuleActive;
    private List<CashdroDevice> list;

    public List<CashdroDevice> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * Whether the cash machine module is active and there is a machine to work with.
     */
    public boolean isActive() {
        return isModuleActive && !isEmpty();
    }

    public boolean isEmpty() {
        return getList().isEmpty();
    }

    public boolean hasOnlyOneCashDro() {
        return getList().size() == 1;
    }

    /**
     * The cash machine of the given device id, or null.
     */
    public CashdroDevice getCashdro(int deviceId) {
        for (CashdroDevice device : getList()) {
            if (device.deviceId == deviceId)
                return device;
        }
        return null;
    }
}
