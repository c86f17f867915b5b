/*
 * Tests the crawler plug-in manager against a StandInServer that serves stubs/scraping-sessions
 * and is started once per class on a free loopback port. crawl runs the manager through
 * StandInCrawler and returns the documents the index kept. init calls the manager's init directly
 * and drains what it enqueued. Both use generalService, whose logger records each logged throwable
 * in errors.
 */
package com.garvotra.ses.plugin;

import static com.garvotra.ses.plugin.GarvoTraCrawlerPluginManager.*;
import static org.junit.Assert.*;

import com.garvotra.scraper.StandInServer;
import com.garvotra.ses.plugin.test.TestGarvoTraCrawlerPluginManager;
import com.garvotra.ses.plugin.test.TestQueueableScrapingSessionQueue;

import java.io.File;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.search.sdk.crawler.CrawlingThreadService;
import oracle.search.sdk.crawler.DocumentContainer;
import oracle.search.sdk.crawler.DocumentMetadata;
import oracle.search.sdk.crawler.GeneralService;
import oracle.search.sdk.crawler.Logger;
import oracle.search.sdk.crawler.ParameterInfo;
import oracle.search.sdk.crawler.ParameterValues;
import oracle.search.sdk.crawler.PluginException;
import oracle.search.sdk.crawler.ProcessingException;
import oracle.search.sdk.crawler.StandInCrawler;

import org.junit.BeforeClass;
import org.junit.Test;

public class GarvoTraCrawlerPluginTest{

	/**
	 * Static, so one server serves every test; port 0 lets the system choose the port, which is
	 * read back through getPort.
	 */
	private static StandInServer server = null;

	/**
	 * JUnit makes a new instance for each test method, so errors and the queue start empty in each
	 * test.
	 */
	private List errors = new ArrayList();
	/**
	 * Each call gives a new Logger whose error appends to errors, while info still prints.
	 */
	private GeneralService generalService = new GeneralService(){
		public Logger getLoggingService(){
			return new Logger(){
				public void error(Throwable throwable){
					errors.add(throwable);
				}
			};
		}
	};


	@BeforeClass
	public static void startServer() throws Exception{
		// The relative folder resolves against the working directory, so the tests must run from
		// the project root.
		server = new StandInServer(0, new File("stubs/scraping-sessions"));
		server.start();
	}


	private List crawl(CrawlingThreadService index, String scrapingSessionName, int port) throws Exception{
		// StandInCrawler fills unset parameters, such as the host, from their defaults. The %26
		// keeps the ampersand inside SEARCH rather than splitting a pair.
		StandInCrawler.crawl(new GarvoTraCrawlerPluginManager(), new String[]{
			PARAM_SITE_URL + "=http://www.vendor.example/shop/", PARAM_SS_PORT + "=" + port,
			PARAM_SCRAPING_SESSION_NAME + "=" + scrapingSessionName, PARAM_SESSION_VARIABLES + "=SEARCH=blue+%26+red&PAGE=2"},
			generalService, index);
		// The index stores copies, so later changes to a submitted container's metadata do not
		// alter this list.
		return index.getDocuments();
	}


	private List init(GarvoTraCrawlerPluginManager manager, String name, String value) throws Exception{
		ParameterValues values = new ParameterValues();
		values.setParameterValue(name, value);
		manager.init(values, false, null, generalService, 1);
		List queued = new ArrayList();
		// QueueService is first in first out, so the list keeps the order in which items were
		// enqueued.
		while (!generalService.getQueueService().isQueueEmpty()){
			queued.add(generalService.getQueueService().getNextItem());
		}
		return queued;
	}


	private Object value(DocumentMetadata metadata, String name){
		// A name that was never added gives null, so Collections.list throws NullPointerException
		// instead of the size assertion failing.
		List values = Collections.list(metadata.getAttributeValues(name));
		assertEquals(1, values.size());
		return values.get(0);
	}


	private Set sessionVariables(DocumentMetadata metadata){
		// Splits without decoding, so pair order is ignored: SEARCH=bug&PAGE=1 gives {SEARCH=bug,
		// PAGE=1}.
		return new HashSet(Arrays.asList(((String)value(metadata, PARAM_SESSION_VARIABLES)).split("&")));
	}


	@Test
	public void describesItsSixParameters(){
		List names = new ArrayList();
		List defaults = new ArrayList();
		Iterator iterator = new GarvoTraCrawlerPluginManager().getPluginParameters().iterator();
		while (iterator.hasNext()){
			ParameterInfo parameterInfo = (ParameterInfo)iterator.next();
			names.add(parameterInfo.getName());
			defaults.add(parameterInfo.getDefaultValue());
		}
		// Compared as lists, so order matters; only the host and port have defaults.
		assertEquals(Arrays.asList(PARAM_SITE_URL, PARAM_SS_HOST, PARAM_SS_PORT, PARAM_SCRAPING_SESSION_NAME,
			PARAM_SESSION_VARIABLES, PARAM_QUEUEABLE_SCRAPING_SESSIONS), names);
		assertEquals(Arrays.asList(null, "localhost", "8778", null, null, null), defaults);
	}


	@Test
	public void crawlsOneSessionFromParameters() throws Exception{
		List documents = crawl(new CrawlingThreadService(), "Shopping Site", server.getPort());
		assertEquals(2, documents.size());
		DocumentContainer document = (DocumentContainer)documents.get(0);
		DocumentMetadata metadata = document.getMetadata();
		assertEquals(200, document.getDocumentStatus());
		assertEquals("text/plain", metadata.getContentType());
		assertEquals("http://www.vendor.example/shop/item?id=101&q=blue & red&page=2", metadata.getDisplayURL());
		assertEquals("blue & red, page 2: Acme Bug Zapper", value(metadata, "Title"));
		assertEquals("A bug zapper found by searching for blue & red", value(metadata, "Description"));
		// PRICE and LISTED arrive typed as BigDecimal and Date, and no PRICE_SS_DATA_TYPE
		// attribute reaches the index.
		assertEquals(new BigDecimal("19.99"), value(metadata, "PRICE"));
		assertEquals(new Date(1165795200000L), value(metadata, "LISTED"));
		assertEquals("Acme Supplies", value(metadata, "SELLER"));
		assertNull(metadata.getAttributeValues("PRICE_SS_DATA_TYPE"));
		assertEquals("blue & red, page 2: Deluxe Bug Net", value(((DocumentContainer)documents.get(1)).getMetadata(), "Title"));
	}


	@Test
	public void submitsAgainWithStatus903WhenTheIndexAnswersEQG30065() throws Exception{
		// Rejects each submission with status 200, so the list holds only what the plug-in
		// resubmits, which here is both records.
		CrawlingThreadService index = new CrawlingThreadService(){
			public void submitForProcessing(DocumentContainer documentContainer) throws ProcessingException{
				if (documentContainer.getDocumentStatus() == 200){
					throw new ProcessingException("EQG-30065: the document is unchanged");
				}
				super.submitForProcessing(documentContainer);
			}
		};
		List documents = crawl(index, "Shopping Site", server.getPort());
		assertEquals(2, documents.size());
		assertEquals(903, ((DocumentContainer)documents.get(0)).getDocumentStatus());
	}


	@Test
	public void logsAndReportsTheErrorWhenTheSessionOrTheServerIsMissing() throws Exception{
		CrawlingThreadService index = new CrawlingThreadService();
		assertThrows(PluginException.class, () -> crawl(index, "No Such Site", server.getPort()));
		// Opening and closing a socket on port 0 leaves a port with no listener, so connecting to
		// it is refused with ConnectException.
		ServerSocket serverSocket = new ServerSocket(0);
		serverSocket.close();
		assertThrows(PluginException.class, () -> crawl(index, "Shopping Site", serverSocket.getLocalPort()));
		// Neither crawl indexed anything, and each logged exactly one error, in order.
		assertTrue(index.getDocuments().isEmpty());
		assertEquals(2, errors.size());
		assertTrue(((Exception)errors.get(0)).getMessage().contains("No Such Site"));
		assertTrue(errors.get(1) instanceof ConnectException);
	}


	@Test
	public void enqueuesTheSessionsOfAQueueClass() throws Exception{
		// Compared as a set of sets, so neither queue order nor pair order matters.
		Set expected = new HashSet();
		String[] terms = {"blade", "dvd", "bug", "foo", "boop"};
		for (int i = 0; i < terms.length; i++){
			expected.add(new HashSet(Arrays.asList("SEARCH=" + terms[i], "PAGE=1")));
		}
		Set found = new HashSet();
		Iterator iterator = init(new GarvoTraCrawlerPluginManager(), PARAM_QUEUEABLE_SCRAPING_SESSIONS,
			TestQueueableScrapingSessionQueue.class.getName()).iterator();
		while (iterator.hasNext()){
			DocumentMetadata metadata = (DocumentMetadata)iterator.next();
			// Host and port hold their defaults, although init set only the queue class.
			assertEquals("localhost", value(metadata, PARAM_SS_HOST));
			assertEquals("8778", value(metadata, PARAM_SS_PORT));
			assertEquals("Shopping Site", value(metadata, PARAM_SCRAPING_SESSION_NAME));
			found.add(sessionVariables(metadata));
		}
		assertEquals(expected, found);

		// A class name that cannot be loaded fails init, while a loadable class that is not a
		// queue enqueues nothing and raises no error.
		assertThrows(PluginException.class, () -> init(new GarvoTraCrawlerPluginManager(), PARAM_QUEUEABLE_SCRAPING_SESSIONS, "com.example.NoSuchQueue"));
		assertTrue(init(new GarvoTraCrawlerPluginManager(), PARAM_QUEUEABLE_SCRAPING_SESSIONS, "java.lang.Object").isEmpty());
	}


	@Test
	public void testManagerEnqueuesItsShoppingSiteSessionAfterTheSourcesOwn() throws Exception{
		// Expects the parameter's session to be queued first and the manager's own Shopping Site
		// session second.
		List queued = init(new TestGarvoTraCrawlerPluginManager(), PARAM_SCRAPING_SESSION_NAME, "Photo Site");
		assertEquals(2, queued.size());
		assertEquals("Photo Site", value((DocumentMetadata)queued.get(0), PARAM_SCRAPING_SESSION_NAME));
		DocumentMetadata metadata = (DocumentMetadata)queued.get(1);
		assertEquals("Shopping Site", value(metadata, PARAM_SCRAPING_SESSION_NAME));
		assertEquals(new HashSet(Arrays.asList("SEARCH=bug", "PAGE=1")), sessionVariables(metadata));
	}
}
