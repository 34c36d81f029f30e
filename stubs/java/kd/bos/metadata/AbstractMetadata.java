/* Stand-in for the platform's metadata object: a stored metadata known by its id. */
package kd.bos.metadata;

public abstract class AbstractMetadata {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
