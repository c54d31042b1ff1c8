package app.photo;

public final class ListItem {
    /**
     * Starts empty, but the constructor always replaces it with msg.
     */
    public String summary = "";
    public String title;
    public String url;
    public final int id;

    public ListItem(String id, String msg, String updatePackageHostUrl, int who) {
        this.title = id;
        this.summary = msg;
        this.url = updatePackageHostUrl;
        this.id = who;
    }
}
