/*
 * Draws a label layout in an Android view and lets the user edit it by touch. A LabelLayout holds
 * the label bounds, the grid rows and columns, the fields, and the selected and target cells,
 * while an AxisManager holds the vertical and horizontal axes that the touch code moves. onDraw
 * paints the surround and the label, then in design mode the valid area and the cell highlight. It
 * then paints each field, pulling content from the LabelDataProvider on every redraw, and last the
 * row and column highlights, the axes and the scale. onTouchEvent sends a press first to the axes,
 * then to row or column selection reported to the listener, then to cell selection. Holding a
 * field's cell for 700 ms starts a drag, and on release the field moves only if the target cell is
 * free.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.labelDesign.model.FormulaDataProvider;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.text.DecimalFormat;
import java.util.List;

public class LabelDesignView extends CustomView {

	/**
	 * Corner radius of the label rectangle; scaled through ScreenHelper so it stays the same
	 * physical size on any screen density.
	 */
	private final int radius = ScreenHelper.scale(10);
	/**
	 * Formats the scale factor shown in design mode with at most two decimals, so 1.5 prints "1.5"
	 * and 1.256 prints "1.26".
	 */
	private final DecimalFormat df = new DecimalFormat("#.##");

	/**
	 * Gates the design overlays (valid area, cell highlight, placeholders, axes, scale text) and
	 * all touch handling.
	 */
	private boolean isDesignMode = true;
	private LabelDataProvider dataProvider;
	public LabelDesignViewListener listener;

	/**
	 * Fills the whole view before the white label is drawn, so it shows only outside the label
	 * bounds.
	 */
	private int outColor = 0xFFDFDFDF;

	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so the long-press
	 * runnable runs there and can touch layout state and call invalidate.
	 */
	final Handler longPressHandler = new Handler();
	/**
	 * Starts a drag by placing the target cell over the selected cell. onTouchEvent posts it 700
	 * ms after a press on an occupied cell, and removes it on release, cancel, or a move out of
	 * that cell.
	 */
	Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			labelLayout.targetCell.setBounds(labelLayout.selectedCell.bounds);
			labelLayout.targetCell.setDragging(true);
			invalidate(); // Pedir redibujado de la vista
		}
	};

	private final BarcodeFacadeImpl barcodeFacade = new BarcodeFacadeImpl();

    /**
     * Public so callers can reach the axis list directly; drawAxis and onTouchEvent both read and
     * update it.
     */
    public final AxisManager axisManager = new AxisManager();
	/**
	 * Receives this view, and owns the geometry and selection state that every draw and touch step
	 * reads.
	 */
	private final LabelLayout labelLayout = new LabelLayout(this);

	private final Paint backPaint = new Paint();

	////////////// PAINTS ///////////////
	private final Paint linePaint;
	private final TextPaint arrowTextPaint;
	private final Paint discontinuedPaint;
	private final TextPaint textPaint;
	private final NutritionInfoTable nutritionInfoTable;
	private final TextPaint fieldNameTextPaint;

	public LabelDesignView(Context context) {
		super(context);
	
		backPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.5f);

		arrowTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		arrowTextPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
		arrowTextPaint.setTextSize(ScreenHelper.scale(15));
		arrowTextPaint.setColor(Color.BLACK);

		discontinuedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		discontinuedPaint.setStyle(Paint.Style.STROKE);
		discontinuedPaint.setStrokeWidth(2.5f);
		discontinuedPaint.setColor(0xFF222222);
		discontinuedPaint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0));

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		nutritionInfoTable = new NutritionInfoTable(context);

        // Center alignment matters because drawCenteredText passes the rectangle's centerX as the
        // text x.
        fieldNameTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        fieldNameTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        fieldNameTextPaint.setTextAlign(Align.CENTER);
        fieldNameTextPaint.setTextSize(ScreenHelper.scale(18));
        fieldNameTextPaint.setColor(Color.BLACK);

	}

	/**
	 * INVISIBLE keeps the view's layout space, unlike GONE.
	 */
	public void hide(){
		setVisibility(View.INVISIBLE);
	}

	public void show(){
		setVisibility(View.VISIBLE);
	}

	////////////////////////////////////////////////////////
    
  	public LabelDesignView setOutColor(int outColor) {
        this.outColor = outColor;
        invalidate();
		return this;
    }

	public LabelDesignView setDesignMode(boolean isDesignMode) {
        this.isDesignMode = isDesignMode;
        // Passed on to the layout as well, since it keeps its own design-mode flag apart from this
        // view's.
        labelLayout.setDesignMode(isDesignMode);
        invalidate();
        return this;
    }

    public void setLabelDesign(LabelDesign design) {
        // The layout receives the view's current size with the design, so it can fit the label to
        // it.
        labelLayout.setLabelDesign(design, getSize());
        invalidate();
    }

    public void updateLabelDesign(){
        labelLayout.updateLabelDesign();
        invalidate();
    }





    public List<Integer> getVerticalAxes() {
        return labelLayout.getVerticalAxes();
    }

    public List<Integer> getHorizontalAxes() {
        return labelLayout.getHorizontalAxes();
    }

	public void setLabelDesignViewListener(LabelDesignViewListener listener) {
		this.listener = listener;
	}





	public void setDataProvider(LabelDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	public LabelDataProvider getDataProvider(){
		return dataProvider;
	}

	public LabelDesignField addField(LabelField labelField) {

		LabelDesignField field = labelLayout.addField(labelField);

		// Makes the new field the selected cell's content, so it is drawn highlighted at once.
		labelLayout.selectedCell.field = field;

		invalidate();
		return field;
	}

	public LabelDesignField updateField(LabelField labelField) {
		// Looks the field up by labelDesignFieldId. A field not in the layout yields null, and the
		// view is not redrawn.
		LabelDesignField field = labelLayout.getFieldById(labelField.labelDesignFieldId);
		if (field != null) {
			labelLayout.updateField(labelField, field);
			invalidate();
			return field;
		}
		return null;
	}

	/**
	 * A null argument does nothing. An id not in the layout still triggers a redraw, but no field
	 * is removed.
	 */
	public void deleteField(LabelField labelField) {
		if (labelField != null) {
			LabelDesignField field = labelLayout.getFieldById(labelField.labelDesignFieldId);
			if (field != null) {
				labelLayout.deleteField(field);
			}
			invalidate();
		}
	}

	public void clearSelection(){
        labelLayout.clearSelection();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        ////////////////////////////////////////////////////////
        //dibujo fondo
        canvas.drawColor(outColor);

        ////////////////////////////////////////////////////////
        //dibujo rectangulo
        backPaint.setColor(Color.WHITE);
        // Fill and outline are two passes with different paints over the same rounded bounds; the
        // fill must come first or it would cover the outline.
        canvas.drawRoundRect(labelLayout.bounds, radius, radius, backPaint);

        linePaint.setColor(Color.GRAY);
        canvas.drawRoundRect(labelLayout.bounds, radius, radius, linePaint);

		if(isDesignMode) {

			linePaint.setColor(0xFFCCCCCC);
			// In design mode the valid area gets a lighter outline inside the label, and the cell
			// highlights are drawn beneath the fields.
			canvas.drawRoundRect(labelLayout.validBounds, radius, radius, linePaint);

			//ajusto la celda resaltada, según el layout
			if (labelLayout.targetCell.isDragging()) {

				// Uses one translucent tint when the target cell already holds a field and another
				// when it is free. This matches ACTION_UP, which moves the field only into a free
				// cell.
				backPaint.setColor(labelLayout.targetCell.isOccupied() ? 0x40E7A34E : 0x40C2D89A);

				// This local radius shadows the field, so the drag highlight has smaller corners
				// than the label.
				int radius = ScreenHelper.scale(6);
				canvas.drawRoundRect(labelLayout.targetCell.bounds.left, labelLayout.targetCell.bounds.top, labelLayout.targetCell.bounds.right, labelLayout.targetCell.bounds.bottom, radius, radius, backPaint);

				linePaint.setColor(0xFF666666);
				canvas.drawRoundRect(labelLayout.targetCell.bounds.left, labelLayout.targetCell.bounds.top, labelLayout.targetCell.bounds.right, labelLayout.targetCell.bounds.bottom, radius, radius, linePaint);

			} else {

				backPaint.setColor(0x403F48CC);
				// When no drag is active, the selected cell gets a translucent square fill
				// instead.
				canvas.drawRect(labelLayout.selectedCell.bounds, backPaint);
			}
		}



		for (LabelDesignField field : labelLayout.fields) {
			// Bounds are recomputed on every draw, so changes to axes or the scale factor show up
			// without an explicit update.
			labelLayout.calculateLabelFieldBounds(field);

			// Without a data provider, no field is drawn at all, not even placeholders.
			if (dataProvider != null) {

				if (field instanceof LabelDesignText) {
					drawTextField(canvas, (LabelDesignText)field);
				}
				else if (field instanceof LabelDesignBarcode) {
					LabelDesignBarcode barcodeField = (LabelDesignBarcode)field;
					// The bitmap is requested at the field size minus 10 scaled pixels on each
					// side, and then drawn offset by that same padding. For example, a 200 by 100
					// field at scale 1 gets a 180 by 80 bitmap.
					int padding = ScreenHelper.scale(10);
					int width = barcodeField.bounds.width() - 2 * padding;
					int height = barcodeField.bounds.height() - 2 * padding;
					Bitmap bitmap = dataProvider.getBarcodeBitmap(0, barcodeFacade, barcodeField.fieldType, barcodeField.barcodeType, width, height, barcodeField.showDigits);
					if (bitmap != null) {
						barcodeField.draw(canvas, null, bitmap, padding);
					} else if (isDesignMode) {
						drawDiscontinuedRectangle(canvas, barcodeField.bounds, barcodeField.getFieldDescription());
					}
				}
				else if (field instanceof LabelDesignScaleBarcode) {
					LabelDesignScaleBarcode barcodeField = (LabelDesignScaleBarcode)field;
					int padding = ScreenHelper.scale(10);
					int width = barcodeField.bounds.width() - 2 * padding;
					int height = barcodeField.bounds.height() - 2 * padding;
					// Generating a scale barcode can throw. Catching here keeps one bad field from
					// aborting the rest of onDraw, and in design mode it shows the placeholder
					// instead.
					try {
						Bitmap bitmap = dataProvider.getScaleBarcodeBitmap(0, barcodeFacade, barcodeField.getTemplate(), barcodeField.decimals, barcodeField.barcodeType, width, height, barcodeField.showDigits);
						if (bitmap != null) {
							barcodeField.draw(canvas, null, bitmap, padding);
						} else if (isDesignMode) {
							drawDiscontinuedRectangle(canvas, barcodeField.bounds, barcodeField.getFieldDescription());
						}
					}
					catch (Exception ex) {
						if (isDesignMode) {
							drawDiscontinuedRectangle(canvas, barcodeField.bounds, barcodeField.getFieldDescription());
						}
					}
				}
				else if (field instanceof LabelDesignImage) {
					LabelDesignImage imageField = (LabelDesignImage)field;

					int padding = ScreenHelper.scale(10);
					int padding2 = ScreenHelper.scale(10);
					int width = imageField.bounds.width() - 2 * padding;
					int height = imageField.bounds.height() - 2 * padding2;

					Bitmap bitmap;
					// Field type 2 scales the image held by the field itself. Other image types
					// ask the provider for a bitmap.
					if (field.fieldType == 2) {
						bitmap = dataProvider.scaleBitmap(imageField.image, width, height);
					}
					else {
						bitmap =  dataProvider.getBitmap(0, imageField.fieldType, width, height);
					}

					if (bitmap != null) {

						// Padding becomes the x offset inside the field. For a 200 px wide field
						// with a 150 px bitmap and padding 10, center gives (200-150)/2 = 25 and
						// right gives 200-150-10 = 40. Left keeps 10.
						if (imageField.horizontalAlignment == Alignment.CENTER) {
							padding = (imageField.bounds.width() - bitmap.getWidth()) / 2;
						}
						else if (imageField.horizontalAlignment == Alignment.RIGHT) {
							padding = imageField.bounds.width() - bitmap.getWidth() - padding;
						}

						// The same rule applies to the y offset, using padding2, with BOTTOM in
						// place of RIGHT.
						if (imageField.verticalAlignment == VAlignment.CENTER) {
							padding2 = (imageField.bounds.height() - bitmap.getHeight()) / 2;
						}
						else if (imageField.verticalAlignment == VAlignment.BOTTOM) {
							padding2 = imageField.bounds.height() - bitmap.getHeight() - padding2;
						}

						imageField.draw(canvas, null, bitmap, padding, padding2);
					}
					else if (isDesignMode) {
						drawDiscontinuedRectangle(canvas, imageField.bounds, imageField.getFieldDescription());
					}
				}
				else if (field instanceof LabelDesignNutritionTable) {
					LabelDesignNutritionTable nutrField = (LabelDesignNutritionTable)field;
					// The nutrition list is stored on the field on every draw, so the field always
					// reflects the provider's current data.
					nutrField.nutritionInfoList = dataProvider.getNutritionInfo(0);
					double singleWeight = dataProvider.getUnitWeight(0);
					int padding = ScreenHelper.scale(10);
					int width = nutrField.bounds.width() - 2 * padding;
					int height = nutrField.bounds.height() - 2 * padding;
					Bitmap bitmap = nutritionInfoTable.generateBitmap(width, height, nutrField.nutritionInfoList, singleWeight, nutrField.show100Column, nutrField.showUnitColumn, nutrField.showPercentageColumn);
					// A nutrition table that yields no bitmap gets no placeholder, unlike barcode
					// and image fields.
					if (bitmap != null) {
						nutrField.draw(canvas, null, bitmap, padding);
					}
				}
			}
		}

        if(isDesignMode){

        	// Row and column highlights, axes and scale text are drawn after the fields so they
        	// stay on top of them.
        	if (labelLayout.selectedColumn != -1)
        	{
        	    drawSelectedColumn(canvas);
        	}

        	if (labelLayout.selecteddRow != -1) {
        		drawSelectedRow(canvas);
        	}

            drawAxis(canvas);

            if (labelLayout.design != null) {
                // Dibuja la escala
                String text = "Escala: " + df.format(labelLayout.scaleFactor);
                // textPaint is also used to draw text fields, so its size, color and alignment are
                // set here each time before the scale text.
                textPaint.setTextSize(ScreenHelper.scale(20));
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Align.LEFT);
                canvas.drawText(text, ScreenHelper.scale(10), ScreenHelper.scale(30), textPaint);
            }
        }
    }

	private void drawTextField(Canvas canvas, LabelDesignText textField) {
		int padding = ScreenHelper.scale(10);

		// Field type 602 takes its text from FormulaDataProvider. A null or blank result leaves
		// the previous text in place rather than clearing it.
		if (textField.fieldType == 602) {

			String formulaText = FormulaDataProvider.getText(labelLayout.design, dataProvider, 0, textField);
			if (formulaText != null && !formulaText.trim().isEmpty()) {
				textField.text = formulaText;
			}

		} else if (textField.fieldType != 1) {

			if (textField.isAmount) {
				textField.text = dataProvider.getTextWithCurrency(0, textField.fieldType, textField.attributeId);
			} else {
				textField.text = dataProvider.getText(0, textField.fieldType, textField.attributeId);
			}
		}

		// Non-empty text is drawn as plain text, or encoded as a QR bitmap when isQR is set. Empty
		// text falls through to the design-mode placeholder.
		if (textField.text != null && !textField.text.isEmpty()) {
			if (!textField.isQR) {
				textField.draw(canvas, null, textPaint);
			}
			else {
				try {
					int width = textField.bounds.width() - 2 * padding;
					int height = textField.bounds.height() - 2 * padding;
					// The QR bitmap is sized to the field minus padding on each side. A null
					// result or an exception both give the dashed placeholder in design mode.
					Bitmap bitmap = BarcodeGenerator.generateBarcode(barcodeFacade, BarcodeType.QR, textField.text, width, height);
					if (bitmap != null) {
						textField.drawQR(canvas, null, bitmap, padding);
					}
					else if (isDesignMode) {
						drawDiscontinuedRectangle(canvas, textField.bounds, textField.getFieldDescription());
					}
				}
				catch (Exception ex) {
					if (isDesignMode) {
						drawDiscontinuedRectangle(canvas, textField.bounds, textField.getFieldDescription());
					}
				}
			}
		} else if (isDesignMode) {
			if (textField.isQR) {
				drawDiscontinuedRectangle(canvas, textField.bounds, textField.getFieldDescription());
			} else {
				// This writes into textField.text only for the draw, and the previous value is
				// restored afterwards.
				String originalText = textField.text;
				textField.text = "·" + textField.getFieldDescription() + "·";
				textField.draw(canvas, null, textPaint);
				textField.text = originalText;
			}
		}
	}

	/**
	 * Insets the rectangle by 8 scaled pixels on each side, fills it with a translucent tint, and
	 * outlines it with the dashed paint. Its color is reset to black each time because the paint
	 * is shared.
	 */
	private void drawDiscontinuedRectangle(Canvas canvas, Rect bounds, String fieldName) {
		int length = ScreenHelper.scale(8);
		backPaint.setColor(0x90FFFFE7);
		canvas.drawRect(bounds.left + length, bounds.top + length, bounds.right - length, bounds.bottom - length, backPaint);
		discontinuedPaint.setColor(Color.BLACK);
		canvas.drawRect(bounds.left + length, bounds.top + length, bounds.right - length, bounds.bottom - length, discontinuedPaint);

		// Dibuja el nombre del campo en medio del rectángulo
        if (fieldName != null && !fieldName.isEmpty()) {
            drawCenteredText(canvas, bounds, fieldName, fieldNameTextPaint);
        }
    }

   //////////////////////////////////////////////////////////////////////////


	public void drawCenteredText(Canvas canvas, Rect bounds, String text, TextPaint textPaint) {

		// Saving and restoring in a finally block undoes the clip even if drawing throws, so later
		// drawing is not clipped to this field.
		canvas.save();
		try {
			// Clipping keeps a long field name from spilling outside its rectangle.
			canvas.clipRect(bounds);

			float x = bounds.centerX();
			// Calcular el centro vertical y ajustar con offset según la altura del texto
			float y = bounds.centerY() - ((textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2);

			canvas.drawText(text, x, y, textPaint);
		} finally {
			canvas.restore();
		}
	}

	/**
	 * Called only when a column is selected. The size check skips drawing if the stored index is
	 * beyond the current column list, for example after the layout changed.
	 */
	private void drawSelectedColumn(Canvas canvas) {

		int column = labelLayout.selectedColumn;
		backPaint.setColor(0x201E95ED);

		if (labelLayout.columns.size() > column)
		{
			// The band spans the column's width and the full height of the valid area.
			canvas.drawRect(labelLayout.columns.get(column).left, labelLayout.validBounds.top, labelLayout.columns.get(column).right, labelLayout.validBounds.bottom, backPaint);
		}
	}
	
	/**
	 * Mirrors drawSelectedColumn for rows: the band spans the valid area's width and the row's own
	 * top and bottom.
	 */
	private void drawSelectedRow(Canvas canvas) {
		
		int row = labelLayout.selecteddRow;
		backPaint.setColor(0x201E95ED);

		if (labelLayout.rows.size() > row) {
			canvas.drawRect(labelLayout.validBounds.left, labelLayout.rows.get(row).top, labelLayout.validBounds.right, labelLayout.rows.get(row).bottom, backPaint);
		}
	}

	/////////////////////////////////////////////////////////////

	public void drawAxis(Canvas canvas) {

		int textOffset = ScreenHelper.scale(2);

		// The selected vertical axis decides which end the other vertical axes are drawn from.
		// When it is held at the top, every line runs from its top handle to the label bottom;
		// when held at the bottom, from the label top to its bottom handle.
		boolean isAnyVBottomAxisSelected = false;
		boolean isAnyVTopAxisSelected = false;

		VerticalAxis selectedVerticalAxis = axisManager.getSelectedVerticalAxis();
		if (selectedVerticalAxis != null) {
			isAnyVTopAxisSelected = selectedVerticalAxis.isSelectedOnTop;
			isAnyVBottomAxisSelected = selectedVerticalAxis.isSelectedOnBottom;
		}

        // Draw vertical axes
        for (VerticalAxis vertical : axisManager.verticalAxes) {
            if (vertical.isSelected) {
                linePaint.setColor(Color.BLACK);

                // Distances are turned back into design units by dividing by the scale factor and
                // truncating. For example, left 250, minLeft 100 and scale 1.5 give 100.
                int leftDistanceScaled = (int)((vertical.left - vertical.minLeft) / labelLayout.scaleFactor);
                int rightDistanceScaled = (int)((vertical.maxLeft - vertical.left) / labelLayout.scaleFactor);
                String leftText = String.valueOf(leftDistanceScaled);
                String rightText = String.valueOf(rightDistanceScaled);

                // An axis held at its bottom handle shows its distance arrows above the label; one
                // held at the top shows them below. A selected axis with neither flag set is not
                // drawn by this branch.
                if (vertical.isSelectedOnBottom) {
                    canvas.drawLine(vertical.left, labelLayout.bounds.top, vertical.left, vertical.bottom, linePaint);
                    // Each handle circle is centered one radius past the line end, so it touches
                    // the end of the line.
                    canvas.drawCircle(vertical.left, vertical.bottom + vertical.radius, vertical.radius, linePaint);

                    float distanceArrow = labelLayout.bounds.top - ScreenHelper.scale(30); // Position line above selected axis

                    // The two arrows run from the neighbouring limits to the axis, each inset by
                    // textOffset. This leaves a 4-pixel gap at scale 1 so their tips do not merge
                    // at the axis line.
                    drawArrowLine(canvas, vertical.minLeft + textOffset , distanceArrow, vertical.left - textOffset, distanceArrow, linePaint, linePaint, leftText, arrowTextPaint);
                    drawArrowLine(canvas, vertical.left + textOffset, distanceArrow, vertical.maxLeft - textOffset, distanceArrow, linePaint, linePaint, rightText, arrowTextPaint);
                } else if (vertical.isSelectedOnTop) {
                    canvas.drawLine(vertical.left, vertical.top, vertical.left, labelLayout.bounds.bottom, linePaint);
                    canvas.drawCircle(vertical.left, vertical.top - vertical.radius, vertical.radius, linePaint);

                    float distanceArrow = labelLayout.bounds.bottom + ScreenHelper.scale(40);

                    drawArrowLine(canvas, vertical.minLeft + textOffset, distanceArrow, vertical.left - textOffset, distanceArrow, linePaint, linePaint, leftText, arrowTextPaint);
                    drawArrowLine(canvas, vertical.left + textOffset, distanceArrow, vertical.maxLeft - textOffset, distanceArrow, linePaint, linePaint, rightText, arrowTextPaint);
                }
            } else {
                linePaint.setColor(0xFF999999);

                if (isAnyVTopAxisSelected) {
                    canvas.drawLine(vertical.left,vertical.top,vertical.left, labelLayout.bounds.bottom, linePaint);
                    canvas.drawCircle(vertical.left, vertical.top - vertical.radius, vertical.radius, linePaint);
                } else if (isAnyVBottomAxisSelected) {
                    canvas.drawLine(vertical.left, labelLayout.bounds.top, vertical.left, vertical.bottom, linePaint);
                    canvas.drawCircle(vertical.left, vertical.bottom + vertical.radius, vertical.radius, linePaint);
                } else {
                    // With no vertical axis selected, each axis is drawn only between its own top
                    // and bottom, with a handle at each end.
                    canvas.drawLine(vertical.left,vertical.top,vertical.left, vertical.bottom, linePaint);
                    canvas.drawCircle(vertical.left, vertical.top - vertical.radius, vertical.radius, linePaint);
                    canvas.drawCircle(vertical.left, vertical.bottom + vertical.radius, vertical.radius, linePaint);
                }
            }
        }

		// The same rule applies to horizontal axes, using the left or right end that the selected
		// horizontal axis is held by.
		boolean isAnyHLeftAxisSelected = false;
		boolean isAnyHRightAxisSelected = false;

		HorizontalAxis selectedHorizontallAxis = axisManager.getSelectedHorizontallAxis();
		if (selectedHorizontallAxis != null) {
			isAnyHLeftAxisSelected = selectedHorizontallAxis.isSelectedOnLeft;
			isAnyHRightAxisSelected = selectedHorizontallAxis.isSelectedOnRight;
		}

        // Draw horizontal axes
        for (HorizontalAxis horizontal : axisManager.horizontalAxes) {
            if (horizontal.isSelected) {
                linePaint.setColor(Color.BLACK);

                int topDistanceScaled = (int)((horizontal.top - horizontal.minTop) / labelLayout.scaleFactor);
                int bottomDistanceScaled = (int)((horizontal.maxTop - horizontal.top) / labelLayout.scaleFactor);
                String topText = String.valueOf(topDistanceScaled);
                String bottomText = String.valueOf(bottomDistanceScaled);

                if (horizontal.isSelectedOnLeft) {
                    canvas.drawLine(horizontal.left, horizontal.top, labelLayout.bounds.right, horizontal.top, linePaint);
                    canvas.drawCircle(horizontal.left - horizontal.radius, horizontal.top, horizontal.radius, linePaint);

                    // An axis held at its left handle shows its vertical distance arrows to the
                    // right of the label; one held at the right shows them to the left.
                    float distanceArrow = labelLayout.bounds.right + ScreenHelper.scale(30); // Position line on the right side

                    drawArrowLine(canvas, distanceArrow, horizontal.minTop + textOffset, distanceArrow, horizontal.top - textOffset, linePaint, linePaint, topText, arrowTextPaint);
                    drawArrowLine(canvas, distanceArrow, horizontal.top + textOffset, distanceArrow, horizontal.maxTop - textOffset, linePaint, linePaint, bottomText, arrowTextPaint);
                } else if (horizontal.isSelectedOnRight) {
                    canvas.drawLine(labelLayout.bounds.left, horizontal.top, horizontal.right, horizontal.top, linePaint);
                    canvas.drawCircle(horizontal.right + horizontal.radius, horizontal.top, horizontal.radius, linePaint);

                    float distanceArrow = labelLayout.bounds.left - ScreenHelper.scale(40); // Position line on the left side

                    drawArrowLine(canvas, distanceArrow, horizontal.minTop + textOffset, distanceArrow, horizontal.top - textOffset, linePaint, linePaint, topText, arrowTextPaint);
                    drawArrowLine(canvas, distanceArrow, horizontal.top + textOffset, distanceArrow, horizontal.maxTop - textOffset, linePaint, linePaint, bottomText, arrowTextPaint);
                }
            } else {
                linePaint.setColor(0xFF999999);

                if (isAnyHLeftAxisSelected) {
                    canvas.drawLine(horizontal.left,horizontal.top,labelLayout.bounds.right, horizontal.top, linePaint);
                    canvas.drawCircle(horizontal.left - horizontal.radius, horizontal.top, horizontal.radius, linePaint);
                } else if (isAnyHRightAxisSelected) {
                    canvas.drawLine(labelLayout.bounds.left, horizontal.top, horizontal.right, horizontal.top, linePaint);
                    canvas.drawCircle(horizontal.right + horizontal.radius, horizontal.top, horizontal.radius, linePaint);
                } else {
                    canvas.drawLine(horizontal.left,horizontal.top,horizontal.right, horizontal.top, linePaint);
                    canvas.drawCircle(horizontal.left - horizontal.radius, horizontal.top, horizontal.radius, linePaint);
                    canvas.drawCircle(horizontal.right + horizontal.radius, horizontal.top, horizontal.radius, linePaint);
                }
            }
        }
    }

	/**
	 * Draws a line with a filled arrowhead at each end, and a label centered above it along the
	 * line's direction. The axis distance markers use it both horizontally and vertically.
	 */
	public void drawArrowLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint, Paint fillPaint, String text, TextPaint textPaint) {

		// Draw the main line
		canvas.drawLine(startX, startY, stopX, stopY, paint);

		// Define arrow length and angle
		float arrowLength = ScreenHelper.scale(13);

		// Draw arrows at both ends
		drawFilledArrow(canvas, stopX, stopY, startX, startY, arrowLength, fillPaint);
		// Each call passes the opposite end as the source, so both heads point outward. The first
		// puts its tip at the start, the second at the stop.
		drawFilledArrow(canvas, startX, startY, stopX, stopY, arrowLength, fillPaint);

		// Calculate midpoint of the line for text placement
		float midX = (startX + stopX) / 2;
		float midY = (startY + stopY) / 2;

		// Calculate the angle of the line relative to the horizontal axis
		float dx = stopX - startX;
		float dy = stopY - startY;
		// For a vertical line, atan2 gives 90 degrees, so the canvas is rotated and the label
		// reads along the line.
		double angle = Math.atan2(dy, dx);

		// Rotate canvas for text drawing
		canvas.save();
		canvas.rotate((float)Math.toDegrees(angle), midX, midY);

		// Adjust text position to be just above the line
		float textOffset = textPaint.getFontMetrics().descent * 1.7f;
		float textX = midX - textPaint.measureText(text) / 2;
		float textY = midY - textOffset;

		// Draw the text
		canvas.drawText(text, textX, textY, textPaint);

		// Restore canvas
		canvas.restore();
	}

	private void drawFilledArrow(Canvas canvas, float fromX, float fromY, float tipX, float tipY, float arrowLength, Paint paint) {

		// The angle points from the tip back toward the source, and the two barbs sit 20 degrees
		// either side of it. For a tip at (0,0), a source at (100,0) and length 13, the barbs land
		// near (12.2, 4.4) and (12.2, -4.4).
		double angle = Math.atan2(fromY - tipY, fromX - tipX);
		double arrowAngle1 = angle + Math.toRadians(20);
		double arrowAngle2 = angle - Math.toRadians(20);
		float arrowX1 = (float)(tipX + arrowLength * Math.cos(arrowAngle1));
		float arrowY1 = (float)(tipY + arrowLength * Math.sin(arrowAngle1));
		float arrowX2 = (float)(tipX + arrowLength * Math.cos(arrowAngle2));
		float arrowY2 = (float)(tipY + arrowLength * Math.sin(arrowAngle2));

		// Draw filled arrow
		Path arrowPath = new Path();
		arrowPath.moveTo(tipX, tipY);
		arrowPath.lineTo(arrowX1, arrowY1);
		arrowPath.lineTo(arrowX2, arrowY2);
		arrowPath.close();

		// The fill is done with a copy of the paint, so the shared stroke paint keeps its STROKE
		// style for later lines.
		Paint fillPaint = new Paint(paint);
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(arrowPath, fillPaint);
	}

	/////////////////////////////////////////////////////////////

	public int getSelectedColumnIndex(){
		return labelLayout.selectedColumn;
	}

	/**
	 * Sets the row or column index without calling invalidate, so the highlight appears on the
	 * next redraw.
	 */
	public void selectColumn(int column){
		labelLayout.selectedColumn = column;
	}

	public int getSelectedRowIndex() {
		return labelLayout.selecteddRow;
	}

	public void selectRow(int row) {
		labelLayout.selecteddRow = row;
	}

	/////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointerCount = event.getPointerCount();
		// Multi-touch gestures and non-design mode return false, so the view does not consume
		// those events.
		if (pointerCount > 1 || !isDesignMode) {
			return false;
		}

		int x = (int)event.getX();
		int y = (int)event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//si no se encontró eje, compruebo resaltado de fila o columna
				if (!axisManager.checkAxisOnTouchDown(x, y)) {
					//compruebo si selecciona una row o una columna
					labelLayout.selecteddRow = labelLayout.getRowSelected(x, y);
                    labelLayout.selectedColumn = labelLayout.getColumnSelected(x, y);

					// A row wins over a column when both are hit. Either choice clears the
					// selected cell before the listener is told. With no listener set, the press
					// falls through to cell selection.
					if (labelLayout.selecteddRow != -1 && listener != null) {
						labelLayout.selectedCell.clear();
						listener.onRowSelected(labelLayout.selecteddRow);
					}
                    else if (labelLayout.selectedColumn != -1 && listener != null){
                        labelLayout.selectedCell.clear();
                        listener.onColumnSelected(labelLayout.selectedColumn);
                    }
                    else {
						labelLayout.checkCellTouchDown(x, y);

						if (labelLayout.selectedCell.field != null) {
							// The drag starts only if the press lands on a cell that holds a field
							// and the finger is held for 700 ms.
							longPressHandler.postDelayed(longPressRunnable, 700);
						}
					}
				}
				invalidate(); //redraw the view
				break;

			case MotionEvent.ACTION_MOVE:

				// During a drag, moves update the target cell. Otherwise, leaving the pressed cell
				// cancels the pending long press, and the move is passed to the axes.
				if (labelLayout.targetCell.isDragging()) {
					labelLayout.checkCellTarget(x, y);
				} else {
					if (!labelLayout.isSameCellSelected(x, y)) {
						longPressHandler.removeCallbacks(longPressRunnable);
					}

					axisManager.checkAxisOnTouchMove(x, y);
				}
				invalidate(); //redraw the view
				break;

			case MotionEvent.ACTION_UP:
				// Removing the runnable first means a short tap never starts a drag.
				longPressHandler.removeCallbacks(longPressRunnable);
				axisManager.checkAxisOnTouchUp();

				if (labelLayout.targetCell.isDragging()) {

					// A drop on an occupied cell leaves the field in place. The drag flag is
					// cleared in either case.
					if (!labelLayout.targetCell.isOccupied()) {
						labelLayout.moveSelection();
					}

					labelLayout.targetCell.setDragging(false);
				}
				invalidate(); //redraw the view
				break;

			// Cancel ends any drag without moving the field and requests a redraw.
			case MotionEvent.ACTION_CANCEL:
				longPressHandler.removeCallbacks(longPressRunnable);
				axisManager.checkAxisOnTouchCancel();

				if (labelLayout.targetCell.isDragging()) {
					labelLayout.targetCell.setDragging(false);
				}
				invalidate(); //redraw the view
				break;

			default:
				break;
		}
		// Returning true consumes the event, so the view keeps receiving the MOVE, UP and CANCEL
		// events of the same gesture.
		return true;
	}
}
