package app.datalayer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that clears every value the store holds.
 */
public final class ClearStoreJob extends SuspendLambda implements Function2 {
    public final StoreController store;

    public ClearStoreJob(StoreController store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new ClearStoreJob(this.store, completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((ClearStoreJob) this.create((CoroutineScope) p1,
                (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before storage is touched. Unlike the listener jobs, a
        // clear failure is not caught here.
        ResultKt.throwOnFailure(result);
        this.store.storage.clear();

        return Unit.INSTANCE;
    }
}
