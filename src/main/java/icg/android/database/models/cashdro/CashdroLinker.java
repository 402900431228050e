package icg.android.database.models.cashdro;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.shop.Pos;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Links cash machines of the shop to a terminal: a machine owned by another terminal is shared
 * with it. load gives the machines the terminal can still take; save keeps the ones the terminal
 * has now.
 */
public class CashdroLinker {

    private final DaoDevice daoDevice;
    private OnCashdroLinkerListener listener;
    private Pos pos;

    /**
     * The component gives only the configuration; the devices are read through a DaoDevice of its
     * own.
     */
    @Inject
    public CashdroLinker(IConfiguration configuration) {
        this.daoDevice = new DaoDevice();
    }

    public void setOnCashdroLinkerListener(OnCashdroLinkerListener listener) {
        this.listener = listener;
    }

    /**
     * On a worker thread, the cash machines of the shop the terminal does not use yet;
     * onAvailableCashDrosLoaded follows.
     */
    public void load(Pos pos) {
        this.pos = pos;
        new Thread(() -> {
            try {
                List<CashdroDevice> available = new ArrayList<>();
                for (Device device : daoDevice.getShopCashDroDevices()) {
                    if (!isUsedByPos(pos, device.deviceId)) {
                        CashdroDevice cashdroDevice = new CashdroDevice();
                        cashdroDevice.deviceId = device.deviceId;
                        cashdroDevice.posId = device.posId;
                        cashdroDevice.setName(device.name);
                        available.add(cashdroDevice);
                    }
                }
                if (listener != null)
                    listener.onAvailableCashDrosLoaded(available);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * On a worker thread, shares with the terminal loaded last the machines of other terminals it
     * has now; onPosCashDrosSaved follows.
     */
    public void save() {
        if (pos == null)
            return;
        Pos linkedPos = pos;
        new Thread(() -> {
            try {
                List<Integer> sharedIds = new ArrayList<>();
                for (CashdroDevice device : linkedPos.getCashdroDevices()) {
                    if (device.posId != linkedPos.posId && device.deviceId > 0)
                        sharedIds.add(device.deviceId);
                }
                daoDevice.setSharedCashDroDevices(linkedPos.posId, sharedIds);
                if (listener != null)
                    listener.onPosCashDrosSaved();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private boolean isUsedByPos(Pos pos, int deviceId) {
        for (CashdroDevice device : pos.getCashdroDevices()) {
            if (device.deviceId == deviceId)
                return true;
        }
        return false;
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
