/*
 * Draws each seller of a paged, single-selection grid as a white rounded card with its photo, its
 * name cut to the card width and, optionally, a pill-shaped badge counting its documents. Counts
 * arrive as a list through assignDocumentsCount, are kept in a map by seller id and hold for every
 * page until the next call; the configuration decides whether they show at all. Photos are decoded
 * from the seller's image bytes on first draw and cached by seller id until clearDataSource, with
 * a gray default when there are no bytes or decoding fails. Card size comes from itemWidth and
 * itemHeight when above 0, else from defaults for the orientation.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.seller.Seller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sellers of the login screen, one card each: photo, name and, when the seller has any, the
 * number of documents it holds (sales on hold, or the hairdresser's tasks, as the screen names
 * them in sdocSingle and sdocPlural).
 */
public class SellerPageViewer extends PageViewer {

	/**
	 * Public so the screen can rename the documents; the singular label is used only when a
	 * seller's count is exactly 1.
	 */
	public String sdocSingle = MsgCloud.getMessage("SaleOnHold");
	public String sdocPlural = MsgCloud.getMessage("SalesOnHold");

	/**
	 * Maps seller id to document count; assignDocumentsCount rebuilds it as a whole, never one
	 * seller at a time.
	 */
	private final Map<Integer, Integer> documentCounts = new HashMap<>();
	/**
	 * Decoded photos by seller id, so each seller's bytes are decoded once per data source.
	 */
	private final Map<Integer, Bitmap> sellerImages = new HashMap<>();
	private final TextPaint namePaint;
	private final TextPaint countPaint;
	private final Paint cardPaint;
	private final Paint selectedPaint;
	private final Paint badgePaint;
	/**
	 * Shown for sellers with null or empty image bytes, or whose bytes do not decode; it is never
	 * put in the cache.
	 */
	private final Bitmap defaultImage;
	private final RectF cardRect = new RectF();
	private final Rect imageRect = new Rect();

	private IConfiguration configuration;

	public SellerPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		namePaint.setColor(0xFF444444);
		namePaint.setTextAlign(Paint.Align.CENTER);

		countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		countPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		countPaint.setColor(0xFFFFFFFF);
		countPaint.setTextAlign(Paint.Align.CENTER);

		cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cardPaint.setColor(0xFFFFFFFF);

		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(0xFF70A965);
		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setStrokeWidth(ScreenHelper.getScaled(3));

		badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		badgePaint.setColor(0xFFE7A34E);

		defaultImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_seller_gray);

		// The gap also serves as the page margin, since getMargin returns itemGap.
		setItemGap(10);
		setSelectionMode(SelectionMode.SINGLE);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Counts are kept by seller and drawn on every page; a seller missing from the list has none.
	 */
	public void assignDocumentsCount(List<DocumentCount> documentCountList) {
		// Clearing first means a seller missing from the new list loses its badge; a null list
		// clears every count.
		documentCounts.clear();
		if (documentCountList != null) {
			// With two entries for the same sellerId the later one wins, as HashMap.put replaces
			// the value.
			for (DocumentCount count : documentCountList)
				documentCounts.put(count.sellerId, count.count);
		}
		// Redraws so the new counts show at once.
		refresh();
	}

	/**
	 * A presential-control terminal keeps no documents, so it shows no counts.
	 */
	private boolean areCountsVisible() {
		// Until a configuration is set, counts are shown.
		return configuration == null || !configuration.isPresentialControlLicense();
	}

	@Override
	public void clearDataSource() {
		// Emptied before the base clears its items, so a new data source decodes its photos
		// afresh, even for a seller id seen before.
		sellerImages.clear();
		super.clearDataSource();
	}

	@Override
	protected int getItemWidth() {
		// An itemWidth of 0 or less falls back to 200 scaled in landscape and 300 in portrait.
		return itemWidth > 0 ? itemWidth : ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 300);
	}

	@Override
	protected int getItemHeight() {
		// Same fallback for the height: 200 scaled in landscape, 280 in portrait.
		return itemHeight > 0 ? itemHeight : ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 280);
	}

	@Override
	protected int getMargin() {
		return itemGap;
	}

	private Bitmap getSellerImage(Seller seller) {
		// The default is returned before the cache is read, so sellers without a photo take no
		// cache entry.
		if (seller.image == null || seller.image.length == 0)
			return defaultImage;
		Bitmap bitmap = sellerImages.get(seller.sellerId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeByteArray(seller.image, 0, seller.image.length);
			// A failed decode is not stored, so decoding is tried again on each draw of that card.
			if (bitmap == null)
				return defaultImage;
			sellerImages.put(seller.sellerId, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		// Slots without a data context are left blank.
		if (item == null || !item.hasDataContex())
			return;

		// The data source must hold Seller objects; anything else fails this cast.
		Seller seller = (Seller) item.getDataContext();
		int x = item.getPosition().x;
		int y = item.getPosition().y;
		int width = getItemWidth();
		int height = getItemHeight();
		float corner = ScreenHelper.getScaled(8);

		cardRect.set(x, y, x + width, y + height);
		canvas.drawRoundRect(cardRect, corner, corner, cardPaint);
		// A pressed card gets the same green outline as a selected one.
		if (item.isSelected || item.isPressed)
			canvas.drawRoundRect(cardRect, corner, corner, selectedPaint);

		// The photo is a square in the upper two thirds, the name under it.
		int imageSize = height * 3 / 5;
		// With a 200 by 200 card the photo is 120 square (200*3/5), placed 40 in from the left
		// ((200-120)/2) and 10 scaled below the top.
		int imageLeft = x + (width - imageSize) / 2;
		int imageTop = y + ScreenHelper.getScaled(10);
		imageRect.set(imageLeft, imageTop, imageLeft + imageSize, imageTop + imageSize);
		drawScaledBitmap(getSellerImage(seller), canvas, imageRect);

		// A fontSize above 0 overrides the orientation default of 22 or 30 scaled.
		namePaint.setTextSize(fontSize > 0 ? fontSize : ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 30));
		// Names wider than the card less 10 scaled end in an ellipsis.
		String name = TextUtils.ellipsize(seller.getName(), namePaint, width - ScreenHelper.getScaled(10), TextUtils.TruncateAt.END).toString();
		// The baseline sits 20 scaled above the card's bottom in landscape, 28 in portrait.
		canvas.drawText(name, x + width / 2f, y + height - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28), namePaint);

		// Null for sellers missing from the last list.
		Integer count = documentCounts.get(seller.sellerId);
		// Zero or negative counts draw no badge, nor does a presential-control configuration.
		if (areCountsVisible() && count != null && count > 0) {
			// A count of 1 reads "1 " plus sdocSingle; a count of 3 reads "3 " plus sdocPlural.
			String text = count + " " + (count == 1 ? sdocSingle : sdocPlural);
			countPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 22));
			// Badge width is the text plus 16 scaled of padding, capped at the card width less 8
			// scaled so it never overhangs the card.
			float textWidth = Math.min(countPaint.measureText(text) + ScreenHelper.getScaled(16), width - ScreenHelper.getScaled(8));
			float badgeHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 26 : 34);
			// Anchored 4 scaled in from the card's top-right corner, so a longer text grows the
			// badge leftwards.
			RectF badge = new RectF(x + width - textWidth - ScreenHelper.getScaled(4), y + ScreenHelper.getScaled(4),
					x + width - ScreenHelper.getScaled(4), y + ScreenHelper.getScaled(4) + badgeHeight);
			// A radius of half the height gives the badge round ends.
			canvas.drawRoundRect(badge, badgeHeight / 2, badgeHeight / 2, badgePaint);
			// The text is shortened only when the width cap was hit, keeping about 4 scaled of
			// room on each side.
			String shown = TextUtils.ellipsize(text, countPaint, badge.width() - ScreenHelper.getScaled(8), TextUtils.TruncateAt.END).toString();
			// Adding a third of the text size to the centre line drops the baseline so the text
			// sits roughly centred in the badge.
			canvas.drawText(shown, badge.centerX(), badge.centerY() + countPaint.getTextSize() / 3f, countPaint);
		}
	}
}
