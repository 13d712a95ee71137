/*
 * Integer ids for data-binding variables; DataBinderMapperImpl maps them back to names.
 */
package com.draviren.software.obs_complain;

public class BR {
  public static final int _all = 0;

  public static final int bitmap = 1;

  public static final int viewmodel = 2;
}
