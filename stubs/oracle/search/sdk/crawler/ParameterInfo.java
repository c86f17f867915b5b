/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

public class ParameterInfo {

  private String name = null;
  private String description = null;
  private String defaultValue = null;

  public ParameterInfo( String name, String description, String defaultValue, boolean encrypted ) {
    this.name = name;
    this.description = description;
    this.defaultValue = defaultValue;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getDefaultValue() {
    return defaultValue;
  }
}
