/*
 * Copies the string extra "pciture_link" from the launch intent into
 * PicturePreviewActivity.pictureLink when inject is called with that activity, and also looks up
 * ARouter's SerializationService.
 */
package com.evmelix.im.ui.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PicturePreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PicturePreviewActivity substitute = (PicturePreviewActivity)target;
    // getStringExtra gives null when the extra is absent.
    substitute.pictureLink = substitute.getIntent().getStringExtra("pciture_link");
  }
}
