package com.garvotra.ses.scraper;

import java.util.Set;

/**
 * Implemented by each source that supplies the set of sessions to run.
 */
public interface QueueableScrapingSessionQueue{

	/**
	 * This method should return a set of QueueableScrapingSession objects describing the
	 * scraping sessions that need to run.
	 * 
	 * @return the set of QueueableScrapingSession objects
	 */
	public Set getQueueableScrapingSessions();
}
