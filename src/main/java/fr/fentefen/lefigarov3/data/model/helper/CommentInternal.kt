/*
 * Converts a raw comment into the app's Comment model, deriving an author tier and a millisecond
 * timestamp.
 */
package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.data.model.Comment
import fr.fentefen.lefigarov3.data.model.graphql.AuthorType
import fr.fentefen.lefigarov3.data.model.graphql.helper.AuthorResponse
import fr.fentefen.lefigarov3.utils.UtilsBase

class CommentInternal(
	val id: String,
	val text: String,
	val createdAt: String,
	val isSelected: Boolean,
	val author: AuthorResponse?,
	val repliesCount: Int,
) {
	/**
	 * Built anew on every access. A journalist author gets 2 even if also premium, and with no
	 * author the name is null and the tier is 0.
	 */
	val comment: Comment
		get() {
			// 2 = journalist, 1 = premium, 0 = standard
			val premiumType = if (this.author?.author?.type == AuthorType.JOURNALIST) 2
			else if (this.author?.isPremium == true) 1
			else 0
			val authorName = this.author?.author?.name
			val timestamp = UtilsBase.getTimeMillisFromDateNew(createdAt)
			return Comment(id, text, authorName, premiumType, timestamp, repliesCount)
		}
}
