/*
 * Stand-in of the host: Oracle Secure Enterprise Search's crawler plug-in API, which no registry serves.
 * Only what this project and the stand-in crawler call.
 */
package oracle.search.sdk.crawler;

import java.io.InputStream;

public class DocumentContainer {

  private DocumentMetadata metadata = null;
  private int documentStatus = 0;
  private InputStream document = null;

  public DocumentMetadata getMetadata() {
    return metadata;
  }

  public void setMetadata( DocumentMetadata metadata ) {
    this.metadata = metadata;
  }

  public int getDocumentStatus() {
    return documentStatus;
  }

  public void setDocumentStatus( int documentStatus ) {
    this.documentStatus = documentStatus;
  }

  public void setDocument( InputStream document ) {
    this.document = document;
  }
}
