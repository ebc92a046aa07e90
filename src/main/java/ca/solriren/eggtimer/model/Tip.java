/*
 * Holds a tip's id, title and URL as public fields filled by its constructor.
 */
package ca.solriren.eggtimer.model;

public class Tip {
    public int id;
    public String title;
    public String url;

    public Tip(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
