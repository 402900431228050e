/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * A batch request.
 */
package com.pax.poslink;

public class BatchRequest {

    public int TransType;
    public int EDCType;
}
