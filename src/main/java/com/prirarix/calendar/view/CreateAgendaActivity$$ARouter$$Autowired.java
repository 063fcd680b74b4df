/*
 * Fills a CreateAgendaActivity's three keyed fields from the Intent that started it. The
 * AgendaBean comes from the "key_calender_content" string extra, parsed through a
 * SerializationService looked up on each call. The int and long fields are read straight from
 * their extras.
 */
package com.prirarix.calendar.view;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirarix.calendar.model.AgendaBean;

public class CreateAgendaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Without a registered SerializationService this lookup yields null, and agenda then keeps
    // whatever value it already had.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CreateAgendaActivity substitute = (CreateAgendaActivity)target;
    if (null != serializationService) {
      substitute.agenda = serializationService.parseObject(substitute.getIntent().getStringExtra("key_calender_content"), new TypeWrapper<AgendaBean>() {}.getType()); 
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'editBean' in class 'CreateAgendaActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field's current value is passed as the default, so a missing extra leaves mode and
    // selectedTime unchanged.
    substitute.mode = substitute.getIntent().getIntExtra("key_calender_is4", substitute.mode);
    substitute.selectedTime = substitute.getIntent().getLongExtra("key_calender_start_time", substitute.selectedTime);
  }
}
