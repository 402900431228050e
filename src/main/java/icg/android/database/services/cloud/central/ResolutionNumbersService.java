/*
 * Loads, saves and deletes resolution numbers through a remote facade, running each request on a
 * new thread and reporting the result or failure to one listener. A single save skips the remote
 * when the entry is neither new nor modified. One specific server conflict message is replaced by
 * a localized one before it reaches handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnResolutionNumbersServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumbersList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.ResolutionNumbersRemote;

import java.util.Objects;

public class ResolutionNumbersService extends CentralService {

	private OnResolutionNumbersServiceListener listener = new OnResolutionNumbersServiceListener() {}; // non-null by default
	private final ResolutionNumbersRemote resolutionNumbersRemote;

	public ResolutionNumbersService(ICloudAccessParams cloudAccessParams) {
		super(cloudAccessParams);
		resolutionNumbersRemote = new ResolutionNumbersRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
	}

	public void loadResolutionNumbersBySerie(int serieId) {
		new Thread(() -> {
			try {
				ResolutionNumbersList resolutionNumberList = resolutionNumbersRemote.loadResolutionNumbersBySerie(serieId);
				listener.onResolutionNumbersLoaded(resolutionNumberList);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void saveResolutionNumber(ResolutionNumber resolutionNumber) {
		new Thread(() -> {
			try {
				// An unchanged entry skips the remote, and the listener gets its current serieId;
				// Math.max clamps any negative id from the remote to zero, so a returned -1
				// becomes 0 and a returned 12 stays 12.
				if (resolutionNumber.isNew() || resolutionNumber.isModified())
					resolutionNumber.serieId = Math.max(resolutionNumbersRemote.setResolutionNumber(resolutionNumber), 0);

				listener.onResolutionNumberSaved(resolutionNumber.serieId);

			} catch (Exception e) {
				// The null check is needed because an exception message may be null; a message
				// containing this marker is swapped for the localized AnotherResolutionNumberInUse
				// text, and every other failure passes through unchanged.
				if (e.getMessage() != null && e.getMessage().contains("ExistSerieActiveWithNewSerie"))
					handleCommonException(new Exception(MsgCloud.getMessage("AnotherResolutionNumberInUse")), listener);
				else
					handleCommonException(e, listener);
			}
		}).start();
	}

	public void saveResolutionNumbers(ResolutionNumbersList resolutionNumbers) {
		new Thread(() -> {
			try {
				// The bulk save reports the remote's id as is, with no clamping and no
				// new-or-modified check.
				int serieId = resolutionNumbersRemote.saveResolutionNumbers(resolutionNumbers);

				listener.onResolutionNumberSaved(serieId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteResolutionNumbersList(ResolutionNumbersList resolutionNumbersToDelete) {
		new Thread(() -> {
			try {
				int response = resolutionNumbersRemote.deleteResolutionNumbers(resolutionNumbersToDelete);
				listener.onResolutionNumbersListDeleted(response);

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteResolutionNumber(int resolutionNumberIdToDelete, int listNumberIdToDelete) {
		new Thread(() -> {
			try {
				resolutionNumbersRemote.deleteResolutionNumber(resolutionNumberIdToDelete, listNumberIdToDelete);
				// Both ids are echoed back so the listener knows which entry was removed, and this
				// fires only if the remote call did not throw.
				listener.onResolutionNumberDeleted(resolutionNumberIdToDelete, listNumberIdToDelete);

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void setOnResolutionNumbersServiceListener(OnResolutionNumbersServiceListener listener) {
		this.listener = Objects.requireNonNullElse(listener, new OnResolutionNumbersServiceListener() {});
	}
}
