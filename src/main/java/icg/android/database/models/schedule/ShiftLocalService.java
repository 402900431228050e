package icg.android.database.models.schedule;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.service.DaoService;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The appointment diary kept in the local database: the services the hairdresser synchronization
 * brings from the cloud, and the ones this terminal books, changes or removes (written here at
 * once, so the screens show them before the next synchronization). Every change is audited. The
 * calls are synchronous: run them off the UI thread.
 */
public class ShiftLocalService {

    private final DaoService daoService;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public ShiftLocalService(DaoService daoService, IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.daoService = daoService;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * The services of the seven days from firstDay.
     */
    public List<ScheduleService> getWeekServices(Date firstDay) throws ConnectionException {
        Date first = DateUtils.getDateWithoutTime(firstDay);
        return daoService.getServicesBetween(first, DateUtils.addDays(first, 6));
    }

    /**
     * The services of the seller on the day.
     */
    public List<ScheduleService> getSellerDayServices(Date date, int sellerId) throws ConnectionException {
        Date day = DateUtils.getDateWithoutTime(date);
        List<ScheduleService> services = new ArrayList<>();
        for (ScheduleService service : daoService.getServicesBetween(day, day))
            if (service.sellerId == sellerId)
                services.add(service);
        return services;
    }

    /**
     * A page (from 0) of the customer's services to be done, or of the cancelled ones.
     */
    public List<ScheduleService> getCustomerServicesPage(int customerId, boolean cancelled, int pageIndex, int recordsPerPage) throws ConnectionException {
        return daoService.getCustomerServices(customerId, cancelled, pageIndex * recordsPerPage, recordsPerPage);
    }

    public int getCustomerServicesCount(int customerId, boolean cancelled) throws ConnectionException {
        return daoService.getCustomerServicesCount(customerId, cancelled);
    }

    /**
     * Null when the diary does not hold it.
     */
    public ScheduleService getService(UUID serviceId) throws ConnectionException {
        return daoService.getService(serviceId);
    }

    /**
     * How many services each seller has on the day.
     */
    public List<DocumentCount> getServicesCountBySeller(Date date) throws ConnectionException {
        return daoService.getServicesCountBySeller(DateUtils.getDateWithoutTime(date));
    }

    public void saveService(ScheduleService service) throws ConnectionException {
        daoService.saveService(service);
        audit("SERVICE SAVED", service);
    }

    public void updateServiceState(ScheduleService service, int state) throws ConnectionException {
        daoService.updateServiceState(service.serviceId, state);
        service.state = state;
        audit("SERVICE " + ServiceState.getStateDescripton(state).toUpperCase(), service);
    }

    public void updateServiceDuration(ScheduleService service, int duration) throws ConnectionException {
        service.duration = duration;
        if (service.startTime != null)
            service.endTime = new Time(service.startTime.getTime() + duration * 60000L);
        daoService.updateServiceDuration(service.serviceId, duration, service.endTime);
        audit("SERVICE DURATION " + duration, service);
    }

    /**
     * Keeps a comment on the service (the reason it was cancelled, for instance).
     */
    public void addComment(ScheduleService service, String comment) throws ConnectionException {
        daoService.updateServiceComment(service.serviceId, comment);
        audit("SERVICE COMMENT " + comment, service);
    }

    /**
     * Marks the service as charged in that sale; a null sale takes the charge back.
     */
    public void updateServiceSale(UUID serviceId, UUID saleId) throws ConnectionException {
        daoService.updateServiceSale(serviceId, saleId);
        globalAuditManager.audit(saleId == null ? "SERVICE CHARGE REMOVED" : "SERVICE CHARGED", "Service " + serviceId, saleId, "");
    }

    public void deleteService(ScheduleService service) throws ConnectionException {
        daoService.deleteService(service.serviceId);
        audit("SERVICE DELETED", service);
    }

    private void audit(String action, ScheduleService service) {
        String product = service.productName == null ? "" : service.productName;
        String date = service.getStartDate() == null ? "" : " " + DateUtils.getDateAsString(service.getStartDate(), "dd/MM/yyyy")
                + (service.startTime == null ? "" : " " + service.startTime);
        int shopId = configuration.getShop() == null ? 0 : configuration.getShop().shopId;
        globalAuditManager.audit(action, product + date + " (shop " + shopId + ", service " + service.serviceId + ")");
    }
}
