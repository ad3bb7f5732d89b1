package fr.fentefen.lefigarov3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances.
 */
public class CommonsLowerBase {
    public static final Gson sGson = new Gson();
    /**
     * Leaves characters such as '=' and '&' unescaped (GraphQL variables sent in a URL).
     */
    public static final Gson sGsonDisabledHtmlEncoding = new GsonBuilder().disableHtmlEscaping().create();
}
