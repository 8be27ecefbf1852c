/*
 * When ARouter injects PhoneVerifyActivity, copies the "inflowPath" string extra of the launching
 * intent into its inflowPath field.
 */
package com.evmelix.im.ui.activity.vega.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PhoneVerifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PhoneVerifyActivity substitute = (PhoneVerifyActivity)target;
    // getStringExtra returns null when the extra was not supplied.
    substitute.inflowPath = substitute.getIntent().getStringExtra("inflowPath");
  }
}
