/*
 * Holds the totals of one shift: date, currency and format strings, four transaction groups, and
 * net and discount totals. The totals response parser fills it through setters, and callers read
 * it through getters. It is Parcelable: writeToParcel writes the parent's fields and then every
 * own field in a fixed order, and the Parcel constructor reads them back in that same order. The
 * two methods must therefore change together.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

public class RedCLSTotalsTurno extends RedCLSGenericOperativeResponse implements Parcelable {

    private String date = null;
    private String currency = null;
    private String currencyFormat = null;

    private RedCLSTotalsGroup authorizations = null;

    private RedCLSTotalsGroup refunds = null;

    private RedCLSTotalsGroup preauthorizations = null;

    private RedCLSTotalsGroup confirmations = null;

    /**
     * Both stay at -1 until a setter runs, marking a total the response did not carry.
     */
    private double netTotal =-1;
    private double dtoTotal =-1;



    /**
     * Used by the totals parser; every field keeps its default until the matching setter runs.
     */
    public RedCLSTotalsTurno(){}


    /**
     * Used by CREATOR; the parent reads its part first, matching super.writeToParcel in
     * writeToParcel.
     */
    protected RedCLSTotalsTurno(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    /**
     * Unlike the totals response, every group is always written and read here, so a null group
     * round-trips as null without shifting the later fields.
     */
    private void readFromParcel(Parcel in) {

        date = in.readString();
        currency = in.readString();
        currencyFormat = in.readString();
        authorizations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
        refunds = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
        preauthorizations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
        confirmations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
        netTotal =  in.readDouble();
        dtoTotal = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(date);
        dest.writeString(currency);
        dest.writeString(currencyFormat);
        dest.writeParcelable(authorizations, flags);
        dest.writeParcelable(refunds,flags);
        dest.writeParcelable(preauthorizations,flags);
        dest.writeParcelable(confirmations,flags);
        dest.writeDouble(netTotal);
        dest.writeDouble(dtoTotal);

    }


    /**
     * Found by reflection whenever a parcel holding a shift is read, for example by readList in
     * the totals response.
     */
    public static final Parcelable.Creator<RedCLSTotalsTurno> CREATOR = new Parcelable.Creator<RedCLSTotalsTurno>() {
        @Override
        public RedCLSTotalsTurno createFromParcel(Parcel in) {
            return parcelToTurno(in);
        }

        public RedCLSTotalsTurno parcelToTurno(Parcel in) {
            return new RedCLSTotalsTurno(in);
        }

        @Override
        public RedCLSTotalsTurno[] newArray(int size) {
            return newTurnoArray(size);
        }

        public RedCLSTotalsTurno[] newTurnoArray(int size) {
            return new RedCLSTotalsTurno[size];
        }
    };

    public RedCLSTotalsGroup getAuthorizations() {
        return authorizations;
    }

    public RedCLSTotalsGroup getConfirmations() {
        return confirmations;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrency_format() {
        return currencyFormat;
    }

    public String getDate() {
        return date;
    }

    public double getDtoTotal() {
        return dtoTotal;
    }

    public double getNetTotal() {
        return netTotal;
    }

    public RedCLSTotalsGroup getPreauthorizations() {
        return preauthorizations;
    }

    public RedCLSTotalsGroup getRefunds() {
        return refunds;
    }

    public void setAuthorizations(RedCLSTotalsGroup authorizations) {
        this.authorizations = authorizations;
    }

    public void setConfirmations(RedCLSTotalsGroup confirmations) {
        this.confirmations = confirmations;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrency_format(String currency_format) {
        this.currencyFormat = currency_format;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDtoTotal(double dtoTotal) {
        this.dtoTotal = dtoTotal;
    }

    public void setNetTotal(double netTotal) {
        this.netTotal = netTotal;
    }

    public void setPreauthorizations(RedCLSTotalsGroup preauthorizations) {
        this.preauthorizations = preauthorizations;
    }

    public void setRefunds(RedCLSTotalsGroup refunds) {
        this.refunds = refunds;
    }

    @Override
    public String toString() {
        return "RedCLSTotalsTurno{" +
                "date='" + date + '\'' +
                ", currency='" + currency + '\'' +
                ", currency_format='" + currencyFormat + '\'' +
                ", authorizations=" + authorizations +
                ", refunds=" + refunds +
                ", preauthorizations=" + preauthorizations +
                ", confirmations=" + confirmations +
                ", netTotal=" + netTotal +
                ", dtoTotal=" + dtoTotal +
                '}';
    }
}
