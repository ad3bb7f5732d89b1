package fr.fentefen.lefigarov3.data.model.tags;

/**
 * A hot tag: its label and the push topic it subscribes to.
 */
public class Tag {

    private String name;
    private String topicName;

    public String getName() { return name; }

    public String getTopicName() { return topicName; }
}
