/*
 * Builds a setup screen with one tappable image and caption for each business template the
 * controller returns, laid out in a grid that wraps when the next tile would not fit the screen
 * width. Tapping a tile gives the template's customerId to the controller as the selected business
 * type and asks the activity to create the demo. With exactly one template this happens without a
 * tap. setActivity must run before updateLayout, which uses both the controller and the activity.
 */
package icg.android.setup.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormImageView;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.hwdetection.HWDetector;
import icg.android.setup.SetupController;
import icg.android.setup.SetupMainActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameBusinessTypes extends RelativeLayoutForm implements ISetupFrame {

    private SetupMainActivity activity;
    private SetupController controller;
    private int py;

    public FrameBusinessTypes(SetupMainActivity context, AttributeSet attrs) {
        super(context, attrs);

        // The header label's top offset depends on the hardware kind, and py keeps that offset
        // here; updateLayout later resets py to the first row of tiles.
        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO) {
            py = 35;
            TextView lb = addLabel(102, 0, py, MsgCloud.getMessage("SelectBusinessType"), ScreenHelper.getRawScreenWidth(), RelativeLayoutForm.FontType.SEGOE_CONDENSED, 22, -8947849, 14);
            lb.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        } else {
            py = 40;
            TextView lb = addLabel(102, 50, py, MsgCloud.getMessage("SelectBusinessType"), ScreenHelper.getRawScreenWidth(), FontType.BEBAS, 36, -9393819);
            if (!ScreenHelper.isHorizontal)
                lb.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    public void setActivity(SetupMainActivity context) {
        this.activity = context;
        this.controller = activity.getController();
    }

    @Override
    public void updateLayout() {
        getLayoutParams().height = ScreenHelper.screenHeight;
        getLayoutParams().width = ScreenHelper.screenWidth;

        int px = 30;

        // Maps each image view id to its template's customerId, so the one click handler can find
        // the tapped template through view.getId().
        final SparseArray<Integer> idsArray = new SparseArray<>();

        int w = 250;
        int h = 250;

        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO) {
            // Tiles start below the header: 35 + 25 = 60 on this hardware, and 40 + 30 = 70
            // otherwise.
            py = 35 + 25;
        } else {
            py = 40 + 30;
        }

        JSONArray templates = controller.getTemplates();

        try {
            clear();

            // Each template uses two ids, counter for its image and counter + 1 for its caption,
            // so counter steps by 2 (201/202, 203/204, ...), staying clear of the header's 102.
            int counter = 201;

            for (int i = 0; i < templates.length(); i++) {
                JSONObject c = templates.getJSONObject(i);
                FormImageView img = addImageView(counter, px, py, getBitmapFromJson(c.getString("photo")));
                img.setCenterImage(true);
                idsArray.put(counter, c.getInt("customerId"));

                img.setOnClickListener(view -> {
                    controller.setSelectedBusinessType(idsArray.get(view.getId()));
                    activity.createDemo();
                });

                addLabel(counter + 1, px, py + h, c.getString("name"), w, Gravity.CENTER_HORIZONTAL);
                counter = counter + 2;

                // Checks whether a second tile after px (px + 2 * 250, plus a 30 margin, scaled)
                // would reach the screen edge; if so, the next tile goes to a new row 270 units
                // lower. In portrait the new row's px centres a two-tile (500) row: (screenWidth -
                // scaled 500) / 2, converted back to unscaled units.
                if (ScreenHelper.getScaled(px + 2 * w + 30) >= ScreenHelper.screenWidth) {
                    px = ScreenHelper.isHorizontal ? 30 : (int) ((ScreenHelper.screenWidth - ScreenHelper.getScaled(500)) / 2.0 / ScreenHelper.getScale());
                    py += h + 20;
                } else
                    px += w;
            }

            // A single template leaves no choice, so it is selected and the demo is created right
            // away.
            if (idsArray.size() == 1) {
                controller.setSelectedBusinessType(idsArray.get(idsArray.keyAt(0)));
                activity.createDemo();
            }

        }
        catch (Exception ex)
        {
            // A JSON error, such as a template without photo, customerId or name, stops the grid
            // at that template and shows the message.
            activity.showException(ex.getMessage());
        }
    }

    /**
     * A null, empty or literal "null" photo falls back to the default template drawable. When the
     * text holds ";base64,", as in a data URI such as "data:image/png;base64,AAAA", only the part
     * after the first comma is decoded.
     */
    private Bitmap getBitmapFromJson(String photo) {
        if (photo == null || photo.isEmpty() || photo.equals("null")) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.default_template);
        }

        int commaPosition = photo.indexOf(",");

        byte[] decodedString;
        if(photo.contains(";base64,"))
            decodedString = Base64.decode(photo.substring(commaPosition + 1), Base64.DEFAULT);
        else{
            decodedString = Base64.decode(photo, Base64.DEFAULT);
        }
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

}
