/*
 * Feeds PayResult strings in key={value}; form and checks the status and result it pulls out:
 * nested braces and semicolons inside result, an empty result, and null or unstructured input
 * giving a null status.
 */
package com.cydeto.cl.lovegoods.lovegoods.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** PayResult: the order screen branches on resultStatus (9000 / 8000 / 6001 / other). */
public class PayResultTest {

    @Test
    public void readsStatusAndResultEvenWhenResultHoldsBracesAndSemicolons() {
        // Result must be the whole text inside its outer braces, so parsing cannot stop at the
        // first ';' or '}'.
        PayResult r = new PayResult("resultStatus={9000};result={partner=\"2088\";success=\"true\";sign={ab}};memo={处理成功}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("partner=\"2088\";success=\"true\";sign={ab}", r.getResult());

        PayResult cancel = new PayResult("resultStatus={6001};result={};memo={用户取消}");
        assertEquals("6001", cancel.getResultStatus());
        assertEquals("", cancel.getResult());
    }

    @Test
    public void anUnknownAnswerHasNoStatus() {
        assertNull(new PayResult(null).getResultStatus());
        assertNull(new PayResult("unpaid").getResultStatus());
    }
}
