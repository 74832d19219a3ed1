/*
 * Integer ids for bindable names; DataBinderMapperImpl maps them back to strings.
 */
package com.galmebex.tools.snslogin;

public class BR {
  public static final int _all = 0;

  public static final int presenter = 1;

  public static final int viewModel = 2;

  public static final int vm = 3;
}
