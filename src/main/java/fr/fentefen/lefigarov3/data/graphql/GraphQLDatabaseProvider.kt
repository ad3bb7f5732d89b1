/*
 * Hands the provider the shared GraphQL database helper when the provider is created.
 */
package fr.fentefen.lefigarov3.data.graphql

class GraphQLDatabaseProvider : GraphQLAbstractDatabaseProvider() {

    override fun onCreate(): Boolean {
        // The !! throws if the context is still null here.
        openHelper = GraphQLDatabaseHelper.getInstance(context!!)
        return true
    }
}
