/*
 * Static helpers for a client call: one builds a per-call coroutine context whose job is linked to
 * the caller's job, and one rejects request data that carries reserved names. The only shared
 * state is two constant keys.
 */
package engine;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import coroutinecore.ReceiverRegistrar;

import keys.NamedKey;

import requests.HttpRequestData;

import validation.ReservedNames;
import validation.UnsupportedNamesException;

public abstract class ClientSupport {
    private static final ReceiverRegistrar callContextKey = new ReceiverRegistrar("call-context");

    private static final NamedKey clientConfigKey = new NamedKey("client-config");

    /**
     * Creates a child job of the given job and returns the reader's context plus that job and the
     * call-context element; the value returned is that context, typed as Object.
     */
    public static final Object attachJob(CacheReader cacheReader, Job job, Continuation continuation) {
        Job callJob = JobKt.Job(job);
        CoroutineContext context = cacheReader.getCoroutineContext().plus(callJob).plus(callContextKey);
        Job parentJob = (Job) continuation.getContext().get(Job.Key);
        // With no job in the caller's continuation there is nothing to link, so the context is
        // returned without any completion handlers.
        if (parentJob == null) {
            return context;
        }
        // Registers on the parent job with onCancelling and invokeImmediately both true, so the
        // handler fires as soon as the parent starts cancelling, or at once if it already has; the
        // resulting handle goes to a handler run when callJob completes.
        DisposableHandle handle = parentJob.invokeOnCompletion(true, true, new ParentJobHandler(callJob));
        callJob.invokeOnCompletion(new SyncHelper(handle));
        return context;
    }

    public static final NamedKey getClientConfigKey() {
        return clientConfigKey;
    }

    public static final void validateConfig(HttpRequestData requestData) {
        checkUnsupportedNames(requestData);
    }

    /**
     * Collects every name in the request that is in the reserved unsupported set, in request order
     * and keeping duplicates, then throws once with the whole list; e.g. unsupported names a and b
     * give the message "[a, b]".
     */
    private static final void checkUnsupportedNames(HttpRequestData requestData) {
        Iterable<String> names = requestData.getNamedValues().names();
        ArrayList<String> unsupported = new ArrayList<>();
        for (String name : names) {
            if (ReservedNames.INSTANCE.getUnsupported().contains(name)) {
                unsupported.add(name);
            }
        }
        if (!unsupported.isEmpty()) {
            throw new UnsupportedNamesException(unsupported.toString());
        }
    }
}
