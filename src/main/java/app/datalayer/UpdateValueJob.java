/*
 * Coroutine body that decodes an encoded payload and hands the result, with its key, to a
 * DataEventSink. A failed resume result is rethrown, while an exception from decoding or from the
 * sink is only logged.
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
import util.RegistryBuilder;

public final class UpdateValueJob extends SuspendLambda implements Function2 {
    public final EncodedPayload value;
    public final DataEventSink sink;
    public final String key;

    public UpdateValueJob(EncodedPayload value, DataEventSink sink, String key, Continuation completion) {
        super(2, completion);
        this.value = value;
        this.sink = sink;
        this.key = key;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new UpdateValueJob(this.value, this.sink, this.key, completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((UpdateValueJob) create((CoroutineScope) p1,
                (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        try {
            // An exception thrown by decode also falls into the catch, so the sink is not called
            // in that case.
            Object value = RegistryBuilder
                    .decode(this.value);

            DataEventSink sink = this.sink;
            String key = this.key;

            // A null decode result falls back to the payload's rawValue, so the sink is still
            // called, with null if rawValue is null too.
            if (value == null) {
                value = this.value
                        .rawValue;
            }

            sink.onDataUpdated(value, key);
        } catch (Exception ex) {
            // The log shows the encoded payload, not the decoded value.
            SdkLog.log("Tealium-1.5.1", "Exception handling onDataUpdated(" + this.key + ", " + this.value + "): " + ex.getMessage());
        }

        return Unit.INSTANCE;
    }
}
