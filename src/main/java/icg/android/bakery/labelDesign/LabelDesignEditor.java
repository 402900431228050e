package icg.android.bakery.labelDesign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.label.field.LabelField;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Business logic for the label design editor.
 */
public class LabelDesignEditor {

	private LabelDesignEditorListener listener;
	private LabelDesign labelDesign;

	private final LabelService labelService;
	private LabelField currentField;
	private int counter;

	/**
	 * Constructor.
	 * @param configuration this object is needed by the service
	 */
	public LabelDesignEditor(IConfiguration configuration) {

		// Temporary IDs for new fields count down from -1 (-1, -2, ...), so they never clash with
		// stored IDs, which deleteField treats as positive.
		this.counter = -1;
		this.labelService = new LabelService();
		labelService.setConnectionParams(configuration.getLocalConfiguration());
	}

	/**
	 * Sets the editor listener.
	 */
	public void setListener(final LabelDesignEditorListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads the list of label designs.
	 */
	public void loadLabelDesigns() {

		// Listener callbacks run on this worker thread, not on the caller's thread.
		new Thread(() -> {
			// onProgress(true) sits inside the try so the finally always sends onProgress(false),
			// even when the load fails.
			try {
				if (listener != null)
					listener.onProgress(true);

				try {
					LabelDesignList labelDesigns = labelService.loadLabelDesignList();

					if (listener != null)
						listener.onLabelDesignListLoaded(labelDesigns);

				} catch (Exception e) {
					if (listener != null)
						listener.onException(e);
				}

			} finally {
				if (listener != null)
					listener.onProgress(false);
			}

		}).start();
	}

	/**
	 * Loads the label design by Id from the service.
	 */
	public void loadLabelDesign(final int labelDesignId) {

		// No progress is reported here; setLabelDesign notifies the listener from this worker
		// thread.
		new Thread(() -> {
			try {
				setLabelDesign(labelService.loadLabelDesign(labelDesignId));

			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);
			}

		}).start();
	}

	public LabelDesign getLabelDesign() {
		return labelDesign;
	}

	/**
	 * Notifies the listeners when the label design has been loaded.
	 * @param labelDesign the loaded label design.
	 */
	public void setLabelDesign(LabelDesign labelDesign) {
		this.labelDesign = labelDesign;

		if (listener != null) {
			listener.onLabelDesignLoaded(labelDesign);
		}
	}

	/**
	 * Updates the lists of the coordinates of the axes.
	 * @param columnsX the list of the x coordinates of the column axes.
	 * @param rowsY the list of the y coordinates of the row axes.
	 */
	public void updateAxes(List<Integer> columnsX, List<Integer> rowsY) {
		labelDesign.updateAxes(columnsX, rowsY);
	}

	/**
	 * Saves the label design in the background, reporting progress to the listener.
	 * When it is successful, notifies the listener that everything has been saved.
	 * @param closeOnSave flag passed to the listener once the design has been saved.
	 */
	public void saveLabelDesign(boolean closeOnSave) {

		// Any exception skips onLabelDesignSaved and goes to onException; onProgress(false) is
		// always sent.
		new Thread(() -> {
			if (listener != null)
				listener.onProgress(true);

			try {
				// The identifiers returned by the service are applied to the design before the
				// listener learns of the save.
				labelDesign.checkIdentifiers();
				IdentifierList identifiers = labelService.saveLabelDesign(labelDesign);
				labelDesign.updateIdentifiers(identifiers.getList());
				labelDesign.convertFieldsToAxes();

				if (listener != null) {
					listener.onLabelDesignSaved(closeOnSave);
				}

			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);

			} finally {
				if (listener != null)
					listener.onProgress(false);
			}

		}).start();
	}

	/**
	 * Creates a new label design with fixed width and height of 450x250, which will have
	 * 3 columns and 6 rows.
	 */
	public void newLabelDesign() {

		labelDesign = new LabelDesign();

		final int WIDTH = 450;
		final int HEIGHT = 250;
		final int MARGIN = 10; // The margin for all sides is the same.
		final int COLUMNS = 3;
		final int ROWS = 5;

		labelDesign.width = WIDTH;
		labelDesign.height = HEIGHT;
		labelDesign.leftOffset = MARGIN;
		labelDesign.rightOffset = MARGIN;
		labelDesign.topOffset = MARGIN;
		labelDesign.bottomOffset = MARGIN;
		labelDesign.rotateOnPrint = false;

		// 430 / 3 = 143, giving column axes at 143 and 286, which is three columns.
		int colSpace = (WIDTH - MARGIN * 2) / COLUMNS;
		for (int i = 1; i < COLUMNS; i++) {
			int colY = i * colSpace;
			labelDesign.getColumnAxes().add(colY);
		}

		// 230 / 6 = 38, giving five row axes at 38, 76, 114, 152 and 190, which is six rows.
		int rowSpace = (HEIGHT - MARGIN * 2) / (ROWS + 1);
		for (int i = 1; i <= ROWS; i++) {
			int rowX = i * rowSpace;
			labelDesign.getRowAxes().add(rowX);
		}

		setLabelDesign(labelDesign);
	}

	/**
	 * Returns the name of the label design.
	 * @return the name.
	 */
	public String getLabelName() {
		return labelDesign.getDescription();
	}

	/**
	 * Sets the name of the label design.
	 * @param name the new name.
	 */
	public void setLabelName(String name) {
		labelDesign.setDescription(name);
		labelDesign.setModified(true);
		if (listener != null) {
			listener.onLabelDesignChanged(labelDesign);
		}
	}

	/**
	 * Sets the width of the label design.
	 * @param width the new width.
	 */
	public void setLabelWidth(int width) {
		labelDesign.width = width;
		labelDesign.setModified(true);
		if (listener != null) {
			listener.onLabelDesignChanged(labelDesign);
		}
	}

	/**
	 * Returns the width of the label design.
	 * @return the width in pixels.
	 */
	public int getLabelWidth() {
		return labelDesign.width;
	}

	/**
	 * Sets the height of the label design.
	 * @param height the new height.
	 */
	public void setLabelHeight(int height) {
		labelDesign.height = height;
		labelDesign.setModified(true);
		if (listener != null) {
			listener.onLabelDesignChanged(labelDesign);
		}
	}

	/**
	 * Returns the height of the label design.
	 * @return the height in pixels.
	 */
	public int getLabelHeight() {
		return labelDesign.height;
	}

	/**
	 * Sets the horizontal margins of the label design.
	 * @param margin the new margins.
	 */
	public void setLabelMargin(int margin) {
		// Only the left and right offsets change; getLabelMargin reads the left one back.
		labelDesign.leftOffset = margin;
		labelDesign.rightOffset = margin;
		labelDesign.setModified(true);
		if (listener != null) {
			listener.onLabelDesignChanged(labelDesign);
		}
	}

	/**
	 * Returns the horizontal margins of the label design.
	 * @return the margins in pixels.
	 */
	public int getLabelMargin() {
		return labelDesign.leftOffset;
	}

	/**
	 * Sets the vertical margins of the label design.
	 * @param margin the new margins.
	 */
	public void setLabelMarginV(int margin) {
		labelDesign.topOffset = margin;
		labelDesign.bottomOffset = margin;
		labelDesign.setModified(true);
		if (listener != null) {
			listener.onLabelDesignChanged(labelDesign);
		}
	}

	/**
	 * Returns the vertical margins of the label design.
	 * @return the margins in pixels.
	 */
	public int getLabelMarginV() {
		return labelDesign.topOffset;
	}

	/**
	 * Sets the rotate-on-print option of the label design.
	 * @param rotate the new rotate-on-print.
	 */
	public void setRotateLabel(boolean rotate) {
		labelDesign.rotateOnPrint = rotate;
		labelDesign.setModified(true);
		if (listener != null) {
			listener.onLabelDesignChanged(labelDesign);
		}
	}

	/**
	 * Adds a new column halfway between the last column axis and the right margin.
	 */
	public void addNewColumn() {

		// Requires at least one column axis. Example: width 450, right offset 10, last axis 286
		// gives 286 + (450 - 10 - 286) / 2 = 363.
		int lastColumnIndex = labelDesign.getColumnAxes().size() - 1;
		int lastColumnPositionX = labelDesign.getColumnAxes().get(lastColumnIndex);
		int newColumnPositionX = lastColumnPositionX + (labelDesign.width - labelDesign.rightOffset - lastColumnPositionX) / 2;
		labelDesign.getColumnAxes().add(newColumnPositionX);

		// Axis changes are reported through onLabelDesignLoaded, not onLabelDesignChanged, and the
		// design is not marked modified.
		if (listener != null) {
			listener.onLabelDesignLoaded(labelDesign);
		}
	}

	/**
	 * Removes the last column axis.
	 */
	public void removeColumn() {

		int lastColumnIndex = labelDesign.getColumnAxes().size() - 1;

		// With no axes left, nothing is removed and the listener is not called.
		if (lastColumnIndex >= 0) {
			labelDesign.getColumnAxes().remove(lastColumnIndex);

			if (listener != null) {
				listener.onLabelDesignLoaded(labelDesign);
			}
		}
	}

	/**
	 * Adds a new row halfway between the last row axis and the bottom margin.
	 */
	public void addNewRow() {

		// Requires at least one row axis. Example: height 250, bottom offset 10, last axis 190
		// gives 190 + (250 - 10 - 190) / 2 = 215.
		int lastRowIndex = labelDesign.getRowAxes().size() - 1;
		int lastRowPositionY = labelDesign.getRowAxes().get(lastRowIndex);
		int newRowPositionY = lastRowPositionY + (labelDesign.height - labelDesign.bottomOffset - lastRowPositionY) / 2;
		labelDesign.getRowAxes().add(newRowPositionY);

		if (listener != null) {
			listener.onLabelDesignLoaded(labelDesign);
		}
	}

	/**
	 * Removes the last row axis.
	 */
	public void removeRow() {
		int lastRowIndex = labelDesign.getRowAxes().size() - 1;

		if (lastRowIndex >= 0) {
			labelDesign.getRowAxes().remove(lastRowIndex);

			if (listener != null) {
				listener.onLabelDesignLoaded(labelDesign);
			}
		}
	}

	/**
	 * Notifies the listeners when a new field has been added.
	 * @param metadata contains the basic properties with which the new field is created.
	 * @param indexX column index.
	 * @param indexY row index.
	 */
	public void addNewField(ILabelMetadata metadata, int indexX, int indexY) {

		LabelField field = new LabelField();
		// New fields start at one cell, font size 12 and an empty description; the flag cases
		// below read an empty description as "111".
		field.labelDesignFieldId = counter--;
		field.labelFieldType = metadata.getType();
		if (field.labelFieldType == 54) // Barcode field.
			field.barcodeType = BarcodeType.EAN_13.getId();
		field.x = indexX;
		field.y = indexY;
		field.setRowSpan(1);
		field.setColumnSpan(1);
		field.fontSize = 12;
		field.setDescription("");
		field.isMultiLine = metadata.isMultiLine();
		field.isRichText = metadata.isRichText();
		field.setNew(true);

		labelDesign.getLabelFields().add(field);

		if (listener != null) {
			listener.onLabelFieldAdded(field);
		}
	}

	/**
	 * Sets the currently selected field.
	 * @param fieldId id of the selected field.
	 */
	public void setCurrentField(int fieldId) {
		currentField = getFieldById(fieldId);
	}

	/**
	 * Updates the property identified by the 'fieldProperty' constant. The field is the current one.
	 * @param fieldProperty the property to update.
	 * @param value the new property value.
	 */
	public void updateCurrentField(int fieldProperty, Object value) {
		// Requires a field selected through setCurrentField.
		updateField(currentField.labelDesignFieldId, fieldProperty, value);
	}

	/**
	 * Removes the field with the given ID.
	 */
	public void deleteField(int labelDesignId) {
		LabelField field = getFieldById(labelDesignId);
		if (field != null) {
			labelDesign.getLabelFields().remove(field);
			// Only stored fields are recorded as deleted for the next save.
			if (field.labelDesignFieldId > 0) // New fields have negative temporary IDs and are not stored yet.
				labelDesign.getDeletedFields().add(labelDesignId);
		}

		// The listener is called even when no field matches, and then receives null.
		if (listener != null) {
			listener.onLabelFieldDeleted(field);
		}
	}

	/**
	 * Modifies the position and span of the field with the given ID.
	 * @param labelDesignId the ID of the field.
	 * @param x column index.
	 * @param y row index.
	 * @param cellsX number of columns which the field occupies.
	 * @param cellsY number of rows which the field occupies.
	 */
	public void setFieldPosition(int labelDesignId, int x, int y, int cellsX, int cellsY) {
		// Unlike updateField, this does not notify the listener.
		LabelField field = getFieldById(labelDesignId);
		if (field != null) {
			field.x = x;
			field.y = y;
			field.setColumnSpan(cellsX);
			field.setRowSpan(cellsY);
			field.setModified(true);
		}
	}

	/**
	 * Updates the property identified by the 'fieldProperty' constant.
	 * @param fieldId field ID.
	 * @param fieldProperty the property to update.
	 * @param value the new property value.
	 */
	public void updateField(int fieldId, int fieldProperty, Object value) {

		LabelField field = getFieldById(fieldId);

		if (field != null) {

			switch (fieldProperty) {

				case 300: // Increase font size.
					// There is no upper limit; decreasing stops at 10.
					field.fontSize += 1;
					break;

				case 301: // Decrease font size.
					field.fontSize = Math.max(field.fontSize - 1, 10); // Font size can't be less than 10.
					break;

				case 400: // Align text left.
					field.textAlignment = Alignment.LEFT.getCode();
					break;

				case 401: // Align text right.
					field.textAlignment = Alignment.RIGHT.getCode();
					break;

				case 402: // Center text horizontally.
					field.textAlignment = Alignment.CENTER.getCode();
					break;

				case 403: // Align text top.
					field.verticalAlignment = VAlignment.TOP.getId();
					break;

				case 404: // Align text bottom.
					field.verticalAlignment = VAlignment.BOTTOM.getId();
					break;

				case 405: // Center text vertically.
					field.verticalAlignment = VAlignment.CENTER.getId();
					break;

				case 500:
					addColumnSpan(field);
					break;

				case 501:
					removeColumnSpan(field);
					break;

				case 502:
					addRowSpan(field);
					break;

				case 503:
					removeRowSpan(field);
					break;

				// Cases 520 to 522 share the description string with case 541. A non-empty
				// description shorter than the flag position makes setCharAt throw.
				case 520: // First flag of the description.
					if (value instanceof Boolean) {
						Boolean enabled = (Boolean)value;
						String str = field.getDescription(); // One '0'/'1' flag per character.
						if (str.isEmpty())
							str = "111";
						StringBuilder b = new StringBuilder(str);
						b.setCharAt(0, (!enabled) ? '0' : '1');
						field.setDescription(b.toString());
					}
					break;

				case 521: // Second flag of the description.
					if (value instanceof Boolean) {
						Boolean enabled = (Boolean)value;
						String str = field.getDescription(); // One '0'/'1' flag per character.
						if (str.isEmpty())
							str = "111";
						StringBuilder b = new StringBuilder(str);
						b.setCharAt(1, (!enabled) ? '0' : '1');
						field.setDescription(b.toString());
					}
					break;

				case 522: // Third flag of the description.
					if (value instanceof Boolean) {
						Boolean enabled = (Boolean)value;
						String str = field.getDescription(); // One '0'/'1' flag per character.
						if (str.isEmpty())
							str = "111";
						StringBuilder b = new StringBuilder(str);
						b.setCharAt(2, (!enabled) ? '0' : '1');
						field.setDescription(b.toString());
					}
					break;

				case 510: // Multiline.
					if (value instanceof Boolean) {
						Boolean multiline = (Boolean)value;
						field.setMultiLine(multiline);
					}
					break;

				case 511: // Rich text.
					if (value instanceof Boolean) {
						Boolean richText = (Boolean)value;
						field.setRichText(richText);
					}
					break;

				case 540: // Barcode type.
					if (value instanceof Integer) {
						field.barcodeType = (int)value;
					}
					break;

				case 541: // Description.
					if (value instanceof String) {
						field.setDescription((String)value);
					}
					break;

				case 542: // Image path.
					if (value instanceof String) {
						// Stores the path and a PNG copy of the downscaled image.
						String imagePath = (String)value;
						field.setImagePath(imagePath);

						Bitmap img = getBitmapFromPath(imagePath);

						if (img != null) {
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							img.compress(Bitmap.CompressFormat.PNG, 100, bytes); // Quality will be ignored.
							field.image = bytes.toByteArray();
						} else {
							// A path that cannot be decoded, or an empty one, clears any stored
							// image.
							field.image = null;
						}
					}
					break;

				case 543: // Scale barcode data.
					if (value instanceof ScaleBarcodeData) {
						ScaleBarcodeData data = (ScaleBarcodeData)value;
						field.scaleBarcodeTemplate = data.template;
						field.scaleBarcodeDecimals = data.decimalCount;
					}
					break;

				default:
					break;
			}

			// Unknown properties and values of the wrong type still mark the field modified and
			// notify the listener.
			field.setModified(true);

			if (listener != null) {
				listener.onLabelFieldChanged(field);
			}
		}
	}

	/**
	 * Looks for the field with the given ID in the label design and returns it.
	 * @param fieldId label design field id.
	 * @return the field with the given Id.
	 */
	private LabelField getFieldById(int fieldId) {

		// Linear search; returns null when no field has the ID.
		LabelField result = null;
		for (LabelField field: labelDesign.getLabelFields()) {
			if (field.labelDesignFieldId == fieldId) {
				result = field;
				break;
			}
		}

		return result;
	}

	/**
	 * Increases the number of columns which the field occupies.
	 * The span only grows when the next column is inside the grid and free.
	 */
	private void addColumnSpan(LabelField field) {
		int newSpan = field.getColumnSpan();
		// Valid column indices run from 0 to the number of axes, since n axes make n + 1 columns.
		// Outside that range the span stays the same.
		int nextColumn = field.x + field.getColumnSpan();

		if (nextColumn >= 0 && nextColumn <= labelDesign.getColumnAxes().size() && field.y <= labelDesign.getRowAxes().size()) {
			boolean[][] occupationMap = calculateOccupationMap();
			// Only the cell in the field's top row is checked, not every row the field spans.
			boolean occupied = occupationMap[nextColumn][field.y];
			if (!occupied)
				newSpan++;
		}

		field.setColumnSpan(newSpan);
	}

	/**
	 * Decreases the number of columns which the field occupies.
	 * All fields have a minimum width of 1.
	 */
	private void removeColumnSpan(LabelField field) {
		if (field.getColumnSpan() - 1 > 0)
			field.setColumnSpan(field.getColumnSpan() - 1);
	}

	/**
	 * Increases the number of rows which the field occupies.
	 * The span only grows when the next row is inside the grid and free.
	 */
	private void addRowSpan(LabelField field) {
		int newSpan = field.getRowSpan();
		// Valid row indices run from 0 to the number of row axes. Outside that range the span
		// stays the same.
		int nextRow = field.y + field.getRowSpan();

		if (nextRow >= 0 && nextRow <= labelDesign.getRowAxes().size() && field.x <= labelDesign.getColumnAxes().size()) {
			boolean[][] occupationMap = calculateOccupationMap();
			// Only the cell in the field's left column is checked, not every column the field
			// spans.
			boolean occupied = occupationMap[field.x][nextRow];
			if (!occupied)
				newSpan++;
		}

		field.setRowSpan(newSpan);
	}

	/**
	 * Decreases the number of rows which the field occupies.
	 * All fields have a minimum height of 1.
	 */
	private void removeRowSpan(LabelField field) {
		if (field.getRowSpan() - 1 > 0)
			field.setRowSpan(field.getRowSpan() - 1);
	}

	/**
	 * Creates a boolean map of the occupied cells in the label design,
	 * indexed by column and row.
	 * @return the occupation map.
	 */
	private boolean[][] calculateOccupationMap() {

		// n axes divide the label into n + 1 cells along that direction.
		int rowCount = labelDesign.getRowAxes().size() + 1;
		int colCount = labelDesign.getColumnAxes().size() + 1;
		boolean[][] occupationMap = new boolean[colCount][rowCount];

		// Each field marks its origin cell, the cells along its top row and the cells down its
		// left column. Cells beyond the grid are skipped.
		for (LabelField field: labelDesign.getLabelFields()) {
			if (field.x < colCount && field.y < rowCount) // This position can't be out of the area of the label.
				occupationMap[field.x][field.y] = true;
			for (int i = 0; i < field.getColumnSpan(); i++)
				if (field.x + i < colCount && field.y < rowCount) // This position can't be out of the area of the label.
					occupationMap[field.x + i][field.y] = true;
			for (int i = 0; i < field.getRowSpan(); i++)
				if (field.x < colCount && field.y + i < rowCount) // This position can't be out of the area of the label.
					occupationMap[field.x][field.y + i] = true;
		}

		return occupationMap;
	}

	/**
	 * Returns a bitmap object of the image with the given path.
	 * @param imagePath the image path.
	 * @return the bitmap created from the given path.
	 */
	public Bitmap getBitmapFromPath(String imagePath) {
		Bitmap bitmap = null;
		// An empty path returns null without touching the file system.
		if (!imagePath.isEmpty()) {
			// Decodes a downscaled copy whose largest side is about 256 pixels at most:
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The bounds-only pass reads the size without allocating pixels.
			BitmapFactory.decodeFile(imagePath, options);
			int largestSide = Math.max(options.outWidth, options.outHeight);
			final int maxSize = 256;
			int inSampleSize = 1;
			// The sample size stays a power of two. Example: largest side 1000 gives 1000, 500,
			// 250, so 4 and about 250 pixels.
			while (largestSide / inSampleSize > maxSize)
				inSampleSize *= 2;

			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			// Returns null when the file cannot be decoded.
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}
}
