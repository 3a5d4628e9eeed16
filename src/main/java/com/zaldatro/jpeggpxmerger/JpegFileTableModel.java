/*
 * Presents a list of JPEG file records to a Swing table in three columns: file name, photo date
 * and geotag state, with header and state text taken from UITexts. setJpegFileData replaces the
 * whole list and clearList empties it, and each fires a full data-changed event.
 */
package com.zaldatro.jpeggpxmerger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class JpegFileTableModel extends AbstractTableModel {

	ArrayList<JpegFileInfo> m_JpegFileList = new ArrayList<JpegFileInfo>();
	String[] m_strColumnNames = { //
	UITexts.getText(UITexts.KEY_FILENAME), //
			UITexts.getText(UITexts.KEY_PHOTODATE),//
			UITexts.getText(UITexts.KEY_GEOTAG) };

	@Override
	public int getColumnCount() {
		return m_strColumnNames.length;
	}

	@Override
	public int getRowCount() {
		return m_JpegFileList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		switch (columnIndex) {
		case 0: {
			String strFilename = m_JpegFileList.get(rowIndex).strFilePathName;
			// Without a separator, lastIndexOf gives -1, so the start is 0 and the whole path
			// shows.
			int iStartIndex = strFilename.lastIndexOf(File.separator) + 1;
			return strFilename.substring(iStartIndex, strFilename.length());
		}
		case 1:
			// A null photo date shows as an empty cell.
			if (m_JpegFileList.get(rowIndex).dtPhotoDate == null) {
				return "";
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				return dateFormat.format(m_JpegFileList.get(rowIndex).dtPhotoDate);
			}
		case 2: {
			if (m_JpegFileList.get(rowIndex).isIncludedGPS) {
				return UITexts.getText(UITexts.KEY_EXIST);
			}

			return UITexts.getText(UITexts.KEY_NON);
		}
		default:
			return null;
		}
	}

	@Override
	public String getColumnName(int iColumn) {

		try {
			return m_strColumnNames[iColumn];
		} catch (Exception e) {
		}

		return null;
	}

	public void setJpegFileData(ArrayList<JpegFileInfo> fileList) {
		// The caller's list is kept rather than copied, so clearList also empties that list.
		this.m_JpegFileList = fileList;
		fireTableDataChanged();
	}

	public void clearList() {
		m_JpegFileList.clear();
		fireTableDataChanged();
	}
}
