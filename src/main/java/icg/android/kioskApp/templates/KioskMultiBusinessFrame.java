/*
 * Shows a banner image, a title label and a grid of business tiles, and turns a tap on a tile into
 * an area click carrying that business's price list id. setDataBusiness replaces the list that the
 * inner grid reads on every draw and touch, sets the title text and requests a redraw. Drawing and
 * hit-testing use the same cell arithmetic, so tile i sits at column i % 2 and row i / 2 in both.
 */
package icg.android.kioskApp.templates;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The businesses of a multi-business kiosk (one price list each) as tiles with their picture and
 * name, two a row; a tile reports its price list id as the area tag.
 */
public class KioskMultiBusinessFrame extends SceneItemsControl {

    /**
     * Read by the grid on each touch; while it is null, taps are ignored.
     */
    private OnAreaClickListener listener;
    private final SceneImage bannerImage;
    private final SceneLabel titleLabel;
    private final BusinessGrid grid;
    /**
     * Shared with BusinessGrid and never null, since setDataBusiness replaces null with an empty
     * list.
     */
    private List<BusinessRecord> businesses = new ArrayList<>();

    public KioskMultiBusinessFrame() {
        // The banner starts empty at the top left; setImageBanner fills it.
        bannerImage = addImage(null, 0, 0);
        bannerImage.setMargins(0, 0);
        SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(36), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        // The title sits 240 scaled units down, just under the 218-unit banner height set in
        // setImageBanner.
        titleLabel = addLabel("", 0, ScreenHelper.getScaled(240), ScreenHelper.screenWidth, ScreenHelper.getScaled(60), titleFont);
        grid = new BusinessGrid();
        // The grid leaves 40 units on each side and gives up 500 units of height to the banner,
        // title and bottom space.
        grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.screenHeight - ScreenHelper.getScaled(500));
        addItem(ScreenHelper.getScaled(40), ScreenHelper.getScaled(330), grid);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public void setImageBanner(Bitmap banner) {
        bannerImage.setImage(banner);
        // The size is only set for a non-null banner.
        if (banner != null)
            bannerImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(218));
    }

    public void setDataBusiness(List<BusinessRecord> businesses) {
        this.businesses = businesses != null ? businesses : new ArrayList<>();
        // The title is set here, not in the constructor, so it stays empty until businesses
        // arrive.
        titleLabel.setText(MsgCloud.getMessage("SelectBusiness"));
        invalidate();
    }

    /** The tiles, two a row. */
    private class BusinessGrid extends SceneControl {
        private final SceneTemplate template = new SceneTemplate();
        private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(24), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

        private int cellWidth() {
            // Half the grid's width, which relies on setSize having been called in the frame's
            // constructor.
            return getWidth() / 2;
        }

        private int cellHeight() {
            // Fixed tile height, shared by draw and touchUp.
            return ScreenHelper.getScaled(330);
        }

        @Override
        protected void draw(Canvas canvas) {
            int margin = ScreenHelper.getScaled(12);
            for (int i = 0; i < businesses.size(); i++) {
                BusinessRecord business = businesses.get(i);
                // For example, index 3 lands at column 1, row 1: one cell right and one cell down.
                int left = getLeft() + (i % 2) * cellWidth(), top = getTop() + (i / 2) * cellHeight();
                template.drawRoundRect(canvas, left + margin, top + margin, left + cellWidth() - margin, top + cellHeight() - margin, 0xFFE6E6E6, 0xFFFFFFFF, ScreenHelper.getScaled(10));
                Bitmap image = KioskImageCache.get(business.image);
                // The picture is square and 110 units shorter than the cell, leaving room for the
                // name.
                int imageSize = cellHeight() - ScreenHelper.getScaled(110);
                if (image != null)
                    template.drawScaledImage(canvas, left + (cellWidth() - imageSize) / 2, top + 2 * margin, imageSize, imageSize, image, 255);
                // The name is inset two margins on each side and cut to two lines.
                template.drawText(canvas, template.formatText(business.name, 2, cellWidth() - 4 * margin, nameFont), left + 2 * margin, top + imageSize + 3 * margin, cellWidth() - 4 * margin, ScreenHelper.getScaled(70), nameFont);
            }
        }

        @Override
        protected void touchUp(int x, int y) {
            // Captured before super.touchUp runs, so the press state from before the release is
            // checked; a release with no press on the grid does nothing.
            boolean wasTouched = isTouched();
            super.touchUp(x, y);
            if (!wasTouched || listener == null || !getBounds().contains(x, y))
                return;
            // The inverse of the draw layout: the row from y times two, plus the column from x;
            // for example, a tap in column 0, row 2 gives index 4.
            int index = ((y - getTop()) / cellHeight()) * 2 + (x - getLeft()) / cellWidth();
            // Taps below the last tile, or in the empty half of an odd last row, fall outside the
            // list and are dropped.
            if (index >= 0 && index < businesses.size())
                listener.onAreaClick(KioskMultiBusinessFrame.this, businesses.get(index).priceListId);
        }
    }
}
