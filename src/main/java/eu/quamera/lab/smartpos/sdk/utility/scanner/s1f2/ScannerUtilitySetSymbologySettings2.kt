/*
 * Message for symbology i having no default config. The text keeps a trailing space after
 * "continuing".
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal class ScannerUtilitySetSymbologySettings2(
        private val i: Int
) : () -> String {
    override fun invoke(): String {
        return "No default config for $i, continuing "
    }
}
