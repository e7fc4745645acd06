/*
 * Coroutine body that reports one updated key and value to the store's listener. It catches and
 * logs any exception, so the coroutine still finishes with Unit.
 */
package app.datalayer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import logging.SdkLog;

import java.io.Serializable;

public final class UpdateValueFromStoreJob extends SuspendLambda implements Function2 {
    public final StoreController store;
    public final String key;
    public final Serializable value;

    public UpdateValueFromStoreJob(StoreController store, String key, Serializable value, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.key = key;
        this.value = value;
    }

    /**
     * Copies store, key and value into a fresh instance for the given completion.
     */
    public final Continuation create(Object value, Continuation completion) {
        return new UpdateValueFromStoreJob(this.store, this.key, this.value, completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((UpdateValueFromStoreJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before any listener call.
        ResultKt.throwOnFailure(result);

        try {
            // The value is passed first and the key second, matching the DataListener signature. A
            // NoSuchAlgorithmException from the listener lands in the catch below.
            this.store.listener.onDataUpdated(this.value, this.key);
        } catch (Exception ex) {
            SdkLog.log("Tealium-1.5.1", "Exception handling onDataUpdated(" + this.key + ", " + this.value + "): " + ex.getMessage());
        }

        return Unit.INSTANCE;
    }
}
