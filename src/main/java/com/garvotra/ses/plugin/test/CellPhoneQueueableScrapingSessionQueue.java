/*
 * Builds a set holding one queueable scraping session whose display URL is a fixed prefix plus the
 * decimal hash code of the session name. The set is rebuilt on each call, so each caller gets new
 * session objects.
 */
package com.garvotra.ses.plugin.test;

import com.garvotra.ses.scraper.QueueableScrapingSession;
import com.garvotra.ses.scraper.QueueableScrapingSessionQueue;

import java.util.HashSet;
import java.util.Set;

public class CellPhoneQueueableScrapingSessionQueue implements QueueableScrapingSessionQueue{

	public Set getQueueableScrapingSessions() {
		HashSet queueableScrapingSessions = new HashSet();

		//add AT&T Wireless
		queueableScrapingSessions.add(getQueueableScrapingSession("AT&T Wireless"));
		
		return queueableScrapingSessions;
	}


	/**
	 * String.hashCode can be negative, and then the URL holds a minus sign. Host and port keep the
	 * session class defaults.
	 */
	private QueueableScrapingSession getQueueableScrapingSession(String scrapingSessionName) {
		QueueableScrapingSession queueableScrapingSession =
			new QueueableScrapingSession(scrapingSessionName,
				"http://www.vendor.example/" + scrapingSessionName.hashCode());

		return queueableScrapingSession;
	}

}
