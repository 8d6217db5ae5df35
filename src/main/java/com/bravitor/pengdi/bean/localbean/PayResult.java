package com.bravitor.pengdi.bean.localbean;

import java.util.Map;
public class PayResult {
    public PayResult(Map<String, String> rawResult) { }
    public String getResultStatus() { return null; }
}
