package unnamed;

import java.util.Map;

public final class HttpResponse2 {
	
	public Map headers;

	public String body;

	/**
	 * The client argument is not kept. headers and body stay null until the caller assigns them.
	 */
	public HttpResponse2(HttpClient client) {
	}
}
