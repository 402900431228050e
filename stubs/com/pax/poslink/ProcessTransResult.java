/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * The outcome of a call: OK when the terminal answered.
 */
package com.pax.poslink;

public class ProcessTransResult {

    public enum ProcessTransResultCode {
        OK, TimeOut, ERROR
    }

    public ProcessTransResultCode Code = ProcessTransResultCode.ERROR;
    public String Msg = "";
}
