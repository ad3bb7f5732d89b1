package fr.fentefen.lefigarov3.ui.fragments.helpers;

import java.util.Map;

/**
 * A container fragment that adds its own parameters to the stats of its content.
 */
public interface ContainerStatsInfo {

    Map<String, Object> getStatsInfo();
}
