/*
 * Holds the key under which engine capabilities are stored and a set containing only the default
 * capability; only the key is exposed.
 */
package engine;

import java.util.Set;

import kotlin.collections.SetsKt;

import features.Capabilities;

import keys.NamedKey;

public abstract class EngineConstants {
    private static final NamedKey engineCapabilitiesKey = new NamedKey("EngineCapabilities");

    private static final Set supportedFeatures = SetsKt.setOf(Capabilities.DEFAULT);

    public static final NamedKey getEngineCapabilitiesKey() {
        return engineCapabilitiesKey;
    }
}
