/*
 * Sets AddTextv.img_next from the source view by id, with ButterKnife throwing if it is missing or
 * not an ImageView; unbind nulls that field and throws IllegalStateException on a second call.
 */
package alpine.group.photopenamelikhe.UI;

import butterknife.internal.Utils;

import alpine.group.photopenamelikhe.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

public class AddTextv_ViewBinding implements Unbinder {
  private AddTextv target;

  public AddTextv_ViewBinding(AddTextv target, View source) {
    this.target = target;

    target.img_next = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'img_next'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddTextv target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_next = null;
  }
}
