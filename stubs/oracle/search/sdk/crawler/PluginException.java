/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

public class PluginException extends Exception {

  public PluginException( String message ) {
    super( message );
  }
}
