/*
 * Maps layout resource ids to generated binding classes for five layouts of this module.
 * INTERNAL_LAYOUT_ID_LOOKUP first turns a resource id into a small local constant. The root view's
 * tag must then match the tag expected for that layout before the binding is built. getLayoutId
 * and convertBrIdToString do the reverse lookups through the nested tables, and
 * collectDependencies lists the mappers of the libraries whose bindings this module also uses.
 */
package com.galmebex.tools.snslogin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galmebex.tools.snslogin.databinding.ActivityMemberListBindingImpl;
import com.galmebex.tools.snslogin.databinding.FragmentMemberBindedBindingImpl;
import com.galmebex.tools.snslogin.databinding.FragmentMemberBindingBindingImpl;
import com.galmebex.tools.snslogin.databinding.FragmentMemberListBindingImpl;
import com.galmebex.tools.snslogin.databinding.MemberPageBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets the DataBinder for a layout id and or the DataBinderComponent.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 stands
   * for an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMEMBERLIST = 1;

  private static final int LAYOUT_FRAGMENTMEMBERBINDED = 2;

  private static final int LAYOUT_FRAGMENTMEMBERBINDING = 3;

  private static final int LAYOUT_FRAGMENTMEMBERLIST = 4;

  private static final int LAYOUT_MEMBERPAGEBAR = 5;

  /**
   * Keyed by resource id and valued by the local constants above; the capacity matches the five
   * layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmebex.tools.snslogin.R.layout.activity_member_list, LAYOUT_ACTIVITYMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmebex.tools.snslogin.R.layout.fragment_member_binded, LAYOUT_FRAGMENTMEMBERBINDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmebex.tools.snslogin.R.layout.fragment_member_binding, LAYOUT_FRAGMENTMEMBERBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmebex.tools.snslogin.R.layout.fragment_member_list, LAYOUT_FRAGMENTMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmebex.tools.snslogin.R.layout.member_page_bar, LAYOUT_MEMBERPAGEBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table yields 0, so the method skips the switch and returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A binding can only be built from a view whose tag names its layout, so an untagged root is
      // an error, not an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMEMBERLIST: {
          // The tag must name this same layout; a tag for another layout or with another variant
          // suffix throws instead of returning null.
          if ("layout/activity_member_list_0".equals(tag)) {
            return new ActivityMemberListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_member_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERBINDED: {
          if ("layout/fragment_member_binded_0".equals(tag)) {
            return new FragmentMemberBindedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_binded is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERBINDING: {
          if ("layout/fragment_member_binding_0".equals(tag)) {
            return new FragmentMemberBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERLIST: {
          if ("layout/fragment_member_list_0".equals(tag)) {
            return new FragmentMemberListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MEMBERPAGEBAR: {
          if ("layout/member_page_bar_0".equals(tag)) {
            return new MemberPageBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for member_page_bar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value used for an unknown layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id that is not one of the four registered.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Mappers of the two libraries this module depends on, so data binding can resolve their
    // layouts and ids as well.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.linecorp.linesdk.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse table of BR, from id to field name, with the same four entries and values.
   */
  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "vm");
    }

    private InnerBrLookup() {
    }
  }

  /**
   * Maps each tag string to its layout resource id, using the same tags getDataBinder checks.
   */
  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_member_list_0", com.galmebex.tools.snslogin.R.layout.activity_member_list);
      sKeys.put("layout/fragment_member_binded_0", com.galmebex.tools.snslogin.R.layout.fragment_member_binded);
      sKeys.put("layout/fragment_member_binding_0", com.galmebex.tools.snslogin.R.layout.fragment_member_binding);
      sKeys.put("layout/fragment_member_list_0", com.galmebex.tools.snslogin.R.layout.fragment_member_list);
      sKeys.put("layout/member_page_bar_0", com.galmebex.tools.snslogin.R.layout.member_page_bar);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
