/*
 * Fixed message marking the start of OCR settings loading.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetSettings2 : () -> String {
    override fun invoke(): String {
        return "Starting OCR settings loading"
    }
}
