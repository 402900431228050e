/*
 * Fixed message marking the start of decoding and scanning settings loading.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetSettings3 : () -> String {
    override fun invoke(): String {
        return "Starting decoding and scanning settings loading"
    }
}
