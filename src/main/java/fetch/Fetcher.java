/*
 * Contract for loading data: a Factory turns data, options and a loader into a fetcher, whose
 * fetch runs as a suspending call.
 */
package fetch;

import kotlin.coroutines.Continuation;

import loading.Loader;

import request.Options;

public interface Fetcher {

    public interface Factory {
        Fetcher create(Object data, Options options, Loader loader);
    }

    Object fetch(Continuation continuation);
}
