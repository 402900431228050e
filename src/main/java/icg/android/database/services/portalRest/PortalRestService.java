/*
 * Wraps remote calls to a portal service for online orders, sales on hold, channels and bookings.
 * Each method builds a fresh PortalRestRemote proxy from the access params and either returns the
 * result directly or, in the thread-based variants, hands it to an optional listener. Failures go
 * to handleCommonException with the current listener, after which the method returns null, false,
 * an empty object or nothing. Booking calls go to a separate endpoint named by BOOKING_WS and use
 * a session token shared statically by all instances, opened lazily from the login data that
 * initializeBookingWsData must set first. When the server reports the session expired, most
 * booking methods drop the token and call themselves again, which opens a new session.
 */
package icg.android.database.services.portalRest;

import icg.android.database.services.cloud.central.CentralService;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleFilter;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LightScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.bookingPortalRestWS.params.BookingCalendarConfigParams;
import icg.tpv.entities.bookingPortalRestWS.reservation.FilteredReservationsOccupationParams;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OmnichannelOrderToDeliverFilter;
import icg.tpv.entities.document.OnlineOrdersInfo;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.document.OrderToDeliverFilter;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.webservice.central.client.facades.PortalRestRemote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PortalRestService extends CentralService{
	
    /**
     * Webservice name used instead of params.getWebserviceName() for every booking and session
     * call, so those requests go to a different root URI on the same host, port and SSL setting.
     */
    private static final String BOOKING_WS = "PortalRestBookingWS";

    /**
     * Pairs a reservation list with an error text so callers can tell a failure from an empty
     * result: on success result holds the server list and messageError is empty; on failure result
     * is null and messageError holds the exception message.
     */
    public static class ResultFilteredReservationsOccupation{
        public List<Reservation> result;
        public String messageError;
        //usamos el constructor para inicializar los valores
        public ResultFilteredReservationsOccupation(List<Reservation> ret, String myMessageError){
            result = ret;
            messageError = myMessageError;
        }
    }

    /**
     * Login data for opening booking sessions, static and so shared by every instance; filled only
     * by initializeBookingWsData, and until then the ints are 0 and the strings null when
     * portalRestSessionIn sends them.
     */
    private static int companyId;
    private static int cloudLicenseShopId;
    private static String languageIso;
    /**
     * Booking session token cached across all instances and reused by the booking calls; null
     * means no session is cached, and it is set back to null when the server reports it expired so
     * the next call opens a new one.
     */
    private static String sessionToken;

    private static String sessionPassword;
    private static String sessionUser;

	/**
	 * Receives the results of the thread-based calls and is passed to handleCommonException on
	 * every failure; callbacks are skipped while it is null, and those from the thread-based
	 * methods run on the worker thread, not on the caller's.
	 */
	private OnPortalRestServiceListener listener = null;

	public PortalRestService(ICloudAccessParams params) {
		super(params);
	}
	
	//llamadas síncronas
	public Document getOrder(String orderId){
        try {
            // A new proxy is built on every call from the current access params, so a change of
            // IP, port or webservice name takes effect on the next request; on failure the method
            // returns null.
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return proxy.pickupPortalRestOrder(orderId);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
        return null;
    }
	
    /**
     * Same flow as getOrder but asks the server for the order to pay; null on failure.
     */
    public Document getOrderToPay(String orderId){
        try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return proxy.pickupPortalRestOrderToPay(orderId);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
        return null;
    }

    public Document getSaleOnHoldToPrint(String saleId) {
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return proxy.getSaleOnHoldToPrint(saleId);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
		return null;
	}
	
    /**
     * Success is not reported back to the caller; a failure only reaches handleCommonException
     * with the listener.
     */
    public void markProcessedOrder(String orderId) {
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

			proxy.markProcessedOrder(orderId);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
	}

	public void markPrintedSaleOnHold(String saleId) {
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            proxy.markPrintedSaleOnHold(saleId);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
	}

    /**
     * Returns the server's code string, or null after a failure has been handled.
     */
    public String getLastControlCode(String orderId, int controlType) {
        try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return proxy.getLastControlCode(orderId, controlType);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
        return null;
    }

    /**
     * The error text is sent as given; as with markProcessedOrder, nothing signals success.
     */
    public void addErrorToOrder(String orderId, String errorMessage) {
        try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            proxy.addErrorToOrder(orderId, errorMessage);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
        }
    }

	
	//llamadas asíncronas
	public void getOrdersToDeliver(final OrderToDeliverFilter filter){
        // Each call starts its own thread and returns at once, so the list arrives through
        // onOrdersToDeliverLoaded; several calls can overlap and their callbacks may arrive in any
        // order.
        new Thread(() -> {
            try {
                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                List<OrderToDeliver> result = proxy.getOrdersToDeliver(filter);
                if (listener != null) {
                    listener.onOrdersToDeliverLoaded(result);
                }
            } catch(Exception ex){
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Same threading as getOrdersToDeliver, delivering through onOmnichannelOrdersToDeliverLoaded.
     */
    public void getOmnichannelOrdersToDeliver(final OmnichannelOrderToDeliverFilter filter){
        new Thread(() -> {
            try {
                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                List<OmnichannelOrderToDeliver> result = proxy.getOmnichannelOrdersToDeliver(filter);
                if(listener != null)
                    listener.onOmnichannelOrdersToDeliverLoaded(result);

            }catch(Exception ex){
                handleCommonException(ex, listener);
            }
        }).start();
	}
	
	public void getOrderInfo(final long orderId){
        new Thread(() -> {
            try {
                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                OrderInfo result = proxy.getOrderInfo(orderId);
                if (listener != null) {
                    listener.onOrderInfoLoaded(result);
                }
            } catch(Exception ex){
                handleCommonException(ex, listener);
            }
        }).start();
    }
	
	/**
	 * The parameter companyId shadows the static booking companyId field, so the value passed here
	 * is what the server receives and the static field is left untouched.
	 */
	public void getChannelsInfo(final int companyId){
        new Thread(() -> {
            try {
                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                List<ChannelInfo> result = proxy.getChannelsInfo(companyId);
                if (listener != null) {
                    listener.onChannelsInfoLoaded(result);
                }
            } catch(Exception ex){
                handleCommonException(ex, listener);
            }
        }).start();
    }
	
	public void setOrderState(final int orderId, final String orderLogInfo, final int changedState, 
			final int documentId, final int subChannelId, final int shopId, final String stateMessage, final UUID unifiedOrderId){
        new Thread(() -> {
            try {
                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                proxy.setOrderState(orderId, orderLogInfo, changedState, documentId, subChannelId, shopId, stateMessage, unifiedOrderId);
                if (listener != null) {
                    // The callback echoes the requested state and unified order id rather than
                    // anything from the server, and fires only when setOrderState returned without
                    // throwing.
                    listener.onOrderToDeliverStateChanged(changedState, unifiedOrderId);
                }
            } catch(Exception ex){
                handleCommonException(ex, listener);
            }
        }).start();
    }
	
	/**
	 * There is no success callback for this call; only failures reach the listener through
	 * handleCommonException.
	 */
	public void setChannelOffLine(final int subChannelId, final int channelId, final boolean offLine){
        new Thread(() -> {
            try {
                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                proxy.setChannelOffLine(subChannelId, channelId, offLine);

            } catch(Exception ex){
                handleCommonException(ex, listener);
            }
        }).start();
    }
	
	/**
	 * Returns true once the proxy call returns without throwing, false after any exception has
	 * been handled.
	 */
	public boolean updateDocumentHeader(DocumentHeader documentHeader){
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

			proxy.updateDocumentHeader(documentHeader);

			return true;
		} catch(Exception ex){
            handleCommonException(ex, listener);
        }
		return false;
	}
	
	/**
	 * Same true/false contract as updateDocumentHeader, sending the whole document instead of its
	 * header.
	 */
	public boolean updateDocumentData(Document document){
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

			proxy.updateDocumentData(document);
			
			return true;
		} catch(Exception ex){
            handleCommonException(ex, listener);
        }
		return false;
	}
	
	//configuración del listener
	public void setOnPortalRestServiceListener(OnPortalRestServiceListener listener){
		// Replaces any previous listener; worker threads read the field only when they finish, so
		// they deliver to whichever listener is set at that moment.
		this.listener = listener;
	}

	public OnlineOrdersInfo getOnlineOrdersInfo(final int subChannelId, final int shopId, final long lastUpdated) {
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return proxy.getOnlineOrdersInfo(subChannelId, shopId, lastUpdated);

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
            // Returns an empty OnlineOrdersInfo instead of null on failure, so callers can read it
            // without a null check.
            return new OnlineOrdersInfo();
        }
	}
	
	/**
	 * The parameter params shadows the access-params field, so connection details are read through
	 * this.params while params here is the booking request.
	 */
	public Map<String, List<LicenseScheduleTurnOccupation>> getCalendarConfigSync(BookingAvailableDaysParams params, String languageId){
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            // Opens a session only when none is cached; the cached token may have been set by any
            // instance.
            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            Map<String, List<LicenseScheduleTurnOccupation>> result = proxy.getCalendarConfig(params, languageId, sessionToken);
			//llamamos al listener si existe con el día
			List<LicenseScheduleTurnOccupation> day = result.get(params.startDate);
			if (this.listener != null) {
				listener.onBookingDayLoaded(day == null ? new ArrayList<>() : day);
			}
			
			return result;
        } catch(Exception ex){

			// A session-expired server error clears the cached token and retries by calling this
			// method again, which opens a new session; each further expiry repeats this. Any other
			// error is handled and the method returns null.
			if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return getCalendarConfigSync(params, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            return null;
        }
	}

    /**
     * Same session handling as getCalendarConfigSync, but it returns only the schedule turns of
     * the response and informs no listener.
     */
    public Map<String, List<LightScheduleTurnOccupation>> getHioposCalendarConfig(BookingAvailableDaysParams params, String languageId) {
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            // getScheduleTurns is called on the response directly; a null response raises a
            // non-server exception that the catch block handles before returning null.
            return proxy.getHioposCalendarConfig(params, languageId, sessionToken).getScheduleTurns();

        } catch(Exception ex){

            if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return getHioposCalendarConfig(params, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            return null;
        }
    }

    public BookingConfiguration loadBookingConfigurationSync(String languageId){
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            // Unlike the other booking calls, this always opens a new session and overwrites the
            // cached token, even when one is already cached.
            sessionToken = portalRestSessionIn();

            final BookingConfiguration res = proxy.getHioposBookingConfiguration(languageId, sessionToken);

            BookingConfiguration info;
            // A null response becomes an empty configuration with an empty schedule list, so on
            // success both the listener and the caller get a non-null object.
            if (res == null){
                info = new BookingConfiguration();
                info.setSchedulesList(new ArrayList<>());
            }
            else{
                info = res;
            }

            if (listener != null) {
                listener.onBookingConfigurationLoaded(info);
            }
            return info;

        } catch(Exception ex) {

			if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return loadBookingConfigurationSync(languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            return null;
        }
    }


    /**
     * ignoreError suppresses handleCommonException for failures other than session expiry; expiry
     * still triggers a retry, and either way the caller gets an empty list, not null.
     */
    public List<Reservation> getFilteredReservationsSync(ReservationFilter filter, String languageId, boolean ignoreError){
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            return proxy.getFilteredReservations(filter, languageId, sessionToken);

        } catch(Exception ex){

			if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return getFilteredReservationsSync(filter, languageId, ignoreError);

                } else {
                    if (!ignoreError)
                        handleCommonException(ex, this.listener);
                }

            }else if (!ignoreError) handleCommonException(ex, this.listener);

            // This empty list looks the same to the caller as a search that found no reservations.
            return new ArrayList<Reservation>();
        }
    }

    public ResultFilteredReservationsOccupation getFilteredReservationsOccupationSync(FilteredReservationsOccupationParams parameters, String languageId){
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            List<Reservation> ret = proxy.getFilteredReservationsOccupation(parameters, languageId, sessionToken);
            // The empty message marks success even when the server returned a null list.
            return new ResultFilteredReservationsOccupation(ret, "");

        } catch(Exception ex){

			if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return getFilteredReservationsOccupationSync(parameters, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            // ex.getMessage() may itself be null, so callers cannot rely on a non-null message to
            // detect failure.
            return new ResultFilteredReservationsOccupation(null, ex.getMessage());
        }
    }


    /**
     * Runs oldLoadReservationsSync on a new thread; the result reaches the caller only through
     * onReservationsLoaded.
     */
    public void oldLoadReservations(final icg.tpv.entities.reservation.ReservationFilter reservationFilter, final String languageId) {
        new Thread(() -> oldLoadReservationsSync(reservationFilter, languageId)).start();
    }

    public void oldLoadReservationsSync(final icg.tpv.entities.reservation.ReservationFilter reservationFilter,
                                         final String languageId) {
        // Declared outside the try so the catch block knows which token the failed call used.
        String token = null;
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            // Gets or opens the shared token under the class lock, so callers on different threads
            // share one session instead of each opening their own.
            token = acquireSessionToken();

            final ReservationList res = proxy.oldLoadReservations(reservationFilter, languageId, token);

            if (listener != null) {
                listener.onReservationsLoaded(res);
            }

        } catch(Exception ex) {

			if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    // Clears the cache only if it still holds the token that expired. Example:
                    // this call used t1 while another thread replaced it with t2;
                    // clearSessionToken(t1) leaves t2 in place, and the retry below reuses t2.
                    clearSessionToken(token);
                    // The retry returns nothing either; its result also arrives only through the
                    // listener.
                    oldLoadReservationsSync(reservationFilter, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);
        }
    }

    /**
     * Runs saveReservationSync on a new thread, discarding its return value; the saved reservation
     * arrives through onReservationSaved.
     */
    public void saveReservation(final Reservation reservation, final int userId, final int shopId, final String languageId){
        new Thread(() -> saveReservationSync(reservation, userId, shopId, languageId)).start();
    }

    public Reservation saveReservationSync(final Reservation reservation, final int userId, final int shopId, final String languageId){
        String token = null;
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            token = acquireSessionToken();

            final Reservation response = proxy.saveBooking(reservation, userId, shopId, languageId, token);

            // onReservationSaved receives the same object that is returned, on whichever thread
            // called this method, which is the worker thread when started through saveReservation.
            if(listener != null)
                listener.onReservationSaved(response);

            return response;

        } catch(Exception ex){

            if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    clearSessionToken(token);
                    return saveReservationSync(reservation, userId, shopId, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            return null;
        }
    }

    /**
     * Same request as saveReservationSync but without onReservationSaved; it reads and writes the
     * cached token directly, not through acquireSessionToken and clearSessionToken, and failures
     * still go to handleCommonException with the listener.
     */
    public Reservation saveReservationSyncWithoutListener(final Reservation reservation, final int userId, final int shopId, final String languageId){
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            return proxy.saveBooking(reservation, userId, shopId, languageId, sessionToken);

        } catch(Exception ex){

            if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return saveReservationSyncWithoutListener(reservation, userId, shopId, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            return null;
        }
    }

    public Reservation getReservationByIdSync(final int reservationId, final String languageId){
        // Stays null if opening the session throws, in which case portalRestSessionOut in the
        // finally block does nothing.
        String sessionId = null;
        try {
            //sesión propia que se cierra siempre al terminar
            sessionId = portalRestSessionIn();

            final PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(),
                    this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            // The cached sessionToken is neither read nor changed here, and there is no retry on
            // session expiry; any failure returns null.
            return proxy.getReservationById(reservationId, languageId, sessionId);
        } catch(Exception ex) {

            handleCommonException(ex, this.listener);

            return null;
        } finally {
            // Runs after the return value is computed or the exception handled, so the session is
            // closed on both paths.
            portalRestSessionOut(sessionId);
        }

    }

    public List<Integer> getCustomSchedulesSync(LicenseScheduleFilter filter, final String languageId) {
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            List<Integer> res = proxy.getCustomSchedules(filter, languageId, sessionToken);

            // A null server list is turned into an empty one so callers never get null.
            if (res != null)
                return res;
            else return new ArrayList<>();
        } catch(Exception ex) {

            if(ex instanceof WsServerException) {
                if (((WsServerException) ex).isSessionExpired()) {
                    sessionToken = null;
                    return getCustomSchedulesSync(filter, languageId);

                } else  handleCommonException(ex, this.listener);
            }else  handleCommonException(ex, this.listener);

            return new ArrayList<>();
        }
    }

    public BookingCalendarInfoDateRange getCalendarInfoDateRange(BookingCalendarConfigParams parameters, final String languageId){
        try {

            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

            if(sessionToken == null){
                sessionToken = portalRestSessionIn();
            }

            return proxy.getCalendarInfoDateRange(parameters, languageId, sessionToken);
        } catch(Exception ex){
            // There is no session-expired retry here: an expired token is handled as an ordinary
            // error, an empty BookingCalendarInfoDateRange is returned, and the stale token stays
            // cached.
            handleCommonException(ex, this.listener);
            return new BookingCalendarInfoDateRange();
        }
    }
	
	public ChannelList getChannels(){
        try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return proxy.getChannels();

        }catch(Exception ex){
            handleCommonException(ex, this.listener);
            // Returns an empty ChannelList instead of null on failure.
            return new ChannelList();
        }
	}
	
	/**
	 * Sends the locale to the server; no result or callback is produced on success.
	 */
	public void updateOrderPreparationServerDate(String locale){
		try {
            PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

			proxy.updateOrderPreparationServerDate(locale);
			
		} catch (Exception ex){
            handleCommonException(ex, listener);
        }
	}

    /**
     * Opens a booking session with the static login data from initializeBookingWsData. A null or
     * blank session id is treated as failure and thrown with the localized ConnectionTimeout
     * message, so no caller caches an empty token.
     */
    private String portalRestSessionIn() throws  Exception{

        PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

        String sessionId = proxy.portalRestSessionIn(languageIso, cloudLicenseShopId, companyId, sessionUser, sessionPassword);

        if (sessionId == null || sessionId.trim().isEmpty()){
            throw new Exception(MsgCloud.getMessage("ConnectionTimeout"));
        }

        return sessionId;
    }

    /**
     * Checks and fills the cached token under the class lock, the same one clearSessionToken uses,
     * so the check and the session opening it triggers cannot interleave with another thread's
     * check or clear.
     */
    private String acquireSessionToken() throws Exception {
        synchronized (PortalRestService.class) {
            if (sessionToken == null) {
                sessionToken = portalRestSessionIn();
            }
            return sessionToken;
        }
    }

    /**
     * Static because it only touches the static token. A null argument means the failed call never
     * obtained a token, and it clears the cache unconditionally.
     */
    private static void clearSessionToken(String expired) {
        synchronized (PortalRestService.class) {
            if (expired == null || expired.equals(sessionToken)) {
                sessionToken = null;
            }
        }
    }

    /**
     * Skips null or blank ids, which covers getReservationByIdSync failing before its session
     * opened; errors while closing go to handleCommonException instead of propagating, so a failed
     * close cannot replace the caller's return value.
     */
    private void portalRestSessionOut(String sessionId) {

        try {

            if (sessionId != null && !sessionId.trim().isEmpty()) {

                PortalRestRemote proxy = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
                proxy.portalRestSessionOut(sessionId);

            }

        } catch (Exception ex) {
            handleCommonException(ex, this.listener);
        }

    }

    /**
     * Must run before any booking request, since portalRestSessionIn reads these static fields.
     * languageIso is taken from the MsgCloud language at call time and does not follow later
     * changes; an already cached sessionToken is kept, so a session opened with earlier data stays
     * in use until it expires or is replaced.
     */
    public static void initializeBookingWsData(int companyId, int cloudLicenseShopId, String sessionUser, String sessionPassword){

        PortalRestService.languageIso = LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId());

        PortalRestService.companyId = companyId;
        PortalRestService.cloudLicenseShopId = cloudLicenseShopId;
        PortalRestService.sessionUser = sessionUser;
        PortalRestService.sessionPassword = sessionPassword;
    }
}
