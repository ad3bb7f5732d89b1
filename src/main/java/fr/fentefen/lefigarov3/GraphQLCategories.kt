/*
 * Defines Long codes in two contiguous ranges: the flash entries run from 1000001 to 1000016 and
 * the rest from 74088 to 74113, so no value repeats. The object holds only constants. A new entry
 * keeps the codes unique by taking the next free number, 1000017 or 74114.
 */
package fr.fentefen.lefigarov3

object GraphQLCategories {
    // Flashs
    const val FLASH_NEWS = 1000001L
    const val FLASH_ECO = 1000002L
    const val FLASH_SPORT = 1000003L
    const val FLASH_GOLF_NEWS = 1000004L
    const val FLASH_GOLF_SPORT = 1000005L
    const val FLASH_SPORT_NEWS = 1000006L
    const val FLASH_SPORT_FOOTBALL = 1000007L
    const val FLASH_SPORT_RUGBY = 1000008L
    const val FLASH_SPORT_TENNIS = 1000009L
    const val FLASH_SPORT_BASKET = 1000010L
    const val FLASH_SPORT_CYCLISME = 1000011L
    const val FLASH_SPORT_FORMULE_1 = 1000012L
    const val FLASH_SPORT_VOILE = 1000013L
    const val FLASH_SPORT_GOLF = 1000014L
    const val FLASH_SPORT_JEUX_OLYMPIQUES= 1000015L
    const val FLASH_SPORT_AUTRES_SPORTS= 1000016L

    /**
     * MAIN_HP opens the second range, and each following entry adds one, giving 26 codes up to
     * MES_STARS at 74113.
     */
    const val MAIN_HP = 74088L
    const val MA_UNE_GRID = 74089L
    const val MA_UNE_LIST = 74090L
    const val SEARCH = 74091L
    const val FAVOURITES = 74092L
    const val SEARCH_RECIPE = 74093L
    const val SEARCH_TAG = 74094L
    const val DAILY_NEWS = 74095L
    const val TOPIC = 74096L
    const val UNCATEGORIZED = 74097L
    const val PUSH_DEEP_LINK = 74098L
    const val GOLF_SPORT = 74099L
    const val PREMIUM = 74100L
    const val VIDEO = 74101L
    const val WEEKLY_NEWS = 74102L
    const val DIAPORAMA = 74103L
    const val STORIES = 74104L
    const val SHOPPING = 74105L
    const val PODCAST = 74106L
    const val SEARCH_AUTHOR = 74107L
    const val SEARCH_CHIEF = 74108L
    const val RADIO_PODCAST = 74109L
    const val PODCAST_SHOWS = 74110L
    const val GALA_PHOTOS = 74111L
    const val KEYWORD = 74112L
    const val MES_STARS = 74113L
}
