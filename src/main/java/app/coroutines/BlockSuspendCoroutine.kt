package app.coroutines

import E4.l_2
import continuation.RestrictedContinuationBase
import suspension.SuspendCallback
import util.SharedPrefsFactory

/**
 * Runs [block] with itself as the argument on the first resume; a second resume returns
 * the result as it is, any later resume fails.
 */
class BlockSuspendCoroutine
    (completion: SuspendCallback,
     @JvmField val block: l_2<Any?, Any?>) :
 RestrictedContinuationBase(completion) {

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        var value = result
        // label moves 0 → 1 → 2 and is advanced before throwIfFailure. A resume that throws still
        // uses up its step, so the next resume sees the later label.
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
