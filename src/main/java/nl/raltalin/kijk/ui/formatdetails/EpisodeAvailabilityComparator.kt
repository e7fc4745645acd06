/*
 * Orders episodes by availabilityData read as a Long, with the smallest value first.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.model.Episode

class EpisodeAvailabilityComparator : Comparator<Episode> {
    override fun compare(e1: Episode, e2: Episode): Int {
        val d1 = e1.availabilityData?.toLong()
        val d2 = e2.availabilityData?.toLong()
        // compareValues sorts null before any value, so episodes without availability data come
        // first.
        return compareValues(d1, d2)
    }
}
