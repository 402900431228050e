/*
 * Fixed message marking the start of symbology settings loading.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetSettings1 : () -> String {
    override fun invoke(): String {
        return "Starting symbology settings loading"
    }
}
