package com.zaldatro.jpeggpxmerger;

import java.util.Date;

public class JpegFileInfo {

	String strFilePathName;
	String strBackupFilePathName;
	/**
	 * Null when unknown; the table then shows an empty cell.
	 */
	Date dtPhotoDate;
	boolean isIncludedGPS;	//GPS情報が含まれているか

}
