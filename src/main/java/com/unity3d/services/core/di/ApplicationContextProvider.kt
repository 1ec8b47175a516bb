/*
 * Hands out the application Context held by ClientProperties, reading it afresh on every
 * invocation.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.services.core.properties.ClientProperties

internal object ApplicationContextProvider : Function0<Context> {
    override fun invoke() = ClientProperties.getApplicationContext()
}
