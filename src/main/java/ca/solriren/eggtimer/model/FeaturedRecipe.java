/*
 * Wraps a single recipe id; unlike the other models here, it is not Parcelable.
 */
package ca.solriren.eggtimer.model;

public class FeaturedRecipe{

    public int id;

    public FeaturedRecipe(int id) {
        this.id = id;
    }

}
