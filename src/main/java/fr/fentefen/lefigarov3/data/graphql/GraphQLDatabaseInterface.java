package fr.fentefen.lefigarov3.data.graphql;

/**
 * Implemented by the application, which hands out the one helper of the GraphQL database.
 */
public interface GraphQLDatabaseInterface {
    GraphQLAbstractDatabaseHelper getGraphQLDatabase();
}
