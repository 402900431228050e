/*
 * Shows a record's image in a white framed box and, while editable, lets a tap pick a new one from
 * a file or a long tap look for one on an image search page, both by the product name. initialize
 * marks the field editable and loads the value. getImage chooses how to get the bitmap from the
 * value's form, fetches it in the background and posts it to the UI thread. Before either picker
 * starts, startEditing stores the block id in shared Utils fields and hands this selector to the
 * maintenance dashboard. imageFound shows the chosen bitmap and sends it, as base64 PNG, as the
 * value for row ordinal 1.
 */
package icg.android.erp.classes.images;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.update.UpdateFieldPetition;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.draw.FileMaintenanceDashboard;
import icg.android.erp.utils.Utils;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.web.CustomWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * The image field of a maintenance card. It shows the record's image and, when editable, a tap
 * changes it: the image is picked from a file (first tap) or from an internet search by the
 * product's name (long tap). The new image is saved in the record at once.
 */
public class ImageSelector extends RelativeLayout {

	private final Dashboards dashboards;
	private final int dashboardId;
	private final ImageView imageView;
	private Column column;
	private int blockCardFileId;
	private List<Datasource> datasources = new ArrayList<>();
	private List<Filter> filters = new ArrayList<>();
	private List<PkValue> pkValues = new ArrayList<>();
	private FileMaintenanceDashboard fileMaintenance;
	private String productName = "";
	private boolean editable;

	public ImageSelector(Dashboards dashboards, int dashboardId) {
		super(dashboards);
		this.dashboards = dashboards;
		this.dashboardId = dashboardId;

		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		// Math.max keeps the border at least 1 px wide even when the scaled width comes out as 0.
		frame.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFCCCCCC);
		setBackground(frame);

		imageView = new ImageView(dashboards);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int padding = ScreenHelper.getScaled(4);
		imageView.setPadding(padding, padding, padding, padding);
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setOnClickListener(v -> {
			// Taps do nothing while the field is not editable; editable is only set through
			// initialize.
			if (this.editable)
				selectFromFile();
		});
		setOnLongClickListener(v -> {
			// Returning false leaves the long press unconsumed, while returning true stops the
			// release from also firing the file picker tap.
			if (!this.editable)
				return false;
			searchOnInternet();
			return true;
		});
	}

	public void setColumn(Column column) { this.column = column; }

	public void setBlockCardFileId(int blockCardFileId) { this.blockCardFileId = blockCardFileId; }

	public void setDatasources(List<Datasource> datasources) { this.datasources = datasources; }

	public void setFilters(List<Filter> filters) { this.filters = filters; }

	public void setPkValues(List<PkValue> pkValues) { this.pkValues = pkValues; }

	public void setFileMaintenance(FileMaintenanceDashboard fileMaintenance) { this.fileMaintenance = fileMaintenance; }

	/**
	 * Null becomes an empty string, so the picker title, the search query and its encoding never
	 * receive null.
	 */
	public void setProductName(String productName) { this.productName = productName == null ? "" : productName; }

	/**
	 * Shows the record's value and whether the image may be changed.
	 */
	public void initialize(String value, boolean editable) {
		// Set before loading, because the listeners read it on every tap.
		this.editable = editable;
		getImage(value);
	}

	public void deleteCurrentImage() {
		imageView.setImageBitmap(null);
	}

	/**
	 * Shows the image the value holds: base64 data is shown at once, a URL or gallery path is
	 * downloaded, and any other non-empty value (the record has an image the answer left out) is
	 * asked for by the record's key values. Work is done in the background.
	 */
	public void getImage(String value) {
		// Empty, "null" and "false" mean no image, and the current bitmap is kept;
		// deleteCurrentImage is what clears it.
		if (value == null || value.isEmpty() || value.equals("null") || value.equals("false"))
			return;

		Utils.runInBackground(() -> {
			Bitmap image;
			String lower = value.toLowerCase();
			if (lower.startsWith("http"))
				image = dashboards.downloadBannerFromURL(value);
			else if (lower.startsWith("/gallery/"))
				image = dashboards.downloadBannerFromURL("https://images.example/images/DB" + dashboards.configuration.getLocalConfiguration().customerId + value);
			else if (!lower.equals("true"))
				image = Utils.imageFromBase64(value);
			else
				image = requestImage();

			// A failed download, decode or request leaves the shown image unchanged.
			if (image != null)
				dashboards.runOnUiThread(() -> imageView.setImageBitmap(image));
		});
	}

	private Bitmap requestImage() {
		// Without the column or the record's key values there is nothing to ask for.
		if (column == null || pkValues.isEmpty())
			return null;
		try {
			ImageRequest request = new ImageRequest();
			request.setBlock(blockCardFileId);
			request.setColumns(Collections.singletonList(column));
			request.setDashboard(dashboardId);
			request.setDatasources(datasources);
			request.setElementId(String.valueOf(dashboards.getElementId()));
			request.setFilters(filters);
			request.setLimit(1);
			request.setPkValues(pkValues);
			request.setBitmapId(column.getAttributeId());

			ImageResponse response = request.send();
			// Orders the key values the way the answer lists its key attributes. For example, keys
			// [5, 7] with pkValues {7:"B"} and {5:"A"} give ["A", "B"]; an attribute with no value
			// is skipped.
			List<String> key = new ArrayList<>();
			for (Integer attributeId : response.getKeys())
				for (PkValue pkValue : pkValues)
					if (pkValue.key == attributeId)
						key.add(String.valueOf(pkValue.value));

			String image = response.getImageBase64ByPrimaryKey(key);
			// An empty answer means the record has no image.
			return image.isEmpty() ? null : Utils.imageFromBase64(image);
		} catch (IOException | JSONException e) {
			// Network or parse failures show no image and raise no error.
			return null;
		}
	}

	/**
	 * The image chosen for this field: shows it and saves it (PNG, base64) in the record.
	 */
	public void imageFound(Bitmap image) {
		if (image == null || column == null)
			return;
		// The image is shown at once, before the save finishes, and a failed save does not revert
		// it.
		imageView.setImageBitmap(image);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, stream);

		final UpdateFieldPetition update = new UpdateFieldPetition();
		update.setBlock(blockCardFileId);
		update.setColIndex(column.getPosition());
		update.setDashboard(dashboardId);
		update.setElementId(String.valueOf(dashboards.getElementId()));
		update.setId(column.getAttributeId());
		// An id above 0 marks an attribute column; otherwise the id is sent as a metric.
		update.setIsAttribute(column.getAttributeId() > 0);
		update.setIds(new String[] { "1" });
		update.setPersist(true);
		update.setSelectAll(false);
		// NO_WRAP keeps the base64 value on a single line.
		update.setValue(Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
		update.setActivity(dashboards);

		// send blocks on the network, so it runs off the UI thread.
		Utils.runInBackground(() -> {
			try {
				update.send();
			} catch (IOException | JSONException e) {
				dashboards.showError(e.getMessage(), e);
			}
		});
	}

	private void startEditing() {
		// Names the block and component being edited in shared static fields; this must happen
		// before the picker activity starts.
		Utils.EDITING_ID = blockCardFileId;
		Utils.EDITING_COMPONENT = "BlockCardFile";
		if (fileMaintenance != null)
			fileMaintenance.setCurrentImageSelector(this);
	}

	private void selectFromFile() {
		startEditing();
		Intent intent = new Intent(dashboards, ImageSelectionActivity.class);
		intent.putExtra(ImageSelectionActivity.TITLE, productName);
		intent.putExtra(ImageSelectionActivity.MIN_WIDTH, 378);
		intent.putExtra(ImageSelectionActivity.MIN_HEIGHT, 268);
		dashboards.startActivityForResult(intent, Dashboards.IMAGE_SELECTION_FILE);
	}

	private void searchOnInternet() {
		startEditing();
		String query;
		try {
			// Encoding only fails on an unsupported charset, and the raw name is then used.
			query = URLEncoder.encode(productName, "UTF-8");
		} catch (IOException e) {
			query = productName;
		}
		Intent intent = new Intent(dashboards, CustomWebActivity.class);
		// tbm=isch asks the search page for image results; the extras tell the web activity it is
		// choosing an image.
		intent.putExtra("url", "https://www.google.com/search?tbm=isch&q=" + query);
		intent.putExtra("imageSelection", true);
		intent.putExtra("searchText", productName);
		// The two request codes keep the file and internet results apart.
		dashboards.startActivityForResult(intent, Dashboards.IMAGE_FROM_INTERNET);
	}
}
