/*
 * Produces one search session per term. All of them share the session name "Shopping Site" and
 * differ in their display URL, which ends with the term's hash code, and in their SEARCH variable.
 * Each one starts at PAGE 1.
 */
package com.garvotra.ses.plugin.test;

import com.garvotra.ses.scraper.QueueableScrapingSession;
import com.garvotra.ses.scraper.QueueableScrapingSessionQueue;
import com.garvotra.ses.scraper.SessionVariable;

import java.util.HashSet;
import java.util.Set;

public class TestQueueableScrapingSessionQueue implements QueueableScrapingSessionQueue{

	/**
	 * The five terms give five distinct session objects. QueueableScrapingSession does not
	 * override equals or hashCode, so the HashSet keeps all five even though they share a name.
	 */
	public Set getQueueableScrapingSessions() {
		HashSet queueableScrapingSessions = new HashSet();

		//add blade
		queueableScrapingSessions.add(getQueueableScrapingSession("blade"));
		
		//add dvd
		queueableScrapingSessions.add(getQueueableScrapingSession("dvd"));
		
		//add bug
		queueableScrapingSessions.add(getQueueableScrapingSession("bug"));
		
		//add foo
		queueableScrapingSessions.add(getQueueableScrapingSession("foo"));

		//add boop
		queueableScrapingSessions.add(getQueueableScrapingSession("boop"));
		
		return queueableScrapingSessions;
	}


	private QueueableScrapingSession getQueueableScrapingSession(String term) {
		QueueableScrapingSession queueableScrapingSession =
			new QueueableScrapingSession("Shopping Site",
				"http://www.vendor.example/shop/" + term.hashCode());
		// The term is stored raw. URL encoding happens only when getSessionVariablesAsString is
		// called.
		queueableScrapingSession.addSessionVariable(new SessionVariable("SEARCH", term));
		queueableScrapingSession.addSessionVariable(new SessionVariable("PAGE", "1"));

		return queueableScrapingSession;
	}

}
