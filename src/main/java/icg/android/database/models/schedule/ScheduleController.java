package icg.android.database.models.schedule;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.seller.DaoSeller;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShiftsList;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Controller of the diary's week view: the shifts and services of a week from the local database.
 * Results come through OnScheduleControllerListener, on the controller's thread.
 */
public class ScheduleController {

    private final DaoSeller daoSeller;
    private final ShiftLocalService shiftLocalService;
    private final ScheduleEditor scheduleEditor;
    private final GlobalAuditManager globalAuditManager;
    private OnScheduleControllerListener listener;

    @Inject
    public ScheduleController(IConfiguration configuration, DaoSeller daoSeller, DaoProduct daoProduct, ShiftLocalService shiftLocalService, ScheduleEditor scheduleEditor, GlobalAuditManager globalAuditManager) {
        this.daoSeller = daoSeller;
        this.shiftLocalService = shiftLocalService;
        this.scheduleEditor = scheduleEditor;
        this.globalAuditManager = globalAuditManager;
    }

    public void setOnScheduleControllerListener(OnScheduleControllerListener listener) {
        this.listener = listener;
    }

    /**
     * The seven days from firstDay: for each day the shop's shifts and each seller's shifts, the
     * services of the week and the sellers of the diary.
     */
    public void loadScheduleWeekAndServices(Date firstDay) {
        new Thread(() -> {
            try {
                Date first = DateUtils.getDateWithoutTime(firstDay);
                List<Seller> sellers = scheduleEditor.getScheduleSellers();
                List<List<Shift>> shiftsTimes = new ArrayList<>();
                List<SellerShiftsList> sellersShiftsList = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    Date day = DateUtils.addDays(first, i);
                    List<Shift> dayShifts = scheduleEditor.getShopShifts(day);
                    shiftsTimes.add(dayShifts);
                    sellersShiftsList.add(scheduleEditor.getSellersShifts(day, sellers, dayShifts));
                }
                List<ScheduleService> services = shiftLocalService.getWeekServices(first);
                if (listener != null)
                    listener.onWeekServicesLoaded(first, shiftsTimes, sellersShiftsList, services, sellers);
            } catch (Exception e) {
                globalAuditManager.auditException("SCHEDULE - LOAD WEEK", e);
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * The sellers of the groups, each once, in the order the groups give them; a group that
     * cannot be read is left out.
     */
    public List<Seller> getSellersByGroup(List<SellerGroup> groups) {
        Map<Integer, Seller> sellers = new LinkedHashMap<>();
        for (SellerGroup group : groups) {
            try {
                for (Seller seller : daoSeller.getSellersBySellerGroup(group.sellerGroupId))
                    sellers.putIfAbsent(seller.sellerId, seller);
            } catch (ConnectionException e) {
                globalAuditManager.auditException("SCHEDULE - SELLERS BY GROUP", e);
            }
        }
        return new ArrayList<>(sellers.values());
    }
}
