/*
 * A language dialog built on BaseDialogFragment. initializeUI inflates the binding, and
 * setDataToUI lays out the title and list and attaches an adapter over the languages field.
 * setLanguages can be called before or after the view exists: the list is kept in the field, and
 * the adapter is only notified while it exists. Which row is checked is decided each time a row is
 * bound, by comparing it with MsgCloud's current language id. refreshLanguage therefore renames
 * the title and re-marks the rows after a language change. onDestroyView drops the binding and the
 * adapter, so later calls leave the UI alone.
 */
package icg.android.controls.languageSelectorDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.start.R;
import icg.android.start.databinding.KioskLanguageDialogBinding;
import icg.android.start.databinding.KioskLanguageDialogItemBinding;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The language picker of the kiosks: a list of languages, each with its flag and name, the
 * current one checked. Touching one closes the dialog and reports its id to the
 * OnLanguageSelectorDialogListener (the context given with setContext, when it is one).
 */
public class LanguageSelectorDialog extends BaseDialogFragment {

	/**
	 * Receives the id of the chosen language.
	 */
	public interface OnLanguageSelectorDialogListener {
		void onLanguageSelected(int languageId);
	}

	/**
	 * The dialog's own list. setLanguages copies into it, so the caller's list is not kept.
	 */
	private final List<LanguageSelectorCompleteItem> languages = new ArrayList<>();
	/**
	 * This is null when the context is not a listener. A choice then only closes the dialog.
	 */
	private OnLanguageSelectorDialogListener listener;
	/**
	 * Set only while the view exists, so it is checked before each use.
	 */
	private KioskLanguageDialogBinding binding;
	private LanguagesAdapter adapter;

	public void setLanguages(List<LanguageSelectorCompleteItem> languages) {
		this.languages.clear();
		if (languages != null)
			this.languages.addAll(languages);
		// With no view yet, the new list is shown when setDataToUI creates the adapter.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** The screen that opens the dialog; it gets the choice when it is a listener. */
	public void setContext(Context context) {
		// A null context, or one that does not implement the interface, leaves the listener null.
		this.listener = context instanceof OnLanguageSelectorDialogListener ? (OnLanguageSelectorDialogListener) context : null;
	}

	/** Writes the title again in the current language and marks the current language. */
	public void refreshLanguage() {
		if (binding != null)
			binding.label.setText(MsgCloud.getMessage("Language"));
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected ViewBinding initializeUI() {
		binding = KioskLanguageDialogBinding.inflate(LayoutInflater.from(requireContext()));
		return binding;
	}

	@Override
	protected void setDataToUI(ViewBinding layout, Bundle arguments) {
		// Reads the binding field and not the layout argument, so initializeUI must already have
		// set it.
		int padding = ScreenHelper.getScaled(30);
		binding.root.setPadding(padding, padding, padding, padding);

		binding.label.setTextSize(ScreenHelper.isHorizontal ? 30 : 42);
		binding.label.setTextColor(0xFF333333);
		binding.label.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		binding.label.setLayoutParams(labelParams);

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.BELOW, binding.label.getId());
		listParams.topMargin = ScreenHelper.getScaled(20);
		binding.listView.setLayoutParams(listParams);
		binding.listView.setDividerHeight(ScreenHelper.getScaled(10));

		adapter = new LanguagesAdapter();
		binding.listView.setAdapter(adapter);
		binding.listView.setOnItemClickListener((parent, view, position, id) -> {
			// The language is looked up by position in the current list. The dialog is dismissed
			// even if state was already saved, and the listener is told afterwards.
			LanguageSelectorCompleteItem language = languages.get(position);
			dismissAllowingStateLoss();
			if (listener != null)
				listener.onLanguageSelected(language.getLanguageId());
		});
		// Sets the title and the check marks for the first display.
		refreshLanguage();
	}

	@Override
	protected int getWidth() {
		// The width is the smaller of the screen width less 60 scaled units and 600 (landscape) or
		// 800 (portrait) scaled units. Example: with a scale of 1 on a 700 px portrait screen, the
		// result is min(640, 800) = 640.
		return Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(60), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 800));
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		// A touch outside the dialog closes it.
		return true;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(16));
		return background;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that refreshLanguage and setLanguages skip the UI until a new view is built.
		binding = null;
		adapter = null;
	}

	private class LanguagesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return languages.size();
		}

		@Override
		public Object getItem(int position) {
			return languages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is its language id.
			return languages.get(position).getLanguageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KioskLanguageDialogItemBinding item;
			// A recycled row reuses the binding stored in its tag. A new row is inflated, arranged
			// once and tagged.
			if (convertView != null && convertView.getTag() instanceof KioskLanguageDialogItemBinding) {
				item = (KioskLanguageDialogItemBinding) convertView.getTag();
			} else {
				item = KioskLanguageDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				arrangeItem(item);
				item.getRoot().setTag(item);
			}
			LanguageSelectorCompleteItem language = languages.get(position);
			item.languageName.setText(language.getName());
			item.languageFlag.setImageBitmap(language.getFlag());
			// INVISIBLE rather than GONE, so a row without a flag keeps the same spacing as the
			// others.
			item.languageFlag.setVisibility(language.getFlag() != null ? View.VISIBLE : View.INVISIBLE);
			boolean current = language.getLanguageId() == MsgCloud.getLanguageId();
			item.isSelected.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
			((GradientDrawable) item.root.getBackground()).setStroke(Math.max(1, ScreenHelper.getScaled(current ? 3 : 1)), current ? 0xFF70A965 : 0xFFDDDDDD);
			return item.getRoot();
		}

		/** The item layout only lists the views; here they are placed: flag, name, check at the right. */
		private void arrangeItem(KioskLanguageDialogItemBinding item) {
			int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 110);
			// Every row has a fixed height of 80 (landscape) or 110 (portrait) scaled units.
			item.root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			int padding = ScreenHelper.getScaled(15);
			item.root.setPadding(padding, 0, padding, 0);
			GradientDrawable background = new GradientDrawable();
			background.setColor(0xFFF7F7F7);
			background.setCornerRadius(ScreenHelper.getScaled(10));
			item.root.setBackground(background);

			int flagSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
			RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams(flagSize, flagSize);
			flagParams.addRule(RelativeLayout.CENTER_VERTICAL);
			flagParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			item.languageFlag.setLayoutParams(flagParams);

			int checkSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 44);
			RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(checkSize, checkSize);
			checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
			checkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			item.isSelected.setLayoutParams(checkParams);
			item.isSelected.setImageResource(R.drawable.check_selected);

			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nameParams.addRule(RelativeLayout.END_OF, item.languageFlag.getId());
			// The name is held between the flag and the check mark, so a long name cannot run
			// under the check.
			nameParams.addRule(RelativeLayout.START_OF, item.isSelected.getId());
			nameParams.setMarginStart(ScreenHelper.getScaled(20));
			item.languageName.setLayoutParams(nameParams);
			item.languageName.setTextSize(ScreenHelper.isHorizontal ? 24 : 34);
			item.languageName.setTextColor(0xFF333333);
		}
	}
}
