package app.settings2

import android.widget.Toast

import io.garremex.blooming.R

import j.d.q_2

import j.n.b.o_2

class BiometricCallback(private val owner: CredentialAuthenticator, private val activity: o_2) : q_2.a()
{
    override fun a(errorCode: Int, errString: CharSequence)
    {
        owner.listener.onError(errorCode, errString.toString())
    }

    /**
     * A failed attempt shows a toast, then calls authenticate again, which builds a new prompt.
     */
    override fun b()
    {
        owner.listener.onAttemptFailed()
        Toast.makeText(activity, activity.getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show()
        owner.authenticate(activity)
    }

    override fun c(result: q_2.b)
    {
        owner.listener.onFinished(false)
    }
}
