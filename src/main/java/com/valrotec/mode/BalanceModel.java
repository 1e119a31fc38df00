/*
 * Holds the balance answer. The balance and its valid time are kept as raw Strings.
 */
package com.valrotec.mode;

/**
 * Answer of act=balance (api/oem/query).
 */
public class BalanceModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String balance;
		private String valid_time;

		public String getBalance() {
			return balance;
		}

		public String getValid_time() {
			return valid_time;
		}
	}
}
