package icg.android.controls.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over a list of items shown through view bindings. Subclasses inflate a row in
 * initializeUI (with or without the view type) and fill it in showItem, which also receives the
 * payloads of a partial rebind (empty for a full one).
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final ViewBinding layout;

		public ViewHolder(ViewBinding layout) {
			super(layout.getRoot());
			this.layout = layout;
		}
	}

	protected List<T> list = new ArrayList<>();

	/**
	 * The row for the view type. By default every type gets the row of initializeUI(parent);
	 * adapters with several kinds of rows override this one instead.
	 */
	protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
		return initializeUI(parent);
	}

	/** The row of an adapter with one kind of row. */
	protected ViewBinding initializeUI(ViewGroup parent) {
		throw new IllegalStateException(getClass().getName() + " must build its rows in initializeUI");
	}

	/** Fills the row with the item (one of the adapter's items, declared Object so rows can be shared). */
	protected abstract void showItem(ViewBinding layout, Object item, int position, List<Object> payloads);

	public void setItems(List<T> items) {
		this.list = items == null ? new ArrayList<>() : new ArrayList<>(items);
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return list;
	}

	/**
	 * Moves an item, as a drag does, and returns its new position (-1 when a position is out of
	 * the list).
	 */
	public int moveItem(int fromPosition, int toPosition) {
		if (fromPosition < 0 || toPosition < 0 || fromPosition >= list.size() || toPosition >= list.size())
			return -1;
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++)
				Collections.swap(list, i, i + 1);
		} else {
			for (int i = fromPosition; i > toPosition; i--)
				Collections.swap(list, i, i - 1);
		}
		notifyItemMoved(fromPosition, toPosition);
		return toPosition;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(initializeUI(parent, viewType));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		showItem(holder.layout, list.get(position), position, Collections.emptyList());
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
		showItem(holder.layout, list.get(position), position, payloads);
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}
}
