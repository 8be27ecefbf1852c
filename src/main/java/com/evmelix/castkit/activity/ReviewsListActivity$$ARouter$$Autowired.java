/*
 * Fills ReviewsListActivity.channelId from the Intent's "channelId" string extra when ARouter
 * injects into it, after first looking up the serialization service through ARouter.
 */
package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReviewsListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReviewsListActivity substitute = (ReviewsListActivity)target;
    substitute.channelId = substitute.getIntent().getStringExtra("channelId");
  }
}
