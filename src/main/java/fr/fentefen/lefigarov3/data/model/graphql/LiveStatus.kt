package fr.fentefen.lefigarov3.data.model.graphql

import fr.fentefen.base.R

enum class LiveStatus(val type: String, val gfxId: Int) {

    LIVE("LIVE", R.drawable.live_status_live),
    COMPLETE("COMPLETE", R.drawable.live_status_complete),
    SCHEDULED("SCHEDULED", R.drawable.live_status_scheduled),
    UNDEFINED("", R.drawable.transparent_image);

    companion object {

        /**
         * Does a linear, exact and case-sensitive match on type. A null or unknown string falls
         * back to UNDEFINED, so this never returns null.
         */
        fun getLiveStatus(type: String?): LiveStatus {
            var status = UNDEFINED
            for (liveStatus in values()) {
                if (liveStatus.type == type) {
                    status = liveStatus
                    break
                }
            }
            return status
        }

    }
}
