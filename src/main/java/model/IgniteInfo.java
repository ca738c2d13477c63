package model;

/**
 * What IgniteVersionParser reads from a reply: whether the GET_PROPERTY feature is offered, and
 * the Ignite version.
 */
public class IgniteInfo {
    public final boolean feature;
    public final String version;

    public IgniteInfo(boolean feature, String version) {
        this.feature = feature;
        this.version = version;
    }
}
