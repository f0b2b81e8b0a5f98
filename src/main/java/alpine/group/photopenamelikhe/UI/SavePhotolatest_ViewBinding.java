/*
 * Looks up five required ImageView fields of SavePhotolatest by id in the source view, letting
 * ButterKnife throw when one is missing or of another type. unbind nulls the same five fields and
 * drops the target; a second call throws IllegalStateException because target is already null.
 */
package alpine.group.photopenamelikhe.UI;

import butterknife.internal.Utils;

import alpine.group.photopenamelikhe.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

public class SavePhotolatest_ViewBinding implements Unbinder {
  private SavePhotolatest target;

  public SavePhotolatest_ViewBinding(SavePhotolatest target, View source) {
    this.target = target;

    target.ivBrush = Utils.findRequiredViewAsType(source, R.id.iv_brush, "field 'ivBrush'", ImageView.class);
    target.ivColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'ivColor'", ImageView.class);
    target.ivFrames = Utils.findRequiredViewAsType(source, R.id.iv_frames, "field 'ivFrames'", ImageView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
  }

  @Override
  public void unbind() {
    SavePhotolatest target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBrush = null;
    target.ivColor = null;
    target.ivFrames = null;
    target.ivImage = null;
    target.ivText = null;
  }
}
