package com.facebook;

/**
 * Stand-in for the Facebook SDK: a Graph API response.
 */
public class GraphResponse {

    private final String body;

    GraphResponse(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "{Response: " + body + "}";
    }
}
