/*
 * Holds one IFD entry's tag, type code, element count and value bytes, with a size helper and a
 * clone that copies both byte arrays.
 */
package com.zaldatro.jpeg;

public class ExifDataEntry implements Cloneable {

	public int		tag;
	public int		type;
	public long		count;
	public byte[]	value;
	public byte[]	LeargeValue;

	// 型コードごとの1要素のバイト数 × 要素数
	public static long getDataSize(int type, long count) {
		// The result is the per-element byte width times count, so type 5 with count 3 gives 24,
		// and codes outside 1–5 and 7–10 give 0.
		switch (type) {
		case 1:
		case 2:
		case 7:
			return count;
		case 3:
		case 8:
			return count * 2;
		case 4:
		case 9:
			return count * 4;
		case 5:
		case 10:
			return count * 8;
		}
		return 0;
	}

	public Object clone() throws CloneNotSupportedException {
		ExifDataEntry clone = new ExifDataEntry();
		clone.tag = this.tag;
		clone.type = this.type;
		clone.count = this.count;
		if (this.value != null) {
			clone.value = new byte[this.value.length];
			for (int i = 0; i < this.value.length; i++) {
				clone.value[i] = this.value[i];
			}
		}
		if (this.LeargeValue != null) {
			clone.LeargeValue = new byte[this.LeargeValue.length];
			for (int i = 0; i < this.LeargeValue.length; i++) {
				clone.LeargeValue[i] = this.LeargeValue[i];
			}
		}
		return clone;
	}
}
