package ca.solriren.eggtimer.model;

public class Article {
    public int id;
    public String title;
    public String url;

    public Article(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    /**
     * Articles use the same media images as recipes, so the URL is built by Recipe.imageURL.
     */
    public static String imageURL(String imageSlug, int width, int height, boolean crop, boolean watermark, float density) {
        return Recipe.imageURL(imageSlug, width, height, crop, watermark, density);
    }
}
