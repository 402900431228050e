/*
 * Shows the alarms of the day picked in the filter and enlarges an alarm's picture on request.
 * onCreate connects the menu, filter and list to this activity, hides the big image and its dimmed
 * background, lays out the screen and loads the alarms. refreshAlarms reads the filter's day and
 * passes that day's alarms from TheftControlManager to the list; it runs again after Refresh and
 * Delete. showImage and hideImage switch the big image and the background together.
 */
package icg.android.theftControl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.TheftcontrolBinding;

import javax.inject.Inject;

/**
 * Alarm control: the alarms the anti-theft reader at the door raised, by day, with the picture of
 * an alarm shown big over the screen when touched (touching it again hides it). The alarms seen
 * can be deleted.
 */
@AndroidEntryPoint
public class TheftControlActivity extends Hilt_TheftControlActivity implements OnMenuSelectedListener {

	@Inject TheftControlManager theftControlManager;

	private TheftcontrolBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = TheftcontrolBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setOnMenuSelectedListener(this);
		layout.theftFilter.setActivity(this);
		layout.theftFrame.setActivity(this);
		layout.disabledBackground.hide();
		layout.imageBig.setVisibility(View.GONE);
		layout.imageBig.setOnClickListener(v -> hideImage());

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.theftFilter);
		layoutHelper.setFrame(layout.theftFrame);
		layoutHelper.centerPopup(layout.imageBig);
		placeFilterOverList();
		refreshAlarms();
	}

	/** The day filter is a strip at the top; the list takes the rest. */
	private void placeFilterOverList() {
		// Without RelativeLayout params, the layout is left as it was inflated.
		if (!(layout.theftFilter.getLayoutParams() instanceof RelativeLayout.LayoutParams)
				|| !(layout.theftFrame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		int filterHeight = ScreenHelper.getScaled(70);
		RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) layout.theftFilter.getLayoutParams();
		filterParams.height = filterHeight;
		layout.theftFilter.setLayoutParams(filterParams);
		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) layout.theftFrame.getLayoutParams();
		// The list begins right under the filter and loses the filter's height. With a filter top
		// margin of 0 and a scaled height of 70, the list starts at 70 and is 70 shorter.
		listParams.topMargin = filterParams.topMargin + filterHeight;
		listParams.height = listParams.height - filterHeight;
		layout.theftFrame.setLayoutParams(listParams);
	}

	void refreshAlarms() {
		layout.theftFrame.setAlarms(theftControlManager.getAlarms(layout.theftFilter.getDay()));
	}

	void showImage(byte[] image) {
		layout.imageBig.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		layout.disabledBackground.show();
		layout.imageBig.setVisibility(View.VISIBLE);
		// Raised above the list and the filter so that the picture is not covered.
		layout.imageBig.bringToFront();
	}

	private void hideImage() {
		layout.imageBig.setVisibility(View.GONE);
		layout.disabledBackground.hide();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.CLOSE:
				finish();
				break;
			case MainMenu.DELETE:
				// The manager's alarms are cleared, and then the day is reloaded so the list shows
				// what is left.
				theftControlManager.clearAlarms();
				refreshAlarms();
				break;
			case MainMenuTheftControl.REFRESH:
				refreshAlarms();
				break;
		}
	}
}
