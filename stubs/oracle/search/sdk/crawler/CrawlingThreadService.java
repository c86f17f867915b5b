/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

import java.util.ArrayList;
import java.util.List;

/** The index: keeps a copy of each submitted document, since the plug-in reuses one DocumentMetadata. */
public class CrawlingThreadService {

  private List documents = new ArrayList();

  public void submitForProcessing( DocumentContainer documentContainer ) throws ProcessingException {
    DocumentContainer copy = new DocumentContainer();
    copy.setDocumentStatus( documentContainer.getDocumentStatus() );
    copy.setMetadata( documentContainer.getMetadata().copy() );
    documents.add( copy );
    System.out.println( "Indexed (status " + copy.getDocumentStatus() + "): " + copy.getMetadata() );
  }

  public List getDocuments() {
    return documents;
  }
}
