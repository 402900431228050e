/*
 * Shows the end-of-sale screen. setEndSaleImage decides whether there is an image, setAmount sets
 * the text of the amount paid, and show picks the layout according to whether an image is set.
 */
package icg.android.kioskApp.frame_kioskFinalThanks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;

/**
 * The end of a sale: the shop's end-of-sale image when it has one (it then fills the screen), or a
 * thank-you text, with the amount paid.
 */
public class KioskFinalThaksFrame extends SceneItemsControl {

    private final SceneImage endSaleImage;
    private final SceneLabel thanksLabel, amountLabel;

    public KioskFinalThaksFrame(Context context) {
        // Added with no image at the origin and without margins, so once an image is set it can
        // cover the whole screen.
        endSaleImage = addImage(null, 0, 0);
        endSaleImage.setMargins(0, 0);

        SceneTextFont thanksFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(48), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont amountFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(30), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);
        thanksLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.getScaled(300), ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(140), thanksFont);
        amountLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.getScaled(460), ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(60), amountFont);
    }

    public void setEndSaleImage(byte[] image) {
        // A null or empty array gives no bitmap, as does data BitmapFactory cannot decode; show
        // then uses the text layout.
        Bitmap bitmap = image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
        endSaleImage.setImage(bitmap);
        // The image is stretched to the screen size only when it was decoded.
        if (bitmap != null)
            endSaleImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }

    /** The text of the amount paid. */
    public void setAmount(String text) {
        amountLabel.setText(text);
    }

    public void show() {
        boolean hasImage = endSaleImage.getImage() != null;
        endSaleImage.setVisible(hasImage);
        thanksLabel.setVisible(!hasImage);
        thanksLabel.setText(MsgCloud.getMessage("ThanksForYourPurchase2"));
        // With an image, the amount sits 200 scaled above the bottom of the screen, over the
        // image; without one, it stays under the thank-you text at scaled top 460.
        amountLabel.setTop(hasImage ? ScreenHelper.screenHeight - ScreenHelper.getScaled(200) : ScreenHelper.getScaled(460));
        setVisible(true);
        invalidate();
    }
}
