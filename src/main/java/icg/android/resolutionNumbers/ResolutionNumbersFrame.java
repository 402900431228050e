package icg.android.resolutionNumbers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;

import java.util.List;

/**
 * The content of the resolution numbers screen, under its menu: one row for each range of the
 * serie (its resolution, the numbers from and to, the last one used and its dates). A touched row
 * opens the range in the activity.
 */
public class ResolutionNumbersFrame extends RelativeLayoutForm {

	private ResolutionNumbersActivity activity;

	public ResolutionNumbersFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ResolutionNumbersActivity activity) {
		this.activity = activity;
	}

	public void setResolutionNumbers(List<ResolutionNumber> resolutionNumbers) {
		removeAllViews();
		addLabel(0, 40, 20, MsgCloud.getMessage("ResolutionNumber") + "   " + MsgCloud.getMessage("MinNumber") + " - " + MsgCloud.getMessage("MaxNumber")
				+ "   " + MsgCloud.getMessage("ResolutionDate") + " - " + MsgCloud.getMessage("ExpirationDate"), 1000, FontType.SEGOE, 22, 0xff999999);
		int y = 70;
		for (ResolutionNumber resolutionNumber : resolutionNumbers) {
			TextView row = addLabel(0, 40, y, getText(resolutionNumber), 1000, FontType.SEGOE, 26, 0xff2980b9);
			row.setOnClickListener(v -> activity.editResolutionNumber(resolutionNumber));
			y += 55;
		}
	}

	private static String getText(ResolutionNumber resolutionNumber) {
		return resolutionNumber.getResolutionNumber() + "   " + resolutionNumber.minNumber + " - " + resolutionNumber.maxNumber + " (" + resolutionNumber.counter + ")   "
				+ NewResolutionNumberFrame.getDate(resolutionNumber.getResolutionDate()) + " - " + NewResolutionNumberFrame.getDate(resolutionNumber.getExpirationDate());
	}
}
