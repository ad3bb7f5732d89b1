package fr.fentefen.lefigarov3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEV = false;
  public static final boolean IS_PREPROD = false;
  public static final String APPLICATION_ID = "com.lefigaro.madamefigaro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String GIT_BRANCH_NAME = "dev";
  public static final String GIT_HASH_CODE = "39fa5fb2a9a62a0d821d4fcff2c5a5d24df365db";
  public static final String VERSION_NAME = "3.1.1";
  public static final String CONFIGURATION_PREFIX = "";
  public static final String MIDDLEWARE_SERVER = "https://middleware-prod.studio.example/";
  public static final String TOPICS_PREFIX = "";
  public static final String GRAPHQL_SERVER = "https://api-graphql.publisher.example/";
  public static final String AGORA_PRIME_SERVER = "https://prime-agora.publisher.example/";
  public static final String AGORA_USER_SERVER = "https://user-agora.publisher.example/";
  public static final String AGORA_CONNECT_SERVER = "https://connect.publisher.example/";
  public static final int VERSION_CODE = 2024112210;
}
