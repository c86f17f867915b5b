/*
 * Working replacement of screen-scraper's RemoteScrapingSession (its client library, the maker's own, not
 * to be fetched), written from ScrapeableSession's calls. It runs a scraping session on a server such as
 * StandInServer, in plain text lines:
 *   client: the URL-encoded scraping session name, then its variables as one line "NAME=value&..."
 *   server: "RECORD NAME=value&..." for each data record, then "DONE", or "ERROR message"
 */
package com.garvotra.scraper;

import com.garvotra.common.DataRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class RemoteScrapingSession{

	private String scrapingSessionName = null;
	private Socket socket = null;
	private Hashtable variables = new Hashtable();
	private DataReceiver dataReceiver = null;


	public RemoteScrapingSession(String scrapingSessionName, String host, int port) throws IOException{
		this.scrapingSessionName = scrapingSessionName;
		socket = new Socket(host, port);
	}


	public void setVariable(String name, String value){
		variables.put(name, value);
	}


	public void setTimeout(int minutes) throws IOException{
		socket.setSoTimeout(minutes * 60000);
	}


	public void setPollFrequency(int pollFrequency){
		//nothing to poll: the server sends each record as soon as it has it
	}


	public void setDataReceiver(DataReceiver dataReceiver){
		this.dataReceiver = dataReceiver;
	}


	public void scrape() throws Exception{
		PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		out.println(URLEncoder.encode(scrapingSessionName, "UTF-8"));
		out.println(encode(variables));

		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.equals("DONE")){
			if (line.startsWith("ERROR ")){
				throw new Exception(URLDecoder.decode(line.substring(6), "UTF-8"));
			}
			DataRecord dataRecord = new DataRecord();
			decode(line.substring("RECORD ".length()), dataRecord);
			if (dataReceiver != null){
				dataReceiver.receiveData(null, dataRecord);
			}
		}
		if (line == null){
			throw new Exception("screen-scraper closed the connection before the scraping session was done.");
		}
	}


	public void disconnect() throws IOException{
		socket.close();
	}


	static String encode(Map map) throws UnsupportedEncodingException{
		StringBuffer returnVal = new StringBuffer();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry entry = (Map.Entry)iterator.next();
			if (returnVal.length() > 0){
				returnVal.append("&");
			}
			returnVal.append(URLEncoder.encode((String)entry.getKey(), "UTF-8") + "=" +
				URLEncoder.encode((String)entry.getValue(), "UTF-8"));
		}
		return returnVal.toString();
	}


	static void decode(String line, Map map) throws UnsupportedEncodingException{
		StringTokenizer pairs = new StringTokenizer(line, "&");
		while (pairs.hasMoreTokens()){
			String pair = pairs.nextToken();
			int at = pair.indexOf("=");
			map.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
	}
}
