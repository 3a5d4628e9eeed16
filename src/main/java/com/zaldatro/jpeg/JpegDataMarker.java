/*
 * Holds a JPEG marker's two bytes, its offset and its size (-1 until set), and tests the bytes
 * against the start-of-image, APP1, end-of-image and start-of-scan codes.
 */
package com.zaldatro.jpeg;

public class JpegDataMarker {

	int		iOffset;
	int		size;
	byte	marker[];

	public JpegDataMarker() {
		this.marker = new byte[2];
		this.size = -1;
	}

	public static boolean isSOI(JpegDataMarker marker) {
		// Masking with 0xFF turns signed Java bytes into 0–255 so they can equal the hex
		// constants.
		if (((marker.marker[0] & 0xFF) == 0xFF) && ((marker.marker[1] & 0xFF) == 0xD8)) {
			return true;
		}
		return false;
	}

	public static boolean isExif(JpegDataMarker marker) {
		if (((marker.marker[0] & 0xFF) == 0xFF) && ((marker.marker[1] & 0xFF) == 0xE1)) {
			return true;
		}
		return false;
	}

	public static boolean isEOI(JpegDataMarker marker) {
		if (((marker.marker[0] & 0xFF) == 0xFF) && ((marker.marker[1] & 0xFF) == 0xD9)) {
			return true;
		}
		return false;
	}

	public static boolean isSOS(JpegDataMarker marker) {
		if (((marker.marker[0] & 0xFF) == 0xFF) && ((marker.marker[1] & 0xFF) == 0xDA)) {
			return true;
		}
		return false;
	}
}
