/*
 * Holds one GPX point: its time, latitude and longitude in decimal degrees, elevation and datum
 * name.
 */
package com.zaldatro.jpeggpxmerger;

import java.util.Date;

/**
 *
 * GPX
 *<wpt lat="35.00000000" lon="139.00000000">
 *<ele>21.67814826965332</ele>
 *<time>2007-08-04T04:18:19Z</time>
 */
public class GpxData {

	public Date dtTime;
	public double dblLat = 0.0;
	public double dblLon = 0.0;
	public double elev = 0.0;
	public String strMapDatum;
}
