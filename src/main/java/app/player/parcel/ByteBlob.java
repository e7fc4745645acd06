/*
 * Holds a string and a byte array for parceling: writeToParcel writes the text, the array length,
 * then the bytes, and ParcelableFactory kind 0 reads them back in that same order.
 */
package app.player.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ByteBlob implements Parcelable {

	public static final Parcelable.Creator<ByteBlob> CREATOR = new ParcelableFactory(0);
	public String text;
	public byte[] data;

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeInt(data.length);
		dest.writeByteArray(data);
	}
}
