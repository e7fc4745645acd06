// Joins the names the project gives kotlinx.coroutines: the scope type, the dispatchers and the
// launch/scope builders.
package P4

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

typealias B_2 = CoroutineScope

object N_2 {
    @JvmField val a: CoroutineDispatcher = Dispatchers.Default
    @JvmField val c: CoroutineDispatcher = Dispatchers.IO
}

object E_2 {
    /** Launches the block in the scope on the given context (the flags of the call site are ignored). */
    @JvmStatic
    fun s(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, flags: Int): Job =
        scope.launch(context, block = block)

    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun c(): Job = SupervisorJob()
}
