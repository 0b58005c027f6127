/*
 * Empty utility class with no fields or methods.
 */
package com.teltatro.beepunch.utils;

public class AccountUtils {
}
