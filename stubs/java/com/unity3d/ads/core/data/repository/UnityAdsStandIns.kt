// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.data.repository

import com.unity3d.ads.core.data.datasource.TcfDataSource

interface AdRepository
class AndroidTcfRepository(val tcfDataSource: TcfDataSource) : TcfRepository
interface CacheRepository
interface CampaignRepository
interface DeveloperConsentRepository
interface DeviceInfoRepository
interface DiagnosticEventRepository
interface LegacyUserConsentRepository
interface MediationRepository
interface OpenMeasurementRepository
interface OperativeEventRepository
interface SessionRepository
interface TcfRepository
interface TransactionEventRepository
