/*
 * Fills CastChannelsListActivity's channelType from the "channelType" string extra of its
 * launching intent when ARouter injects it; an absent extra leaves the field null. The target must
 * be that activity, since it is cast directly.
 */
package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CastChannelsListActivity$$ARouter$$Autowired implements com.alibaba.android.arouter.facade.template.ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CastChannelsListActivity substitute = (CastChannelsListActivity)target;
    substitute.channelType = substitute.getIntent().getStringExtra("channelType");
  }
}
