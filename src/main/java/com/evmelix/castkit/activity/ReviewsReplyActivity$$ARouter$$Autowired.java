/*
 * Fills the two routed fields of ReviewsReplyActivity from the intent that launched it: the
 * "channelId" string extra, and the "review" extra cast to Review. The inject call also fetches a
 * SerializationService from the router and keeps it in a field.
 */
package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.castkit.model.Review;

public class ReviewsReplyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReviewsReplyActivity substitute = (ReviewsReplyActivity)target;
    substitute.channelId = substitute.getIntent().getStringExtra("channelId");
    substitute.mReview = (com.evmelix.castkit.model.Review) substitute.getIntent().getSerializableExtra("review");
  }
}
