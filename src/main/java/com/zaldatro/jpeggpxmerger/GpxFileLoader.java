/*
 * Walks a GPX DOM tree depth-first and turns each wpt, trkpt or rtept element that has a time
 * child into a GpxData with decimal-degree coordinates, elevation and WGS84 datum. Points
 * accumulate in one list across calls, so loading several documents with the same loader merges
 * them. getGpxDataList hands back that same list.
 */
package com.zaldatro.jpeggpxmerger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GpxFileLoader {

	ArrayList<GpxData> GpxDataList;

	public GpxFileLoader() {
		GpxDataList = new ArrayList<GpxData>();
	}

	/**
	 * Elementから座標情報を読み取る.<BR>
	 * wpt、trkpt、rteptのノードのみ読み取る<BR>
	 * それ以外は再帰で子要素を探索する.<BR>
	 * 
	 * @param e
	 * @throws Exception
	 */
	public void loadGpxFileToList(Element e) throws Exception {
		NamedNodeMap attrb;

		if (e.getNodeType() != Node.ELEMENT_NODE)
			return;

		if (e.getNodeName().equals("wpt") || //
				e.getNodeName().equals("trkpt") || //
				e.getNodeName().equals("rtept")) {

			attrb = e.getAttributes();

			/* attribute(Lat/Lon/)を得る */
			GpxData gpxData = new GpxData();

			// Attributes other than lat and lon are ignored, and a missing one leaves its
			// coordinate at 0.0.
			for (int i = 0; i < attrb.getLength(); ++i) {
				Node a = attrb.item(i);
				if (a.getNodeName().equals("lat")) {
					gpxData.dblLat = getDegreeValueFromGPX(a.getNodeValue());
				}
				if (a.getNodeName().equals("lon")) {
					gpxData.dblLon = getDegreeValueFromGPX(a.getNodeValue());
				}
			}

			/* ele/time/に関する情報を得る */
			NodeList lst = e.getChildNodes();
			for (int i = 0; i < lst.getLength(); ++i) {
				Node n = lst.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = n.getNodeName();
					if (nodeName.equals("time")) {
						String strCreateTime = "";
						strCreateTime = n.getChildNodes().item(0).getNodeValue();
						// The Z pattern letter reads numeric offsets such as +0900 but not a
						// literal Z, so UTC text is rewritten to +0000 first.
						if (strCreateTime.endsWith("Z")) {
							//UTCを示すZを+0000に置き換える
							strCreateTime = strCreateTime.replace("Z", "+0000");
						}
						// Sample(JST)
						// 2014-04-03T08:34:24+0900

						// Sample(UTC)
						// 2008-06-27T01:06:55Z
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ssZZ");
						// Text without fractional seconds is parsed first. On failure the
						// millisecond pattern is tried, and if that also fails the ParseException
						// leaves this method.
						try {
							gpxData.dtTime = dateFormat.parse(strCreateTime);
						} catch (ParseException pe) {
							//ミリ秒付きの形式で解析し直す
							dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
							gpxData.dtTime = dateFormat.parse(strCreateTime);
						}
					}
					if (nodeName.equals("ele")) {
						gpxData.elev = Double.parseDouble(n.getChildNodes()
								.item(0).getNodeValue());
					}
				}
			}

			//時刻がある場合のみリストに入れる
			if (gpxData.dtTime != null) {
				gpxData.strMapDatum = "WGS84";
				this.GpxDataList.add(gpxData);
			}
		} else {
			//座標ノードでない場合は再帰で探索を続ける
			for (Node n = e.getFirstChild(); n != null; n = n
					.getNextSibling()) {
				// Text nodes and other non-element children are skipped during the descent.
				if (n instanceof Element) {
					this.loadGpxFileToList((Element) n);
				}
			}
		}
	}

	/**
	 * 座標情報を変換して角度を元に戻す.<BR>
	 * [度分秒]として文字列の座標を与えて[角度]の数値に変換する.<BR>
	 * 
	 * @param degreeText	度.分.秒.ミリ秒 形式または10進の座標
	 * @return	角度に変換した座標
	 */
	private static double getDegreeValueFromGPX(String degreeText) {

		// 度.分.秒.ミリ秒 の表現を度、分、秒に分けて処理する
		String[] degreeDivide = degreeText.split("\\.");
		// One or two parts means plain decimal text such as "35" or "35.123", which is parsed directly.
		if (degreeDivide.length <= 2) {
			//座標情報が角度の文字列の場合は変換しない
			return Double.parseDouble(degreeText);
		}
		double dblDeg1 = Double.parseDouble(degreeDivide[1]);
		double dblDeg2 = Double.parseDouble(degreeDivide[2]);
		double dblDeg3 = Double.parseDouble(degreeDivide[3]);
		dblDeg3 = dblDeg3 / 1000;
		double val = (dblDeg2 + dblDeg3) / 60;
		val += dblDeg1;
		val = val / 60.0;
		val += Double.parseDouble(degreeDivide[0]);
		return val;
	}

	public ArrayList<GpxData> getGpxDataList() {
		return this.GpxDataList;
	}
}
