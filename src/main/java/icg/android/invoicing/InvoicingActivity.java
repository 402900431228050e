/*
 * Drives the batch through callbacks. onCreate builds the screen in code and asks
 * localDocumentLoader for today's sale headers. onHeadersLoaded fills two parallel lists, tickets
 * and check boxes. Accept copies the checked tickets' ids into the pending queue. invoiceNext then
 * invoices one ticket per worker thread and moves on from the skip path or from
 * onInvoiceDocumentSaved. onException empties the queue to stop the chain. The queue and the
 * counter are shared between the UI thread and the worker threads.
 */
package icg.android.invoicing;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Invoices tickets in a batch: the tickets of the day in this terminal are listed, the user
 * checks the ones to invoice and chooses the customer, and each ticket is turned into an invoice
 * for that customer (its return and the invoice are saved), one after the other.
 */
@AndroidEntryPoint
public class InvoicingActivity extends Hilt_InvoicingActivity implements OnMenuSelectedListener, OnLocalDocumentLoaderListener,
		OnInvoiceBuilderListener {

	/**
	 * Menu option id of the customer button, matched in onMenuSelected.
	 */
	private static final int CUSTOMER = 100;
	/**
	 * Request code of the customer selection, matched in onActivityResult to tell its result
	 * apart.
	 */
	private static final int REQUEST_CUSTOMER = 142;
	/**
	 * Both loads ask for headers 0 to 199 only, so a day with more sale headers than that lists
	 * just the first page.
	 */
	private static final int PAGE_SIZE = 200;

	/**
	 * Set during super.onCreate by the context-available listener, so it is ready before onCreate
	 * registers this activity as its listener.
	 */
	@Inject InvoiceBuilder invoiceBuilder;

	private MessageBox messageBox;
	private TextView customerView;
	private LinearLayout ticketsLayout;
	/**
	 * checks and tickets stay parallel: checks.get(i) is the box for tickets.get(i).
	 * onHeadersLoaded fills both together, and invoiceSelected relies on matching indexes.
	 */
	private final List<CheckBox> checks = new ArrayList<>();
	private final List<DocumentHeader> tickets = new ArrayList<>();
	/**
	 * Ids still to invoice in the running batch. invoiceNext takes them one at a time, and
	 * onException clears it so the chain stops.
	 */
	private final Queue<UUID> pending = new LinkedList<>();
	/**
	 * 0 means no customer is chosen yet, and invoiceSelected refuses to start while the value is 0
	 * or less.
	 */
	private int customerId = 0;
	/**
	 * Invoices saved in the current batch. It is reset when a batch starts and shown when the
	 * queue runs out.
	 */
	private int invoicedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		MainMenuBase mainMenu = new MainMenuBase(this, null);
		root.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setBackgroundColor(0xFFF4F4F4);
		int padding = ScreenHelper.getScaled(20);
		frame.setPadding(padding, padding, padding, padding);
		// The frame is sized to the full screen dimensions from ScreenHelper, not to the space
		// left by the menu.
		root.addView(frame, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
		messageBox = new MessageBox(this, null);
		root.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		customerView = createText(MsgCloud.getMessage("Customer") + ": ", 30);
		customerView.setOnClickListener(v -> selectCustomer());
		frame.addView(customerView);
		ScrollView scroll = new ScrollView(this);
		ticketsLayout = new LinearLayout(this);
		ticketsLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(ticketsLayout);
		frame.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		mainMenu.setAcceptCancelStyle();
		mainMenu.addItemRight(CUSTOMER, MsgCloud.getMessage("Customer"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_seller));
		mainMenu.setTitle(MsgCloud.getMessage("DoInvoice"));
		mainMenu.setOnMenuSelectedListener(this);
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(frame);

		invoiceBuilder.setOnInvoiceBuilderListener(this);
		localDocumentLoader.setOnDocumentLoaderListener(this);
		// Start and end are both the current date, so only headers of today are loaded.
		localDocumentLoader.getSaleFilter().setStartDate(DateUtils.getCurrentDate());
		localDocumentLoader.getSaleFilter().setEndDate(DateUtils.getCurrentDate());
		// The dialog is hidden when the headers arrive in onHeadersLoaded.
		showProgressDialog(MsgCloud.getMessage("Loading"));
		localDocumentLoader.loadSaleHeaders(0, PAGE_SIZE);
	}

	private TextView createText(String text, int size) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(0xFF333333);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setPadding(0, ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
		return view;
	}

	/** The tickets of the day (invoices are left out). */
	@Override
	public void onHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
		// The loader may call back off the UI thread, so every view change is posted to it.
		runOnUiThread(() -> {
			hideProgressDialog();
			// This runs again after every batch, so the lists and views are cleared first and
			// rebuilt rather than appended to.
			tickets.clear();
			checks.clear();
			ticketsLayout.removeAllViews();
			for (DocumentHeader header : headers) {
				// Invoices get no check box, so only other documents can be selected.
				if (header.isInvoice())
					continue;
				CheckBox check = new CheckBox(this);
				// A null net amount shows as an empty amount instead of failing.
				check.setText(header.getSerieAndNumber() + "    " + (header.getNetAmount() == null ? "" : header.getNetAmount().toPlainString()));
				check.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
				ticketsLayout.addView(check);
				checks.add(check);
				tickets.add(header);
			}
			if (tickets.isEmpty())
				ticketsLayout.addView(createText(MsgCloud.getMessage("NoDocuments"), 26));
		});
	}

	private void selectCustomer() {
		startActivityForResult(new Intent(this, CustomerSelectionActivity.class), REQUEST_CUSTOMER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection or a missing result keeps the customer chosen before.
		if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK && data != null) {
			// A missing extra yields 0, which invoiceSelected treats as no customer.
			customerId = data.getIntExtra("customerId", 0);
			String customerName = data.getStringExtra("customerName");
			customerView.setText(MsgCloud.getMessage("Customer") + ": " + (customerName == null ? "" : customerName));
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case CUSTOMER:
				selectCustomer();
				break;
			case MainMenu.ACCEPT:
				invoiceSelected();
				break;
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				finish();
				break;
		}
	}

	private void invoiceSelected() {
		if (customerId <= 0) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectCustomer"));
			return;
		}
		pending.clear();
		// Example: with three boxes where the first and third are checked, the queue holds the ids
		// of tickets 0 and 2, in that order.
		for (int i = 0; i < checks.size(); i++)
			if (checks.get(i).isChecked())
				pending.add(tickets.get(i).getDocumentId());
		if (pending.isEmpty()) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoDocumentsSelected"));
			return;
		}
		// The batch progress dialog stays up until the queue is empty or an exception arrives.
		invoicedCount = 0;
		showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("DoInvoice"));
		// Only the first ticket starts here; each later one is started from the end of the
		// previous one.
		invoiceNext();
	}

	/** Invoices the next ticket of the batch; at the end the screen says how many were invoiced. */
	private void invoiceNext() {
		// poll returns null on an empty queue, which ends the batch.
		UUID ticketId = pending.poll();
		if (ticketId == null) {
			runOnUiThread(() -> {
				hideProgressDialog();
				globalAuditManager.audit("INVOICING - BATCH", invoicedCount + " tickets invoiced");
				messageBox.show(MsgCloud.getMessage("Information"), MsgCloud.getMessage("Invoices") + ": " + invoicedCount);
				// Reloading rebuilds the list, so every check box starts unchecked again.
				localDocumentLoader.loadSaleHeaders(0, PAGE_SIZE);
			});
			return;
		}
		// Loading and invoicing happen off the UI thread. Only one worker runs at a time, because
		// the next one starts only from the outcome of the current one.
		new Thread(() -> {
			try {
				Document ticket = localDocumentLoader.getDocument(ticketId);
				// A ticket that cannot be loaded, has no lines to invoice, or for which doInvoice
				// returns false is skipped without being counted. When doInvoice returns true, the
				// chain continues only through onInvoiceDocumentSaved.
				if (ticket == null || !invoiceBuilder.hasLinesToInvoice(ticket) || !invoiceBuilder.doInvoice(ticket, customerId, false, false))
					invoiceNext();
			} catch (Exception e) {
				// A failure ends the batch without the summary or the audit entry.
				onException(e);
			}
		}).start();
	}

	@Override
	public void onInvoiceDocumentSaved() {
		// Counted before moving on, so the end-of-batch total includes this invoice.
		invoicedCount++;
		invoiceNext();
	}

	@Override
	public void onReturnDocumentSaved(Document document) {
		// the return of the ticket is saved; the invoice follows
	}

	@Override
	public void onReturnDocumentToSendToFiscalPrinter(Document modifiedReturn, String previousControlCode) {
		// no fiscal printer takes part in the batch
	}

	@Override
	public void onInvoiceDocumentToSendToFiscalPrinter(Document invoiceDocument, String previousControlCode) {
		// no fiscal printer takes part in the batch
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			// Clearing the queue stops the chain: no further ticket is invoiced after a failure.
			pending.clear();
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}
}
