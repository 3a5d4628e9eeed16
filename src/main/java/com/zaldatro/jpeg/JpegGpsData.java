/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldatro.jpeg;

public class JpegGpsData {
}
