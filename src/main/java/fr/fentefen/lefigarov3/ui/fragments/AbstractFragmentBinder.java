/*
 * Declares an empty abstract base type with no fields or methods.
 */
package fr.fentefen.lefigarov3.ui.fragments;

public abstract class AbstractFragmentBinder {



}
