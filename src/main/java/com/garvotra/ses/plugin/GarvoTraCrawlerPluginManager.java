/*
 * Configures the crawl. At init it takes the logger and general service from the platform and
 * fills the queue with scraping jobs, then hands out one crawler plugin per crawling thread, all
 * sharing that logger and service. Jobs come either from a class named in the parameters, whose
 * set of queueable sessions becomes one metadata entry each, or, when that parameter is empty,
 * from a single entry built from the other parameters. Each entry stores host, port, session name
 * and session variables as attributes under the PARAM constants, which the plugin reads back by
 * the same keys.
 */
package com.garvotra.ses.plugin;

import com.garvotra.ses.scraper.QueueableScrapingSession;
import com.garvotra.ses.scraper.QueueableScrapingSessionQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.search.sdk.crawler.CrawlerPlugin;
import oracle.search.sdk.crawler.CrawlerPluginManager;
import oracle.search.sdk.crawler.CrawlingThreadService;
import oracle.search.sdk.crawler.DocumentMetadata;
import oracle.search.sdk.crawler.GeneralService;
import oracle.search.sdk.crawler.Logger;
import oracle.search.sdk.crawler.ParameterInfo;
import oracle.search.sdk.crawler.ParameterValues;
import oracle.search.sdk.crawler.PluginException;

public class GarvoTraCrawlerPluginManager implements CrawlerPluginManager {

  // Custom document meta-data attributes to hold necessary screen-scraping data:
  public static final String PARAM_SITE_URL = "Site URL";
  /**
   * These names serve both as configuration parameter names and as metadata attribute keys read by
   * the plugin, so renaming one changes both sides.
   */
  public static final String PARAM_SS_HOST = "screen-scraper host";
  public static final String PARAM_SS_PORT = "screen-scraper port";
  public static final String PARAM_SCRAPING_SESSION_NAME = "Scraping session name";
  public static final String PARAM_SESSION_VARIABLES = "Session variables";
  public static final String PARAM_QUEUEABLE_SCRAPING_SESSIONS = "Queueable scraping sessions class";

  private Logger log = null;
  
  protected GeneralService generalService = null;

  /**
   * The logger and general service stay null until init has run, so plugins must be requested only
   * after it.
   */
  public CrawlerPlugin getCrawlerPlugin(CrawlingThreadService cts) {
	return new GarvoTraCrawlerPlugin( log, cts, getGeneralService() );
  }

  public void init(ParameterValues paramValues, boolean flag, Date date, GeneralService gs, int numThreads )
    throws PluginException {
	
	// Taken first because every later step logs through it.
	log = gs.getLoggingService();
    log.info( "Screen Scraper Crawler Manager initializing objects." );
    log.info( "Thread count: " + numThreads );
    setGeneralService( gs );
    log.info( "Queue service hash: " + getGeneralService().getQueueService().hashCode() );

    // Filled here so the queue already holds the jobs before any plugin's crawl starts draining
    // it.
    enqueScrapingSessions( paramValues );

    log.info( "Screen Scraper Crawler Manager finished initializing objects." );
  }

  private void enqueScrapingSessions( ParameterValues parameterValues ) throws PluginException {
	  
	  log.info("Enqueueing scraping sessions.");
      log.info( "Num items in the queue: " + getGeneralService().getQueueService().getQueueSize() );

      // A null or empty class name selects the single-entry branch below.
      if( parameterValues.getParameterValue( GarvoTraCrawlerPluginManager.PARAM_QUEUEABLE_SCRAPING_SESSIONS ) != null &&
    	  parameterValues.getParameterValue( GarvoTraCrawlerPluginManager.PARAM_QUEUEABLE_SCRAPING_SESSIONS ).length() > 0 ) {

    			  // This element had a value, so its value identifies the class name of a queueable scraping session queue:
    			  log.info("Attemping to get QueueableScrapingSessions from a custom QueueableScrapingSessionQueue.");

    			  // Failures in loading the class, building it, reading its sessions or enqueueing
    			  // them are logged and rethrown as PluginException, which fails init.
    			  try {

    				  // The named class must be on the classpath and have an accessible
    				  // no-argument constructor for newInstance to succeed.
    				  Object queueableScrapingSessionQueue = Class.forName( parameterValues.getParameterValue( PARAM_QUEUEABLE_SCRAPING_SESSIONS ) ).newInstance();
   
    				  // A class of the wrong type is only logged; nothing is enqueued from it and
    				  // init still succeeds.
    				  if( queueableScrapingSessionQueue instanceof QueueableScrapingSessionQueue ) {

    					  Set queueableScrapingSessionSet = ((QueueableScrapingSessionQueue) queueableScrapingSessionQueue).getQueueableScrapingSessions();

    					  log.info("Successfully got a set of QueueableScrapingSession objects.");

    					  Iterator iter = queueableScrapingSessionSet.iterator();
    					  while( iter.hasNext() ) {
    						  Object obj = iter.next();
    						  // Elements of any other type are skipped one by one, so the rest of
    						  // the set is still enqueued.
    						  if( obj instanceof QueueableScrapingSession ) {
    							  addQueueableScrapingSession( (QueueableScrapingSession) obj );
    						  }
    						  else {
        						  log.info("One of the objects in the queueable scraping session queue was not a QueueableScrapingSession.");
    						  }
    					  }
    				  }
    				  else {
    					  log.info("The class " + parameterValues.getParameterValue( PARAM_QUEUEABLE_SCRAPING_SESSIONS ) + 
    							  " does not implement QueueableScrapingSessionQueue.");
    				  }

    			  }
    			  catch( ClassNotFoundException cnfe ) {
    				  log.info( "Couldn't find the class: " + parameterValues.getParameterValue( PARAM_QUEUEABLE_SCRAPING_SESSIONS ) );
    				  throw new PluginException( cnfe.toString() );
    			  }
    			  catch( InstantiationException ie ) {
    				  log.info( "Couldn't instantiate: " + parameterValues.getParameterValue( PARAM_QUEUEABLE_SCRAPING_SESSIONS ) +
    						  ". The error message was: " + ie.getMessage() );
    				  throw new PluginException( ie.toString() );
    			  }
    			  catch( Exception e ) {
    				  log.info( "An error occurred when getting sessions from: " + parameterValues.getParameterValue( PARAM_QUEUEABLE_SCRAPING_SESSIONS ) +
    						  ". The error message was: " + e.getMessage() );
    				  throw new PluginException( e.toString() );
    			  }

      }
      else {
    	  // Handle the case where there is no list of QueueableScrapingSession objects, so just create one based on the
    	  // values provide in the parameterValues object:
    	  DocumentMetadata docMetadata = getGeneralService().newDocumentMetadata();
    	  // Parameter values are copied as given, so the port stays a string here and is parsed
    	  // only when the plugin builds its session.
    	  docMetadata.clearData();
	      docMetadata.setDisplayURL( parameterValues.getParameterValue( PARAM_SITE_URL ) );
	      docMetadata.addAttribute( PARAM_SS_HOST, parameterValues.getParameterValue( PARAM_SS_HOST ) );
	      docMetadata.addAttribute( PARAM_SS_PORT, parameterValues.getParameterValue( PARAM_SS_PORT ) );
	      docMetadata.addAttribute( PARAM_SCRAPING_SESSION_NAME, parameterValues.getParameterValue( PARAM_SCRAPING_SESSION_NAME ) );
	      docMetadata.addAttribute( PARAM_SESSION_VARIABLES, parameterValues.getParameterValue( PARAM_SESSION_VARIABLES ) );
	      log.info( "Enqueueing a single document meta-data: " + docMetadata );
	      getGeneralService().getQueueService().enqueue( docMetadata );
      }

  }

  public List getPluginParameters() {
    List list = new ArrayList();

    list.add(new ParameterInfo(PARAM_SITE_URL, "The primary URL of the site being scraped", null, false));
    list.add(new ParameterInfo(PARAM_SS_HOST, "Host on which screen-scraper is running", "localhost", false));
    // Only host and port have defaults, "localhost" and "8778"; the site URL is used only as the
    // display URL of the single-entry job.
    list.add(new ParameterInfo(PARAM_SS_PORT, "Port on which screen-scraper is listening", "8778", false));
    list.add(new ParameterInfo(PARAM_SCRAPING_SESSION_NAME, "The name of the scraping session to run", null, false));
    list.add(new ParameterInfo(PARAM_SESSION_VARIABLES, "A URL-encoded list of key/value pairs (e.g., foo=bar&boo=bap)", null, false));
    list.add(new ParameterInfo(PARAM_QUEUEABLE_SCRAPING_SESSIONS, "A class that implemets QueueableScrapingSessionQueue", null, false));

    return list;
  }

  public int getDefaultAccessPolicy() {
    return 1;
  }

  public String getPluginName() {
    // Uses the runtime class, so a subclass reports its own name.
    return getClass().getName();
  }

  public String getPluginDescription() {
    return "screen-scraper crawler";
  }

  public String getPluginVersion() {
    return "1.0";
  }

  public String getBaseAPIVersion() {
    return "200601";
  }
  
  private GeneralService getGeneralService() {
	return generalService;
  }
  
  private void setGeneralService( GeneralService generalService ) {
	this.generalService = generalService;
  }
  
  /**
   * Builds the same attributes as the single-entry branch, taken from one session object. The int
   * port is turned into text, so 8778 becomes "8778", which the plugin's Integer.parseInt turns
   * back into a number.
   */
  public void addQueueableScrapingSession( QueueableScrapingSession queueableScrapingSession ) {
	  log.info("Adding a QueueableScrapingSession.");
      DocumentMetadata docMetadata = getGeneralService().newDocumentMetadata();
  	  docMetadata.clearData();
	  docMetadata.setDisplayURL( queueableScrapingSession.getDisplayURL() );
	  docMetadata.addAttribute( PARAM_SS_HOST, queueableScrapingSession.getHost() );
	  docMetadata.addAttribute( PARAM_SS_PORT, String.valueOf( queueableScrapingSession.getPort() ) );
	  docMetadata.addAttribute( PARAM_SCRAPING_SESSION_NAME, queueableScrapingSession.getScrapingSessionName() );
	  docMetadata.addAttribute( PARAM_SESSION_VARIABLES, queueableScrapingSession.getSessionVariablesAsString() );
	  
	  log.info( "Enqueueing the following document meta-data: " + docMetadata );
	  getGeneralService().getQueueService().enqueue( docMetadata );
	  
	  log.info( "Num items in the queue after enqueueing: " + getGeneralService().getQueueService().getQueueSize() );
  }

  public void cleanup() { }
}
