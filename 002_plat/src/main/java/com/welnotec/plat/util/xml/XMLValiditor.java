/*
 * Declares an empty class with no fields or methods.
 */
package com.welnotec.plat.util.xml;

public class XMLValiditor {
}
