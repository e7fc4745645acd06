/*
 * Turns Apollo response readers into model objects and picks the conversion by the integer kind
 * given at construction. Object kinds read each property by position from that type's FIELDS
 * array. List-item kinds unwrap one element and hand it to another mapper. Kind 6 builds Program
 * and passes these mappers to readList for its nested lists.
 */
package app.media

import app.types.MediaType2
import app.types.ProgramType2
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

class ResponseMapper2(val kind: Int) : Function1<Any, Any> {
  /**
   * The cast in each branch must match what the caller passes: a ListItemReader for kinds 0, 1, 5,
   * 8 and any other number, and a ResponseReader for 2, 3, 4, 6 and 7. A mismatch throws
   * ClassCastException.
   */
  override fun invoke(v: Any): Any = when(kind) {
    0 -> { // Track
      // For a tracks list, readList at index 24 calls kind 0 for each element, which reads the
      // element as an object through kind 3 and builds one Track from five strings.
      var v = v as ResponseReader.ListItemReader
      v.readObject(ResponseMapper2(3)) as Track
    }
    1 -> { // RatingDetail
      var v = v as ResponseReader.ListItemReader
      v.readObject(ResponseMapper(25)) as RatingDetail
    }
    2 -> { // Source
      var v = v as ResponseReader
      var `$fields` = Source.FIELDS;
      // A null __typename here throws NullPointerException through !!, while the other values may
      // be null.
      Source(
      v.readString(`$fields`[0])!!,
      v.readString(`$fields`[1])
      )
    }
    3 -> { // Track
      var v = v as ResponseReader
      var `$fields` = Track.FIELDS;
      Track(
      v.readString(`$fields`[0])!!,
      v.readString(`$fields`[1]),
      v.readString(`$fields`[2]),
      v.readString(`$fields`[3]),
      v.readString(`$fields`[4])
      )
    }
    4 -> { // Season
      var v = v as ResponseReader
      var `$fields` = Season.FIELDS;
      Season(
      v.readString(`$fields`[0])!!,
      v.readString(`$fields`[1]),
      v.readString(`$fields`[2])
      )
    }
    5 -> { // Image
      var v = v as ResponseReader.ListItemReader
      v.readObject(ResponseMapper2(7)) as Image
    }
    6 -> { // Program
      var v = v as ResponseReader
      var `$fields` = Program.FIELDS;
      Program(
      v.readString(`$fields`[0])!!,
      v.readString(`$fields`[1]),
      v.readString(`$fields`[2]),
      v.readString(`$fields`[3]),
      v.readString(`$fields`[4]),
      v.readString(`$fields`[5])?.let { ProgramType2.safeValueOf(it) },
      v.readString(`$fields`[6]),
      v.readString(`$fields`[7]),
      v.readDouble(`$fields`[8]),
      v.readString(`$fields`[9]),
      v.readString(`$fields`[10]),
      v.readString(`$fields`[11]),
      v.readString(`$fields`[12]),
      v.readString(`$fields`[13]),
      v.readInt(`$fields`[14]),
      v.readInt(`$fields`[15]),
      v.readString(`$fields`[16]),
      v.readDouble(`$fields`[17]),
      v.readObject(`$fields`[18], ResponseMapper(22)) as Series?,
      v.readCustomType<Any>(`$fields`[19] as ResponseField.CustomTypeField),
      v.readList(`$fields`[20], ResponseMapper(26)) as List<Tag?>?,
      v.readList(`$fields`[21], ResponseMapper(27)) as List<Medium1?>?,
      v.readList(`$fields`[22], ResponseMapper(28)) as List<PlayReadyLicenseAcquisitionUrl?>?,
      v.readList(`$fields`[23], ResponseMapper(29)) as List<Source?>?,
      v.readList(`$fields`[24], ResponseMapper2(0)) as List<Track?>?,
      v.readList(`$fields`[25], ResponseMapper2(1)) as List<RatingDetail?>?,
      v.readDouble(`$fields`[26])
      )
    }
    // The enum value is read as a string and converted only when present, so a missing value stays
    // null.
    7 -> { // Image
      var v = v as ResponseReader
      var `$fields` = Image.FIELDS;
      Image(
      v.readString(`$fields`[0])!!,
      v.readString(`$fields`[1]),
      v.readString(`$fields`[2])?.let { MediaType2.safeValueOf(it) }
      )
    }
    8 -> {
      var v = v as ResponseReader.ListItemReader
      v.readString()
    }

    else -> {
      var v = v as ResponseReader.ListItemReader
      v.readString()
    }
  }
}
