package icg.android.fiscalDocumentType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.FiscalDocumentType;

/**
 * The kinds of document a fiscal id may come from, to choose one. The chosen option id is the
 * fiscalIdDocumentType stored in the contact.
 */
public class FiscalDocumentTypeSelector extends OptionsPopup {

	/** Document type ids are two-digit codes. */
	private static final int MAX_DOCUMENT_TYPE_ID = 99;

	public FiscalDocumentTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("FiscalIdDocumentType"));
	}

	/** Fills the options with every document type FiscalDocumentType knows, by id. */
	public void setConfiguration(IConfiguration configuration) {
		clearOptions();
		for (int docTypeId = 1; docTypeId <= MAX_DOCUMENT_TYPE_ID; docTypeId++) {
			String text = FiscalDocumentType.getFiscalIdTextByDocTypeId(docTypeId);
			if (!text.isEmpty())
				addOption(docTypeId, text, docTypeId);
		}
	}
}
