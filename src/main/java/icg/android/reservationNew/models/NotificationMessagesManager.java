/*
 * Shows a system notification for reservations that arrive, and sends the customer texts by SMS or
 * WhatsApp. initialize hands over the screen and the caller's list of new ids. Until it runs, ids
 * are kept in a private list and no balloon is shown. Every send and every failure is written to
 * the global audit, and exceptions never leave these methods. The three literal getters only pass
 * the language id on to the sitting literals editor.
 */
package icg.android.reservationNew.models;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.sitting.SittingLiteralsEditor;
import icg.android.reservationNew.ReservationActivity;
import icg.android.start.R;
import icg.android.whatsapp.WhatsappUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The messages of the reservation screen: the notification balloon for the reservations the
 * booking portal brought in, and the texts (SMS or WhatsApp) telling a customer the table is
 * ready, on hold or cancelled, in the customer's language.
 */
public class NotificationMessagesManager {

    /**
     * One channel shared by all the balloons. It is created on first use and reused after that.
     */
    private static final String CHANNEL_ID = "RESERVATION_CHANNEL";

    private final IConfiguration configuration;
    private final SittingLiteralsEditor literalsEditor;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Loaded once per instance and passed to every WhatsApp send.
     */
    private final List<Country> countryList = Country.getCountries();

    private ReservationActivity activity;
    /**
     * Replaced by the caller's list in initialize. Ids added later are then seen by whoever owns
     * that list.
     */
    private List<Integer> newReservationIds = new ArrayList<>();

    @Inject
    public NotificationMessagesManager(IConfiguration configuration, SittingLiteralsEditor literalsEditor, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.literalsEditor = literalsEditor;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * The screen the balloons open, and the list where the ids of the new reservations are kept
     * until the user looks at them.
     */
    public void initialize(ReservationActivity activity, List<Integer> newReservationIds) {
        this.activity = activity;
        this.newReservationIds = newReservationIds;
    }

    /** Keeps the ids as new and shows one balloon for them. */
    public void sendNewReservationNotification(List<Integer> reservationIds) {
        // Ids are recorded even when no balloon can be shown, and an id already in the list is not
        // added twice.
        for (Integer id : reservationIds)
            if (!newReservationIds.contains(id))
                newReservationIds.add(id);
        if (activity == null || reservationIds.isEmpty())
            return;
        try {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null)
                return;
            // Channels exist only from Android O. On older versions the priority set on the
            // builder plays that role.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null)
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, MsgCloud.getMessage("Reservations"), NotificationManager.IMPORTANCE_HIGH));

            Intent intent = new Intent(activity, ReservationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The balloon brings an existing reservation screen to the front instead of opening a
            // new one.
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 100, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(activity, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(MsgCloud.getMessage("NewReservations"))
                    .setContentText(String.valueOf(reservationIds.size()))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                    .build();
            // The first id is the notification id. A later call starting with the same id replaces
            // this balloon, and one starting with a different id adds another.
            notificationManager.notify(reservationIds.get(0), notification);
        } catch (Exception e) {
            // On failure the ids stay recorded as new; only the balloon is lost.
            globalAuditManager.audit("RESERVATION - SHOW NOTIFICATION", "Failed");
        }
    }

    public String getTableReadyLiteral(int languageId) {
        return literalsEditor.getSittingTableReadyLiteral(languageId);
    }

    public String getTableOnHoldLiteral(int languageId) {
        return literalsEditor.getSittingTableOnHoldLiteral(languageId);
    }

    public String getTableCancelledLiteral(int languageId) {
        return literalsEditor.getSittingTableCancelledLiteral(languageId);
    }

    /**
     * Sends the message by SMS; cancelLink, when not empty, goes as one more part. An empty
     * message sends nothing.
     */
    public void sendSms(String message, Reservation reservation, String cancelLink) {
        if (message == null || message.isEmpty())
            return;
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // The converted message is split into parts that each fit one SMS. The link goes after
            // them as its own part, so it is never cut.
            ArrayList<String> messageList = smsManager.divideMessage(StringUtils.changeSpecialCharacters(message));
            if (cancelLink != null && !cancelLink.isEmpty())
                messageList.add(cancelLink);
            // Spaces are removed from the number. A missing phone throws here and is audited as
            // Failed.
            String phone = reservation.getPhone().replaceAll(" ", "");
            smsManager.sendMultipartTextMessage(phone, null, messageList, null, null);
            // The audit records the message without the link, and only once the send call has
            // returned.
            globalAuditManager.audit("RESERVATION - SEND SMS", message);
        } catch (Exception e) {
            globalAuditManager.audit("RESERVATION - SEND SMS", "Failed");
        }
    }

    /** Opens WhatsApp with the message (and cancelLink after it) for the customer's phone. */
    public void sendWhatsapp(String message, Reservation reservation, String cancelLink) {
        if (activity == null || message == null || message.isEmpty())
            return;
        try {
            // WhatsApp takes one text, so the link is joined to the message with a space.
            String text = cancelLink == null || cancelLink.isEmpty() ? message : message + " " + cancelLink;
            // The audit is written before sending, so a send that fails then shows both this entry
            // and Failed.
            globalAuditManager.audit("RESERVATION SEND WHATSAPP", text);
            WhatsappUtils.sendWhatsapp(activity, configuration.getCountryIsoCode(), reservation.getPhone().replaceAll(" ", ""), text, countryList);
        } catch (Exception e) {
            globalAuditManager.audit("RESERVATION SEND WHATSAPP", "Failed");
        }
    }
}
