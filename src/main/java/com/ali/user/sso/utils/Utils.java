/*
 * Declares an empty class with no fields or methods.
 */
package com.ali.user.sso.utils;

public class Utils {
}
