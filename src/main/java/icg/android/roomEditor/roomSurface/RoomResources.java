package icg.android.roomEditor.roomSurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.room.RoomItemType;

import java.util.HashMap;
import java.util.Map;

/**
 * Sprites, paints and fonts of the room map. Every element type has an isometric sprite drawn
 * here and kept once made: tables (1 to 5, by shape), the bar (6), ornaments (20 to 49), the
 * robot charging pile (50), the kitchen screen (51) and the robot recycling (52) and reception
 * (53) points. A table sprite is drawn free or occupied. Orientation is one of 8 (the default),
 * 6, 2 and 4, a quarter turn each; a quarter turn swaps the long and short sides of a table.
 * Sizes and positions are in pixels at zoom 1; the offsets that RoomItem scales itself are in
 * reference units.
 */
public class RoomResources {

	public static final int ORIENTATION_NORTH = 8;
	public static final int ORIENTATION_EAST = 6;
	public static final int ORIENTATION_SOUTH = 2;
	public static final int ORIENTATION_WEST = 4;

	public static final int CHARGING_PILE = 50;
	public static final int RECYCLING_POINT = 52;
	public static final int RECEPTION_POINT = 53;

	private static final int WALL = 20;
	private static final int PLANT = 21;
	private static final int DOOR = 22;
	private static final int COLUMN = 23;

	private static final int FREE_COLOR = 0xFFFFFFFF;
	private static final int OCCUPIED_COLOR = 0xFFE5826F;
	private static final int CHAIR_COLOR = 0xFFB8B8B8;
	private static final int OCCUPIED_CHAIR_COLOR = 0xFFC46A5A;
	private static final int EDGE_COLOR = 0xFF8A8A8A;
	private static final int SELECTION_COLOR = 0xFF70A965;

	private final Context context;
	private final Map<String, Bitmap> sprites = new HashMap<>();
	private final Map<Integer, Bitmap> selectionSprites = new HashMap<>();
	private final Bitmap[] roomButtons = new Bitmap[2];
	private final Bitmap[] roomTimerButtons = new Bitmap[2];
	private Bitmap handBitmap;

	private final Paint linePaint;
	private final Paint popupPaint;
	private final TextPaint roomNameFont;
	private final TextPaint numberTextPaint;
	private final TextPaint orderFont;
	private final TextPaint captionTextPaint;

	public RoomResources(Context context) {
		this.context = context;

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFE2E2E2);
		linePaint.setStrokeWidth(1f);

		popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		popupPaint.setColor(0xE0333333);

		roomNameFont = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		roomNameFont.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
		roomNameFont.setTextSize(ScreenHelper.getScaled(32));
		roomNameFont.setColor(0xFF9A9A9A);

		numberTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		numberTextPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
		numberTextPaint.setTextSize(ScreenHelper.getScaled(20));
		numberTextPaint.setColor(0xFF6E6E6E);

		orderFont = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		orderFont.setTypeface(CustomTypeFace.getPoppinsBoldTypeFace());
		orderFont.setTextSize(ScreenHelper.getScaled(20));
		orderFont.setColor(Color.BLACK);

		captionTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		captionTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		captionTextPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 35));
		captionTextPaint.setColor(Color.WHITE);
	}

	// ---- element kinds ----

	public boolean isOrnament(int itemType) {
		return RoomItemType.isOrnament(itemType);
	}

	/** The robot points: charging pile, recycling point and reception point. */
	public boolean isHioBotItem(int itemType) {
		return itemType == CHARGING_PILE || itemType == RECYCLING_POINT || itemType == RECEPTION_POINT;
	}

	/** A room holds one of each robot point. */
	public boolean isUniqueItem(int itemType) {
		return isHioBotItem(itemType);
	}

	/** Tables, the bar and kitchen screens show their name; ornaments and robot points don't. */
	public boolean isNumberVisible(int itemType) {
		return !isOrnament(itemType) && !isHioBotItem(itemType);
	}

	// ---- sizes and positions ----

	/** Width and height of the sprite in reference units, for the default orientation. */
	private Point getBaseSize(int itemType) {
		switch (itemType) {
			case 1: return new Point(130, 100);
			case 2: return new Point(130, 100);
			case 3: return new Point(170, 120);
			case 4: return new Point(110, 86);
			case 5: return new Point(210, 140);
			case 6: return new Point(340, 130);
			case WALL: return new Point(160, 90);
			case PLANT: return new Point(70, 100);
			case DOOR: return new Point(100, 110);
			case COLUMN: return new Point(60, 120);
			case CHARGING_PILE:
			case RECYCLING_POINT:
			case RECEPTION_POINT: return new Point(90, 90);
			case RoomItemType.KITCHEN_SCREEN: return new Point(100, 90);
			default: return new Point(100, 100);
		}
	}

	private boolean isLongTable(int itemType) {
		return itemType == 3 || itemType == 5 || itemType == 6 || itemType == WALL;
	}

	private boolean isTurned(int itemType, int orientation) {
		return isLongTable(itemType) && (orientation == ORIENTATION_EAST || orientation == ORIENTATION_WEST);
	}

	/** The sprite bounds in pixels at zoom 1, from (0, 0). */
	public Rect getSpriteSize(int itemType) {
		Point size = getBaseSize(itemType);
		return new Rect(0, 0, ScreenHelper.getScaled(size.x), ScreenHelper.getScaled(size.y));
	}

	/** The transparent border of the sprite, left out of the touch area. */
	public Rect getPadding(int itemType, int orientation) {
		Rect size = getSpriteSize(itemType);
		int horizontal = size.width() / 8;
		int vertical = size.height() / 8;
		if (isTurned(itemType, orientation))
			horizontal = size.width() / 4;
		return new Rect(horizontal, vertical, horizontal, vertical);
	}

	/** Where the table name is centred, from the top left corner of the sprite. */
	public Point getNumberPosition(int itemType, int orientation) {
		Rect size = getSpriteSize(itemType);
		return new Point(size.width() / 2, size.height() / 2 - ScreenHelper.getScaled(8));
	}

	/** Where the waiter bell and the stop icon are drawn, from the top left corner of the sprite. */
	public Point getBitmapPosition(int itemType, int orientation) {
		Rect size = getSpriteSize(itemType);
		return new Point(size.width() - ScreenHelper.getScaled(45), 0);
	}

	/**
	 * Offset of the reservation pills: RoomItem draws them from 45 to 175 units right of the
	 * sprite's left edge less x, and 60 units below its top plus y, so they stand centred under
	 * the table top.
	 */
	public Point getRectPosition(int itemType, int orientation) {
		Point size = getBaseSize(itemType);
		return new Point(110 - size.x / 2, size.y - 100);
	}

	// ---- sprites ----

	/** occupiedState 1 draws the table occupied; any other value draws it free. */
	public Bitmap getSpriteBitmap(int itemType, int orientation, int occupiedState) {
		boolean isOccupied = occupiedState == 1 && isNumberVisible(itemType) && itemType != RoomItemType.KITCHEN_SCREEN;
		int spriteOrientation = isTurned(itemType, orientation) ? ORIENTATION_EAST : ORIENTATION_NORTH;
		String key = itemType + "_" + spriteOrientation + "_" + isOccupied;
		Bitmap sprite = sprites.get(key);
		if (sprite == null) {
			sprite = createSprite(itemType, spriteOrientation == ORIENTATION_EAST, isOccupied);
			sprites.put(key, sprite);
		}
		return sprite;
	}

	/** The green ring drawn under a selected element. */
	public Bitmap getSpriteSelectionBitmap(int itemType) {
		Bitmap sprite = selectionSprites.get(itemType);
		if (sprite == null) {
			Rect size = getSpriteSize(itemType);
			sprite = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(sprite);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ScreenHelper.getScaled(5));
			paint.setColor(SELECTION_COLOR);
			float inset = ScreenHelper.getScaled(4);
			canvas.drawPath(diamond(inset, size.height() * 0.2f, size.width() - inset, size.height() - inset), paint);
			selectionSprites.put(itemType, sprite);
		}
		return sprite;
	}

	private Bitmap createSprite(int itemType, boolean isTurned, boolean isOccupied) {
		Rect size = getSpriteSize(itemType);
		int width = size.width();
		int height = size.height();
		Bitmap sprite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sprite);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
		edge.setStyle(Paint.Style.STROKE);
		edge.setStrokeWidth(ScreenHelper.getScaled(2));
		edge.setColor(EDGE_COLOR);

		if (isOrnament(itemType)) {
			drawOrnament(canvas, itemType, width, height, isTurned, fill, edge);
		} else if (isHioBotItem(itemType)) {
			drawRobotPoint(canvas, itemType, width, height, fill, edge);
		} else if (itemType == RoomItemType.KITCHEN_SCREEN) {
			drawKitchenScreen(canvas, width, height, fill, edge);
		} else {
			drawTable(canvas, itemType, width, height, isTurned, isOccupied, fill, edge);
		}
		return sprite;
	}

	/** An isometric diamond within the box: its corners at the middle of each side. */
	private static Path diamond(float left, float top, float right, float bottom) {
		Path path = new Path();
		float centerX = (left + right) / 2f;
		float centerY = (top + bottom) / 2f;
		path.moveTo(centerX, top);
		path.lineTo(right, centerY);
		path.lineTo(centerX, bottom);
		path.lineTo(left, centerY);
		path.close();
		return path;
	}

	/** A block: a diamond top lifted by thickness over its darker side faces. */
	private static void drawBlock(Canvas canvas, float left, float top, float right, float bottom, float thickness, int color, Paint fill, Paint edge) {
		float centerX = (left + right) / 2f;
		float centerY = (top + bottom) / 2f;
		Path sides = new Path();
		sides.moveTo(left, centerY);
		sides.lineTo(centerX, bottom);
		sides.lineTo(right, centerY);
		sides.lineTo(right, centerY + thickness);
		sides.lineTo(centerX, bottom + thickness);
		sides.lineTo(left, centerY + thickness);
		sides.close();
		fill.setColor(darker(color));
		canvas.drawPath(sides, fill);
		canvas.drawPath(sides, edge);

		Path top2 = diamond(left, top, right, bottom);
		fill.setColor(color);
		canvas.drawPath(top2, fill);
		canvas.drawPath(top2, edge);
	}

	private static int darker(int color) {
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
	}

	private void drawTable(Canvas canvas, int itemType, int width, int height, boolean isTurned, boolean isOccupied, Paint fill, Paint edge) {
		int chairColor = isOccupied ? OCCUPIED_CHAIR_COLOR : CHAIR_COLOR;
		int topColor = isOccupied ? OCCUPIED_COLOR : FREE_COLOR;
		float margin = width * 0.12f;
		float thickness = ScreenHelper.getScaled(10);
		float left = margin, top = height * 0.18f, right = width - margin, bottom = height - margin - thickness;
		if (isTurned) {
			left = width * 0.25f;
			right = width * 0.75f;
		}

		// Chairs at the corners of the top, behind and in front of it.
		float chair = Math.min(width, height) * 0.18f;
		int chairs = itemType == 5 ? 4 : itemType == 3 ? 3 : itemType == 6 ? 6 : 2;
		fill.setColor(chairColor);
		for (int i = 0; i < chairs; i++) {
			float x = left + (right - left) * (i + 1) / (chairs + 1f);
			canvas.drawPath(diamond(x - chair, top - chair * 0.6f, x + chair, top + chair * 0.4f), fill);
			canvas.drawPath(diamond(x - chair, bottom - chair * 0.2f, x + chair, bottom + chair * 0.8f), fill);
		}

		if (itemType == 2) {
			RectF oval = new RectF(left, top, right, bottom);
			fill.setColor(darker(topColor));
			canvas.drawOval(new RectF(left, top + thickness, right, bottom + thickness), fill);
			fill.setColor(topColor);
			canvas.drawOval(oval, fill);
			canvas.drawOval(oval, edge);
		} else {
			drawBlock(canvas, left, top, right, bottom, thickness, itemType == 6 ? (isOccupied ? OCCUPIED_COLOR : 0xFFD9C3A5) : topColor, fill, edge);
		}
	}

	private void drawOrnament(Canvas canvas, int itemType, int width, int height, boolean isTurned, Paint fill, Paint edge) {
		switch (itemType) {
			case WALL:
				if (isTurned)
					drawBlock(canvas, width * 0.3f, 0, width * 0.7f, height * 0.6f, height * 0.35f, 0xFFCFC8BE, fill, edge);
				else
					drawBlock(canvas, 0, height * 0.1f, width, height * 0.5f, height * 0.4f, 0xFFCFC8BE, fill, edge);
				break;
			case PLANT:
				drawBlock(canvas, width * 0.2f, height * 0.62f, width * 0.8f, height * 0.9f, height * 0.08f, 0xFFB07A4F, fill, edge);
				fill.setColor(0xFF5E9C48);
				canvas.drawCircle(width / 2f, height * 0.38f, width * 0.34f, fill);
				fill.setColor(0xFF78B85E);
				canvas.drawCircle(width * 0.42f, height * 0.3f, width * 0.18f, fill);
				break;
			case DOOR:
				fill.setColor(0xFF9C6B43);
				Path door = new Path();
				door.moveTo(width * 0.2f, height * 0.95f);
				door.lineTo(width * 0.2f, height * 0.3f);
				door.lineTo(width * 0.8f, height * 0.05f);
				door.lineTo(width * 0.8f, height * 0.7f);
				door.close();
				canvas.drawPath(door, fill);
				canvas.drawPath(door, edge);
				break;
			case COLUMN:
				fill.setColor(0xFFBDBDBD);
				canvas.drawRect(width * 0.25f, height * 0.1f, width * 0.75f, height * 0.9f, fill);
				canvas.drawRect(width * 0.25f, height * 0.1f, width * 0.75f, height * 0.9f, edge);
				break;
			default:
				drawBlock(canvas, width * 0.1f, height * 0.3f, width * 0.9f, height * 0.75f, height * 0.15f, 0xFFC8C8C8, fill, edge);
				break;
		}
	}

	private void drawRobotPoint(Canvas canvas, int itemType, int width, int height, Paint fill, Paint edge) {
		int color = itemType == CHARGING_PILE ? 0xFF4F8FD9 : itemType == RECYCLING_POINT ? 0xFF5EAE6A : 0xFFE0A83A;
		drawBlock(canvas, width * 0.1f, height * 0.45f, width * 0.9f, height * 0.85f, height * 0.08f, color, fill, edge);
		fill.setColor(Color.WHITE);
		canvas.drawCircle(width / 2f, height * 0.3f, width * 0.16f, fill);
		fill.setColor(color);
		canvas.drawCircle(width / 2f, height * 0.3f, width * 0.1f, fill);
	}

	private void drawKitchenScreen(Canvas canvas, int width, int height, Paint fill, Paint edge) {
		drawBlock(canvas, width * 0.15f, height * 0.55f, width * 0.85f, height * 0.85f, height * 0.08f, 0xFF9E9E9E, fill, edge);
		fill.setColor(0xFF37474F);
		RectF screen = new RectF(width * 0.2f, height * 0.08f, width * 0.8f, height * 0.55f);
		canvas.drawRoundRect(screen, ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), fill);
		canvas.drawRoundRect(screen, ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), edge);
	}

	// ---- buttons and bitmaps of the map ----

	/** The room selector button, pressed or not. */
	public Bitmap getButtonRoom(boolean isPressed) {
		int index = isPressed ? 1 : 0;
		if (roomButtons[index] == null)
			roomButtons[index] = createMapButton(R.drawable.ico30_room_white, isPressed);
		return roomButtons[index];
	}

	/** The elapsed time button, on (times shown) or off. */
	public Bitmap getButtonRoomTimer(boolean isOn) {
		int index = isOn ? 1 : 0;
		if (roomTimerButtons[index] == null)
			roomTimerButtons[index] = createMapButton(R.drawable.ico_clock, isOn);
		return roomTimerButtons[index];
	}

	private Bitmap createMapButton(int iconId, boolean isPressed) {
		int width = ScreenHelper.getScaled(90);
		int height = ScreenHelper.getScaled(65);
		Bitmap button = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(button);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(isPressed ? 0xFF70A965 : 0xFF555555);
		float radius = ScreenHelper.getScaled(10);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		Bitmap icon = ImageLibrary.INSTANCE.getImage(context, iconId);
		if (icon != null) {
			int iconSize = height - ScreenHelper.getScaled(24);
			int left = (width - iconSize) / 2;
			int top = (height - iconSize) / 2;
			canvas.drawBitmap(icon, null, new Rect(left, top, left + iconSize, top + iconSize), paint);
		}
		return button;
	}

	/** The hand shown in the table selection bar. */
	public Bitmap getHandBitmap() {
		if (handBitmap == null) {
			Bitmap image = ImageLibrary.INSTANCE.getImage(context, R.drawable.hand_bg);
			int size = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 28 : 45);
			handBitmap = image != null ? Bitmap.createScaledBitmap(image, size, size, true) : Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		return handBitmap;
	}

	/** A new rounded button shape; the caller sets its colour, style and bounds. */
	public ShapeDrawable getButtonShape() {
		float radius = ScreenHelper.getScaled(8);
		float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
		shape.getPaint().setAntiAlias(true);
		shape.getPaint().setStrokeWidth(ScreenHelper.getScaled(2));
		return shape;
	}

	// ---- paints ----

	/** A paint that draws with the given alpha (255 opaque). */
	public Paint getOpacityMask(int alpha) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		return paint;
	}

	/** A new fill paint of the colour; the caller may change it. */
	public Paint getFillPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}

	/** The floor grid. */
	public Paint getLinePaint() {
		return linePaint;
	}

	/** The plan grid; a new paint each call, as the plan draws its nodes with it in black. */
	public Paint getDarkLinePaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFB0B0B0);
		paint.setStrokeWidth(ScreenHelper.getScaled(2));
		return paint;
	}

	/** The background of the table selection bar. */
	public Paint getPopupPaint() {
		return popupPaint;
	}

	public TextPaint getRoomNameFont() {
		return roomNameFont;
	}

	/** Shared by the table names; callers set its size and alignment before drawing. */
	public TextPaint getNumberTextPaint() {
		return numberTextPaint;
	}

	/** The order badges and the times; callers copy it or set its size before drawing. */
	public TextPaint getOrderFont() {
		return orderFont;
	}

	/** The captions of the table selection bar. */
	public TextPaint getCaptionTextPaint() {
		return captionTextPaint;
	}
}
