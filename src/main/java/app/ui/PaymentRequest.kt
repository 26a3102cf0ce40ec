package app.ui

/**
 * The send-money pre-validation request a screen keeps while it waits for the charges reply:
 * amount, service id and the one-time-password reference and value sent with it.
 */
class PaymentRequest(
    val amount: String?,
    val serviceID: String?,
    val otpRef: String?,
    val otpValue: String?,
)
