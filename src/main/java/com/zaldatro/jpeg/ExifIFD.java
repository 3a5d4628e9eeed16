/*
 * Holds one IFD as a list of entries plus a next-IFD pointer, with lookup, replacement and removal
 * by tag. Every lookup acts on the first entry whose tag matches, and entryNum is reset to the
 * list size whenever an entry is added or removed.
 */
package com.zaldatro.jpeg;

import java.util.ArrayList;

public class ExifIFD implements Cloneable {

	int						entryNum;
	ArrayList<ExifDataEntry>	entries;
	long					nextIFDPointer;

	public ExifIFD() {

		this.entries = new ArrayList<ExifDataEntry>();
	}

	/**
	 * Each entry is cloned, so edits to the copy leave this IFD's entries untouched.
	 */
	public Object clone() throws CloneNotSupportedException {
		ExifIFD ifd = new ExifIFD();
		ifd.entryNum = this.entryNum;
		ifd.entries.clear();
		for (ExifDataEntry e : this.entries) {
			ifd.entries.add((ExifDataEntry) e.clone());
		}
		ifd.nextIFDPointer = this.nextIFDPointer;
		return ifd;
	}

	public ExifDataEntry getEntry(int tagID) {

		for (ExifDataEntry entry : this.entries) {
			if (entry.tag == tagID) {
				return entry;
			}
		}
		return null;
	}

	public void removeEntry(int tagID) {
		for (ExifDataEntry entry : this.entries) {
			if (entry.tag == tagID) {
				this.entries.remove(entry);
				this.entryNum = this.entries.size();
				return;
			}
		}
	}

	public void setEntry(int tagID, ExifDataEntry target) {
		for (int i = 0; i < this.entries.size(); ++i) {
			if (this.entries.get(i).tag == tagID) {
				this.entries.set(i, target);
				return;
			}
		}
		this.entries.add(target);
		this.entryNum = this.entries.size();
	}

	public int getFileDataSize() {
		// エントリ数(2) + エントリ(12×件数) + 次IFDポインタ(4) + 外部に置く値
		int ret = (2 + 12 * this.entries.size() + 4);
		for (ExifDataEntry e : this.entries) {
			if ((e.LeargeValue != null) && (e.LeargeValue.length > 0)) {
				ret += e.LeargeValue.length;
			}
		}
		return ret;
	}
}
