/*
 * Holds twenty string values, each keyed by a hex tag code such as "5F34" or "9F26", and carries
 * them between Android components as a Parcelable. A package-private constructor fills them from a
 * map of tag code to value. The Parcel constructor rebuilds them from what writeToParcel wrote, so
 * the two must list the tags in the same order. After construction every setter is private, so
 * outside code only reads the values through the getters, and toString prints only the tags that
 * hold a value.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * Only classes in this package can change a value after construction, because the fields have
 * package access and the setters are private.
 */
public class RedCLSDatosEMV implements Parcelable
{
    /**
     * Each field keeps the raw string for its tag, or null when the source map lacked that tag or
     * the Parcel held null; no format or length is checked anywhere in this class.
     */
    String tag5F34;
    String tag5F2A;
    String tag82;
    String tag95;
    String tag9A;
    String tag9C;
    String tag9F02;
    String tag9F10;
    String tag9F1A;
    String tag9F26;
    String tag9F27;
    String tag9F33;
    String tag9F34;
    String tag9F37;
    String tag9F36;
    String tag84;
    String tag9F03;
    String tag9F05;
    String tag5A;
    String tag5F24;

    /**
     * Reads the twenty strings in exactly the order writeToParcel wrote them. 9F36 comes before
     * 9F37 here even though the fields are declared the other way round, so adding or moving a tag
     * must change both methods together, or every later value lands in the wrong field.
     */
    protected RedCLSDatosEMV(Parcel in)
    {
        setTag5F34(in.readString());
        setTag5F2A(in.readString());
        setTag82(in.readString());
        setTag95(in.readString());
        setTag9A(in.readString());
        setTag9C(in.readString());
        setTag9F02(in.readString());
        setTag9F10(in.readString());
        setTag9F1A(in.readString());
        setTag9F26(in.readString());
        setTag9F27(in.readString());
        setTag9F33(in.readString());
        setTag9F34(in.readString());
        setTag9F36(in.readString());
        setTag9F37(in.readString());
        setTag84(in.readString());
        setTag9F03(in.readString());
        setTag9F05(in.readString());
        setTag5A(in.readString());
        setTag5F24(in.readString());
    }

    /**
     * Looks up each tag by its exact key text, so keys must be uppercase as written here ("9F02",
     * not "9f02"), and entries under any other key are ignored. A null map throws
     * NullPointerException at the first containsKey.
     */
    RedCLSDatosEMV(Map<String,String> mapaTagsDatosEMV)
    {
        // These locals shadow the fields and are all null, so each ternary yields the map's value
        // when the key is present and null otherwise; a key present with a null value also gives
        // null. For example, a map holding only "9F02"="000000001000" sets tag9F02 and leaves the
        // other nineteen fields null.
        String tag5F34 = null, tag5F2A = null, tag82 = null, tag95 = null,
                tag9A= null, tag9C = null, tag9F02 = null, tag9F10 = null,
                tag9F1A = null, tag9F26= null, tag9F27 = null, tag9F33 = null,
                tag9F34 = null, tag9F36 = null, tag9F37 = null, tag84 = null,
                tag9F03 = null, tag9F05 = null, tag5A = null, tag5F24 = null;

        setTag5F34(mapaTagsDatosEMV.containsKey("5F34")?mapaTagsDatosEMV.get("5F34"):tag5F34);
        setTag5F2A(mapaTagsDatosEMV.containsKey("5F2A")?mapaTagsDatosEMV.get("5F2A"):tag5F2A);
        setTag82(mapaTagsDatosEMV.containsKey("82")?mapaTagsDatosEMV.get("82"):tag82);
        setTag95(mapaTagsDatosEMV.containsKey("95")?mapaTagsDatosEMV.get("95"):tag95);
        setTag9A(mapaTagsDatosEMV.containsKey("9A")?mapaTagsDatosEMV.get("9A"):tag9A);
        setTag9C(mapaTagsDatosEMV.containsKey("9C")?mapaTagsDatosEMV.get("9C"):tag9C);
        setTag9F02(mapaTagsDatosEMV.containsKey("9F02")?mapaTagsDatosEMV.get("9F02"):tag9F02);
        setTag9F10(mapaTagsDatosEMV.containsKey("9F10")?mapaTagsDatosEMV.get("9F10"):tag9F10);
        setTag9F1A(mapaTagsDatosEMV.containsKey("9F1A")?mapaTagsDatosEMV.get("9F1A"):tag9F1A);
        setTag9F26(mapaTagsDatosEMV.containsKey("9F26")?mapaTagsDatosEMV.get("9F26"):tag9F26);
        setTag9F27(mapaTagsDatosEMV.containsKey("9F27")?mapaTagsDatosEMV.get("9F27"):tag9F27);
        setTag9F33(mapaTagsDatosEMV.containsKey("9F33")?mapaTagsDatosEMV.get("9F33"):tag9F33);
        setTag9F34(mapaTagsDatosEMV.containsKey("9F34")?mapaTagsDatosEMV.get("9F34"):tag9F34);
        setTag9F36(mapaTagsDatosEMV.containsKey("9F36")?mapaTagsDatosEMV.get("9F36"):tag9F36);
        setTag9F37(mapaTagsDatosEMV.containsKey("9F37")?mapaTagsDatosEMV.get("9F37"):tag9F37);
        setTag84(mapaTagsDatosEMV.containsKey("84")?mapaTagsDatosEMV.get("84"):tag84);
        setTag9F03(mapaTagsDatosEMV.containsKey("9F03")?mapaTagsDatosEMV.get("9F03"):tag9F03);
        setTag9F05(mapaTagsDatosEMV.containsKey("9F05")?mapaTagsDatosEMV.get("9F05"):tag9F05);
        setTag5A(mapaTagsDatosEMV.containsKey("5A")?mapaTagsDatosEMV.get("5A"):tag5A);
        setTag5F24(mapaTagsDatosEMV.containsKey("5F24")?mapaTagsDatosEMV.get("5F24"):tag5F24);
    }

    /**
     * Private, like every setter here, so only the two constructors call them.
     */
    private void setTag5F2A(String pTag5F2A)
    {
        tag5F2A = pTag5F2A;
    }

    private void setTag82(String pTag82)
    {
        tag82 = pTag82;
    }

    private void setTag9A(String pTag9F9A)
    {
        tag9A = pTag9F9A;
    }

    private void setTag5F34(String pTag5F34)
    {
        tag5F34 = pTag5F34;
    }

    private void setTag95(String pTag95)
    {
        tag95 = pTag95;
    }

    private void setTag9F1A(String pTag9F1A)
    {
        tag9F1A = pTag9F1A;
    }

    private void setTag9C(String pTag9C)
    {
        tag9C = pTag9C;
    }

    private void setTag9F26(String pTag9F26)
    {
        tag9F26 = pTag9F26;
    }

    private void setTag9F10(String pTag9F10)
    {
        tag9F10 = pTag9F10;
    }

    private void setTag9F02(String pTag9F02)
    {
        tag9F02 = pTag9F02;
    }

    private void setTag9F27(String pTag9F27)
    {
        tag9F27 = pTag9F27;
    }

    private void setTag9F37(String pTag9F37)
    {
        tag9F37 = pTag9F37;
    }

    private void setTag9F33(String pTag9F33)
    {
        tag9F33 = pTag9F33;
    }

    private void setTag9F36(String tag9F36) {
        this.tag9F36 = tag9F36;
    }

    private void setTag9F34(String tag9F34) {
        this.tag9F34 = tag9F34;
    }

    private void setTag84(String tag84) {
        this.tag84 = tag84;
    }

    private void setTag9F03(String tag9F03) {
        this.tag9F03 = tag9F03;
    }

    private void setTag9F05(String tag9F05) {
        this.tag9F05 = tag9F05;
    }

    private void setTag5F24(String tag5F24) {
        this.tag5F24 = tag5F24;
    }

    private void setTag5A(String tag5A) {
        this.tag5A = tag5A;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes every tag, null ones included, since Parcel.writeString accepts null and readString
     * returns it; flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(getTag5F34());
        out.writeString(getTag5F2A());
        out.writeString(getTag82());
        out.writeString(getTag95());
        out.writeString(getTag9A());
        out.writeString(getTag9C());
        out.writeString(getTag9F02());
        out.writeString(getTag9F10());
        out.writeString(getTag9F1A());
        out.writeString(getTag9F26());
        out.writeString(getTag9F27());
        out.writeString(getTag9F33());
        out.writeString(getTag9F34());
        out.writeString(getTag9F36());
        out.writeString(getTag9F37());
        out.writeString(getTag84());
        out.writeString(getTag9F03());
        out.writeString(getTag9F05());
        out.writeString(getTag5A());
        out.writeString(getTag5F24());
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling;
     * createFromParcel hands the Parcel to the protected constructor, which must read in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<RedCLSDatosEMV> CREATOR = new Creator<RedCLSDatosEMV>()
    {
        @Override
        public RedCLSDatosEMV createFromParcel(Parcel in)
        {
            return new RedCLSDatosEMV(in);
        }

        @Override
        public RedCLSDatosEMV[] newArray(int size)
        {
            return new RedCLSDatosEMV[size];
        }
    };

    /**
     * Getters return the stored string unchanged, null when the tag was absent.
     */
    public String getTag5F34()
    {
        return tag5F34;
    }

    public String getTag5F2A()
    {
        return tag5F2A;
    }

    public String getTag82()
    {
        return tag82;
    }

    public String getTag95()
    {
        return tag95;
    }

    public String getTag9A()
    {
        return tag9A;
    }

    public String getTag9C()
    {
        return tag9C;
    }

    public String getTag9F02()
    {
        return tag9F02;
    }

    public String getTag9F10()
    {
        return tag9F10;
    }

    public String getTag9F1A()
    {
        return tag9F1A;
    }

    public String getTag9F26()
    {
        return tag9F26;
    }

    public String getTag9F27()
    {
        return tag9F27;
    }

    public String getTag9F33()
    {
        return tag9F33;
    }

    public String getTag9F34() {
        return tag9F34;
    }

    public String getTag9F36() {
        return tag9F36;
    }

    public String getTag9F37() {
        return tag9F37;
    }

    public String getTag84() {
        return tag84;
    }

    public String getTag9F03() {
        return tag9F03;
    }

    public String getTag9F05() {
        return tag9F05;
    }

    public String getTag5A() {
        return tag5A;
    }

    public String getTag5F24() {
        return tag5F24;
    }

    /**
     * Skips each null tag entirely instead of printing null. Only 5F34 is written without a
     * leading comma, so with 5F34="01" and 9F02="000000001000" set and all else null the result is
     * "RedCLSDatosEMV{ tag5F34='01', tag9F02='000000001000'}".
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("RedCLSDatosEMV{ ");
        sb.append(getTag5F34()!=null?"tag5F34='"+getTag5F34()+"'":"");
        sb.append(getTag5F2A()!=null?", tag5F2A='"+getTag5F2A()+"'":"");
        sb.append(getTag82()!=null?", tag82='"+getTag82()+"'":"");
        sb.append(getTag95()!=null?", tag95='"+getTag95()+"'":"");
        sb.append(getTag9A()!=null?", tag9A='"+getTag9A()+"'":"");
        sb.append(getTag9C()!=null?", tag9C='"+getTag9C()+"'":"");
        sb.append(getTag9F02()!=null?", tag9F02='"+getTag9F02()+"'":"");
        sb.append(getTag9F10()!=null?", tag9F10='"+getTag9F10()+"'":"");
        sb.append(getTag9F1A()!=null?", tag9F1A='"+getTag9F1A()+"'":"");
        sb.append(getTag9F26()!=null?", tag9F26='"+getTag9F26()+"'":"");
        sb.append(getTag9F27()!=null?", tag9F27='"+getTag9F27()+"'":"");
        sb.append(getTag9F33()!=null?", tag9F33='"+getTag9F33()+"'":"");
        sb.append(getTag9F34()!=null?", tag9F34='"+getTag9F34()+"'":"");
        sb.append(getTag9F36()!=null?", tag9F36='"+getTag9F36()+"'":"");
        sb.append(getTag9F37()!=null?", tag9F37='"+getTag9F37()+"'":"");
        sb.append(getTag84()!=null?", tag84='"+getTag84()+"'":"");
        sb.append(getTag9F03()!=null?", tag9F03='"+getTag9F03()+"'":"");
        sb.append(getTag9F05()!=null?", tag9F05='"+getTag9F05()+"'":"");
        sb.append(getTag5A()!=null?", tag5A='"+getTag5A()+"'":"");
        sb.append(getTag5F24()!=null?", tag5F24='"+getTag5F24()+"'":"");
        sb.append('}');
        return sb.toString();
    }
}
