/*
 * Plain stand-in of the screen-scraper server (a host program), for RemoteScrapingSession's protocol:
 *   java -cp target/classes com.garvotra.scraper.StandInServer PORT FOLDER
 * The scraping session named N is the file FOLDER/N.txt: data records separated by a blank line, one
 * NAME=value line per field, where ${VAR} in a value stands for the session variable VAR.
 */
package com.garvotra.scraper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer extends Thread{

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

	private ServerSocket serverSocket = null;
	private File folder = null;


	public StandInServer(int port, File folder) throws Exception{
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.folder = folder;
		setDaemon(true);
	}


	public static void main(String[] args) throws Exception{
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
		System.err.println("Serving the scraping sessions in " + args[1] + " on port " + server.getPort());
		server.run();
	}


	public int getPort(){
		return serverSocket.getLocalPort();
	}


	public void run(){
		while (true){
			try (Socket socket = serverSocket.accept()){
				serve(socket);
			}
			catch (Exception e){
				System.err.println(e);
			}
		}
	}


	private void serve(Socket socket) throws Exception{
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		String scrapingSessionName = URLDecoder.decode(in.readLine(), "UTF-8");
		Hashtable variables = new Hashtable();
		RemoteScrapingSession.decode(in.readLine(), variables);

		File file = new File(folder, scrapingSessionName + ".txt");
		if (!file.isFile()){
			out.println("ERROR " + URLEncoder.encode("No scraping session named: " + scrapingSessionName, "UTF-8"));
			return;
		}
		List lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		lines.add(""); //a blank line ends the last data record too
		Hashtable dataRecord = new Hashtable();
		Iterator iterator = lines.iterator();
		while (iterator.hasNext()){
			String line = (String)iterator.next();
			if (line.trim().length() > 0){
				int at = line.indexOf("=");
				dataRecord.put(line.substring(0, at), substitute(line.substring(at + 1), variables));
			}
			else if (!dataRecord.isEmpty()){
				out.println("RECORD " + RemoteScrapingSession.encode(dataRecord));
				dataRecord.clear();
			}
		}
		out.println("DONE");
	}


	private String substitute(String value, Hashtable variables){
		StringBuffer returnVal = new StringBuffer();
		Matcher matcher = VARIABLE.matcher(value);
		while (matcher.find()){
			String variable = (String)variables.get(matcher.group(1));
			matcher.appendReplacement(returnVal, Matcher.quoteReplacement(variable == null ? matcher.group() : variable));
		}
		matcher.appendTail(returnVal);
		return returnVal.toString();
	}
}
