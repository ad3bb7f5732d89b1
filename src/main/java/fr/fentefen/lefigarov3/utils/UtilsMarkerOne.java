/*
 * Declares an empty abstract class in this package, with no members.
 */
package fr.fentefen.lefigarov3.utils;

public abstract class UtilsMarkerOne {
}
