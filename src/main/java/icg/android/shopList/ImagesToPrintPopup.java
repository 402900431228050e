/*
 * Popup that shows a shop's header and footer print images for either tickets or invoices and
 * routes Change and Remove to ShopListActivity. setDataSource stores imageType and decodes the
 * matching byte arrays of the Shop; the buttons use that imageType to pick a request code or to
 * tell the activity which image to drop. setActivity must be called first, otherwise every button
 * does nothing.
 */
package icg.android.shopList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

/**
 * The images printed at the head and at the foot of the tickets (type 1) or of the invoices
 * (type 9) of the shop, each with the buttons that change it (an image chosen in the image
 * selection) and remove it.
 */
public class ImagesToPrintPopup extends ShopPopupBase {

    public static final int TICKET = 1;
    public static final int INVOICE = 9;

    private final ImageView headerImage;
    private final ImageView footerImage;
    /**
     * The activity that does the actual change and removal; null until setActivity.
     */
    private ShopListActivity activity;
    /**
     * Only INVOICE selects the invoice fields, so any other value behaves as TICKET.
     */
    private int imageType = TICKET;

    public ImagesToPrintPopup(Context context, AttributeSet attrs) {
        super(context, attrs, ScreenHelper.getScaled(760), ScreenHelper.getScaled(560));

        headerImage = addImageRow(context, getTitleId(), MsgCloud.getMessage("HeaderImage"), true);
        // The footer row is placed under the header image so the two rows stack.
        footerImage = addImageRow(context, headerImage.getId(), MsgCloud.getMessage("FooterImage"), false);
        setVisibility(View.GONE);
    }

    /** A caption, the image box and its Change and Remove buttons, under the view given. */
    private ImageView addImageRow(Context context, int belowId, String caption, boolean isHeader) {
        TextView label = createText(context, caption, 0xFF666666, 0);
        label.setId(View.generateViewId());
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(40));
        labelParams.addRule(BELOW, belowId);
        labelParams.setMargins(MARGIN, ScreenHelper.getScaled(20), 0, 0);
        addView(label, labelParams);

        ImageView image = new ImageView(context);
        image.setId(View.generateViewId());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(0xFFF2F2F2);
        LayoutParams imageParams = new LayoutParams(ScreenHelper.getScaled(460), ScreenHelper.getScaled(160));
        imageParams.addRule(BELOW, label.getId());
        imageParams.setMargins(MARGIN, ScreenHelper.getScaled(5), 0, 0);
        addView(image, imageParams);

        TextView changeButton = createText(context, MsgCloud.getMessage("Change"), Color.WHITE, 0xFF70A965);
        changeButton.setId(View.generateViewId());
        changeButton.setOnClickListener(view -> change(isHeader));
        LayoutParams changeParams = new LayoutParams(ScreenHelper.getScaled(180), ScreenHelper.getScaled(50));
        // Change lines up with the image's top at the right edge; Remove goes under it.
        changeParams.addRule(ALIGN_TOP, image.getId());
        changeParams.addRule(ALIGN_PARENT_RIGHT);
        changeParams.setMargins(0, 0, MARGIN, 0);
        addView(changeButton, changeParams);

        TextView removeButton = createText(context, MsgCloud.getMessage("Remove"), Color.WHITE, 0xFFC0392B);
        removeButton.setOnClickListener(view -> remove(isHeader));
        LayoutParams removeParams = new LayoutParams(ScreenHelper.getScaled(180), ScreenHelper.getScaled(50));
        removeParams.addRule(BELOW, changeButton.getId());
        removeParams.addRule(ALIGN_PARENT_RIGHT);
        removeParams.setMargins(0, ScreenHelper.getScaled(15), MARGIN, 0);
        addView(removeButton, removeParams);
        return image;
    }

    public void setActivity(ShopListActivity activity) {
        this.activity = activity;
    }

    /** The images of the tickets (1) or of the invoices (9) of the shop. */
    public void setDataSource(int imageType, Shop shop) {
        this.imageType = imageType;
        setTitle(MsgCloud.getMessage(imageType == INVOICE ? "ImagesToPrintInvoice" : "ImagesToPrintTicket"));
        // Without a shop both images are cleared, but the title and imageType are still updated.
        if (shop == null) {
            headerImage.setImageBitmap(null);
            footerImage.setImageBitmap(null);
            return;
        }
        headerImage.setImageBitmap(decode(imageType == INVOICE ? shop.headerImageInv : shop.headerImage));
        footerImage.setImageBitmap(decode(imageType == INVOICE ? shop.footerImageInv : shop.footerImage));
    }

    private static Bitmap decode(byte[] image) {
        // Null or empty bytes give no image; decodeByteArray also returns null for data that is
        // not a decodable image.
        return image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    private void change(boolean isHeader) {
        if (activity == null)
            return;
        // One request code per type and position, e.g. an invoice header gives
        // HEADER_IMAGE_INVOICE.
        int requestCode;
        if (imageType == INVOICE)
            requestCode = isHeader ? ShopListActivity.HEADER_IMAGE_INVOICE : ShopListActivity.FOOTER_IMAGE_INVOICE;
        else
            requestCode = isHeader ? ShopListActivity.HEADER_IMAGE_TICKET : ShopListActivity.FOOTER_IMAGE_TICKET;
        // The image shown here is not updated; it changes only when setDataSource runs again.
        activity.executeImageToPrintSelectionActivity(requestCode);
    }

    private void remove(boolean isHeader) {
        if (activity == null)
            return;
        if (isHeader) {
            // The view is cleared right after the call, without waiting for any result.
            activity.removeHeaderImage(imageType);
            headerImage.setImageBitmap(null);
        } else {
            activity.removeFooterImage(imageType);
            footerImage.setImageBitmap(null);
        }
    }
}
