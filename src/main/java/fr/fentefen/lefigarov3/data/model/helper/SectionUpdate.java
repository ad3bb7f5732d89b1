package fr.fentefen.lefigarov3.data.model.helper;

/**
 * Marks a list of sections that its host updates; no code calls members through it yet.
 */
public interface SectionUpdate {
}
