/*
 * Holds TIFF header bytes; endian bytes 0x49 0x49 mean little-endian, and an offset of -1 means
 * unset.
 */
package com.zaldatro.jpeg;

public class TiffHeader {

	byte	magic[];
	byte	endian[];
	int		ifd0hOffset;

	public TiffHeader() {
		this.ifd0hOffset = -1;
	}

	public boolean isLittleEndian() {
		if ((this.endian[0] == 0x49) && (this.endian[1] == 0x49)) {
			return true;
		}
		return false;
	}

}
