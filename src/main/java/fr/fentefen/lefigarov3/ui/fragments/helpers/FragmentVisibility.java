package fr.fentefen.lefigarov3.ui.fragments.helpers;

/**
 * A pager page told when it becomes the shown page or stops being it.
 */
public interface FragmentVisibility {

    void setFragmentVisible(boolean visible);
}
