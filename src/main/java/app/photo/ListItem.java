package app.photo;

public final class ListItem {
    /**
     * Starts empty, but the constructor always replaces it with summary.
     */
    public String summary = "";
    public String title;
    public String url;
    public final int id;

    public ListItem(String title, String summary, String url, int id) {
        this.title = title;
        this.summary = summary;
        this.url = url;
        this.id = id;
    }
}
