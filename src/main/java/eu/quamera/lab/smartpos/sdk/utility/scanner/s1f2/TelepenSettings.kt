/*
 * Holds the enable flag and the two lengths of EnableAndLengthsSettings, plus a nullable oldStyle
 * flag, with every field defaulting to null or -1.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class TelepenSettings(
        override val enable: Boolean? = null,
        val oldStyle: Boolean? = null,
        override val minLength: Int = -1,
        override val maxLength: Int = -1
): EnableAndLengthsSettings
