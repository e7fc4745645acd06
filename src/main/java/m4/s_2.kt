package m4

import P4.E_2
import b4.l_2
import b4.m_2

class s_2(
    private val scope: p_2,
    private val map: LinkedHashMap<Any?, Any?>
) {

    /**
     * Results are merged into the caller's map in place, so entries keep the LinkedHashMap
     * insertion order.
     */
    suspend operator fun invoke() =
        E_2.e(
            scope.a.f.u.a(l_2::class.java)
                .filterIsInstance(m_2::class.java)
                .map { plugin ->
                    // No entry has the type expected here, so any non-null one fails the cast
                    if (plugin != null) throw ClassCastException()
                    E_2.d(scope.j) {
                        // The source of the result map is always null at this point
                        val result: Map<Any?, Any?> = throw NullPointerException()
                        // An empty result leaves the map unchanged.
                        if (result.isNotEmpty()) {
                            map.putAll(result)
                        }
                    }
                }
        )
}
