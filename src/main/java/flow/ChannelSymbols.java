/*
 * Three named sentinel objects standing for null, not-yet-set and done states, meant to be
 * compared by identity.
 */
package flow;

import scopes.ReceiverRegistrar;

public abstract class ChannelSymbols {

    public static final ReceiverRegistrar nullSymbol = new ReceiverRegistrar("NULL");

    public static final ReceiverRegistrar uninitializedSymbol = new ReceiverRegistrar("UNINITIALIZED");

    public static final ReceiverRegistrar doneSymbol = new ReceiverRegistrar("DONE");
}
