/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DocumentMetadata {

  private String displayURL = null;
  private String contentType = null;
  // attribute name -> Vector of its values, in the order they were added
  private TreeMap attributes = new TreeMap();

  public String getDisplayURL() {
    return displayURL;
  }

  public void setDisplayURL( String displayURL ) {
    this.displayURL = displayURL;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType( String contentType ) {
    this.contentType = contentType;
  }

  public void addAttribute( String name, Object value ) {
    if( attributes.get( name ) == null ) {
      attributes.put( name, new Vector() );
    }
    ((Vector) attributes.get( name )).add( value );
  }

  public Enumeration getAttributeValues( String name ) {
    Vector values = (Vector) attributes.get( name );
    return values == null ? null : values.elements();
  }

  public void clearData() {
    attributes.clear();
    contentType = null;
  }

  DocumentMetadata copy() {
    DocumentMetadata copy = new DocumentMetadata();
    copy.displayURL = displayURL;
    copy.contentType = contentType;
    for( Iterator i = attributes.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      copy.attributes.put( entry.getKey(), new Vector( (Vector) entry.getValue() ) );
    }
    return copy;
  }

  public String toString() {
    return displayURL + " " + contentType + " " + attributes;
  }
}
