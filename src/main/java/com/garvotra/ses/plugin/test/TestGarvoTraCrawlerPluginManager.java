/*
 * Extends the crawler plugin manager so that, once the inherited initialisation has run, one extra
 * scraping session is registered through the inherited addQueueableScrapingSession. The session
 * searches for "bug" starting at page 1.
 */
package com.garvotra.ses.plugin.test;

import com.garvotra.ses.plugin.GarvoTraCrawlerPluginManager;
import com.garvotra.ses.scraper.QueueableScrapingSession;
import com.garvotra.ses.scraper.SessionVariable;

import java.util.Date;

import oracle.search.sdk.crawler.GeneralService;
import oracle.search.sdk.crawler.ParameterValues;
import oracle.search.sdk.crawler.PluginException;

public class TestGarvoTraCrawlerPluginManager extends GarvoTraCrawlerPluginManager{

	/**
	 * Take care of setting up the test
	 *
	 */
	public void init(ParameterValues paramValues, boolean flag, Date date, GeneralService gs, int numThreads)
		throws PluginException{
		super.init(paramValues, flag, date, gs, numThreads);

		//define our queuable scraping session
		QueueableScrapingSession queueableScrapingSession =
 			new QueueableScrapingSession("Shopping Site",
  				"http://www.vendor.example/shop/");
		// Variables are kept in an unordered HashSet, so the SEARCH-then-PAGE order written here
		// is not kept when they are later iterated or joined into a string.
		queueableScrapingSession.addSessionVariable(new SessionVariable("SEARCH", "bug"));
		queueableScrapingSession.addSessionVariable(new SessionVariable("PAGE", "1"));
		
		//add it to the list
		addQueueableScrapingSession(queueableScrapingSession);
	}
}
