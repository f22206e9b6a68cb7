/*
 * Holds the one process-wide ApiConfig that Cheoa reads for the host and common parameters.
 */
package com.work.api.open;

public class ApiClient {
    private static final ApiConfig CONFIG = new ApiConfig();

    public static ApiConfig getApiConfig() {
        return CONFIG;
    }
}
