/*
 * Tests GpxFileLoader on an inline GPX text: which points are read, how their times and
 * coordinates are parsed, that GpxDataTableModel appends the points of a second file, and that a
 * bad time makes the load throw ParseException with nothing kept.
 */
package com.zaldatro.jpeggpxmerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class GpxFileLoaderTest {

	/**
	 * Parses XML from a string the same way JpegGpxMergerFrame parses a chosen file, returning the
	 * root element.
	 */
	private static Element parse(String a_Xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(a_Xml))).getDocumentElement();
	}

	private static final String GPX = "<?xml version=\"1.0\"?>\n"
			+ "<gpx version=\"1.1\">\n"
			+ " <wpt lat=\"35.30.15.500\" lon=\"139.0.36.0\"><ele>21.5</ele><time>2008-06-27T01:06:55Z</time></wpt>\n"
			+ " <wpt lat=\"1.0\" lon=\"2.0\"><name>no time</name></wpt>\n"
			+ " <trk><trkseg><trkpt lat=\"-33.8675\" lon=\"-151.2070\"><time>2014-04-03T08:34:24+0900</time></trkpt></trkseg></trk>\n"
			+ " <rte><extensions><rtept lat=\"51\" lon=\"-0.125\"><time>2015-01-02T03:04:05.678Z</time></rtept></extensions></rte>\n"
			+ "</gpx>\n";

	@Test
	public void pointsOfTwoFilesFillTheTable() throws Exception {
		GpxFileLoader a_Loader = new GpxFileLoader();
		a_Loader.loadGpxFileToList(parse(GPX));
		ArrayList<GpxData> a_List = a_Loader.getGpxDataList();

		// Three of the four points: the wpt without a time is skipped, while the rtept nested
		// inside extensions is still found.
		assertEquals(3, a_List.size());
		GpxData a_Wpt = a_List.get(0);
		assertEquals(1214528815000L, a_Wpt.dtTime.getTime());
		assertEquals(35.0 + 30.0 / 60 + 15.5 / 3600, a_Wpt.dblLat, 1e-9);
		assertEquals(139.01, a_Wpt.dblLon, 1e-9);
		assertEquals(21.5, a_Wpt.elev, 1e-9);
		assertEquals("WGS84", a_Wpt.strMapDatum);
		// 2014-04-03T08:34:24+0900 == 2014-04-02T23:34:24Z
		assertEquals(1396481664000L, a_List.get(1).dtTime.getTime());
		assertEquals(-33.8675, a_List.get(1).dblLat, 1e-9);
		assertEquals(1420167845678L, a_List.get(2).dtTime.getTime());
		// a whole number without a decimal point
		assertEquals(51.0, a_List.get(2).dblLat, 1e-9);

		GpxDataTableModel a_Model = new GpxDataTableModel();
		a_Model.addGpxFileData(a_List);
		GpxFileLoader a_Second = new GpxFileLoader();
		a_Second.loadGpxFileToList(parse(GPX));
		a_Model.addGpxFileData(a_Second.getGpxDataList());
		// Two loads of three points each give six rows, so the model appends instead of replacing.
		assertEquals(6, a_Model.getRowCount());
		// Column 1 shows the latitude signed and rounded to four decimals: 35.5043056 becomes
		// +35.5043.
		assertEquals("+35.5043", a_Model.getValueAt(0, 1));
		assertEquals("-151.2070", a_Model.getValueAt(1, 2));
	}

	@Test
	public void badTimeRejectsTheFile() throws Exception {
		GpxFileLoader a_Loader = new GpxFileLoader();
		try{
			a_Loader.loadGpxFileToList(parse(
					"<gpx><trkpt lat=\"1.0\" lon=\"2.0\"><time>yesterday</time></trkpt></gpx>"));
			fail();
		}catch(ParseException e){
			// The exception leaves the loader's list empty, which is why addGpxFile adds nothing
			// for such a file.
			assertEquals(0, a_Loader.getGpxDataList().size());
		}
	}
}
