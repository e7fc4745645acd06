/*
 * Holds search results as four media lists plus a total count and a flag, and implements
 * Parcelable by hand. writeToParcel writes each list as its count followed by its items, then the
 * total and the flag as ints. createFromParcel reads the same fields back in the same order, so
 * any change to one method must be mirrored in the other.
 */
package nl.raltalin.kijk.ui.search

import android.os.Parcel
import android.os.Parcelable
import nl.raltalin.kijk.model.SearchClip
import nl.raltalin.kijk.model.SearchEpisode
import nl.raltalin.kijk.model.SearchFilm
import nl.raltalin.kijk.model.SearchProgram

data class SearchResponse(
    val programList: List<SearchProgram>,
    val episodeList: List<SearchEpisode>,
    val clipList: List<SearchClip>,
    val filmList: List<SearchFilm>,
    val totalResults: Int,
    val hasSearchResults: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count prefix tells the reader how many items to read. For example, two programs and
        // no episodes write 2, program, program, 0, and then the clip count.
        dest.writeInt(programList.count())
        programList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(episodeList.count())
        episodeList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(clipList.count())
        clipList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(filmList.count())
        filmList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(totalResults)
        // The boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (hasSearchResults) 1 else 0)
    }

    override fun describeContents(): Int {
        // Zero means the contents hold no special objects such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResponse> {
        override fun createFromParcel(parcel: Parcel): SearchResponse {
            val programCount = parcel.readInt()
            // Capacity is preset to the count that was read, and each item is rebuilt with the
            // element type's own creator.
            val programList = ArrayList<SearchProgram>(programCount)
            repeat(programCount) {
                programList.add(SearchProgram.CREATOR.createFromParcel(parcel))
            }

            val episodeCount = parcel.readInt()
            val episodeList = ArrayList<SearchEpisode>(episodeCount)
            repeat(episodeCount) {
                episodeList.add(SearchEpisode.CREATOR.createFromParcel(parcel))
            }

            val clipCount = parcel.readInt()
            val clipList = ArrayList<SearchClip>(clipCount)
            repeat(clipCount) {
                // Clips are rebuilt with parcelize's generated creator, so SearchClip's own write
                // format must match what that creator reads.
                clipList.add(kotlinx.parcelize.parcelableCreator<SearchClip>().createFromParcel(parcel))
            }

            val filmCount = parcel.readInt()
            val filmList = ArrayList<SearchFilm>(filmCount)
            repeat(filmCount) {
                filmList.add(SearchFilm.CREATOR.createFromParcel(parcel))
            }

            // Arguments are evaluated left to right, so totalResults is read before the flag,
            // matching the write order.
            return SearchResponse(
                programList,
                episodeList,
                clipList,
                filmList,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SearchResponse?> {
            return arrayOfNulls(size)
        }
    }
}
