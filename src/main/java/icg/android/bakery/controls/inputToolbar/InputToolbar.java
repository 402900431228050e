package icg.android.bakery.controls.inputToolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;

/**
 * A bar of text inputs and image buttons, added after the bar is placed (initialize, then the
 * add... calls of the subclass). Inputs and buttons aligned LEFT follow each other from the left
 * edge, RIGHT ones from the right edge; each takes the bar's height less its top margin, twice.
 */
public class InputToolbar extends RelativeLayoutFrame {

	private InputToobarListener listener;
	private final SparseArray<EditText> inputs = new SparseArray<>();
	private int leftX;
	private int rightX;

	public InputToolbar(Context context) {
		super(context);
	}

	public void setListener(InputToobarListener listener) {
		this.listener = listener;
	}

	/**
	 * Empties the bar; the subclass then adds its inputs and buttons.
	 */
	public void initialize() {
		removeAllViews();
		inputs.clear();
		leftX = 0;
		rightX = getFrameWidth();
	}

	/**
	 * Adds a one-line text input with a hint. The listener is told of each change and of Done.
	 */
	public EditText addEditInput(final int id, int marginLeft, int marginTop, int width, String hint, Alignment alignment) {
		EditText input = new EditText(getContext());
		input.setHint(hint);
		input.setSingleLine(true);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.scale(19));
		input.setTextColor(Color.BLACK);
		input.setGravity((alignment == Alignment.RIGHT ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
		input.setPadding(ScreenHelper.scale(10), 0, ScreenHelper.scale(10), 0);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(Math.max(1, ScreenHelper.scale(1)), 0xFFAAAAAA);
		background.setCornerRadius(ScreenHelper.scale(7));
		input.setBackground(background);

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null)
					listener.onTextChanged(id, s.toString());
			}
		});
		input.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE && listener != null)
				listener.onTextEnterDone(id);
			return false;
		});

		place(input, marginLeft, marginTop, width, alignment);
		inputs.put(id, input);
		return input;
	}

	/**
	 * Adds a square image button; a tap sends its id to the listener's onCommand.
	 */
	public ImageView addImageButton(final int id, int marginLeft, int marginTop, int size, Bitmap image, Alignment alignment) {
		ImageView button = new ImageView(getContext());
		button.setImageBitmap(image);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setOnClickListener(v -> {
			if (listener != null)
				listener.onCommand(id, null);
		});
		place(button, marginLeft, marginTop, size, alignment);
		return button;
	}

	/**
	 * Writes the text into an input without telling the listener.
	 */
	public void setEditionText(int id, String text) {
		EditText input = inputs.get(id);
		if (input == null)
			return;
		InputToobarListener current = listener;
		listener = null;
		input.setText(text);
		listener = current;
	}

	private void place(View view, int marginLeft, int marginTop, int width, Alignment alignment) {
		int height = Math.max(0, getFrameHeight() - marginTop * 2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.topMargin = marginTop;
		if (alignment == Alignment.RIGHT) {
			rightX -= width;
			params.leftMargin = rightX;
			rightX -= marginLeft;
		} else {
			leftX += marginLeft;
			params.leftMargin = leftX;
			leftX += width;
		}
		addView(view, params);
	}
}
