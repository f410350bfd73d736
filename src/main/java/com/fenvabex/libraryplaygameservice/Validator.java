/*
 * Rejects an id that is null, empty, the literal "****" or the literal "null"; any other string
 * passes.
 */
package com.fenvabex.libraryplaygameservice;

import android.text.TextUtils;

public class Validator {
  public static boolean idIsValid(String id){
    if (TextUtils.isEmpty(id)) {
      return false;
    }
    if (TextUtils.equals("****", id)) {
      return false;
    }
    return !TextUtils.equals("null", id);
  }
}
