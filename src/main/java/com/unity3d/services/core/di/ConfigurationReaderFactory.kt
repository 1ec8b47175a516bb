/*
 * Singleton factory that returns a ConfigurationReader on each call, with no registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

object ConfigurationReaderFactory : () -> ConfigurationReader {
    override fun invoke(): ConfigurationReader {
        return ConfigurationReader()
    }
}
