/*
 * Holds an engine's proxy, null until set, and a timeout that defaults to 4.
 */
package engine;

import java.net.Proxy;

public abstract class EngineConfig {

    private Proxy proxy;
    private int timeout = 4;

    public final Proxy getProxy() {
        return this.proxy;
    }
}
