package eu.quamera.lab.smartpos.sdk.client

import android.content.Intent
import android.os.ParcelUuid

import eu.quamera.lab.smartpos.sdk.Log
import eu.quamera.lab.smartpos.sdk.now
import eu.quamera.lab.smartpos.sdk.payload.EndOfDayResult
import eu.quamera.lab.smartpos.sdk.payload.EndOfDayResultDsl
import eu.quamera.lab.smartpos.sdk.payload.PaymentData
import eu.quamera.lab.smartpos.sdk.payload.PaymentDataDsl
import eu.quamera.lab.smartpos.sdk.payload.PaymentResult
import eu.quamera.lab.smartpos.sdk.payload.PaymentResultDsl
import eu.quamera.lab.smartpos.sdk.payload.PaymentStatus
import eu.quamera.lab.smartpos.sdk.payload.RefundData
import eu.quamera.lab.smartpos.sdk.payload.RefundDataDsl
import eu.quamera.lab.smartpos.sdk.payload.RefundResult
import eu.quamera.lab.smartpos.sdk.payload.RefundResultDsl
import eu.quamera.lab.smartpos.sdk.payload.RefundStatus
import eu.quamera.lab.smartpos.sdk.payload.ResultPayload
import eu.quamera.lab.smartpos.sdk.payload.ReversalResult
import eu.quamera.lab.smartpos.sdk.payload.ReversalResultDsl
import eu.quamera.lab.smartpos.sdk.payload.ReversalStatus
import eu.quamera.lab.smartpos.sdk.payload.TargetMethod
import eu.quamera.lab.smartpos.sdk.payload.TransactionPayload
import eu.quamera.lab.smartpos.sdk.payload.TransactionStatusRequest

import java.util.UUID

/**
 * The class that manages to create [Intent]s for the various operations.
 * This is deprecated, please use [NetsClient] instead.
 */
@Deprecated("Usage of LegacyClient is deprecated. Please use NetsClient and acquire the LegacyManager that suits your needs. This version will be removed in 1.0.30")
object LegacyClient {

    /**
     * This is the log tag shared by every message from this object.
     */
    private const val TAG = "Nets.LegacyClient"

    /**
     * Creates an [Intent] for a [PaymentData].
     * To be used with a Start Activity For Result pattern.
     *
     * @param paymentData the [PaymentData] containing the parameters that will be sent to SmartPOS.
     * @return the create [Intent]
     * @see [extractPaymentResult]
     */
    @JvmStatic
    fun paymentIntent(paymentData: PaymentData): Intent {
        val intent = Intent().apply {
            // The log message is passed as a lambda, so the string is only built if the logger
            // uses it.
            Log.d(TAG) { "Creating Payment intent with Legacy Client" }
            // The extra key used for the request differs from the key read back in the matching
            // extract method. Each pair has to be kept in step with the receiving app.
            putExtra("eu.quamera.lab.smartpos.sdk.PAYMENT_DATA_EXTRA", paymentData)
            action = "eu.quamera.lab.smartpos.sdk.PAYMENT_ACTION"
            // Binding the intent to this one package means only that app can receive the action.
            // The action and extra-key strings have to match what that app expects.
            setPackage("eu.quamera.lab.smartpos.selection")
        }
        return intent
    }

    /**
     * Creates an [Intent] for an [RefundData].
     * To be used with a Start Activity For Result pattern.
     *
     * @param refundData the [RefundData], containing the parameters that will be sent to SmartPOS.
     * @return the created [Intent]
     * @see [extractRefundResult]
     */
    @JvmStatic
    fun refundIntent(refundData: RefundData): Intent {
        val intent = Intent().apply {
            Log.d(TAG) { "Creating Refund intent with Legacy Client" }
            putExtra("eu.quamera.lab.smartpos.sdk.REFUND_DATA_EXTRA", refundData)
            action = "eu.quamera.lab.smartpos.sdk.REFUND_ACTION"
            setPackage("eu.quamera.lab.smartpos.selection")
        }
        return intent
    }

    /**
     * Creates an [Intent] for an reversal.
     * To be used with a Start Activity For Result pattern.
     *
     * @param resultPayload the [ResultPayload], containing the parameters that will be sent to SmartPOS.
     * @return the created [Intent]
     * @see [extractReversalResult]
     */
    @JvmStatic
    fun reversalIntent(resultPayload: ResultPayload): Intent {
        val intent = Intent().apply {
            Log.d(TAG) { "Creating Reversal intent with Legacy Client" }
            putExtra("eu.quamera.lab.smartpos.sdk.REVERSAL_EXTRA", resultPayload)
            action = "eu.quamera.lab.smartpos.sdk.REVERSAL_ACTION"
            setPackage("eu.quamera.lab.smartpos.selection")
        }
        return intent
    }

    /**
     * Creates an [Intent] for a [TransactionStatusRequest].
     * To be used with a Start Activity For Result pattern.
     *
     * @param request the [TransactionStatusRequest] that will be sent to SmartPOS.
     * @return the create [Intent]
     * @see [extractStatusResult]
     */
    @JvmStatic
    fun statusIntent(request: TransactionStatusRequest): Intent {
        val intent = Intent().apply {
            Log.d(TAG) { "Creating Status intent with Legacy Client" }
            putExtra("eu.quamera.lab.smartpos.sdk.TRANSACTION_STATUS_EXTRA", request)
            action = "eu.quamera.lab.smartpos.sdk.TRANSACTION_STATUS_ACTION"
            setPackage("eu.quamera.lab.smartpos.selection")
        }
        return intent
    }

    /**
     * Creates an [Intent] for an End Of Day [ParcelUuid].
     * To be used with a Start Activity For Result pattern.
     *
     * @param uuid the [ParcelUuid], containing the parameters that will be sent to SmartPOS.
     * @return the created [Intent]
     * @see [extractEodResult]
     */
    @JvmStatic
    fun eodIntent(uuid: ParcelUuid): Intent {
        val intent = Intent().apply {
            Log.d(TAG) { "Creating End Of Day intent with Legacy Client" }
            putExtra("eu.quamera.lab.smartpos.sdk.END_OF_DAY_EXTRA", uuid)
            action = "eu.quamera.lab.smartpos.sdk.END_OF_DAY_ACTION"
            setPackage("eu.quamera.lab.smartpos.selection")
        }
        return intent
    }

    /**
     * Extracts the [PaymentResult] out of an [Intent].
     *
     *
     * @param intent the [Intent] that will hopefully contain the [PaymentResult]
     * @param resultCode the result code received with the [Intent]; only 2 is accepted as a valid result
     * @param originalPayload the [PaymentData] that will be used to create a backup in case of missing or failed transaction, defaults to null
     * @return the [PaymentResult] of the [Intent] if valid, otherwise a backup built from [originalPayload] if it's not null or a Crash-like [PaymentResult] with a random UUID.
     */
    @JvmStatic
    fun extractPaymentResult(
        intent: Intent?,
        resultCode: Int,
        originalPayload: PaymentData? = null
    ): PaymentResult {
        // The null check on extras is evaluated before the `!!` branch, so `!!` only runs once
        // extras were seen non-null. A missing or mistyped extra key also yields null and ends up
        // in the same backup path.
        var result: PaymentResult? =
            if (intent == null || intent.extras == null) null
            else intent.extras!!.getParcelable("eu.quamera.lab.smartpos.sdk.PAYMENT_RESULT_EXTRA")

        // Any result code other than 2 is treated as no result
        if (result == null || resultCode != 2) {
            // Clearing here means a result that was parsed but came with a result code other than
            // 2 is thrown away. A backup, or the scratch fallback, takes its place.
            result = null
            if (originalPayload != null) result = PaymentResultDsl().apply {
                Log.w(TAG) { "No Payment result found, creating backup one using original with ID ${originalPayload.uuid}" }
                uuid = originalPayload.uuid
                status = PaymentStatus.NO_RESULT
                method = TargetMethod.CRASH
                // The timestamp is the moment the backup is built during extraction, not when the
                // original request was sent.
                epochTimestamp = now
                // The "cause" entry in aux is what distinguishes these synthesized results from a
                // real response. All backup paths write the same "no response" text.
                aux.put("cause").value("no response")
                data = originalPayload
            }.build()
        }
        // Reached only when there is no usable result and no originalPayload. The caller then gets
        // a CRASH/NO_RESULT result that cannot be matched to any request it sent.
        return result ?: run {
            // This should ideally never be the case, but it's better to be safe than sorry
            val randomUuid = UUID.randomUUID()
            PaymentResultDsl().apply {
                Log.w(TAG) { "No Payment result found, creating backup one from scratch" }
                // The same random UUID goes on both the result and its nested data, so the two ids
                // agree, just as the original-based backup reuses originalPayload.uuid for both.
                uuid = randomUuid
                status = PaymentStatus.NO_RESULT
                method = TargetMethod.CRASH
                epochTimestamp = now
                aux.put("cause").value("no response")
                data = PaymentDataDsl().apply {
                    uuid = randomUuid
                    // Zero amount, zero VAT and the "N/A" currency mark this data as a
                    // placeholder, not a real transaction.
                    amount = 0
                    vat = 0

                    currency = "N/A"
                }.build()
            }.build()
        }
    }

    /**
     * Extracts the [RefundResult] out of an [Intent].
     *
     *
     * @param intent the [Intent] that will hopefully contain the [RefundResult]
     * @param resultCode the result code received with the [Intent]; only 2 is accepted as a valid result
     * @param originalPayload the [RefundData] that will be used to create a backup in case of missing or failed transaction, defaults to null
     * @return the [RefundResult] of the [Intent] if valid, otherwise a backup built from [originalPayload] if it's not null or a Crash-like [RefundResult] with a random UUID.
     */
    @JvmStatic
    fun extractRefundResult(
        intent: Intent?,
        resultCode: Int,
        originalPayload: RefundData? = null
    ): RefundResult {
        var result: RefundResult? =
            if (intent == null || intent.extras == null) null
            else intent.extras!!.getParcelable("eu.quamera.lab.smartpos.sdk.REFUND_RESULT_EXTRA")

        // Any result code other than 2 is treated as no result
        if (result == null || resultCode != 2) {
            result = null
            if (originalPayload != null) result = RefundResultDsl().apply {
                Log.w(TAG) { "No Refund result found, creating backup one using original with ID ${originalPayload.uuid}" }
                uuid = originalPayload.uuid
                status = RefundStatus.NO_RESULT
                method = TargetMethod.CRASH
                epochTimestamp = now
                aux.put("cause").value("no response")
                data = originalPayload
            }.build()
        }
        return result ?: run {
            // This should ideally never be the case, but it's better to be safe than sorry
            val randomUuid = UUID.randomUUID()
            RefundResultDsl().apply {
                Log.w(TAG) { "No Refund result found, creating backup one from scratch" }
                uuid = randomUuid
                status = RefundStatus.NO_RESULT
                method = TargetMethod.CRASH
                epochTimestamp = now
                aux.put("cause").value("no response")
                data = RefundDataDsl().apply {
                    uuid = randomUuid
                    totalAmount = 0

                    currency = "N/A"

                    // The refund placeholder data also carries TargetMethod.CRASH, matching the
                    // outer result's method.
                    method = TargetMethod.CRASH
                }.build()
            }.build()
        }
    }

    /**
     * Extracts the [ReversalResult] out of an [Intent].
     *
     *
     * @param intent the [Intent] that will hopefully contain the [ReversalResult]
     * @param resultCode the result code received with the [Intent]; only 2 is accepted as a valid result
     * @param originalPayload the [ResultPayload] that will be used to create a backup in case of missing or failed transaction, defaults to null
     * @return the [ReversalResult] of the [Intent] if valid, otherwise a backup built from [originalPayload] if it's not null or a Crash-like [ReversalResult] with a random UUID.
     */
    @JvmStatic
    fun extractReversalResult(
        intent: Intent?,
        resultCode: Int,
        originalPayload: ResultPayload? = null
    ): ReversalResult {
        var result: ReversalResult? =
            if (intent == null || intent.extras == null) null
            else intent.extras!!.getParcelable("eu.quamera.lab.smartpos.sdk.REVERSAL_RESULT")

        // Any result code other than 2 is treated as no result
        if (result == null || resultCode != 2) {
            result = null
            if (originalPayload != null) result = ReversalResultDsl().apply {
                Log.w(TAG) { "No Reversal result found, creating backup one using original with ID ${originalPayload.uuid}" }
                uuid = originalPayload.uuid
                // Reversals report a missing response with ReversalStatus.MISSING and set no
                // method. Payments and refunds use NO_RESULT with TargetMethod.CRASH.
                status = ReversalStatus.MISSING
                epochTimestamp = now
                aux.put("cause").value("no response")
                data = originalPayload
            }.build()
        }
        return result ?: run {
            // This should ideally never be the case, but it's better to be safe than sorry
            val randomUuid = UUID.randomUUID()
            ReversalResultDsl().apply {
                Log.w(TAG) { "No Reversal result found, creating backup one from scratch" }
                uuid = randomUuid
                status = ReversalStatus.MISSING
                epochTimestamp = now
                aux.put("cause").value("no response")
                // A reversal result wraps a payment result, so the scratch fallback has to build a
                // full placeholder PaymentResult with its own placeholder PaymentData. All three
                // share one UUID.
                data = PaymentResultDsl().apply {
                    uuid = randomUuid
                    status = PaymentStatus.NO_RESULT
                    method = TargetMethod.CRASH
                    epochTimestamp = now
                    data = PaymentDataDsl().apply {
                        uuid = randomUuid
                        amount = 0
                        vat = 0
                        currency = "N/A"
                    }.build()
                }.build()
            }.build()
        }
    }

    /**
     * Extracts the [TransactionPayload] out of an [Intent].
     *
     * @param intent the [Intent] that will hopefully contain the [TransactionPayload]
     * @param resultCode the result code received with the [Intent]; only 2 is accepted as a valid result
     * @return a new [TransactionPayload] or [TransactionPayload.NoPayload] if its containing [Intent] didn't contain a valid response.
     */
    @JvmStatic
    fun extractStatusResult(
        intent: Intent?,
        resultCode: Int
    ): TransactionPayload {
        val result: TransactionPayload? =
            if (intent == null || intent.extras == null) null
            else intent.extras!!.getParcelable("eu.quamera.lab.smartpos.sdk.TRANSACTION_STATUS_RESULT")

        // Any result code other than 2 is treated as no result
        return when {
            // Status requests have no backup. Any missing result or result code other than 2
            // yields a NoPayload instead of null, so callers never receive null.
            resultCode != 2 || result == null -> {
                TransactionPayload.NoPayload()
            }
            else -> result
        }

    }

    /**
     * Extracts the [EndOfDayResult] out of an [Intent].
     *
     *
     * @param intent the [Intent] that will hopefully contain the [EndOfDayResult]
     * @param resultCode the result code received with the [Intent]; only 2 is accepted as a valid result
     * @param originalPayload the [ParcelUuid] that will be used to create a backup in case of missing or failed transaction, defaults to null
     * @return the [EndOfDayResult] of the [Intent] if valid, otherwise a backup built from [originalPayload] if it's not null or a Crash-like [EndOfDayResult] with a random UUID.
     */
    @JvmStatic
    fun extractEodResult(
        intent: Intent?,
        resultCode: Int,
        originalPayload: ParcelUuid? = null
    ): EndOfDayResult {
        var result: EndOfDayResult? =
            if (intent == null || intent.extras == null) null
            else intent.extras!!.getParcelable("eu.quamera.lab.smartpos.sdk.END_OF_DAY_RESULT")

        // Any result code other than 2 is treated as no result
        if (result == null || resultCode != 2) {
            result = null
            // Only the UUID of the original request is kept, because an end-of-day request carries
            // nothing else.
            if (originalPayload != null) result = EndOfDayResultDsl().apply {
                Log.w(TAG) { "No End Of Day result found, creating backup one using original with ID ${originalPayload.uuid}" }
                uuid = originalPayload.uuid
                epochTimestamp = now
                // An end-of-day result has no single method or status field here, so the crash
                // cause is recorded in eodAux under TargetMethod.CRASH.
                eodAux.give(TargetMethod.CRASH).key("cause").value("no response")
            }.build()
        }
        return result ?: run {
            // This should ideally never be the case, but it's better to be safe than sorry
            val randomUuid = UUID.randomUUID()
            EndOfDayResultDsl().apply {
                Log.w(TAG) { "No End Of Day result found, creating backup one from scratch" }
                uuid = randomUuid
                epochTimestamp = now
                eodAux.give(TargetMethod.CRASH).key("cause").value("no response")
            }.build()
        }
    }
}
