// Stand-in for firebase-analytics-ktx (com.google.firebase.analytics.ktx) in stubs/: that library is
// not served by any registry here. Only the extension the app uses is present; it hands on to the
// served com.google.firebase.analytics.FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** The FirebaseAnalytics instance for the default FirebaseApp's application context. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
