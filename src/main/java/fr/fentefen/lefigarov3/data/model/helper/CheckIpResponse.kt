/*
 * Carries an IP check result: an access flag that defaults to false, plus optional partner name
 * and location.
 */
package fr.fentefen.lefigarov3.data.model.helper

class CheckIpResponse(
	val access: Boolean = false,
	val partner: Partner?,
) {
	inner class Partner(
		val name: String?,
		val location: String?,
	)
}
