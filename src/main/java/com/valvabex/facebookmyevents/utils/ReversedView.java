package com.valvabex.facebookmyevents.utils;

import java.util.ArrayList;

/**
 * Empty input yields null, not an empty list.
 */
public class ReversedView {

	// Trivial method for reversing array lists
	public <T> ArrayList<T> reverseArrayList( ArrayList<T> alist)
	{
	   // Return null reference if input is null or empty
	   if (alist == null || alist.isEmpty())
	      return null;

	   // Make a reversed copy of the list
	   ArrayList<T> rlist = new ArrayList<T>(alist);
	   // Only the copy is reversed; the caller's list keeps its order.
	   java.util.Collections.reverse(rlist);
	   return rlist;
	}

}
