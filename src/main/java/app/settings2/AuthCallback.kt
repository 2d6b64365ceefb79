package app.settings2

/**
 * What CredentialAuthenticator and BiometricCallback report to the screen that asked for
 * authentication.
 */
interface AuthCallback {

    /**
     * Authenticated; withDelay is true when no prompt was shown (no secure lock, nothing enrolled).
     */
    fun onAuthenticationSucceeded(withDelay: Boolean)

    fun onAuthenticationError(errorCode: Int, error: String)

    /**
     * The BiometricManager status when authentication cannot be done on this device.
     */
    fun onAuthenticationUnavailable(statusId: Int)

    /**
     * The BiometricManager status, reported after every check.
     */
    fun onAuthenticationHelp(statusId: Int)

    fun onAuthenticationFailed()
}
