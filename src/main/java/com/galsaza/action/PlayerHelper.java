/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.galsaza.action;

public class PlayerHelper {
}
