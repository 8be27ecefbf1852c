package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddReviewsActivitiy$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an AddReviewsActivitiy, or this cast throws.
    AddReviewsActivitiy substitute = (AddReviewsActivitiy)target;
    // Without a "uid" extra the field keeps its current value, 0 for a new activity.
    substitute.uid = substitute.getIntent().getIntExtra("uid", substitute.uid);
  }
}
