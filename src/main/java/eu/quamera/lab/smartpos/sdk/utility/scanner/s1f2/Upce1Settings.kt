/*
 * Carries a single nullable enable flag for Upce1, null by default.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class Upce1Settings(
    val enable: Boolean? = null,
)
