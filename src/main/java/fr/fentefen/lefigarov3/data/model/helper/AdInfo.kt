/*
 * Common contract for ad debug records, each giving a one-line summary.
 */
package fr.fentefen.lefigarov3.data.model.helper

interface AdInfo {
	fun shortInfo(): String
}
