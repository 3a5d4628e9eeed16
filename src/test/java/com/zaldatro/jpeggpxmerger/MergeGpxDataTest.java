/*
 * Tests the static steps of MergeGpxDataThread without its GUI thread: choosing the nearest GPX
 * point, writing the backup, writing the position into sample JPEGs and restoring them. Points are
 * built around each photo's own DateTimeOriginal, and positions are read back with GpsIfdReader,
 * so the tests check what was written to the file rather than what was passed in.
 */
package com.zaldatro.jpeggpxmerger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldatro.jpeg.GpsIfdReader;
import com.zaldatro.jpeg.JpegFileData;

public class MergeGpxDataTest {

	@Rule
	public TemporaryFolder m_Temp = new TemporaryFolder();

	/**
	 * A point a_Seconds after a_Base, with a fixed elevation and datum.
	 */
	private static GpxData point(Date a_Base, int a_Seconds, double a_Lat, double a_Lon) {
		GpxData a_Data = new GpxData();
		a_Data.dtTime = new Date(a_Base.getTime() + a_Seconds * 1000L);
		a_Data.dblLat = a_Lat;
		a_Data.dblLon = a_Lon;
		a_Data.elev = 12.5;
		a_Data.strMapDatum = "WGS84";
		return a_Data;
	}

	/** A row of the JPEG table, filled as SetJpegFileListThread does. */
	private static JpegFileInfo info(String a_Path) throws Exception {
		JpegFileData a_Data = new JpegFileData();
		a_Data.load(a_Path);
		JpegFileInfo a_Info = new JpegFileInfo();
		a_Info.strFilePathName = a_Path;
		a_Info.dtPhotoDate = a_Data.getExifData().DateTimeOriginal;
		a_Info.isIncludedGPS = a_Data.getGpsData() != null;
		return a_Info;
	}

	@Test
	public void nearestPointInRangeIsWrittenWithABackup() throws Exception {
		// with and without a thumbnail (IFD1), with a MakerNote that must be dropped, with an XMP APP1
		for(String a_Name : new String[]{"be_thumb.jpg", "nothumb.jpg", "makernote_early.jpg", "exif_xmp.jpg"}){
			File a_File = new File(m_Temp.getRoot(), a_Name);
			Files.copy(new File(JpegFileListTest.sample(a_Name)).toPath(), a_File.toPath());
			byte[] a_Original = Files.readAllBytes(a_File.toPath());
			JpegFileInfo a_Info = info(a_File.getPath());
			ArrayList<GpxData> a_GpxList = new ArrayList<GpxData>();
			a_GpxList.add(point(a_Info.dtPhotoDate, -100, 1.0, 2.0));
			a_GpxList.add(point(a_Info.dtPhotoDate, 20, -33.8675, -151.2070));
			a_GpxList.add(point(a_Info.dtPhotoDate, 300, 3.0, 4.0));

			// With default Settings (range 120 s, no adjustment, as SettingsTest shows) the gaps
			// are 100, 20 and 300 s; 300 is out of range and 20 is the smallest, so the +20 point
			// wins.
			GpxData a_Match = MergeGpxDataThread.findGpxData(a_Info, a_GpxList, new Settings());
			assertSame(a_GpxList.get(1), a_Match);
			MergeGpxDataThread.createBackup(a_Info);
			MergeGpxDataThread.mergeGpxData(a_Info, a_Match);

			assertEquals(a_File.getPath() + ".bak", a_Info.strBackupFilePathName);
			// The backup holds the file's bytes from before the merge.
			assertArrayEquals(a_Original, Files.readAllBytes(new File(a_Info.strBackupFilePathName).toPath()));
			JpegFileData a_Written = new JpegFileData();
			a_Written.load(a_File.getPath());
			assertNotNull(a_Written.getGpsData());
			assertEquals(a_Info.dtPhotoDate, a_Written.getExifData().DateTimeOriginal);
			// Tag 2 is GPSLatitude and tag 4 is GPSLongitude; the negative values also check that
			// the S and W references were written.
			assertEquals(-33.8675, GpsIfdReader.getDegree(a_Written, 2), 1e-5);
			assertEquals(-151.2070, GpsIfdReader.getDegree(a_Written, 4), 1e-5);
			// only the Exif APP1 is rewritten: what follows it is kept as it is
			String a_Before = new String(a_Original, "ISO-8859-1");
			// ISO-8859-1 maps each byte to one char, so string indexes are byte offsets; the APP1
			// marker and its 2-byte length sit 4 bytes before the Exif header.
			int a_Exif = a_Before.indexOf("Exif\0\0") - 4;
			// The length, read big-endian, counts its own 2 bytes but not the marker, so marker +
			// 2 + length is the first byte after the segment.
			int a_ExifEnd = a_Exif + 2 + JpegFileData.loadShortData(a_Original, a_Exif + 2, false);
			// Everything after the old Exif segment must end the new file unchanged, whatever the
			// size of the rewritten segment.
			assertTrue(new String(Files.readAllBytes(a_File.toPath()), "ISO-8859-1").endsWith(a_Before.substring(a_ExifEnd)));

			MergeGpxDataThread.restoreFile(a_Info);
			// Restoring copies the backup back over the file, giving the original bytes again.
			assertArrayEquals(a_Original, Files.readAllBytes(a_File.toPath()));
		}
	}

	@Test
	public void oneJpegFileDataWritesAFileWithoutMakerNoteAfterOneWithIt() throws Exception {
		// one instance loaded again for each file, as SetJpegFileListThread uses it
		JpegFileData a_Data = new JpegFileData();
		a_Data.load(JpegFileListTest.sample("makernote_late.jpg"));
		File a_File = new File(m_Temp.getRoot(), "nothumb.jpg");
		Files.copy(new File(JpegFileListTest.sample("nothumb.jpg")).toPath(), a_File.toPath());
		// The same instance reloaded with a file without MakerNote, after one with it, must save
		// only the second file's data.
		a_Data.load(a_File.getPath());
		a_Data.setGpsData(point(new Date(), 0, -33.8675, -151.2070));
		a_Data.save(a_File.getPath(), JpegGpxMergerMain.APP_NAME);
		JpegFileData a_Written = new JpegFileData();
		a_Written.load(a_File.getPath());
		// A fresh instance reads the saved file back and finds the new latitude.
		assertEquals(-33.8675, GpsIfdReader.getDegree(a_Written, 2), 1e-5);
	}

	@Test
	public void matchingRules() throws Exception {
		JpegFileInfo a_Info = info(JpegFileListTest.sample("le_thumb.jpg"));
		Settings a_Setting = new Settings();
		ArrayList<GpxData> a_GpxList = new ArrayList<GpxData>();
		a_GpxList.add(point(a_Info.dtPhotoDate, -121, 1.0, 1.0));
		a_GpxList.add(point(a_Info.dtPhotoDate, 200, 2.0, 2.0));
		// out of range
		assertNull(MergeGpxDataThread.findGpxData(a_Info, a_GpxList, a_Setting));
		// the adjustment shifts which point is nearest
		a_GpxList.add(point(a_Info.dtPhotoDate, -60, 3.0, 3.0));
		// A point 60 s before is in range and is the only one that is.
		assertSame(a_GpxList.get(2), MergeGpxDataThread.findGpxData(a_Info, a_GpxList, a_Setting));
		a_Setting.iAjustCameraTime = 150;
		// Adding 150 s moves the photo time: the gaps become 271, 50 and 210 s, so only the +200
		// point is in range.
		assertSame(a_GpxList.get(1), MergeGpxDataThread.findGpxData(a_Info, a_GpxList, a_Setting));

		// an existing GeoTag is kept unless overwrite is on
		a_Setting.iAjustCameraTime = 0;
		JpegFileInfo a_Tagged = info(JpegFileListTest.sample("gps.jpg"));
		a_GpxList.add(point(a_Tagged.dtPhotoDate, 0, 4.0, 4.0));
		// gps.jpg already has a GeoTag, so with overwrite off nothing is chosen, even a point at
		// its exact time.
		assertNull(MergeGpxDataThread.findGpxData(a_Tagged, a_GpxList, a_Setting));
		a_Setting.isOverwriteGPSTags = true;
		// With le_thumb's 01:00:50 as base and gps.jpg at 01:00:10, the gaps are 81, 240, 20 and 0
		// s; a later point with a gap no larger replaces the earlier match, so the last point
		// wins.
		assertSame(a_GpxList.get(3), MergeGpxDataThread.findGpxData(a_Tagged, a_GpxList, a_Setting));

		// no photo date
		a_Tagged.dtPhotoDate = null;
		// Without a photo date no point is chosen, whatever the other settings are.
		assertNull(MergeGpxDataThread.findGpxData(a_Tagged, a_GpxList, a_Setting));
	}
}
