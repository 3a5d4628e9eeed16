/*
 * Holds an Exif original capture time as a Date value.
 */
package com.zaldatro.jpeg;

import java.util.Date;

//ex)
//"2008:07:07 07:58:00"↓
//Date DateTimeOriginal


public class ExifData {

	public Date DateTimeOriginal;
}
