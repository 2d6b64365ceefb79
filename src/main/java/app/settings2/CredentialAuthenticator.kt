package app.settings2

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import io.garremex.blooming.R

import j.d.p_2
import j.d.q_2
import j.d.t_2
import j.n.b.o_2

import java.util.concurrent.Executor

class CredentialAuthenticator(val listener: AuthCallback)
{
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: q_2
    private lateinit var promptInfo: q_2.d

    // 32783 = BIOMETRIC_STRONG | DEVICE_CREDENTIAL, 33023 = BIOMETRIC_WEAK | DEVICE_CREDENTIAL (API 28 to 29)
    private val allowedAuthenticators: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            32783
        } else {
            33023
        }

    fun authenticate(activity: o_2)
    {
        val keyguardManager: KeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // isDeviceSecure needs API 23; older devices fall back to isKeyguardSecure.
        val isDeviceSecured = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            keyguardManager.isDeviceSecure
        }
        else keyguardManager.isKeyguardSecure

        // With no secure lock set, no prompt is shown and the listener gets onFinished(true).
        if (isDeviceSecured)
        {
            val biometricManager: p_2 = p_2(p_2.a(activity))
            val canAuthenticate = biometricManager.a(allowedAuthenticators)

            // onStatus runs after every branch below, including right after the prompt is
            // launched, not when it completes.
            when (canAuthenticate)
            {
                // BIOMETRIC_SUCCESS
                0 ->
                {
                    // mainExecutor needs API 28; below that the executor is built from a Handler
                    // on the main looper, so callbacks reach the main thread either way.
                    executor = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) activity.mainExecutor else j.j.c.a.b(
                        Handler(activity.mainLooper)
                    )

                    biometricPrompt = q_2(activity, executor, BiometricCallback(this, activity))

                    val builder = q_2.d.a()
                    builder.a = activity.getString(R.string.biometric_prompt_title)
                    builder.b = activity.getString(R.string.biometric_prompt_subtitle)
                    builder.d = allowedAuthenticators
                    builder.c = false

                    // The prompt refuses an empty title, so a blank biometric_prompt_title string
                    // makes this throw.
                    if (TextUtils.isEmpty(builder.a))
                    {
                        throw IllegalArgumentException("Title must be set and non-empty.")
                    }
                    // When this check fails, the exception names the combination, e.g. 33023 reads
                    // as "BIOMETRIC_WEAK | DEVICE_CREDENTIAL".
                    if (!j.b.a.f(builder.d))
                    {
                        val authenticatorsName = when (builder.d)
                        {
                            15 -> "BIOMETRIC_STRONG"
                            255 -> "BIOMETRIC_WEAK"
                            32768 -> "DEVICE_CREDENTIAL"
                            32783 -> "BIOMETRIC_STRONG | DEVICE_CREDENTIAL"
                            33023 -> "BIOMETRIC_WEAK | DEVICE_CREDENTIAL"
                            else -> builder.d.toString()
                        }
                        throw IllegalArgumentException(
                            "Authenticator combination is unsupported on API ${Build.VERSION.SDK_INT}: $authenticatorsName"
                        )
                    }
                    val allowsDeviceCredential = if (builder.d != 0) j.b.a.d(builder.d) else false
                    // No negative button text is set
                    if (TextUtils.isEmpty(null) && !allowsDeviceCredential)
                    {
                        throw IllegalArgumentException("Negative text must be set and non-empty.")
                    }
                    if (!TextUtils.isEmpty(null) && allowsDeviceCredential)
                    {
                        throw IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.")
                    }
                    promptInfo = q_2.d(builder.a, builder.b, null, null, builder.c, false, builder.d)

                    // Both failure cases only log; no listener method is called and the caller
                    // hears nothing further.
                    val fragmentManager = biometricPrompt.a
                    if (fragmentManager == null)
                    {
                        Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
                    }
                    else if (fragmentManager.S())
                    {
                        Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
                    }
                    else
                    {
                        // Looking the fragment up by tag lets repeated calls reuse the existing
                        // fragment instead of adding a second one.
                        var fragment = fragmentManager.I("androidx.biometric.BiometricFragment") as j.d.e?
                        if (fragment == null)
                        {
                            fragment = j.d.e()
                            val transaction = j.n.b.a(fragmentManager)
                            transaction.e(0, fragment, "androidx.biometric.BiometricFragment", 1)
                            transaction.c()
                            fragmentManager.C(true)
                            fragmentManager.J()
                        }
                        val fragmentActivity = fragment.K()
                        if (fragmentActivity == null)
                        {
                            Log.e("BiometricFragment", "Not launching prompt. Client activity was null.")
                        }
                        else
                        {
                            val viewModel = fragment.d0
                            viewModel.e = promptInfo
                            val authenticators = promptInfo.d
                            // 0 counts as 255
                            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 30 &&
                                (if (authenticators == 0) 255 else authenticators) == 15)
                            {
                                viewModel.f = t_2.a()
                            }
                            else
                            {
                                viewModel.f = null
                            }
                            if (fragment.n1())
                            {
                                fragment.d0.j_3 = fragment.b0(R.string.confirm_device_credential_password)
                            }
                            else
                            {
                                fragment.d0.j_3 = null
                            }
                            // The 255 check is a fresh query; any result other than 0 means
                            // BIOMETRIC_WEAK cannot authenticate on this device.
                            if (fragment.n1() && p_2(p_2.a(fragmentActivity)).a(255) != 0)
                            {
                                fragment.d0.m = true
                                fragment.p1()
                            }
                            else if (fragment.d0.o)
                            {
                                // This path starts the prompt 600 ms later through postDelayed
                                // rather than calling u1 at once.
                                fragment.c0.postDelayed(j.d.e.c_2(fragment), 600L)
                            }
                            else
                            {
                                fragment.u1()
                            }
                        }
                    }
                }

                // BIOMETRIC_ERROR_NONE_ENROLLED
                11 ->
                {
                    // No enrolled biometrics is treated like an unsecured device: finished with
                    // true, no prompt.
                    listener.onFinished(true)
                }
                else ->
                {
                    listener.onUnavailable(canAuthenticate)
                }
            }

            listener.onStatus(canAuthenticate)
        }
        else
        {
            listener.onFinished(true)
        }
    }
}
