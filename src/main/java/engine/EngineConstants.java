package engine;

import java.util.Set;

import kotlin.collections.g1_2;

import features.Capabilities;

import keys.NamedKey;

public abstract class EngineConstants {
    /**
     * One shared key instance named EngineCapabilities, handed out by the getter below.
     */
    private static final NamedKey engineCapabilitiesKey = new NamedKey("EngineCapabilities");

    private static final Set supportedFeatures = g1_2.d(Capabilities.DEFAULT);

    public static final NamedKey getEngineCapabilitiesKey() {
        return engineCapabilitiesKey;
    }
}
