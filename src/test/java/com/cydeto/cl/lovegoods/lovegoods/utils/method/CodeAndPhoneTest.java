/*
 * Pins the verification-code timeout and the phone-number check. getCodeIsTimeout takes an elapsed
 * time in milliseconds, and its result is compared with StringBase.CS_TIME. The assertions put the
 * boundary at exactly two minutes: 119999 ms stays under CS_TIME and 120000 ms reaches it. A start
 * time of 0 means the full current time has elapsed, which counts as timed out.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;

import org.junit.Test;

/** The rules register and find-password rest on: the phone check and the code timeout. */
public class CodeAndPhoneTest {

    @Test
    public void codeTimesOutAfterCsTimeMinutes() {
        long minute = 60 * 1000L;
        assertTrue(DateUtils.getCodeIsTimeout(0) < StringBase.CS_TIME);
        // One millisecond below two minutes and exactly two minutes bracket the boundary to the
        // millisecond.
        assertTrue(DateUtils.getCodeIsTimeout(2 * minute - 1) < StringBase.CS_TIME);
        assertTrue(DateUtils.getCodeIsTimeout(2 * minute) >= StringBase.CS_TIME);
        // never asked for a code: startTime 0, so "now - 0" has long timed out
        assertTrue(DateUtils.getCodeIsTimeout(DateUtils.getTime() - 0) >= StringBase.CS_TIME);
    }

    @Test
    public void isPhoneAcceptsMainlandMobileNumbersOnly() {
        // Accepted here: 11 digits beginning 13 or 19.
        assertTrue(OfenMethod.isPhone("13800138000"));
        assertTrue(OfenMethod.isPhone("19912345678"));
        assertFalse(OfenMethod.isPhone("1380013800"));    // 10 digits
        assertFalse(OfenMethod.isPhone("138001380001"));  // 12 digits
        assertFalse(OfenMethod.isPhone("23800138000"));   // not 1x
        assertFalse(OfenMethod.isPhone("12800138000"));   // no 12x mobile numbers
        assertFalse(OfenMethod.isPhone("1380013800a"));
        assertFalse(OfenMethod.isPhone(""));
    }
}
