/*
 * Lets ARouter find JsonSerializer by interface name. A lookup of SerializationService yields the
 * same RouteMeta as the /service/json route, and ARouter uses that service to turn objects passed
 * with withObject into strings.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import app.util2.JsonSerializer;

/**
 * The services of the app by the interface they serve, as arouter-compiler writes them.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonSerializer.class, "/service/json", "service", null, -1, -2147483648));
  }
}
