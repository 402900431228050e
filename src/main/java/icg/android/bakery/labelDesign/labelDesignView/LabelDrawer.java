/*
 * Builds a drawable layout of a label from a LabelDesign and renders it onto a canvas or a
 * printable bitmap. setLabelDesign turns the design's column and row axes into cell lists,
 * converts each design field into a typed drawable chosen by the content type its metadata
 * reports, and then computes each field's pixel bounds from its cell and spans. draw walks the
 * fields, pulls current text, barcodes, images and nutrition data from the data provider, and
 * paints each field inside its bounds. getLabelBitmap wraps draw on a white bitmap, makes it
 * monochrome and optionally rotates it, so setLabelDesign must be called before it, and the
 * provider must be set before anything is drawn.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageutil.ImageUtil;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;

public class LabelDrawer {
	/**
	 * These three lists are replaced on every setLabelDesign call; bounds are computed from
	 * columns and rows, so both must be rebuilt before fields are measured.
	 */
	public List<LabelColumn> columns = new ArrayList<>();
	public List<LabelRow> rows = new ArrayList<>();
	public List<LabelDesignField> fields = new ArrayList<>();

	private IBarcodeFacade barcodeFacade;

	private LabelDataProvider dataProvider;
	private LabelDesign labelDesign;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A single TextPaint is handed to every text field's draw call instead of one paint per field.
	 */
	private final TextPaint textPaint;
	/**
	 * Reused on every draw pass to render nutrition data into a bitmap.
	 */
	private final NutritionInfoTable nutritionInfoTable;

	public LabelDrawer(Context context) {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.5f);
		linePaint.setColor(Color.BLACK);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		nutritionInfoTable = new NutritionInfoTable(context);
	}

	public void setDataProvider(LabelDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	public void setBarcodeFacade(IBarcodeFacade barcodeFacade) {
		this.barcodeFacade = barcodeFacade;
	}

	/**
	 * The design is stored before the axes are read, because both axis methods read it. Fields
	 * with no metadata, or whose content type matches no case, are dropped silently. Bounds are
	 * computed only after every field exists and the cells are built.
	 */
	public void setLabelDesign(LabelDesign labelDesign) {
		columns.clear();
		rows.clear();
		fields.clear();

		this.labelDesign = labelDesign;

		columns = getLabelColumnsFromAxes();
		rows = getLabelRowsFromAxes();

		for (LabelField labelField : labelDesign.getLabelFields()) {
			ILabelMetadata meta = LabelMetadataList.INSTANCE.getFieldByType(labelField.labelFieldType);

			if (meta != null) {
				// content types: 1 text, 3 image, 4 barcode, 5 nutrition table, 6 scale barcode
				switch (meta.getContentType()) {
					case 3:
						fields.add(createLabelImage(labelField));
						break;
					case 1:
						fields.add(createLabelText(labelField));
						break;
					case 4:
						fields.add(createLabelBarCode(labelField));
						break;
					case 6:
						fields.add(createLabelScaleBarCode(labelField));
						break;
					case 5:
						fields.add(createLabelNutritionTable(labelField));
						break;
				}
			}
		}

		for (LabelDesignField labelField : fields)
			calculateLabelFieldBounds(labelField);
	}

	/**
	 * N axes give N+1 columns: the first runs from leftOffset to the first axis, the middle ones
	 * run between consecutive axes, and the last runs to width minus rightOffset. Example:
	 * leftOffset 10, axes [100, 200], width 300, rightOffset 10 gives (0,10,100), (1,100,200),
	 * (2,200,290). With no axes the list is empty.
	 */
	public List<LabelColumn> getLabelColumnsFromAxes() {
		List<LabelColumn> columnList = new ArrayList<>();

		int i = 0;
		for (Integer columnAxis : labelDesign.getColumnAxes()) {
			if (i == 0)
				columnList.add(new LabelColumn(i, labelDesign.leftOffset, columnAxis));

			// Holds the next axis value, or null when this is the last axis, which closes the
			// final column at the right offset.
			Integer nextRow = null;
			i++;
			if (labelDesign.getColumnAxes().size() > i)
				nextRow = labelDesign.getColumnAxes().get(i);

			if (nextRow == null)
				columnList.add(new LabelColumn(i, columnAxis, labelDesign.width - labelDesign.rightOffset));
			else
				columnList.add(new LabelColumn(i, columnAxis, nextRow));
		}

		return columnList;
	}

	/**
	 * Same scheme as the columns, using topOffset and height minus bottomOffset. Example:
	 * topOffset 5, axes [50], height 100, bottomOffset 5 gives rows (0,5,50) and (1,50,95).
	 */
	public List<LabelRow> getLabelRowsFromAxes() {
		List<LabelRow> rowList = new ArrayList<>();

		int i = 0;
		for (Integer rowAxis : labelDesign.getRowAxes()) {
			if (i == 0)
				rowList.add(new LabelRow(i, labelDesign.topOffset, rowAxis));

			Integer nextRow = null;
			i++;
			if (labelDesign.getRowAxes().size() > i)
				nextRow = labelDesign.getRowAxes().get(i);

			if (nextRow == null)
				rowList.add(new LabelRow(i, rowAxis, labelDesign.height - labelDesign.bottomOffset));
			else
				rowList.add(new LabelRow(i, rowAxis, nextRow));
		}

		return rowList;
	}

	/**
	 * Starts from the field's own cell and then stretches the right and bottom edges to the last
	 * spanned cell. Example with the columns above: columnIndex 1 with span 2 gives left 100 and
	 * right 290. An index past the list yields the all-zero cell from getColumn or getRow.
	 */
	public void calculateLabelFieldBounds(LabelDesignField labelField) {
		int left;
		int right;
		int top;
		int bottom;

		LabelColumn column = getColumn(labelField.columnIndex);
		left = column.left;
		right = column.right;

		LabelRow row = getRow(labelField.rowIndex);
		top = row.top;
		bottom = row.bottom;

		if (labelField.columnSpan > 1) {
			column = getColumn(labelField.columnIndex + (labelField.columnSpan - 1));
			// If the span runs past the last column, the fallback cell has right 0, so the first
			// cell's right edge is kept.
			if (column.right > 0)
				right = column.right;
		}

		if (labelField.rowSpan > 1) {
			row = getRow(labelField.rowIndex + (labelField.rowSpan - 1));
			if (row.bottom > 0)
				bottom = row.bottom;
		}

		labelField.bounds.set(left, top, right, bottom);
	}

	/**
	 * Returns a zero-sized placeholder instead of failing when the index is beyond the built
	 * columns.
	 */
	private LabelColumn getColumn(int columnIndex) {
		if (columns.size() > columnIndex)
			return columns.get(columnIndex);

		return new LabelColumn(0, 0, 0);
	}

	private LabelRow getRow(int rowIndex) {
		if (rows.size() > rowIndex)
			return rows.get(rowIndex);

		return new LabelRow(0, 0, 0);
	}

	/**
	 * The field's x and y are used as column and row indices. Both the base and the scaled text
	 * size start at the design font size.
	 */
	public LabelDesignText createLabelText(LabelField labelField) {
		LabelDesignText labelText = new LabelDesignText();

		labelText.id = labelField.labelDesignFieldId;
		labelText.fieldType = labelField.labelFieldType;

		// field type 1 is free text
		if (labelText.fieldType == 1) {
			labelText.text = labelField.getDescription();
		} else {
			if (dataProvider != null && dataProvider.getLabelProductData() != null) {
				labelText.text = dataProvider.getText(labelText.fieldType);
			}
		}

		labelText.typeface = CustomTypeFace.getPoppinsRegularTypeFace();
		labelText.textSize = labelField.fontSize;
		labelText.scaledTextSize = labelField.fontSize;
		labelText.textColor = Color.DKGRAY;

		labelText.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
		labelText.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
		labelText.columnIndex = labelField.x;
		labelText.columnSpan = labelField.getColumnSpan();
		labelText.rowIndex = labelField.y;
		labelText.rowSpan = labelField.getRowSpan();

		labelText.isMultiLine = labelField.isMultiLine;
		labelText.isRichText = labelField.isRichText;

		return labelText;
	}

	/**
	 * The description is kept as data, but draw fetches the barcode image from the provider by
	 * field type and barcode type.
	 */
	public LabelDesignBarcode createLabelBarCode(LabelField labelField) {
		LabelDesignBarcode labelBarcode = new LabelDesignBarcode();

		labelBarcode.id = labelField.labelDesignFieldId;
		labelBarcode.fieldType = labelField.labelFieldType;
		labelBarcode.data = labelField.getDescription();
		labelBarcode.barcodeType = labelField.barcodeType;

		labelBarcode.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
		labelBarcode.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
		labelBarcode.columnIndex = labelField.x;
		labelBarcode.columnSpan = labelField.getColumnSpan();
		labelBarcode.rowIndex = labelField.y;
		labelBarcode.rowSpan = labelField.getRowSpan();

		return labelBarcode;
	}

	/**
	 * The template is copied here; draw passes it together with the field's decimals to the
	 * provider to build the image.
	 */
	public LabelDesignScaleBarcode createLabelScaleBarCode(LabelField labelField) {
		LabelDesignScaleBarcode labelScaleBarcode = new LabelDesignScaleBarcode();

		labelScaleBarcode.id = labelField.labelDesignFieldId;
		labelScaleBarcode.fieldType = labelField.labelFieldType;
		labelScaleBarcode.data = labelField.getDescription();
		labelScaleBarcode.template = labelField.scaleBarcodeTemplate;

		labelScaleBarcode.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
		labelScaleBarcode.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
		labelScaleBarcode.columnIndex = labelField.x;
		labelScaleBarcode.columnSpan = labelField.getColumnSpan();
		labelScaleBarcode.rowIndex = labelField.y;
		labelScaleBarcode.rowSpan = labelField.getRowSpan();

		return labelScaleBarcode;
	}

	/**
	 * Nutrition values are not read here; draw loads them from the provider on each pass.
	 */
	public LabelDesignNutritionTable createLabelNutritionTable(LabelField labelField) {
		LabelDesignNutritionTable labelNutritionTable = new LabelDesignNutritionTable();
		labelNutritionTable.id = labelField.labelDesignFieldId;
		labelNutritionTable.fieldType = labelField.labelFieldType;

		labelNutritionTable.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
		labelNutritionTable.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
		labelNutritionTable.columnIndex = labelField.x;
		labelNutritionTable.columnSpan = labelField.getColumnSpan();
		labelNutritionTable.rowIndex = labelField.y;
		labelNutritionTable.rowSpan = labelField.getRowSpan();

		labelNutritionTable.setVisibleColumns(labelField.getDescription());

		return labelNutritionTable;
	}

	/**
	 * Only field type 2 decodes image bytes from the field itself; other image types leave image
	 * unset and are fetched from the provider in draw.
	 */
	public LabelDesignImage createLabelImage(LabelField labelField) {
		LabelDesignImage labelImage = new LabelDesignImage();

		labelImage.id = labelField.labelDesignFieldId;
		labelImage.fieldType = labelField.labelFieldType;

		labelImage.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
		labelImage.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
		labelImage.columnIndex = labelField.x;
		labelImage.columnSpan = labelField.getColumnSpan();
		labelImage.rowIndex = labelField.y;
		labelImage.rowSpan = labelField.getRowSpan();

		// field type 2 is a free image stored in the field itself
		if (labelField.labelFieldType == 2) {
			// With null or empty bytes the image stays unset; BitmapFactory also returns null for
			// bytes it cannot decode.
			if (labelField.image != null && labelField.image.length > 0) {
				labelImage.image = BitmapFactory.decodeByteArray(labelField.image, 0, labelField.image.length);
			}
		}

		return labelImage;
	}

	/**
	 * Reads labelDesign directly, so setLabelDesign must have run first. The white fill gives the
	 * background, and monochrome processing happens before any rotation.
	 */
	public Bitmap getLabelBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(labelDesign.width, labelDesign.height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.WHITE);

		draw(canvas);

		ImageUtil.processMonochromeBitmap(bitmap);

		return labelDesign.rotateOnPrint ? rotateBitmap90(bitmap) : bitmap;
	}

	public Bitmap rotateBitmap90(Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// A 90-degree rotation swaps the output's width and height, with filtering enabled.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Everything is inside the provider check, so with no provider set no field is painted.
	 */
	public void draw(Canvas canvas) {
		for (LabelDesignField field : fields) {
			if (dataProvider != null) {
				if (field instanceof LabelDesignText) {
					LabelDesignText labelText = (LabelDesignText) field;
					// Provider-backed text is fetched again on every pass, so the canvas shows
					// current product data; free text keeps its design description.
					if (labelText.fieldType != 1) {
						labelText.text = dataProvider.getText(labelText.fieldType);
					}

					labelText.draw(canvas, textPaint);
				} else if (field instanceof LabelDesignBarcode) {
					LabelDesignBarcode labelBarcode = (LabelDesignBarcode) field;

					// Ten scaled units are left on each side. Example: bounds width 200 and a
					// margin of 10 give maxWidth 180. Cells narrower than two margins give a zero
					// or negative limit.
					int margin = ScreenHelper.scale(10);

					int maxWidth = labelBarcode.bounds.width() - 2 * margin;
					int maxHeight = labelBarcode.bounds.height() - 2 * margin;

					Bitmap barcodeBitmap = dataProvider.getBarcodeBitmap(barcodeFacade, labelBarcode.fieldType, labelBarcode.barcodeType, maxWidth, maxHeight, true);
					// A null barcode bitmap leaves the field blank rather than failing.
					if (barcodeBitmap != null)
						labelBarcode.draw(canvas, barcodeBitmap, margin);
				} else if (field instanceof LabelDesignScaleBarcode) {
					LabelDesignScaleBarcode labelScaleBarcode = (LabelDesignScaleBarcode) field;

					int margin = ScreenHelper.scale(10);

					int maxWidth = labelScaleBarcode.bounds.width() - 2 * margin;
					int maxHeight = labelScaleBarcode.bounds.height() - 2 * margin;

					Bitmap barcodeBitmap = dataProvider.getBarcodeBitmap(barcodeFacade, labelScaleBarcode.template, labelScaleBarcode.decimals, maxWidth, maxHeight, true);
					if (barcodeBitmap != null)
						labelScaleBarcode.draw(canvas, barcodeBitmap, margin);
				} else if (field instanceof LabelDesignImage) {
					LabelDesignImage image = (LabelDesignImage) field;

					int marginX = ScreenHelper.scale(10);
					int marginY = ScreenHelper.scale(10);

					int maxWidth = image.bounds.width() - (2 * marginX);
					int maxHeight = image.bounds.height() - (2 * marginY);

					Bitmap imageToDraw;

					// Free images are scaled from the decoded field bitmap; other image types are
					// requested from the provider by field type.
					if (field.fieldType == 2) {
						imageToDraw = dataProvider.scaleBitmap(image.image, maxWidth, maxHeight);
					} else {
						imageToDraw = dataProvider.getBitmap(image.fieldType, maxWidth, maxHeight);
					}

					if (imageToDraw != null) {
						// CENTER replaces the margin with a centring offset, RIGHT keeps the
						// margin from the right edge, and other alignments keep the left margin.
						// Example: bounds width 200, image width 120, margin 10 gives 40 for
						// centre and 70 for right.
						if (image.horizontalAlignment == Alignment.CENTER) {
							marginX = (image.bounds.width() - imageToDraw.getWidth()) / 2;
						} else if (image.horizontalAlignment == Alignment.RIGHT) {
							marginX = image.bounds.width() - imageToDraw.getWidth() - marginX;
						}

						// Vertical placement follows the same rule, measured against the bounds
						// height.
						if (image.verticalAlignment == VAlignment.CENTER) {
							marginY = (image.bounds.height() - imageToDraw.getHeight()) / 2;
						} else if (image.verticalAlignment == VAlignment.BOTTOM) {
							marginY = image.bounds.height() - imageToDraw.getHeight() - marginY;
						}

						image.draw(canvas, imageToDraw, marginX, marginY);
					}
				} else if (field instanceof LabelDesignNutritionTable) {
					LabelDesignNutritionTable labelNutritionTable = (LabelDesignNutritionTable) field;
					// The fetched nutrition list is stored on the field and then rendered by the
					// shared table into a bitmap that fits inside the margins.
					labelNutritionTable.nutritionInfoList = dataProvider.getNutritionInfo();

					int margin = ScreenHelper.scale(10);

					int maxWidth = labelNutritionTable.bounds.width() - 2 * margin;
					int maxHeight = labelNutritionTable.bounds.height() - 2 * margin;

					Bitmap bitmap = nutritionInfoTable.generateBitmap(maxWidth, maxHeight, labelNutritionTable.nutritionInfoList, labelNutritionTable.show100Column, labelNutritionTable.showUnitColumn, labelNutritionTable.showPercentageColumn);
					if (bitmap != null)
						labelNutritionTable.draw(canvas, bitmap, margin);
				}
			}
		}
	}
}
