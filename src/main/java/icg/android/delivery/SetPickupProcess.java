package icg.android.delivery;

import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.Date;

/**
 * Makes the order a pickup at a shop. Another shop must be open when the order is collected:
 * with an hour chosen, at that hour of the delivery day; otherwise, now. A shop closed then is
 * told to the screen (PICK_UP_RESULT_OUT_SCHEDULE when it opens some other time that day,
 * PICK_UP_RESULT_NO_SCHEDULE when it does not open that day), which asks before going on with
 * skipScheduleCheck set. A new order then goes on to the sale.
 */
public class SetPickupProcess {

    public static final SetPickupProcess INSTANCE = new SetPickupProcess();

    public static final int PICK_UP_RESULT_OK = 0;
    public static final int PICK_UP_RESULT_OUT_SCHEDULE = 1;
    public static final int PICK_UP_RESULT_NO_SCHEDULE = 2;

    private SetPickupProcess() {
    }

    public void execute(DeliveryActivity activity, Shop shop, boolean skipScheduleCheck) {
        boolean isOtherShop = shop.shopId != activity.configuration.getShop().shopId;
        if (isOtherShop && !skipScheduleCheck) {
            int result = checkSchedule(activity, shop);
            if (result != PICK_UP_RESULT_OK) {
                activity.onOtherShopOutOfSchedule(result, shop);
                return;
            }
        }

        activity.controller.setServiceType(ServiceTypeManager.PICKUP);
        activity.globalAuditManager.audit("DELIVERY - PICKUP", shop.getName());
        // A new order goes on to the sale; an existing one waits for its changes to be saved.
        if (!activity.controller.isEditingExistingDocument)
            activity.gotoDocumentActivity(false);
    }

    private int checkSchedule(DeliveryActivity activity, Shop shop) {
        Date date = activity.controller.getDeliveryDate() != null ? activity.controller.getDeliveryDate() : new Date();
        Time time = activity.controller.getDeliveryTime() != null ? activity.controller.getDeliveryTime() : new Time(System.currentTimeMillis());
        int dayOfWeek = DateUtils.getDayOfWeek(date) - 1;
        long timeOfDay = DateUtils.getTimeWithoutDate(time).getTime();

        boolean opensThatDay = false;
        for (ScheduleShift scheduleShift : shop.getScheduleShiftList()) {
            if (scheduleShift.dayOfWeek != dayOfWeek || scheduleShift.startTime == null || scheduleShift.endTime == null)
                continue;
            opensThatDay = true;
            long start = DateUtils.getTimeWithoutDate(scheduleShift.startTime).getTime();
            long end = DateUtils.getTimeWithoutDate(scheduleShift.endTime).getTime();
            if (timeOfDay >= start && timeOfDay < end)
                return PICK_UP_RESULT_OK;
        }
        return opensThatDay ? PICK_UP_RESULT_OUT_SCHEDULE : PICK_UP_RESULT_NO_SCHEDULE;
    }
}
