/*
 * Contract for a host activity: open a post's comments from topic, subject, timestamp and author,
 * or receive a comments string.
 */
package fr.fentefen.lefigarov3.ui.activities.helper;

public interface ProgramFragmentHostActivity {

    void openPostComments(String topicId, String subject, String timestamp, String authorName, String authorId);

    void informComments(String comments);
}
