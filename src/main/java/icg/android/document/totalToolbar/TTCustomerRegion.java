/*
 * Shows the sale's customer, service type and loyalty card in a toolbar region and turns touches
 * into toolbar commands. Each setter except setServiceTypeManager stores its value and calls
 * refreshButtons, which works out which of the three buttons are visible and lays them out again.
 * The customer is read from the document header on every draw, but the delete button's visibility
 * is only worked out again when one of those setters runs.
 */
package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * The customer of the sale: name, fiscal id and phone, the service type of the sale and the
 * loyalty card. Touching it asks for a customer (BUTTON_CUSTOMER); its buttons remove the customer,
 * read a loyalty card and open the card shown.
 */
public class TTCustomerRegion extends TTRegion {

	/**
	 * Until this is set, card reading is not offered and no service type is drawn.
	 */
	private IConfiguration configuration;
	private ServiceTypeManager serviceTypeManager;
	private Document document;
	private LoyaltyCard loyaltyCard;
	private boolean isDeleteButtonDisabled = false;
	private boolean areCustomerOptionsDisabled = false;
	private boolean areLoyaltyCardOptionsDisabled = false;

	private final TTButton deleteButton;
	private final TTButton readCardButton;
	private final TTButton openCardButton;

	/**
	 * addRegionButton lays the buttons out each time it is called, so layoutButtons runs here
	 * while the button fields are still null.
	 */
	public TTCustomerRegion(Context context) {
		super();
		deleteButton = addRegionButton(TotalToolbar.BUTTON_CUSTOMER_DELETE, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete), "");
		readCardButton = addRegionButton(TotalToolbar.BUTTON_READ_CARD, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_card), "");
		// Has no image; its caption is the alias of the card, so it is drawn as a text-only
		// button.
		openCardButton = addRegionButton(TotalToolbar.BUTTON_OPEN_CARD, null, "");
		// At this point there is no document, card or configuration, so all three buttons end up
		// hidden.
		refreshButtons();
	}

	public void setIConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
		refreshButtons();
	}

	public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
		this.serviceTypeManager = serviceTypeManager;
	}

	public void setDeleteButttonDisabled(boolean disabled) {
		isDeleteButtonDisabled = disabled;
		refreshButtons();
	}

	/** The customer can neither be chosen nor removed. */
	public void setCustomerOptionsDisabled(boolean disabled) {
		areCustomerOptionsDisabled = disabled;
		refreshButtons();
	}

	public void setLoyaltyCardOptionsDisabled(boolean disabled) {
		areLoyaltyCardOptionsDisabled = disabled;
		refreshButtons();
	}

	public void setDocument(Document document) {
		this.document = document;
		refreshButtons();
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
		// The caption is copied here, so a change to the card's alias shows only after another
		// call to this setter.
		openCardButton.caption = loyaltyCard == null ? "" : loyaltyCard.getAlias();
		refreshButtons();
	}

	private Customer getCustomer() {
		// A missing document or header means no customer.
		return document == null || document.getHeader() == null ? null : document.getHeader().getCustomer();
	}

	private void refreshButtons() {
		// Card reading is offered only while module 16 of the POS configuration is active.
		boolean useLoyalty = configuration != null && configuration.getPos().isModuleActive(16);
		// Delete needs a customer, and neither disabling flag may be set.
		deleteButton.isVisible = getCustomer() != null && !isDeleteButtonDisabled && !areCustomerOptionsDisabled;
		// Read and open depend on loyaltyCard in opposite ways, so at most one of them is visible;
		// open does not depend on the module.
		readCardButton.isVisible = useLoyalty && loyaltyCard == null && !areLoyaltyCardOptionsDisabled;
		openCardButton.isVisible = loyaltyCard != null && !areLoyaltyCardOptionsDisabled;
		layoutButtons();
	}

	@Override
	protected void layoutButtons() {
		// openCardButton is assigned last in the constructor, so a non-null value means all three
		// buttons exist.
		if (openCardButton == null)
			return;
		placeTopRight(deleteButton);
		int size = ScreenHelper.getScaled(50);
		// Both card buttons share the bottom-right slot. Example: right edge 500 and padding 10
		// give right 495, read spans 445 to 495 and open spans 345 to 495.
		int right = bounds.right - padding / 2;
		int cardWidth = ScreenHelper.getScaled(150);
		int cardTop = bounds.bottom - size - padding / 2;
		readCardButton.bounds.set(right - size, cardTop, right, cardTop + size);
		openCardButton.bounds.set(right - cardWidth, cardTop, right, cardTop + size);
	}

	@Override
	protected void onRegionClick() {
		// TTRegion.touchUp calls this only when no button was pressed and none is under the
		// finger; with customer options disabled the touch does nothing.
		if (!areCustomerOptionsDisabled && parent != null)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_CUSTOMER);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		int left = bounds.left + padding;
		// Stops 60 scaled px short of the right edge to leave room for the delete button.
		int right = bounds.right - ScreenHelper.getScaled(60);
		int line = bounds.top + titleHeight + ScreenHelper.getScaled(26);
		Customer customer = getCustomer();
		if (customer == null) {
			// With customer options disabled an empty string is passed, which drawValue skips, so
			// nothing is drawn.
			drawValue(canvas, areCustomerOptionsDisabled ? "" : MsgCloud.getMessage("SelectCustomer"), left, right, line, ScreenHelper.getScaled(22), 0xFFBBBBBB);
		} else {
			drawValue(canvas, customer.getName(), left, right, line, ScreenHelper.getScaled(24), 0xFF444444);
			line += ScreenHelper.getScaled(24);
			String detail = customer.getFiscalId();
			if (customer.getPhone() != null && !customer.getPhone().isEmpty())
				detail = (detail == null || detail.isEmpty() ? "" : detail + "   ") + customer.getPhone();
			drawValue(canvas, detail, left, right, line, ScreenHelper.getScaled(18), 0xFF777777);
		}
		String serviceType = getServiceTypeName();
		if (!serviceType.isEmpty())
			drawValue(canvas, serviceType, left, right - ScreenHelper.getScaled(100), bounds.bottom - padding, ScreenHelper.getScaled(18), 0xFF70A965);
	}

	private String getServiceTypeName() {
		// A serviceTypeId of zero or less means the sale has no service type.
		if (serviceTypeManager == null || configuration == null || document == null || document.getHeader().serviceTypeId <= 0)
			return "";
		String name = serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, configuration.getShop().languageId, configuration.getShop().getCountryIsoCode());
		// A missing name becomes empty so that drawContent can call isEmpty.
		return name == null ? "" : name;
	}
}
