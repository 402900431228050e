package icg.android.bakery.labelDesign.schemaFrame.labelSchemaView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.AxisManager;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelColumn;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelRow;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.label.LabelDesign;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LabelSchemaView extends CustomView
{
    private LabelDesign design;
    private float scaleFactor; // Factor de escala entre schema y canvas coordinates

    private int canvasWidth, canvasHeight;
    private final int radius = ScreenHelper.scale(10);

    float bigMargin = ScreenHelper.scale(100); // Margen de separación desde borde
    float smallMargin = ScreenHelper.scale(30); // mínima separación desde borde y antes de las medidas

    private final RectF designBounds = new RectF(); // Rectángulo de schema en pixels
    private final RectF validBounds = new RectF(); // Rectángulo de validación en pixels

    /**
     * Positions are pixel offsets from the validation rectangle's top-left, which is why onDraw
     * adds validBounds.left and top. The int cast truncates, so 37 * 2.5 gives 92.
     */
    private List<Integer> scaledColumnAxes = new ArrayList<>();
    private List<Integer> scaledRowAxes = new ArrayList<>();

    private final DecimalFormat df = new DecimalFormat("#.##");

    private int outColor= 0xFFDFDFDF;

    public final AxisManager axisManager = new AxisManager();

    private final Paint backPaint, linePaint, discontinuedPaint;
    private final TextPaint textPaint;

    // CONSTRUCTOR
    public LabelSchemaView(Context context)
    {
        super(context);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);

        discontinuedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        discontinuedPaint.setStyle(Paint.Style.STROKE);
        discontinuedPaint.setStrokeWidth(1.5f);
        discontinuedPaint.setColor(0xff777777);
        discontinuedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10},0));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextSize(ScreenHelper.scale(15));
        textPaint.setColor(Color.BLACK);

    }

    public void hide()
    {
        setVisibility(INVISIBLE);
    }

    public void show()
    {
        setVisibility(VISIBLE);
    }

    // INICIALIZACIÓN DEL ESQUEMA
    public void setLabelDesign(LabelDesign design)
    {
        this.design = design;

        canvasWidth = getSize().getWidth();
        canvasHeight = getSize().getHeight();

        calculateBounds();

        invalidate();
    }

    /**
     * Reuses the canvas size cached by setLabelDesign, so a new size only takes effect through
     * setLabelDesign. design must be set before this runs and before the first draw.
     */
    public void calculateBounds()
    {
        // Calcular factor de escala incluyendo margenes y espacios adicionales para texto
        scaleFactor = calculateScaleFactor(design.width, design.height, canvasWidth, canvasHeight, bigMargin, smallMargin);

        // Calcular posición y tamaño del rectángulo que define un esquema
        float widthPixels = design.width * scaleFactor;
        float heightPixels = design.height * scaleFactor;
        // Right-aligns the schema so that at least bigMargin stays free on the right for the
        // height arrows. When centering leaves more room than that, the schema is centered
        // instead. With canvas 1000, width 600 and bigMargin 100, the gap is 200 on each side.
        // With width 850, the right gap stays 100 and the left gap becomes 50.
        float left = canvasWidth - (Math.max(bigMargin, (canvasWidth - widthPixels) / 2)) - widthPixels;
        // Keeps at least bigMargin above the schema, where the width arrows are drawn 70 and 30
        // scaled pixels above the top.
        float top = Math.max(bigMargin, (canvasHeight - heightPixels) / 2);
        designBounds.set(left, top, left + widthPixels, top + heightPixels);

        // Determinar el rectángulo de validación a partir de los offsets escalados a pixels
        float scaledLeftOffset = design.leftOffset * scaleFactor;
        float scaledTopOffset = design.topOffset * scaleFactor;
        float scaledRightOffset = design.rightOffset * scaleFactor;
        float scaledBottomOffset = design.bottomOffset * scaleFactor;

        // Offsets are in schema units and shrink the schema inward; at a factor of 8, a left
        // offset of 5 moves the edge 40 pixels.
        validBounds.set(designBounds.left + scaledLeftOffset, designBounds.top + scaledTopOffset,
                designBounds.right - scaledRightOffset, designBounds.bottom - scaledBottomOffset);

        // Columnas y filas =  columnAxes, rowAxes (posición escalada a pixels)
        scaledColumnAxes = design.getColumnAxes().stream()
                .map(integer -> (int) (integer * scaleFactor))
                .collect(Collectors.toList());

        scaledRowAxes = design.getRowAxes().stream()
                .map(integer -> (int) (integer * scaleFactor))
                .collect(Collectors.toList());

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Pinta todo gris claro excepto  rectangulo de sample
        canvas.drawColor(outColor);
        // The full background is filled first and the white rectangle after it; the outlines
        // follow so they are not painted over.
        backPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(designBounds, radius, radius, backPaint);

        // Pinta rectángulo que delimita el  esquema (gris 1)
        linePaint.setColor(0xFF888888);
        canvas.drawRoundRect(designBounds, radius, radius, linePaint);

        // Pinta rectángulo de validación (gris 2)
        linePaint.setColor(0xFFCCCCCC);
        // The colour set above also draws the axis lines below, until it is reset for the
        // measurement lines.
        canvas.drawRoundRect(validBounds, radius, radius, linePaint);

        // Pinta las columnas con líneas en el canvas
        for (Integer scaledColumn : scaledColumnAxes)
            canvas.drawLine(validBounds.left + scaledColumn, validBounds.top, validBounds.left + scaledColumn, validBounds.bottom, linePaint);

        // Dibuja líneas horizontales a través de las filas
        for (Integer scaledRow : scaledRowAxes)
            canvas.drawLine(validBounds.left, validBounds.top + scaledRow, validBounds.right, validBounds.top + scaledRow, linePaint);

        // Colores para las líneas de medidas
        linePaint.setColor(0xFF888888);
        discontinuedPaint.setColor(0xFF888888);

        int witdArrowOffset = (int) (designBounds.top - ScreenHelper.scale(70));
        String schemaWidth = String.valueOf(design.width);

        drawArrowLine(canvas, designBounds.left,witdArrowOffset, designBounds.right,witdArrowOffset, linePaint, linePaint, schemaWidth, textPaint);

        // Pintar líneas de anchos de columnas
        int columnArrowOffset = (int) (designBounds.top - ScreenHelper.scale(30));
        for (LabelColumn column: getLabelColumnsFromAxes(validBounds))
            drawArrowLine(canvas, column.left, columnArrowOffset, column.right,columnArrowOffset, linePaint, linePaint, column.sWidth, textPaint);


        int heightArrowOffset = (int) (designBounds.right + ScreenHelper.scale(70));
        String schemaHeight = String.valueOf(design.height);

        drawArrowLine(canvas, heightArrowOffset,designBounds.top, heightArrowOffset,designBounds.bottom,linePaint,linePaint,schemaHeight,textPaint);

        // Pintar líneas de alturas de filas
        int rowArrowOffset = (int) (designBounds.right + ScreenHelper.scale(30));
        for (LabelRow row: getLabelRowsFromAxes(validBounds))
            drawArrowLine(canvas, rowArrowOffset,row.top,rowArrowOffset,row.bottom,linePaint,linePaint,row.sHeight,textPaint);
    }

    public List<LabelColumn> getLabelColumnsFromAxes(RectF canvasArea)
    {
        List<LabelColumn> columns = new ArrayList<>();
        // Pulls each column end 2 scaled pixels back from its axis so neighbouring arrow heads do
        // not touch.
        int margin = ScreenHelper.scale(2); // Espacio adicional a cada lado de la columna
        int columnIndex = 0;

        // Each axis closes one column and the last axis also opens a final one, so n axes give n+1
        // columns and an empty axis list gives none. With width 100, offsets 5 and 5 (usable 90)
        // and axes 30, 60, the labels read 30, 30, 30.
        for (Integer leftOffsetAxis : design.getColumnAxes()) {
            // Primera columna: desde el borde izquierdo hasta el primer eje
            if (columnIndex == 0) {
                int left = (int) canvasArea.left;
                int right = (int) (leftOffsetAxis * scaleFactor) + left - margin;
                columns.add(new LabelColumn(columnIndex, left, right, String.valueOf(leftOffsetAxis)));
            }

            // Determinar el siguiente eje o -1 si es el último
            int rightOffsetAxis = design.getColumnAxes().size() > columnIndex + 1
                    ? design.getColumnAxes().get(columnIndex + 1)
                    : -1;

            // Última columna: desde el último eje hasta el borde derecho
            if (rightOffsetAxis == -1) {
                // Labels the last column with the width left inside both offsets, in schema units,
                // not pixels.
                int remainSchemaMeters = design.width - design.leftOffset - design.rightOffset - leftOffsetAxis;
                int left = (int) canvasArea.left + (int) (leftOffsetAxis * scaleFactor) + margin;
                int right = (int) canvasArea.right;
                columns.add(new LabelColumn(columnIndex + 1, left, right, String.valueOf(remainSchemaMeters)));
            } else {
                // Columnas intermedias
                int columnWidth = rightOffsetAxis - leftOffsetAxis;
                // Widths are differences of consecutive axes, so axes out of ascending order give
                // negative widths.
                int left = (int) canvasArea.left + (int) (leftOffsetAxis * scaleFactor) + margin;
                int right = (int) canvasArea.left + (int) (rightOffsetAxis * scaleFactor) - margin;
                columns.add(new LabelColumn(columnIndex + 1, left, right, String.valueOf(columnWidth)));
            }

            columnIndex++;
        }
        return columns;
    }

    public List<LabelRow> getLabelRowsFromAxes(RectF canvasArea)
    {
        List<LabelRow> rows = new ArrayList<>();
        int margin = ScreenHelper.scale(2); // Espacio adicional a cada lado de la fila
        int rowIndex = 0;

        // Same rules as for columns: n axes give n+1 rows, no axes give an empty list, and the
        // last row takes the height left inside both offsets.
        for (Integer topOffsetAxis : design.getRowAxes()) {
            // Primera fila: desde el borde superior hasta el primer eje
            if (rowIndex == 0) {
                int top = (int) canvasArea.top;
                int bottom = (int) (topOffsetAxis * scaleFactor) + top - margin;
                rows.add(new LabelRow(rowIndex, top, bottom, String.valueOf(topOffsetAxis)));
            }

            // Determinar el siguiente eje o -1 si es el último
            int bottomOffsetAxis = design.getRowAxes().size() > rowIndex + 1
                    ? design.getRowAxes().get(rowIndex + 1)
                    : -1;

            // Última fila: desde el último eje hasta el borde inferior
            if (bottomOffsetAxis == -1) {
                int remainSchemaMeters = design.height - design.topOffset - design.bottomOffset - topOffsetAxis;
                int top = (int) canvasArea.top + (int) (topOffsetAxis * scaleFactor) + margin;
                int bottom = (int) canvasArea.bottom;
                rows.add(new LabelRow(rowIndex + 1, top, bottom, String.valueOf(remainSchemaMeters)));
            } else {
                // Filas intermedias
                int rowHeight = bottomOffsetAxis - topOffsetAxis;
                int top = (int) canvasArea.top + (int) (topOffsetAxis * scaleFactor) + margin;
                int bottom = (int) canvasArea.top + (int) (bottomOffsetAxis * scaleFactor) - margin;
                rows.add(new LabelRow(rowIndex + 1, top, bottom, String.valueOf(rowHeight)));
            }

            rowIndex++;
        }

        return rows;
    }

    /**
     * Takes the smaller factor so the schema fits in both directions. A 1000x800 canvas with
     * margins 100 and 30 leaves 870x670; a 100x50 schema gives 8.7 and 13.4, so 8.7 is used.
     */
    public static float calculateScaleFactor(float schemaWidth, float schemaHeight, float canvasWidth, float canvasHeight, float margin, float marginToText)
    {
        float availableWidth = canvasWidth - margin - marginToText;
        float availableHeight = canvasHeight - margin - marginToText;

        float scaleFactorX = availableWidth / schemaWidth;
        float scaleFactorY = availableHeight / schemaHeight;

        return Math.min(scaleFactorX, scaleFactorY);
    }

    // LÍNEAS CON FLECHAS Y DOS EXTREMOS Y TEXTO CENTRADO
    public void drawArrowLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint linePaint, Paint arrowPaint, String text, TextPaint textPaint)
    {
        // Dibujar la línea central
        canvas.drawLine(x1, y1, x2, y2, linePaint);

        // Definir tamaño de las flechas
        float arrowSize = ScreenHelper.scale(13);

        // Dibujar las flechas en los extremos con relleno
        drawFilledArrow(canvas, x2, y2, x1, y1, arrowSize, arrowPaint); // Primera flecha en (x1, y1)
        // Each call puts the tip at its end point, so swapping the points gives one arrow per end.
        drawFilledArrow(canvas, x1, y1, x2, y2, arrowSize, arrowPaint); // Segunda flecha en (x2, y2)

        // Calcular el punto medio y la orientación de la línea
        float midX = (x1 + x2) / 2;
        float midY = (y1 + y2) / 2;
        double angle = Math.atan2(y2 - y1, x2 - x1); // Ángulo de la línea

        // Aplicar rotación al canvas para escribir el texto
        canvas.save(); // Guardar el estado del canvas
        // Text follows the line's direction. A line drawn top to bottom turns 90 degrees, and its
        // text, lifted 1.7 times the font descent off the line, lands on the right side.
        canvas.rotate((float) Math.toDegrees(angle), midX, midY); // Rotar el texto según el ángulo calculado

        // Calcular posición del texto centrado en la línea
        float textOffset = textPaint.getFontMetrics().descent * 1.7f;

        // Ajustar el texto al centro de la línea
        canvas.drawText(text, midX - textPaint.measureText(text) / 2, midY - textOffset, textPaint);

        // The rotation must be undone before anything else is drawn.
        canvas.restore(); // Restaurar el estado del canvas
    }

    private void drawFilledArrow(Canvas canvas, float startX, float startY, float endX, float endY, float arrowSize, Paint paint)
    {
        // The angle points from the tip back toward the start; the base corners lie 20 degrees
        // either side of it, giving a 40-degree head arrowSize long.
        double angle = Math.atan2(startY - endY, startX - endX); // Ángulo de la línea

        // Coordenadas de los extremos de la base de la flecha
        float arrowX2 = (float) (endX + arrowSize * Math.cos(angle + Math.toRadians(20)));
        float arrowY2 = (float) (endY + arrowSize * Math.sin(angle + Math.toRadians(20)));
        float arrowX3 = (float) (endX + arrowSize * Math.cos(angle - Math.toRadians(20)));
        float arrowY3 = (float) (endY + arrowSize * Math.sin(angle - Math.toRadians(20)));

        // Crear un path para la flecha
        Path arrowPath = new Path();
        arrowPath.moveTo(endX, endY); // Punta de la flecha
        arrowPath.lineTo(arrowX2, arrowY2); // Punto izquierdo de la flecha
        arrowPath.lineTo(arrowX3, arrowY3); // Punto derecho de la flecha
        arrowPath.close(); // Cerrar el path para relleno

        // Rellenar la flecha
        Paint filledArrowPaint = new Paint(paint);
        // Works on a copy so switching to FILL leaves the caller's stroke paint unchanged.
        filledArrowPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, filledArrowPaint);
    }


}
