package icg.android.contactType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Contact;

/**
 * The contact types, to choose one: a person or a company. The chosen option id is the
 * contactTypeId stored in the contact.
 */
public class ContactTypeSelector extends OptionsPopup {

	public ContactTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("ContactType"));
	}

	/** Fills the options; every country has the same two types. */
	public void initialize(IConfiguration configuration) {
		clearOptions();
		addOption(Contact.CONTACT_TYPE_PERSON, MsgCloud.getMessage("Person"), Contact.CONTACT_TYPE_PERSON);
		addOption(Contact.CONTACT_TYPE_COMPANY, MsgCloud.getMessage("Company"), Contact.CONTACT_TYPE_COMPANY);
	}
}
