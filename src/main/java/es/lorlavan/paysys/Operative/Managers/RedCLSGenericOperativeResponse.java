/*
 * Holds the outcome shared by every operation response: status 0 means success, any other value is
 * an error code. The error text and the raw response sit beside it. A response built from an
 * exception has the error's code and text but no raw response. One built from a raw response keeps
 * status 0 until a subclass sets it.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Common part of the responses of the operations: the status (0 when the operation went
 * well, the error code otherwise), the error text and the raw response received.
 */
public abstract class RedCLSGenericOperativeResponse implements Parcelable {

    private int status;
    private String msgKO = null;
    private String response = null;

    RedCLSGenericOperativeResponse() {
    }

    /**
     * Reads in the order writeToParcel writes: status, msgKO, then response. Subclasses add their
     * own fields after these, so this order must not change.
     */
    RedCLSGenericOperativeResponse(Parcel in) {
        status = in.readInt();
        msgKO = in.readString();
        response = in.readString();
    }

    RedCLSGenericOperativeResponse(RedCLSProcesoErroneoException e) {
        status = e.getErrorCode();
        msgKO = e.getMsgReturn();
    }

    RedCLSGenericOperativeResponse(String response) {
        this.response = response;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgKO() {
        return msgKO;
    }

    public void setMsgKO(String msgKO) {
        this.msgKO = msgKO;
    }

    public String getResponse() {
        return response;
    }

    protected void setResponse(String response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msgKO);
        dest.writeString(response);
    }
}
