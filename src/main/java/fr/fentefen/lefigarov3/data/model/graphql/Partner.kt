/*
 * Builds the display text for a partner block from an optional prefix, label, notice and suffix.
 * The image and link URLs are read through nested objects and are null when any link in the chain
 * is missing.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import android.text.TextUtils

class Partner(val label: String?, val link: Link?, val photo: PhotoItem?, val notice: String?,
              val prefix: String?, val noticeSuffix: String?) {

    fun isSomethingForTop(): Boolean {
        return !TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(imageUrl)
    }

    val imageUrl: String?
        get() = photo?.image?.url

    val linkUrl: String?
        get() = link?.url

    val topText: String
        get() {
            var topText = if (prefix == null) "" else prefix
            // The label is shown only when there is no image. For example, prefix "A" and label
            // "B" give "A B" without an image and just "A" with one.
            if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(label)) {
                if (!TextUtils.isEmpty(topText)) {
                    topText += " "
                }
                topText += label
            }
            return topText
        }

    val bottomText: String
        get() {
            var bottomText = if (prefix == null) "" else prefix
            if (!TextUtils.isEmpty(notice)) {
                if (!TextUtils.isEmpty(bottomText)) {
                    bottomText += " "
                }
                bottomText += notice
            }
            // The suffix is joined with ". ". For example, prefix "A", notice "B" and suffix "C"
            // give "A B. C", while a suffix alone gives "C".
            if (!TextUtils.isEmpty(noticeSuffix)) {
                if (!TextUtils.isEmpty(bottomText)) {
                    bottomText += ". "
                }
                bottomText += noticeSuffix
            }
            return bottomText
        }
}
