package icg.android.database.models.kitchenScreen.communication.shipping;

import icg.android.database.models.kitchenScreen.communication.client.IHioScreenCallback;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClient;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.tpv.entities.devices.KitchenScreenDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Sends a message to any one kitchen screen of the shop: the screens pass what one of them takes
 * on to the others, so the screens are tried in turn until one accepts.
 */
public class AnycastKitchenSender {

    /**
     * Seconds a screen has to accept a message before the next one is tried.
     */
    private static final int ACCEPT_TIMEOUT = 10;

    /**
     * One message, written on the client it is given; the client answers through the callback.
     */
    public interface KitchenMessage {
        void write(IHioScreenClient client, IHioScreenCallback callback);
    }

    private final IHioScreenClientFactory clientFactory;
    private final List<KitchenScreenDevice> devices;
    private final BiConsumer<String, String> onScreenError;

    /**
     * onScreenError is told the address of each screen that cannot take a message, and why.
     */
    public AnycastKitchenSender(IHioScreenClientFactory clientFactory, List<KitchenScreenDevice> devices, BiConsumer<String, String> onScreenError) {
        this.clientFactory = clientFactory;
        this.devices = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
        this.onScreenError = onScreenError;
    }

    /**
     * The address of the screen that accepted the message; an ExecutionException, with the last
     * failure as cause, when none did.
     */
    public String send(KitchenMessage message) throws ExecutionException {
        Exception lastFailure = null;
        for (KitchenScreenDevice device : devices) {
            String ipAddress = device.getIpAddress();
            if (device.isOffLine || ipAddress == null || ipAddress.isEmpty())
                continue;

            CompletableFuture<Void> accepted = new CompletableFuture<>();
            IHioScreenCallback callback = new IHioScreenCallback() {
                @Override
                public void onAccepted(UUID messageId) {
                    accepted.complete(null);
                }

                @Override
                public void onFailed(UUID messageId, String error) {
                    accepted.completeExceptionally(new Exception(ipAddress + ": " + error));
                }
            };
            try {
                message.write(clientFactory.createClient(ipAddress), callback);
                accepted.get(ACCEPT_TIMEOUT, TimeUnit.SECONDS);
                return ipAddress;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ExecutionException(e);
            } catch (Exception e) {
                lastFailure = e;
                if (onScreenError != null)
                    onScreenError.accept(ipAddress, e.getMessage());
            }
        }
        throw new ExecutionException("No kitchen screen accepted the message", lastFailure);
    }
}
