/*
 * Exception for a second initialisation, with one shared instance in error.
 */
package app.elnovel

class AlreadyInitializedError : IllegalStateException("Elnovel is already initialized") {
   companion object {
      val error = AlreadyInitializedError()
   }
}
