/*
 * Keeps the orders a driver carries in one list and draws them as rows in a vertical LinearLayout
 * that scrolls. Each method that changes the list ends in refreshList. refreshList drops the
 * letters of orders no longer listed, gives free letters to new ones, then rebuilds every row.
 * Taps on a row or on its options mark go to the DeliveryMenActivity given by setActivity; until
 * it is set, taps do nothing and addresses show empty.
 */
package icg.android.deliveryDriver.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.deliveryDriver.DeliveryMenActivity;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The orders a driver carries, one row each: the letter it has on the route map, the customer,
 * the address and the delivery time. A row opens the order's ticket; its options button shows
 * what can be done with it. Each order keeps its letter while it stays on the list; new orders
 * take the first free letter.
 */
public class OrdersToDeliverFrame extends ScrollView {

	/**
	 * Only twenty-six letters exist; once all are taken, further orders get an empty letter.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final LinearLayout rows;
	private final List<Document> documents = new ArrayList<>();
	/**
	 * Order id to letter. getLetters returns this map itself, so outside changes to it take effect
	 * on the next refreshList.
	 */
	private final Map<UUID, String> letters = new HashMap<>();
	private DeliveryMenActivity activity;
	private ServiceTypeManager serviceTypeManager;

	public OrdersToDeliverFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The screen the rows report to, and the addresses' source. */
	public void setActivity(DeliveryMenActivity activity, ServiceTypeManager serviceTypeManager) {
		this.activity = activity;
		this.serviceTypeManager = serviceTypeManager;
	}

	/** The orders shown; the list itself, so changes to it show on refreshList. */
	public List<Document> getDocuments() {
		return documents;
	}

	/** The route letter of each order. */
	public Map<UUID, String> getLetters() {
		return letters;
	}

	public Document getDocumentByGuid(String documentId) {
		for (Document document : documents) {
			// Compares the id's text form without case, so an upper-case id string still matches;
			// orders without an id are skipped, and no match gives null.
			if (document.getHeader().getDocumentId() != null && document.getHeader().getDocumentId().toString().equalsIgnoreCase(documentId))
				return document;
		}
		return null;
	}

	/** The first order of the list, or null. */
	public Document getFirstItem() {
		return documents.isEmpty() ? null : documents.get(0);
	}

	/**
	 * Copies the given orders into the kept list, so later changes to newDocuments do not reach
	 * the frame; orders present both before and after keep their letters.
	 */
	public void setDocuments(List<Document> newDocuments) {
		documents.clear();
		documents.addAll(newDocuments);
		refreshList();
	}

	public void addDocument(Document document) {
		documents.add(document);
		refreshList();
	}

	public void deleteDocument(Document document) {
		// Removes the first order equal to this one by Document's equals; its letter is freed at
		// once, though refreshList would also drop it.
		documents.remove(document);
		letters.remove(document.getHeader().getDocumentId());
		refreshList();
	}

	public void clearDocuments() {
		documents.clear();
		letters.clear();
		refreshList();
	}

	/** Draws the rows again, giving letters to the orders that have none. */
	public void refreshList() {
		// Letters are pruned before new ones are given, so a freed letter can go to a new order in
		// the same pass. Example: X has A, Y has B and Z has C; Y is removed and W added, so B is
		// dropped and W gets B.
		List<UUID> ids = new ArrayList<>();
		for (Document document : documents)
			ids.add(document.getHeader().getDocumentId());
		letters.keySet().retainAll(ids);
		for (UUID id : ids) {
			// Orders with the same id share one letter, since the map holds one entry per id.
			if (!letters.containsKey(id))
				letters.put(id, getFreeLetter());
		}

		// Every row is built again on each refresh, so each row shows the order's current
		// customer, address and time.
		rows.removeAllViews();
		for (Document document : documents)
			rows.addView(createRow(document));
	}

	private String getFreeLetter() {
		// Scans from A upward, so the lowest letter not in use is taken; with all 26 taken it
		// returns an empty string, and so does every later call.
		for (int i = 0; i < LETTERS.length(); i++) {
			String letter = String.valueOf(LETTERS.charAt(i));
			if (!letters.containsValue(letter))
				return letter;
		}
		return "";
	}

	private LinearLayout createRow(Document document) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(120));
		rowParams.setMargins(0, 0, 0, ScreenHelper.getScaled(8));
		row.setLayoutParams(rowParams);

		// The letter comes from the map that refreshList has just filled; createText turns a
		// missing letter into empty text.
		TextView letter = createText(letters.get(document.getHeader().getDocumentId()), 40, Color.WHITE, Gravity.CENTER);
		letter.setBackgroundColor(0xFF70A965);
		row.addView(letter, new LinearLayout.LayoutParams(ScreenHelper.getScaled(90), LinearLayout.LayoutParams.MATCH_PARENT));

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(10), 0);
		String customerName = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
		texts.addView(createText(customerName, 30, 0xFF444444, Gravity.START));
		// The address comes from ServiceTypeManager, so before setActivity this line is empty.
		Address address = serviceTypeManager != null ? serviceTypeManager.getDeliveryAddress(document) : null;
		texts.addView(createText(address != null ? address.getAddress() + ", " + address.getPostalCodeAndCity() : "", 24, 0xFF888888, Gravity.START));
		// An order without a delivery date shows the Immediately message instead of a time.
		String time = document.getHeader().getDeliveryDate() != null
				? DateUtils.getTimeAsString(document.getHeader().getDeliveryDate(), DateUtils.get12HTimeMask("HH:mm")) : MsgCloud.getMessage("Immediately");
		texts.addView(createText(time, 24, 0xFF888888, Gravity.START));
		// Zero width with weight 1 gives the text column the space left by the two side columns,
		// which are 90 scaled each.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		TextView options = createText("\u22EE", 40, 0xFF888888, Gravity.CENTER);
		// The options mark handles its own click, so tapping it opens the popup for this order
		// instead of the ticket.
		options.setOnClickListener(v -> {
			if (activity != null)
				activity.showPopup(document);
		});
		row.addView(options, new LinearLayout.LayoutParams(ScreenHelper.getScaled(90), LinearLayout.LayoutParams.MATCH_PARENT));

		// Both listeners capture this row's document, so a tap acts on the order that was drawn,
		// even if the list changed later without a refreshList.
		row.setOnClickListener(v -> {
			if (activity != null)
				activity.selectDocumentAndShowTicket(document);
		});
		return row;
	}

	private TextView createText(String text, int size, int color, int gravity) {
		TextView view = new TextView(getContext());
		view.setText(text == null ? "" : text);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		// Vertical centering is always added to the horizontal gravity passed in.
		view.setGravity(gravity | Gravity.CENTER_VERTICAL);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}
}
