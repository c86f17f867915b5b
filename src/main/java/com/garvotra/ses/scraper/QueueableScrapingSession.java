/*
 * Describes one scraping session waiting to run: its name, a display URL, the server host and port
 * (default localhost:8778), a timeout, and a set of name/value variables created on first use. The
 * variables can be rendered as a URL-encoded string such as SEARCH=bug&PAGE=1, with pairs in
 * HashSet iteration order rather than insertion order.
 */
package com.garvotra.ses.scraper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;

public class QueueableScrapingSession{

	private String scrapingSessionName = null;
	private String displayURL = null;

	private String host = "localhost";
	private int port = 8778;
	/**
	 * -1 means no timeout has been set. It changes only through setSessionTimeout.
	 */
	private int sessionTimeout = -1;

	private HashSet sessionVariables = null;


	/**
	 * Host and port keep their field defaults of localhost and 8778.
	 */
	public QueueableScrapingSession(String scrapingSessionName, String displayURL){
		setScrapingSessionName(scrapingSessionName);
		setDisplayURL(displayURL);
	}


	public QueueableScrapingSession(String scrapingSessionName, String displayURL, String host, int port){
		setScrapingSessionName(scrapingSessionName);
		setDisplayURL(displayURL);

		setHost(host);
		setPort(port);
	}


	public String getScrapingSessionName(){
		return scrapingSessionName;
	}


	public void setScrapingSessionName(String scrapingSessionName){
		this.scrapingSessionName = scrapingSessionName;
	}


	public String getDisplayURL(){
		return displayURL;
	}


	public void setDisplayURL(String displayURL){
		this.displayURL = displayURL;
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


	/**
	 * The set is created on first access, so callers never get null. It returns the live set, so
	 * changes made through it alter this session.
	 */
	public HashSet getSessionVariables(){
		if (sessionVariables == null){
			sessionVariables = new HashSet();
		}
		return sessionVariables;
	}


	public void addSessionVariable(SessionVariable sessionVariable){
		// Null variables are ignored rather than stored.
		if (sessionVariable == null) return;
		getSessionVariables().add(sessionVariable);
	}


	public Iterator getSessionVariablesIterator(){
		return getSessionVariables().iterator();
	}

	public String getSessionVariablesAsString(){
		StringBuffer returnVal = new StringBuffer();

		try{
			Iterator iterator = getSessionVariablesIterator();
			while (iterator.hasNext()){
				// An ampersand goes before every pair except the first, so two variables give
				// a=1&b=2 with no trailing separator.
				if (returnVal.toString().length() > 0){
					returnVal.append("&");
				}
				SessionVariable sessionVariable = (SessionVariable)iterator.next();
				// URLEncoder turns spaces into + and other reserved characters into %XX escapes.
				// For example, a value of "a b" becomes "a+b".
				returnVal.append(
					URLEncoder.encode(sessionVariable.getName(), "UTF-8") + "=" +
					URLEncoder.encode(sessionVariable.getValue(), "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException uee){;}
		
		return returnVal.toString();
	}
}
