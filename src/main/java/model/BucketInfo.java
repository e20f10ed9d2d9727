package model;

/**
 * One album (media bucket) of the image picker: its id, its display name, the path of its cover
 * image and the number of images in it.
 */
public class BucketInfo {
    private String id;
    private String name;
    private String path;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
