/*
 * Fills ChannelHomeActivity.channelType from the launch intent's "channelType" string extra,
 * leaving it null when the extra is missing, and also looks up the router's serialization service.
 */
package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChannelHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChannelHomeActivity substitute = (ChannelHomeActivity)target;
    substitute.channelType = substitute.getIntent().getStringExtra("channelType");
  }
}
