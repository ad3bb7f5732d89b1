package fr.fentefen.lefigarov3.data.model.helper

class ReportMistakeResponse(private val status: String?) {

    /** The report was taken when the server answers status "ok". */
    fun isCorrect(): Boolean = "ok".equals(status, ignoreCase = true)
}
