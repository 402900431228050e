package icg.android.purchaseList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which kinds of document the purchase list shows: invoices (1), delivery notes (2) and
 * returns (4) of purchases, or, for transfers, the transfers sent (8) and received (15).
 * Accepting hands the activity a filter with only those kinds visible.
 */
public class DocumentTypePopup extends OptionsPopup implements OnOptionsPopupListener {

	private static final int INVOICES = 1;
	private static final int DELIVERY_NOTES = 2;
	private static final int RETURNS = 4;
	private static final int TRANSFERS = 8;
	private static final int RECEPTIONS = 15;

	private PurchaseListActivity activity;
	private int[] types;

	public DocumentTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Types"));
		setMode(Mode.MULTIPLE_OPTION);
		setOnOptionsPopupListener(this);
		setPurchaseOptions();
	}

	public void setActivity(PurchaseListActivity activity) {
		this.activity = activity;
	}

	private void setPurchaseOptions() {
		clearOptions();
		types = new int[] { INVOICES, DELIVERY_NOTES, RETURNS };
		addOption(INVOICES, MsgCloud.getMessage("Invoices"), INVOICES);
		addOption(DELIVERY_NOTES, MsgCloud.getMessage("DeliveryNotes"), DELIVERY_NOTES);
		addOption(RETURNS, MsgCloud.getMessage("Returns"), RETURNS);
	}

	/** Offers the kinds of transfer instead of those of purchase. */
	public void initializeTransfersOptions(Context context) {
		clearOptions();
		types = new int[] { TRANSFERS, RECEPTIONS };
		addOption(TRANSFERS, MsgCloud.getMessage("Transfer"), TRANSFERS);
		addOption(RECEPTIONS, MsgCloud.getMessage("Reception"), RECEPTIONS);
	}

	/** Checks the kinds the filter shows now. */
	public void initialize(DocumentFilter filter) {
		List<Integer> checked = new ArrayList<>();
		for (int type : types)
			if (filter.isDocumentTypeVisible(type))
				checked.add(type);
		setOptionsChecked(checked);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		if (optionId == CANCEL_OPTION)
			hide();
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
		DocumentFilter filter = new DocumentFilter();
		filter.setAllDocumentTypeVisible(true);
		for (int type : types)
			filter.setDocumentTypeVisible(type, false);
		for (Object option : selectedOptions)
			filter.setDocumentTypeVisible((Integer) option, true);
		hide();
		if (activity != null)
			activity.setDocumentTypeFilters(filter);
	}
}
