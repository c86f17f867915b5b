/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

import java.util.Date;
import java.util.List;

public interface CrawlerPluginManager {

  public CrawlerPlugin getCrawlerPlugin(CrawlingThreadService cts);

  public void init(ParameterValues paramValues, boolean flag, Date date, GeneralService gs, int numThreads )
    throws PluginException;

  public List getPluginParameters();

  public int getDefaultAccessPolicy();

  public String getPluginName();

  public String getPluginDescription();

  public String getPluginVersion();

  public String getBaseAPIVersion();

  public void cleanup();
}
