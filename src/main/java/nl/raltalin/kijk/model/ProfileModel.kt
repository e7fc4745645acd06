package nl.raltalin.kijk.model

import nl.raltalin.kijk.graphql.GetProfileQuery

import s4.j_2

class ProfileModel(profile: GetProfileQuery.Profile?) {
    val guids = ArrayList<String>()

    init {
        // A null profile or a null or empty watchlist leaves guids empty.
        if (profile?.watchlist?.isNotEmpty() == true) {
            guids.addAll(j_2.X(profile.watchlist))
        }
    }

    /**
     * Checks whether the guid is present in the guids list.
     * @param guid the guid as String to be checked.
     * @return Boolean true if the index of the guid in the guids list is not -1. False otherwise.
     */
    fun containsGuid(guid: String): Boolean {
        // Linear scan over the list; an empty list always gives false.
        return guids.indexOf(guid) != -1
    }
}
