/*
 * Immutable holder for a venue's record id, name and address: the constructor stores the three
 * strings as given, without checks, and the getters and toString only read them.
 */
package com.solralio.payment_sdk;

/**
 Class containing venue info.
 */
public final class Venue {
    final String mRecordId;
    final String mVenueName;
    final String mVenueAddress;

    public Venue (String recordId,
                  String venueName,
                  String venueAddress) {
        this.mRecordId = recordId;
        this.mVenueName = venueName;
        this.mVenueAddress = venueAddress;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public String getVenueName() {
        return mVenueName;
    }

    public String getVenueAddress() {
        return mVenueAddress;
    }

    @Override
    public String toString() {
        // A null field prints as the text null.
        return "Venue{" +
                "mRecordId=" + mRecordId + "," +
                "mVenueName=" + mVenueName + "," +
                "mVenueAddress=" + mVenueAddress +
                "}";
    }
}
