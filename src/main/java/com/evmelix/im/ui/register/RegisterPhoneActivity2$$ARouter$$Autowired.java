/*
 * Fills the phone, region and inflowPath fields of a RegisterPhoneActivity2 from the phone_num,
 * phone_region and inflowPath intent extras when ARouter injects it. An extra that is absent
 * yields null.
 */
package com.evmelix.im.ui.register;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterPhoneActivity2$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a RegisterPhoneActivity2, or the cast throws.
    RegisterPhoneActivity2 substitute = (RegisterPhoneActivity2)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.region = substitute.getIntent().getStringExtra("phone_region");
    substitute.inflowPath = substitute.getIntent().getStringExtra("inflowPath");
  }
}
