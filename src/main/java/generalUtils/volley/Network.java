package generalUtils.volley;

public interface Network {
    /**
     * Blocks until a NetworkResponse is ready, or throws a VolleyError.
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
