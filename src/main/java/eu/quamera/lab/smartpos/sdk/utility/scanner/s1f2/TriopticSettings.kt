/*
 * Has the same shape as Tlcode39Settings: one nullable enable flag that defaults to null.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class TriopticSettings(
        val enable: Boolean? = null
    )
