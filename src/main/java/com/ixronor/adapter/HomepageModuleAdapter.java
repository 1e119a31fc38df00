/*
 * Reuses MineGridviewAdapter unchanged for a page of homepage modules, passing the context and the
 * list of cell maps straight through.
 */
package com.ixronor.adapter;

import android.content.Context;

import com.valrotec.adapter.MineGridviewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** One page of homepage modules: cells like the Mine grid's (icon "pic": drawable id or image url, and "name"). */
public class HomepageModuleAdapter extends MineGridviewAdapter {

	public HomepageModuleAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, list);
	}
}
