/*
 * Splits a raw pay result into its status and result values with one regular expression; memo is
 * matched but dropped, and a null input leaves both fields null.
 */
package com.cydeto.cl.lovegoods.lovegoods.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析 resultStatus={..};result={..};memo={..}。
 * resultStatus 9000 成功，8000 确认中，6001 取消，其他失败。
 */
public class PayResult {

    /** 一项的值到下一个 "};键={" 或末尾的 "}" 为止，值里可以有 ";" 和 "{}" */
    private static final Pattern ITEM = Pattern.compile(
            "(?:^|;)(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Trimming keeps trailing whitespace from blocking the end-of-input lookahead; e.g.
        // "resultStatus={9000};memo={};result={ok}" gives status "9000" and result "ok".
        Matcher m = ITEM.matcher(rawResult.trim());
        // A repeated key keeps its last value.
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Memo is left out, and a missing part prints as null.
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
