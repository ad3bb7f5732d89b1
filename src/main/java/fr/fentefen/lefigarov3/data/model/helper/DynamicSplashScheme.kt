/*
 * A validated splash scheme: a parsed background color int plus its assets.
 */
package fr.fentefen.lefigarov3.data.model.helper

class DynamicSplashScheme(
    val background: Int,
    val assets: List<DynamicSplashAsset>
)
