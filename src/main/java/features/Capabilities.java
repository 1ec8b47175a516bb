package features;

import engine.EngineFeature;

/**
 * Engine capabilities; DEFAULT is request timeouts, which every engine supports.
 */
public enum Capabilities implements EngineFeature {
    /**
     * DEFAULT is the only constant, so every Capabilities value is DEFAULT.
     */
    DEFAULT
}
