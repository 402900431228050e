/*
 * Carries the terminal a login returns and moves it between Android components as a Parcelable.
 * The field constructor stores each value as given. The parcel constructor reads the values back
 * in exactly the order writeToParcel writes them, and CREATOR links the two for the platform.
 * RedCLSRefundData reads the merchant key and firmaUnica from here to sign refund petitions.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.clientServicesSSM.RedCLSUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Terminal of a merchant, as the login returns it: the merchant code (FUC), the terminal
 * number, its keys, currency, services, the PIN pad it works with and the user it belongs to.
 */
public class RedCLSTerminalData implements Parcelable {

    private final String fuc;
    private final String model;
    private final String city;
    /** Key reference of the terminal, signed in the messages to the iTPVPC. */
    final String terminalKey;
    /**
     * Nullable, like type; both go through writeValue and readValue so a null survives the parcel.
     */
    private final Integer currency;
    private final String tpvType;
    private final String pinpadType;
    private final String serNum;
    /**
     * Holds the list passed in, not a copy; after unparcelling it is a new ArrayList.
     */
    private final List<String> services;
    /** Identifier of the terminal for the EMV operations. */
    private final String idTerminalE;
    private final String terminal;
    private final String manufacturer;
    private final String merchantName;
    private final Integer type;
    private final String csb;
    /** Key of the terminal the iTPVPC messages are signed with. */
    final String merchantKey;
    private final String currencyCode;
    private final String bluetoothId;
    private final String userSignature;
    private final RedCLSUser user;
    /** Key of the merchant, the unique signature of the operations of all its terminals. */
    private final String firmaUnica;

    /**
     * Takes twenty-one values in a fixed order; nothing is checked, so any of them may be null.
     */
    public RedCLSTerminalData(String fuc, String model, String city, String terminalKey, Integer currency,
                              String tpvType, String pinpadType, String serNum, List<String> services,
                              String idTerminalE, String terminal, String manufacturer, String merchantName,
                              Integer type, String csb, String merchantKey, String currencyCode,
                              String bluetoothId, String userSignature, RedCLSUser user, String firmaUnica) {
        this.fuc = fuc;
        this.model = model;
        this.city = city;
        this.terminalKey = terminalKey;
        this.currency = currency;
        this.tpvType = tpvType;
        this.pinpadType = pinpadType;
        this.serNum = serNum;
        this.services = services;
        this.idTerminalE = idTerminalE;
        this.terminal = terminal;
        this.manufacturer = manufacturer;
        this.merchantName = merchantName;
        this.type = type;
        this.csb = csb;
        this.merchantKey = merchantKey;
        this.currencyCode = currencyCode;
        this.bluetoothId = bluetoothId;
        this.userSignature = userSignature;
        this.user = user;
        this.firmaUnica = firmaUnica;
    }

    /**
     * Must read every field in the order writeToParcel writes it; inserting or moving a field on
     * only one side shifts all later reads and corrupts the object.
     */
    protected RedCLSTerminalData(Parcel in) {
        fuc = in.readString();
        model = in.readString();
        city = in.readString();
        terminalKey = in.readString();
        // readValue returns an Object, hence the cast; a written null comes back as null.
        currency = (Integer) in.readValue(Integer.class.getClassLoader());
        tpvType = in.readString();
        pinpadType = in.readString();
        serNum = in.readString();
        // readStringList fills an existing list, so an empty ArrayList is created first.
        services = new ArrayList<>();
        in.readStringList(services);
        idTerminalE = in.readString();
        terminal = in.readString();
        manufacturer = in.readString();
        merchantName = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        csb = in.readString();
        merchantKey = in.readString();
        currencyCode = in.readString();
        bluetoothId = in.readString();
        userSignature = in.readString();
        // The user is itself a Parcelable, read with its own class loader.
        user = in.readParcelable(RedCLSUser.class.getClassLoader());
        firmaUnica = in.readString();
    }

    public String getFuc() {
        return fuc;
    }

    public String getCity() {
        return city;
    }

    public String getTerminalKey() {
        return terminalKey;
    }

    /** ISO number of the terminal's currency, null when the login gave none. */
    public Integer getCurrency() {
        // When this is null and the transaction has no positive currency,
        // RedCLSRefundData.generateXML sends 978 instead.
        return currency;
    }

    public String getIdTerminalE() {
        return idTerminalE;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public Integer getType() {
        return type;
    }

    public String getCsb() {
        return csb;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public RedCLSUser getUser() {
        return user;
    }

    public String getFirmaUnica() {
        return firmaUnica;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fuc);
        dest.writeString(model);
        dest.writeString(city);
        dest.writeString(terminalKey);
        // Uses writeValue instead of writeInt, because a null Integer could not be unboxed.
        dest.writeValue(currency);
        dest.writeString(tpvType);
        dest.writeString(pinpadType);
        dest.writeString(serNum);
        dest.writeStringList(services);
        dest.writeString(idTerminalE);
        dest.writeString(terminal);
        dest.writeString(manufacturer);
        dest.writeString(merchantName);
        dest.writeValue(type);
        dest.writeString(csb);
        dest.writeString(merchantKey);
        dest.writeString(currencyCode);
        dest.writeString(bluetoothId);
        dest.writeString(userSignature);
        dest.writeParcelable(user, flags);
        // firmaUnica is written last, and the parcel constructor reads it last too.
        dest.writeString(firmaUnica);
    }

    /**
     * The platform finds this field by name to rebuild the object from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<RedCLSTerminalData> CREATOR = new Creator<RedCLSTerminalData>() {
        @Override
        public RedCLSTerminalData createFromParcel(Parcel in) {
            return new RedCLSTerminalData(in);
        }

        @Override
        public RedCLSTerminalData[] newArray(int size) {
            return new RedCLSTerminalData[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out both keys, the EMV terminal id, the user signature, the user and firmaUnica.
        return "Terminal " + terminal + " del comercio " + fuc + " (" + merchantName + ", " + city + ")"
                + ", moneda " + currency + " " + currencyCode + ", tipo " + type + ", TPV " + tpvType
                + ", pinpad " + pinpadType + " " + manufacturer + " " + model + " n/s " + serNum
                + ", bluetooth " + bluetoothId + ", servicios " + services + ", CSB " + csb;
    }
}
