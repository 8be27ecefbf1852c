/*
 * Fills InputPhoneActivitiy's inflowPath from the launch intent's "inflowPath" string extra when
 * ARouter injects the activity; without that extra the field becomes null.
 */
package com.evmelix.im.ui.register;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputPhoneActivitiy$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is another class.
    InputPhoneActivitiy substitute = (InputPhoneActivitiy)target;
    substitute.inflowPath = substitute.getIntent().getStringExtra("inflowPath");
  }
}
