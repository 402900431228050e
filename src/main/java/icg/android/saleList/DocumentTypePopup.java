/*
 * Builds a multiple-choice popup of five options whose ids are also their data values.
 * initialize(IConfiguration) rebuilds the options, initialize(DocumentFilter) checks them from a
 * filter, and onMultipleOptionSelected turns the checked ids back into a new filter.
 * returnsDisabled is kept in a field so the returns option stays disabled after the options are
 * rebuilt.
 */
package icg.android.saleList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which kinds of sale document the list shows: receipts (type 0), invoices (1), delivery
 * notes (2), invitations (3) and returns (4, 9 and 10), with the names the pos type gives them.
 * Accepting hands the listener a filter with only those kinds visible.
 */
public class DocumentTypePopup extends OptionsPopup implements OnOptionsPopupListener {

	/**
	 * For the first four options the id equals the document type number; RETURNS stands for the
	 * three types 4, 9 and 10.
	 */
	private static final int RECEIPTS = 0;
	private static final int INVOICES = 1;
	private static final int DELIVERY_NOTES = 2;
	private static final int INVITATIONS = 3;
	private static final int RETURNS = 4;

	private DocumentTypePopupListener listener;
	private boolean returnsDisabled = false;

	public DocumentTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Types"));
		setMode(Mode.MULTIPLE_OPTION);
		setOnOptionsPopupListener(this);
	}

	public void setActivity(DocumentTypePopupListener listener) {
		this.listener = listener;
	}

	/** Names the options after the document types of the pos type. */
	public void initialize(IConfiguration configuration) {
		clearOptions();
		// The 1, 2 and 3 passed to getName are the pos type's document name keys, not option ids.
		addOption(RECEIPTS, getName(configuration, 1, "Receipts"), RECEIPTS);
		addOption(INVOICES, getName(configuration, 2, "Invoices"), INVOICES);
		addOption(DELIVERY_NOTES, MsgCloud.getMessage("DeliveryNotes"), DELIVERY_NOTES);
		addOption(INVITATIONS, MsgCloud.getMessage("Invitations"), INVITATIONS);
		addOption(RETURNS, getName(configuration, 3, "Returns"), RETURNS);
		setOptionEnabled(RETURNS, !returnsDisabled);
	}

	private String getName(IConfiguration configuration, int docType, String defaultKey) {
		// Uses the pos type's name when there is a configuration and the name is not empty;
		// otherwise, for example, an empty name for docType 3 falls back to the translated
		// "Returns".
		String name = configuration.getPosTypeConfiguration() != null ? configuration.getPosTypeConfiguration().getDocumentNameForDoctype(docType) : null;
		return name == null || name.isEmpty() ? MsgCloud.getMessage(defaultKey) : name;
	}

	/** Checks the kinds the filter shows now. */
	public void initialize(DocumentFilter filter) {
		List<Integer> checked = new ArrayList<>();
		for (int type : new int[]{RECEIPTS, INVOICES, DELIVERY_NOTES, INVITATIONS})
			if (filter.isDocumentTypeVisible(type))
				checked.add(type);
		// Any one of the three return types checks the option; for example, a filter showing only
		// type 9 checks RETURNS.
		if (!returnsDisabled && (filter.isDocumentTypeVisible(4) || filter.isDocumentTypeVisible(9) || filter.isDocumentTypeVisible(10)))
			checked.add(RETURNS);
		setOptionsChecked(checked);
	}

	/** Returns can not be listed (the screen shows only sales). */
	public void disableReturns(boolean disabled) {
		// Stored so that a later initialize(IConfiguration), which clears and re-adds the options,
		// applies it again.
		returnsDisabled = disabled;
		setOptionEnabled(RETURNS, !disabled);
	}

	public void setWindowSize(int width, int height) {
		// Does nothing until the popup has layout params.
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) getLayoutParams()).setMargins(left, top, 0, 0);
			requestLayout();
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Single-option events only close the popup on cancel; the chosen types arrive through
		// onMultipleOptionSelected.
		if (optionId == CANCEL_OPTION)
			hide();
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
		DocumentFilter filter = new DocumentFilter();
		// Starts with every type hidden so unchecked kinds stay hidden; for example, checking
		// Invoices and Returns shows types 1, 4, 9 and 10, and checking nothing shows no type.
		filter.setAllDocumentTypeVisible(false);
		for (Object option : selectedOptions) {
			// Relies on each option's data being the Integer id given to addOption.
			int type = (Integer) option;
			if (type == RETURNS) {
				filter.setDocumentTypeVisible(4, true);
				filter.setDocumentTypeVisible(9, true);
				filter.setDocumentTypeVisible(10, true);
			} else
				filter.setDocumentTypeVisible(type, true);
		}
		// The popup closes before the listener is told; with no listener the filter is dropped.
		hide();
		if (listener != null)
			listener.onDocumentTypesSelected(filter);
	}
}
