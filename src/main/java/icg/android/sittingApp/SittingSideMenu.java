/*
 * Shows a popup menu of actions chosen per user. It stays hidden until showOptionsPopup rebuilds a
 * vertical scrolling list of rows from the user's permissions. Each row's view id is its option
 * code, which onClick dispatches to the activity before hiding the menu, so setActivity must run
 * before any row is tapped. Rows highlight while pressed and click on release only if the gesture
 * was not cancelled.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.user.User;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class SittingSideMenu extends RelativeLayout implements View.OnClickListener {

	private SittingAppActivity activity;

	/**
	 * These codes become the rows' view ids, so onClick identifies the option through v.getId().
	 */
	private final int OPTION_CONFIGURATION = 10;
	private final int OPTION_EXIT = 11;
	private final int OPTION_LANGUAGES = 12;
	private final int OPTION_SYNCHRONIZE = 13;
	private final int OUT_OF_SERVICE = 14;

	private final LinearLayout optionsRoot;

	public final static int SURFACE_WIDTH;
	public final static int SURFACE_HEIGHT;	
	
	static{
		//It is done only once for a dialog with the same size always.

		SURFACE_WIDTH = ScreenHelper.getScaled(385);
		SURFACE_HEIGHT = ScreenHelper.getScaled(285);

	}
	
	public SittingSideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.popup_black));

		ScrollView optionsScroll = new ScrollView(context);

		addView(optionsScroll, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		optionsRoot = new LinearLayout(context);
		optionsRoot.setId(Utils.generateViewId());
		optionsRoot.setOrientation(LinearLayout.VERTICAL);

		optionsScroll.addView(optionsRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Starts hidden; only showOptionsPopup makes it visible.
		this.setVisibility(View.INVISIBLE);
	}

	public void setActivity(SittingAppActivity activity){
		this.activity = activity;
	}

	/**
	 * Earlier rows are cleared first, so repeated calls never duplicate entries. Configuration and
	 * languages rows depend on user.hasPermission; synchronization, out-of-service and exit are
	 * always added.
	 */
	public void showOptionsPopup(User user){
		clearOptions();

		if (user.hasPermission(15))
			this.addItem(OPTION_CONFIGURATION, MsgCloud.getMessage("PosConfig"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_product_white));
		if (user.hasPermission(88))
			this.addItem(OPTION_LANGUAGES, MsgCloud.getMessage("Languages"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_translator_white));
		this.addItem(OPTION_SYNCHRONIZE, MsgCloud.getMessage("Synchronization"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_exportdocument_white));
		this.addItem(OUT_OF_SERVICE, MsgCloud.getMessage("OutOfService"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_cross_white));
		this.addItem(OPTION_EXIT, MsgCloud.getMessage("ExitProgram"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_cross_white));
			
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		this.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		activity.currentAction = 0;
		
		switch (v.getId()) {
		case OPTION_CONFIGURATION:
			activity.showConfiguration();
			break;
		case OPTION_LANGUAGES:
			activity.showSittingConfiguration();
			break;
		case OPTION_SYNCHRONIZE:
			activity.showSynchronization();
			break;
		case OPTION_EXIT: 
			activity.shutDownApplication();
			break;
		case OUT_OF_SERVICE:
			// Toggles: enters out-of-service mode when not in it, otherwise cancels it.
			if (!activity.isOutOfServiceMode())
				activity.enterToOutOfServiceMode(102);
			else
				activity.cancelOutOfServiceMode();
			break;										
		default:
			break;
		}
		
		// Hides after every click, including an unknown id.
		setVisibility(View.INVISIBLE);
	}

	private static class OptionMenuView extends LinearLayout {
		/**
		 * Set when the gesture is cancelled, for example when the enclosing ScrollView takes it
		 * over for a scroll, so no click fires; reset on each ACTION_DOWN.
		 */
		private boolean isCurrentTouchActionCanceled = false;

		public OptionMenuView(Context context, int id, String menuTextId, Bitmap icon) {
			super(context);

			setId(id);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setClickable(true);

			ImageView iconImage = new ImageView(getContext());
			iconImage.setId(Utils.generateViewId());

			if (icon != null)
				iconImage.setImageBitmap(icon);

			// Starts at 0×0, then takes the scaled bitmap size; without an icon it stays 0 and the
			// text sits right after the margin.
			LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(
					0, 0);
			iconLayout.leftMargin = ScreenHelper.getScaled(5);
			iconLayout.height = (icon != null) ? ScreenHelper.getScaled(icon.getHeight()) : 0;
			iconLayout.width = (icon != null) ? ScreenHelper.getScaled(icon.getWidth()) : 0;

			addView(iconImage, iconLayout);

			TextView menuText = new TextView(getContext());
			menuText.setTextColor(Color.WHITE);
			menuText.setId(Utils.generateViewId());

			if (menuTextId != null)
				menuText.setText(menuTextId);

			menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
			menuText.setTypeface(CustomTypeFace.getSegoeLightTypeface());

			addView(menuText);

			// addView gave the text view default LinearLayout params, so the cast holds and the
			// margin is applied after adding.
			LinearLayout.LayoutParams menuLayout = (LinearLayout.LayoutParams) menuText.getLayoutParams();
			menuLayout.leftMargin = ScreenHelper.getScaled(5);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forces each row to exactly scale(45) high, whatever its content.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					ScreenHelper.getScaled(45), MeasureSpec.EXACTLY));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isCurrentTouchActionCanceled = false;
				setBackgroundColor(0xFF70A965);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!isCurrentTouchActionCanceled){
					this.performClick();
				}
				setBackgroundColor(Color.TRANSPARENT);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				isCurrentTouchActionCanceled = true;
				setBackgroundColor(Color.TRANSPARENT);
			}

			// Consuming every event keeps the later UP and CANCEL events coming to this row.
			return true;
		}
	}

	/**
	 * Click listeners are detached before the rows are removed.
	 */
	private void clearOptions() {
		// remove optionOnClickListeners
		for (int i = 0; i < optionsRoot.getChildCount(); i++) {
			optionsRoot.getChildAt(i).setOnClickListener(null);
		}
	
		optionsRoot.removeAllViews();
	}

	private void addItem(int id, String optionText, Bitmap icon) {
		OptionMenuView optionItem = new OptionMenuView(getContext(), id,optionText, icon);
		// Each row reports clicks to this menu, which dispatches on the row's id.
		optionItem.setOnClickListener(this);

		optionsRoot.addView(optionItem);
	}
}
