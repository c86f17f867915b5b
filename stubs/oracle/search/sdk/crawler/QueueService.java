/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

import java.util.LinkedList;

public class QueueService {

  private LinkedList queue = new LinkedList();

  public void enqueue( DocumentMetadata documentMetadata ) {
    queue.addLast( documentMetadata );
  }

  public DocumentMetadata getNextItem() {
    return queue.isEmpty() ? null : (DocumentMetadata) queue.removeFirst();
  }

  public boolean isQueueEmpty() {
    return queue.isEmpty();
  }

  public int getQueueSize() {
    return queue.size();
  }
}
