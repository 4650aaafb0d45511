/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package de.obsania.sunwatcher.activity;

class PlaceholderHolder {
}
