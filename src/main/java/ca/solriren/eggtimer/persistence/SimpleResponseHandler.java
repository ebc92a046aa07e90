/*
 * Callback for one feed's version text; does nothing unless overridden.
 */
package ca.solriren.eggtimer.persistence;

public class SimpleResponseHandler {
	
	public void onResponse(String version)
	{
	}
}
