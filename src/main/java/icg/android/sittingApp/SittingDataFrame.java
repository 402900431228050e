/*
 * Builds and runs a single-column customer form for a sitting reservation, with phone plus country
 * flag, name, e-mail, covers, observations, a terms checkbox and a required-fields note, laid out
 * top to bottom by a running y offset. The hosting activity sets the activity, configuration and
 * area-click listener before use. Selecting any text box reports a numeric area code to the
 * listener, and the caller pushes values back through the setters. Name and e-mail are kept in
 * fields apart from their boxes, so an existing customer's data can be shown masked while the real
 * values feed validation and getReservation, which assembles an on-hold reservation stamped with
 * the current date and time.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.MulticolorSceneCheckBox;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextBox;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.sql.Date;
import java.util.List;
import java.util.UUID;

public class SittingDataFrame extends SceneItemsControl{
	/**
	 * Hidden until setPreviousReservations shows the count of earlier reservations, if the POS
	 * configuration allows it.
	 */
	private final SceneLabel infoLabel;
	private final SceneTextBox countryTextBox;
	private final SceneLabel phoneLabel;
	private final SceneTextBox phoneTextBox;
	private final SceneLabel nameLabel;
	private final SceneTextBox nameTextBox;
	private final SceneLabel eMailLabel;
	private final SceneTextBox eMailTextBox;
	private final SceneLabel paxLabel;
	private final SceneTextBox paxTextBox;
	private final SceneLabel commentsLabel;
	private final SceneTextBox commentsTextBox;
	private final MulticolorSceneCheckBox termsCheckBox;
	private final SceneLabel requiredFieldsLabel;
	/**
	 * Read by getReservation for the shop id and used as the terms link listener; null until
	 * setActivity, so getReservation must not run before it.
	 */
	private SittingAppActivity activity;
	/**
	 * Called without a null check in textBoxSelected, so it must be set before the user can select
	 * any box.
	 */
	private OnAreaClickListener listener;
	private IConfiguration configuration;

	/**
	 * name and eMail hold the unmasked values; phonePrefix stays null until a country or prefix is
	 * set.
	 */
	private String name, eMail, phonePrefix;
	/**
	 * Null means a new customer; this decides masking in setName and setEMail and drives
	 * customerMustBeSaved.
	 */
	private Customer customer;
	
	public SittingDataFrame(Context context){
		SceneTextFont smallTextFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), scale(28), 0xFF555555, Layout.Alignment.ALIGN_CENTER, false);

		infoLabel = addLabel("", 
				0, scale(50), ScreenHelper.screenWidth, scale(50), smallTextFont);
		infoLabel.setVisible(false);		
		
		int columnWidth = scale(700);
		int textBoxHeight = scale(45);
		int labelHeight = scale(45);

		// Vertical cursor: each row puts its label at y and its box at y + scale(35), then moves
		// down by scale(35) + scale(60), so the name row starts at scale(150) + scale(35) +
		// scale(60).
		int y = scale(150);
		int x = scale(50);
		
		// Narrow country box at x; the phone label and box start scale(100) to its right, and the
		// phone box is scale(100) narrower, so its right edge lines up with the other boxes.
		countryTextBox = addTextBox(x, y + scale(35), scale(90), textBoxHeight);
		countryTextBox.fillColor = Color.alpha(100);

		SceneTextFont labelFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), scale(23), 0xFF555555, Layout.Alignment.ALIGN_NORMAL, false);
		
		phoneLabel = addLabel(MsgCloud.getMessage("Mobile") , x + scale(100), y, columnWidth, labelHeight, labelFont);
		phoneLabel.setRequired(true);
		
		phoneTextBox = addTextBox(x + scale(100), y + scale(35), columnWidth - scale(100), textBoxHeight);
		phoneTextBox.fillColor = Color.alpha(100);
		
		y += scale(35) + scale(60);
		
		nameLabel = addLabel(MsgCloud.getMessage("Name"), x, y, columnWidth, labelHeight, labelFont);
		nameLabel.setRequired(true);

		nameTextBox = addTextBox(x, y + scale(35), columnWidth, textBoxHeight);
		nameTextBox.fillColor = Color.alpha(100);
		
		y += scale(35) + scale(60);
		
		eMailLabel = addLabel(MsgCloud.getMessage("Email"), x, y, columnWidth, labelHeight, labelFont);

		eMailTextBox = addTextBox(x, y + scale(35), columnWidth, textBoxHeight);
		eMailTextBox.fillColor = Color.alpha(100);
		
		y += scale(35) + scale(60);
		
		paxLabel = addLabel(MsgCloud.getMessage("Covers"), x, y, columnWidth, labelHeight, labelFont);
		paxLabel.setRequired(true);
		
		paxTextBox = addTextBox(x, y + scale(35), columnWidth, textBoxHeight);
		paxTextBox.fillColor = Color.alpha(100);
		
		y += scale(35) + scale(60);
		
		commentsLabel = addLabel(MsgCloud.getMessage("Observations"), x, y, columnWidth, labelHeight, labelFont);
	
		y += scale(35);
		// Three box heights tall; the following scale(200) step leaves room below it before the
		// checkbox.
		commentsTextBox = addTextBox(x, y, columnWidth, scale(45) * 3);
		commentsTextBox.fillColor = Color.alpha(100);

		y += scale(200);
		termsCheckBox = addMulticolorCheckBox(context, x, y, columnWidth, scale(45),
				MsgCloud.getMessage("AcceptUserTermsPart1"), MsgCloud.getMessage("AcceptUserTermsPart2"), false);
		termsCheckBox.setFont(labelFont);
		SceneTextFont linkTextFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), scale(23), 0xFF101094, Layout.Alignment.ALIGN_NORMAL, false);
		termsCheckBox.setFont2(linkTextFont);

		y += scale(80);
		SceneTextFont requiredFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), scale(20), 0xFFBB0000, Layout.Alignment.ALIGN_NORMAL, false);
		requiredFieldsLabel = addLabel("* " + MsgCloud.getMessage("RequiredFields"), x, y, columnWidth, labelHeight, requiredFont);
	}

	public void setActivity(SittingAppActivity activity){
		this.activity = activity;
		termsCheckBox.setOnLinkTextListener(activity);
	}

	public void setConfiguration(IConfiguration configuration){
		this.configuration = configuration;
	}

	public void setOnAreaClickListener(OnAreaClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Clears the boxes, flag, stored name and e-mail, selection marks and the terms tick; customer
	 * and phonePrefix are left as they are.
	 */
	public void initialize(){
		this.nameTextBox.setText("");
		this.phoneTextBox.setText("");
		this.eMailTextBox.setText("");
		this.paxTextBox.setText("");
		this.commentsTextBox.setText("");
		this.countryTextBox.setText("");
		this.countryTextBox.setImages(null, null);
		this.name = "";
		this.eMail = "";

		this.nameTextBox.setSelected(false);
		this.phoneTextBox.setSelected(false);
		this.eMailTextBox.setSelected(false);
		this.paxTextBox.setSelected(false);
		this.commentsTextBox.setSelected(false);
		this.requiredFieldsLabel.setSelected(false);
		this.countryTextBox.setSelected(false);
		
		this.termsCheckBox.isChecked = false;
	}

	/**
	 * Reloads every caption from MsgCloud after a language change; infoLabel keeps its old text
	 * until the next setPreviousReservations.
	 */
	public void refreshLanguage(){
		nameLabel.setText(MsgCloud.getMessage("Name"));
		phoneLabel.setText(MsgCloud.getMessage("Mobile"));
		eMailLabel.setText(MsgCloud.getMessage("Email"));
		paxLabel.setText(MsgCloud.getMessage("Covers"));
		commentsLabel.setText(MsgCloud.getMessage("Observations"));
		termsCheckBox.setText(MsgCloud.getMessage("AcceptUserTermsPart1"));
		termsCheckBox.setText2(MsgCloud.getMessage("AcceptUserTermsPart2"));
		requiredFieldsLabel.setText("* " + MsgCloud.getMessage("RequiredFields"));
	}

	/**
	 * Replaces the {0} placeholder with the count, e.g. 3 previous reservations put "3" in the
	 * message. Visibility comes only from the configuration, so with zero reservations the label
	 * may be visible but empty; setConfiguration must have run first.
	 */
	public void setPreviousReservations(List<Reservation> previousReservations){
		int numPrevious = previousReservations.size();

		if(numPrevious > 0)
			infoLabel.setText(MsgCloud.getMessage("ThereArePreviousReservations").replaceFirst("\\{0\\}", String.valueOf(numPrevious)));
		else
			infoLabel.setText("");

		infoLabel.setVisible(this.configuration.getPosConfiguration().sittingShowPreviousReservations);
	}

	@Override
    public void setSize(int w, int h){
		super.setSize(w, h);
		// Redraws after a resize so the new bounds are painted.
		invalidate(this);
	}
	
	@Override
	protected void textBoxSelected(SceneTextBox selectedTextBox) {
		// Area codes: 1 name, 2 phone, 3 e-mail, 4 covers, 5 observations, 6 country. The listener
		// hears of the selection before the base class handles it.
		if (selectedTextBox == nameTextBox)
			listener.onAreaClick(this, 1);
		else if (selectedTextBox == phoneTextBox)
			listener.onAreaClick(this, 2);
		else if (selectedTextBox == eMailTextBox)
			listener.onAreaClick(this, 3);
		else if (selectedTextBox == paxTextBox)
			listener.onAreaClick(this, 4);
		else if (selectedTextBox == commentsTextBox)
			listener.onAreaClick(this, 5);
		else if (selectedTextBox == countryTextBox)
			listener.onAreaClick(this, 6);
		
		super.textBoxSelected(selectedTextBox);
	}

	public String getName(){
		return name;
	}

	/**
	 * Stores the raw name for getName and validation. Call setCustomer first, because masking
	 * checks the customer at the moment of this call.
	 */
	public void setName(String name){
		this.name = name;

		// Data of an existing customer is shown masked
		if (this.isNewCustomer()){
			this.nameTextBox.setText(name);
		}else{
			this.nameTextBox.setText(StringUtils.generateEncodedName(name));
		}
	}

	public String getPhone(){
		return this.phoneTextBox.getText();
	}

	public void setPhone(String phone){
		this.phoneTextBox.setText(phone);
	}

	public void setPhonePrefix(String phonePrefix) {
		this.phonePrefix = phonePrefix;
	}

	/**
	 * Returns an empty string instead of null when no prefix has been set.
	 */
	public String getPhonePrefix() {
		String result;
		if (this.phonePrefix == null) {
			result = "";
		}
		else {
			result = this.phonePrefix;
		}
		return result;
	}

	public String getEMail(){
		return eMail;
	}

	/**
	 * Same pattern as setName: the raw e-mail is kept, and the box shows it masked for an existing
	 * customer.
	 */
	public void setEMail(String eMail){
		this.eMail = eMail;
		
		if (this.isNewCustomer()){
			this.eMailTextBox.setText(eMail);	
		}else{
			this.eMailTextBox.setText(StringUtils.generateEncodedEmail(eMail));
		}
	}

	public Integer getPax(){
		// Empty or non-numeric text yields 0, which isPaxValid rejects.
		return DecimalUtils.stringToInt(this.paxTextBox.getText(), 0);
	}

	public void setPax(String pax){
		this.paxTextBox.setText(pax);
	}

	public String getComments(){
		return commentsTextBox.getText();
	}

	public void setComments(String comments){
		this.commentsTextBox.setText(comments);
	}

	public boolean isNewCustomer(){
		return this.customer == null;
	}

	public boolean customerMustBeSaved(){
		//If the contact is new customer or any of the data have been modified, the customer must be saved with the reservation.
		return this.isNewCustomer() || !this.customer.getName().equals(this.getName()) || !this.customer.getEmail().equals(this.getEMail());
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	/**
	 * A flag image is set only when the country has one; otherwise the previous flag stays. The
	 * phone text is rewritten with the new prefix before the prefix itself is stored.
	 */
	public void setCountry(ImageCountry country){
		countryTextBox.setText(country.getName());
		if(country.getFlagImage() != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(country.getFlagImage(), 0, country.getFlagImage().length);				
			this.countryTextBox.setImages(null, bitmap);	
		}	
		setPhone(StringUtils.generatePhoneWithPrefix(country.getPrefix(), getPhone()));
		setPhonePrefix (country.getPrefix());
		invalidate(this);
	}

	public boolean isNameValid(){
		return !this.name.isEmpty();
	}

	public boolean isPhoneLengthValid(){
		return this.isPhoneLengthValid(this.phoneTextBox.getText());
	}

	public boolean isPhoneLengthValid (String text) {
		// Checks the typed text, passing an empty prefix to StringUtils.isPhoneValid.
		return StringUtils.isPhoneValid("", text);
	}

	public boolean isEMailValid(){
		// Validates the stored unmasked e-mail, not the possibly masked box text.
		return this.isEMailValid(this.eMail);

	}
	
	public boolean isEMailValid(String text){
		// An empty e-mail is allowed; otherwise it must look like <name>@<domain>.<zone>
		return text.isEmpty() || (text.indexOf("@") > 0 && text.lastIndexOf(".") > text.indexOf("@") + 1
				&& !text.endsWith(".") && text.split("@").length == 2);
    }
	
	public boolean isPaxValid(){
		return getPax() > 0;
	}
	
	public boolean areTermsAccepted(){
		return termsCheckBox.isChecked;
	}
	
	/**
	 * Each call creates a fresh GUID, so two calls give two distinct reservations. Creation and
	 * reservation date/time are both now, state and source are stored as enum ordinals, and name
	 * and e-mail come from the unmasked fields.
	 */
	public Reservation getReservation(){
		Reservation reservation = new Reservation();
		reservation.reservationGuid = UUID.randomUUID();
		reservation.shopId = activity.getConfiguration().getShop().shopId;
		reservation.setName(this.getName());
		reservation.creationDate = new Date(DateUtils.getCurrentDate().getTime());
		reservation.creationTime = DateUtils.getCurrentTimeWithoutDate();
		reservation.reservationDate = new Date(DateUtils.getCurrentDate().getTime());
		reservation.reservationTime = DateUtils.getCurrentTimeWithoutDate();
		reservation.setPhone(this.getPhone());
		reservation.setEMail(this.getEMail());
		reservation.pax = this.getPax();
		reservation.setState(ReservationState.onHold.ordinal());
		reservation.source = ReservationSource.sitting.ordinal();
		reservation.setComments(this.getComments());
		reservation.languageId = MsgCloud.getLanguageId();
		//Only the Id of the customer is needed.
		if (customer != null)
			reservation.customerId  = customer.customerId;
		
		return reservation;
	}
}
