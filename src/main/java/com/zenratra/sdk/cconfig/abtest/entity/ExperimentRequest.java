/*
 * Builds the JSON body of an experiments request: the extra params become top-level string fields,
 * and the user id and properties are added beside them.
 */
package com.zenratra.sdk.cconfig.abtest.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The body of an experiments request: the extra params, the user's id and the user's properties.
 */
public class ExperimentRequest {

    private final Map<String, String> params;
    private final String userIdentifier;
    private final JSONObject userProperties;

    public ExperimentRequest(Map<String, String> params, String userIdentifier, JSONObject userProperties) {
        this.params = params;
        this.userIdentifier = userIdentifier;
        this.userProperties = userProperties;
    }

    public JSONObject createRequestBody() {
        // A null params map gives an empty object; otherwise each entry becomes a top-level key.
        JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
        try {
            // putOpt skips a null value, leaving any same-named params entry in place; a non-null
            // value replaces that entry.
            body.putOpt("userIdentifier", userIdentifier);
            body.putOpt("userProperties", userProperties);
        } catch (JSONException e) {
            // The checked JSONException is turned into an unchecked one, so createRequestBody
            // declares none.
            throw new IllegalStateException(e);
        }
        return body;
    }
}
