/*
 * Builds a modal dialog fragment whose views are made in code from the fields set in show: a
 * title, a scrolling message and a row of equal-width buttons. Every show overload ends in the
 * seven-argument one. That method stores the contents and either adds the fragment or, if it is
 * already added, rebuilds the views in place. onCreateView makes the container and buildContent
 * fills it, and onStart sizes the window. A button click audits it, closes the dialog and reports
 * the id once. A cancel clears the callback and reports onMessageDialogDismiss instead.
 */
package icg.android.controls.messageDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Modal message with a title, a text and a row of buttons. The pushed button id goes to the
 * callback given to show, or else to the OnMessageDialogListener; closing it without a button
 * (when cancelable) calls onMessageDialogDismiss.
 */
public class MessageDialog extends DialogFragment {

	/**
	 * Fragment tag under which the dialog is added to the FragmentManager.
	 */
	private static final String TAG = "MessageDialog";

	private OnMessageDialogListener listener;
	private GlobalAuditManager auditManager;

	private String title = "";
	private String message = "";
	private List<MessageDialogButton> buttons = new ArrayList<>();
	private boolean cancelable = true;
	private Typeface typeface;
	private Consumer<Integer> callback;

	/**
	 * Container built in onCreateView and nulled in onDestroyView; buildContent needs it non-null.
	 */
	private LinearLayout content;

	public void initialize(OnMessageDialogListener listener, GlobalAuditManager auditManager) {
		this.listener = listener;
		this.auditManager = auditManager;
	}

	public void show(FragmentManager manager, String title, String message, MessageDialogButton button, boolean cancelable) {
		show(manager, title, message, Collections.singletonList(button), cancelable, null, null);
	}

	public void show(FragmentManager manager, String title, String message, MessageDialogButton button, boolean cancelable, Consumer<Integer> callback) {
		show(manager, title, message, Collections.singletonList(button), cancelable, null, callback);
	}

	public void show(FragmentManager manager, String title, String message, List<MessageDialogButton> buttons, boolean cancelable) {
		show(manager, title, message, buttons, cancelable, null, null);
	}

	public void show(FragmentManager manager, String title, String message, List<MessageDialogButton> buttons, boolean cancelable, Typeface typeface, Consumer<Integer> callback) {
		this.title = title == null ? "" : title;
		this.message = message == null ? "" : message;
		// The list is copied, so later changes to the caller's list do not change the shown
		// buttons.
		this.buttons = buttons == null ? new ArrayList<>() : new ArrayList<>(buttons);
		this.cancelable = cancelable;
		this.typeface = typeface;
		this.callback = callback;
		setCancelable(cancelable);

		// A second show while added must not add the fragment again. If the view does not exist
		// yet, onCreateView builds it from the fields just stored.
		if (isAdded()) {
			// already shown: the contents are replaced in place
			if (content != null)
				buildContent(content.getContext());
			return;
		}
		// FragmentManager throws on a commit after the state is saved. Here the dialog is simply
		// not shown, and neither the callback nor the listener is called.
		if (manager.isStateSaved())
			return;
		show(manager, TAG);
	}

	public void hide() {
		if (isAdded()) {
			// The state-loss variant lets the dialog close even after the activity has saved its
			// state.
			try {
				dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				// the activity is already gone
			}
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Whether touching outside cancels is taken from cancelable as it is when the dialog is
		// created.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		content = new LinearLayout(inflater.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(30);
		content.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(12));
		content.setBackground(background);
		buildContent(inflater.getContext());
		return content;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			// A transparent window lets the rounded white background of content show its corners.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Width is the smaller of the screen minus a margin and a fixed cap (700 scaled
			// landscape, 900 portrait); the height follows the content.
			int width = Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 700 : 900));
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setDimAmount(0.45f);
		}
	}

	private void buildContent(Context context) {
		// Clears the old views first, so a rebuild from a repeated show does not stack a second
		// copy.
		content.removeAllViews();
		Typeface regular = typeface != null ? typeface : CustomTypeFace.getPoppinsRegularTypeFace();

		if (!title.isEmpty()) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			// With a custom typeface the title uses its bold style; otherwise it uses the medium
			// font.
			titleView.setTypeface(typeface != null ? Typeface.create(typeface, Typeface.BOLD) : CustomTypeFace.getPoppinsMediumTypeFace());
			titleView.setTextColor(0xFF323232);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(32));
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The message sits in a ScrollView, so long text scrolls inside the dialog.
		ScrollView scroll = new ScrollView(context);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTypeface(regular);
		messageView.setTextColor(0xFF4F4543);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		int gap = ScreenHelper.getScaled(20);
		messageView.setPadding(0, gap, 0, gap);
		scroll.addView(messageView);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.addView(scroll, scrollParams);

		if (!buttons.isEmpty()) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			for (MessageDialogButton button : buttons)
				row.addView(createButton(context, button, regular), buttonParams());
			content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private LinearLayout.LayoutParams buttonParams() {
		// Zero width with weight 1 makes every button take an equal share of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(80), 1f);
		int margin = ScreenHelper.getScaled(8);
		params.setMargins(margin, margin, margin, 0);
		return params;
	}

	private View createButton(Context context, MessageDialogButton button, Typeface regular) {
		TextView view = new TextView(context);
		view.setText(button.caption);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(button.textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		view.setTypeface(regular, button.isBold ? Typeface.BOLD : Typeface.NORMAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(button.backgroundColor);
		background.setCornerRadius(ScreenHelper.getScaled(8));
		view.setBackground(background);
		view.setOnClickListener(v -> onButtonClicked(button));
		return view;
	}

	private void onButtonClicked(MessageDialogButton button) {
		if (auditManager != null)
			auditManager.audit("MESSAGE - " + title, button.caption);

		// The callback is read and cleared before anyone is told. A show made from inside the
		// callback keeps its own new callback, and a stale one cannot fire twice.
		Consumer<Integer> currentCallback = callback;
		callback = null;
		hide();

		// Only one receiver gets the id: the callback given to show, and the listener only when
		// there is none.
		if (currentCallback != null)
			currentCallback.accept(button.id);
		else if (listener != null)
			listener.onMessageDialogSelected(button.id);
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancel never reaches the callback; it only tells the listener through
		// onMessageDialogDismiss.
		callback = null;
		if (listener != null)
			listener.onMessageDialogDismiss();
	}

	@Override
	public void onDestroyView() {
		// Nulling content keeps a later show on an added but view-less fragment from building into
		// a discarded layout.
		content = null;
		super.onDestroyView();
	}
}
