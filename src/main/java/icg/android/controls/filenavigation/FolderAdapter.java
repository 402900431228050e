/*
 * Supplies a list with one row per folder in the array given to setData. Each row is built in code
 * as a horizontal layout holding a folder icon and an ellipsized name. getView reuses a row the
 * list hands back when it is a LinearLayout, and then only rebinds the text and the click handler.
 * So the row structure made on first build must stay icon first, name second. Each row's click
 * handler captures the folder at its position and passes it to the listener, if one is set when
 * the row is clicked.
 */
package icg.android.controls.filenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

import java.io.File;

/**
 * The folders of a file browser list: each row, of the given size in pixels, shows a folder icon
 * and the folder's name. Touching a row reports its folder to the OnFolderAdapterListener.
 */
public class FolderAdapter extends BaseAdapter {

	private final Context context;
	private final int itemWidth;
	private final int itemHeight;
	/**
	 * Starts empty so getCount is 0 before setData is called; setData also turns null into an
	 * empty array, so the other methods never see a null array.
	 */
	private File[] folders = new File[0];
	private OnFolderAdapterListener listener;

	public FolderAdapter(Context context, int itemWidth, int itemHeight) {
		this.context = context;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	public void setOnFolderAdapterListener(OnFolderAdapterListener listener) {
		this.listener = listener;
	}

	public void setData(File[] folders) {
		this.folders = folders == null ? new File[0] : folders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folders.length;
	}

	@Override
	public File getItem(int position) {
		return folders[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so after setData the same id can refer to a different
		// folder.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView name;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			// Child 1 is the name label because the build branch adds the icon first; changing
			// that order would make this cast fail on reused rows.
			name = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			int padding = ScreenHelper.getScaled(10);
			row.setPadding(padding, 0, padding, 0);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFDDDDDD);
			row.setBackground(background);

			ImageView icon = new ImageView(context);
			icon.setImageResource(R.drawable.folder);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The icon is square: the row height less twice the padding, at least 1 px. For
			// example, a 60 px row with 10 px of scaled padding gives a 40 px icon.
			int iconSize = Math.max(1, itemHeight - 2 * padding);
			row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

			name = new TextView(context);
			name.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
			name.setTextColor(0xFF444444);
			name.setSingleLine(true);
			name.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
			nameParams.setMarginStart(padding);
			row.addView(name, nameParams);
		}
		File folder = folders[position];
		String folderName = folder.getName();
		// A folder whose name is empty, such as a root like "/", shows its path instead.
		name.setText(folderName.isEmpty() ? folder.getPath() : folderName);
		// The listener field is read at click time, not at bind time, so a listener set after the
		// rows were built still gets the event. Rebinding a reused row replaces its handler, so
		// the captured folder always matches the current position.
		row.setOnClickListener(view -> {
			if (listener != null)
				listener.onFolderClicked(folder);
		});
		return row;
	}
}
