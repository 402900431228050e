package icg.android.popups.documentSelectorPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.tpv.entities.document.DocumentHeader;

import java.text.DateFormat;
import java.util.List;

/**
 * Lists documents by serie and number, date and amount. The option id reported to the
 * OnOptionsPopupListener is the position in the list and the option data the DocumentHeader.
 */
public class DocumentSelectorPopup extends OptionsPopup {

	public DocumentSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDatasource(List<DocumentHeader> headers) {
		clearOptions();
		if (headers == null)
			return;
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		int index = 0;
		for (DocumentHeader header : headers) {
			StringBuilder text = new StringBuilder(header.getSerieAndNumber());
			if (header.getDate() != null)
				text.append("   ").append(dateFormat.format(header.getDate()));
			if (header.getNetAmount() != null)
				text.append("   ").append(header.getNetAmount().toPlainString());
			addOption(index++, text.toString(), header);
		}
	}
}
