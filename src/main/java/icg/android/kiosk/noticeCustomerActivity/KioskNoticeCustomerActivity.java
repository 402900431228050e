/*
 * Builds the phone notice screen in code: a banner, content with the message and the customer
 * frame, and back and accept buttons, all positioned by KioskCustomerScreenHelper. The helper also
 * owns the inactivity timeout. The timeout is restarted on resume and on every user interaction,
 * and stopped on pause and on a valid accept. Both back paths go through the helper's cancel.
 */
package icg.android.kiosk.noticeCustomerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.kiosk.customerActivity.KioskBottomButton;
import icg.android.kiosk.customerActivity.KioskCustomerFrame;
import icg.android.kiosk.customerActivity.KioskCustomerScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The kiosk screen where the customer leaves the phone number the order-ready notice is sent to.
 * Extra phoneNumber: the number of the sale's customer, shown to be confirmed. Accepting returns
 * RESULT_OK with the extra phone; going back returns RESULT_CANCELED, and the inactivity timeout
 * RESULT_CANCELED with isTimeout = true.
 */
@AndroidEntryPoint
public class KioskNoticeCustomerActivity extends Hilt_KioskNoticeCustomerActivity {

    private KioskCustomerFrame frame;
    private MessageBox messageBox;
    private KioskCustomerScreenHelper screenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(0xFFF5F5F5);
        ImageView bannerImage = new ImageView(this);
        View bannerShadow = new View(this);
        ScrollView scrollView = new ScrollView(this);
        RelativeLayout buttonsLayout = new RelativeLayout(this);
        KioskBottomButton backButton = new KioskBottomButton(this, null);
        KioskBottomButton okButton = new KioskBottomButton(this, null);
        // Views are added in drawing order; the content and the message box are added afterwards,
        // so they draw above these.
        root.addView(bannerImage);
        root.addView(bannerShadow);
        root.addView(scrollView);
        root.addView(buttonsLayout);
        root.addView(backButton);
        root.addView(okButton);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(MsgCloud.getMessage("WeWillNotifyWhenOrderIsReady"));
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(34));
        int padding = ScreenHelper.getScaled(30);
        message.setPadding(padding, padding * 2, padding, 0);
        content.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame holds the phone field that accept reads through FIELD_PHONE.
        frame = new KioskCustomerFrame(this, null);
        content.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content);

        messageBox = new MessageBox(this, null);
        root.addView(messageBox);
        setContentView(root);

        screenHelper = new KioskCustomerScreenHelper(this, configuration);
        screenHelper.layout(bannerImage, bannerShadow, scrollView, content, buttonsLayout, backButton, okButton);
        // The box starts hidden and is moved to the top, so when a warning is shown it covers
        // every other view.
        messageBox.hide();
        messageBox.bringToFront();

        // The sale customer's number is pre-filled, so the customer only needs to confirm it.
        frame.initializePhoneField(getIntent().getStringExtra("phoneNumber"));

        backButton.setOnClickListener(v -> screenHelper.cancel());
        okButton.setOnClickListener(v -> accept());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown each time the screen comes to the front.
        screenHelper.restartTimeout();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, so no timeout runs while the screen is not in front.
        screenHelper.stopTimeout();
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key restarts the countdown, so the timeout fires only after a full period
        // without interaction.
        screenHelper.restartTimeout();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same cancel as the back button, so both give the same result;
        // super is not called.
        screenHelper.cancel();
    }

    private void accept() {
        String phone = frame.getValue(KioskCustomerFrame.FIELD_PHONE);
        // An empty phone keeps the screen open with a required-field warning, and no result is
        // set.
        if (phone.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RequiredFields") + ": " + MsgCloud.getMessage("Phone"));
            return;
        }
        // The timeout is stopped before the result is set, so it cannot cancel the screen after a
        // phone was accepted.
        screenHelper.stopTimeout();
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        setResult(RESULT_OK, intent);
        finish();
    }
}
