/*
 * Builds its view tree in code: a white header with the name, a contact line and two icon buttons,
 * then a scroll view holding the indicators text, observations, top products and last sales
 * blocks. setDataSource refills every block and hides each one whose data is null or empty, so one
 * call replaces all the panel shows. The top products and last sales children get a reference to
 * this control and call sendProductSelected and sendDocumentLineSelected, which pass the choice on
 * to the CustomerInfoListener. The dock layout reads its own isVisible flag, and setVisible asks a
 * DockLayout parent to update its layout.
 */
package icg.android.sale.controls.customerInfoControl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

/**
 * Customer panel of the sale screen (docked over the product area): name and contact data, sales
 * indicators, observations, top products and last sales. Touching a top product or a line of a
 * past sale goes to the CustomerInfoListener (to sell it again); the close button hides the panel
 * and the remove button sends command 323 (take the customer off the sale).
 */
public class CustomerInfoControl extends LinearLayout implements IDockable {

	/**
	 * Command id sent to the CommandListener by the remove button, with null data.
	 */
	public static final int REMOVE_CUSTOMER = 323;

	/**
	 * Receives the selections forwarded from the top products and last sales blocks.
	 */
	public interface CustomerInfoListener {
		void onCustomerInfoProductSelected(int productId);

		void onCustomerInfoLineSelected(DocumentLine line);
	}

	private CommandListener listener;
	private CustomerInfoListener customerInfoListener;
	private final TextView nameView;
	private final TextView contactView;
	private final TextView indicatorsView;
	private final CustomerInfoObservations observations;
	private final CustomerInfoTopProducts topProducts;
	private final CustomerInfoLastSales lastSales;
	/**
	 * Visibility reported to the dock layout; the panel starts hidden and stays so until
	 * setVisible(true).
	 */
	private boolean isVisible;

	public CustomerInfoControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFEEEBEC);
		// Being clickable, the panel consumes touches on its empty parts instead of letting them
		// reach views under it.
		setClickable(true);

		// Header: name, remove and close.
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundColor(Color.WHITE);
		// One scaled padding is used for the header, the indicators block and the margin before
		// the close button.
		int padding = ScreenHelper.scale(15, 10);
		header.setPadding(padding, padding, padding, padding);

		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(VERTICAL);
		nameView = newText(context, 28, 0xFF333333, true);
		contactView = newText(context, 20, 0xFF777777, false);
		titles.addView(nameView);
		titles.addView(contactView);
		// Width 0 with weight 1 gives the titles all the header width the two fixed-size buttons
		// leave, so a long name does not shrink the buttons.
		header.addView(titles, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		int buttonSize = ScreenHelper.scale(50, 45);
		ImageView removeButton = new ImageView(context);
		removeButton.setImageBitmap(ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_cross));
		removeButton.setContentDescription(MsgCloud.getMessage("Delete"));
		// Only sends the command; the panel is neither cleared nor hidden here.
		removeButton.setOnClickListener(v -> {
			if (listener != null)
				listener.onCommand(REMOVE_CUSTOMER, null);
		});
		header.addView(removeButton, new LayoutParams(buttonSize, buttonSize));

		ImageView closeButton = new ImageView(context);
		closeButton.setImageBitmap(ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_close));
		closeButton.setContentDescription(MsgCloud.getMessage("Close"));
		// Close goes through setVisible so the dock layout is refreshed too; no command is sent.
		closeButton.setOnClickListener(v -> {
			setVisible(false);
		});
		LayoutParams closeParams = new LayoutParams(buttonSize, buttonSize);
		closeParams.leftMargin = padding;
		header.addView(closeButton, closeParams);

		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Body
		ScrollView scroll = new ScrollView(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		// The body wraps its content inside the scroll view, while the scroll view itself takes
		// height 0 and weight 1 so it fills what the header leaves and scrolls rather than growing
		// the panel.
		scroll.addView(body, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		indicatorsView = newText(context, 22, 0xFF444444, false);
		indicatorsView.setBackgroundColor(Color.WHITE);
		indicatorsView.setPadding(padding, padding, padding, padding);
		LayoutParams blockParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gap above each white block on the grey background.
		blockParams.topMargin = ScreenHelper.scale(8, 6);
		body.addView(indicatorsView, blockParams);

		observations = new CustomerInfoObservations(context, null);
		// A copy of blockParams, so the observations block gets the same margin without sharing
		// one params object with the indicators view.
		body.addView(observations, new LayoutParams(blockParams));

		topProducts = new CustomerInfoTopProducts(context, null);
		// The child keeps this control to call sendProductSelected on a touch; lastSales does the
		// same for sendDocumentLineSelected.
		topProducts.setCustomerInfoControl(this);
		body.addView(topProducts);

		lastSales = new CustomerInfoLastSales(context, null);
		lastSales.setCustomerInfoControl(this);
		body.addView(lastSales);

		// Flag and View visibility start together as hidden.
		isVisible = false;
		setVisibility(View.GONE);
	}

	/**
	 * Sizes are scaled by ScreenHelper.getScaled and set in pixels, so they are not read as scaled
	 * sp again.
	 */
	private static TextView newText(Context context, int size, int color, boolean bold) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		text.setTextColor(color);
		if (bold)
			text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		return text;
	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}

	public void setCustomerInfoListener(CustomerInfoListener customerInfoListener) {
		this.customerInfoListener = customerInfoListener;
	}

	/** Called by CustomerInfoLastSales when a line of a past sale is touched. */
	public void sendDocumentLineSelected(DocumentLine line) {
		// Null lines are dropped.
		if (customerInfoListener != null && line != null)
			customerInfoListener.onCustomerInfoLineSelected(line);
	}

	/** Called by CustomerInfoTopProducts when one of the products is touched. */
	public void sendProductSelected(int productId) {
		if (customerInfoListener != null)
			customerInfoListener.onCustomerInfoProductSelected(productId);
	}

	/** Fills the panel. Indicators, top products and last sales may be null (not loaded). */
	public void setDataSource(Customer customer, CustomerIndicators indicators, List<TopProduct> topProductList, List<Document> lastSalesList, IConfiguration configuration) {
		// With no configuration there is no currency, and the average falls back to two decimals.
		Currency currency = configuration != null ? configuration.getDefaultCurrency() : null;

		nameView.setText(customer == null ? "" : customer.getName());
		// Fiscal id, phone and email, in that order, with empty ones skipped; a null customer
		// leaves the line empty.
		StringBuilder contact = new StringBuilder();
		if (customer != null) {
			append(contact, customer.getFiscalId());
			append(contact, customer.getPhone());
			append(contact, customer.getEmail());
		}
		contactView.setText(contact.toString());

		// The sales count is always shown, the average only when not null, and each date only when
		// not empty; with no indicators the whole block is hidden.
		if (indicators != null) {
			StringBuilder text = new StringBuilder();
			text.append(MsgCloud.getMessage("NumberOfSales")).append(": ").append(indicators.salesCount);
			if (indicators.getSaleAmountAverage() != null)
				text.append("\n").append(MsgCloud.getMessage("Average")).append(": ")
						.append(currency != null ? DecimalUtils.getAmountAsString(indicators.getSaleAmountAverage(), currency) : DecimalUtils.getAmountAsString(indicators.getSaleAmountAverage(), 2));
			if (indicators.firstSaleDate != null && !indicators.firstSaleDate.isEmpty())
				text.append("\n").append(MsgCloud.getMessage("FirstSale")).append(": ").append(indicators.firstSaleDate);
			if (indicators.lastSaleDate != null && !indicators.lastSaleDate.isEmpty())
				text.append("\n").append(MsgCloud.getMessage("LastSale")).append(": ").append(indicators.lastSaleDate);
			indicatorsView.setText(text.toString());
			indicatorsView.setVisibility(View.VISIBLE);
		} else
			indicatorsView.setVisibility(View.GONE);

		// A null customer, or null or empty observations, hides the block.
		String customerObservations = customer == null ? "" : customer.getObservations();
		observations.setDataSource(customerObservations);
		observations.setVisibility(customerObservations == null || customerObservations.isEmpty() ? View.GONE : View.VISIBLE);

		// Each list block is cleared before refilling, so a null or empty list leaves no items of
		// the previous customer behind in the hidden block.
		topProducts.clear();
		if (topProductList != null && !topProductList.isEmpty()) {
			topProducts.setDataSource(topProductList);
			topProducts.setVisibility(View.VISIBLE);
		} else
			topProducts.setVisibility(View.GONE);

		lastSales.clear();
		if (lastSalesList != null && !lastSalesList.isEmpty()) {
			lastSales.setDataSource(lastSalesList, currency);
			lastSales.setVisibility(View.VISIBLE);
		} else
			lastSales.setVisibility(View.GONE);
	}

	/**
	 * Joins non-empty values with three spaces: fiscal id empty, phone P and email E give "P   E".
	 */
	private static void append(StringBuilder builder, String value) {
		if (value == null || value.isEmpty())
			return;
		if (builder.length() > 0)
			builder.append("   ");
		builder.append(value);
	}

	@Override
	public int getDockHeight() {
		// Uses an explicit positive layout height; MATCH_PARENT and WRAP_CONTENT are negative, so
		// they and missing params fall back to half the screen height.
		ViewGroup.LayoutParams params = getLayoutParams();
		return params != null && params.height > 0 ? params.height : ScreenHelper.screenHeight / 2;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		// Showing brings the panel to the front of its parent's children, and a DockLayout parent
		// is asked to update its layout for the change.
		this.isVisible = isVisible;
		setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible)
			bringToFront();
		if (getParent() instanceof icg.android.distribution.dockLayout.DockLayout)
			((icg.android.distribution.dockLayout.DockLayout) getParent()).updateLayout();
	}
}
