/*
 * Builds the kiosk configuration dialog on the BaseDialogFragment hooks: initializeUI inflates the
 * binding and creates the adapter, and setDataToUI lays out the views, wires the close button and
 * the grid, and only then calls the subclass's createOptions. initialize, setUser and
 * setDocumentPendingToFiscalize store state that subclasses read through getConfiguration, getUser
 * and documentPendingToFiscalize when deciding hasPermission. The adapter keeps only the options
 * that pass hasPermission. Tapping one dismisses the dialog first and then sends the option's id
 * to the listener.
 */
package icg.android.controls.configurationPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.start.databinding.ConfigurationDialogBaseBinding;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration menu of the kiosks: a grid of options, each an icon with its caption, under a
 * title and a close button. Subclasses list the options (createOptions) and decide which ones the
 * current user and terminal may use (hasPermission); only those show. Touching one closes the
 * menu and reports its id to the OnConfigurationPopupListener.
 */
public abstract class KioskConfigurationPopupBase extends BaseDialogFragment {

	/**
	 * Receives the id of the tapped option, after the dialog has already been dismissed.
	 */
	public interface OnConfigurationPopupListener {
		void onConfigurationItemClicked(int id);
	}

	/** An entry of the menu. */
	public static class ConfigurationOption {
		public final int id;
		public final String caption;
		public final int imageResource;

		public ConfigurationOption(int id, String caption, int imageResource) {
			this.id = id;
			this.caption = caption == null ? "" : caption;
			this.imageResource = imageResource;
		}
	}

	/**
	 * Unfiltered list filled by addOption; the adapter keeps its own filtered copy, so this list
	 * can hold options that are not shown.
	 */
	private final List<ConfigurationOption> options = new ArrayList<>();
	/**
	 * Null until initializeUI runs; setDataToUI and the createOptions it calls both use it.
	 */
	private OptionsAdapter optionsAdapter;
	private IConfiguration configuration;
	private OnConfigurationPopupListener listener;
	private User user;
	/** A document waits to be fiscalized: options that would leave it pending are hidden. */
	protected boolean documentPendingToFiscalize = false;

	/** Fills the options with addOption and gives them to getOptionsAdapter().setItems. */
	protected abstract void createOptions();

	/** Whether the current user and terminal may use the option. */
	protected abstract boolean hasPermission(int optionId);

	public void initialize(IConfiguration configuration, OnConfigurationPopupListener listener) {
		this.configuration = configuration;
		this.listener = listener;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setDocumentPendingToFiscalize(boolean documentPendingToFiscalize) {
		this.documentPendingToFiscalize = documentPendingToFiscalize;
	}

	protected User getUser() {
		return user;
	}

	protected IConfiguration getConfiguration() {
		return configuration;
	}

	protected List<ConfigurationOption> getOptions() {
		return options;
	}

	/**
	 * Options keep the order they were added in; nothing checks for duplicate ids.
	 */
	protected void addOption(int id, String caption, int imageResource) {
		options.add(new ConfigurationOption(id, caption, imageResource));
	}

	protected OptionsAdapter getOptionsAdapter() {
		return optionsAdapter;
	}

	@Override
	protected ViewBinding initializeUI() {
		// requireContext throws if the fragment is not attached.
		ConfigurationDialogBaseBinding binding = ConfigurationDialogBaseBinding.inflate(LayoutInflater.from(requireContext()));
		optionsAdapter = new OptionsAdapter(requireContext());
		return binding;
	}

	@Override
	protected void setDataToUI(ViewBinding layout, Bundle arguments) {
		ConfigurationDialogBaseBinding binding = (ConfigurationDialogBaseBinding) layout;
		arrange(binding);

		binding.title.setText(MsgCloud.getMessage("Configuration"));
		// dismissAllowingStateLoss lets the dialog close even after the activity state has been
		// saved.
		binding.closeButton.setListener(button -> dismissAllowingStateLoss());
		binding.optionsGridView.setAdapter(optionsAdapter);
		binding.optionsGridView.setOnItemClickListener((parent, view, position, id) -> {
			// The option is looked up by position in the adapter's filtered list, before
			// dismissing.
			ConfigurationOption option = optionsAdapter.getItem(position);
			dismissAllowingStateLoss();
			if (listener != null)
				listener.onConfigurationItemClicked(option.id);
		});
		// Runs last, once the grid has its adapter, so the subclass's setItems call fills a grid
		// that is already wired.
		createOptions();
	}

	/** The layout only lists the views; here they are placed: title and close button over the grid. */
	private void arrange(ConfigurationDialogBaseBinding binding) {
		int padding = ScreenHelper.getScaled(30);
		binding.root.setPadding(padding, padding, padding, padding);

		// The close button's height also sets the title row's height (50 scaled in landscape, 70
		// in portrait); its width is three times that height.
		int closeSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 210), closeSize);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		binding.closeButton.setLayoutParams(closeParams);
		binding.closeButton.setBackgroundImage(R.drawable.background_rounded, 0xFFE6E6E6);
		binding.closeButton.setTextColor(0xFF333333);
		binding.closeButton.setText(MsgCloud.getMessage("Close"));

		binding.title.setTextSize(ScreenHelper.isHorizontal ? 32 : 44);
		binding.title.setTextColor(0xFF333333);
		binding.title.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, closeSize);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// START_OF keeps the title from running under the close button; the binding views' ids
		// serve as anchors.
		titleParams.addRule(RelativeLayout.START_OF, binding.closeButton.getId());
		binding.title.setLayoutParams(titleParams);

		binding.separator.setBackgroundColor(0xFFDDDDDD);
		RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ScreenHelper.getScaled(2)));
		separatorParams.addRule(RelativeLayout.BELOW, binding.title.getId());
		separatorParams.topMargin = ScreenHelper.getScaled(15);
		binding.separator.setLayoutParams(separatorParams);

		// Five columns in landscape, three in portrait.
		binding.optionsGridView.setNumColumns(ScreenHelper.isHorizontal ? 5 : 3);
		binding.optionsGridView.setVerticalSpacing(ScreenHelper.getScaled(15));
		binding.optionsGridView.setHorizontalSpacing(ScreenHelper.getScaled(15));
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		gridParams.addRule(RelativeLayout.BELOW, binding.separator.getId());
		gridParams.topMargin = ScreenHelper.getScaled(20);
		binding.optionsGridView.setLayoutParams(gridParams);
	}

	@Override
	protected int getWidth() {
		// Width is the smaller of the screen minus a 30 margin on each side and a fixed cap: a
		// 1280 landscape screen at scale 1 gives min(1220, 1000) = 1000.
		return Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(60), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 1000 : 900));
	}

	@Override
	protected int getHeight() {
		// Height follows the same rule, capped at 680 in landscape and 1300 in portrait.
		return Math.min(ScreenHelper.screenHeight - ScreenHelper.getScaled(60), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 680 : 1300));
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		// Closing by touching outside reports nothing to the listener.
		return true;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(16));
		return background;
	}

	/** The options of the grid: only those the user may use, in the order they were added. */
	public class OptionsAdapter extends BaseAdapter {
		/**
		 * An inner, non-static class, so setItems can call the popup's hasPermission.
		 */
		private final Context context;
		private final List<ConfigurationOption> items = new ArrayList<>();

		OptionsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the shown items, filtering them with hasPermission at the time of the call;
		 * later permission changes need another setItems. A null list empties the grid.
		 */
		public void setItems(List<ConfigurationOption> options) {
			items.clear();
			if (options != null) {
				for (ConfigurationOption option : options) {
					if (hasPermission(option.id))
						items.add(option);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ConfigurationOption getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the option's id.
			return items.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConfigurationOption option = items.get(position);
			LinearLayout cell;
			ImageView image;
			TextView caption;
			// A recycled cell is reused by child position (image at 0, caption at 1), so the order
			// of the addView calls below must stay the same.
			if (convertView instanceof LinearLayout) {
				cell = (LinearLayout) convertView;
				image = (ImageView) cell.getChildAt(0);
				caption = (TextView) cell.getChildAt(1);
			} else {
				cell = new LinearLayout(context);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER_HORIZONTAL);
				int padding = ScreenHelper.getScaled(10);
				cell.setPadding(padding, padding, padding, padding);
				GradientDrawable background = new GradientDrawable();
				background.setColor(0xFFF4F4F4);
				background.setCornerRadius(ScreenHelper.getScaled(10));
				cell.setBackground(background);

				image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int imageSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 100);
				cell.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));

				caption = new TextView(context);
				caption.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
				caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 26));
				caption.setTextColor(0xFF333333);
				caption.setGravity(Gravity.CENTER);
				// Long captions wrap to at most two lines.
				caption.setMaxLines(2);
				LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				captionParams.topMargin = ScreenHelper.getScaled(8);
				cell.addView(caption, captionParams);
			}
			// Resource 0 gives a transparent drawable, which also clears any image left over in a
			// recycled cell.
			image.setImageDrawable(option.imageResource != 0 ? ContextCompat.getDrawable(context, option.imageResource) : new ColorDrawable(Color.TRANSPARENT));
			caption.setText(option.caption);
			return cell;
		}
	}
}
