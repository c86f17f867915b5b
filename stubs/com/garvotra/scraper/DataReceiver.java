/*
 * Working replacement of screen-scraper's DataReceiver (its client library, the maker's own, not to be
 * fetched), written from its callers: what RemoteScrapingSession hands each scraped DataRecord to.
 */
package com.garvotra.scraper;

public interface DataReceiver{

	public void receiveData(String versionId, Object data);
}
