/*
 * Inflates a bound layout with a logo and a single-choice list of every Language value, drawn with
 * TextItemTemplate. updateLayout sizes and places both views from scaled constants whenever the
 * navigator calls it. A selection passes the chosen language to the activity and asks it for frame
 * 2.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.setup.SetupMainActivity;
import icg.android.start.R;
import icg.android.start.databinding.SetupFrameLanguageSelectionBinding;
import icg.tpv.entities.localization.Language;

import java.util.Arrays;

/**
 * First step of the setup wizard: the logo and the list of the languages the program has its texts
 * in. Picking one makes it the language of the setup and goes on to the identification step.
 */
public class FrameLanguageSelection extends RelativeLayout implements ISetupFrame, OnItemSelectedListener {

	private static final int LIST_WIDTH = 400;
	private static final int ITEM_HEIGHT = 60;

	private final SetupFrameLanguageSelectionBinding layout;
	private SetupMainActivity activity;

	public FrameLanguageSelection(Context context, AttributeSet attrs) {
		super(context, attrs);

		layout = SetupFrameLanguageSelectionBinding.inflate(LayoutInflater.from(context), this);
		layout.mainLogo.setImageResource(R.drawable.logo_hiopos_cloud);

		layout.languageSelector.isMultiSelection = false;
		layout.languageSelector.setClickOnTouchDown(false);
		// The lambda casts every item to Language, which holds because the items source is
		// Language.values().
		layout.languageSelector.setItemTemplate(new TextItemTemplate(LIST_WIDTH, ITEM_HEIGHT, 26, true, item -> ((Language) item).getName()));
		layout.languageSelector.setItemsSource(Arrays.asList(Language.values()));
		layout.languageSelector.setOnItemSelectedListener(this);
	}

	public void setActivity(SetupMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateLayout() {
		getLayoutParams().width = ScreenHelper.screenWidth;
		getLayoutParams().height = ScreenHelper.screenHeight;

		int listWidth = ScreenHelper.getScaled(LIST_WIDTH);
		// The height fits every language but is capped 260 scaled units short of the screen
		// height, which leaves room for the list's 220 top margin. For example, at scale 1 with 10
		// languages on an 800-high screen, the height is min(600, 540) = 540.
		int listHeight = Math.min(ScreenHelper.getScaled(ITEM_HEIGHT) * Language.values().length, ScreenHelper.screenHeight - ScreenHelper.getScaled(260));

		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoParams.topMargin = ScreenHelper.getScaled(90);
		layout.mainLogo.setLayoutParams(logoParams);

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(listWidth, listHeight);
		listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listParams.topMargin = ScreenHelper.getScaled(220);
		layout.languageSelector.setLayoutParams(listParams);
		layout.languageSelector.setSize(listWidth, listHeight);
	}

	@Override
	public void onItemSelected(Object sender, int position, Object value) {
		// Until setActivity runs, activity is null and selections are ignored. Values that are not
		// a Language are ignored too.
		if (value instanceof Language && activity != null) {
			activity.setLanguage((Language) value);
			activity.showFrame(2);
		}
	}
}
