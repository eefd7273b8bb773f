package com.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The login reply's gender and TestActivity's values come through getValue from Gson's parse. */
public class StringUtilTest {

    @Test
    public void getValueReadsGsonNumbersAndNumericTextElseTheDefault() {
        assertEquals(2, StringUtil.getValue(2.0, 0));
        assertEquals(3, StringUtil.getValue("3", 0));
        assertEquals(5, StringUtil.getValue(null, 5));
        assertEquals(5, StringUtil.getValue("male", 5));
    }
}
