/*
 * Route table of group "service". Its only path, /service/json, resolves to JsonSerializer as a
 * PROVIDER, so ARouter creates it as a service object instead of starting an Activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import app.util2.JsonSerializer;

/**
 * Routes of group "service", as arouter-compiler writes them.
 */
public class ARouter$$Group$$service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/service/json", RouteMeta.build(RouteType.PROVIDER, JsonSerializer.class, "/service/json", "service", null, -1, -2147483648));
  }
}
