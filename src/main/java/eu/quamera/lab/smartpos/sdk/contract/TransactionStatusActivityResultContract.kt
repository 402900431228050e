/*
 * Builds and reads the intents for a transaction status query sent to the app named by
 * packageName. createIntent puts a TransactionStatusRequest into an intent with an explicit target
 * package. parseResult reads whatever the other app stored under the result key as a
 * TransactionPayload. If there is no such payload, or the result code is not 2, it returns
 * NoPayload instead. The answering app reads the request through statusPayload and replies with
 * PaymentData or RefundData.
 */
package eu.quamera.lab.smartpos.sdk.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import eu.quamera.lab.smartpos.sdk.Log
import eu.quamera.lab.smartpos.sdk.client.ManagerNotRegisteredException
import eu.quamera.lab.smartpos.sdk.payload.PaymentData
import eu.quamera.lab.smartpos.sdk.payload.RefundData
import eu.quamera.lab.smartpos.sdk.payload.TransactionPayload
import eu.quamera.lab.smartpos.sdk.payload.TransactionStatusRequest

class TransactionStatusActivityResultContract(
    private var packageName: String?
) : ActivityResultContract<TransactionStatusRequest, TransactionPayload>() {

    /**
     * Unlike the reversal contract, nothing from the request is kept here. The NoPayload fallback
     * therefore carries no link back to the request.
     */
    override fun createIntent(context: Context, input: TransactionStatusRequest): Intent =
        Intent().apply {
            Log.d(TAG) { "Creating Status intent in contract" }
            putExtra(TRANSACTION_STATUS_EXTRA_KEY, input)
            action = TRANSACTION_STATUS_DATA_ACTION
            // A null packageName throws here, so no status request goes out unless a target
            // package has been set.
            `package` = packageName ?: throw ManagerNotRegisteredException()
        }

    // A result is only accepted when it comes back with result code 2
    override fun parseResult(resultCode: Int, intent: Intent?): TransactionPayload =
        intent?.extras?.getParcelable<TransactionPayload>(TRANSACTION_STATUS_RESULT_KEY)
            ?.takeIf { resultCode == 2 }
            ?: TransactionPayload.NoPayload()

    companion object {

        private const val TAG = "Nets.StatusContract"
        const val TRANSACTION_STATUS_DATA_ACTION =
            "eu.quamera.lab.smartpos.sdk.TRANSACTION_STATUS_ACTION"
        const val TRANSACTION_STATUS_EXTRA_KEY =
            "eu.quamera.lab.smartpos.sdk.TRANSACTION_STATUS_EXTRA"
        const val TRANSACTION_STATUS_RESULT_KEY =
            "eu.quamera.lab.smartpos.sdk.TRANSACTION_STATUS_RESULT"

        /**
         * Extension property on [Intent] to retrieve simply the Status request from
         * received [Intent], or null if missing.
         */
        val Intent.statusPayload: TransactionStatusRequest?
            get() = extras?.getParcelable<TransactionStatusRequest>(TRANSACTION_STATUS_EXTRA_KEY)

        // Payment and refund replies share one result key. The caller tells them apart only by the
        // type of the stored object, not by the key.
        fun Activity.finishWithPaymentData(result: PaymentData) {
            Log.d(TAG) { "Returning Payment data with ID: ${result.uuid}" }
            Intent().apply {
                putExtra(TRANSACTION_STATUS_RESULT_KEY, result)
            }.also { intent ->
                setResult(2, intent)
                finish()
            }
        }

        // The code 2 and the key must stay the same as in parseResult, or the reply is read as
        // NoPayload.
        fun Activity.finishWithRefundData(result: RefundData) {
            Log.d(TAG) { "Returning Refund data with ID: ${result.uuid}" }
            Intent().apply {
                putExtra(TRANSACTION_STATUS_RESULT_KEY, result)
            }.also { intent ->
                setResult(2, intent)
                finish()
            }
        }

        // Like the refund variant below, this throws through requireActivity if the fragment is
        // not attached.
        fun Fragment.finishWithPaymentData(result: PaymentData) {
            requireActivity().finishWithPaymentData(result)
        }

        fun Fragment.finishWithRefundData(result: RefundData) {
            requireActivity().finishWithRefundData(result)
        }
    }
}
