/*
 * Message reporting that the symbology numbered i is not supported.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal class ScannerUtilitySetSymbologySettings3(
        private val i: Int
) : () -> String {
    override fun invoke(): String {
        return "Symbology $i isn't supported"
    }
}
