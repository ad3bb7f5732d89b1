package fr.fentefen.lefigarov3.data.model.graphql

class CrossLink(val title: String, val url: String, val imageUrl: String?, val isPremium: Boolean, val position: CrossLinkPosition)
