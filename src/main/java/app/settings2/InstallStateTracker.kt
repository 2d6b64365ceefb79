package app.settings2

import com.google.android.play.core.install.InstallState

import j.q.f0

import n.g

import k.f.a.d.a.d.a

/**
 * Every state update feeds installed: true only for status 11, false for all other statuses.
 */
class InstallStateTracker : a<InstallState>
{
    lateinit var updateManager: k.f.a.d.a.a.b
    lateinit var updateTask: k.f.a.d.a.i.d<k.f.a.d.a.a.a>
    lateinit var updateInfo: k.f.a.d.a.a.a
    val installProgress: f0<g<Int, Boolean>> by lazy { f0() }
    val downloaded: f0<Boolean> by lazy { f0() }
    val installed: f0<Boolean> by lazy { f0() }

    override fun a(state: InstallState)
    {
        // 11 = InstallStatus.DOWNLOADED
        installed.l(state.c() == 11)
    }

}
