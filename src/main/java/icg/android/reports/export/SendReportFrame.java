/*
 * Builds a fixed-width vertical form centered below the main menu. It holds an e-mail field, a
 * subject field and a row of three file-type radio buttons, each under a caption. The activity
 * turns the subject and file-type parts on or off, seeds the address with setEmail, and reads the
 * entries back through the getters on Accept. Hidden parts take no space, and the getters give
 * defaults, so the caller need not test visibility.
 */
package icg.android.reports.export;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The data of a report sent by e-mail: the address, the subject (when asked) and the type of
 * file (when asked): PDF, Excel or CSV (SendReportActivity.FILE_TYPE_*).
 */
public class SendReportFrame extends RelativeLayout {

	private final EditText emailEdit;
	/**
	 * Captions are kept in fields next to their inputs so that each pair can be hidden together.
	 */
	private final TextView subjectLabel;
	private final EditText subjectEdit;
	private final TextView fileTypeLabel;
	private final RadioGroup fileTypeGroup;

	public SendReportFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(40);
		body.setPadding(padding, padding, padding, padding);
		// The body is 700 scaled units wide and centered, and its top margin clears the menu's
		// height.
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(700), ViewGroup.LayoutParams.WRAP_CONTENT);
		bodyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bodyParams.topMargin = MainMenu.MENU_HEIGHT + ScreenHelper.getScaled(40);
		addView(body, bodyParams);

		body.addView(label(MsgCloud.getMessage("Email")));
		emailEdit = edit(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		body.addView(emailEdit);

		subjectLabel = label(MsgCloud.getMessage("Subject"));
		body.addView(subjectLabel);
		subjectEdit = edit(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		body.addView(subjectEdit);

		fileTypeLabel = label(MsgCloud.getMessage("FileType"));
		body.addView(fileTypeLabel);
		fileTypeGroup = new RadioGroup(context);
		fileTypeGroup.setOrientation(RadioGroup.HORIZONTAL);
		// Each radio's id is its FILE_TYPE constant (PDF 3, Excel 2, CSV 1), so the group's
		// checked id is the file type itself.
		fileTypeGroup.addView(radio(SendReportActivity.FILE_TYPE_PDF, "PDF"));
		fileTypeGroup.addView(radio(SendReportActivity.FILE_TYPE_EXCEL, "Excel"));
		fileTypeGroup.addView(radio(SendReportActivity.FILE_TYPE_CSV, "CSV"));
		// check() works by view id, which is why the ids are assigned in radio() before this call;
		// PDF is preselected.
		fileTypeGroup.check(SendReportActivity.FILE_TYPE_PDF);
		body.addView(fileTypeGroup);
	}

	private TextView label(String text) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(0xFF585858);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		label.setPadding(0, ScreenHelper.getScaled(20), 0, ScreenHelper.getScaled(6));
		return label;
	}

	private EditText edit(int inputType) {
		EditText edit = new EditText(getContext());
		edit.setInputType(inputType);
		// A single line keeps Enter from adding line breaks to the address or subject.
		edit.setSingleLine(true);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		edit.setGravity(Gravity.CENTER_VERTICAL);
		return edit;
	}

	private RadioButton radio(int id, String caption) {
		RadioButton radio = new RadioButton(getContext());
		radio.setId(id);
		radio.setText(caption);
		radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		radio.setPadding(0, 0, ScreenHelper.getScaled(30), 0);
		return radio;
	}

	public void setSubjectVisible(boolean visible) {
		// GONE, rather than INVISIBLE, leaves no gap where the hidden rows were.
		subjectLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
		subjectEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setFileTypeVisible(boolean visible) {
		fileTypeLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
		fileTypeGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setEmail(String email) {
		// Null becomes an empty field.
		emailEdit.setText(email == null ? "" : email);
	}

	public String getEmail() {
		// The text is trimmed, so spaces around the address are dropped before the '@' check and
		// before it is saved.
		return emailEdit.getText().toString().trim();
	}

	public String getSubject() {
		// The edit's visibility decides: a subject typed before the field is hidden is not
		// returned.
		return subjectEdit.getVisibility() == View.VISIBLE ? subjectEdit.getText().toString().trim() : "";
	}

	public int getFileType() {
		int checked = fileTypeGroup.getCheckedRadioButtonId();
		// getCheckedRadioButtonId() gives -1 when nothing is checked, and the valid ids are 1 to
		// 3, so any other value falls back to PDF. The value is returned even when the choice is
		// hidden.
		return checked > 0 ? checked : SendReportActivity.FILE_TYPE_PDF;
	}
}
