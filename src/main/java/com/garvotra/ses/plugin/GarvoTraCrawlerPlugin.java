/*
 * Drains the crawler's shared queue of document metadata, running one remote scraping session per
 * queued item and turning each record that session sends back into a separately indexed plain-text
 * document. The crawl loop stores the current queue item in a field, registers this object as the
 * session's data receiver, and then blocks in scrape. receiveData, called during that scrape,
 * reads the same field to build documents, so the field must be set before scrape starts. A failed
 * item is logged and the loop moves on; once the queue is empty, the last failure, if any, is
 * raised as a PluginException.
 */
package com.garvotra.ses.plugin;

import com.garvotra.common.DataRecord;
import com.garvotra.scraper.DataReceiver;
import com.garvotra.ses.scraper.ScrapeableSession;
import com.garvotra.ses.scraper.SessionVariable;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

import oracle.search.sdk.crawler.CrawlerPlugin;
import oracle.search.sdk.crawler.CrawlingThreadService;
import oracle.search.sdk.crawler.DocumentContainer;
import oracle.search.sdk.crawler.DocumentMetadata;
import oracle.search.sdk.crawler.GeneralService;
import oracle.search.sdk.crawler.Logger;
import oracle.search.sdk.crawler.PluginException;
import oracle.search.sdk.crawler.ProcessingException;

public class GarvoTraCrawlerPlugin implements CrawlerPlugin, DataReceiver {

  private Logger log = null;

  protected CrawlingThreadService crawlingThreadService = null;
  protected GeneralService generalService = null;
  //To maintain the DocumentMetaData object for the referenced URI being scraped:
  DocumentMetadata documentMetadata = null;

  /**
   * The logger and services come from the plugin manager, which passes the same logger and general
   * service to every plugin it creates.
   */
  public GarvoTraCrawlerPlugin( Logger log,
      CrawlingThreadService crawlingThreadService,
      GeneralService generalService ) {
	this.log = log;
    setCrawlingThreadService( crawlingThreadService );
    setGeneralService( generalService );
  }

  public void init() throws PluginException { }

  public void crawl() throws PluginException {

    log.info("Starting crawl.");
    log.info( "Num items in the queue: " + getGeneralService().getQueueService().getQueueSize() );
    log.info( "Queue service hash: " + getGeneralService().getQueueService().hashCode() );

    Exception failure = null;

		  // BEGIN: MAIN CRAWLER LOOP
		  while( ! getGeneralService().getQueueService().isQueueEmpty() ) {
		    
		    setDocumentMetaData( getGeneralService().getQueueService().getNextItem() );

	      // A null item stops the whole loop rather than being skipped.
	      if( getDocumentMetaData() == null ) {
	    	log.info( "Returning because the DocumentMetadata is null." );
	    	break;
	      }

      try {
        String displayURL = getDocumentMetaData().getDisplayURL();
        log.info("Display URL: " + displayURL);

        // Host, port and session name use the attribute keys the manager wrote when enqueueing. A
        // missing or non-numeric port makes parseInt throw NumberFormatException, which the catch
        // below logs, so this item is skipped.
        ScrapeableSession scrapeableSession = new ScrapeableSession (
            getSingleAttribute( GarvoTraCrawlerPluginManager.PARAM_SCRAPING_SESSION_NAME, documentMetadata ),
            getSingleAttribute( GarvoTraCrawlerPluginManager.PARAM_SS_HOST, documentMetadata ),
            Integer.parseInt( getSingleAttribute( GarvoTraCrawlerPluginManager.PARAM_SS_PORT, getDocumentMetaData() ) ),
            log
        );

        String sessionVariables = getSingleAttribute( GarvoTraCrawlerPluginManager.PARAM_SESSION_VARIABLES, getDocumentMetaData() );
        if( sessionVariables != null && sessionVariables.length() > 0 ) {
          log.info( "Setting session variables." );
          // Pairs are split on "&" and each pair at its first "=", then URL-decoded. For example,
          // "foo=bar&a%20b=c%3Dd&flag" yields foo→bar and "a b"→"c=d", while "flag" has no "=" and
          // is dropped.
          StringTokenizer vars = new StringTokenizer(sessionVariables, "&");
          while( vars.hasMoreTokens() ) {
            String token = vars.nextToken();
            if( token.indexOf("=") != -1 ) {
              String key = URLDecoder.decode( token.substring(0, token.indexOf("=")), "UTF-8" );
              String value = URLDecoder.decode( token.substring( token.indexOf("=") + 1) , "UTF-8" );
              scrapeableSession.addSessionVariable( new SessionVariable( key, value ) );
            }
          }
        }

        // Must come before scrape, since records arrive through receiveData while scrape runs.
        scrapeableSession.setDataReceiver(this);
        
        scrapeableSession.scrape();            

        log.info( "Finished crawling: " + displayURL );

      }
      catch( Exception e ) {
        // Only the latest exception is kept; earlier ones survive only in the log, and the loop
        // goes on to the next item.
        log.error( e );
        failure = e;
      }
	    }
		  // END: MAIN CRAWLER LOOP
    
    if( failure != null ) {
      throw new PluginException( "A scraping session failed: " + failure );
    }
    
  }

  /**
   * Anything other than a DataRecord, including null, is ignored.
   */
  public void receiveData( String versionId, Object data ) {
    if( data instanceof DataRecord ) {
      processDataRecord( (DataRecord) data );
    }
  }

  private void processDataRecord( DataRecord dataRecord ) {

    log.info( "Processing a data record." );

    if( dataRecord == null ) {
      log.info( "Returning because the data record is null." );
      return;
    }

    // Each record gets its own container, but all of them share the one current metadata object.
    DocumentContainer documentContainer = getGeneralService().newDocumentContainer();

    documentContainer.setMetadata( getDocumentMetaData() );

    // Clearing wipes the queue item's scraping parameters and whatever the previous record added,
    // so each document carries only this record's fields.
    getDocumentMetaData().clearData();

    // Data records are indexed as plain text:
    getDocumentMetaData().setContentType("text/plain");

    // Loop through all attributes in the scraper data records, assigning the SES_TITLE to document meta-data "Title",
    // the SES_DESCRIPTION to document meta-data "Description", the SES_URL to the display URL, and all
    // other elements as attributes:
    Enumeration enumeration = dataRecord.keys();
    while( enumeration.hasMoreElements() ) {
      String key = (String) enumeration.nextElement();
      // Keys containing "_SS_DATA_TYPE" are type markers for a sibling key, not attributes
      // themselves.
      if( key.indexOf("_SS_DATA_TYPE") != -1 ) continue;
      log.info( "Adding attribute: " + key + "=" + dataRecord.get( key ) ); 
      if( key.equals( "SES_TITLE" ) ) {
        getDocumentMetaData().addAttribute( "Title", (String) dataRecord.get( "SES_TITLE" ) );
      }
      else if( key.equals( "SES_DESCRIPTION" ) ) {
        getDocumentMetaData().addAttribute( "Description", (String) dataRecord.get( "SES_DESCRIPTION" ) );
      }
      else if( key.equals( "SES_URL" ) ) {
        getDocumentMetaData().setDisplayURL( (String) dataRecord.get( "SES_URL" ) );
      }
      else {
        // With PRICE="12.50" and PRICE_SS_DATA_TYPE="NUMBER", PRICE is added as BigDecimal 12.50.
        // For "DATE" the value must be epoch milliseconds, so "0" becomes 1 January 1970 UTC. Any
        // other type string adds nothing for that key.
        if( dataRecord.get( key + "_SS_DATA_TYPE" ) != null ) {
          log.info( "This data element has a corresponding data type." );
          // This element has a corresponding data type, so we need to add it as the appropriate data type:
          String dataType = (String) dataRecord.get( key + "_SS_DATA_TYPE" );
          log.info( "Data type is: " + dataType );       
          if( dataType.equals( "DATE" ) ) {
            log.info( "Adding this attribute as a Date." );
            Date date = new Date(Long.parseLong( dataRecord.get( key ).toString() ));
            log.info( "The date is: " + date.toString() );
            getDocumentMetaData().addAttribute( key, date );
          }
          else if( dataType.equals( "NUMBER" ) ){
            log.info( "Adding this attribute as a BigDecimal." );
            getDocumentMetaData().addAttribute( key, new BigDecimal( dataRecord.get( key ).toString() ) );
          }
        }
        else { // Add the attribute as a String:
          getDocumentMetaData().addAttribute( key, (String) dataRecord.get( key ) );
        }
      }
    }

    submit( documentContainer, 200);

  }


  /**
   * Submits the container to the crawling thread service. If the ProcessingException message
   * contains the code checked below, it retries once with status 903 and no document stream. Any
   * other failure, or a failed retry, is only logged, so callers never see an exception.
   */
  protected void submit( DocumentContainer docContainer, int docStatus) {

    log.info( "Submitting a document for indexing." );
    log.info( "Display URL is: " + docContainer.getMetadata().getDisplayURL() );
    
    try {
      docContainer.setDocumentStatus( docStatus );
      getCrawlingThreadService().submitForProcessing(docContainer);
    } catch (ProcessingException pe) {
      log.info( "ProcessingException occurred: " + pe.getMessage() );
      if (pe.getMessage().indexOf("EQG-30065") >= 0) {
        //try again       
        try {
          docContainer.setDocumentStatus(903);
          docContainer.setDocument((InputStream) null);
          getCrawlingThreadService().submitForProcessing(docContainer);
        } catch (ProcessingException pe2) {
          log.info( "A second ProcessingException occurred: " + pe2.getMessage() );
        }
      }
    }
    
    log.info( "Finished submiting document." );
    
  }

  public void stopCrawling() throws PluginException { }

  /**
   * Getter for crawlingThreadService.
   */
  private CrawlingThreadService getCrawlingThreadService() {
    return crawlingThreadService;
  }

  private void setCrawlingThreadService( CrawlingThreadService crawlingThreadService ) {
    this.crawlingThreadService = crawlingThreadService;
  }

  private GeneralService getGeneralService() {
    return generalService;
  }

  private void setGeneralService( GeneralService generalService ) {
    this.generalService = generalService;
  }

  private DocumentMetadata getDocumentMetaData() {
    return documentMetadata;
  }

  private void setDocumentMetaData( DocumentMetadata docMetaData ) {
	log.info( "Setting document meta-data to: " + docMetaData );
    this.documentMetadata = docMetaData;
  }

  /**
   * Returns the first non-null value stored under name. It returns null when name or metadata is
   * null, when the attribute has no values, or when all values are null; each value is cast to
   * String.
   */
  private String getSingleAttribute(String name, DocumentMetadata docMetadata) {
    if (name == null || docMetadata == null || docMetadata.getAttributeValues(name) == null) {
      return null;
    }
    for (Enumeration e = docMetadata.getAttributeValues(name); e.hasMoreElements(); ) {
      String obj = (String) e.nextElement();
      if (obj != null) {
        return obj;
      }
    }
    return null;
  }

}
