/*
 * Groups five public lists of TrendCell, each starting empty, which callers fill and read directly
 * without accessors.
 */
package com.draralor.brasphone.model;

import java.util.ArrayList;
import java.util.List;

public class TrendSeries {
	  public List<TrendCell> cells1 = new ArrayList<TrendCell>();
      public List<TrendCell> cells2 = new ArrayList<TrendCell>();
      public List<TrendCell> cells3 = new ArrayList<TrendCell>();
      public List<TrendCell> cells4 = new ArrayList<TrendCell>();
      public List<TrendCell> cells5 = new ArrayList<TrendCell>();
}
