/*
 * Checks how JsFormatter builds javascript: URLs and gives each message name its own id.
 */
package com.quavafen.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class JsFormatterTest {

    @Test
    public void callbackArgumentsReachThePageUnchanged() {
        // The single quote becomes \', a backslash is doubled, a newline becomes \n and % becomes
        // \x25; a leading javascript: is not repeated, and a boolean stays unquoted.
        assertEquals("javascript:onData('{\"a\":\"it\\'s\\\\n\\n\\x2520\"}')",
                JsFormatter.format("onData", "{\"a\":\"it's\\n\n%20\"}"));
        assertEquals("javascript:onVisible(true)", JsFormatter.format("javascript:onVisible", true));
    }

    @Test
    public void eachMessageNameKeepsItsOwnId() {
        int percent = JsFormatter.getMessageId("CurrentVideoPercent");
        assertEquals(percent, JsFormatter.getMessageId("CurrentVideoPercent"));
        assertNotEquals(percent, JsFormatter.getMessageId("GotoNextQuestion"));
    }
}
