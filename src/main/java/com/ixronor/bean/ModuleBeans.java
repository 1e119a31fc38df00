/*
 * Holds a list of modules, each a name string and an extra string, read through getters only.
 */
package com.ixronor.bean;

import java.util.List;

/** The module settings kept in the "moduleConfig" preference. */
public class ModuleBeans {
	private List<Module> data;

	public List<Module> getData() {
		return data;
	}

	public static class Module {
		private String mode_name;
		private String mode_extra;

		public String getMode_name() {
			return mode_name;
		}

		public String getMode_extra() {
			return mode_extra;
		}
	}
}
