// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.services.core.domain.task

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.network.core.HttpClient
import com.unity3d.services.core.request.metrics.SDKMetricsSender

class ConfigFileFromLocalStorage(val isdkDispatchers: ISDKDispatchers)
class InitializeSDK(
    val isdkDispatchers: ISDKDispatchers,
    val configFileFromLocalStorage: ConfigFileFromLocalStorage,
    val initializeStateReset: InitializeStateReset,
    val initializeStateError: InitializeStateError,
    val initializeStateConfig: InitializeStateConfig,
    val initializeStateCreate: InitializeStateCreate,
    val initializeStateLoadCache: InitializeStateLoadCache,
    val initializeStateLoadWeb: InitializeStateLoadWeb,
    val initializeStateComplete: InitializeStateComplete,
)
class InitializeStateComplete(val isdkDispatchers: ISDKDispatchers)
class InitializeStateConfig(
    val isdkDispatchers: ISDKDispatchers,
    val initializeStateConfigWithLoader: InitializeStateConfigWithLoader,
)
class InitializeStateConfigWithLoader(
    val isdkDispatchers: ISDKDispatchers,
    val initializeStateNetworkError: InitializeStateNetworkError,
    val tokenStorage: TokenStorage,
    val sdkMetricsSender: SDKMetricsSender,
)
class InitializeStateCreate(val isdkDispatchers: ISDKDispatchers)
class InitializeStateError(val isdkDispatchers: ISDKDispatchers)
class InitializeStateLoadCache(val isdkDispatchers: ISDKDispatchers)
class InitializeStateLoadWeb(
    val isdkDispatchers: ISDKDispatchers,
    val initializeStateNetworkError: InitializeStateNetworkError,
    val httpClient: HttpClient,
)
class InitializeStateNetworkError(val iSdkDispatchers: ISDKDispatchers)
class InitializeStateReset(val isdkDispatchers: ISDKDispatchers)
