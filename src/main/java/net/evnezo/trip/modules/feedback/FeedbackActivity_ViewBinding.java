/*
 * Binds FeedbackActivity's views to the activity's fields and wires three of them to click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id under a
 * source view, casts it to the field's type and assigns it into the target. A missing id or a
 * mismatched type throws with a message naming the field. The three clickable views are also kept
 * in this object so that unbind can detach their listeners. unbind may run only once per binding,
 * because it clears the target and throws on a second call.
 */
package net.evnezo.trip.modules.feedback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.evnezo.trip.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards; that null is how a repeated unbind is detected.
   */
  private FeedbackActivity target;

  /**
   * This field and the next two hold the back, complaint and commit views only so that unbind can
   * remove their click listeners.
   */
  private View view2131296440;

  private View view2131296450;

  private View view2131296449;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The window's decor view is the search root, so every id is looked up across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the raw
    // View on hand for the stored field and the listener below.
    view = Utils.findRequiredView(source, R.id.feedback_img_back, "field 'feedbackImgBack' and method 'onViewClicked'");
    target.feedbackImgBack = Utils.castView(view, R.id.feedback_img_back, "field 'feedbackImgBack'", ImageView.class);
    view2131296440 = view;
    // DebouncingOnClickListener filters repeated clicks before it forwards to doClick, which
    // passes the clicked view on so onViewClicked can tell the views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_tv_complaint, "field 'feedbackTvComplaint' and method 'onViewClicked'");
    target.feedbackTvComplaint = Utils.castView(view, R.id.feedback_tv_complaint, "field 'feedbackTvComplaint'", TextView.class);
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The complaint view calls the no-argument onViewClicked overload, so, unlike the back and
        // commit views, it does not pass on the clicked view.
        target.onViewClicked();
      }
    });
    // The views from here on are bound without listeners; each one still throws at construction if
    // its id is missing or its type differs.
    target.feedbackImgIcon = Utils.findRequiredViewAsType(source, R.id.feedback_img_icon, "field 'feedbackImgIcon'", ImageView.class);
    target.feedbackTvDrivername = Utils.findRequiredViewAsType(source, R.id.feedback_tv_drivername, "field 'feedbackTvDrivername'", TextView.class);
    target.feedbackTvLicenseplate = Utils.findRequiredViewAsType(source, R.id.feedback_tv_licenseplate, "field 'feedbackTvLicenseplate'", TextView.class);
    target.feedbackTvCarmodel = Utils.findRequiredViewAsType(source, R.id.feedback_tv_carmodel, "field 'feedbackTvCarmodel'", TextView.class);
    target.feedbackRatingbarGetScore = Utils.findRequiredViewAsType(source, R.id.feedback_ratingbar_getScore, "field 'feedbackRatingbarGetScore'", RatingBar.class);
    target.feedbackTvFraction = Utils.findRequiredViewAsType(source, R.id.feedback_tv_fraction, "field 'feedbackTvFraction'", TextView.class);
    target.feedbackRatingbarSetScore = Utils.findRequiredViewAsType(source, R.id.feedback_ratingbar_setScore, "field 'feedbackRatingbarSetScore'", RatingBar.class);
    // The four comment views are bound as CheckBox, whatever their field names suggest.
    target.feedbackTvCommentOne = Utils.findRequiredViewAsType(source, R.id.feedback_tv_comment_one, "field 'feedbackTvCommentOne'", CheckBox.class);
    target.feedbackTvCommentTwo = Utils.findRequiredViewAsType(source, R.id.feedback_tv_comment_two, "field 'feedbackTvCommentTwo'", CheckBox.class);
    target.feedbackTvCommentThree = Utils.findRequiredViewAsType(source, R.id.feedback_tv_comment_three, "field 'feedbackTvCommentThree'", CheckBox.class);
    target.feedbackTvCommentFour = Utils.findRequiredViewAsType(source, R.id.feedback_tv_comment_four, "field 'feedbackTvCommentFour'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.feedback_tv_commit, "field 'feedbackTvCommit' and method 'onViewClicked'");
    target.feedbackTvCommit = Utils.castView(view, R.id.feedback_tv_commit, "field 'feedbackTvCommit'", TextView.class);
    view2131296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.feedbackEtComment = Utils.findRequiredViewAsType(source, R.id.feedback_et_comment, "field 'feedbackEtComment'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Copying the field into a local and nulling it before anything else makes a second unbind
    // fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after teardown.
    target.feedbackImgBack = null;
    target.feedbackTvComplaint = null;
    target.feedbackImgIcon = null;
    target.feedbackTvDrivername = null;
    target.feedbackTvLicenseplate = null;
    target.feedbackTvCarmodel = null;
    target.feedbackRatingbarGetScore = null;
    target.feedbackTvFraction = null;
    target.feedbackRatingbarSetScore = null;
    target.feedbackTvCommentOne = null;
    target.feedbackTvCommentTwo = null;
    target.feedbackTvCommentThree = null;
    target.feedbackTvCommentFour = null;
    target.feedbackTvCommit = null;
    target.feedbackEtComment = null;

    // Detaching the listeners releases the anonymous listeners, each of which references the
    // target.
    view2131296440.setOnClickListener(null);
    view2131296440 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
  }
}
