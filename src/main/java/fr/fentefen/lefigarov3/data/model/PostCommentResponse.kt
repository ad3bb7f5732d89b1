package fr.fentefen.lefigarov3.data.model

/**
 * Answer of the legacy "add a comment" call; no code reads its members yet.
 */
class PostCommentResponse
