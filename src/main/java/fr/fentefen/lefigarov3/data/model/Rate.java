package fr.fentefen.lefigarov3.data.model;

/**
 * The rate-me settings of the configuration (RateMeCommons.sRate); no code reads its members yet.
 */
public class Rate {
}
