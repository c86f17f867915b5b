/*
 * Holds one name and value pair, both set only by the constructor and read through the getters.
 */
package com.garvotra.ses.scraper;

public class SessionVariable{

	private String name = null;
	private String value = null;


	public SessionVariable(String name, String value){
		this.name = name;
		this.value = value;
	}


	public String getName(){
		return name;
	}


	public String getValue(){
		return value;
	}
}
