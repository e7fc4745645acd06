/*
 * Holds one stretch of the stream, bounded by start and end positions in seconds, that belongs to
 * an ad slot or, when slot is null, to content.
 */
package tv.freewheel.ad.cts;

import tv.freewheel.ad.slot.Slot;

public class CTSSegment{
	public Slot slot;
	public double startTimePositionInStream;
	public double endTimePositionInStream;

	public double getEndTimePositionInStream() {
		return endTimePositionInStream;
	}

	public Slot getSlot() {
		return slot;
	}

	public double getStartTimePositionInStream() {
		return startTimePositionInStream;
	}

	public void setEndTimePositionInStream(double timePositionInSeconds) {
		this.endTimePositionInStream = timePositionInSeconds;
	}

	public void setSlot(Slot slot) {
		this.slot = slot;
	}

	public void setStartTimePositionInStream(double timePositionInSeconds) {
		this.startTimePositionInStream = timePositionInSeconds;
	}

	@Override
	public String toString() {
		// Prints, for example, "Content segment: starts at 0.0; ends at 30.0" when no slot is set.
		return (this.slot == null ? "Content segment" : "Slot " + slot.getCustomId()) + ": starts at " + this.startTimePositionInStream + "; ends at "
				+ this.endTimePositionInStream;
	}
}
