/*
 * Copies the "thumbnail" and "localpath" string extras of the launch intent into
 * JieCaoPlayerActivity's thumbnail and localPath fields when the activity calls ARouter's inject
 * in initChildView.
 */
package com.evmelix.im.ui.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JieCaoPlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JieCaoPlayerActivity substitute = (JieCaoPlayerActivity)target;
    substitute.thumbnail = substitute.getIntent().getStringExtra("thumbnail");
    // The extra key is all lower case, unlike the field name.
    substitute.localPath = substitute.getIntent().getStringExtra("localpath");
  }
}
