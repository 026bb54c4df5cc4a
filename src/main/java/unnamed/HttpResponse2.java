package unnamed;

import java.util.Map;

public final class HttpResponse2 {
	
	public Map params;

	public String body;

	/**
	 * The client argument is not kept. params and body stay null until the caller assigns them.
	 */
	public HttpResponse2(HttpClient uploadClient) {
	}
}
