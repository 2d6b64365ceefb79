package app.settings2

import android.app.KeyguardManager
import android.content.Context
import android.os.Build

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import io.garremex.blooming.R

import java.util.concurrent.Executor

class CredentialAuthenticator(val listener: AuthCallback)
{
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    // 32783 = BIOMETRIC_STRONG | DEVICE_CREDENTIAL, 33023 = BIOMETRIC_WEAK | DEVICE_CREDENTIAL (API 28 to 29)
    private val allowedAuthenticators: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            32783
        } else {
            33023
        }

    fun authenticate(activity: FragmentActivity)
    {
        val keyguardManager: KeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // isDeviceSecure needs API 23; older devices fall back to isKeyguardSecure.
        val isDeviceSecured = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            keyguardManager.isDeviceSecure
        }
        else keyguardManager.isKeyguardSecure

        // With no secure lock set, no prompt is shown and the listener gets onAuthenticationSucceeded(true).
        if (isDeviceSecured)
        {
            val biometricManager: BiometricManager = BiometricManager.from(activity)
            val canAuthenticate = biometricManager.canAuthenticate(allowedAuthenticators)

            // onAuthenticationHelp runs after every branch below, including right after the prompt is
            // launched, not when it completes.
            when (canAuthenticate)
            {
                BiometricManager.BIOMETRIC_SUCCESS ->
                {
                    // mainExecutor needs API 28; below that the executor is built from a Handler
                    // on the main looper, so callbacks reach the main thread either way.
                    executor = ContextCompat.getMainExecutor(activity)

                    biometricPrompt = BiometricPrompt(activity, executor, BiometricCallback(this, activity))

                    // The prompt refuses an empty title, so a blank biometric_prompt_title string
                    // makes build() throw, as it does for an unsupported authenticator combination.
                    // No negative button text is set: device credential authentication is allowed.
                    promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(activity.getString(R.string.biometric_prompt_title))
                        .setSubtitle(activity.getString(R.string.biometric_prompt_subtitle))
                        .setAllowedAuthenticators(allowedAuthenticators)
                        .setConfirmationRequired(false)
                        .build()

                    biometricPrompt.authenticate(promptInfo)
                }

                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                {
                    // No enrolled biometrics is treated like an unsecured device: finished with
                    // true, no prompt.
                    listener.onAuthenticationSucceeded(true)
                }
                else ->
                {
                    listener.onAuthenticationUnavailable(canAuthenticate)
                }
            }

            listener.onAuthenticationHelp(canAuthenticate)
        }
        else
        {
            listener.onAuthenticationSucceeded(true)
        }
    }
}
