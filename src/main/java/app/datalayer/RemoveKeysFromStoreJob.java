/*
 * Coroutine body that tells the store's listener which keys were removed. An exception from the
 * listener is logged instead of propagated.
 */
package app.datalayer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import logging.SdkLog;

import java.util.Set;

public final class RemoveKeysFromStoreJob extends SuspendLambda implements Function2 {
    public final StoreController store;
    public final Set keys;

    public RemoveKeysFromStoreJob(StoreController store, Set keys, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.keys = keys;
    }

    /**
     * Each run gets a fresh instance carrying the same store and key set, bound to the given
     * completion.
     */
    public final Continuation create(Object value, Continuation completion) {
        return new RemoveKeysFromStoreJob(this.store, this.keys, completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((RemoveKeysFromStoreJob) this.create((CoroutineScope) p1,
                (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown here, before the listener is called.
        ResultKt.throwOnFailure(result);

        try {
            this.store.listener.onDataRemoved(this.keys);
        } catch (Exception ex) {
            // The failure is logged with the key set and message, and the job still completes with
            // Unit.
            SdkLog.log("Tealium-1.5.1", "Exception handling onDataRemoved(" + this.keys + "): " + ex.getMessage());
        }

        return Unit.INSTANCE;
    }
}
