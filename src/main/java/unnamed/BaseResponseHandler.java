/*
 * Holds the request this parser decodes for, and passes that request's app id to the setTag hook
 * when the request is bound.
 */
package unnamed;

public abstract class BaseResponseHandler<T> implements ResponseParser<T> {

  protected RequestSpec request;

  @Override
  public final void setRequest(RequestSpec request) {
    this.request = request;
    setTag(request.getAppId());
  }

  protected void setTag(String url) {
  }
}
