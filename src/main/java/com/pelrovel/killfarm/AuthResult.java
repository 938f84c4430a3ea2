/*
 * Wraps the map an auth call returns. The three raw fields are copied as they are, and the result
 * string is split on "&" into key=value pairs, of which only result_code and auth_code are kept. A
 * null map or a null result leaves the matching fields null.
 */
package com.pelrovel.killfarm;

import java.util.Map;

/**
 * The auth result map: resultStatus, result and memo; result_code and auth_code are taken out of
 * the "&"-separated key=value pairs in result, without their surrounding quotes when
 * removeBrackets is set.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        // A pair without "=" is skipped, and when a key repeats the last pair wins. The value
        // starts after the first "=", so it may itself contain "=". With removeBrackets, the pair
        // result_code="9000" gives 9000, while a lone quote stays because the value must have at
        // least 2 characters.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
