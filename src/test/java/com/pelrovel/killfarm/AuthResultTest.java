/*
 * Checks that AuthResult keeps resultStatus and takes the codes out of the quoted key=value pairs
 * in result.
 */
package com.pelrovel.killfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AuthResultTest {
    private static Map<String, String> map(String status, String result) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", result);
        m.put("memo", "");
        return m;
    }

    @Test
    public void takesCodesOutOfTheResultPairs() {
        String result = "success=\"true\"&auth_code=\"A=1\"&result_code=\"200\"&user_id=\"9\"";
        AuthResult quoted = new AuthResult(map("9000", result), true);
        assertEquals("9000", quoted.getResultStatus());
        assertEquals("200", quoted.getResultCode());
        // A value that itself contains = is kept whole.
        assertEquals("A=1", quoted.getAuthCode());
        // With false as the second argument, the quotes around a value are kept.
        assertEquals("\"200\"", new AuthResult(map("9000", result), false).getResultCode());

        // A null result leaves the codes null, while the status is still read.
        AuthResult empty = new AuthResult(map("6001", null), true);
        assertEquals("6001", empty.getResultStatus());
        assertNull(empty.getAuthCode());
    }
}
