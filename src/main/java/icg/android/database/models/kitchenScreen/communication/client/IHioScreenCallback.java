package icg.android.database.models.kitchenScreen.communication.client;

import java.util.UUID;

/**
 * The answer of a kitchen screen to one message of an IHioScreenClient.
 */
public interface IHioScreenCallback {

    /**
     * The screen took the message and passes it on to the other screens of the shop.
     */
    void onAccepted(UUID messageId);

    /**
     * The screen could not be reached or refused the message.
     */
    void onFailed(UUID messageId, String error);
}
