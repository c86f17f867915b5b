/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

import java.util.Hashtable;

public class ParameterValues {

  private Hashtable values = new Hashtable();

  public String getParameterValue( String name ) {
    return (String) values.get( name );
  }

  public void setParameterValue( String name, String value ) {
    values.put( name, value );
  }
}
