/*
 * Builds, in initialize, a rounded white panel holding a Header view on top and, below it, a
 * ScrollView around a LinesView that draws every row itself. show writes the title into the
 * Header, turns the document into a flat list of rows in LinesView, resets the scroll and raises
 * the panel. show relies on initialize having already created those views. Both inner views read
 * the outer rowHeight and textSize, which initialize picks for portrait or landscape screens. The
 * Header's close box calls close, which hides the panel and then notifies the listener.
 */
package icg.android.controls.orderItemView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.orderItemView.layout.OrderItemViewListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A panel of the room screen with the kitchen order of a table: its lines grouped by the kitchen
 * order (course) they go out with, units and description, with their modifiers under them.
 * showFireOrder shows it to choose which course to fire. The close box hides it and tells the
 * OrderItemViewListener.
 */
public class OrderItemView extends RelativeLayout {

	/**
	 * Receives onCloseView when the close box is used; it may stay null, and close then only hides
	 * the panel.
	 */
	private OrderItemViewListener listener;
	private Header header;
	private LinesView linesView;
	private ScrollView scroll;
	private int width, height;
	/**
	 * Row height and base text size in pixels, shared by the header and the lines view; modifiers
	 * are drawn at 85% of textSize.
	 */
	private int rowHeight, textSize;

	public OrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the panel; called once, after the view is found in the layout. */
	public void initialize() {
		// Clears earlier children so a second call rebuilds the panel instead of stacking another
		// header and list.
		removeAllViews();
		Context context = getContext();
		// A portrait screen is treated as handheld, with a near full width panel and taller rows
		// and text.
		boolean handheld = !ScreenHelper.isHorizontal;
		width = handheld ? ScreenHelper.screenWidth - ScreenHelper.getScaled(40) : ScreenHelper.getScaled(450);
		height = handheld ? ScreenHelper.getScaled(900) : ScreenHelper.getScaled(560);
		rowHeight = ScreenHelper.getScaled(handheld ? 60 : 40);
		textSize = ScreenHelper.getScaled(handheld ? 28 : 20);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(2)), 0xFF444444);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);

		header = new Header(context);
		header.setId(View.generateViewId());
		// The header is one row plus a small margin tall; its generated id lets the scroll be
		// placed below it.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight + ScreenHelper.getScaled(10)));

		scroll = new ScrollView(context);
		LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollParams.addRule(BELOW, header.getId());
		addView(scroll, scrollParams);
		linesView = new LinesView(context);
		// WRAP_CONTENT lets LinesView report its own height from its row count, so the ScrollView
		// can scroll it.
		scroll.addView(linesView, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		// Takes effect only if the view already has layout params, as it does when inflated from a
		// layout.
		setSize(width, height);
	}

	public void setListener(OrderItemViewListener listener) {
		this.listener = listener;
	}

	/** Handheld terminals use the whole width of the screen. */
	public void setConfiguration(IConfiguration configuration) {
		// Only the width changes and the height set in initialize is kept; before initialize
		// nothing happens.
		if (header != null && ScreenHelper.isTrueHandheld(configuration))
			setSize(ScreenHelper.screenWidth, height);
	}

	/** Shows the kitchen order of the table. */
	public void showOrder(Document order) {
		show(MsgCloud.getMessage("Order"), order);
	}

	/** Shows the kitchen order to choose the course to fire. */
	public void showFireOrder(Document order) {
		show(MsgCloud.getMessage("MarchOrder"), order);
	}

	private void show(String title, Document order) {
		// Any missing link from document to table name gives an empty table, and the title is then
		// shown alone; for example, title "T" and table "5" give "T - 5".
		String table = order != null && order.getHeader() != null && order.getHeader().tableName != null ? order.getHeader().tableName : "";
		header.title = table.isEmpty() ? title : title + " - " + table;
		header.invalidate();
		linesView.setOrder(order);
		// Each show starts at the top instead of keeping the scroll of the previous order.
		scroll.scrollTo(0, 0);
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	/** Size in pixels. */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** Pixel position inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		// The margins are applied only inside a RelativeLayout parent; other parents leave the
		// position unchanged.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touches on the panel never reach the room under it
		return true;
	}

	private void close() {
		// Hides before notifying, so the listener sees the panel already invisible.
		hide();
		if (listener != null)
			listener.onCloseView();
	}

	/**
	 * Dark title bar whose right end is a square close box as wide as the bar is tall.
	 */
	private class Header extends View {
		String title = "";
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		/**
		 * True while a touch that started inside the close box is down; the box is then drawn
		 * lighter.
		 */
		private boolean closePressed = false;

		Header(Context context) {
			super(context);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF444444);
			canvas.drawRect(0, 0, w, h, paint);
			if (closePressed) {
				paint.setColor(0xFF666666);
				canvas.drawRect(w - h, 0, w, h, paint);
			}
			textPaint.setTextSize(textSize + ScreenHelper.getScaled(4));
			int padding = ScreenHelper.getScaled(12);
			// The title is cut with an ellipsis to leave room for the close box and the padding on
			// both sides.
			CharSequence shown = TextUtils.ellipsize(title, textPaint, Math.max(0, w - h - 2 * padding), TextUtils.TruncateAt.END);
			// Subtracting half of descent plus ascent (ascent is negative) centres the text
			// vertically in the bar.
			canvas.drawText(shown, 0, shown.length(), padding, h / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
			float inset = h * 0.32f;
			canvas.drawLine(w - h + inset, inset, w - inset, h - inset, paint);
			canvas.drawLine(w - inset, inset, w - h + inset, h - inset, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The close box is the square at the right end whose side equals the header height.
			boolean inClose = event.getX() >= getWidth() - getHeight();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					closePressed = inClose;
					invalidate();
					return true;
				case MotionEvent.ACTION_UP:
					// Closes only when the touch both started and ended inside the box; dragging
					// out and lifting does nothing.
					boolean clicked = closePressed && inClose;
					closePressed = false;
					invalidate();
					if (clicked)
						close();
					return true;
				case MotionEvent.ACTION_CANCEL:
					closePressed = false;
					invalidate();
					return true;
				default:
					return true;
			}
		}
	}

	/** One row of the list: a course title, a line or a modifier of a line. */
	private static class Row {
		/**
		 * level is 0 for a course title, 1 for a line and 2 for one of its modifiers; titles have
		 * empty units.
		 */
		final String text;
		final String units;
		final int level;

		Row(String text, String units, int level) {
			this.text = text;
			this.units = units;
			this.level = level;
		}
	}

	/**
	 * Draws the rows itself, one rowHeight each, with the units right-aligned in a fixed column
	 * before the text.
	 */
	private class LinesView extends View {
		private final List<Row> rows = new ArrayList<>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		/**
		 * Shows up to three decimals and drops trailing zeros, so 2.0 units reads "2" and 1.25
		 * reads "1.25".
		 */
		private final DecimalFormat unitsFormat = new DecimalFormat("#,##0.###");

		LinesView(Context context) {
			super(context);
		}

		void setOrder(Document order) {
			rows.clear();
			if (order != null && order.getLines() != null) {
				// lines grouped by course, in course order; modifiers go under their line
				Map<Integer, List<DocumentLine>> courses = new TreeMap<>();
				// Lines keep their document order inside each course, while the TreeMap orders the
				// courses by kitchenOrder ascending.
				for (DocumentLine line : order.getLines()) {
					List<DocumentLine> course = courses.get(line.kitchenOrder);
					if (course == null) {
						course = new ArrayList<>();
						courses.put(line.kitchenOrder, course);
					}
					course.add(line);
				}
				for (Map.Entry<Integer, List<DocumentLine>> course : courses.entrySet()) {
					// The course title is skipped only when every line shares one course numbered
					// 0 or less; lines of courses 1, 2, 1 give a title for 1 over the first and
					// third lines, then a title for 2 over the second.
					if (courses.size() > 1 || course.getKey() > 0)
						rows.add(new Row(MsgCloud.getMessage("Order") + " " + course.getKey(), "", 0));
					for (DocumentLine line : course.getValue()) {
						// Each modifier is listed right after its parent line, so a line with two
						// modifiers adds three rows.
						rows.add(new Row(line.getDescription(), unitsFormat.format(line.getUnits()), 1));
						if (line.getModifiers() != null) {
							for (DocumentLine modifier : line.getModifiers())
								rows.add(new Row(modifier.getDescription(), unitsFormat.format(modifier.getUnits()), 2));
						}
					}
				}
			}
			// requestLayout is needed because the measured height depends on the row count;
			// invalidate redraws the rows.
			requestLayout();
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is rows times rowHeight but never less than one row, so an empty order still
			// takes one blank row.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(rowHeight, rows.size() * rowHeight));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int padding = ScreenHelper.getScaled(12);
			int unitsWidth = ScreenHelper.getScaled(70);
			for (int i = 0; i < rows.size(); i++) {
				Row row = rows.get(i);
				int top = i * rowHeight;
				float baseline;
				if (row.level == 0) {
					paint.setColor(0xFFE6E6E6);
					canvas.drawRect(0, top, w, top + rowHeight, paint);
					textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
					textPaint.setFakeBoldText(true);
					textPaint.setColor(0xFF333333);
				} else {
					textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
					textPaint.setFakeBoldText(false);
					textPaint.setColor(row.level == 1 ? 0xFF333333 : 0xFF777777);
				}
				textPaint.setTextSize(row.level == 2 ? textSize * 0.85f : textSize);
				// Same vertical centring as in the header, computed after the row's text size is
				// set.
				baseline = top + rowHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
				int textLeft = padding;
				if (row.level > 0) {
					textPaint.setTextAlign(Paint.Align.RIGHT);
					// Units are right-aligned at padding plus unitsWidth minus half a padding,
					// inside the units column.
					canvas.drawText(row.units, padding + unitsWidth - padding / 2f, baseline, textPaint);
					textPaint.setTextAlign(Paint.Align.LEFT);
					// Lines start one padding after the units column and modifiers two, which
					// indents the modifiers.
					textLeft = padding + unitsWidth + (row.level == 2 ? padding * 2 : padding);
				}
				String text = row.text == null ? "" : row.text;
				CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(0, w - textLeft - padding), TextUtils.TruncateAt.END);
				canvas.drawText(shown, 0, shown.length(), textLeft, baseline, textPaint);
				// A one-pixel light separator along the bottom edge of each row.
				paint.setColor(0xFFEEEEEE);
				canvas.drawRect(0, top + rowHeight - 1, w, top + rowHeight, paint);
			}
			textPaint.setFakeBoldText(false);
		}
	}
}
