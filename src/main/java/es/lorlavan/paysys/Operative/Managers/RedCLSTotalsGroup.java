/*
 * Holds one totals group as strings together with its per-brand totals, and passes between
 * components as an Android Parcelable. A new group starts with an empty brand list, which callers
 * fill through the list the getter returns or replace with the setter. When parceled, the four
 * strings go first and the brand list last, each brand written by its own writeToParcel. The
 * Parcel constructor reads them back in that same order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Group of the totals query (authorizations, refunds, preauthorizations or
 * confirmations): its authorized and refused operations, amounts and the totals by brand.
 */
public class RedCLSTotalsGroup implements Parcelable {

    private String authorizedTransactions;
    private String refusalsTransactions;
    private String amountAuthorizations;
    private String dtoAuthorizations;
    private List<RedCLSTotalsBrand> redCLSTotalsBrands;

    /**
     * Package-private; the list starts empty rather than null so a new group can be added to at
     * once, while the four strings start null.
     */
    RedCLSTotalsGroup() {
        redCLSTotalsBrands = new ArrayList<>();
    }

    protected RedCLSTotalsGroup(Parcel in) {
        authorizedTransactions = in.readString();
        refusalsTransactions = in.readString();
        amountAuthorizations = in.readString();
        dtoAuthorizations = in.readString();
        // Rebuilds each brand through RedCLSTotalsBrand.CREATOR; this read must stay after the
        // four strings, matching the write order.
        redCLSTotalsBrands = in.createTypedArrayList(RedCLSTotalsBrand.CREATOR);
    }

    public String getAuthorizedTransactions() {
        return authorizedTransactions;
    }

    public void setAuthorizedTransactions(String authorizedTransactions) {
        this.authorizedTransactions = authorizedTransactions;
    }

    public String getRefusalsTransactions() {
        return refusalsTransactions;
    }

    public void setRefusalsTransactions(String refusalsTransactions) {
        this.refusalsTransactions = refusalsTransactions;
    }

    public String getAmountAuthorizations() {
        return amountAuthorizations;
    }

    public void setAmountAuthorizations(String amountAuthorizations) {
        this.amountAuthorizations = amountAuthorizations;
    }

    public String getDtoAuthorizations() {
        return dtoAuthorizations;
    }

    public void setDtoAuthorizations(String dtoAuthorizations) {
        this.dtoAuthorizations = dtoAuthorizations;
    }

    /**
     * Returns the held list itself, so changes made through it change this group.
     */
    public List<RedCLSTotalsBrand> getRedCLSTotalsBrands() {
        return redCLSTotalsBrands;
    }

    public void setRedCLSTotalsBrands(List<RedCLSTotalsBrand> redCLSTotalsBrands) {
        this.redCLSTotalsBrands = redCLSTotalsBrands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizedTransactions);
        dest.writeString(refusalsTransactions);
        dest.writeString(amountAuthorizations);
        dest.writeString(dtoAuthorizations);
        // Must remain the last write, since the constructor reads the list last.
        dest.writeTypedList(redCLSTotalsBrands);
    }

    public static final Creator<RedCLSTotalsGroup> CREATOR = new Creator<RedCLSTotalsGroup>() {
        @Override
        public RedCLSTotalsGroup createFromParcel(Parcel in) {
            return new RedCLSTotalsGroup(in);
        }

        @Override
        public RedCLSTotalsGroup[] newArray(int size) {
            return new RedCLSTotalsGroup[size];
        }
    };
}
