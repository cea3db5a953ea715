/* Stand-in for the HTTP client's call handle type, which no served package holds under this name. */
package okhttp3;

public interface x {
}
