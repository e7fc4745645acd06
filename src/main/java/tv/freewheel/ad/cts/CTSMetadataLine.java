/*
 * Splits one raw metadata line into a tag, its payload text and a map of KEY=value items, with
 * helpers that read an id or a URL from the payload.
 */
package tv.freewheel.ad.cts;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.utils.StringUtils;

public class CTSMetadataLine {
	public String identifier = "";
	public String payload = "";
	public HashMap<String, String> payloadMap = new HashMap<String, String>();
	
	public CTSMetadataLine(String aLine) {
		if (aLine == null || aLine.isEmpty()) {
			return;
		}
		// Splits at the first colon only, so "#TAG:ID=3,URL=a=b" gives identifier #TAG and the map
		// entries ID to 3 and URL to a=b. Null, empty or colon-free lines keep empty fields.
		int index = aLine.indexOf(":");
		if (index < 0) {
			return;
		}

		this.identifier = aLine.substring(0, index);
		this.payload = aLine.substring(index + 1);

		String[] payloadItems = this.payload.split(",");
		for (String item : payloadItems) {
			String[] keyAndValue = item.split("=", 2);
			if (keyAndValue.length == 2) {
				payloadMap.put(keyAndValue[0], keyAndValue[1]);
			}
		}
	}
	
	public int getAdIdPayload() {
		// "42abc" yields 42; a payload that does not start with a digit yields -1.
		if (payload.matches("^\\d+.*")) {
			String[] temp = payload.split("\\D", 2);
			return StringUtils.parseInt(temp[0]);
		}
		return -1;
	}
	
	public static ArrayList<CTSMetadataLine> createLineArrayFromMetadata(String[] rawMetadata) {
		ArrayList<CTSMetadataLine> lines = new ArrayList<CTSMetadataLine>();
		for (String rawLine : rawMetadata) {
			lines.add(new CTSMetadataLine(rawLine));
		}
		return lines;
	}
	
	public String getURLPayload() {
		String url = "";
		// Returns all text after the first URL=, commas included, and an empty string when it is
		// absent.
		if (this.payload.contains("URL=")) {
			url = this.payload.split("URL=", 2)[1];
		}
		return url;
	}
}
