/*
 * A DialogFragment whose whole layout is built in code: a title, a PickerView, the old and new
 * colour swatches with a hex label, and three buttons. The hsv array is the one state of the
 * current colour; PickerView touches and the default button change it, and refresh pushes it to
 * the new swatch, the label and the picker. Colours must be set through the four-argument show
 * before onCreateView builds the old-colour swatch from initialColor. Whether the dialog closes
 * through accept, the cancel button, a back press or a touch outside, report lets only the first
 * outcome per show reach the listener.
 */
package icg.android.controls.color_picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A dialog to pick a colour: a saturation / brightness square and a hue bar, the colour before
 * and after side by side, and buttons to restore the default colour, cancel and accept. The
 * choice goes to the OnColorSelectedListener as "#RRGGBB"; cancelling reports an empty text. The
 * tag given to show stays readable with getTag while the listener runs.
 */
public class ColorPickerDialog extends DialogFragment {

	public interface OnColorSelectedListener {
		/** color is "#RRGGBB", or empty when the dialog was cancelled. */
		void onColorSelected(int dialogId, String color);
	}

	private OnColorSelectedListener listener;
	private String title = "";
	/**
	 * Both colours are made fully opaque in show.
	 */
	private int initialColor = Color.WHITE;
	private int defaultColor = Color.WHITE;
	/**
	 * Hue in degrees, then saturation and value from 0 to 1, in the layout Color.colorToHSV uses;
	 * read and written by PickerView as well.
	 */
	private final float[] hsv = new float[3];
	private PickerView picker;
	private View newColorView;
	private TextView hexLabel;
	/**
	 * Reset in show; set by the first report so later closing paths do not call the listener
	 * again.
	 */
	private boolean reported = false;

	public void setListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	/** Opens the dialog on initialColor; the default button goes back to defaultColor. */
	public void show(@NonNull FragmentManager manager, String tag, int initialColor, int defaultColor) {
		// Alpha is forced to full, so 0x00123456 becomes 0xFF123456 and the swatches and HSV
		// conversion work on an opaque colour.
		this.initialColor = initialColor | 0xFF000000;
		this.defaultColor = defaultColor | 0xFF000000;
		// hsv is filled before any view exists, so the first draw starts on the initial colour.
		Color.colorToHSV(this.initialColor, hsv);
		reported = false;
		show(manager, tag);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside cancels the dialog, which reaches onCancel and reports an empty text.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		int padding = ScreenHelper.getScaled(25);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(12));
		content.setBackground(background);

		TextView titleView = createText(context, title, ScreenHelper.isHorizontal ? 26 : 36, 0xFF333333);
		content.addView(titleView);

		picker = new PickerView(context);
		LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 450));
		pickerParams.topMargin = ScreenHelper.getScaled(20);
		content.addView(picker, pickerParams);

		LinearLayout preview = new LinearLayout(context);
		preview.setOrientation(LinearLayout.HORIZONTAL);
		preview.setGravity(Gravity.CENTER_VERTICAL);
		int swatch = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		View oldColorView = new View(context);
		// The old-colour swatch keeps initialColor; only newColorView follows the changes.
		oldColorView.setBackground(createSwatch(initialColor));
		preview.addView(oldColorView, new LinearLayout.LayoutParams(swatch * 2, swatch));
		newColorView = new View(context);
		preview.addView(newColorView, new LinearLayout.LayoutParams(swatch * 2, swatch));
		hexLabel = createText(context, "", ScreenHelper.isHorizontal ? 22 : 30, 0xFF555555);
		LinearLayout.LayoutParams hexParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hexParams.leftMargin = ScreenHelper.getScaled(20);
		preview.addView(hexLabel, hexParams);
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		previewParams.topMargin = ScreenHelper.getScaled(20);
		content.addView(preview, previewParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		// Moves the picker to the default colour without closing the dialog.
		buttons.addView(createButton(context, MsgCloud.getMessage("DefaultValues"), 0xFFE6E6E6, 0xFF333333, v -> {
			Color.colorToHSV(defaultColor, hsv);
			refresh();
		}));
		buttons.addView(createButton(context, MsgCloud.getMessage("Cancel"), 0xFFE6E6E6, 0xFF333333, v -> cancel()));
		buttons.addView(createButton(context, MsgCloud.getMessage("Accept"), 0xFF70A965, Color.WHITE, v -> accept()));
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = ScreenHelper.getScaled(25);
		content.addView(buttons, buttonsParams);

		// Fills the new swatch and hex label before the view is shown.
		refresh();
		return content;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			// A transparent window background lets the rounded corners of the white content show.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The width is the screen width less scaled 40, capped at scaled 600 or 850 depending
			// on orientation.
			int width = Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 850));
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setDimAmount(0.45f);
		}
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);
		// Covers the back key and touches outside; report ignores it when accept or cancel already
		// reported.
		report("");
	}

	private TextView createText(Context context, String text, int size, int color) {
		TextView view = new TextView(context);
		view.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		view.setText(text);
		return view;
	}

	private TextView createButton(Context context, String caption, int backgroundColor, int textColor, View.OnClickListener onClick) {
		TextView button = createText(context, caption, ScreenHelper.isHorizontal ? 20 : 28, textColor);
		button.setGravity(Gravity.CENTER);
		int horizontal = ScreenHelper.getScaled(20);
		button.setPadding(horizontal, 0, horizontal, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(backgroundColor);
		background.setCornerRadius(ScreenHelper.getScaled(8));
		button.setBackground(background);
		button.setOnClickListener(onClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70));
		params.leftMargin = ScreenHelper.getScaled(12);
		button.setLayoutParams(params);
		return button;
	}

	private GradientDrawable createSwatch(int color) {
		GradientDrawable swatch = new GradientDrawable();
		swatch.setColor(color);
		swatch.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFCCCCCC);
		return swatch;
	}

	private int getColor() {
		return Color.HSVToColor(hsv);
	}

	private static String toHex(int color) {
		// Alpha is dropped and the value padded to six digits: 0xFF0000FF gives "#0000FF".
		return String.format("#%06X", color & 0xFFFFFF);
	}

	private void refresh() {
		// Before onCreateView has built the views there is nothing to update.
		if (newColorView == null)
			return;
		newColorView.setBackground(createSwatch(getColor()));
		hexLabel.setText(toHex(getColor()));
		picker.invalidate();
	}

	private void accept() {
		// The colour is read before dismissing, and the listener runs after the dismiss request.
		String color = toHex(getColor());
		dismissAllowingStateLoss();
		report(color);
	}

	private void cancel() {
		dismissAllowingStateLoss();
		report("");
	}

	/** Tells the listener once per show; the tag is still set while it runs. */
	private void report(String color) {
		if (reported)
			return;
		reported = true;
		if (listener != null)
			listener.onColorSelected(getId(), color);
	}

	/** The saturation (x) / brightness (y) square of the current hue, and the hue bar at its right. */
	private class PickerView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF square = new RectF();
		private final RectF hueBar = new RectF();
		private boolean draggingHue = false;

		PickerView(Context context) {
			super(context);
			markerPaint.setStyle(Paint.Style.STROKE);
			markerPaint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
		}

		/**
		 * Recomputed from the current size on every draw and touch: the square takes the width
		 * less the hue bar and a gap, and both areas are full height.
		 */
		private void layoutAreas() {
			int gap = ScreenHelper.getScaled(20);
			int barWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 60);
			square.set(0, 0, getWidth() - barWidth - gap, getHeight());
			hueBar.set(square.right + gap, 0, getWidth(), getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			layoutAreas();
			int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
			Shader saturation = new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
			Shader brightness = new LinearGradient(0, square.top, 0, square.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
			// The horizontal white-to-hue gradient is multiplied by the vertical white-to-black
			// one: top-left is white, top-right the pure hue, and the bottom edge black.
			paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
			canvas.drawRect(square, paint);

			// Seven stops at 0, 60 … 300 and 360 % 360 = 0, so the bar runs from red back to red
			// from top to bottom.
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++)
				hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
			paint.setShader(new LinearGradient(0, hueBar.top, 0, hueBar.bottom, hues, null, Shader.TileMode.CLAMP));
			canvas.drawRect(hueBar, paint);
			paint.setShader(null);

			// Saturation 0.5 puts the marker in the middle horizontally; value 1 puts it at the
			// top.
			float x = square.left + hsv[1] * square.width();
			float y = square.top + (1f - hsv[2]) * square.height();
			float radius = ScreenHelper.getScaled(10);
			// The marker is black on bright colours and white on dark ones, so it stays visible.
			markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
			canvas.drawCircle(x, y, radius, markerPaint);

			// A hue of 180 places the marker halfway down the bar.
			float hueY = hueBar.top + hsv[0] / 360f * hueBar.height();
			markerPaint.setColor(Color.BLACK);
			canvas.drawRect(hueBar.left - 2, hueY - ScreenHelper.getScaled(4), hueBar.right + 2, hueY + ScreenHelper.getScaled(4), markerPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			layoutAreas();
			float x = event.getX(), y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				draggingHue = x >= hueBar.left - ScreenHelper.getScaled(10);
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				if (draggingHue) {
					// Hue follows the finger's height and is clamped to 0–359.9, so it stays under
					// 360.
					hsv[0] = Math.max(0f, Math.min(359.9f, (y - hueBar.top) / hueBar.height() * 360f));
				} else {
					hsv[1] = Math.max(0f, Math.min(1f, (x - square.left) / square.width()));
					hsv[2] = Math.max(0f, Math.min(1f, 1f - (y - square.top) / square.height()));
				}
				// Keeps the parent from taking over the gesture while dragging.
				getParent().requestDisallowInterceptTouchEvent(true);
				refresh();
			}
			return true;
		}
	}
}
