/*
 * Holds one HTTP response's headers and body as public fields, filled in by the caller.
 */
package unnamed;

import java.util.Map;

public final class HttpClientResponse {
	
	public Map headers;

	public String body;

	/**
	 * The client argument is not kept. headers and body stay null until the caller assigns them.
	 */
	public HttpClientResponse(HttpClient client) {
	}
}
