/*
 * Maps data-binding ids for this module: layout tags and binding-variable ids are looked up in the
 * static tables below, and lookups for other modules go through the mappers returned by
 * collectDependencies. Both getDataBinder overloads return null for every layout; they only apply
 * the tag check first.
 */
package com.galmebex.dp.books.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray layoutTagRequired = new SparseIntArray(0);

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A positive entry in layoutTagRequired means the view must carry a tag, and an untagged view
    // throws. SparseIntArray.get gives 0 for an absent key, so layouts missing from the table
    // pass.
    final int localizedLayoutId = layoutTagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    final int localizedLayoutId = layoutTagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // Both a null tag and an unknown tag yield 0. The map starts empty and gains no entries here.
    if(tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Ids 0 to 3 map to the names in BrIdNames, and any other id gives null.
    String tmpVal = BrIdNames.names.get(localId);
    return tmpVal == null ? null : tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // A new list holding the three dependency mappers is built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.linecorp.linesdk.DataBinderMapperImpl());
    result.add(new com.galmebex.tools.snslogin.DataBinderMapperImpl());
    return result;
  }

  public static final class BrIdNames {
    public static final SparseArray<String> names = new SparseArray<String>(4);

    static {
      names.put(0, "_all");
      names.put(1, "presenter");
      names.put(2, "viewModel");
      names.put(3, "vm");
    }
  }

  public static final class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

  }
}
