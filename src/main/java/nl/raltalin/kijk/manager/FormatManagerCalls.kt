/*
 * Turns the managers' callback-style methods into suspend functions. Each one hands the Java
 * method a ContinuationEvent that wraps the caller's continuation. If the method returns
 * COROUTINE_SUSPENDED, the caller waits until resumeWith delivers the response. Any other return
 * value becomes the result at once.
 */
package nl.raltalin.kijk.manager

import callbacks.ConsentEvent
import com.apollographql.apollo.api.Response
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.type.Client
import app.media.OverviewData
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// FormatManager's and EditorialManager's calls as their Kotlin callers make them: suspending, with the continuation handed
// to the Java methods as their last argument.

private class ContinuationEvent<T>(private val continuation: Continuation<T>) : ConsentEvent<T> {
    override val context: CoroutineContext get() = continuation.context
    /**
     * The continuation is not intercepted, so the caller resumes on whichever thread the manager
     * calls back from.
     */
    override fun resumeWith(result: Result<T>) = continuation.resumeWith(result)
}

@Suppress("UNCHECKED_CAST")
suspend fun FormatManager.fetchPrograms(guids: List<String>): Response<GetProgramsQuery.Data> =
    suspendCoroutineUninterceptedOrReturn { fetchPrograms(guids, ContinuationEvent(it)) }

/**
 * date and numberOfDays are forwarded unchanged, nulls included.
 */
@Suppress("UNCHECKED_CAST")
suspend fun FormatManager.fetchProgramsByDate(date: String?, numberOfDays: Int?): Response<GetProgramsByDateQuery.Data> =
    suspendCoroutineUninterceptedOrReturn { fetchProgramsByDate(date, numberOfDays, ContinuationEvent(it)) }

/**
 * slug and eventSource are forwarded unchanged, nulls included.
 */
@Suppress("UNCHECKED_CAST")
suspend fun EditorialManager.fetchEditorial(slug: String?, eventSource: Client?): Response<OverviewData> =
    suspendCoroutineUninterceptedOrReturn { fetchEditorial(slug, eventSource, ContinuationEvent(it)) }
