/*
 * Registers two activity routes in the "education1" group by putting entries into the map that
 * ARouter passes to loadInto. Each entry is keyed by its path, so navigating to either path finds
 * the activity class to open.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fenrorex.education.curriculum.ui.activity.CurriculumProcessActivity;
import com.fenrorex.education.curriculum.ui.activity.CurriculumScheduleActivity;

import java.util.Map;

public class ARouter$$Group$$education1 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each RouteMeta.build call gets the route type, target class, path, group, a null parameter
    // map, -1 and Integer.MIN_VALUE. The path string is written twice and both copies must match,
    // and the group must equal the key used in the root class.
    atlas.put("/education1/curriculum", RouteMeta.build(RouteType.ACTIVITY, CurriculumScheduleActivity.class, "/education1/curriculum", "education1", null, -1, Integer.MIN_VALUE));
    atlas.put("/education1/process", RouteMeta.build(RouteType.ACTIVITY, CurriculumProcessActivity.class, "/education1/process", "education1", null, -1, Integer.MIN_VALUE));
  }
}
