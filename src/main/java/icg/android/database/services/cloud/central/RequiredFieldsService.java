/*
 * Loads, saves and fills customer required fields and loads pages of customer attributes through a
 * remote facade, reporting to one listener that defaults to an empty implementation. Most methods
 * run on a new thread and pass failures to handleCommonException, but saveCustomerRequiredFields
 * runs on the caller's thread. Before the listener sees loaded fields, their display names are
 * replaced by the translation for the current message language.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnRequiredFieldsServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.GenericEntityList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.CustomerRequiredField;
import icg.tpv.entities.contact.CustomerRequiredFieldList;
import icg.tpv.entities.webservice.central.TranslationData;
import icg.webservice.central.client.facades.RequiredFieldsRemote;

import java.util.Objects;

public class RequiredFieldsService extends CentralService {

	private OnRequiredFieldsServiceListener listener = new OnRequiredFieldsServiceListener() {}; // non-null by default
	private final RequiredFieldsRemote requiredFieldsRemote;

	public RequiredFieldsService(ICloudAccessParams cloudAccessParams) {
		super(cloudAccessParams);
		requiredFieldsRemote = new RequiredFieldsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
	}

	public void setListener(OnRequiredFieldsServiceListener listener) {
		this.listener = Objects.requireNonNullElse(listener, new OnRequiredFieldsServiceListener() {});
	}

	public void loadCustomerRequiredFields(int documentTypeId) {
		new Thread(() -> {
			try {
				CustomerRequiredFieldList requiredFields = requiredFieldsRemote.loadCustomerRequiredFields(documentTypeId);
				// The requested type is stamped on the returned list, so the listener can tell
				// which document type the fields belong to.
				requiredFields.documentTypeId = documentTypeId;

				// A translation matching MsgCloud's language id wins, otherwise the first
				// translation is used, and with no translations the name stays as the remote sent
				// it; for example, translations for languages 1 and 2 with current language 3 give
				// the language-1 name.
				for (CustomerRequiredField field : requiredFields.getList()) {
					boolean isTranslatedName = false;
					for (TranslationData transName : field.getTranslatedNames()) {
						if (transName.languageId == MsgCloud.getLanguageId()) {
							field.setName(transName.name);
							isTranslatedName = true;
							break;
						}
					}

					if (!isTranslatedName && !field.getTranslatedNames().isEmpty())
						field.setName(field.getTranslatedNames().get(0).name);
				}
				listener.onRequiredFieldsLoaded(requiredFields);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * Unlike the other methods, this blocks the calling thread for the remote call, and the
	 * listener callback and error handling also run on that thread.
	 */
	public void saveCustomerRequiredFields(CustomerRequiredFieldList requiredFields) {
		try {
			requiredFieldsRemote.saveCustomerRequiredFields(requiredFields);
			listener.onRequiredFieldsSaved();
		} catch (Exception e) {
			handleCommonException(e, listener);
		}
	}

	public void fillFieldsFromSearchField(CustomerRequiredFieldList requiredFields) {
		new Thread(() -> {
			try {
				listener.onRequiredFieldsToFillLoaded(requiredFieldsRemote.fillFieldsFromSearchField(requiredFields));
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void createDynamicCustomer(CustomerRequiredFieldList customerRequiredFields) {
		new Thread(() -> {
			try {
				listener.onDynamicCustomerCreated(requiredFieldsRemote.createDynamicCustomer(customerRequiredFields));
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadCustomerAttributesPage(ContactFilter contactFilter, int pageNumber, int pageSize) {
		new Thread(() -> {
			try {
				// The argument order differs here, since this method takes the filter first and
				// the remote takes it last.
				GenericEntityList customerAttributeList = requiredFieldsRemote.loadCustomerAttributesPage(pageNumber, pageSize, contactFilter);
				listener.onCustomerAttributesLoaded(customerAttributeList.getList(), customerAttributeList.pageNumber, customerAttributeList.totalNumPages, customerAttributeList.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
