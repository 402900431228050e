/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * The connection settings of a terminal.
 */
package com.pax.poslink;

public class CommSetting {

    private String type = "TCP";
    private String destIP = "";
    private String destPort = "";
    private String timeOut = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setDestIP(String destIP) {
        this.destIP = destIP;
    }

    public void setDestPort(String destPort) {
        this.destPort = destPort;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    String describe() {
        return type + ":" + destIP + ":" + destPort + " (" + timeOut + " ms)";
    }
}
