/*
 * Message naming the symbology number i whose default config is being fetched.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal class ScannerUtilitySetSymbologySettings1(
        private val i: Int
) : () -> String {
    override fun invoke(): String {
        return "Getting default config for $i"
    }
}
