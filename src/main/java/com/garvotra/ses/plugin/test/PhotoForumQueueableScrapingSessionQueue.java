package com.garvotra.ses.plugin.test;

import com.garvotra.ses.scraper.QueueableScrapingSession;
import com.garvotra.ses.scraper.QueueableScrapingSessionQueue;

import java.util.HashSet;
import java.util.Set;

public class PhotoForumQueueableScrapingSessionQueue implements QueueableScrapingSessionQueue{

	/**
	 * QueueableScrapingSession does not override equals or hashCode, so the set keeps every
	 * session added, even two with the same name.
	 */
	public Set getQueueableScrapingSessions() {
		HashSet queueableScrapingSessions = new HashSet();

		//add dcresource.com
		queueableScrapingSessions.add(getQueueableScrapingSession("dcresource.com"));
		
		//add dvinfo.net
		queueableScrapingSessions.add(getQueueableScrapingSession("dvinfo.net"));
		
		//add forums.dpreview.com
		queueableScrapingSessions.add(getQueueableScrapingSession("forums.dpreview.com"));
		
		//add photo-forum.example
		queueableScrapingSessions.add(getQueueableScrapingSession("photo-forum.example"));
		
		return queueableScrapingSessions;
	}


	private QueueableScrapingSession getQueueableScrapingSession(String scrapingSessionName) {
		QueueableScrapingSession queueableScrapingSession =
			new QueueableScrapingSession(scrapingSessionName,
				"http://" + scrapingSessionName);

		return queueableScrapingSession;
	}

}
