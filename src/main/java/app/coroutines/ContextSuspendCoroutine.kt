/*
 * A three-step continuation: the first resume rethrows any failure and then runs block with
 * itself, the second passes its result through, and any later resume throws.
 */
package app.coroutines

import E4.l_2
import continuation.ContinuationBase
import suspension.ExecutionContext
import suspension.SuspendCallback
import util.SharedPrefsFactory

/**
 * Like [BlockSuspendCoroutine], but runs in the given [context].
 */
class ContextSuspendCoroutine (completion: SuspendCallback,
 context: ExecutionContext,
        @JvmField val block: l_2<Any?, Any?>) :
 ContinuationBase(
    completion,
    context
) {

    /**
     * 0 before block runs, 1 while waiting for its result, 2 once finished.
     */
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        var value = result
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            this.label = 2
            SharedPrefsFactory.throwIfFailure(value)
        } else {
            this.label = 1
            SharedPrefsFactory.throwIfFailure(value)
            value = block.invoke(this)
        }
        return value
    }
}
