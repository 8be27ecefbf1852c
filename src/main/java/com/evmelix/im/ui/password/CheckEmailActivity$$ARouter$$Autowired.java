/*
 * Fills a CheckEmailActivity's inflowPath field from the intent extra of the same name, leaving it
 * null when that extra is absent. Any other target type fails the cast.
 */
package com.evmelix.im.ui.password;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckEmailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckEmailActivity substitute = (CheckEmailActivity)target;
    substitute.inflowPath = substitute.getIntent().getStringExtra("inflowPath");
  }
}
