/*
 * Route table of group "core". ARouter loads it on first use of a /core/ path, through the "core"
 * entry in ARouter$$Root$$app. It maps the in-app browser and the search screen to their Activity
 * classes, each key repeated as the path inside its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.search.SearchActivity;

import java.util.Map;

/**
 * Routes of group "core", as arouter-compiler writes them.
 */
public class ARouter$$Group$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/core/browser", RouteMeta.build(RouteType.ACTIVITY, InnerBrowser.class, "/core/browser", "core", null, -1, -2147483648));
    atlas.put("/core/main/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/core/main/search", "core", null, -1, -2147483648));
  }
}
