/*
 * Builds its views in code: a caption, a row of three style buttons and a text box of at least six
 * lines. setValue parses HTML into spans, and getValue writes the spans back out as HTML. The
 * buttons work only on the current selection. toggleStyle and toggleUnderline either add one span
 * over the selection or, through reapplyOutside, cut the overlapping spans so they no longer cover
 * it.
 */
package icg.android.keyboardFormattedInput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.utils.HtmlUtils;

/**
 * The body of KeyboardFormattedInputActivity: a caption, bold, italic and underline buttons that
 * apply to the selected text, and a text box of several lines. The text goes in and out as HTML.
 */
public class KeyboardFormattedInputFrame extends LinearLayout {

	private final TextView captionView;
	private final EditText editText;

	public KeyboardFormattedInputFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF2F2F2);
		int padding = ScreenHelper.getScaled(40);
		setPadding(padding, ScreenHelper.getScaled(20), padding, padding);

		captionView = new TextView(context);
		captionView.setTextColor(0xFF444444);
		captionView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		addView(captionView);

		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setOrientation(HORIZONTAL);
		addStyleButton(toolbar, "B", Typeface.BOLD, v -> toggleStyle(Typeface.BOLD));
		addStyleButton(toolbar, "I", Typeface.ITALIC, v -> toggleStyle(Typeface.ITALIC));
		// The U button passes the NORMAL typeface; its underline comes from the paint flag that
		// addStyleButton sets for the caption U.
		addStyleButton(toolbar, "U", Typeface.NORMAL, v -> toggleUnderline());
		LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		toolbarParams.topMargin = ScreenHelper.getScaled(15);
		addView(toolbar, toolbarParams);

		editText = new EditText(context);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundColor(Color.WHITE);
		editText.setTypeface(CustomTypeFace.getSegoeTypeface());
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		editText.setGravity(Gravity.TOP | Gravity.START);
		editText.setMinLines(6);
		int editPadding = ScreenHelper.getScaled(12);
		editText.setPadding(editPadding, editPadding, editPadding, editPadding);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.topMargin = ScreenHelper.getScaled(10);
		addView(editText, editParams);
	}

	private void addStyleButton(LinearLayout toolbar, String caption, int style, View.OnClickListener onClick) {
		TextView button = new TextView(getContext());
		button.setText(caption);
		button.setTextColor(Color.WHITE);
		button.setTypeface(Typeface.DEFAULT, style);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		button.setGravity(Gravity.CENTER);
		// The caption decides the underline flag, so only the button captioned U is drawn
		// underlined.
		if (caption.equals("U"))
			button.setPaintFlags(button.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF5C6367);
		background.setCornerRadius(ScreenHelper.getScaled(4));
		button.setBackground(background);
		button.setOnClickListener(onClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenHelper.getScaled(70), LayoutParams.MATCH_PARENT);
		params.rightMargin = ScreenHelper.getScaled(10);
		toolbar.addView(button, params);
	}

	public void setCaption(String caption) {
		captionView.setText(caption == null ? "" : caption);
	}

	/** The text to edit, as HTML. */
	public void setValue(String html) {
		// A null value gives an empty text rather than a parse.
		Spanned text = html == null ? new SpannableStringBuilder() : HtmlUtils.fromHtml(html);
		// Newlines at the end of the parsed text are dropped. For example, a parsed text of Hi
		// followed by two newlines is shown as Hi.
		editText.setText(trimTrailingNewLines(text));
		// The cursor is placed after the last character.
		editText.setSelection(editText.getText().length());
	}

	/** The edited text as HTML. */
	public String getValue() {
		// TO_HTML_PARAGRAPH_LINES_CONSECUTIVE writes each line of the text as its own paragraph,
		// and trim drops surrounding whitespace from the result.
		return Html.toHtml(editText.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
	}

	public EditText getEditText() {
		return editText;
	}

	private static CharSequence trimTrailingNewLines(Spanned text) {
		// Walks back over trailing newlines only. For a text of Hi plus two newlines, end goes 4,
		// then 3, then 2, giving Hi. A text of only newlines ends at 0 and gives an empty text.
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '\n')
			end--;
		return text.subSequence(0, end);
	}

	/** Applies the style to the selection, or removes it when the whole selection has it. */
	private void toggleStyle(int style) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
		// With no selection (just a cursor, start equal to end) nothing changes.
		if (start >= end)
			return;
		boolean removed = false;
		// getSpans returns every style span overlapping the selection. Any span of exactly this
		// style counts, even one covering only part of the selection, and then the selection is
		// cleared of that style instead of styled. A BOLD_ITALIC span matches neither BOLD nor
		// ITALIC.
		for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
			if (span.getStyle() == style) {
				// Two new span objects are needed because a span object can be attached at only
				// one range; setting the same object again would move it. Example: bold over 0 to
				// 10 with 3 to 6 selected leaves bold on 0 to 3 and 6 to 10.
				reapplyOutside(text, span, start, end, new StyleSpan(style), new StyleSpan(style));
				removed = true;
			}
		}
		if (!removed)
			text.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void toggleUnderline() {
		Editable text = editText.getText();
		int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
		if (start >= end)
			return;
		// Any underline overlapping the selection, whole or partial, makes the action remove
		// underlining from the selection.
		UnderlineSpan[] spans = text.getSpans(start, end, UnderlineSpan.class);
		if (spans.length > 0) {
			for (UnderlineSpan span : spans)
				reapplyOutside(text, span, start, end, new UnderlineSpan(), new UnderlineSpan());
		} else
			text.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Removes the span and puts copies back on its parts before start and after end. */
	private static void reapplyOutside(Editable text, Object span, int start, int end, Object before, Object after) {
		// Both ends are read before removal, since a removed span no longer reports its position.
		int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span);
		text.removeSpan(span);
		// Only the parts of the old span outside the selection get a copy. A span lying wholly
		// inside the selection is just removed.
		if (spanStart < start)
			text.setSpan(before, spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (spanEnd > end)
			text.setSpan(after, end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
