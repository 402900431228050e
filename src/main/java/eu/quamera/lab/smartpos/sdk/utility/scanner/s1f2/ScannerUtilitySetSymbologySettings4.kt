/*
 * Message for setting symbology i's config on the decoder, with i interpolated.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal class ScannerUtilitySetSymbologySettings4(
        private val i: Int
) : () -> String {
    override fun invoke(): String {
        return "Setting the symbology config for $i on the decoder"
    }
}
