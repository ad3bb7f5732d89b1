package fr.fentefen.lefigarov3.data.model.helper

/**
 * Answer of the legacy "alert a comment" call; no code reads its members yet.
 */
class AlertCommentResponse
