/*
 * Exercises two ClientSupport helpers. attachJob gives an engine call a context whose job is a
 * child of the engine's job and is cancelled along with the caller's job. validateConfig rejects a
 * request carrying headers it does not accept and names all of them in one exception.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;

import requests.NamedValues;
import requests.HttpRequestData;
import validation.UnsupportedNamesException;

public class ClientSupportTest {

    /**
     * Only the context matters to these tests; resumeWith ignores whatever result it gets.
     */
    private static Continuation<Object> caller(CoroutineContext context) {
        return new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
    }

    @Test
    public void callIsCancelledWithTheCallersJob() {
        CacheReader engine = () -> Dispatchers.getUnconfined();
        CompletableJob engineJob = JobKt.Job(null);
        CompletableJob userJob = JobKt.Job(null);
        // From Java, the suspend function takes the Continuation as its last argument and returns
        // Object; the cast expects it to finish without suspending.
        CoroutineContext context = (CoroutineContext) ClientSupport.attachJob(engine, engineJob, caller(userJob));
        Job callJob = context.get(Job.Key);
        assertEquals("call-context", context.get(CoroutineName.Key).getName());
        assertEquals(callJob, engineJob.getChildren().iterator().next());
        assertTrue(callJob.isActive());
        // The cast picks the cancel overload that takes a CancellationException; passing null
        // leaves the default cause.
        userJob.cancel((java.util.concurrent.CancellationException) null);
        assertTrue(callJob.isCancelled());

        // with no job in the caller's context the call stays unlinked
        Job unlinked = ((CoroutineContext) ClientSupport.attachJob(engine, engineJob, caller(EmptyCoroutineContext.INSTANCE))).get(Job.Key);
        assertTrue(unlinked.isActive());
    }

    @Test
    public void unsafeHeadersAreRejectedTogether() {
        // LinkedHashMap keeps insertion order, so the rejected names appear in the message as
        // [Content-Length, Upgrade].
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put("Accept", List.of("*/*"));
        ClientSupport.validateConfig(new HttpRequestData(new NamedValues(headers)));
        headers.put("Content-Length", List.of("3"));
        headers.put("Upgrade", List.of("h2c"));
        try {
            ClientSupport.validateConfig(new HttpRequestData(new NamedValues(headers)));
            fail();
        } catch (UnsupportedNamesException e) {
            // Both names arrive in one message, so validation reports every rejected header rather
            // than stopping at the first, and it leaves the accepted Accept out.
            assertTrue(e.getMessage().contains("[Content-Length, Upgrade]"));
            assertFalse(e.getMessage().contains("Accept"));
        }
    }
}
