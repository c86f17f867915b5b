/*
 * Runs one named scraping session on a remote server. scrape() creates a RemoteScrapingSession for
 * the configured host and port, applies the optional timeout, data receiver and variables, asks it
 * to scrape, and then disconnects. Setters must be called before scrape() to take effect. The
 * logger given to the constructor is used on every scrape, so it must not be null.
 */
package com.garvotra.ses.scraper;

import com.garvotra.scraper.DataReceiver;
import com.garvotra.scraper.RemoteScrapingSession;

import java.util.HashSet;
import java.util.Iterator;

import oracle.search.sdk.crawler.Logger;

public class ScrapeableSession{
	private Logger log = null;
	private String scrapingSessionName = null;

	private String host = "localhost";
	private int port = 8778;
	/**
	 * Values of zero or less leave the remote session's own timeout untouched, because scrape()
	 * applies only positive values.
	 */
	private int sessionTimeout = -1;

	private HashSet sessionVariables = null;
	
	private DataReceiver dataReceiver = null;


	public ScrapeableSession(String scrapingSessionName, String host, int port, Logger log){
		setScrapingSessionName(scrapingSessionName);

		setHost(host);
		setPort(port);
		this.log = log;
	}


	/**
	 * Exceptions from the remote session reach the caller. The disconnect in the finally block
	 * covers only the scrape call itself, not the setup steps before it.
	 */
	public void scrape() throws Exception{

		//create the remote scraping session to represent our scraping session on the screen-scraper server
		RemoteScrapingSession remoteScrapingSession = 
			new RemoteScrapingSession(getScrapingSessionName(), getHost(), getPort());

		//if we have a timeout set it
		if (getSessionTimeout() > 0){
			log.info("Setting session timeout to: " + getSessionTimeout());
			remoteScrapingSession.setTimeout(getSessionTimeout());
		}

		//if we have a data receiver, set it
		if (getDataReceiver() != null){
			//poll for data with a frequency of 5
			remoteScrapingSession.setPollFrequency(5);
			
			//set the data receiver
			remoteScrapingSession.setDataReceiver(dataReceiver);
		}

		//set any session variables we have
		Iterator iterator = getSessionVariablesIterator();
		// Each variable is logged with its value and then passed to the remote session in HashSet
		// iteration order. An empty set sets nothing.
		while (iterator.hasNext()){
			SessionVariable sessionVariable = (SessionVariable)iterator.next();
			
			//set the session variable
			log.info("Setting session variable: " + sessionVariable.getName() + "=" + sessionVariable.getValue());
			remoteScrapingSession.setVariable(sessionVariable.getName(), sessionVariable.getValue());
		}

		// The connection is closed whether scrape returns normally or throws.
		try{
			//tell screen-scraper to scrape
			log.info("Telling screen-scraper to scrape.");		
			remoteScrapingSession.scrape();
			log.info("screen-scraper has finished scraping.");
		}
		finally{
			//close our connection to screen-scraper
			remoteScrapingSession.disconnect();
		}

	}



	public String getScrapingSessionName(){
		return scrapingSessionName;
	}


	public void setScrapingSessionName(String scrapingSessionName){
		this.scrapingSessionName = scrapingSessionName;
	}


	public String getHost(){
		return host;
	}


	public void setHost(String host){
		this.host = host;
	}


	public int getPort(){
		return port;
	}


	public void setPort(int port){
		this.port = port;
	}


	public int getSessionTimeout(){
		return sessionTimeout;
	}


	public void setSessionTimeout(int sessionTimeout){
		this.sessionTimeout = sessionTimeout;
	}


	public void dumpToLog(){
	
	}


	public void addSessionVariable(SessionVariable sessionVariable){
		if (sessionVariable == null) return;
		getSessionVariables().add(sessionVariable);
	}


	/**
	 * The set is created lazily on first access and returned live. addSessionVariable and the
	 * iterator both rely on it never being null.
	 */
	public HashSet getSessionVariables(){
		if (sessionVariables == null){
			sessionVariables = new HashSet();
		}
		return sessionVariables;
	}


	public Iterator getSessionVariablesIterator(){
		return getSessionVariables().iterator();
	}


	public DataReceiver getDataReceiver(){
		return dataReceiver;
	}


	public void setDataReceiver(DataReceiver dataReceiver){
		this.dataReceiver = dataReceiver;
	}
}
