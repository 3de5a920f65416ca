/*
 * Reads the text between "resultStatus={" and the next "}" of a raw payment result, so
 * "resultStatus={42};memo={}" gives "42"; without that prefix resultStatus stays null.
 */
package com.renlelia.paohuzi.ali;

public class Result {
	public String resultStatus;

	/**
	 * 解析支付结果：resultStatus={..};memo={..};result={..}
	 */
	public Result(String rawResult) {
		String prefix = "resultStatus={";
		int start = rawResult.indexOf(prefix);
		if (start >= 0) {
			start += prefix.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf("}", start));
		}
	}
}
