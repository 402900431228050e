package icg.android.controls.bottomSheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/**
 * A panel that rises from the bottom of the screen over a dimmed background, with a handle bar
 * on top of the content given with setBody. Touching the background hides it; with doSlide the
 * panel can also be dragged down by its handle to close it. show and hide slide it when asked.
 */
public class BottomSheet extends RelativeLayout {

	private static final int ANIMATION_MILLIS = 250;

	private final View background;
	private final RelativeLayout panel;
	private final View handle;
	private View body;
	private boolean slideEnabled = false;
	private float touchStartY;
	private boolean draggingPanel = false;

	public BottomSheet(Context context, AttributeSet attrs) {
		super(context, attrs);

		background = new View(context);
		background.setBackgroundColor(0x80000000);
		background.setOnClickListener(view -> hide(true));
		addView(background, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		panel = new RelativeLayout(context);
		GradientDrawable panelBackground = new GradientDrawable();
		panelBackground.setColor(Color.WHITE);
		float radius = ScreenHelper.getScaled(16);
		panelBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
		panel.setBackground(panelBackground);
		panel.setClickable(true);
		LayoutParams panelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(panel, panelParams);

		handle = new View(context);
		handle.setId(View.generateViewId());
		GradientDrawable handleBackground = new GradientDrawable();
		handleBackground.setColor(0xFFCCCCCC);
		handleBackground.setCornerRadius(ScreenHelper.getScaled(4));
		handle.setBackground(handleBackground);
		LayoutParams handleParams = new LayoutParams(ScreenHelper.getScaled(80), ScreenHelper.getScaled(8));
		handleParams.addRule(CENTER_HORIZONTAL);
		handleParams.topMargin = ScreenHelper.getScaled(12);
		handleParams.bottomMargin = ScreenHelper.getScaled(12);
		panel.addView(handle, handleParams);
	}

	/** The content of the panel, under the handle. */
	public void setBody(View body) {
		if (this.body != null)
			panel.removeView(this.body);
		this.body = body;
		if (body != null) {
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(BELOW, handle.getId());
			panel.addView(body, params);
		}
	}

	/** Whether the panel can be dragged down by the finger to close it. */
	public void doSlide(boolean slideEnabled) {
		this.slideEnabled = slideEnabled;
	}

	/** Leaves the screen under the panel visible and touchable. */
	public void makeBackgroundTransparent() {
		background.setBackgroundColor(Color.TRANSPARENT);
		background.setVisibility(GONE);
	}

	public void show(boolean animated) {
		setVisibility(VISIBLE);
		bringToFront();
		panel.animate().cancel();
		if (animated) {
			panel.post(() -> {
				panel.setTranslationY(panel.getHeight() > 0 ? panel.getHeight() : getHeight());
				panel.animate().translationY(0).setDuration(ANIMATION_MILLIS).start();
			});
		} else {
			panel.setTranslationY(0);
		}
	}

	public void hide(boolean animated) {
		panel.animate().cancel();
		if (animated && getVisibility() == VISIBLE && panel.getHeight() > 0) {
			panel.animate().translationY(panel.getHeight()).setDuration(ANIMATION_MILLIS)
					.withEndAction(() -> setVisibility(GONE)).start();
		} else {
			panel.setTranslationY(0);
			setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!slideEnabled)
			return false;
		// a touch that starts on the handle strip drags the panel
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchStartY = event.getRawY();
			float panelTop = panel.getTop() + panel.getTranslationY();
			draggingPanel = event.getY() >= panelTop && event.getY() <= panelTop + handle.getBottom() + ScreenHelper.getScaled(12);
		}
		return draggingPanel;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!draggingPanel)
			return super.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				panel.setTranslationY(Math.max(0, event.getRawY() - touchStartY));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				draggingPanel = false;
				// dragged down more than a third of its height: it closes; otherwise it goes back
				if (panel.getTranslationY() > panel.getHeight() / 3f)
					hide(true);
				else
					panel.animate().translationY(0).setDuration(ANIMATION_MILLIS).start();
				return true;
			default:
				return true;
		}
	}
}
