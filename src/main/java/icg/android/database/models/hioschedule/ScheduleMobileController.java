package icg.android.database.models.hioschedule;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.android.database.models.schedule.ShiftLocalService;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.central.events.OnScheduleServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.SellerShiftsList;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Controller of the phone diary (HioSchedule): one day page at a time of the services of the
 * seller the terminal works as, read from the local database, and the changes made on them
 * (state, duration, date and time, deletion), written there and sent to the cloud when it is on
 * line. The sale can send services to be planned (one, or a pack): they are queued and shown one
 * after the other until each is planned, deleted or the queue is cleared.
 */
public class ScheduleMobileController implements OnScheduleServiceListener {

    /**
     * Pos parameter that holds the seller a HioSchedule terminal works as.
     */
    private static final int SELLER_ID_PARAMETER = 100;

    private final IConfiguration configuration;
    private final ShiftLocalService shiftLocalService;
    private final ScheduleEditor scheduleEditor;
    private OnScheduleMobileControllerListener listener;

    private Date currentDate = DateUtils.getCurrentDate();
    private volatile Date lastRequestedDay;
    private final List<ScheduleService> dayServices = Collections.synchronizedList(new ArrayList<>());
    private final LinkedList<ScheduleService> servicesToPlan = new LinkedList<>();
    private boolean isReplanFromDocument;
    private boolean isPack;

    @Inject
    public ScheduleMobileController(IConfiguration configuration, ShiftLocalService shiftLocalService, ScheduleEditor scheduleEditor) {
        this.configuration = configuration;
        this.shiftLocalService = shiftLocalService;
        this.scheduleEditor = scheduleEditor;
    }

    public void setOnScheduleMobileControllerListener(OnScheduleMobileControllerListener listener) {
        this.listener = listener;
    }

    /**
     * On a HioSchedule terminal, the seller logged in becomes the seller the terminal works as
     * (saved in the cloud when it changes).
     */
    public void saveHioScheduleConfiguration(User user) {
        if (configuration.isHioScheduleLicense() && configuration.getPosConfiguration().sellerId != user.getSellerId()) {
            configuration.getPosConfiguration().sellerId = user.getSellerId();
            ConfigService configService = new ConfigService(configuration.getLocalConfiguration());
            configService.setOnConfigServiceListener(new OnConfigServiceListener() {
                @Override
                public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
                    ScheduleMobileController.this.onError(message, stackTrace, type, method);
                }
            });
            configService.savePosConfiguration(configuration.getPos().posId, SystemParameterRecord.getIntParameter(SELLER_ID_PARAMETER, user.getSellerId()));
        }
    }

    private int getSellerId() {
        return configuration.getPosConfiguration().sellerId;
    }

    //region Pages

    public Date getCurrentDate() {
        return currentDate;
    }

    public void goToCurrentPage() {
        goToPage(DateUtils.getCurrentDate());
    }

    /**
     * Shows the day, flipping forward or back from the current one.
     */
    public void goToPage(Date date) {
        Date day = DateUtils.getDateWithoutTime(date);
        if (listener != null) {
            if (day.after(currentDate))
                listener.onShowNextPage();
            else if (day.before(currentDate))
                listener.onShowPreviousPage();
        }
        currentDate = day;
        loadScheduleAndServices(currentDate, true);
    }

    public void onSwipedLeft() {
        currentDate = DateUtils.addDays(currentDate, 1);
        if (listener != null)
            listener.onShowNextPage();
        loadScheduleAndServices(currentDate, true);
    }

    public void onSwipedRight() {
        currentDate = DateUtils.addDays(currentDate, -1);
        if (listener != null)
            listener.onShowPreviousPage();
        loadScheduleAndServices(currentDate, true);
    }

    /**
     * Loads the day's shifts and the seller's services from the local database. On the first
     * load of a day (isFirstLoadDay), when the cloud is on line, the day's services are also
     * asked to it and, once kept locally, the page is shown again.
     */
    public void loadScheduleAndServices(Date date, boolean isFirstLoadDay) {
        Date day = DateUtils.getDateWithoutTime(date);
        lastRequestedDay = day;
        new Thread(() -> {
            try {
                sendDay(day);
                if (isFirstLoadDay && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    ScheduleServiceFilter filter = new ScheduleServiceFilter();
                    filter.sellerId = getSellerId();
                    filter.setDate(day);
                    filter.setEndDate(day);
                    getShiftService().loadServices(filter);
                }
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void sendDay(Date day) throws ConnectionException {
        List<Shift> shifts = scheduleEditor.getShopShifts(day);
        SellerShifts sellerShifts = null;
        Seller seller = getSeller();
        if (seller != null) {
            SellerShiftsList list = scheduleEditor.getSellersShifts(day, Collections.singletonList(seller), shifts);
            sellerShifts = list.isEmpty() ? null : list.get(0);
        }
        List<ScheduleService> services = shiftLocalService.getSellerDayServices(day, getSellerId());
        for (ScheduleService service : services)
            if (service.endTime == null && service.startTime != null)
                service.endTime = new Time(service.startTime.getTime() + service.duration * 60000L);
        synchronized (dayServices) {
            if (lastRequestedDay != null && !DateUtils.getDateWithoutTime(day).equals(lastRequestedDay))
                return;
            dayServices.clear();
            dayServices.addAll(services);
        }
        if (listener != null)
            listener.onServicesLoaded(day, shifts, sellerShifts, services);
    }

    private Seller getSeller() throws ConnectionException {
        for (Seller seller : scheduleEditor.getScheduleSellers())
            if (seller.sellerId == getSellerId())
                return seller;
        return null;
    }

    /**
     * True when the shop does not open that day.
     */
    public boolean isCompanyClosed(Date date) {
        try {
            return scheduleEditor.getShopShifts(date).isEmpty();
        } catch (ConnectionException e) {
            return false;
        }
    }

    //endregion

    //region Services sent by the sale

    /**
     * The sale sends a service to be replanned, or the services of a pack to be planned; each one
     * is reported through onServiceLoaded. A service sent alone that has a day is replanned from
     * its day's page; the others open on the planning panel.
     */
    public void loadScheduleAndServices(String serviceId, List<String> packServices) {
        List<String> ids = new ArrayList<>();
        if (serviceId != null && !serviceId.isEmpty())
            ids.add(serviceId);
        if (packServices != null)
            for (String id : packServices)
                if (!ids.contains(id))
                    ids.add(id);
        if (ids.isEmpty())
            return;
        isPack = packServices != null && !packServices.isEmpty();
        isReplanFromDocument = false;
        new Thread(() -> {
            for (String id : ids) {
                try {
                    UUID uuid = UUID.fromString(id);
                    ScheduleService service = shiftLocalService.getService(uuid);
                    if (service != null) {
                        isReplanFromDocument = !isPack && service.getStartDate() != null;
                        if (listener != null)
                            listener.onServiceLoaded(service);
                    } else if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        getShiftService().getService(uuid);
                    }
                } catch (Exception e) {
                    sendException(e);
                }
            }
        }).start();
    }

    /**
     * Queues the service to be planned and shows the day it is on (today when it has no date).
     */
    public void addServiceFromDocument(ScheduleService service) {
        synchronized (servicesToPlan) {
            for (ScheduleService queued : servicesToPlan)
                if (queued.serviceId != null && queued.serviceId.equals(service.serviceId))
                    return;
            servicesToPlan.add(service);
        }
        goToPage(service.getStartDate() != null ? service.getStartDate() : DateUtils.getCurrentDate());
    }

    /**
     * The next service waiting to be planned; null when none is.
     */
    public ScheduleService getCurrentSelectedService() {
        synchronized (servicesToPlan) {
            return servicesToPlan.peek();
        }
    }

    public boolean isReplanFromDocument() {
        return isReplanFromDocument;
    }

    public boolean isPack() {
        return isPack;
    }

    /**
     * Forgets the services waiting to be planned.
     */
    public void initializeServices() {
        synchronized (servicesToPlan) {
            servicesToPlan.clear();
        }
        isReplanFromDocument = false;
        isPack = false;
    }

    private void removeFromQueue(ScheduleService service) {
        synchronized (servicesToPlan) {
            servicesToPlan.removeIf(queued -> queued.serviceId != null && queued.serviceId.equals(service.serviceId));
        }
    }

    //endregion

    //region Changes

    /**
     * Saves a copy of the service, planned where the service now says, as a new service.
     */
    public void newService(ScheduleService service) {
        removeFromQueue(service);
        ScheduleService copy = new ScheduleService();
        copy.serviceId = UUID.randomUUID();
        copy.productSizeId = service.productSizeId;
        copy.productName = service.productName;
        copy.sizeName = service.sizeName;
        copy.duration = service.duration;
        copy.sellerId = getSellerId() > 0 ? getSellerId() : service.sellerId;
        copy.sellerName = service.sellerName;
        copy.customerId = service.customerId;
        copy.customerName = service.customerName;
        copy.customerColor = service.customerColor;
        copy.bonusSoldId = service.bonusSoldId;
        copy.setStartDate(service.getStartDate());
        copy.startTime = service.startTime;
        copy.endTime = service.endTime;
        copy.state = ServiceState.PENDING;
        copy.isNew = true;
        saveService(copy, true);
    }

    /**
     * A service the diary does not hold yet (booked by the sale and not saved) is saved as new,
     * where it is now planned, and comes back marked new; any other comes back as it is.
     */
    public ScheduleService generateNewServiceIfNeeded(ScheduleService service) {
        try {
            if (service.serviceId == null || shiftLocalService.getService(service.serviceId) == null) {
                if (service.serviceId == null)
                    service.serviceId = UUID.randomUUID();
                if (service.sellerId <= 0)
                    service.sellerId = getSellerId();
                if (service.state == 0)
                    service.state = ServiceState.PENDING;
                service.isNew = true;
                removeFromQueue(service);
                saveService(service, true);
            } else {
                service.isNew = false;
            }
        } catch (ConnectionException e) {
            sendException(e);
        }
        return service;
    }

    /**
     * Saves the new date and time of the service.
     */
    public void replanService(ScheduleService service) {
        removeFromQueue(service);
        saveService(service, false);
    }

    private void saveService(ScheduleService service, boolean isNew) {
        new Thread(() -> {
            try {
                shiftLocalService.saveService(service);
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    if (isNew)
                        getShiftService().saveService(service);
                    else
                        getShiftService().updateService(service);
                }
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void deleteService(ScheduleService service) {
        removeFromQueue(service);
        new Thread(() -> {
            try {
                shiftLocalService.deleteService(service);
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                    getShiftService().deleteService(service);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * A finished service cannot be deleted.
     */
    public boolean canDeleteService(int state) {
        return state != ServiceState.FINISHED;
    }

    public void changeServiceState(UUID serviceId, int state) {
        new Thread(() -> {
            try {
                ScheduleService service = shiftLocalService.getService(serviceId);
                if (service != null) {
                    shiftLocalService.updateServiceState(service, state);
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        getShiftService().updateService(service);
                }
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void changeServiceDuration(UUID serviceId, int duration) {
        new Thread(() -> {
            try {
                ScheduleService service = shiftLocalService.getService(serviceId);
                if (service != null) {
                    shiftLocalService.updateServiceDuration(service, duration);
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        getShiftService().updateService(service);
                }
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Keeps the comment on the service; onCommentUpdated follows.
     */
    public void addComment(ScheduleService service, String comment) {
        new Thread(() -> {
            try {
                shiftLocalService.addComment(service, comment == null ? "" : comment);
                if (listener != null)
                    listener.onCommentUpdated();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * The services of the past the cloud still holds as pending are closed by it.
     */
    public void updateExpiredServices() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            getShiftService().updateExpiredServices();
    }

    public List<CancellationReason> getCancellationReasons(int shopId) {
        try {
            return scheduleEditor.getCancellationReasons();
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }

    //endregion

    //region Layout

    /**
     * True when the service, starting at that time with its duration, overlaps another service
     * of the day shown (the service itself and cancelled ones aside).
     */
    public boolean hasSeveralServicesPerHour(ScheduleService service, Time startTime, UUID serviceId) {
        if (startTime == null)
            return false;
        long start = startTime.getTime();
        long end = start + service.duration * 60000L;
        synchronized (dayServices) {
            for (ScheduleService other : dayServices) {
                if (other.serviceId == null || other.serviceId.equals(serviceId) || other.startTime == null || other.state == ServiceState.CANCELLED)
                    continue;
                long otherStart = other.startTime.getTime();
                long otherEnd = other.endTime != null ? other.endTime.getTime() : otherStart + other.duration * 60000L;
                if (otherStart < end && start < otherEnd)
                    return true;
            }
        }
        return false;
    }

    /**
     * True when the position of the service is taken by one of the services placed before it in
     * the list that overlaps it and starts before rangeEnd; the positions taken are collected in
     * occupied.
     */
    public boolean numOcupat(ScheduleService service, List<ScheduleService> services, List<Integer> occupied, Time rangeEnd) {
        if (service.startTime == null || service.endTime == null)
            return occupied.contains(service.position);
        for (ScheduleService other : services) {
            if (other == service)
                break;
            if (other.startTime != null && other.endTime != null && other.startTime.before(rangeEnd)
                    && other.startTime.before(service.endTime) && service.startTime.before(other.endTime)
                    && !occupied.contains(other.position))
                occupied.add(other.position);
        }
        return occupied.contains(service.position);
    }

    //endregion

    //region Cloud events

    @Override
    public void onScheduleServicesLoaded(List<ScheduleService> services) {
        try {
            for (ScheduleService service : services)
                if (service.serviceId != null)
                    shiftLocalService.saveService(service);
            sendDay(currentDate);
        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void onScheduleServiceLoaded(ScheduleService service) {
        if (service != null)
            isReplanFromDocument = !isPack && service.getStartDate() != null;
        if (service != null && listener != null)
            listener.onServiceLoaded(service);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        sendException(new Exception(message));
    }

    //endregion

    private ShiftService getShiftService() {
        ShiftService service = new ShiftService(configuration.getLocalConfiguration());
        service.setOnScheduleServiceListener(this);
        return service;
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
