/*
 * Coroutine body that forwards a removed-key set to a DataEventSink. A sink exception is logged,
 * not rethrown, so the job completes normally.
 */
package app.datalayer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import logging.SdkLog;
import messaging.DataEventSink;

import java.util.Set;

public final class RemoveKeysJob extends SuspendLambda implements Function2 {
    public final DataEventSink sink;
    public final Set keys;

    public RemoveKeysJob(DataEventSink sink, Set keys, Continuation completion) {
        super(2, completion);
        this.sink = sink;
        this.keys = keys;
    }

    /**
     * create copies the sink and key set into a new instance tied to the supplied completion, and
     * invoke then runs it with Unit as the starting result.
     */
    public final Continuation create(Object value, Continuation completion) {
        return new RemoveKeysJob(this.sink, this.keys, completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((RemoveKeysJob) this.create((CoroutineScope) p1,
                (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // Only a failed incoming result escapes the job.
        ResultKt.throwOnFailure(result);

        try {
            this.sink.onDataRemoved(this.keys);
        } catch (Exception ex) {
            SdkLog.log("Tealium-1.5.1", "Exception handling onDataRemoved(" + this.keys + "): " + ex.getMessage());
        }

        return Unit.INSTANCE;
    }
}
