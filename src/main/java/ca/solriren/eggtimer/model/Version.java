/*
 * Holds the last known version of each of five server feeds; only the recipe one is a number.
 */
package ca.solriren.eggtimer.model;

public class Version {
	public int recipeTimestamp;
	public String featuredRecipeVersion;
	public String tipsVersion;
	public String farmersVersion;
	/**
	 * Holds the article feed's version, not a farm feed's.
	 */
	public String farmVersion;
	
	public Version()
	{
		
	}
	
	public Version(int tsRecipe, String latestFeatured, String latestTips, String latestFarmers, String latestFarm)
	{
		this.recipeTimestamp = tsRecipe;
		this.featuredRecipeVersion = latestFeatured;
		this.tipsVersion = latestTips;
		this.farmersVersion = latestFarmers;
		this.farmVersion = latestFarm;
	}
}
