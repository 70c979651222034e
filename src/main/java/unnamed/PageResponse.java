package unnamed;

/**
 * A page answer: status "ok" (with page), "server.netover" (no connection), or another status
 * with the server's error code.
 */
public class PageResponse {
	public String status;
	public String code;
	public ProductPage page;
}
