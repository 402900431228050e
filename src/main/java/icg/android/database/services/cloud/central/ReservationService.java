/*
 * Performs reservation operations against the central web service, each on its own new background
 * thread. Every call builds a ReservationRemote from the current access parameters (host, port,
 * SSL flag, service name and local configuration id) and invokes the matching remote method. The
 * result goes to the registered listener on that worker thread, not the caller's. Any exception is
 * handed to the base class's handleCommonException together with the listener. Concurrent calls
 * run independently, with no ordering between them.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnReservationServiceListener;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.webservice.central.client.facades.ReservationRemote;

@Deprecated
public class ReservationService extends CentralService {

	/**
	 * Single shared listener that every worker thread reads; while it is null, successful results
	 * are dropped.
	 */
	private OnReservationServiceListener listener = null;
	
	public ReservationService(ICloudAccessParams params) {
		super(params);
	}
	
	@Deprecated
	public void loadReservations(final ReservationFilter filter){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The remote is built inside the thread for each call, so changes to params
					// made before the call are picked up.
					ReservationRemote remote = new ReservationRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(),
							params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
					
					ReservationList reservations = remote.loadReservations(filter);
					
					if (listener != null)
						listener.onReservationsLoaded(reservations);
					 
				} catch (Exception e) {
					handleCommonException(e, listener);
				}
			}
		})).start();
	}
	
	@Deprecated
	public void insertReservation(final Reservation reservation){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ReservationRemote remote = new ReservationRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(),
							params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
					
					// The listener gets the reservation returned by the server, not the object
					// that was passed in.
					Reservation insertedReservation = remote.insertReservation(reservation);
					
					if (listener != null)
						listener.onReservationInserted(insertedReservation);
					 
				} catch (Exception e) {
					handleCommonException(e, listener);
				}
			}
		})).start();
	}
	
	@Deprecated
	public void updateReservation(final Reservation reservation){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ReservationRemote remote = new ReservationRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(),
							params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
					
					Reservation updatedReservation = remote.updateReservation(reservation);
					
					if (listener != null)
						listener.onReservationUpdated(updatedReservation);
					 
				} catch (Exception e) {
					handleCommonException(e, listener);
				}
			}
		})).start();
	}

	@Deprecated
	public void setCreationSmsSent(final int reservationId) {
		(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ReservationRemote remote = new ReservationRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(),
							params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
					
					// Success here produces no listener callback; only a failure reaches the
					// listener, through handleCommonException.
					remote.setCreationSmsSent(reservationId);
					
				} catch (Exception ex) {
					handleCommonException(ex, listener);
				}
			}
		})).start();
	}
	
	@Deprecated
	public void setOnReservationServiceListener(OnReservationServiceListener listener){
		// Replaces any previous listener; passing null stops success callbacks for calls that
		// finish afterwards.
		this.listener = listener;
	}
}
