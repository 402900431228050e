/*
 * Turns order events from a kitchen display into one sound cue followed by a grouped spoken
 * announcement, or the sound alone when voice notifications are off in the POS configuration.
 * handleOrderReceived and handleNewOrderReceived create OrderNotification objects and pass them to
 * handleNotificationReceived, which queues them in pendingNotifications and restarts a main-thread
 * timer. When the timer fires, announcePendingNotifications takes the whole queue, buildSpeechText
 * groups it by type into one sentence, and the sound plays before TTSManager speaks. The
 * isAnnouncing flag keeps announcements from overlapping, and onSpeechFinished clears it and
 * announces whatever was queued in the meantime.
 */
package src.icg.android.hioscreen.controllers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import icg.android.TTS.TTSManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class KDSNotificationController implements TTSManager.Listener {
    /**
     * Quiet period in milliseconds, as passed to Handler.postDelayed, that must pass with no new
     * notification before the queue is spoken.
     */
    private static final int AGGREGATION_DELAY = 2500;

    private Context context;
    private IConfiguration configuration;
    /**
     * Scratch grouping by type, cleared and rebuilt on every buildSpeechText call, so it only
     * holds the batch being announced.
     */
    private final EnumMap<OrderNotificationType, List<OrderNotification>> notificationMap;
    private Runnable aggregationRunnable;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True from the moment an announcement starts until speech finishes or fails; while it is set,
     * new notifications wait in pendingNotifications.
     */
    private boolean isAnnouncing = false;
    List<OrderNotification> pendingNotifications = new ArrayList<>();
    /**
     * Bound to the main looper, so the aggregation timer and the queue it drains run on the UI
     * thread.
     */
    private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

    /**
     * Registers this controller as the TTSManager listener, so onSpeechFinished is called after
     * each utterance. The voice language comes from the current MsgCloud language id.
     */
    public KDSNotificationController(Context context, IConfiguration configuration) {
        this.notificationMap = new EnumMap<>(OrderNotificationType.class);
        this.context = context;
        this.configuration = configuration;

        TTSManager.initialize(context, LanguageUtils.getIsoCodeForVoiceAssistance(MsgCloud.getLanguageId()), this);
    }

    /**
     * Clears the busy flag first, because announcePendingNotifications returns at once while
     * isAnnouncing is set.
     */
    @Override
    public void onSpeechFinished() {
        isAnnouncing = false;

        //Anunciar las notificaciones pendientes
        announcePendingNotifications();
    }

    /**
     * Never returns null, so callers can check size() with no null test; a missing type gives a
     * new empty list.
     */
    private List<OrderNotification> getNotificationList(OrderNotificationType type) {
        if (!notificationMap.containsKey(type))
            return new ArrayList<>();

        List<OrderNotification> list = notificationMap.get(type);

        return (list != null) ? list : new ArrayList<>();
    }

    /**
     * Builds one line per non-header order line, separated by newlines, each as sign, quantity,
     * description. The quantity is the absolute difference, or the absolute unit count when the
     * difference is 0. Example: lineType ITEM_REMOVED with difference -2 gives "-" followed by the
     * formatted 2 and the description. A set of only header lines gives "".
     */
    public String getNotificationText(Set<Hsc__ScreenOrderLine> orderLines, OrderNotificationType lineType) {
        StringBuilder lineDescription = new StringBuilder();

        for (Hsc__ScreenOrderLine line : orderLines) {
            if (line.isLineHeader())
                continue;

            if (!lineDescription.toString().isEmpty())
                lineDescription.append("\n");

            String symbol = lineType == OrderNotificationType.ITEM_ADDED ? "+" : "-";
            double decimalUnits = Math.abs(line.getDifference() != 0 ? line.getDifference() : line.getDecimalUnits());

            lineDescription.append(String.format(
                    "%s%s %s", symbol, StringUtils.getNumberFormatted(decimalUnits, 3), line.getDescription()));
        }

        return lineDescription.toString();
    }

    /**
     * Groups the batch by type, skipping null entries and entries with a null type, then appends
     * sentences in a fixed order: received, changed, table changed, removed, added, service
     * resumed, stopped, claimed, ready. Each part ends with ". ", and the final trim removes the
     * trailing space. The result is empty only when no type produced text.
     */
    private String buildSpeechText(List<OrderNotification> notifications) {
        notificationMap.clear();

        for (OrderNotification notification : notifications) {
            if (notification == null || notification.getType() == null) continue;

            if (!notificationMap.containsKey(notification.getType()))
                notificationMap.put(notification.getType(), new ArrayList<>());

            List<OrderNotification> notificationList = notificationMap.get(notification.getType());
            if (notificationList != null)
                notificationList.add(notification);
        }

        StringBuilder sb = new StringBuilder();

        //New orders notifications
        List<OrderNotification> orderReceivedNotifications = getNotificationList(OrderNotificationType.ORDER_RECEIVED);

        // One new order gets the singular message; two or more get the plural message formatted
        // with the count, for example 3.
        if (orderReceivedNotifications.size() == 1) {
            sb.append(MsgCloud.getMessage("NewOrderReceived"));
            sb.append(". ");
        } else if (orderReceivedNotifications.size() > 1) {
            sb.append(String.format(MsgCloud.getMessage("NewOrdersReceived"), orderReceivedNotifications.size()));
            sb.append(". ");
        }

        //Modified Orders notifications
        List<OrderNotification> modifiedOrdersNotifications = getNotificationList(OrderNotificationType.ORDER_CHANGED);
        sb.append(buildItemsNotification(OrderNotificationType.ORDER_CHANGED, modifiedOrdersNotifications));

        //Change table notifications
        List<OrderNotification> changeTableNotifications = getNotificationList(OrderNotificationType.TABLE_CHANGED);
        // A single table change names its origin and target tables; several are reported only by
        // their count.
        if (changeTableNotifications.size() == 1) {
            sb.append(String.format(MsgCloud.getMessage("TableChangedNotification"), changeTableNotifications.get(0).getOriginTable(), changeTableNotifications.get(0).getTargetTable()));
            sb.append(". ");
        } else if (changeTableNotifications.size() > 1) {
            sb.append(String.format(MsgCloud.getMessage("TablesChangedNotification"), changeTableNotifications.size()));
            sb.append(". ");
        }

        //Product Removed Notifications
        List<OrderNotification> itemRemovedNotifications = getNotificationList(OrderNotificationType.ITEM_REMOVED);
        sb.append(buildItemsNotification(OrderNotificationType.ITEM_REMOVED, itemRemovedNotifications));

        //New Product Added Notifications
        List<OrderNotification> itemAddedNotifications = getNotificationList(OrderNotificationType.ITEM_ADDED);
        sb.append(buildItemsNotification(OrderNotificationType.ITEM_ADDED, itemAddedNotifications));

        //Active Orders Received Notifications
        List<OrderNotification> activeNotifications = getNotificationList(OrderNotificationType.ORDER_SERVICE_ACTIVE);
        sb.append(buildItemsNotification(OrderNotificationType.ORDER_SERVICE_ACTIVE, activeNotifications));

        //Stopped Orders Received Notifications
        List<OrderNotification> stoppedNotifications = getNotificationList(OrderNotificationType.ORDER_SERVICE_STOPPED);
        sb.append(buildItemsNotification(OrderNotificationType.ORDER_SERVICE_STOPPED, stoppedNotifications));

        //Orders claimed Notifications
        List<OrderNotification> orderClaimNotifications = getNotificationList(OrderNotificationType.ORDER_CLAIM);
        sb.append(buildItemsNotification(OrderNotificationType.ORDER_CLAIM, orderClaimNotifications));

        //New Items Ready Notifications
        List<OrderNotification> newItemsReadyNotifications = getNotificationList(OrderNotificationType.NEW_ITEMS_READY);
        sb.append(buildItemsNotification(OrderNotificationType.NEW_ITEMS_READY, newItemsReadyNotifications));

        return sb.toString().trim();
    }

    /**
     * Sorts the order descriptions into two sets, which drop duplicates. A name with a hyphen adds
     * only the trimmed text after its first hyphen to the seat set, so "A - 2" becomes "2". Any
     * other non-empty name goes to the order set as it is, and empty names are skipped. Seat text
     * is built before order text.
     */
    private String buildItemsNotification(OrderNotificationType notificationType, List<OrderNotification> orderNotifications) {
        if (orderNotifications == null || orderNotifications.isEmpty())
            return "";

        HashSet<String> seatsDescriptions = new HashSet<>();
        HashSet<String> orderDescriptions = new HashSet<>();

        orderNotifications.forEach(notification -> {
            String orderName = notification.getOrderDescription();

            if (orderName.isEmpty()) {
                return;
            } else if (orderName.contains("-")) {
                int index = orderName.indexOf('-');
                String seatDescription = orderName.substring(index + 1).trim();

                seatsDescriptions.add(seatDescription);
            }else
                orderDescriptions.add(orderName);
        });

        StringBuilder sb = new StringBuilder();

        //Seat descriptions are announced before order descriptions
        appendFormattedNotification(sb, notificationType, seatsDescriptions, true);
        appendFormattedNotification(sb, notificationType, orderDescriptions, false);

        return sb.toString();
    }

    /**
     * Appends nothing when getMessageIdForType gives null, for example for an empty set. Otherwise
     * the items are joined with ", " into the localized message's placeholder. HashSet order is
     * not defined, so the order of names in the sentence may vary.
     */
    private void appendFormattedNotification(StringBuilder stringBuilder, OrderNotificationType notificationType, Set<String> itemsDescription, boolean isSeat){
        String msg = getMessageIdForType(notificationType, isSeat, itemsDescription.size());
        if (msg != null) {
            String joined = String.join(", ", itemsDescription);
            stringBuilder.append(String.format(MsgCloud.getMessage(msg), joined));
            stringBuilder.append(". ");
        }
    }

    /**
     * Picks a message key from the type, seat or order form, and singular or plural. A count of 0
     * gives null, and so do types with no case here, such as ORDER_RECEIVED and TABLE_CHANGED,
     * which buildSpeechText words itself.
     */
    private String getMessageIdForType(OrderNotificationType notificationType, boolean isSeat, int itemsCount) {
        if (itemsCount == 0)
            return null;

        boolean multipleItems = itemsCount > 1;

        switch (notificationType) {
            case ITEM_ADDED:
                if (isSeat) {
                    return multipleItems ? "ProductAddedNotifications" : "ProductAddedNotification";
                } else {
                    return multipleItems ? "ProductAddedNotificationsOrder" : "ProductAddedNotificationOrder";
                }
            case ITEM_REMOVED:
                if (isSeat) {
                    return multipleItems ? "ProductRemovedNotifications" : "ProductRemovedNotification";
                } else {
                    return multipleItems ? "ProductRemovedNotificationsOrder" : "ProductRemovedNotificationOrder";
                }
            case ORDER_CHANGED:
                if (isSeat) {
                    return multipleItems ? "SendOrderNotifications" : "SendOrderNotification";
                } else {
                    return multipleItems ? "SendOrderNotificationsOrder" : "SendOrderNotificationOrder";
                }
            case ORDER_SERVICE_ACTIVE:
                if (isSeat) {
                    return multipleItems ? "OrderServiceResumedTablesNotification" : "OrderServiceResumedTableNotification";
                } else {
                    return multipleItems ? "OrderServiceResumenOrdersNotification" : "OrderServiceResumenOrderNotification";
                }
            case ORDER_SERVICE_STOPPED:
                if (isSeat) {
                    return multipleItems ? "OrderServiceStoppedTablesNotification" : "OrderServiceStoppedTableNotification";
                } else {
                    return multipleItems ? "OrderServiceStoppedOrdersNotification" : "OrderServiceStoppedOrderNotification";
                }
            case ORDER_CLAIM:
                if (isSeat) {
                    return multipleItems ? "OrderClaimedTablesNotification" : "OrderClaimedTableNotification";
                } else {
                    return multipleItems ? "OrderClaimedOrdersNotification" : "OrderClaimedOrderNotification";
                }
            case NEW_ITEMS_READY:
                if (isSeat) {
                    return multipleItems ? "NewProductReadyTablesNotification" : "NewProductReadyTableNotification";
                } else {
                    return multipleItems ? "NewProductReadyOrdersNotification" : "NewProductReadyOrderNotification";
                }
            default:
                return null;
        }
    }

    /**
     * Uses the header's description as the spoken order name and goes through the same aggregation
     * path as every other notification.
     */
    public void handleNewOrderReceived(Hsc__ScreenOrderHeader orderHeader) {
        OrderNotification notification = new OrderNotification();
        notification.setType(OrderNotificationType.ORDER_RECEIVED);
        notification.setDescription(orderHeader.getDescription());
        handleNotificationReceived(notification);
    }

    /**
     * Returns the notifications it built and also queues them, unless the list is empty. A result
     * with a new order yields only ORDER_RECEIVED, with no line detail.
     */
    public List<OrderNotification> handleOrderReceived(Hsc__ScreenOrderHeader orderReceived, OrderEditionResult result, boolean readOnly) {
        List<OrderNotification> orderNotifications = new ArrayList<>();

        if (result.hasChanges()) {
            if (result.getNewOrder() != null) {
                OrderNotification notification = new OrderNotification();
                notification.setType(OrderNotificationType.ORDER_RECEIVED);
                notification.setDescription(orderReceived.getDescription());
                orderNotifications.add(notification);
            } else {
                Set<Hsc__ScreenOrderLine> modifiedOrderLines;
                Set<Hsc__ScreenOrderLine> removedOrderLines = new HashSet<>();

                // Added lines need positive units and a positive difference, and must not be
                // complementary under the current POS configuration.
                modifiedOrderLines = result.getModifiedOrderLines().stream()
                        .filter(orderLine -> orderLine.getDecimalUnits() > 0 && orderLine.getDifference() > 0 && !orderLine.isComplementaryLine(configuration.getPosConfiguration()))
                        .collect(Collectors.toSet());

                // In read-only mode only lines flagged new count as added, and no removals are
                // reported, so removedOrderLines stays empty.
                if (readOnly)
                    modifiedOrderLines.removeIf(orderLine -> !orderLine.isNew());
                else {
                    // Removed lines are new lines with negative units that are not complementary
                    // and whose state is not 5.
                    removedOrderLines = result.getModifiedOrderLines().stream()
                            .filter(orderLine -> orderLine.getDecimalUnits() < 0 && orderLine.isNew() && !orderLine.isComplementaryLine(configuration.getPosConfiguration()) && orderLine.getState() != 5)
                            .collect(Collectors.toSet());
                }

                if (!modifiedOrderLines.isEmpty()) {
                    OrderNotification addedNotification = new OrderNotification();

                    addedNotification.setType(OrderNotificationType.ITEM_ADDED);
                    addedNotification.setDescription(getNotificationText(modifiedOrderLines, addedNotification.getType()));

                    orderNotifications.add(addedNotification);
                }

                if (!removedOrderLines.isEmpty()) {
                    OrderNotification removedNotification = new OrderNotification();

                    removedNotification.setType(OrderNotificationType.ITEM_REMOVED);
                    removedNotification.setDescription(getNotificationText(removedOrderLines, removedNotification.getType()));

                    orderNotifications.add(removedNotification);
                }
            }
        }


        if (!orderNotifications.isEmpty())
            handleNotificationReceived(orderNotifications.toArray(new OrderNotification[0]));
        return orderNotifications;
    }

    /**
     * With no arguments it does nothing. When voice is off, every call plays the sound at once,
     * with no queueing or aggregation.
     */
    public void handleNotificationReceived(OrderNotification... orderNotifications) {
        if (orderNotifications.length == 0)
            return;

        if (!configuration.getPosConfiguration().hioScreenVoiceNotifications) {
            playNewOrderSound(null);
            return;
        }

        Collections.addAll(pendingNotifications, orderNotifications);

        // Reinicia el timer cada vez que llega una nueva notificacion
        handler.removeCallbacks(aggregationRunnable);
        aggregationRunnable = this::announcePendingNotifications;

        // Si supera las 10 notificaciones se anuncian de inmediato
        if (pendingNotifications.size() > 10 ) {
            aggregationRunnable.run();
            return;
        }

        handler.postDelayed(aggregationRunnable, AGGREGATION_DELAY);
    }

    public void announcePendingNotifications() {
        // A call made while speaking is ignored; the queue is drained later by onSpeechFinished.
        if (isAnnouncing || pendingNotifications.isEmpty()) return;

        isAnnouncing = true;

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Draining inside a main-looper post keeps queue access on the same thread as
        // handleNotificationReceived's timer.
        mainHandler.post(() -> {
            int batchSize = pendingNotifications.size();
            // Copies every queued item and then clears that range, so notifications that arrive
            // during speech form the next batch.
            List<OrderNotification> spokenNotifications = new ArrayList<>(pendingNotifications.subList(0, batchSize));
            pendingNotifications.subList(0, batchSize).clear();

            String speechText = buildSpeechText(spokenNotifications);

            //Nothing to announce, so the isAnnouncing state is reset
            if (speechText.isEmpty()) {
                isAnnouncing = false;
                return;
            }

            // Speech starts only from the sound's completion listener. If speaking throws, the
            // flag is reset, or no later announcement could start.
            playNewOrderSound(() -> {
                try {
                    TTSManager.speak(speechText);
                } catch (Exception | Error ex) {
                    isAnnouncing = false;
                }
            });
        });
    }

    /**
     * Each call releases the previous player and creates a new one for the order_received sound. A
     * null callback plays the sound only. Any exception resets isAnnouncing, so a failed sound
     * does not leave announcements blocked.
     */
    public void playNewOrderSound(Runnable onSoundFinished) {
        try {
            mediaPlayer.release();
            mediaPlayer = null;

            mediaPlayer = MediaPlayer.create(context, R.raw.order_received);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();

            if (onSoundFinished != null) {
                // The listener is attached after start(); the callback runs when playback of this
                // player completes.
                mediaPlayer.setOnCompletionListener(player -> onSoundFinished.run());
            }
        } catch (Exception e) {
            isAnnouncing = false;
        }
    }
}
