package icg.android.configuration.configurationMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A section of the configuration menu: its commands as image buttons with their captions, laid out
 * in rows. Commands of a lite or basic licence that the configuration screen refuses there can be
 * drawn faded.
 */
public class ConfigSection extends CustomViewerPart {

	/**
	 * Kind of the commands of an external module (the other kinds: 1 catalogue, 2 settings).
	 */
	private static final int KIND_MODULE = 3;

	/**
	 * The commands the configuration screen does not open in the lite version.
	 */
	private static final List<Integer> LITE_RESTRICTED_COMMANDS = Arrays.asList(72, 73, 74, 78, 79, 80, 82, 84, 86, 113, 143, 150, 152,
			156, 160, 162, 165, 166, 167, 168, 169, 173, 174, 177, 178, 181, 435, 437);
	/**
	 * The commands the configuration screen does not open with a basic licence.
	 */
	private static final List<Integer> BASIC_RESTRICTED_COMMANDS = Arrays.asList(151);

	private static final int IMAGE_SIZE = 90;
	private static final int CELL_WIDTH = 150;
	private static final int CELL_HEIGHT = 150;

	private final List<CustomViewerButton> commands = new ArrayList<>();

	public ConfigSection(Context context) {
		super(context);
	}

	/**
	 * Adds a command. kind is 1 (catalogue), 2 (settings) or 3 (module: drawn on a framed
	 * background); fitImage scales an image of any size (a module's own logo) into the button, the
	 * others keep their size.
	 */
	public CustomViewerButton addCommand(int id, String caption, Bitmap image, int kind, boolean fitImage) {
		Bitmap shownImage = image;
		int imageSize = ScreenHelper.getScaled(IMAGE_SIZE);
		if (image != null && fitImage && (image.getWidth() != imageSize || image.getHeight() != imageSize))
			shownImage = Bitmap.createScaledBitmap(image, imageSize, imageSize, true);

		CustomViewerButton button = addButton(id, caption, shownImage, 0, true);
		button.setPaintBackground(kind == KIND_MODULE);
		commands.add(button);
		return button;
	}

	public boolean isEmpty() {
		return commands.isEmpty();
	}

	/**
	 * The left margin that centres full rows of commands in the width of the menu.
	 */
	public int getMarginX() {
		int width = viewer != null && viewer.getLayoutParams() != null ? viewer.getLayoutParams().width : getWidth();
		int cellWidth = ScreenHelper.getScaled(CELL_WIDTH);
		int columns = Math.max(1, width / cellWidth);
		return Math.max(0, (width - columns * cellWidth) / 2);
	}

	/**
	 * Lays the commands out in rows from marginX, as many to a row as the width holds, and takes
	 * the height of the rows.
	 */
	public void setWidth(int width, int marginX) {
		int cellWidth = ScreenHelper.getScaled(CELL_WIDTH);
		int cellHeight = ScreenHelper.getScaled(CELL_HEIGHT);
		int imageSize = ScreenHelper.getScaled(IMAGE_SIZE);

		int columns = Math.max(1, (width - 2 * marginX) / cellWidth);

		for (int i = 0; i < commands.size(); i++) {
			int x = marginX + (i % columns) * cellWidth + (cellWidth - imageSize) / 2;
			int y = (i / columns) * cellHeight + ScreenHelper.getScaled(10);
			commands.get(i).setBounds(x, y, imageSize, imageSize);
		}

		int rows = (commands.size() + columns - 1) / columns;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && !commands.isEmpty()) {
			params.height = rows * cellHeight;
			setLayoutParams(params);
		}
		invalidate();
	}

	public void setDrawLiteButtonsAsDisabled(boolean drawAsDisabled) {
		for (CustomViewerButton command : commands) {
			if (LITE_RESTRICTED_COMMANDS.contains(command.getId()))
				command.setFaded(drawAsDisabled);
		}
		invalidate();
	}

	public void setDrawBasicButtonsAsDisabled(boolean drawAsDisabled) {
		for (CustomViewerButton command : commands) {
			if (BASIC_RESTRICTED_COMMANDS.contains(command.getId()))
				command.setFaded(drawAsDisabled);
		}
		invalidate();
	}
}
