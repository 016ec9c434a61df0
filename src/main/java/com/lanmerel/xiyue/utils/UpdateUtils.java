/*
 * Declares a public class with no fields or methods.
 */
package com.lanmerel.xiyue.utils;

public class UpdateUtils {

}
