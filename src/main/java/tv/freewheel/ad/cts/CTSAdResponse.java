/*
 * Turns parsed CTS playlist lines into ad response state in one pass: it records the VMAP request
 * URL and response document, sums content segment durations, and cuts out each ad break's lines.
 * Each break gets a position line holding the content time summed so far, and the breaks then go,
 * in order, to the inherited video asset.
 */
package tv.freewheel.ad.cts;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import tv.freewheel.ad.Ad;
import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.AdResponse;
import tv.freewheel.utils.StringUtils;

public class CTSAdResponse extends AdResponse {
	
	public String ctsVMAPAdResponseXMLDocument;
	public URL ctsVMAPAdRequestURL;
	/**
	 * Not reset between parseCTSMetadata calls, so later calls keep adding to it.
	 */
	public double totalContentTimePosition = 0;
	
	public CTSAdResponse(AdContext ownerContext) {
		super(ownerContext);
	}
	
	/**
	 * Inserts a line like #EXT-X-VMAP-AD-BREAK-POSITION:30.0 at index 0 of the given list, in
	 * place, and returns that same list.
	 */
	private ArrayList<CTSMetadataLine> getUpdatedSlotMetadataWithTimePosition(
			ArrayList<CTSMetadataLine> slotMetaData, double timePosition) {
		logger.debug("SlotMetadata size in getUpdatedSlotMetadataWithTimePosition = " + slotMetaData.size());
		String timePositionLineString = CTSConstants.SLOT_TIME_POSITION_TAG + ":" + timePosition;
		CTSMetadataLine timePositionLine = new CTSMetadataLine(timePositionLineString);
		slotMetaData.add(0, timePositionLine);
		return slotMetaData;
	}
	
	public Ad createNewAdWithId(int adId) {
		Ad ad = new Ad(this.context);
		ad.adId = adId;
		// The ad is also kept in the inherited ads list.
		this.ads.add(ad);
		return ad;
	}
	
	public void parseCTSMetadata(ArrayList<CTSMetadataLine> metaData) {
		int currentSlotIndex = -1;
		double timePosition;
		float adCount = 0;
		ArrayList<CTSMetadataLine> isolatedSlotMetaData = null;
		ArrayList<ArrayList<CTSMetadataLine>> slotMetaDataArray = new ArrayList<ArrayList<CTSMetadataLine>>();
		
		int ptr, num = metaData.size();
		for (ptr = 0; ptr < num; ptr++) {
			CTSMetadataLine line = metaData.get(ptr);
			if (CTSConstants.SLOT_BREAK_TAG.equals(line.identifier)) {
				currentSlotIndex = ptr;
			} else if (currentSlotIndex >= 0 && line.identifier.equals(CTSConstants.SLOT_BREAK_END_TAG)) {
				if (adCount == 0) {
					--ptr;
					adCount = 1;
				}
				if (adCount == 1) {
					isolatedSlotMetaData = new ArrayList<CTSMetadataLine>();
					logger.debug("Slot Index: " + currentSlotIndex + "  " + ptr);
					int ptr2 = currentSlotIndex;
					for (; ptr2 < ptr + 1; ++ptr2) {
						isolatedSlotMetaData.add(metaData.get(ptr2));
					}
					slotMetaDataArray
							.add(getUpdatedSlotMetadataWithTimePosition(isolatedSlotMetaData, totalContentTimePosition));
					adCount = 0;
					currentSlotIndex = -1;
					isolatedSlotMetaData = null;
				}
			} else if (line.identifier.equals(CTSConstants.AD_COUNT_TAG)) {
				adCount = StringUtils.parseFractionToFloatValue(line.payload);
			} else if (line.identifier.startsWith(CTSConstants.CONTENT_VIDEO_SEGMENT_DURATION_TAG)) {
				timePosition = StringUtils.parseDouble(line.payload);
				totalContentTimePosition += timePosition;
			} else if (line.identifier.equals(CTSConstants.VMAP_REQUEST_TAG)) {
				try {
					ctsVMAPAdRequestURL = new URL(line.payload);
				} catch (MalformedURLException e) {
					logger.warn(e.getMessage());
				}
			} else if (line.identifier.equals(CTSConstants.VMAP_RESPONSE_TAG)) {
				this.ctsVMAPAdResponseXMLDocument = line.payload;
			}
		}
		
		for (ArrayList<CTSMetadataLine> slotMetaData : slotMetaDataArray) {
			logger.debug("SlotMetadata size = " + slotMetaData.size());
			videoAsset.parseCTSMetadata(slotMetaData);
		}

	}
}
