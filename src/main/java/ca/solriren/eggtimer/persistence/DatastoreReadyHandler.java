package ca.solriren.eggtimer.persistence;

/**
 * A concrete class with a no-op default; callers subclass it and override onReady.
 */
public class DatastoreReadyHandler {

	public void onReady()
	{
		// override to react once the data check has completed
	}
}
