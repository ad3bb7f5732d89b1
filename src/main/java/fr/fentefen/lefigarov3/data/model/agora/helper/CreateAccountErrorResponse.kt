package fr.fentefen.lefigarov3.data.model.agora.helper

/**
 * The error body of a refused account creation; no code reads its members yet.
 */
class CreateAccountErrorResponse
