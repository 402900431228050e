package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;

import java.util.List;

/**
 * The alerts of the sale's customer, one small button for each: debts to collect (200), a loyalty
 * card (201), sales orders (202), delivery notes (203) and vouchers (204). A touch sends the
 * alert's code as a toolbar command. Nothing is shown without a customer or without alerts.
 */
public class TTAlertsRegion extends TTRegion {

	private static final int[] ALERTS = {200, 201, 202, 203, 204};
	private static final String[] ALERT_CAPTIONS = {"Receivables", "LoyaltyCard", "SaleOrders", "DeliveryNotes", "Vouchers"};

	private final IConfiguration configuration;
	private Document document;
	private User user;

	public TTAlertsRegion(Context context, IConfiguration configuration, TotalToolbar parent) {
		super();
		this.configuration = configuration;
		setParent(parent);
		for (int i = 0; i < ALERTS.length; i++)
			addRegionButton(ALERTS[i], null, MsgCloud.getMessage(ALERT_CAPTIONS[i])).isVisible = false;
	}

	/** The user of the sale; alerts are only shown to users that may see the customer's data. */
	public void initialize(User user) {
		this.user = user;
		updateOptions();
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	/** Shows a button for each alert the customer has. */
	public void updateOptions() {
		Customer customer = document == null || document.getHeader() == null ? null : document.getHeader().getCustomer();
		List<Integer> alerts = customer == null ? null : customer.getAlerts();
		boolean canShow = user != null && configuration != null && !configuration.getLocalConfiguration().isLiteMode;
		for (TTButton button : buttons)
			button.isVisible = canShow && alerts != null && alerts.contains(button.id);
		layoutButtons();
	}

	@Override
	protected void layoutButtons() {
		int right = bounds.right - padding / 2;
		int width = ScreenHelper.getScaled(110);
		for (int i = buttons.size() - 1; i >= 0; i--) {
			TTButton button = buttons.get(i);
			if (!button.isVisible) {
				button.bounds.setEmpty();
				continue;
			}
			button.bounds.set(right - width, bounds.top, right, bounds.bottom);
			right -= width;
		}
	}

	@Override
	protected void drawContent(Canvas canvas) {
		for (TTButton button : buttons) {
			if (button.isVisible && !button.bounds.isEmpty()) {
				paint.setStyle(android.graphics.Paint.Style.FILL);
				paint.setColor(0xFFFCE9C6);
				canvas.drawRect(button.bounds.left + 2, button.bounds.top + 2, button.bounds.right - 2, button.bounds.bottom - 2, paint);
			}
		}
	}
}
