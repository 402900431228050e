/*
 * Holds the outcome of reading a private card and parcels it after the parent's fields. The
 * failure constructor keeps only the exception. The other constructors set status 0 and store the
 * reading, with EMV data only when the seven-argument constructor is used.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Response of reading a private card: its ECI (card type), its tracks, whether it was read
 * and whether the server identified it, the reading mode and the card's EMV data.
 */
public class RedCLSReadPrivateCardResponse extends RedCLSGenericOperativeResponse {

    private String eci;
    private String track1Data;
    private String track2Data;
    private boolean read;
    private boolean identifiedByServer;
    private int readingMode;
    private RedCLSDatosEMV datosEMV;

    RedCLSReadPrivateCardResponse(RedCLSProcesoErroneoException e) {
        super(e);
    }

    RedCLSReadPrivateCardResponse(String eci, String track1Data, String track2Data, boolean read, boolean identifiedByServer, int readingMode) {
        super();
        setStatus(0);
        this.eci = eci;
        this.track1Data = track1Data;
        this.track2Data = track2Data;
        this.read = read;
        this.identifiedByServer = identifiedByServer;
        this.readingMode = readingMode;
    }

    RedCLSReadPrivateCardResponse(String eci, String track1Data, String track2Data, boolean read, boolean identifiedByServer, int readingMode, RedCLSDatosEMV datosEMV) {
        // Chaining to the six-argument constructor is what sets status 0 here; datosEMV stays null
        // when only that constructor runs.
        this(eci, track1Data, track2Data, read, identifiedByServer, readingMode);
        this.datosEMV = datosEMV;
    }

    /**
     * Track data can be replaced after construction; the parcel takes whichever value is set when
     * it is written.
     */
    public void setTrack1Data(String track1Data) {
        this.track1Data = track1Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(eci);
        dest.writeString(track1Data);
        dest.writeString(track2Data);
        // Booleans go as bytes 1 or 0, and a reader must take the fields in this same order, after
        // the parent's.
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (identifiedByServer ? 1 : 0));
        dest.writeInt(readingMode);
        dest.writeParcelable(datosEMV, flags);
    }

    @Override
    public String toString() {
        // Prints only whether EMV data exists and leaves the track data out.
        return "Status: " + getStatus() + (getMsgKO() != null ? "\n msgKO: " + getMsgKO() : "")
                + "\n ECI: " + eci + ", leida: " + read + ", identificada: " + identifiedByServer
                + ", modo: " + readingMode + ", EMV: " + (datosEMV != null);
    }
}
