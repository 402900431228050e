package icg.android.roomItemSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.roomEditor.roomSurface.RoomResources;

/**
 * The kinds of room element, each drawn with its sprite in a cell of a grid; a tap on one tells
 * the listener its element type.
 */
public class ImageViewer extends View {

	public interface OnImageViewerListener {
		void onImageSelected(int itemType);
	}

	private static final int[] ITEM_TYPES = { 1, 2, 3, 4, 5, 6, 20, 21, 22, 23, 51, 50, 52, 53 };

	private final RoomResources resources;
	private final int cellSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 240);
	private final int margin = ScreenHelper.getScaled(20);
	private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();
	private final Rect target = new Rect();
	private int pressedIndex = -1;
	private OnImageViewerListener listener;

	public ImageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = new RoomResources(context);
	}

	public void setOnImageViewerListener(OnImageViewerListener listener) {
		this.listener = listener;
	}

	/** Places the grid at (left, top) with the given size, in pixels. */
	public void setBounds(int left, int top, int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = params instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) params
				: new RelativeLayout.LayoutParams(width, height);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.setMargins(left, top, 0, 0);
		setLayoutParams(layoutParams);
	}

	private int getColumns() {
		return Math.max(1, (getWidth() - margin) / (cellSize + margin));
	}

	private void getCellRect(int index, RectF cell) {
		int columns = getColumns();
		int gridWidth = columns * cellSize + (columns - 1) * margin;
		int left = (getWidth() - gridWidth) / 2 + (index % columns) * (cellSize + margin);
		int top = margin + (index / columns) * (cellSize + margin);
		cell.set(left, top, left + cellSize, top + cellSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = ScreenHelper.getScaled(10);
		for (int i = 0; i < ITEM_TYPES.length; i++) {
			getCellRect(i, rect);
			cellPaint.setColor(i == pressedIndex ? 0xFFD9ECD5 : Color.WHITE);
			canvas.drawRoundRect(rect, radius, radius, cellPaint);

			Bitmap sprite = resources.getSpriteBitmap(ITEM_TYPES[i], RoomResources.ORIENTATION_NORTH, 0);
			if (sprite.getWidth() > 0 && sprite.getHeight() > 0) {
				int inner = cellSize - 2 * margin;
				float scale = Math.min(inner / (float) sprite.getWidth(), inner / (float) sprite.getHeight());
				int spriteWidth = (int) (sprite.getWidth() * scale);
				int spriteHeight = (int) (sprite.getHeight() * scale);
				int spriteLeft = (int) rect.left + (cellSize - spriteWidth) / 2;
				int spriteTop = (int) rect.top + (cellSize - spriteHeight) / 2;
				target.set(spriteLeft, spriteTop, spriteLeft + spriteWidth, spriteTop + spriteHeight);
				canvas.drawBitmap(sprite, null, target, bitmapPaint);
			}
		}
	}

	private int getIndexAt(float x, float y) {
		for (int i = 0; i < ITEM_TYPES.length; i++) {
			getCellRect(i, rect);
			if (rect.contains(x, y))
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedIndex = getIndexAt(event.getX(), event.getY());
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				int index = getIndexAt(event.getX(), event.getY());
				if (index != -1 && index == pressedIndex && listener != null)
					listener.onImageSelected(ITEM_TYPES[index]);
				pressedIndex = -1;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedIndex = -1;
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
