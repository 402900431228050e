/*
 * The with... setters only store values in fields, so they belong before show; setDataToUI later
 * builds the header, the button, the separator and one or two RecyclerViews from those fields.
 * Each ItemsAdapter holds the same selection set object as the dialog, so a tap handled in
 * onItemClick changes the dialog's selection directly and the adapter is then refreshed. confirm
 * hides the dialog and hands each callback the ids of its list, ordered by getSelection. The
 * optional OnSelectionItemListener hears every check or uncheck before any callback.
 */
package icg.android.popups.selectionDialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.start.R;
import icg.android.start.databinding.SelectionDialogBinding;
import icg.android.start.databinding.SelectionDialogItemBinding;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A dialog listing items to choose one (SINGLE_SELECTION) or several (MULTI_SELECTION), built
 * with the chained with... setters and shown with show(FragmentManager). A dialog made with
 * SelectionDialog(true) has a second list beside the first, with its own selection and callback.
 * The callbacks receive the ids chosen, in the order of the items.
 */
public class SelectionDialog extends BaseDialogFragment {

	/** One item of the list. */
	public record SelectionItem(int id, String name) {
	}

	/** Told of each check or uncheck, before the dialog closes. */
	public interface OnSelectionItemListener {
		void onItemChecked(SelectionItem item, boolean isChecked);
	}

	/**
	 * Fixed at construction; it sets the dialog width, the separator width, whether the second
	 * list is shown and whether callbackSecondary is called.
	 */
	private final boolean hasSecondaryList;
	private List<SelectionItem> items = new ArrayList<>();
	private List<SelectionItem> itemsSecondary = new ArrayList<>();
	/**
	 * A LinkedHashSet holds each id once, so duplicate ids given to withSelected collapse;
	 * callbacks still follow item order, not the order of this set.
	 */
	private final Set<Integer> selectedIds = new LinkedHashSet<>();
	private final Set<Integer> selectedIdsSecondary = new LinkedHashSet<>();
	private SelectionDialogModes mode = SelectionDialogModes.SINGLE_SELECTION;
	private String headerCaption = "";
	/**
	 * May stay null; confirm then skips it.
	 */
	private Consumer<List<Integer>> callback;
	private Consumer<List<Integer>> callbackSecondary;
	private OnSelectionItemListener listener;

	private ItemsAdapter adapter;
	private ItemsAdapter adapterSecondary;

	public SelectionDialog() {
		this(false);
	}

	public SelectionDialog(boolean hasSecondaryList) {
		this.hasSecondaryList = hasSecondaryList;
	}

	public SelectionDialog withItems(List<SelectionItem> items) {
		// The list is kept as given, not copied, and the adapter later reads this same list.
		this.items = items == null ? new ArrayList<>() : items;
		return this;
	}

	public SelectionDialog withItemsSecondary(List<SelectionItem> items) {
		this.itemsSecondary = items == null ? new ArrayList<>() : items;
		return this;
	}

	/**
	 * Ids that match no item stay in the set but never reach a callback, since getSelection walks
	 * the items.
	 */
	public SelectionDialog withSelected(List<Integer> ids) {
		selectedIds.clear();
		if (ids != null)
			selectedIds.addAll(ids);
		return this;
	}

	public SelectionDialog withSelectedSecondary(List<Integer> ids) {
		selectedIdsSecondary.clear();
		if (ids != null)
			selectedIdsSecondary.addAll(ids);
		return this;
	}

	public SelectionDialog withMode(SelectionDialogModes mode) {
		this.mode = mode == null ? SelectionDialogModes.SINGLE_SELECTION : mode;
		return this;
	}

	public SelectionDialog withHeaderCaption(String caption) {
		this.headerCaption = caption == null ? "" : caption;
		return this;
	}

	public SelectionDialog withCallback(Consumer<List<Integer>> callback) {
		this.callback = callback;
		return this;
	}

	public SelectionDialog withCallbackSecondary(Consumer<List<Integer>> callback) {
		this.callbackSecondary = callback;
		return this;
	}

	public SelectionDialog withListener(OnSelectionItemListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * A copy, so callers cannot change the dialog's selection through it.
	 */
	public Set<Integer> getSelectedIdsSecondary() {
		return new LinkedHashSet<>(selectedIdsSecondary);
	}

	/** Replaces the checked items of the second list. */
	public void setSelectedItemsSecondary(Set<Integer> ids) {
		// The adapter exists only once the view is built; before that the new set is simply used
		// when setDataToUI creates it.
		selectedIdsSecondary.clear();
		if (ids != null)
			selectedIdsSecondary.addAll(ids);
		if (adapterSecondary != null)
			adapterSecondary.notifyDataSetChanged();
	}

	public void show(FragmentManager fragmentManager) {
		show(fragmentManager, "SelectionDialog");
	}

	@Override
	protected ViewBinding initializeUI() {
		return SelectionDialogBinding.inflate(LayoutInflater.from(requireContext()));
	}

	@Override
	protected int getWidth() {
		// With two lists each one gets getWidth() / 2, half of the scaled 900.
		return ScreenHelper.getScaled(hasSecondaryList ? 900 : 500);
	}

	@Override
	protected int getHeight() {
		// Example: a screen 1000 pixels high gives a dialog 800 pixels high.
		return (int) (ScreenHelper.screenHeight * 0.8);
	}

	@Override
	protected void setDataToUI(ViewBinding viewBinding, Bundle arguments) {
		SelectionDialogBinding layout = (SelectionDialogBinding) viewBinding;
		layout.getRoot().setBackgroundColor(Color.WHITE);
		int margin = ScreenHelper.getScaled(15);
		int headerHeight = ScreenHelper.getScaled(60);

		layout.headerCaption.setText(headerCaption);
		layout.headerCaption.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
		captionParams.setMargins(margin, margin, 0, 0);
		layout.headerCaption.setLayoutParams(captionParams);
		layout.headerCaption.setGravity(android.view.Gravity.CENTER_VERTICAL);

		// In single mode a tap on an item already confirms, so the button reads Cancel and only
		// hides; in multi mode it reads Accept and confirm sends the checked ids.
		layout.confirmButton.setText(MsgCloud.getMessage(mode == SelectionDialogModes.MULTI_SELECTION ? "Accept" : "Cancel"));
		layout.confirmButton.setTextColor(Color.WHITE);
		layout.confirmButton.setBackgroundColor(0xFF2980B9);
		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParams.setMargins(0, margin, margin, 0);
		layout.confirmButton.setLayoutParams(confirmParams);
		// hide alone fires no callback, so closing a single-mode dialog here reports nothing.
		layout.confirmButton.setListener(button -> {
			if (mode == SelectionDialogModes.SINGLE_SELECTION)
				hide();
			else
				confirm();
		});

		layout.separator.setBackgroundColor(0xFFDDDDDD);
		// A width of 0 hides the separator when there is one list; with two it is a 1-pixel line
		// between them.
		RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(hasSecondaryList ? 1 : 0, ViewGroup.LayoutParams.MATCH_PARENT);
		separatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Lists and separator start below the header, at its height plus a margin above and below;
		// at a scale of 1 that is 60 + 2 * 15 = 90.
		separatorParams.topMargin = headerHeight + margin * 2;
		layout.separator.setLayoutParams(separatorParams);

		// The adapter holds selectedIds itself, not a copy, so taps update the set the callbacks
		// read.
		adapter = new ItemsAdapter(items, selectedIds, false);
		setUpList(layout.optionsList, adapter, headerHeight + margin * 2, true);
		layout.optionsList2.setVisibility(hasSecondaryList ? View.VISIBLE : View.GONE);
		if (hasSecondaryList) {
			adapterSecondary = new ItemsAdapter(itemsSecondary, selectedIdsSecondary, true);
			setUpList(layout.optionsList2, adapterSecondary, headerHeight + margin * 2, false);
		}
	}

	private void setUpList(RecyclerView list, ItemsAdapter listAdapter, int top, boolean isFirst) {
		list.setLayoutManager(new LinearLayoutManager(requireContext()));
		list.setAdapter(listAdapter);
		// With two lists each takes half the dialog width; the second is aligned to the right
		// edge, the first stays at the left.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hasSecondaryList ? getWidth() / 2 : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.topMargin = top;
		if (!isFirst)
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		list.setLayoutParams(params);
	}

	/**
	 * In single mode the set is cleared so it holds only the tapped id, the listener hears true,
	 * and confirm closes and reports at once; with two lists, tapping one list clears only that
	 * list's set, and confirm still reports both.
	 */
	private void onItemClick(SelectionItem item, Set<Integer> selection, boolean isSecondary) {
		if (mode == SelectionDialogModes.SINGLE_SELECTION) {
			selection.clear();
			selection.add(item.id());
			if (listener != null)
				listener.onItemChecked(item, true);
			confirm();
			return;
		}
		// Multi mode toggles: an id already in the set is removed and the listener hears false,
		// otherwise it is added; the whole list is then redrawn so its check icons update.
		boolean isChecked = !selection.contains(item.id());
		if (isChecked)
			selection.add(item.id());
		else
			selection.remove(item.id());
		if (listener != null)
			listener.onItemChecked(item, isChecked);
		(isSecondary ? adapterSecondary : adapter).notifyDataSetChanged();
	}

	/** The chosen ids of a list, in the order of its items. */
	private static List<Integer> getSelection(List<SelectionItem> items, Set<Integer> selection) {
		// Walking the items keeps item order: items 5, 2, 9 with selection {9, 5} give [5, 9].
		List<Integer> result = new ArrayList<>();
		for (SelectionItem item : items) {
			if (selection.contains(item.id()))
				result.add(item.id());
		}
		return result;
	}

	private void confirm() {
		// Worked out before hide; in single mode with both sets empty nothing is reported at all.
		boolean isSingleCancel = mode == SelectionDialogModes.SINGLE_SELECTION && selectedIds.isEmpty() && selectedIdsSecondary.isEmpty();
		hide();
		if (isSingleCancel)
			return;
		// In multi mode the callback runs even with an empty list, meaning nothing is checked.
		if (callback != null)
			callback.accept(getSelection(items, selectedIds));
		if (hasSecondaryList && callbackSecondary != null)
			callbackSecondary.accept(getSelection(itemsSecondary, selectedIdsSecondary));
	}

	/**
	 * Each adapter knows whether it serves the second list and passes that to onItemClick, so the
	 * right adapter is refreshed.
	 */
	private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemHolder> {

		private final List<SelectionItem> adapterItems;
		private final Set<Integer> selection;
		private final boolean isSecondary;

		ItemsAdapter(List<SelectionItem> items, Set<Integer> selection, boolean isSecondary) {
			this.adapterItems = items;
			this.selection = selection;
			this.isSecondary = isSecondary;
		}

		class ItemHolder extends RecyclerView.ViewHolder {
			final SelectionDialogItemBinding binding;

			ItemHolder(SelectionDialogItemBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}
		}

		@NonNull
		@Override
		public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			SelectionDialogItemBinding binding = SelectionDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			int height = ScreenHelper.getScaled(60);
			int margin = ScreenHelper.getScaled(15);
			RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			captionParams.leftMargin = margin;
			binding.caption.setLayoutParams(captionParams);
			binding.caption.setGravity(android.view.Gravity.CENTER_VERTICAL);
			binding.caption.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(height, height);
			checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			checkParams.rightMargin = margin;
			binding.check.setLayoutParams(checkParams);
			binding.check.setBackgroundColor(Color.TRANSPARENT);
			return new ItemHolder(binding);
		}

		@Override
		public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
			SelectionItem item = adapterItems.get(position);
			holder.binding.caption.setText(item.name());
			boolean isChecked = selection.contains(item.id());
			// In single mode only the checked item shows its icon; INVISIBLE keeps the space, so
			// rows keep the same layout.
			holder.binding.check.setImage(isChecked ? R.drawable.check_selected : R.drawable.checkbox, 30, 30);
			holder.binding.check.setVisibility(mode == SelectionDialogModes.MULTI_SELECTION || isChecked ? View.VISIBLE : View.INVISIBLE);
			// Both the check image and the whole row go to onItemClick, so a tap anywhere on the
			// row counts.
			holder.binding.check.setListener(button -> onItemClick(item, selection, isSecondary));
			holder.binding.getRoot().setOnClickListener(v -> onItemClick(item, selection, isSecondary));
		}

		@Override
		public int getItemCount() {
			return adapterItems.size();
		}
	}
}
