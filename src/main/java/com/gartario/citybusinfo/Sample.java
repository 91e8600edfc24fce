/*
 * Declares an empty public class with no fields or methods.
 */
package com.gartario.citybusinfo;

public class Sample {
}
