/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

public class GeneralService {

  private Logger log = new Logger();
  private QueueService queueService = new QueueService();

  public Logger getLoggingService() {
    return log;
  }

  public QueueService getQueueService() {
    return queueService;
  }

  public DocumentMetadata newDocumentMetadata() {
    return new DocumentMetadata();
  }

  public DocumentContainer newDocumentContainer() {
    return new DocumentContainer();
  }
}
