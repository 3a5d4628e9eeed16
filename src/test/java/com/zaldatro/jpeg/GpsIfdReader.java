package com.zaldatro.jpeg;

/**
 * Test helper: reads a position back from the GPS IFD of a loaded JpegFileData.
 */
public class GpsIfdReader {

	/**
	 * @param a_Tag 2 for GPSLatitude, 4 for GPSLongitude
	 * @return the degrees, negative for the S or W reference written in the tag before it
	 */
	public static double getDegree(JpegFileData a_Data, int a_Tag) throws Exception {
		ExifDataEntry a_Entry = a_Data.m_GpsIfd.getEntry(a_Tag);
		boolean a_Little = a_Data.m_TiffHeader.isLittleEndian();
		double a_Value = 0;
		// 秒、分、度の順に足す
		for(int i = 2; i >= 0; i--){
			a_Value = a_Value / 60 + (double)JpegFileData.loadLongData(a_Entry.LeargeValue, i * 8, a_Little)
					/ JpegFileData.loadLongData(a_Entry.LeargeValue, i * 8 + 4, a_Little);
		}
		char a_Ref = (char)a_Data.m_GpsIfd.getEntry(a_Tag - 1).value[0];
		return (a_Ref == 'S' || a_Ref == 'W') ? -a_Value : a_Value;
	}
}
