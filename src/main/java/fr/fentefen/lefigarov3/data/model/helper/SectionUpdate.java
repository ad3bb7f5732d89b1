package fr.fentefen.lefigarov3.data.model.helper;

/**
 * A list of sections that its host updates: update 1 rebinds the section of that type, 2 removes it.
 */
public interface SectionUpdate {
    void updateSection(SectionType type, int update);
}
