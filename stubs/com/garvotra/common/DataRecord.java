/*
 * Working replacement of screen-scraper's DataRecord (its client library, the maker's own, not to be
 * fetched), written from its callers: a data record's fields, by name.
 */
package com.garvotra.common;

import java.util.Hashtable;

public class DataRecord extends Hashtable{
}
