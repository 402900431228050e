/*
 * Holds the totals of one card brand as strings, so they can pass between Android components as a
 * Parcelable. The name is fixed when the object is made, and the counts and amount are filled in
 * through setters afterwards. writeToParcel and the Parcel constructor must stay in step, because
 * both walk the four fields in the same order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Totals of one card brand in a group of the totals query: authorized and denied
 * operations and the authorized amount.
 */
public class RedCLSTotalsBrand implements Parcelable {

    private String name;
    private String numAuthorizedTransactions;
    private String numDeniedTransactions;
    private String amountTransactionsAuthorized;

    /**
     * Package-private, so only code in this package creates brands. The name has no setter and
     * stays as given, while the other three fields start null.
     */
    RedCLSTotalsBrand(String name) {
        this.name = name;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every value into the wrong field.
     */
    protected RedCLSTotalsBrand(Parcel in) {
        name = in.readString();
        numAuthorizedTransactions = in.readString();
        numDeniedTransactions = in.readString();
        amountTransactionsAuthorized = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getNumAuthorizedTransactions() {
        return numAuthorizedTransactions;
    }

    public void setNumAuthorizedTransactions(String numAuthorizedTransactions) {
        this.numAuthorizedTransactions = numAuthorizedTransactions;
    }

    public String getNumDeniedTransactions() {
        return numDeniedTransactions;
    }

    public void setNumDeniedTransactions(String numDeniedTransactions) {
        this.numDeniedTransactions = numDeniedTransactions;
    }

    public String getAmountTransactionsAuthorized() {
        return amountTransactionsAuthorized;
    }

    public void setAmountTransactionsAuthorized(String amountTransactionsAuthorized) {
        this.amountTransactionsAuthorized = amountTransactionsAuthorized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(numAuthorizedTransactions);
        dest.writeString(numDeniedTransactions);
        dest.writeString(amountTransactionsAuthorized);
    }

    /**
     * Android looks up this public static field to rebuild brands, including those inside a
     * group's typed list.
     */
    public static final Creator<RedCLSTotalsBrand> CREATOR = new Creator<RedCLSTotalsBrand>() {
        @Override
        public RedCLSTotalsBrand createFromParcel(Parcel in) {
            return new RedCLSTotalsBrand(in);
        }

        @Override
        public RedCLSTotalsBrand[] newArray(int size) {
            return new RedCLSTotalsBrand[size];
        }
    };
}
