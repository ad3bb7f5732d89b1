/*
 * Turns a person's optional profile fields into a map of display strings, for example a map a
 * caller can use to fill a details view. getData is the main path: each non-empty field becomes
 * one entry. The gender decides the French wording of the birth and death lines. Both date lines
 * go through the companion's parser and formatter, and a malformed date throws ParseException out
 * of getData. isNotEmpty checks the same fields, so callers can skip a person with nothing to
 * show.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import org.apache.commons.lang3.time.FastDateFormat
import java.text.ParseException
import java.util.concurrent.TimeUnit

class KeywordPersonalDetails (val alias: String?, val name: String?, val firstname: String?, val gender: String?,
                               val realFirstname: String?, val realName: String?, val birthDate: String?,
                               val deathDate: String?, val nationalities: List<String>?, val jobs: List<String>?,
                               val zodiacSign: String?) {

    companion object {
        private const val FEMALE = "FEMALE"
        private const val MALE = "MALE"

        /**
         * Dates arrive as year-month-day and are shown as day/month/year, both using the default
         * time zone.
         */
        private val INPUT_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd")
        private val OUTPUT_DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy")

        @Throws(ParseException::class)
        private fun getDateTimestamp(date: String?): Long {
            // Parsing gives midnight of that day, and adding 12 hours moves the instant to midday
            // of the same day, well away from either day boundary.
            return INPUT_DATE_FORMAT.parse(date).time + TimeUnit.HOURS.toMillis(12)
        }
    }

    private fun isFemale(): Boolean {
        return FEMALE == gender
    }

    private fun isMale(): Boolean {
        return MALE == gender
    }

    @Throws(ParseException::class)
    fun getData(): Map<String, String> {
        // A key is added only when its field is non-null and non-empty, so callers must not expect
        // every key.
        val data = HashMap<String, String>()
        if (alias != null && alias.isNotEmpty()) {
            data["alias"] = alias
        }
        if (name != null && name.isNotEmpty()) {
            data["name"] = name
        }
        if (firstname != null && firstname.isNotEmpty()) {
            data["firstname"] = firstname
        }
        if (realFirstname != null && realFirstname.isNotEmpty()) {
            data["realFirstname"] = realFirstname
        }
        if (realName != null && realName.isNotEmpty()) {
            data["realName"] = realName
        }
        if (zodiacSign != null && zodiacSign.isNotEmpty()) {
            data["zodiacSign"] = zodiacSign
        }
        if (nationalities != null && nationalities.isNotEmpty()) {
            // One value uses the singular key and several use the plural key, joined with ", ".
            // For example, two entries "A" and "B" give "nationalities" = "A, B".
            if (nationalities.size == 1) {
                data["nationality"] = nationalities.joinToString()
            } else {
                data["nationalities"] = nationalities.joinToString()
            }
        }
        if (jobs != null && jobs.isNotEmpty()) {
            if (jobs.size == 1) {
                data["job"] = jobs.joinToString()
            } else {
                data["jobs"] = jobs.joinToString()
            }
        }
        if (birthDate != null && birthDate.isNotEmpty()) {
            val birthDateTimestamp = getDateTimestamp(birthDate)
            // A gender other than the two constants, including null, gets the neutral "Né(e)"
            // form.
            var birthDateFormatted = if (isMale()) "Né le " else if (isFemale()) "Née le " else "Né(e) le "
            birthDateFormatted += OUTPUT_DATE_FORMAT.format(birthDateTimestamp)

            if (deathDate == null || deathDate.isEmpty()) { // Show age if not dead
                // The age is the elapsed days divided by 365 with integer division, ignoring leap
                // days. For example, 10,000 days gives 27.
                birthDateFormatted += " (âge : " + TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - birthDateTimestamp) / 365 + " ans)"
            }
            data["birthDate"] = birthDateFormatted
        }
        if (deathDate != null && deathDate.isNotEmpty()) {
            val deathDateTimestamp = getDateTimestamp(deathDate)
            var deathDateFormatted = if (isMale()) "Décédé le " else if (isFemale()) "Décédée le " else "Décédé(e) le "
            deathDateFormatted += OUTPUT_DATE_FORMAT.format(deathDateTimestamp)

            if (birthDate != null && birthDate.isNotEmpty()) {
                // The birth date is parsed again here because the earlier timestamp exists only
                // inside the birth block. The age at death uses the same days/365 rule.
                val birthDateTimestamp = getDateTimestamp(birthDate)
                deathDateFormatted += " (âge : " + TimeUnit.MILLISECONDS.toDays(deathDateTimestamp - birthDateTimestamp) / 365 + " ans)"
            }
            data["deathDate"] = deathDateFormatted
        }

        return data
    }

    /**
     * Gender is not checked, so a record with only a gender counts as empty, matching getData,
     * which never outputs gender.
     */
    fun isNotEmpty(): Boolean {
        return (alias != null && alias.isNotEmpty())
                || (name != null && name.isNotEmpty())
                || (firstname != null && firstname.isNotEmpty())
                || (realFirstname != null && realFirstname.isNotEmpty())
                || (realName != null && realName.isNotEmpty())
                || (birthDate != null && birthDate.isNotEmpty())
                || (deathDate != null && deathDate.isNotEmpty())
                || (zodiacSign != null && zodiacSign.isNotEmpty())
                || (nationalities != null && nationalities.isNotEmpty())
                || (jobs != null && jobs.isNotEmpty())
    }
}
