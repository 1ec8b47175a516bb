// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.domain.privacy

class DeveloperConsentFlattenerRulesUseCase : FlattenerRulesUseCase
interface FlattenerRulesUseCase
class LegacyUserConsentFlattenerRulesUseCase : FlattenerRulesUseCase
