/*
 * Turns one deserialized element (its "__typename", layout strings, titles, image, nested profiles
 * and resource) into either a flat list of Article objects or a list of HPItem rows. Three private
 * getters map the raw strings onto enums by linear scan, falling back to UNDEFINED, NORMAL or
 * DEFAULT. getArticles and getHPItems both return nothing unless the type resolves to a known
 * RankedElementType. getHPItems uses the resource when one is present, otherwise walks profiles
 * with rules picked by block layout, and otherwise builds a standalone row for types flagged
 * canBeEmpty. Both methods assign fields on the Article and HPItem objects they get from profiles
 * and resource rather than building copies.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.LinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject

/**
 * Gson fills the fields by name, except type, which is read from the JSON key "__typename"; every
 * other field may be null.
 */
class ElementResponse(
    @field:SerializedName("__typename") val type: String,
    val blockLayout: String?,
    val layout: String?,
    val title: String?,
    val format: String?,
    val url: String?,
    val linkTitle: String?,
    val headline: String?,
    val skin: String?,
    val image: Image?,
    val profiles: List<ProfileResponse>?,
    val resource: ResourceResponse?
) {
    /**
     * Only null falls back to headline, so an empty title "" wins over a headline "X" and yields
     * "".
     */
    private val finalTitle: String?
        get() = if (title == null) headline else title

    /**
     * Resolved on every read, not cached; the string compare is exact and case-sensitive.
     */
    private val rankedElementType: RankedElementType
        get() {
            if (type != null) {
                // The first enum constant whose type string matches is returned, so if two
                // constants share a string the earlier one wins.
                for (rankedElementType in RankedElementType.values()) {
                    if (rankedElementType.type == type) {
                        return rankedElementType
                    }
                }
            }
            return RankedElementType.UNDEFINED
        }

    /**
     * Yields the HPItemType carried by the matching RankedElementLayoutType rather than that enum
     * itself; a null or unknown layout gives NORMAL.
     */
    private val layoutType: HPItemType
        get() {
            if (layout != null) {
                for (type in RankedElementLayoutType.values()) {
                    if (type.type == layout) {
                        return type.hpItemType
                    }
                }
            }
            return HPItemType.NORMAL
        }

    /**
     * A null or unknown blockLayout gives DEFAULT, which getHPItems treats as no layout and
     * isPossiblyNotSupported reports for blocks.
     */
    private val blockLayoutType: BlockLayoutType
        get() {
            if (blockLayout != null) {
                for (type in BlockLayoutType.values()) {
                    if (blockLayout == type.type) {
                        return type
                    }
                }
            }
            return BlockLayoutType.DEFAULT
        }

    /**
     * Builds a new list on each call: articles from profiles first, in profile order, then the
     * resource article last; an UNDEFINED type gives an empty list.
     */
    fun getArticles(): ArrayList<Article> {
        val articles = ArrayList<Article>()
        val rankedElementType = rankedElementType
        if (rankedElementType != RankedElementType.UNDEFINED) {
            if (profiles != null) {
                for (profile in profiles) {
                    val article = profile.article
                    if (article != null) {
                        // The profile's image and headline overwrite the list fields even when
                        // they are null.
                        article.listImage = profile.image
                        article.listTitle = profile.headline
                        articles.add(article)
                    }
                }
            }
            // With two profiles holding articles plus a resource article the result has three
            // entries, the resource one at the end, titled with finalTitle and given the element
            // image.
            val rArticle = if (resource != null) resource.article else null
            if (rArticle != null) {
                rArticle.listTitle = finalTitle
                rArticle.listImage = image
                articles.add(rArticle)
            }
        }
        return articles
    }

    /**
     * isFirst drives promotion to FIRST or ENSEMBLE_FIRST_ITEM; canAddEssentiel gates ESSENTIEL
     * blocks. A resource takes priority and its profiles are then ignored; without a resource,
     * profiles are used; with neither, a row is built only for types flagged canBeEmpty.
     */
    fun getHPItems(isFirst: Boolean, canAddEssentiel: Boolean): ArrayList<HPItem> {
        val hpItems = ArrayList<HPItem>()
        val rankedElementType = rankedElementType
        val blockLayoutType = blockLayoutType
        if (rankedElementType != RankedElementType.UNDEFINED) {
            if (resource != null) {
                // A resource without articleBase gives an empty list; profiles are not consulted
                // as a fallback.
                val articleBase = resource.articleBase
                if (articleBase != null) {
                    val finalTitle = finalTitle
                    // The title is replaced only when finalTitle is non-null, while the image on
                    // the next line is always replaced, even with null.
                    if (finalTitle != null) {
                        articleBase.title = finalTitle
                    }
                    articleBase.image = image
                    var type = layoutType
                    // POLL wins over everything; otherwise isFirst promotes to FIRST unless the
                    // layout is MAGAZINE, e.g. isFirst with a NORMAL layout gives FIRST, with a
                    // MAGAZINE layout stays MAGAZINE.
                    if (articleBase.type == ArticleType.POLL) {
                        type = HPItemType.POLL
                    } else if (isFirst && type != HPItemType.MAGAZINE) {
                        type = HPItemType.FIRST
                    }
                    // layoutType falls back to NORMAL, so UNDEFINED appears here only if a layout
                    // constant maps to it; such items are dropped.
                    if (type !== HPItemType.UNDEFINED) {
                        hpItems.add(
                            HPItem(
                                type,
                                ArticleBaseLinkProfile(articleBase, null), null, null, null, null,
                                null
                            )
                        )
                    }
                }
            } else if (profiles != null) {
                // Event blocks restyle every profile item: the first kept item is the header, the
                // others are EVENT_NORMAL rows carrying an isLast flag.
                if (rankedElementType === RankedElementType.EVENT_BLOCK) {
                    // index counts every profile and drives isLast; currentIndex counts only kept
                    // items and picks the header, so with profiles [no item, A, B], A is the
                    // header and B (index 2 of size 3) is last.
                    var index = 0
                    var currentIndex = 0
                    for (profile in profiles) {
                        val item = profile.hpItem
                        if (item != null) {
                            if (currentIndex == 0) {
                                if (item.type === HPItemType.MAGAZINE) {
                                    item.type = HPItemType.EVENT_MAGAZINE
                                } else {
                                    item.type = HPItemType.EVENT_FIRST_ITEM
                                }
                            } else {
                                item.type = HPItemType.EVENT_NORMAL
                                // If the final profile has no hpItem, no row gets isLast set to
                                // true.
                                val isLast = profiles.size - 1 == index
                                val otherHpItemObject =
                                    OtherHpItemObject(
                                        null,
                                        null,
                                        isLast,
                                        null
                                    )
                                item.otherHpItemObject = otherHpItemObject
                            }
                            currentIndex++
                            hpItems.add(item)
                        }
                        index++
                    }
                } else {
                    // && binds tighter than ||, so ENSEMBLE joins this branch only when
                    // TREAT_ENSEMBLE_LIKE_ZOOM is true; ZOOM, GALLERY and TRYPTIQUE always do.
                    if (blockLayoutType === BlockLayoutType.ZOOM || blockLayoutType === BlockLayoutType.GALLERY || blockLayoutType === BlockLayoutType.ENSEMBLE && ArticleCommons.TREAT_ENSEMBLE_LIKE_ZOOM || blockLayoutType === BlockLayoutType.TRYPTIQUE) {
                        // This local list shadows the profiles property, hence this.profiles as
                        // the source.
                        val profiles = ArrayList<ArticleBaseLinkProfile>()
                        for (profile in this.profiles) {
                            val item = profile.getArticleBaseLinkProfile()
                            if (item != null) {
                                // The loop keeps going past the cap but adds nothing, e.g.
                                // maxElements 3 with five valid profiles keeps the first three.
                                if (profiles.size < blockLayoutType.maxElements) {
                                    profiles.add(item)
                                }
                            }
                        }
                        // A single entry becomes a one-item row: GALLERY_SINGLE_ITEM with the
                        // element image for galleries, ZOOM_SINGLE_ITEM without an image for every
                        // other layout in this branch.
                        if (profiles.size == 1) {
                            val type: HPItemType =
                                if (blockLayoutType === BlockLayoutType.GALLERY) HPItemType.GALLERY_SINGLE_ITEM else HPItemType.ZOOM_SINGLE_ITEM
                            val image = if (blockLayoutType === BlockLayoutType.GALLERY) this.image else null
                            hpItems.add(
                                HPItem(
                                    type,
                                    profiles[0],
                                    null,
                                    title,
                                    image,
                                    null,
                                    null
                                )
                            )
                        } else if (profiles.size > 0) {
                            // The "partenaire" skin overrides the layout type with ZOOM_PARTNER
                            // and also keeps the element image.
                            val type =
                                if (PARTNER_SKIN == skin) HPItemType.ZOOM_PARTNER else blockLayoutType.hpItemType
                            val image =
                                if (PARTNER_SKIN == skin || blockLayoutType === BlockLayoutType.GALLERY) this.image else null
                            // TextUtils.isEmpty is true for null or length 0, so no
                            // OtherHpItemObject is attached without a url.
                            val otherHpItemObject =
                                if (TextUtils.isEmpty(url)) null else OtherHpItemObject(
                                    null,
                                    url,
                                    false
                                )
                            hpItems.add(
                                HPItem(
                                    type,
                                    null,
                                    profiles,
                                    title,
                                    image,
                                    null,
                                    otherHpItemObject
                                )
                            )
                        }
                    }
                    else if (blockLayoutType === BlockLayoutType.PELLICULE) {
                        // Same filtering and maxElements cap as the zoom branch, checked in one
                        // condition.
                        val profiles = ArrayList<ArticleBaseLinkProfile>()
                        for (profile in this.profiles) {
                            val articleBaseLinkProfile = profile.getArticleBaseLinkProfile()
                            if (articleBaseLinkProfile != null && profiles.size < blockLayoutType.maxElements) {
                                profiles.add(articleBaseLinkProfile)
                            }
                        }
                        // One entry gives PELLICULE_SINGLE, several give PELLICULE_MULTI; both
                        // carry the element title and no image.
                        if (profiles.size == 1) {
                            hpItems.add(
                                HPItem(
                                    HPItemType.PELLICULE_SINGLE,
                                    profiles[0],
                                    null,
                                    title,
                                    null,
                                    null,
                                    null
                                )
                            )
                        } else if (profiles.size > 0) {
                            hpItems.add(
                                HPItem(
                                    HPItemType.PELLICULE_MULTI,
                                    null,
                                    profiles,
                                    title,
                                    null,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                    else if (blockLayoutType === BlockLayoutType.ENSEMBLE && !ArticleCommons.TREAT_ENSEMBLE_LIKE_ZOOM || blockLayoutType === BlockLayoutType.STORY) {
                        // Items
                        val moreItems = ArrayList<ArticleBaseLinkProfile>()
                        // index counts every profile, so header rules apply only to profile 0 and
                        // the five-row limit counts profile positions, not kept items.
                        var index = 0
                        for (profile in profiles) {
                            val item = profile.hpItem
                            if (item != null) {
                                if (index == 0) {
                                    if (isFirst) {
                                        // Only the main item takes the element title and url; the
                                        // rest get a fresh OtherHpItemObject, which replaces
                                        // whatever they held.
                                        item.type = HPItemType.ENSEMBLE_FIRST_ITEM
                                    } else {
                                        item.type = HPItemType.ENSEMBLE_MAIN_ITEM
                                    }
                                    item.title = title
                                    if (!TextUtils.isEmpty(url)) {
                                        val otherHpItemObject = OtherHpItemObject(
                                            null, url, false
                                        )
                                        item.otherHpItemObject = otherHpItemObject
                                    }
                                } else {
                                    item.type = HPItemType.ENSEMBLE_NORMAL_ITEM
                                    // With more than five profiles the item flagged last falls
                                    // into moreItems, so no visible row carries isLast.
                                    val isLast = profiles.size - 1 == index
                                    val otherHpItemObject =
                                        OtherHpItemObject(null, null, isLast)
                                    item.otherHpItemObject = otherHpItemObject
                                }
                                // E.g. seven profiles with items give five rows plus one
                                // ENSEMBLE_MORE_ITEMS row holding profiles 5 and 6; those two
                                // still had their type and flags set above.
                                if (index < 5) {
                                    hpItems.add(item)
                                } else {
                                    // Only the item's own item value is kept for the overflow
                                    // group; an overflow item without one is dropped.
                                    if (item.item != null) {
                                        moreItems.add(item.item!!)
                                    }
                                }
                            }
                            index++
                        }
                        // Items beyond the first five are grouped into one entry
                        if (moreItems.size > 0) {
                            hpItems.add(
                                HPItem(
                                    HPItemType.ENSEMBLE_MORE_ITEMS,
                                    null,
                                    moreItems,
                                    null,
                                    null,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                    else if (blockLayoutType === BlockLayoutType.LIST) {
                        // Items
                        var index = 0
                        // Items keep their own types except profile 0, which becomes FIRST when
                        // isFirst and takes the element title and url.
                        for (profile in profiles) {
                            val item = profile.hpItem
                            if (item != null) {
                                if (index == 0 && isFirst) {
                                    item.type = HPItemType.FIRST
                                }
                                if (index == 0) {
                                    item.title = title
                                    if (!TextUtils.isEmpty(url)) {
                                        val otherHpItemObject = OtherHpItemObject(
                                            null, url, false
                                        )
                                        item.otherHpItemObject = otherHpItemObject
                                    }
                                }
                                hpItems.add(item)
                            }
                            index++
                        }
                        // Link
                        if (blockLayoutType === BlockLayoutType.LIST && !TextUtils.isEmpty(
                                linkTitle
                            ) && !TextUtils.isEmpty(url) && !hpItems.isEmpty()
                        ) {
                            // The CTA row goes after the items and needs a non-empty linkTitle, a
                            // non-empty url and at least one item from this loop, so it never
                            // stands alone.
                            hpItems.add(
                                HPItem(
                                    HPItemType.CTA_LINK,
                                    null,
                                    null,
                                    linkTitle,
                                    null,
                                    null,
                                    OtherHpItemObject(null, url)
                                )
                            )
                        }
                    }
                    else if (blockLayoutType === BlockLayoutType.TIMELINE) {
                        // TIMELINE ignores the profiles and yields one FLASH row built from the
                        // element title and image.
                        hpItems.add(
                            HPItem(
                                HPItemType.FLASH,
                                null,
                                null,
                                title,
                                image,
                                null,
                                null
                            )
                        )
                    }
                    else if (blockLayoutType === BlockLayoutType.ESSENTIEL) {
                        // When canAddEssentiel is false this layout yields nothing, whatever the
                        // profiles hold.
                        if (canAddEssentiel) {
                            val moreItems = ArrayList<ArticleBaseLinkProfile>()
                            // No maxElements cap here: every profile with a link profile is kept.
                            for (profile in profiles) {
                                val item = profile.getArticleBaseLinkProfile()
                                if (item != null) {
                                    moreItems.add(item)
                                }
                            }

                            // The url is passed on even when null or empty.
                            if (moreItems.size > 0) {
                                hpItems.add(
                                    HPItem(
                                        HPItemType.ESSENTIEL,
                                        null,
                                        moreItems,
                                        title,
                                        null,
                                        null,
                                        OtherHpItemObject(null, url)
                                    )
                                )
                            }
                        }
                    }
                    else if (blockLayoutType === BlockLayoutType.PALETTE) {
                        val profiles = ArrayList<ArticleBaseLinkProfile>()
                        for (profile in this.profiles) {
                            // The only branch that passes true to getArticleBaseLinkProfile; like
                            // ESSENTIEL it has no element cap.
                            val item = profile.getArticleBaseLinkProfile(true)
                            if (item != null) {
                                profiles.add(item)
                            }
                        }
                        if (profiles.size > 0) {
                            hpItems.add(
                                HPItem(
                                    HPItemType.PALETTE,
                                    null,
                                    profiles,
                                    title,
                                    null,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }
            } else if (rankedElementType.hpItemType !== HPItemType.UNDEFINED && rankedElementType.canBeEmpty) {
                // Reached only with neither resource nor profiles, and only for types flagged
                // canBeEmpty with a defined hpItemType.
                if (rankedElementType == RankedElementType.LINK) {
                    if (!TextUtils.isEmpty(url)) {
                        // A LINK needs a non-empty url and a non-empty title or headline;
                        // otherwise it yields nothing.
                        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(headline)) {
                            // title is used whenever it is non-null, so title "" with headline
                            // "Foo" passes the check above and gives an empty lpTitle; when title
                            // is null, the check above guarantees headline is non-empty.
                            val lpTitle = if (title == null) headline!! else title!!
                            val profile = LinkProfile(
                                lpTitle, url,
                                null,
                                if (image != null) image!!.url else null
                            )
                            hpItems.add(
                                HPItem(
                                    rankedElementType.hpItemType,
                                    ArticleBaseLinkProfile(
                                        null,
                                        profile
                                    ),
                                    null,
                                    title,
                                    image,
                                    url,
                                    null
                                )
                            )
                        }
                    }
                } else if (rankedElementType.hpItemType === HPItemType.AD_SLOT) {
                    // Ad slots carry no content, only their type.
                    hpItems.add(HPItem(rankedElementType.hpItemType, null, null, null, null, null, null))
                } else if (rankedElementType.hpItemType === HPItemType.RADIO) {
                    // Radio rows carry only the element url.
                    val otherHpItemObject = OtherHpItemObject(null, url)
                    hpItems.add(HPItem(rankedElementType.hpItemType, null, null, null, null, null, otherHpItemObject))
                } else {
                    // Any other empty-capable type carries the element title and image.
                    hpItems.add(
                        HPItem(
                            rankedElementType.hpItemType,
                            null,
                            null,
                            title,
                            image,
                            null,
                            null
                        )
                    )
                }
            }
        }
        // Empty when the type is UNDEFINED or no branch matched, e.g. a block with DEFAULT layout.
        return hpItems
    }

    /**
     * Resolves the type anew on each read, like the getters it calls.
     */
    val isEventElementType: Boolean
        get() = rankedElementType == RankedElementType.EVENT_BLOCK

    /**
     * True only when blockLayout matches the ESSENTIEL constant exactly.
     */
    val isEssentielsElementType: Boolean
        get() = blockLayoutType == BlockLayoutType.ESSENTIEL

    /** An unknown type, or a block of an unknown layout: the app shows no item for it. */
    val isPossiblyNotSupported: Boolean
        get() = rankedElementType == RankedElementType.UNDEFINED
                || (rankedElementType == RankedElementType.BLOCK && blockLayoutType == BlockLayoutType.DEFAULT)

    companion object {
        // Compared with skin in the zoom branch; the match is exact, so other casings do not
        // count.
        const val PARTNER_SKIN = "partenaire"
    }
}
