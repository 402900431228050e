/*
 * Wraps the purchase and transfer calls of a remote facade. Each public method except
 * loadPurchaseSync runs its request on a new background thread and reports the outcome through a
 * listener. The constructor builds the remote from the inherited uri and the local configuration
 * id. Each worker thread calls the remote, reshapes the result where needed and hands it to the
 * document listener, or passes any exception to handleCommonException with that same listener.
 * Only transfer receipt reports to the second listener, and every callback runs on the worker
 * thread rather than on the caller's thread.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnDocumentTransferReceivedListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.webservice.central.client.facades.PurchasesRemote;

import java.util.Objects;

import java.util.UUID;

public class PurchasesService extends CentralService {

	/**
	 * Both listeners start as empty anonymous implementations, and the setters replace null with a
	 * fresh empty one, so worker threads can call them without null checks.
	 */
	private OnDocumentLoaderServiceListener listener = new OnDocumentLoaderServiceListener() {}; // non-null by default
	private OnDocumentTransferReceivedListener transferReceiveListener = new OnDocumentTransferReceivedListener() {}; // non-null by default
	private final PurchasesRemote purchasesRemote;

	public PurchasesService(ICloudAccessParams cloudAccessParams) {
		super(cloudAccessParams);
		// The configuration id has toString called on it, so the access params must supply a
		// non-null id.
		purchasesRemote = new PurchasesRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
	}

	public void setOnPurchasesServiceListener(OnDocumentLoaderServiceListener listener) {
		this.listener = Objects.requireNonNullElse(listener, new OnDocumentLoaderServiceListener() {});
	}

	public void setOnDocumentTransferReceivedListener(OnDocumentTransferReceivedListener listener) {
		this.transferReceiveListener = Objects.requireNonNullElse(listener, new OnDocumentTransferReceivedListener() {});
	}

	public void loadPurchaseHeaders(int pageNumber, int pageSize, DocumentFilter filter) {
		new Thread(() -> {
			try {
				DocumentHeaderList headers = purchasesRemote.loadPurchaseHeaders(pageNumber, pageSize, filter);
				// The listener field is read when the response arrives, not when the call is made,
				// so a listener set in between is the one notified.
				listener.onDocumentHeadersLoaded(headers.list, headers.pageNumber, headers.totalNumPages, headers.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadInTransitTransferHeaders(int pageNumber, int pageSize, DocumentFilter filter) {
		new Thread(() -> {
			try {
				// This sets the flag on the caller's own filter object, so the change stays on
				// that filter after the request finishes.
				filter.containsOriginWarehouse = true;
				DocumentHeaderList headers = purchasesRemote.loadPendingTransferHeaders(pageNumber, pageSize, filter);
				listener.onDocumentHeadersLoaded(headers.list, headers.pageNumber, headers.totalNumPages, headers.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadTransferOrderHeaders(int pageNumber, int pageSize, DocumentFilter filter) {
		new Thread(() -> {
			try {
				DocumentHeaderList headers = purchasesRemote.loadTransferOrderHeaders(pageNumber, pageSize, filter);
				listener.onDocumentHeadersLoaded(headers.list, headers.pageNumber, headers.totalNumPages, headers.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadSelectedTransfer(DocumentFilter filter) {
		new Thread(() -> {
			try {
				DocumentHeaderList transferHeaders = purchasesRemote.loadSelectedTransferHeader(filter);
				listener.onDocumentHeadersLoaded(transferHeaders.list, transferHeaders.pageNumber, transferHeaders.totalNumPages, transferHeaders.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadPurchase(UUID headerGuid) {
		new Thread(() -> {
			try {
				Document purchase = loadPurchaseSync(headerGuid);
				listener.onDocumentLoaded(purchase);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * This runs on the calling thread and returns null on any failure, including one while
	 * rebuilding the lines, instead of throwing, so callers must handle a null document.
	 */
	public Document loadPurchaseSync(UUID headerGuid) {
		try {
			Document document = purchasesRemote.loadPurchase(headerGuid);

			//set the sub lines
			document.setLines(Document.buildPurchaseLinesTree(document.getLines()));

			return document;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * isOrder is passed to the remote unchanged, and the lines get the same tree rebuild as in
	 * loadPurchaseSync, but here failures go to handleCommonException rather than producing null.
	 */
	public void loadPendingTransfer(UUID headerGuid, boolean isOrder) {
		new Thread(() -> {
			try {
				Document document = purchasesRemote.loadPendingTransfer(headerGuid, isOrder);

				//set the sub lines
				document.setLines(Document.buildPurchaseLinesTree(document.getLines()));

				listener.onDocumentLoaded(document);

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void returnPurchaseUnits(DocumentReturnInfo returnInfo) {
		new Thread(() -> {
			try {
				// The remote's return value is forwarded straight to the listener without being
				// inspected.
				listener.onReturnedDocumentUnits(purchasesRemote.returnPurchaseUnits(returnInfo));
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void trackPurchase(UUID headerGuid) {
		new Thread(() -> {
			try {
				// headerGuid is passed back alongside the tracking result, which lets the listener
				// match the result to its request.
				listener.onDocumentTracked(purchasesRemote.trackPurchase(headerGuid), headerGuid);

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void receiveTransfer(Document transfer) {
		new Thread(() -> {
			try {
				purchasesRemote.receiveTransfer(transfer);
				// This fires only after receiveTransfer returns without throwing, and errors go to
				// the transfer listener rather than the document listener.
				transferReceiveListener.onTransferReceived();
			} catch (Exception ex) {
				handleCommonException(ex, transferReceiveListener);
			}
		}).start();
	}
}
