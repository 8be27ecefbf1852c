/*
 * Copies the "cateId", "title" and "channelType" extras from the launch intent into
 * CategoryListActivity's fields; the string fields become null when their extra is absent.
 */
package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CategoryListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CategoryListActivity substitute = (CategoryListActivity)target;
    // Passing the field as the default keeps its current value, 0 unless set earlier, when the
    // intent has no cateId.
    substitute.cateId = substitute.getIntent().getIntExtra("cateId", substitute.cateId);
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.channelType = substitute.getIntent().getStringExtra("channelType");
  }
}
