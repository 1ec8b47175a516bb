/*
 * Stateless singleton factory returning a new InMemoryTokenStorage, typed as TokenStorage, each
 * time it is called.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.ads.token.TokenStorage

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal object TokenStorageProvider : Function0<TokenStorage> {
    override fun invoke(): TokenStorage {
        return InMemoryTokenStorage()
    }
}
