package com.zaldatro.jpeggpxmerger;

import javax.swing.SwingUtilities;

/**
 * JPEG Gpx Mergerの起動クラスです。
 */
public class JpegGpxMergerMain {

	public final static String APP_NAME = "JPEG Gpx Merger";

	/**
	 * "major.minor.patch", e.g. "1.4.0".
	 */
	public static String getVersion(){
		int[] a_Digits = getVersionDigits();
		return a_Digits[0] + "." + a_Digits[1] + "." + a_Digits[2];
	}

	/**
	 * A new array on every call, since callers write into it.
	 */
	public static int[] getVersionDigits(){
		return new int[]{1, 4, 0};
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				new JpegGpxMergerFrame().setVisible(true);
			}
		});
	}
}
