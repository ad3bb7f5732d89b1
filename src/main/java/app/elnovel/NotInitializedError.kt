/*
 * Exception for use before initialisation, with one shared instance in error.
 */
package app.elnovel

class NotInitializedError : IllegalStateException("Elnovel is not initialized") {
   companion object {
      val error = NotInitializedError()
   }
}
