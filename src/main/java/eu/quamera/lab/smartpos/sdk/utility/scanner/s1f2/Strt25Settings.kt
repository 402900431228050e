/*
 * Holds a nullable enable flag and minimum and maximum lengths, overriding
 * EnableAndLengthsSettings, with defaults of null and -1.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class Strt25Settings(
        override val enable: Boolean? = null,
        override val minLength: Int = -1,
        override val maxLength: Int = -1
    ): EnableAndLengthsSettings
