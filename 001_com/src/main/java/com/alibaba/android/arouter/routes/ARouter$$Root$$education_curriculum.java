/*
 * Tells ARouter that routes in the group "education1" are loaded by ARouter$$Group$$education1,
 * linking a group name to the class that fills in its paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$education_curriculum implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // This key must match the group string in every entry the group class puts.
    routes.put("education1", ARouter$$Group$$education1.class);
  }
}
