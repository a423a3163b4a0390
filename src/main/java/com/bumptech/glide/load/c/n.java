/*
 * Builds a map from header names to lists of l values, starting from a shared unmodifiable default
 * map. The defaults are Accept-Encoding set to identity and, when the http.agent property is
 * non-empty, a User-Agent. Changes use copy-on-write: b() copies the map before the first change
 * after construction or after a(). That way neither the defaults nor a map already given to an m
 * are changed by the builder. The first Accept-Encoding or User-Agent set through a(name, header)
 * replaces the default, and later ones append.
 */
package com.bumptech.glide.load.c;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class n
{
  /**
   * Read once at class load; when null or empty no default User-Agent is added.
   */
  private static final String a = System.getProperty("http.agent");
  private static final Map<String, List<l>> b;
  /**
   * True while d may be shared (the default map, or one handed to an m), so the next change must
   * copy first.
   */
  private boolean c = true;
  private Map<String, List<l>> d = n.b;
  /**
   * Stay true until Accept-Encoding (e) or User-Agent (f) is first set, after which adds for that
   * name append.
   */
  private boolean e = true;
  private boolean f = true;

  static
  {
    HashMap map = new HashMap(2);
    if (!TextUtils.isEmpty(a))
      map.put("User-Agent", Collections.singletonList(new o(a)));
    map.put("Accept-Encoding", Collections.singletonList(new o("identity")));
    b = Collections.unmodifiableMap(map);
  }

  /**
   * Returns the live list for name, creating and storing an empty one; callers run b() first
   * because d may still be the unmodifiable default.
   */
  private List<l> a(String name)
  {
    List<l> list = this.d.get(name);
    if (list == null)
    {
      list = new ArrayList<>();
      this.d.put(name, list);
    }
    return list;
  }

  // Copies the shared header map before its first change
  private void b()
  {
    if (this.c)
    {
      this.c = false;
      this.d = c();
    }
  }

  /**
   * Copies one level deep: a new map with new lists, while the l values themselves are shared.
   */
  private Map<String, List<l>> c()
  {
    HashMap map = new HashMap(this.d.size());
    for (Map.Entry entry : this.d.entrySet())
    {
      map.put(entry.getKey(), new ArrayList((Collection)entry.getValue()));
    }
    return map;
  }

  public m a()
  {
    // Marks the map as shared so the builder's next change copies it instead of altering what m
    // received.
    this.c = true;
    return new m(this.d);
  }

  public n a(String name, l header)
  {
    n builder = this;
    // The first explicit Accept-Encoding or User-Agent header replaces the default one
    if ((this.e && "Accept-Encoding".equalsIgnoreCase(name)) || (this.f && "User-Agent".equalsIgnoreCase(name)))
    {
      builder = b(name, header);
    }
    else
    {
      b();
      a(name).add(header);
    }
    return builder;
  }

  public n a(String name, String value)
  {
    return a(name, new o(value));
  }

  /**
   * Replaces all values for name with header, or removes name when header is null, and clears the
   * matching default flag; so b("User-Agent", null) drops the default and a later a("User-Agent",
   * x) appends.
   */
  public n b(String name, l header)
  {
    b();
    if (header == null)
    {
      this.d.remove(name);
    }
    else
    {
      List<l> list = a(name);
      list.clear();
      list.add(header);
    }
    if (this.e && "Accept-Encoding".equalsIgnoreCase(name))
      this.e = false;
    if (this.f && "User-Agent".equalsIgnoreCase(name))
      this.f = false;
    return this;
  }
}
