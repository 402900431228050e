package icg.android.database.models.schedule;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.cloud.central.events.OnScheduleServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The services (appointments) of the sale's customer for the sale screen: their pages, to be done
 * or cancelled, and the services the sale books, charges, changes or removes. The diary is read
 * from the local database (ShiftLocalService); every change is written there at once and, when the
 * cloud is on line, sent to it too (the other terminals get it by their synchronization). Results
 * come through OnServicesLoaderListener, on the loader's threads.
 */
public class ServicesLoader implements OnScheduleServiceListener {

    private final IConfiguration configuration;
    private final DaoSeller daoSeller;
    private final User user;
    private final ShiftLocalService shiftLocalService;
    private final DaoCustomer daoCustomer;
    private final GlobalAuditManager globalAuditManager;
    private OnServicesLoaderListener listener;

    /**
     * Day and time the next services start at (set by the diary, or by the sale when it books the
     * services of its lines); null when they are booked without a date, to be planned.
     */
    public Date targetStartDate;
    public Time targetStartTime;
    /**
     * When the services of the lines are booked one after the other, the time (milliseconds) the
     * last one ends, where the next one starts; 0 when not chaining.
     */
    public long servicesEndTime;
    private int targetSellerId;

    private int customerId;
    private final Map<Integer, List<ScheduleService>> pendingPages = new HashMap<>();
    private final Map<Integer, List<ScheduleService>> canceledPages = new HashMap<>();
    private int pendingCount;
    private int canceledCount;
    private long cacheVersion;

    @Inject
    public ServicesLoader(IConfiguration configuration, DaoSeller daoSeller, User user, ShiftLocalService shiftLocalService, DaoCustomer daoCustomer, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
        this.user = user;
        this.shiftLocalService = shiftLocalService;
        this.daoCustomer = daoCustomer;
        this.globalAuditManager = globalAuditManager;
    }

    public void setOnServicesLoaderListener(OnServicesLoaderListener listener) {
        this.listener = listener;
    }

    //region Customer and targets

    public void setCustomerId(int customerId) {
        if (this.customerId != customerId)
            clearCache();
        this.customerId = customerId;
    }

    public void clearCustomer() {
        customerId = 0;
        clearCache();
    }

    public synchronized void clearCache() {
        pendingPages.clear();
        canceledPages.clear();
        pendingCount = 0;
        canceledCount = 0;
        cacheVersion++;
    }

    public void clearPassingByCustomerServiceTime() {
        servicesEndTime = 0;
    }

    public void clearTargetDateTimeAndSeller() {
        targetStartDate = null;
        targetStartTime = null;
        targetSellerId = 0;
    }

    //endregion

    //region Pages

    /**
     * Loads the customer's summary and first page of services to be done.
     */
    public void getCustomerServices(int customerId, int recordsPerPage) {
        this.customerId = customerId;
        clearCache();
        new Thread(() -> {
            try {
                int pending = shiftLocalService.getCustomerServicesCount(customerId, false);
                int canceled = shiftLocalService.getCustomerServicesCount(customerId, true);
                synchronized (this) {
                    pendingCount = pending;
                    canceledCount = canceled;
                }
                if (listener != null)
                    listener.onServicesSummary(pending, canceled);
                sendPage(false, 0, recordsPerPage);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void getServicesPage(int pageIndex, int recordsPerPage) {
        new Thread(() -> {
            try {
                sendPage(false, pageIndex, recordsPerPage);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void getCanceledServicesPage(int pageIndex, int recordsPerPage) {
        new Thread(() -> {
            try {
                sendPage(true, pageIndex, recordsPerPage);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void sendPage(boolean canceled, int pageIndex, int recordsPerPage) throws Exception {
        Map<Integer, List<ScheduleService>> cache = canceled ? canceledPages : pendingPages;
        List<ScheduleService> page;
        int total;
        int loadedCustomerId;
        long version;
        synchronized (this) {
            page = cache.get(pageIndex);
            total = canceled ? canceledCount : pendingCount;
            loadedCustomerId = customerId;
            version = cacheVersion;
        }
        if (page == null) {
            page = shiftLocalService.getCustomerServicesPage(loadedCustomerId, canceled, pageIndex, recordsPerPage);
            if (total == 0)
                total = shiftLocalService.getCustomerServicesCount(loadedCustomerId, canceled);
            synchronized (this) {
                if (version == cacheVersion && loadedCustomerId == customerId) {
                    cache.put(pageIndex, page);
                    if (canceled)
                        canceledCount = total;
                    else
                        pendingCount = total;
                }
            }
        }
        int numberOfPages = recordsPerPage <= 0 ? 1 : (total + recordsPerPage - 1) / recordsPerPage;
        if (listener != null)
            listener.onServicesPageLoaded(new ArrayList<>(page), pageIndex, Math.max(numberOfPages, 1));
    }

    //endregion

    //region New services

    public void addServiceToCustomer(int customerId, DocumentLine documentLine, boolean activityHasExternalCall) {
        setCustomerId(customerId);
        addService(documentLine, 0, activityHasExternalCall);
    }

    /**
     * Books the service of a line with a duration, for the loader's customer. It starts at the
     * target day and time (after the previous one when chaining); with no target, a call from
     * outside the sale (activityHasExternalCall) books it for now, and otherwise it is left
     * without a date, to be planned. The line takes the service id.
     */
    public void addService(DocumentLine documentLine, int bonusSoldId, boolean activityHasExternalCall) {
        ScheduleService service = new ScheduleService();
        service.serviceId = documentLine.serviceId != null ? documentLine.serviceId : UUID.randomUUID();
        service.productSizeId = documentLine.productSizeId;
        service.productName = documentLine.getName();
        service.sizeName = documentLine.getSizeName();
        service.duration = documentLine.duration;
        service.bonusSoldId = bonusSoldId;
        int sellerId = documentLine.sellerId > 0 ? documentLine.sellerId : targetSellerId;
        fillNewService(service, customerId, sellerId, activityHasExternalCall);
        documentLine.serviceId = service.serviceId;
        documentLine.isNewService = true;
        saveNewService(service);
    }

    /**
     * The service of a modifier with a duration, booked for the customer at that day and time
     * (without a date when none came). It is returned at once and saved in the background.
     */
    public ScheduleService generateService(ModifierProduct product, int customerId, Date targetDate, Time targetTime) {
        ScheduleService service = new ScheduleService();
        service.serviceId = UUID.randomUUID();
        service.productSizeId = product.productSizeId;
        service.productName = product.name;
        service.sizeName = product.sizeName;
        service.duration = product.duration;
        targetStartDate = targetDate != null && targetDate.getTime() > 0 ? targetDate : null;
        targetStartTime = targetTime;
        fillNewService(service, customerId, targetSellerId, false);
        saveNewService(service);
        return service;
    }

    /**
     * A copy of the service without a date, for the user to plan it again.
     */
    public void cloneService(ScheduleService source) {
        ScheduleService copy = new ScheduleService();
        copy.serviceId = UUID.randomUUID();
        copy.productSizeId = source.productSizeId;
        copy.productName = source.productName;
        copy.sizeName = source.sizeName;
        copy.duration = source.duration;
        copy.sellerId = source.sellerId;
        copy.sellerName = source.sellerName;
        copy.customerId = source.customerId;
        copy.customerName = source.customerName;
        copy.customerColor = source.customerColor;
        copy.bonusSoldId = source.bonusSoldId;
        copy.state = ServiceState.PENDING;
        copy.isNew = true;
        copy.isACopyToReplan = true;
        saveNewService(copy);
    }

    private void fillNewService(ScheduleService service, int customerId, int sellerId, boolean activityHasExternalCall) {
        service.state = ServiceState.PENDING;
        service.isNew = true;
        service.customerId = customerId;
        service.customerName = customerId > 0 ? daoCustomer.getCustomerName(customerId) : "";
        service.sellerId = sellerId > 0 ? sellerId : user.getSellerId();
        service.sellerName = daoSeller.getSellerName(service.sellerId, "");

        if (targetStartDate != null) {
            service.setStartDate(DateUtils.getDateWithoutTime(targetStartDate));
            if (servicesEndTime > 0)
                service.startTime = new Time(servicesEndTime);
            else
                service.startTime = targetStartTime != null ? targetStartTime : new Time(DateUtils.getCurrentTime().getTime());
        } else if (activityHasExternalCall) {
            service.setStartDate(DateUtils.getCurrentDate());
            service.startTime = new Time(DateUtils.getCurrentTime().getTime());
        }

        if (service.startTime != null) {
            service.endTime = new Time(service.startTime.getTime() + service.duration * 60000L);
            // Chained services go one after the other, with the same seller.
            if (servicesEndTime > 0) {
                servicesEndTime = service.endTime.getTime();
                targetSellerId = service.sellerId;
            }
        }
    }

    private void saveNewService(ScheduleService service) {
        new Thread(() -> {
            try {
                shiftLocalService.saveService(service);
                clearCache();
                if (listener != null)
                    listener.onServiceSaved(service);
                if (isOnLine())
                    getShiftService().saveService(service);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    //endregion

    //region Changes

    /**
     * isPostProcess: the cloud is on line and takes the change too; onServiceStateUpdated comes
     * when it is done.
     */
    public void changeServiceState(ScheduleService service, int targetState, boolean isPostProcess) {
        new Thread(() -> {
            try {
                shiftLocalService.updateServiceState(service, targetState);
                clearCache();
                if (isPostProcess)
                    getShiftService().updateService(service);
                else if (listener != null)
                    listener.onServiceStateUpdated();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void deleteService(ScheduleService service) {
        new Thread(() -> {
            try {
                shiftLocalService.deleteService(service);
                clearCache();
                if (isOnLine())
                    getShiftService().deleteService(service);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * The service is charged in the sale of the line.
     */
    public void updateServiceDocument(ScheduleService service, DocumentLine line) {
        new Thread(() -> {
            try {
                chargeService(service, line);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void updateServiceDocument(UUID serviceId, DocumentLine line) {
        new Thread(() -> {
            try {
                ScheduleService service = shiftLocalService.getService(serviceId);
                if (service == null) {
                    service = new ScheduleService();
                    service.serviceId = serviceId;
                }
                chargeService(service, line);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void chargeService(ScheduleService service, DocumentLine line) throws Exception {
        service.saleId = line.getDocumentId();
        service.isCharged = true;
        shiftLocalService.updateServiceSale(service.serviceId, service.saleId);
        clearCache();
        if (isOnLine())
            getShiftService().updateServiceDocument(service);
        else if (listener != null)
            listener.onServiceDocumentUpdated(service);
    }

    /**
     * The services of the deleted lines (and of their modifiers) are no longer charged.
     */
    public void updateServicesWithDeletedLines(List<DocumentLine> lines) {
        List<DocumentLine> linesToSend = new ArrayList<>(lines);
        new Thread(() -> {
            try {
                for (DocumentLine line : linesToSend) {
                    if (line.serviceId != null)
                        shiftLocalService.updateServiceSale(line.serviceId, null);
                    for (DocumentLine modifier : line.getModifiers())
                        if (modifier.serviceId != null)
                            shiftLocalService.updateServiceSale(modifier.serviceId, null);
                }
                clearCache();
                if (isOnLine())
                    getShiftService().updateServicesWithDeletedLines(linesToSend);
                else if (listener != null)
                    listener.onServicesUpdatedBecauseDeletedLines();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    //endregion

    //region Cloud events

    @Override
    public void onServiceStateUpdated() {
        if (listener != null)
            listener.onServiceStateUpdated();
    }

    @Override
    public void onServiceDocumentUpdated(ScheduleService service) {
        if (listener != null)
            listener.onServiceDocumentUpdated(service);
    }

    @Override
    public void onServicesUpdatedBecauseDeletedLines() {
        if (listener != null)
            listener.onServicesUpdatedBecauseDeletedLines();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        globalAuditManager.audit("SERVICES - CLOUD ERROR", method + ": " + message);
        sendException(new Exception(message));
    }

    //endregion

    private boolean isOnLine() {
        return ConnectionStatus.INSTANCE.isCloudServerOnLine();
    }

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
