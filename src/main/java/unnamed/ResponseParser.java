/*
 * Turns OkHttp responses into ParseResults for the bound request.
 */
package unnamed;


public interface ResponseParser<T> {

  ParseResult<T> parse(okhttp3.Response acResponse);

  void setRequest(RequestSpec request);
}
