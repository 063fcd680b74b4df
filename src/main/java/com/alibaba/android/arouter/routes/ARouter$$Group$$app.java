/*
 * Fills the route table of group "app". Each entry maps a path to a RouteMeta naming the Activity
 * that ARouter opens for it. ARouter calls loadInto the first time a path of this group is
 * requested, finding the class through ARouter$$Root$$app. The map key and the path inside
 * RouteMeta must be the same, and every path here starts with /app/, the first segment ARouter
 * takes as the group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prirarix.calendar.view.AgendaOptionActivity;
import com.prirarix.calendar.view.BirthdayDetailActivity;
import com.prirarix.calendar.view.CalendarToDoListActivity;
import com.prirarix.calendar.view.CreateAgendaActivity;
import com.prirarix.calendar.view.VoiceInputActivity;
import ocr.camera.OcrCameraActivity;

import java.util.Map;

/**
 * Routes of group "app", as arouter-compiler writes them.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/calendar/calendarBirthdayDetail", RouteMeta.build(RouteType.ACTIVITY, BirthdayDetailActivity.class, "/app/calendar/calendarBirthdayDetail", "app", null, -1, -2147483648));
    atlas.put("/app/calendar/createAgenda", RouteMeta.build(RouteType.ACTIVITY, CreateAgendaActivity.class, "/app/calendar/createAgenda", "app", null, -1, -2147483648));
    atlas.put("/app/calendar/createAgenda/agendaOpt", RouteMeta.build(RouteType.ACTIVITY, AgendaOptionActivity.class, "/app/calendar/createAgenda/agendaOpt", "app", null, -1, -2147483648));
    atlas.put("/app/calendar/todoList", RouteMeta.build(RouteType.ACTIVITY, CalendarToDoListActivity.class, "/app/calendar/todoList", "app", null, -1, -2147483648));
    atlas.put("/app/calendar/voice", RouteMeta.build(RouteType.ACTIVITY, VoiceInputActivity.class, "/app/calendar/voice", "app", null, -1, -2147483648));
    // The OCR camera screen lives in another package but is still routed under group "app".
    atlas.put("/app/calendar/image", RouteMeta.build(RouteType.ACTIVITY, OcrCameraActivity.class, "/app/calendar/image", "app", null, -1, -2147483648));
  }
}
