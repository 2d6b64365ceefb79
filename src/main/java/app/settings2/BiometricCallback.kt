/*
 * Forwards BiometricPrompt results to the owning CredentialAuthenticator's listener; a failed
 * attempt also shows a toast and starts a fresh prompt.
 */
package app.settings2

import android.widget.Toast

import io.garremex.blooming.R

import androidx.biometric.BiometricPrompt

import androidx.fragment.app.FragmentActivity

class BiometricCallback(private val owner: CredentialAuthenticator, private val activity: FragmentActivity) : BiometricPrompt.AuthenticationCallback()
{
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence)
    {
        owner.listener.onAuthenticationError(errorCode, errString.toString())
    }

    override fun onAuthenticationFailed()
    {
        owner.listener.onAuthenticationFailed()
        Toast.makeText(activity, activity.getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show()
        // This rebuilds and relaunches the prompt, and the listener's onAuthenticationHelp fires
        // again.
        owner.authenticate(activity)
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
    {
        // false marks a real prompt success, unlike the true passed when no prompt is shown.
        owner.listener.onAuthenticationSucceeded(false)
    }
}
