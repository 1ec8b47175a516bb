// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.services.core.properties

import android.content.Context

object ClientProperties {
    private var context: Context? = null

    fun setApplicationContext(context: Context) {
        this.context = context
    }

    fun getApplicationContext(): Context = checkNotNull(context) { "no application context" }
}
