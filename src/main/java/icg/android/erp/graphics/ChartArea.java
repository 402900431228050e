/*
 * Builds bar, dot/line/area and pie charts inside a RelativeLayout, using the pixel size,
 * orientation and item spacing that callers must set before any drawing call. Bars and dots become
 * child views placed by layout margins. Line segments, translucent area fills, pie slices and a
 * bitmap tooltip are painted over the children in draw(). Each series' views are stored under its
 * series position so setLegendVisible can show or hide them; an unknown position is treated as a
 * pie slice index, whose hidden state is flipped before the pie is rebuilt from cached values.
 * Touching a bar, dot or slice records a tip and invalidates, and the next draw paints it.
 */
package icg.android.erp.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartArea extends RelativeLayout {
    /**
     * Key is the series position given to drawVerticalBars or drawPoints. Whether a column is
     * present here decides whether setLegendVisible treats it as a series or as a pie slice.
     */
    private final SparseArray<List<View>> legendViews = new SparseArray<>();
    /**
     * Each segment is keyed by the dot at its end. draw() paints a segment only while that dot is
     * VISIBLE, so hiding a series also hides its lines.
     */
    private final HashMap<View, Line> lines = new HashMap<>();
    /**
     * Keyed like lines, but draw() paints a fill only for keys that also have an entry in lines.
     */
    private final HashMap<View, Path> drawables = new HashMap<>();
    /**
     * Rebuilt from scratch on every drawPie call. It holds only slices that are not hidden, in
     * drawing order.
     */
    private final List<Arc> arcs = new ArrayList<>();
    /**
     * Indexes into the pie values. Each toggle adds or removes one index, so an index is never
     * listed twice.
     */
    private final List<Integer> hiddenArcs = new ArrayList<>();
    /**
     * Filled by the first drawPie call that finds it empty, then reused when a slice is toggled.
     */
    private final List<Double> pieValues = new ArrayList<>();
    private int height;
    private int width;
    /**
     * When true, values run along the width and categories along the height; otherwise values run
     * up the height and categories across the width.
     */
    private boolean horizontal;
    /**
     * Spacing in pixels between separators on the category axis.
     */
    private int itemSize;

    public static final int UNDEFINED = 0;
    public static final int SPLINE = 1;
    public static final int AREA = 3;
    public static final int BAR = 4;
    public static final int SCATTER = 5;

    private final Context con;

    //Tooltip
    private final TextPaint tipPaint;
    private final Bitmap tip;
    private Tip tipToShow;

    /**
     * Loads the tooltip font from assets and the tooltip background bitmap once, so that each
     * paintTip call only reuses them.
     */
    public ChartArea(Context con) {
        super(con);
        this.con = con;

        Typeface medium = Typeface.createFromAsset(con.getAssets(), "fonts/SegoeWP-Light.ttf");

        //Tooltip resources
        this.tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.tipPaint.setTextSize(ScreenHelper.getScaled(18));
        this.tipPaint.setTypeface(medium);
        this.tipPaint.setTextAlign(Paint.Align.CENTER);

        this.tip = BitmapFactory.decodeResource(con.getResources(), R.drawable.chart_tip_black);
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }


    /**
     * Draws partitions-1 lines on each axis. On the value axis each step is the increment worked
     * out on the previous pass, which spreads the remaining space over the remaining gaps. With
     * height 400 and 4 partitions, lines fall at 100, 200 and 300. On the category axis lines fall
     * at itemSize, 2*itemSize and so on.
     */
    public void drawSeparators(int widthPartitions, int heightPartitions) {
        int horizontalLinePosition = this.height / heightPartitions;
        int verticalLinePosition = this.width / widthPartitions;
        int margin = 0;

        if (this.horizontal) {
            //Dibuja lineas horizontales
            for (int i = 1; i < heightPartitions; i++) {
                margin += this.itemSize;
                drawHorizontalSeparators(margin, this.itemSize);
            }

            //Dibuja lineas verticales
            int increment = verticalLinePosition;
            for (int i = 1; i < widthPartitions; i++) {
                int step = drawVerticalSeparators(verticalLinePosition, increment);
                increment = (this.width - verticalLinePosition) / (widthPartitions - i);
                verticalLinePosition += step;
            }

        } else {
            //Dibuja lineas horizontales
            int increment = horizontalLinePosition;
            for (int i = 1; i < heightPartitions; i++) {
                int step = drawHorizontalSeparators(horizontalLinePosition, increment);
                increment = (this.height - horizontalLinePosition) / (heightPartitions - i);
                horizontalLinePosition += step;
            }

            //Dibuja lineas verticales
            for (int i = 1; i < widthPartitions; i++) {
                margin += this.itemSize;
                drawVerticalSeparators(margin, this.itemSize);
            }
        }
    }


    /**
     * Adds one full-width line, 2 scaled pixels tall, at topMargin margin. It returns value
     * unchanged so that the caller can use it as the next step.
     */
    private int drawHorizontalSeparators(int margin, int value) {
        View horizontalSeparator = new View(this.con);
        horizontalSeparator.setAlpha(0.8f);
        horizontalSeparator.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        horizontalSeparator.setBackgroundResource(R.drawable.graphic_separator);

        this.addView(horizontalSeparator);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, ScreenHelper.getScaled(2));
        horizontalSeparator.setLayoutParams(params);
        params.topMargin = margin;

        return value;
    }

    /**
     * Same as drawHorizontalSeparators but full-height, placed at leftMargin increment; value is
     * returned unchanged as the next step.
     */
    private int drawVerticalSeparators(int increment, int value) {
        View verticalSeparator = new View(this.con);
        verticalSeparator.setAlpha(0.8f);
        verticalSeparator.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        verticalSeparator.setBackgroundResource(R.drawable.graphic_vertical_separator);

        this.addView(verticalSeparator);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), this.height);
        verticalSeparator.setLayoutParams(params);
        params.leftMargin = increment;

        return value;

    }


    /**
     * For a series, GONE removes its bars or dots from layout and also stops draw() from painting
     * its lines. For a pie slice the visible flag is not read: each call flips the slice between
     * hidden and shown. The tip is cleared in both branches.
     */
    public void setLegendVisible(boolean visible, int column) {
        if (this.legendViews.indexOfKey(column) >= 0) {
            //Muestra u oculta la serie
            for (View view : this.legendViews.get(column)) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            //Dibuja arco de torta
            if (this.hiddenArcs.contains(column)) {
                // Removes by the position found, because remove(column) with an int would treat
                // column as a position, not a value.
                this.hiddenArcs.remove(this.hiddenArcs.indexOf(column));
            } else {
                this.hiddenArcs.add(column);
            }

            drawPie(this.pieValues);
            this.invalidate();
        }

        this.tipToShow = null;
    }

    /**
     * Dibuja un conjunto de barras verticales en ChartArea.
     * La altura y la posicion de la barra estara dada por el valor de cada dato
     *
     * @param values       Lista de datos para el gráfico
     * @param maxValue     Numero mas grande en el conjunto de datos
     * @param setPosition  Posicion relativa del set de barras que se va grabar.
     * @param setsQuantity Numero de conjuntos de barras que entran en el label.
     */
    public void drawVerticalBars(List<Double> values, Double maxValue, int setPosition, int setsQuantity) {
        // Each category gets a frame of width/values.size() pixels (height in horizontal mode).
        // Bars use the middle three fifths of that frame, split evenly among sets. With width 600,
        // 6 values and 2 sets: frame 100, padding 20, bar width 30, and set 1 starts at 50, 150
        // and so on.
        List<View> drawnViews = new ArrayList<>();

        if (this.horizontal) {

            int itemSize = this.height / values.size();
            int itemPadding = itemSize / 5;
            int availableWidthSpace = itemPadding * 3;
            int barWidth = availableWidthSpace / setsQuantity;
            int barPosition = setPosition * barWidth + itemPadding; //esto solo sera para el margen de la barra.

            for (Double value : values) {
                //doble regla de 3
                int barsWidth = (int) Math.round((value / maxValue) * this.width);
                drawnViews.add(this.drawRectView(0, barPosition, barsWidth, barWidth, this.getColorByPosition(setPosition), value));
                barPosition += itemSize;
            }
        } else {
            //tamanio dentro del ChartArea reservado para una serie de barras
            int itemSize = this.width / values.size();

            int itemPadding = itemSize / 5;
            int availableWidthSpace = itemPadding * 3;

            int barWidth = availableWidthSpace / setsQuantity;
            int barPosition = setPosition * barWidth + itemPadding; //esto solo sera para el margen de la barra.

            for (Double value : values) {
                int barHeight = (int) Math.round((value / maxValue) * this.height);
                // top is height minus barHeight, so each bar grows up from the bottom edge.
                drawnViews.add(this.drawRectView(barPosition, this.height - barHeight, barWidth, barHeight, this.getColorByPosition(setPosition), value));
                barPosition += itemSize;
            }
        }

        // Replaces any earlier views stored for this position in the map; the old views stay in
        // the layout.
        this.legendViews.put(setPosition, drawnViews);
    }


    /**
     * Sizes slices by each visible value's share of the visible sum. Values 1, 1 and 2 with none
     * hidden give sweeps of 90, 90 and 180 starting at 0, 90 and 180. A hidden slice does not
     * advance startAngle, so the visible slices still fill the full circle.
     */
    public void drawPie(List<Double> values) {
        double sum = 0;
        float startAngle = 0;
        float sweep;

        // Later calls with different values leave the cache unchanged, but the slices are still
        // computed from the values passed in.
        if (pieValues.isEmpty()) {
            pieValues.addAll(values);
        }

        //Obtiene la suma total de todos los arcos
        for (int i = 0; i < values.size(); i++) {
            if (!this.hiddenArcs.contains(i)) {
                sum += values.get(i);
            }
        }

        int circleSize;
        // The diameter is the shorter side less 6 scaled pixels; the margins below then center the
        // circle in the area.
        if (this.width > this.height) {
            circleSize = this.height - ScreenHelper.getScaled(6);
        } else {
            circleSize = this.width - ScreenHelper.getScaled(6);
        }

        int topPieMargin = (this.height - circleSize) / 2;
        int leftPieMargin = (this.width - circleSize) / 2;
        RectF rectF = new RectF(leftPieMargin, topPieMargin, leftPieMargin + circleSize, topPieMargin + circleSize);

        //Paint para los bordes de un arco
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(ScreenHelper.getScaled(2));
        borderPaint.setColor(Color.WHITE);

        this.arcs.clear();

        for (int i = 0; i < values.size(); i++) {
            if (!this.hiddenArcs.contains(i)) {
                //Calcula el arco, siempre el primero es Y, luego X.
                Paint arcPaint = new Paint(); // paint para los colores con los que se pintara el arco
                arcPaint.setAntiAlias(true);
                // The color comes from the value's index rather than its visible order, so a slice
                // keeps its color when others are hidden.
                arcPaint.setColor(this.getColorByPosition(i));
                double arcAngle = values.get(i) / sum * 360;
                sweep = (float) arcAngle; // ARC

                List<PieArc> parcs = new ArrayList<>();

                PieArc arc = new PieArc();
                arc.oval = rectF;
                arc.startAngle = startAngle;
                arc.sweepAngle = sweep;
                arc.useCenter = true;
                arc.paint = arcPaint;

                // The white stroke shares the fill's oval and angles. Because it is added after
                // the fill, draw() paints it on top and outlines the slice.
                PieArc arcBorder = new PieArc();
                arcBorder.oval = rectF;
                arcBorder.startAngle = startAngle;
                arcBorder.sweepAngle = sweep;
                arcBorder.useCenter = true;
                arcBorder.paint = borderPaint;
                arcBorder.isBorder = true; //Setea con true el borde.

                parcs.add(arc);
                parcs.add(arcBorder);
                // Angles are stored in degrees clockwise from the positive x axis, the same
                // convention drawArc uses and getPressedArc rebuilds with atan2 in screen
                // coordinates.
                Arc drawedArc = new Arc(startAngle, arcAngle + startAngle, rectF.centerY(), rectF.centerX(), rectF.width() / 2, parcs, values.get(i));

                this.arcs.add(drawedArc);
                startAngle += sweep;
            }
        }
    }


    /**
     * Uses the same frames and set slots as drawVerticalBars. The dot size is the slot width
     * capped at 12 scaled pixels, and each dot is centered in its slot. Its other coordinate
     * places the dot's center at the scaled value.
     */
    public void drawPoints(List<Double> values, Double maxValue, int position, int setsQuantity, boolean drawLine, boolean background) {
        List<View> drawnViews = new ArrayList<>();
        if (this.horizontal) {

            int itemFrame = this.height / values.size();
            int itemPadding = itemFrame / 5;
            int availableWidthSpace = itemPadding * 3;
            int rectDiameter = availableWidthSpace / setsQuantity;
            int diameterStart = itemPadding + position * rectDiameter;

            if (rectDiameter > ScreenHelper.getScaled(12)) {
                rectDiameter = ScreenHelper.getScaled(12);
            }

            int topPixels;
            int leftPixels;
            int lastTop = 0;
            int lastLeft = 0;

            for (Double value : values) {
                //Regla de 3
                int barsHeight = (int) Math.round((value / maxValue) * this.width);

                int color = this.getColorByPosition(position);

                topPixels = diameterStart + ((availableWidthSpace / setsQuantity - rectDiameter) / 2);
                leftPixels = barsHeight - rectDiameter / 2;

                drawnViews.add(this.drawPointView(leftPixels, topPixels, rectDiameter, color, value));

                // A segment starts only at the second dot. It joins the previous dot's top-left
                // corner to this one, and createLine moves both ends to the dots' centers.
                if (drawnViews.size() > 1) {
                    if (drawLine) {
                        this.lines.put(drawnViews.get(drawnViews.size() - 1), this.createLine(lastLeft, lastTop, leftPixels, topPixels, color, rectDiameter));
                    }
                    if (background) {
                        this.drawables.put(drawnViews.get(drawnViews.size() - 1), this.createDrawable(lastLeft, lastTop, leftPixels, topPixels, rectDiameter));
                    }
                }

                lastLeft = leftPixels;
                lastTop = topPixels;

                diameterStart += itemFrame;
            }

        } else {

            int itemFrame = this.width / values.size();
            int itemPadding = itemFrame / 5;
            int availableWidthSpace = itemPadding * 3;
            int rectDiameter = availableWidthSpace / setsQuantity;
            int diameterStart = itemPadding + position * rectDiameter;

            if (rectDiameter > ScreenHelper.getScaled(12)) {
                rectDiameter = ScreenHelper.getScaled(12);
            }

            int topPixels;
            int leftPixels;
            int lastTop = 0;
            int lastLeft = 0;

            for (Double value : values) {
                //Regla de 3
                int barsHeight = (int) Math.round((value / maxValue) * this.height);

                int color = this.getColorByPosition(position);

                // Subtracting half the dot size centers the dot vertically on the value's height
                // above the bottom edge.
                topPixels = this.height - barsHeight - rectDiameter / 2;
                leftPixels = diameterStart + ((availableWidthSpace / setsQuantity - rectDiameter) / 2);

                drawnViews.add(this.drawPointView(leftPixels, topPixels, rectDiameter, color, value));

                if (drawnViews.size() > 1) {
                    if (drawLine) {
                        this.lines.put(drawnViews.get(drawnViews.size() - 1), this.createLine(lastLeft, lastTop, leftPixels, topPixels, color, rectDiameter));
                    }
                    if (background) {
                        this.drawables.put(drawnViews.get(drawnViews.size() - 1), this.createDrawable(lastLeft, lastTop, leftPixels, topPixels, rectDiameter));
                    }
                }

                lastLeft = leftPixels;
                lastTop = topPixels;

                diameterStart += itemFrame;
            }
        }

        this.legendViews.put(position, drawnViews);
    }

    /**
     * Adds a solid bar whose touch handler records a tip above the middle of its top edge. Values
     * above 100 are shown with grouping and no decimals, others with two decimals: 1234.5 shows as
     * 1,235 and 42.5 as 42.50 in an English locale.
     */
    private View drawRectView(int left, int top, int width, int height, int backgroundColor, Double value) {
        View rectangle = new View(this.con);
        rectangle.setBackgroundColor(backgroundColor);
        this.addView(rectangle);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        rectangle.setLayoutParams(params);

        params.topMargin = top;
        params.leftMargin = left;

        rectangle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tipToShow = null;

                    String text;
                    if (value > 100) {
                        text = String.format("%1$,.0f", value);
                    } else {
                        text = String.format("%1$,.2f", value);
                    }

                    tipToShow = new Tip((left + width / 2), top, text);
                    invalidate();

                    // Consuming ACTION_DOWN keeps the touch from reaching ChartArea's own
                    // onTouchEvent, which would clear the tip.
                    return true;
                }

                return false;
            }
        });

        return rectangle;
    }

    /**
     * radius is used as both width and height, and a corner radius of half of it turns the
     * rectangle into a circle. The tip shows value.toString() without the formatting bars use.
     */
    private View drawPointView(int left, int top, int radius, int backgroundColor, Double value) {
        View space = new View(this.con);
        GradientDrawable backDraw = new GradientDrawable(); // Create drawable for backgroung shape - `Rectangle`
        backDraw.setCornerRadius(radius / 2.0f); // Create well-rounded radius value
        backDraw.setColor(backgroundColor);
        space.setBackground(backDraw);
        this.addView(space);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(radius, radius);
        space.setLayoutParams(params);

        params.topMargin = top;
        params.leftMargin = left;

        space.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tipToShow = null;

                tipToShow = new Tip((left + radius / 2), top, value.toString());
                invalidate();

                return true;
            }

            return false;
        });

        return space;
    }

    /**
     * Adds half the dot size to each end so the segment joins dot centers. The stroke width of 2
     * is in raw pixels, not scaled.
     */
    private Line createLine(int begX, int begY, int endX, int endY, int color, int radius) {
        Line line = new Line();
        line.left = begX + radius / 2;
        line.top = begY + radius / 2;
        line.right = endX + radius / 2;
        line.bottom = endY + radius / 2;
        line.paint = new Paint();
        line.paint.setAntiAlias(true);
        line.paint.setStrokeWidth(2);
        line.paint.setColor(color);

        return line;
    }

    /**
     * Closes a shape from the segment straight down to the bottom edge, or in horizontal mode
     * straight left to x = 0, forming the translucent area under the line.
     */
    private Path createDrawable(int begX, int begY, int endX, int endY, int radius) {
        int size = radius / 2 + ScreenHelper.getScaled(2);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(begX + size, begY + size);
        path.lineTo(endX + size, endY + size);

        if (this.horizontal) {
            path.lineTo(0, endY + size);
            path.lineTo(0, begY + size);
        } else {
            path.lineTo(endX + size, this.height);
            path.lineTo(begX + size, this.height);
        }

        path.close();

        return path;
    }

    /**
     * Positions 0 to 9 map to fixed colors; any other position is drawn in black.
     */
    private int getColorByPosition(int position) {
        //Paleta de colores
        switch (position) {
            case 0: //blue
                return Color.parseColor("#1f77b4");
            case 1: //orange
                return Color.parseColor("#ff7f0e");
            case 2: //green
                return Color.parseColor("#2ca02c");
            case 3: //red
                return Color.parseColor("#d62728");
            case 4: //purple
                return Color.parseColor("#9467bd");
            case 5: //brown
                return Color.parseColor("#8c564b");
            case 6: //pink
                return Color.parseColor("#e377c2");
            case 7: //grey
                return Color.parseColor("#7f7f7f");
            case 8: //yellow
                return Color.parseColor("#bcbd22");
            case 9: //blue pale
                return Color.parseColor("#17becf");
            default:
                return Color.parseColor("#000000");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so lines, fills, pie and tip are painted over bars and dots.
        super.draw(canvas);

        for (View view : this.lines.keySet()) {
            if (view.getVisibility() == View.VISIBLE) {
                Line line = lines.get(view);
                canvas.drawLine(line.left, line.top, line.right, line.bottom, line.paint);
                if (this.drawables.containsKey(view)) {
                    Path path = this.drawables.get(view);
                    Paint paint = new Paint();
                    paint.setColor(line.paint.getColor());
                    // Alpha 50 out of 255 keeps the area fill faint under the series color.
                    paint.setAlpha(50);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, paint);
                }
            }
        }

        for (Arc arc : this.arcs) {
            for (PieArc pieArc : arc.pieArcs) {
                canvas.drawArc(pieArc.oval, pieArc.startAngle, pieArc.sweepAngle, pieArc.useCenter, pieArc.paint);
            }
        }

        // The tip is drawn last so it sits above everything, raised 10 scaled pixels above its
        // anchor.
        if (this.tipToShow != null) {
            int moveSpace = ScreenHelper.getScaled(10);
            paintTip(this.tipToShow.text, canvas, this.tipToShow.x, this.tipToShow.y - moveSpace);
        }
    }

    /**
     * Places the tip bitmap 35 scaled pixels left of and 42 above the anchor. If that falls past
     * the left or top edge, the bitmap is clamped to 0 and the text is moved by the same amount so
     * it stays on the bitmap. Text is centered horizontally on the anchor, 15 scaled pixels above
     * it.
     */
    private void paintTip(String text, Canvas canvas, int positionLeftTip, int positionTopTip) {
        this.tipPaint.setTextSize(ScreenHelper.getScaled(14));
        this.tipPaint.setColor(Color.WHITE);
        this.tipPaint.setFakeBoldText(true);

        int tipLeft = positionLeftTip - ScreenHelper.getScaled(35);
        int tipTop = positionTopTip - ScreenHelper.getScaled(42);
        int leftFactor = 0;
        int topFactor = 0;

        if (tipLeft < 0) {
            leftFactor = tipLeft * -1;
            tipLeft = 0;
        }

        if (tipTop < 0) {
            topFactor = tipTop * -1;
            tipTop = 0;
        }

        DrawBitmapHelper.drawBitmap(canvas, this.tip, tipLeft, tipTop, null);
        canvas.drawText(text, positionLeftTip + leftFactor, positionTopTip + topFactor - ScreenHelper.getScaled(15), this.tipPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.tipToShow = null;
            this.invalidate();

            if (!this.arcs.isEmpty()) {
                Arc arc = this.getPressedArc(event);
                if (arc != null) {
                    String text;

                    if (arc.value > 100) {
                        text = String.format("%1$,.0f", arc.value);
                    } else {
                        text = String.format("%1$,.2f", arc.value);
                    }

                    this.tipToShow = new Tip((int) event.getX(), (int) event.getY(), text);
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * A point hits a slice when it lies within the radius and its angle falls in the slice's
     * range. atan2 gives -180 to 180 and adding 360 then mod 360 maps that to 0 to 360. A touch
     * straight below the center gives 90. On a shared boundary the earlier slice wins.
     */
    private Arc getPressedArc(MotionEvent event) {

        for (int i = 0; i < arcs.size(); i++) {
            Arc arc = arcs.get(i);

            float distance = (float) Math.sqrt(Math.pow(event.getX() - arc.pieCenterx, 2) + Math.pow(event.getY() - arc.pieCenterY, 2));

            if (distance <= arc.pieRadius) {

                float angle = (float) Math.toDegrees(Math.atan2(event.getY() - arc.pieCenterY, event.getX() - arc.pieCenterx));
                angle = (angle + 360) % 360;

                if (angle >= arc.angleStart && angle <= arc.angleEnd) {
                    return arc;
                }
            }
        }

        return null;
    }

    /**
     * Arguments for one Canvas.drawArc call.
     */
    private static class PieArc {
        RectF oval;
        Paint paint;
        float startAngle;
        float sweepAngle;
        boolean useCenter;
        boolean isBorder = false;
    }

    /**
     * Segment ends in ChartArea pixel coordinates, with the paint that carries the series color.
     */
    private static class Line {
        int left;
        int top;
        int right;
        int bottom;
        Paint paint;
    }

    /**
     * Hit-test data for one visible slice, with the fill and border arcs that draw it.
     */
    private static class Arc {
        private final double angleStart;
        private final double angleEnd;
        private final float pieCenterY;
        private final float pieCenterx;
        private final float pieRadius;
        private final Double value;
        private final List<PieArc> pieArcs;

        private Arc(double angleStart, double angleEnd, float pieCenterY, float pieCenterx, float pieRadius, List<PieArc> pieArcs, Double value) {
            this.angleStart = angleStart;
            this.angleEnd = angleEnd;
            this.pieCenterY = pieCenterY;
            this.pieCenterx = pieCenterx;
            this.pieRadius = pieRadius;
            this.value = value;
            this.pieArcs = pieArcs;
        }
    }

    /**
     * Anchor point in ChartArea coordinates and the text shown in the tooltip.
     */
    private static class Tip {
        int x;
        int y;
        String text;

        private Tip(int positionLeft, int positionTop, String text) {
            this.x = positionLeft;
            this.y = positionTop;
            this.text = text;
        }
    }

}
