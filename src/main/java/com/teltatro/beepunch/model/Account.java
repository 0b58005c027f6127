/*
 * Empty model class with no fields or methods.
 */
package com.teltatro.beepunch.model;

public class Account {
}
