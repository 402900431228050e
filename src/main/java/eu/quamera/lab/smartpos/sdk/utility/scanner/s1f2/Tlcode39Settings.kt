/*
 * Holds a single nullable enable flag, null by default, with no length limits.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class Tlcode39Settings(
        val enable: Boolean? = null
    )
