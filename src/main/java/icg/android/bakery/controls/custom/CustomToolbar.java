/*
 * Keeps each added view with its width, alignment and margins in a list in the order added, and
 * places them all whenever setLayout runs: LEFT items from the left edge inward, RIGHT items from
 * the right edge inward, then CENTER items as one block in the gap left between. Each item spans
 * the bar's height less its top and bottom margins. Text fields made by newEditText report to the
 * one TextInputListener, read at each event.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;

/**
 * A bar of controls laid out in a row: items aligned LEFT follow each other from the left edge,
 * RIGHT ones from the right edge, and CENTER ones share the middle. Each item has its width and
 * its margins.
 */
public class CustomToolbar extends RelativeLayoutFrame {

	private static class Item {
		final View view;
		final int width;
		final Alignment alignment;
		final int marginLeft, marginTop, marginRight, marginBottom;

		Item(View view, int width, Alignment alignment, int marginLeft, int marginTop, int marginRight, int marginBottom) {
			this.view = view;
			this.width = width;
			this.alignment = alignment;
			this.marginLeft = marginLeft;
			this.marginTop = marginTop;
			this.marginRight = marginRight;
			this.marginBottom = marginBottom;
		}
	}

	private final List<Item> items = new ArrayList<>();
	private TextInputListener textInputListener;

	public CustomToolbar(Context context) {
		super(context);
	}

	/**
	 * Adds a control to the bar.
	 */
	public void addItem(View view, int width, Alignment alignment, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		addCustomView(view);
		// Items are placed only by setLayout, so one added after the bar was laid out stays
		// unplaced until setLayout runs again.
		items.add(new Item(view, width, alignment, marginLeft, marginTop, marginRight, marginBottom));
	}

	/**
	 * Adds a text field to the bar.
	 */
	public void addEditTextItem(EditText editText, int width, Alignment alignment, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		addCustomView(editText);
		// An EditText goes through the layout-params branch of place, which edits the params it
		// already has; they must be set before setLayout.
		items.add(new Item(editText, width, alignment, marginLeft, marginTop, marginRight, marginBottom));
	}

	/**
	 * Told of the changes of the text fields made with newEditText.
	 */
	public void setTextInputListener(TextInputListener textInputListener) {
		this.textInputListener = textInputListener;
	}

	/**
	 * Takes the focus from the text fields and hides the soft keyboard.
	 */
	public void clearEditTextFocus() {
		for (Item item : items) {
			// Only the focused field is cleared; the keyboard is hidden with that field's window
			// token, and getSystemService may give null.
			if (item.view instanceof EditText && item.view.hasFocus()) {
				item.view.clearFocus();
				InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null)
					keyboard.hideSoftInputFromWindow(item.view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * A one-line text field with a hint. The text input listener is told of each change of its text
	 * and of Done, with the id.
	 */
	public EditText newEditText(final int commandId, String hint) {
		final EditText editText = new EditText(getContext());
		editText.setHint(hint);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		// COMPLEX_UNIT_PX makes scale(17) a pixel size, like the sizes the drawn controls set on
		// their paints.
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.scale(17));
		editText.setTextColor(Color.BLACK);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(ScreenHelper.scale(10), 0, ScreenHelper.scale(10), 0);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		// At least 1 px, so a scale(1) that rounds to 0 does not remove the border.
		background.setStroke(Math.max(1, ScreenHelper.scale(1)), 0xFFAAAAAA);
		background.setCornerRadius(ScreenHelper.scale(7));
		editText.setBackground(background);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A TextWatcher also fires for text set from code, not only for typing.
				if (textInputListener != null)
					textInputListener.onTextChanged(commandId, s.toString());
			}
		});
		editText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE && textInputListener != null)
				textInputListener.onTextEnterDone(commandId);
			// Returning false leaves the EditText's own Done handling to run as well.
			return false;
		});
		return editText;
	}

	@Override
	public void setLayout(int left, int top, int width, int height) {
		super.setLayout(left, top, width, height);

		// Example: two LEFT items of width 100 and 50, each with margins 5 and 5: the first goes
		// at x 5, the second at 115, and leftX ends at 170.
		int leftX = 0;
		for (Item item : items) {
			if (item.alignment == Alignment.LEFT) {
				leftX += item.marginLeft;
				place(item, leftX, height);
				leftX += item.width + item.marginRight;
			}
		}

		// The first RIGHT item added is the rightmost. With width 800, an item of width 100 and
		// margins 10 and 10 goes at 690, and rightX moves to 680.
		int rightX = width;
		for (Item item : items) {
			if (item.alignment == Alignment.RIGHT) {
				rightX -= item.marginRight + item.width;
				place(item, rightX, height);
				rightX -= item.marginLeft;
			}
		}

		int centerWidth = 0;
		for (Item item : items)
			if (item.alignment == Alignment.CENTER)
				centerWidth += item.marginLeft + item.width + item.marginRight;
		// Example: with leftX 170, rightX 680 and a block 200 wide, the block starts at 170 + 155
		// = 325; a block wider than the gap starts at leftX and runs past rightX.
		int centerX = leftX + Math.max(0, (rightX - leftX - centerWidth) / 2);
		for (Item item : items) {
			if (item.alignment == Alignment.CENTER) {
				centerX += item.marginLeft;
				place(item, centerX, height);
				centerX += item.width + item.marginRight;
			}
		}
	}

	private void place(Item item, int x, int height) {
		// The bottom is held at marginTop or below it, so the height is never negative when the
		// margins exceed the bar.
		Rect bounds = new Rect(x, item.marginTop, x + item.width, Math.max(item.marginTop, height - item.marginBottom));
		if (item.view instanceof CustomView)
			((CustomView) item.view).setLayout(bounds);
		else {
			LayoutParams params = (LayoutParams) item.view.getLayoutParams();
			params.width = bounds.width();
			params.height = bounds.height();
			params.leftMargin = bounds.left;
			params.topMargin = bounds.top;
			item.view.setLayoutParams(params);
		}
	}
}
