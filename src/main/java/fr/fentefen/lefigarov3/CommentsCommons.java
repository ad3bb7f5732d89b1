/*
 * Supplies comment-screen switches, a shared date formatter and JSON request templates with
 * String.format-style placeholders.
 */
package fr.fentefen.lefigarov3;

import org.apache.commons.lang3.time.FastDateFormat;

public class CommentsCommons extends CommonsBase {
    // UI
    public static final int[] PROMO_RESTRICTED_TITLE_TEXT = new int[]{fr.fentefen.comments.R.string.comments_restriction_promo_v1_title, fr.fentefen.comments.R.string.comments_restriction_promo_v2_title};
    /**
     * FastDateFormat is thread-safe, so one shared instance serves every caller; the pattern gives
     * an unpadded day, the full month name and a four-digit year in the default locale.
     */
    public static final FastDateFormat PROMO_RESTRICTED_DATE_FORMAT = FastDateFormat.getInstance("d MMMM yyyy");
    public static boolean HIDE_USER_NAME_IN_POST_COMMENTS = false;
    public static boolean SIMPLE_SUBSCRIPTION = false;
    public static boolean ARE_COMMENTS_ENABLED = true;

    // API
    public static final String COMMENTS_CALL_VARIABLES = "{\n" +
            "\"id\": \"%s\",\n" +
            "\"limit\": %d\n" +
            "," +
            "\"page\": %d\n" +
            "}";
    public static final String REPORT_COMMENT_CALL = "{\"variables\":{\"id\":\"%s\"},\"query\":\"mutation ReportComment($id: ID!) {reportComment(id: $id) {id}}\"}";
    /**
     * The text slot is unquoted, so it must receive a JSON-encoded string that brings its own
     * quotes; the remaining slots take id, parentId and token, in that order.
     */
    public static final String POST_COMMENT_WITH_PARENT_CALL = "{\"variables\":{\"addCommentInput\":{\"text\":%s,\"id\":\"%s\",\"parentId\":\"%s\"},\"token\":\"%s\"},\"query\":\"mutation AddComment($token: String!, $addCommentInput: AddCommentInput!) {addComment(token: $token, input: $addCommentInput)}\"}";
    /**
     * Matches the template above without parentId, so the arguments are text, id and token.
     */
    public static final String POST_COMMENT_WITHOUT_PARENT_CALL = "{\"variables\":{\"addCommentInput\":{\"text\":%s,\"id\":\"%s\"},\"token\":\"%s\"},\"query\":\"mutation AddComment($token: String!, $addCommentInput: AddCommentInput!) {addComment(token: $token, input: $addCommentInput)}\"}";
    public static final String POST_COMMENT_INFO = "http://mentions-legales.publisher.example/page/charte-de-moderation";
}
