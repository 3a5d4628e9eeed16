/*
 * Presents a growing list of GPX points to a Swing table in three columns: formatted time,
 * latitude and longitude. Every add or clear fires a full data-changed event so attached tables
 * redraw.
 */
package com.zaldatro.jpeggpxmerger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class GpxDataTableModel extends AbstractTableModel {

	String[] m_strColumnNames = { //
	UITexts.getText(UITexts.KEY_DATETIME),//
			UITexts.getText(UITexts.KEY_LAT),//
			UITexts.getText(UITexts.KEY_LON) };
	ArrayList<GpxData> m_GpxDataList = new ArrayList<GpxData>();

	@Override
	public int getColumnCount() {
		return m_strColumnNames.length;
	}

	@Override
	public int getRowCount() {
		return m_GpxDataList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		switch (columnIndex) {
		case 0: {
			// Times are formatted in the JVM's default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(m_GpxDataList.get(rowIndex).dtTime);
		}
		case 1:
			// Only values above zero get an explicit plus, so 35.5 shows as +35.5000, while 0 and
			// -0.25 show as 0.0000 and -0.2500.
			if (m_GpxDataList.get(rowIndex).dblLat > 0) {
				return String.format("+%.04f",
						m_GpxDataList.get(rowIndex).dblLat);
			} else {
				return String.format("%.04f", m_GpxDataList.get(rowIndex).dblLat);
			}
		case 2:
			if (m_GpxDataList.get(rowIndex).dblLon > 0) {
				return String.format("+%.04f",
						m_GpxDataList.get(rowIndex).dblLon);
			} else {
				return String.format("%.04f", m_GpxDataList.get(rowIndex).dblLon);
			}
		default:
			return null;
		}
	}

	@Override
	public String getColumnName(int iColumn) {

		// An index outside the column array is caught, and null is returned.
		try {
			return m_strColumnNames[iColumn];
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * This appends rather than replaces, so loading several GPX files stacks their points.
	 */
	public void addGpxFileData(ArrayList<GpxData> list) {
		m_GpxDataList.addAll(list);
		fireTableDataChanged();
	}

	public void addGpxFileData(GpxData data) {
		m_GpxDataList.add(data);
		fireTableDataChanged();
	}

	public void clearList() {
		m_GpxDataList.clear();
		fireTableDataChanged();
	}
}
