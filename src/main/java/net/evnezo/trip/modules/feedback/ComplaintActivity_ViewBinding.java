/*
 * Connects ComplaintActivity's three views to its fields and click handler. The constructor finds
 * each required view by id, casts it into the matching field and gives it a debouncing listener
 * that forwards the click to onViewClicked. unbind clears the fields and listeners and can run
 * only once.
 */
package net.evnezo.trip.modules.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.evnezo.trip.R;

public class ComplaintActivity_ViewBinding implements Unbinder {
  private ComplaintActivity target;

  /**
   * These views are kept so unbind can remove their listeners after the target fields are cleared.
   */
  private View etCommentClickView;
  private View commitClickView;
  private View imgBackClickView;

  public ComplaintActivity_ViewBinding(ComplaintActivity target) {
    // The decor view is searched, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ComplaintActivity_ViewBinding(final ComplaintActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.complaint_et_comment, "field 'complaintEtComment' and method 'onViewClicked'");
    // castView throws if the view at that id is not an EditText.
    target.complaintEtComment = Utils.castView(view, R.id.complaint_et_comment, "field 'complaintEtComment'", EditText.class);
    etCommentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complaint_tv_commit, "field 'feedbackTvCommit' and method 'onViewClicked'");
    target.feedbackTvCommit = Utils.castView(view, R.id.complaint_tv_commit, "field 'feedbackTvCommit'", TextView.class);
    commitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complaint_img_back, "field 'complaintImgBack' and method 'onViewClicked'");
    target.complaintImgBack = Utils.castView(view, R.id.complaint_img_back, "field 'complaintImgBack'", ImageView.class);
    imgBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplaintActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.complaintEtComment = null;
    target.feedbackTvCommit = null;
    target.complaintImgBack = null;

    etCommentClickView.setOnClickListener(null);
    etCommentClickView = null;
    commitClickView.setOnClickListener(null);
    commitClickView = null;
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
  }
}
