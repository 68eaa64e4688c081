/*
 * Declares a public class with no fields or methods.
 */
package com.elrinia.xiaoqu.helper;

public class ImageViewHelper {
}
