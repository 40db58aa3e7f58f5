/*
 * Holds one mutable path; setPath returns this, so construction and assignment chain.
 */
package ff.charades.guess.android.record.model;

public class SaveItem {
    private String path;

    public String getPath() {
        return path;
    }

    public SaveItem setPath(String path) {
        this.path = path;
        return this;
    }
}
