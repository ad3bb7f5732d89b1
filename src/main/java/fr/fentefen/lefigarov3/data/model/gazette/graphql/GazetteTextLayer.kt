/*
 * Text overlay of a slide, with a title, a subtitle and a raw position string that is resolved to
 * a PositionType when read.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql

import fr.fentefen.lefigarov3.data.model.gazette.PositionType

class GazetteTextLayer constructor(
    private val position: String?,
    val title: GazetteText?,
    val subtitle: GazetteText?
) {
    /**
     * Scans PositionType values on each access and returns the first whose getName() equals
     * position; no match yields NOT_DEFINED.
     */
    val positionType: PositionType
        get() {
            var type = PositionType.NOT_DEFINED
            for (positionType in PositionType.values()) {
                if (positionType.getName() == position) {
                    type = positionType
                    break
                }
            }
            return type
        }
}
