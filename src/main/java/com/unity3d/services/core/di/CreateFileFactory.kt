/*
 * Each invoke returns a new CommonCreateFile; no registry lookup is needed.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonCreateFile
import com.unity3d.ads.core.domain.CreateFile

internal object CreateFileFactory : () -> CreateFile {
    override fun invoke(): CreateFile = CommonCreateFile()
}
