// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.data.manager

import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver
import com.unity3d.ads.core.domain.scar.ScarTimeHackFixer
import com.unity3d.services.ads.gmascar.GMAScarAdapterBridge

class AndroidScarManager(
    val commonScarEventReceiver: CommonScarEventReceiver,
    val gmaScarAdapterBridge: GMAScarAdapterBridge,
    val scarTimeHackFixer: ScarTimeHackFixer,
) : ScarManager
interface OfferwallManager
interface OmidManager
interface SDKPropertiesManager
interface ScarManager
interface StorageManager
interface TransactionEventManager
