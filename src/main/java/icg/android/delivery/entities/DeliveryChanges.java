package icg.android.delivery.entities;

import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.Date;
import java.util.Objects;

/**
 * Tracks the changes made to the delivery data of an existing sale: it starts from the sale's
 * original values, the screen writes the new address, service type, date and time into its
 * fields, and it tells whether any differs and builds the data to send with only the delivery
 * values.
 */
public class DeliveryChanges {

    public int addressId;
    public int serviceType;
    public Date deliveryDate;
    public Time deliveryTime;

    private int originalAddressId;
    private int originalServiceType;
    private Date originalDeliveryDateTime;

    /** Starts from the sale's values: nothing has changed yet. */
    public void initialize(DeliveryData original) {
        originalAddressId = original.addressId;
        originalServiceType = original.serviceType;
        originalDeliveryDateTime = original.deliveryDateTime;

        addressId = original.addressId;
        serviceType = original.serviceType;
        deliveryDate = original.deliveryDateTime == null ? null : DateUtils.getDateWithoutTime(original.deliveryDateTime);
        deliveryTime = original.deliveryDateTime == null ? null : new Time(original.deliveryDateTime.getTime());
    }

    private Date getDeliveryDateTime() {
        return deliveryDate == null ? null : DateUtils.getCombinedDateTime(deliveryDate, deliveryTime);
    }

    public boolean isChanged() {
        return addressId != originalAddressId || serviceType != originalServiceType
                || !Objects.equals(getTime(getDeliveryDateTime()), getTime(originalDeliveryDateTime));
    }

    private static Long getTime(Date date) {
        return date == null ? null : date.getTime();
    }

    /** The delivery values as they are now; the caller adds the document id. */
    public DeliveryData getChanges() {
        DeliveryData data = new DeliveryData();
        data.addressId = addressId;
        data.serviceType = serviceType;
        data.deliveryDateTime = getDeliveryDateTime();
        return data;
    }
}
