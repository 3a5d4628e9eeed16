/*
 * Tests reading JPEG files and listing folders: the photo date and GeoTag presence of the sample
 * files under /sample on the class path, a failing load of a file cut short, and which files
 * addJpegFiles collects with and without subfolders.
 */
package com.zaldatro.jpeggpxmerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldatro.jpeg.JpegFileData;

public class JpegFileListTest {

	@Rule
	public TemporaryFolder m_Temp = new TemporaryFolder();

	/**
	 * Resolves a sample on the test class path to a file system path; a missing resource makes the
	 * calling test fail.
	 */
	static String sample(String a_Name) throws Exception {
		return new File(JpegFileListTest.class.getResource("/sample/" + a_Name).toURI()).getPath();
	}

	@Test
	public void samplesGiveTheirPhotoDateAndGeoTag() throws Exception {
		SimpleDateFormat a_Format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		// one JpegFileData for all files, as SetJpegFileListThread uses it
		JpegFileData a_Data = new JpegFileData();

		String[][] a_Samples = {
				// file, DateTimeOriginal, GPS
				{"be_thumb.jpg", "2024:05:01 01:00:30", "no"},
				{"gps.jpg", "2024:05:01 01:00:10", "yes"},
				{"le_thumb.jpg", "2024:05:01 01:00:50", "no"},
				{"nothumb.jpg", "2024:05:01 01:01:20", "no"}};
		for(String[] a_Sample : a_Samples){
			// The same instance is reset with init before each load, so each assertion checks that
			// file's own data and not what the previous file left behind.
			a_Data.init();
			a_Data.load(sample(a_Sample[0]));
			// The sample's name is the assertion message, so a failure names the file.
			assertEquals(a_Sample[0], a_Format.parse(a_Sample[1]), a_Data.getExifData().DateTimeOriginal);
			assertEquals(a_Sample[0], a_Sample[2].equals("yes"), a_Data.getGpsData() != null);
		}

		// no Exif APP1, also with an XMP APP1 that names Exif tags
		for(String a_Name : new String[]{"noexif.jpg", "xmp_noexif.jpg"}){
			a_Data.init();
			a_Data.load(sample(a_Name));
			// getExifData is null without an Exif APP1, even when an XMP APP1 names Exif tags.
			assertNull(a_Data.getExifData());
			assertNull(a_Data.getGpsData());
		}
	}

	@Test
	public void fileCutShortInsideItsExifFailsToLoad() throws Exception {
		byte[] a_Bytes = Files.readAllBytes(new File(sample("be_thumb.jpg")).toPath());
		File a_Cut = m_Temp.newFile("cut.jpg");
		FileOutputStream a_Stream = new FileOutputStream(a_Cut);
		// Only the first 60 bytes are kept; any exception thrown by load passes the test.
		a_Stream.write(a_Bytes, 0, 60);
		a_Stream.close();
		try{
			new JpegFileData().load(a_Cut.getPath());
			fail();
		}catch(Exception e){
		}
	}

	@Test
	public void folderListsJpegsAndSubfoldersOnlyWhenAsked() throws Exception {
		File a_Holder = m_Temp.newFolder("photos");
		new File(a_Holder, "sub/deeper").mkdirs();
		// d.png and e.jpg.bak are the names that must not be listed; sub and sub/deeper hold one
		// JPEG each.
		for(String a_Name : new String[]{"a.jpg", "B.JPEG", "c.Jpg", "d.png", "e.jpg.bak", "sub/f.jpg", "sub/deeper/g.jpeg"}){
			new File(a_Holder, a_Name).createNewFile();
		}
		ArrayList<String> a_List = new ArrayList<String>();
		JpegGpxMergerFrame.addJpegFiles(a_Holder, false, a_List);
		// Without subfolders only the three top-level JPEGs, in the order Arrays.sort gives their
		// File objects.
		assertEquals(Arrays.asList(
				new File(a_Holder, "B.JPEG").getPath(),
				new File(a_Holder, "a.jpg").getPath(),
				new File(a_Holder, "c.Jpg").getPath()), a_List);

		a_List.clear();
		JpegGpxMergerFrame.addJpegFiles(a_Holder, true, a_List);
		// With subfolders the two nested JPEGs are added as well: 3 + 2 = 5.
		assertEquals(5, a_List.size());
		assertTrue(a_List.contains(new File(a_Holder, "sub/deeper/g.jpeg").getPath()));
		assertFalse(a_List.contains(new File(a_Holder, "d.png").getPath()));
	}
}
