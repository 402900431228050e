package icg.android.database.services.hub;

/**
 * Which service keeps the sales on hold: the cloud, or a hub on another terminal of the shop.
 */
public enum HubServiceType {
    cloud,
    local
}
