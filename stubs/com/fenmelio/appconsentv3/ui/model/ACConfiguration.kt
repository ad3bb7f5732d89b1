// Stand-in for the AppConsent v3 consent notice SDK (com.fenmelio.appconsentv3), which no registry serves: only what the app calls.
package com.fenmelio.appconsentv3.ui.model

class ACConfiguration private constructor(val needToDisplayValidationButtonsVertically: Boolean) {
    class Builder {
        private var vertical = false

        fun setNeedToDisplayValidationButtonsVertically(vertical: Boolean): Builder = apply { this.vertical = vertical }

        fun build() = ACConfiguration(vertical)
    }
}
