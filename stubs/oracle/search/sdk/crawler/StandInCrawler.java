/*
 * Stand-in of the host: the SES crawler's part and no more. It loads a plug-in manager by name, as SES
 * does with a source type's manager class, hands it the source's parameters and runs its plug-in:
 *   java -cp target/classes oracle.search.sdk.crawler.StandInCrawler MANAGER_CLASS ["PARAMETER NAME=value" ...]
 */
package oracle.search.sdk.crawler;

import java.util.Arrays;
import java.util.Iterator;

public class StandInCrawler {

  public static void main( String[] args ) throws Exception {
    CrawlerPluginManager manager = (CrawlerPluginManager) Class.forName( args[0] ).newInstance();
    crawl( manager, Arrays.copyOfRange( args, 1, args.length ), new GeneralService(), new CrawlingThreadService() );
  }

  /** Each parameter is "NAME=value"; one not given takes its ParameterInfo default. */
  public static void crawl( CrawlerPluginManager manager, String[] parameters, GeneralService gs,
      CrawlingThreadService cts ) throws PluginException {
    System.out.println( manager.getPluginName() + " " + manager.getPluginVersion() + ": " + manager.getPluginDescription()
        + " (API " + manager.getBaseAPIVersion() + ", default access policy " + manager.getDefaultAccessPolicy() + ")" );
    ParameterValues values = new ParameterValues();
    for( int i = 0; i < parameters.length; i++ ) {
      int at = parameters[i].indexOf( "=" );
      values.setParameterValue( parameters[i].substring( 0, at ), parameters[i].substring( at + 1 ) );
    }
    for( Iterator i = manager.getPluginParameters().iterator(); i.hasNext(); ) {
      ParameterInfo info = (ParameterInfo) i.next();
      System.out.println( "  " + info.getName() + ": " + info.getDescription() + " (default: " + info.getDefaultValue() + ")" );
      if( values.getParameterValue( info.getName() ) == null && info.getDefaultValue() != null ) {
        values.setParameterValue( info.getName(), info.getDefaultValue() );
      }
    }
    manager.init( values, false, null, gs, 1 );
    CrawlerPlugin plugin = manager.getCrawlerPlugin( cts );
    plugin.init();
    plugin.crawl();
    manager.cleanup();
  }
}
