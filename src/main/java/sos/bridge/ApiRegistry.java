package sos.bridge;

// A pigeon proxy API: apiContext is the registrar it works through.
public class ApiRegistry {
    public final ApiContext apiContext;

    public ApiRegistry(ApiContext apiContext) {
        this.apiContext = apiContext;
    }
}
