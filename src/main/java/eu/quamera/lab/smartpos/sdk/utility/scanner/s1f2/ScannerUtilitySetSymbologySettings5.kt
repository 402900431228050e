/*
 * Supplies the fixed message recorded once symbology settings are finished.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetSymbologySettings5 : () -> String {
    override fun invoke(): String {
        return "Finished setting symbology settings"
    }
}
