/*
 * Runs shift, shift-exception, seller-schedule, employee-planning, schedule-service,
 * product-history and service-sync requests of the central cloud through a ShiftRemote. Most
 * methods start a new thread, make the remote call there and report the result or error to one of
 * seven listeners, so those callbacks fire on the worker thread. The employee-planning and
 * absence-reason methods instead run on the caller's thread, return their value directly and wrap
 * any exception in ServiceException. The batch save methods first delete the canceled items, then
 * send only new or modified active items, copying server-given ids into new ones, and fire one
 * callback at the end.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnHistoryServiceListener;
import icg.android.database.services.cloud.central.events.OnPosListListener;
import icg.android.database.services.cloud.central.events.OnScheduleServiceListener;
import icg.android.database.services.cloud.central.events.OnSellerScheduleServiceListener;
import icg.android.database.services.cloud.central.events.OnSellersServiceListener;
import icg.android.database.services.cloud.central.events.OnShiftServiceListener;
import icg.android.database.services.cloud.central.events.OnSyncServicesListener;
import icg.android.database.services.cloud.other.ServiceException;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.schedule.AbsenceReason;
import icg.tpv.entities.schedule.AbsenceReasonList;
import icg.tpv.entities.schedule.EmployeePlanningFilter;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ScheduleServiceSyncInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.SellerScheduleExceptionList;
import icg.tpv.entities.schedule.ServicesFilter;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.schedule.ShiftFilter;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.webservice.central.client.facades.ShiftRemote;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShiftService extends CentralService {
    /**
     * Remote facade created once in the constructor and used by every worker thread this service
     * starts.
     */
    private final ShiftRemote shiftRemote;
    /**
     * Each listener starts as an empty anonymous implementation, and the setters replace a null
     * argument with another one, so worker code never needs a null check.
     */
    private OnShiftServiceListener shiftListener = new OnShiftServiceListener() {
    };
    private OnSellerScheduleServiceListener sellerListener = new OnSellerScheduleServiceListener() {
    };
    private OnScheduleServiceListener servicesListener = new OnScheduleServiceListener() {
    };
    private OnHistoryServiceListener historyListener = new OnHistoryServiceListener() {
    };
    private OnSellersServiceListener sellersServiceListener = new OnSellersServiceListener() {
    };
    private OnSyncServicesListener syncServicesListener = new OnSyncServicesListener() {
    };
    private OnPosListListener shiftPosListener = new OnPosListListener() {
    };

    public ShiftService(ICloudAccessParams accessParams) {
        super(accessParams);
        // uri comes from CentralService; the local configuration id is sent as a string, so a null
        // id throws here.
        shiftRemote = new ShiftRemote(uri, accessParams.getLocalConfigurationId().toString());
    }

    public void setOnShiftServiceListener(OnShiftServiceListener listener) {
        this.shiftListener = Objects.requireNonNullElse(listener, new OnShiftServiceListener() {
        });
    }

    public void setOnSellerScheduleServiceListener(OnSellerScheduleServiceListener listener) {
        this.sellerListener = Objects.requireNonNullElse(listener, new OnSellerScheduleServiceListener() {
        });
    }

    public void setOnScheduleServiceListener(OnScheduleServiceListener listener) {
        this.servicesListener = Objects.requireNonNullElse(listener, new OnScheduleServiceListener() {
        });
    }

    public void setOnHistoryServiceListener(OnHistoryServiceListener listener) {
        this.historyListener = Objects.requireNonNullElse(listener, new OnHistoryServiceListener() {
        });
    }

    public void setOnSellersServiceListener(OnSellersServiceListener listener) {
        this.sellersServiceListener = Objects.requireNonNullElse(listener, new OnSellersServiceListener() {
        });
    }

    public void setOnSyncServiceListener(OnSyncServicesListener listener) {
        this.syncServicesListener = Objects.requireNonNullElse(listener, new OnSyncServicesListener() {
        });
    }

    public void setOnShiftPosListener(OnPosListListener listener) {
        this.shiftPosListener = Objects.requireNonNullElse(listener, new OnPosListListener() {
        });
    }

    /* ############################################ 1. Shifts. ####################################################### */

    /**
     * Load the shifts list.
     *
     * @param filter shift filters.
     */
    public void loadShifts(final ShiftFilter filter) {
        new Thread(() -> {
            try {
                // A null result from loadShifts throws on getList and is routed to
                // handleCommonException, so the listener gets an error rather than a null list.
                List<ScheduleShift> list = shiftRemote.loadShifts(filter).getList();
                shiftListener.onShiftsLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, shiftListener);
            }
        }).start();
    }

    /**
     * Save the active shifts and delete the canceled.
     *
     * @param activeList   active shifts to save in the cloud.
     * @param canceledList canceled shifts to delete in the cloud.
     */
    public void saveShifts(final List<ScheduleShift> activeList, final List<ScheduleShift> canceledList) {

        new Thread(() -> {
            try {
                // Deletions run first, one remote call per item; if any call throws, the calls
                // already made stay done, the rest are skipped, and onShiftsSaved never fires.
                for (ScheduleShift it : canceledList) {
                    shiftRemote.deleteShift(it.shiftId);
                }

                for (ScheduleShift it : activeList) {
                    // Unchanged shifts are not sent; e.g. with active shifts A (new), B (modified)
                    // and C (neither), only A and B cost a remote call.
                    if (it.isNew() || it.isModified()) {
                        final int simpleId = shiftRemote.setShift(it);

                        if (it.isNew()) {
                            // Only a new shift takes the id returned by setShift; a modified one
                            // keeps the id it already had.
                            it.shiftId = simpleId;
                        }
                    }
                }

                // Fires once, only after every deletion and save has returned, and carries no
                // data; the caller reads new ids from its own list objects.
                shiftListener.onShiftsSaved();

            } catch (Exception e) {
                handleCommonException(e, shiftListener);
            }
        }).start();
    }

    /**
     * Load the shift exceptions.
     *
     * @param filters shift exceptions filters.
     */
    public void loadShiftExceptions(final ShiftFilter filters) {
        new Thread(() -> {
            try {
                List<ShiftException> list = shiftRemote.loadShiftExceptions(filters).getList();
                shiftListener.onShiftExceptionsLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, shiftListener);
            }
        }).start();
    }

    /**
     * Save the active shift exceptions and delete the canceled.
     *
     * @param activeList   active shift exceptions to save in the cloud.
     * @param canceledList canceled shift exceptions to delete in the cloud.
     */
    public void saveShiftExceptions(final List<ShiftException> activeList, final List<ShiftException> canceledList) {

        new Thread(() -> {
            try {
                // Same order and rules as saveShifts: canceled exceptions are deleted first, then
                // only new or modified ones are sent, and new ones take the returned id.
                for (ShiftException it : canceledList) {
                    shiftRemote.deleteShiftException(it.shiftExceptionId);
                }

                for (ShiftException it : activeList) {
                    if (it.isNew() || it.isModified()) {
                        final int simpleId = shiftRemote.setShiftException(it);

                        if (it.isNew()) {
                            it.shiftExceptionId = simpleId;
                        }
                    }
                }

                shiftListener.onShiftExceptionsSaved();
            } catch (Exception e) {
                handleCommonException(e, shiftListener);
            }
        }).start();
    }

    /**
     * Get the employee planning.
     *
     * @param filter shift filters.
     * @return the planning.
     * @throws ServiceException if the request fails.
     */
    public List<SellerScheduleException> loadEmployeePlanning(final EmployeePlanningFilter filter) throws ServiceException {
        // Unlike the thread-based methods, this blocks the calling thread until the remote call
        // returns.
        try {
            SellerScheduleExceptionList planning = shiftRemote.loadEmployeePlanning(filter);
            // A null answer becomes an empty ArrayList, so a successful call never returns null.
            return planning != null ? planning.getList() : new ArrayList<>();

        } catch (Exception e) {
            // Any failure, checked or unchecked, is rethrown as a ServiceException built from the
            // original exception.
            throw new ServiceException(e);
        }
    }

    /**
     * Save the added employee planning and delete the removed one.
     *
     * @param addedList   added employee planning to save in the cloud.
     * @param deletedList deleted employee planning to remove in the cloud.
     * @return Identifier list.
     * @throws ServiceException if the request fails.
     */
    public IdentifierList saveEmployeePlanning(List<SellerScheduleException> addedList, List<SellerScheduleException> deletedList) throws ServiceException {
        try {
            // Both lists are wrapped so that additions and deletions go to the server in a single
            // request; the server's IdentifierList is returned unchanged.
            SellerScheduleExceptionList scheduleAddedList = new SellerScheduleExceptionList(addedList);
            SellerScheduleExceptionList scheduleDeletedList = new SellerScheduleExceptionList(deletedList);

            return shiftRemote.saveEmployeePlanning(scheduleAddedList, scheduleDeletedList);

        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Delete an employee planning.
     *
     * @param filter employee planning filter.
     * @throws ServiceException if the request fails.
     */
    public void deleteEmployeePlanning(final EmployeePlanningFilter filter) throws ServiceException {
        try {
            shiftRemote.deleteEmployeePlanning(filter);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Get the absence reasons list.
     *
     * @return list of {@link icg.tpv.entities.schedule.AbsenceReason}.
     * @throws ServiceException if the request fails.
     */
    public List<AbsenceReason> loadAbsenceReasons() throws ServiceException {
        try {
            AbsenceReasonList reasons = shiftRemote.loadAbsenceReasons();
            // Same rule as loadEmployeePlanning: a null answer is turned into an empty list.
            return reasons != null ? reasons.getList() : new ArrayList<>();

        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /* ############################################ 2. Seller schedule. ############################################## */

    public void loadSellerSchedule() {
        new Thread(() -> {
            try {
                // Takes no filter; whatever the remote returns for the seller schedule is passed
                // to onSellerScheduleLoaded.
                List<SellerSchedule> list = shiftRemote.loadSellerSchedule().getList();
                sellerListener.onSellerScheduleLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, sellerListener);
            }
        }).start();
    }

    /**
     * Save the active seller schedule and delete the canceled.
     *
     * @param activeList   active seller schedule to save in the cloud.
     * @param canceledList canceled seller schedule to delete in the cloud.
     */
    public void saveSellerSchedule(final List<SellerSchedule> activeList, final List<SellerSchedule> canceledList) {

        new Thread(() -> {
            try {
                // Same delete-then-save sequence as saveShifts; a failure part way leaves earlier
                // calls applied and skips onSellerScheduleSaved.
                for (SellerSchedule it : canceledList) {
                    shiftRemote.deleteSellerSchedule(it.sellerScheduleId);
                }

                for (SellerSchedule it : activeList) {
                    if (it.isNew() || it.isModified()) {
                        final int simpleId = shiftRemote.setSellerSchedule(it);

                        if (it.isNew()) {
                            it.sellerScheduleId = simpleId;
                        }
                    }
                }
                sellerListener.onSellerScheduleSaved();
            } catch (Exception e) {
                handleCommonException(e, sellerListener);
            }
        }).start();
    }

    /* ############################################ 3. Seller schedule exception. ######################################## */

    public void loadSellerScheduleExceptions() {
        new Thread(() -> {
            try {
                List<SellerScheduleException> list = shiftRemote.loadSellerScheduleExceptions().getList();
                sellerListener.onSellerScheduleExceptionLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, sellerListener);
            }
        }).start();
    }

    /**
     * Save the active seller schedule exception and delete the canceled.
     *
     * @param activeList   active seller schedule exception to save in the cloud.
     * @param canceledList canceled seller schedule exception to delete in the cloud.
     */
    public void saveSellerScheduleExceptions(final List<SellerScheduleException> activeList, final List<SellerScheduleException> canceledList) {

        new Thread(() -> {
            try {
                for (SellerScheduleException it : canceledList) {
                    // Seller schedule exceptions are keyed by shiftExceptionId, used here for the
                    // delete and below to store the id of a new item.
                    shiftRemote.deleteSellerScheduleException(it.shiftExceptionId);
                }

                for (SellerScheduleException it : activeList) {
                    if (it.isNew() || it.isModified()) {
                        final int simpleId = shiftRemote.setSellerScheduleException(it);

                        if (it.isNew()) {
                            it.shiftExceptionId = simpleId;
                        }
                    }
                }
                sellerListener.onSellerScheduleExceptionSaved();
            } catch (Exception e) {
                handleCommonException(e, sellerListener);
            }
        }).start();
    }

    /* ############################################ 4. Schedule service. ############################################### */

    /**
     * Load the schedule services.
     *
     * @param filter service filters.
     */
    public void loadScheduleServices(final ScheduleServiceFilter filter) {
        new Thread(() -> {
            try {
                List<ScheduleService> list = shiftRemote.loadScheduleServices(filter).getList();
                servicesListener.onScheduleServicesLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Load the service list.
     *
     * @param filter service filters.
     */
    public void loadServiceList(final ScheduleServiceFilter filter) {
        new Thread(() -> {
            try {
                List<ScheduleService> list = shiftRemote.loadServiceList(filter).getList();
                // loadScheduleServices, loadServiceList and loadServices all report through
                // onScheduleServicesLoaded, so the listener cannot tell which of the three
                // produced a list.
                servicesListener.onScheduleServicesLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Load the services.
     *
     * @param filter service filters.
     */
    public void loadServices(final ScheduleServiceFilter filter) {
        new Thread(() -> {
            try {
                List<ScheduleService> list = shiftRemote.loadServices(filter).getList();
                servicesListener.onScheduleServicesLoaded(list);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Get a scheduled service by service identifier.
     *
     * @param serviceId the service identifier.
     */
    public void getService(final UUID serviceId) {
        new Thread(() -> {
            try {
                // The filter is built on the worker thread with only serviceId set; every other
                // field keeps its default.
                ScheduleServiceFilter filter = new ScheduleServiceFilter();
                filter.serviceId = serviceId;

                ScheduleService service = shiftRemote.getService(filter);
                servicesListener.onScheduleServiceLoaded(service);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Update service state.
     *
     * @param service the service to update in the cloud.
     */
    public void updateService(final ScheduleService service) {
        new Thread(() -> {
            try {
                shiftRemote.updateService(service);
                // onServiceStateUpdated carries no data, so the caller keeps its own reference to
                // the updated service.
                servicesListener.onServiceStateUpdated();
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Saves a new or changed service (the cloud keeps one row per service id).
     *
     * @param service the service to save in the cloud.
     */
    public void saveService(final ScheduleService service) {
        new Thread(() -> {
            try {
                // Uses the same remote updateService as the updateService method above; the two
                // methods differ only in the callback, which here is onServiceSaved with the
                // service.
                shiftRemote.updateService(service);
                servicesListener.onServiceSaved(service);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Update service document.
     *
     * @param service the service to update in the cloud.
     */
    public void updateServiceDocument(final ScheduleService service) {
        new Thread(() -> {
            try {
                shiftRemote.updateServiceDocument(service);
                servicesListener.onServiceDocumentUpdated(service);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Delete a service.
     *
     * @param service the service to delete in the cloud.
     */
    public void deleteService(final ScheduleService service) {
        new Thread(() -> {
            try {
                // No callback on success; only a failure reaches servicesListener.
                shiftRemote.deleteService(service);
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    /**
     * Load a page of the product history.
     *
     * @param productId the product identifier.
     */
    public void loadHistoryProducts(int productId, int page, int recordsForPage) {
        new Thread(() -> {
            try {

                // Only the list is reported; page and recordsForPage go to the remote call as
                // given and no paging totals come back to the listener.
                historyListener.onHistoryProductsLoaded(shiftRemote.loadHistoryProducts(productId, page, recordsForPage).getList());

            } catch (Exception e) {
                handleCommonException(e, historyListener);
            }
        }).start();
    }

    /**
     * Get the last seller of a service; on failure an empty seller with id -1 is reported.
     */
    public void loadLastSellerFromService(int tableId, int companyId) {
        new Thread(() -> {
            try {
                Seller seller = shiftRemote.loadLastSellerFromService(tableId, companyId);
                sellersServiceListener.onSellerLoaded(seller);

            } catch (Exception e) {
                // The fallback is built for any exception, so the listener always gets a Seller
                // and must check for sellerId -1 to detect failure; handleCommonException is not
                // used here.
                Seller seller = new Seller();
                seller.sellerId = -1;
                seller.setName("");
                sellersServiceListener.onSellerLoaded(seller);
            }
        }).start();
    }

    public void updateServicesWithDeletedLines(List<DocumentLine> linesToSend) {
        new Thread(() -> {
            try {
                shiftRemote.updateServicesWithDeletedLines(linesToSend);
                // The listener is told only that the update ran; the lines sent are not passed
                // back.
                servicesListener.onServicesUpdatedBecauseDeletedLines();
            } catch (Exception e) {
                handleCommonException(e, servicesListener);
            }
        }).start();
    }

    public void updateExpiredServices() {
        new Thread(() -> {
            try {
                ServicesFilter servicesFilter = new ServicesFilter();
                // Today's date from DateUtils is the only filter value sent to the server.
                servicesFilter.setDate(DateUtils.getCurrentDate());
                // No callback either way: any exception is swallowed, so the caller learns nothing
                // of success or failure.
                shiftRemote.updateExpiredServices(servicesFilter);
            } catch (Exception ignored) {
            }
        }).start();
    }


    /* ############################################ 5. Sync schedule service. ############################################### */


    /**
     * Synchronize services with the cloud.
     *
     * @param lastTo last synchronization anchor.
     */
    public void synchronizeServices(final long lastTo) {
        new Thread(() -> {
            try {
                // lastTo is the anchor the caller holds from its previous synchronization; the
                // server answers with changed, deleted and next lists plus a new anchor.
                ScheduleServiceSyncInfo sync = shiftRemote.synchronizeServices(lastTo);

                // Both the old anchor and sync.newAnchor reach the listener, which can keep
                // newAnchor for the next call; a null sync answer throws here and goes to
                // handleCommonException.
                syncServicesListener.onServicesSynchronized(sync.getList(), sync.getDeleteList(), sync.getNextList(), lastTo, sync.newAnchor);
            } catch (Exception e) {
                handleCommonException(e, syncServicesListener);
            }
        }).start();
    }

    public void sendCloudServiceEmailWithInsert(String cloudEmail, ScheduleService service, int companyId) {
        new Thread(() -> {
            try {
                // Runs without any callback: errors are swallowed and success is not reported.
                shiftRemote.sendCloudServiceEmailWithInsert(cloudEmail, service, companyId);
            } catch (Exception ignored) {
            }
        }).start();
    }

    public void getValidPosListForShift() {
        new Thread(() -> {
            try {
                // The remote result goes to onPosListLoaded as received, with no null check.
                shiftPosListener.onPosListLoaded(shiftRemote.getValidPosListForShift());
            } catch (Exception e) {
                handleCommonException(e, shiftPosListener);
            }
        }).start();
    }
}
