/*
 * Shows a DateRangeSelectionFrame under an accept/cancel menu, sets its title and range mode from
 * the launching intent, and on accept copies the frame's dates into the result before finishing.
 */
package icg.android.dateSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.DaterangeselectionBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * The date selection of small vertical screens: the same extras and result as
 * DateSelectionActivity ("rangeMode", "title"; "startDate" and "endDate" in milliseconds).
 */
public class DateRangeSelectionActivity extends GuiceActivity implements OnMenuSelectedListener {

	private DaterangeselectionBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = DaterangeselectionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		// A missing extras bundle is replaced by an empty one, so each lookup below falls back to
		// its default.
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();
		String title = extras.getString("title");
		if (title == null || title.isEmpty())
			title = MsgCloud.getMessage("SelectDate");

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(title);
		layout.mainMenu.setOnMenuSelectedListener(this);

		layout.frame.setTitle(title);
		// When the extra is absent, range mode is on and both dates are shown.
		layout.frame.setRangeMode(extras.getBoolean("rangeMode", true));

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.frame);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Options other than accept, cancel and close are ignored and leave the screen open.
		switch (option) {
			case MainMenu.ACCEPT:
				Intent data = new Intent();
				// Outside range mode the frame's getEndDate answers with the start date, so a
				// single date fills both extras.
				data.putExtra("startDate", layout.frame.getStartDate().getTime());
				data.putExtra("endDate", layout.frame.getEndDate().getTime());
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}
}
